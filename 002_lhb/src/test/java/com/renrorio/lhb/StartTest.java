/*
 * Checks the launch path from a fresh app state: the guide on first run, and the version check
 * against the lhb backend's version field, which tests may set after setUp resets it. The later
 * tests mark the ads state in shared preferences so launch goes straight to MainActivity. They
 * then read ShadowDialog's latest dialog to see whether an update was offered.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.renrorio.lhb.ui.AlertHomeFrag;
import com.renrorio.lhb.ui.GuidActivity;
import com.renrorio.lhb.ui.MainActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.StandInServer;

/** The app's start: the launcher activity, the guide on first run, the version check. */
@RunWith(AppTestRunner.class)
public class StartTest {
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
	}

	@Test
	public void firstRunShowsTheGuideOverTheHomeTab() throws Exception {
		Screen s = Screen.launch();
		assertEquals(GuidActivity.class, s.activity().getClass());
		// Moving to the third guide page and waiting 4500 lets the guide hand over to
		// MainActivity.
		s.item("ad_viewpager", 2).waitFor(4500);
		assertEquals(MainActivity.class, s.activity().getClass());
		MainActivity main = (MainActivity) s.activity();
		// Tag "0" holds the home tab's fragment, so the home tab is the one shown.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof AlertHomeFrag);
		assertNull("no update offered for the same version", ShadowDialog.getLatestDialog());
	}

	@Test
	public void shorterServerVersionStartsWithoutAnUpdate() throws Exception {
		SharedPerferenceUtil.setAdsState(RuntimeEnvironment.getApplication(), true);
		// A server version of "1" must not count as newer than the app's own, so no dialog may
		// appear.
		server.version = "1";
		Screen s = Screen.launch();
		MainActivity main = (MainActivity) s.activity();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof AlertHomeFrag);
		assertNull("no update offered for an equal shorter version", ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		SharedPerferenceUtil.setAdsState(RuntimeEnvironment.getApplication(), true);
		server.version = "1.1";
		Screen s = Screen.launch();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AlertDialog && d.isShowing());
		// Accepting the update starts the download, and the 500 wait gives it time to write the
		// file checked below.
		s.dialog("positive").waitFor(500);
		// show(null) reports what was started outside the app, and the downloaded APK must exist
		// with content.
		assertTrue(s.show(null).contains("started outside the app"));
		assertTrue(new File(com.renrorio.lhb.constant.Constant.APK_PATH).length() > 0);
	}
}
