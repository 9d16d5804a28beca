/*
 * Walks the home tab's shortcuts and checks that each one opens its screen or loads its page with
 * the account in the query. setUp resets the backend but never sets the login state, so the first
 * shortcut tapped must go through the login screen. Later the test clears the login state itself
 * to make the action shortcut ask again.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.renrorio.lhb.ui.LoginActivity;
import com.renrorio.lhb.ui.OffLineReceiveActivity;
import com.renrorio.lhb.ui.YqhAdActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.StandInServer;

/** The home tab's shortcuts. */
@RunWith(AppTestRunner.class)
public class HomeTest {
	static final String USER = "13800000000";

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		((Lhb) StandInServer.backend("lhb")).reset();
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setAdsState(ctx, true);
	}

	@Test
	public void aShortcutOpensItsScreenAfterLoginAndThePagesLoad() throws Exception {
		// The receive shortcut requires a login first, and after logging in the app goes on to the
		// screen the shortcut named.
		Screen s = Screen.launch().click("alert_home_receive");
		assertEquals(LoginActivity.class, s.activity().getClass());
		s.type("login_account", USER).type("login_password", "123456").click("login_login_btn");
		assertEquals(OffLineReceiveActivity.class, s.activity().getClass());
		s.back().click("alert_home_security");
		// Robolectric's WebView shadow records the last URL loaded without fetching it, so the
		// check is on the URL built from the server address and the username.
		assertEquals("http://127.0.0.1:18080/lhb/url_security?username=" + USER,
				shadowOf((WebView) s.view("needtitle_web_wv")).getLastLoadedUrl());
		s.back().click("alert_home_entertainment").click("entertainment_treasurebowl");
		assertEquals("http://127.0.0.1:18080/lhb/url_treasurebowl", shadowOf((WebView) s.view("coin_estock_wv")).getLastLoadedUrl());
		s.back().back().click("alert_home_friend");
		assertEquals(YqhAdActivity.class, s.activity().getClass());
		assertTrue(s.text().contains("联盟商家"));
		// Clearing the login state in preferences makes the action shortcut ask for a login again
		// before its page loads with the username.
		SharedPerferenceUtil.setLoginState(RuntimeEnvironment.getApplication(), false);
		s.back().click("alert_home_action").type("login_account", USER).type("login_password", "123456").click("login_login_btn");
		assertEquals("http://127.0.0.1:18080/lhb/activity_url?username=" + USER, shadowOf((WebView) s.view("show_web_wv")).getLastLoadedUrl());
	}
}
