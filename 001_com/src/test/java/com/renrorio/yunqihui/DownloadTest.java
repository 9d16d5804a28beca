/*
 * Runs downloads, installs, opens and uninstalls end to end on a 360x640 dp screen against the
 * local test backend. setUp resets the yqh backend, calls ApplicationUtils.isFirstUse and empties
 * the static download queue and Constant lists, because these statics outlive each test. Most
 * tests reach the first industry through industry() and check results in the database helper, in
 * Screen.show output and in the backend's answers through post. Two tests break downloads on
 * purpose: HeldTask blocks a running task, and a local HttpServer ignores ranges.
 */
package com.renrorio.yunqihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.yunqihui.activity.AppInfoActivity;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.bean.Task;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.service.DownLoadService;
import com.renrorio.yunqihui.utils.ApplicationUtils;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.StandInServer;
import standin.Yqh;

/** Downloads (list row, details), the download manager, install (by the start's package installer), open, uninstall. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private SqliteDBApkHelper db;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		((Yqh) StandInServer.backend("yqh")).reset();
		ApplicationUtils.getInstance().isFirstUse(ctx);
		// downtask is static, so a task left over from an earlier test would shift the queue
		// positions checked below.
		DownLoadService.downtask.clear();
		Constant.installedlist = new ArrayList<>();
		Constant.apkslist = new ArrayList<>();
		db = new SqliteDBApkHelper(ctx);
	}

	/** Home -> 餐饮美食 (recommended first: 饭点外卖, id 10). */
	private Screen industry() throws Exception {
		return Screen.launch().waitFor(2500).item("home_gridviewid", 0);
	}

	/**
	 * Sends one key, value pair to the backend's yqh path and returns the response text. Only
	 * kv[0] and kv[1] are read.
	 */
	private static String post(String x, String... kv) {
		return new HttpUtil().doPost("http://127.0.0.1:" + StandInServer.PORT + "/yqh/" + x, Map.of(kv[0], kv[1]));
	}

	private String label(Screen s, String id) {
		return ((TextView) s.view(id)).getText().toString();
	}

	@Test
	public void listRowDownloadsAllPartsThenInstallsAndOpens() throws Exception {
		// With delete-after-download set, downloading the first row must end in an install of
		// com.yqh.fandian 4.2.3.
		SharePerfenceUtil.setDeleteAfterDownLoad(ctx);
		Screen s = industry().click("item_dowloadtvid");
		assertTrue(s.show(null).contains("installed: 饭点外卖 (com.yqh.fandian 4.2.3)"));
		ApkBean b = db.QueryDownLoadApk("10");
		assertEquals("0", b.getApkstate());
		assertEquals("com.yqh.fandian", b.getPackagename());
		assertEquals("4.2.3", b.getApkversion());
		// The apk path is cut out of the backend's JSON with a regex and fetched again. The file
		// on disk must match the served bytes exactly, so every part must have been written in its
		// place.
		try (InputStream in = new URL(post("apkinfo_url", "id", "10").replaceAll(".*\"path\":\"([^\"]+)\".*", "$1")).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(b.getApkpath())));
		}
		// hot went from 530 to 531, so the finished download was reported once.
		assertTrue("sethot counted the download", post("apkinfo_url", "id", "10").contains("\"hot\":531"));

		// Reopened details now offer open, and opening must start the package's MainActivity.
		s.item("apklist_lvid", 0);
		assertEquals("打开", label(s, "download_tvid"));
		assertTrue(s.click("download_tvid").show(null).contains("cmp=com.yqh.fandian/.MainActivity"));
	}

	@Test
	public void detailsOfADownloadedAppOfferInstallAndAPackageWithoutLauncherIsNotOpened() throws Exception {
		// The list bean says -1 while the database row says 1. Clicking download on the details
		// screen must go by the database, relabel the button to install and update this same list
		// bean in place.
		ApkBean listed = new ApkBean();
		listed.setApkid("10");
		listed.setApkstate("-1");
		Constant.apkslist.add(listed);
		ApkBean row = new ApkBean();
		row.setApkid("10");
		row.setApkstate("1");
		db.SaveDownLoadApk(row);
		Screen s = Screen.start(new Intent(ctx, AppInfoActivity.class).putExtra("apkid", "10")).click("download_tvid");
		assertEquals("安装", label(s, "download_tvid"));
		assertEquals("1", listed.getApkstate());
		// A package with no launcher activity is put in the shadow package manager. openApk must
		// then leave the user on AppInfoActivity.
		PackageInfo p = new PackageInfo();
		p.packageName = "com.yqh.nolauncher";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(ctx.getPackageManager()).installPackage(p);
		((AppInfoActivity) s.activity()).openApk(p.packageName, s.activity());
		assertEquals(AppInfoActivity.class, s.settle().activity().getClass());
	}

	@Test
	public void detailsQueuesBehindTheRunningTaskAndTheManagerDeletesBoth() throws Exception {
		// Opens the second app of the industry while id 10 is held downloading.
		Screen s = industry().item("apklist_lvid", 1);
		// a download that runs until the test ends: it holds at its link
		HeldTask running = new HeldTask();
		running.setId("10");
		running.setState("3");
		try {
			// The held task is broadcast, and the test polls every 50 ms until the download flag
			// is set.
			ctx.sendBroadcast(new Intent(Constant.ACTION_DOWNLOAD).putExtra("task", running));
			while (!SharePerfenceUtil.getIsDownLoading(ctx)) s.waitFor(50);
			// A second download must wait its turn: the button shows the wait label and the task
			// sits at index 1 with state 3.
			s.click("download_tvid");
			assertEquals("等待", label(s, "download_tvid"));
			assertEquals("3", DownLoadService.downtask.get(1).getState());
			s.back().back().click("homemore_ivid").click("download_rlayid");
			ListView l = (ListView) s.view("downloading_cusgroup_listviewid");
			// Row 1 of the downloading list is built by hand to reach its delete icon. That delete
			// leaves only the running task, and the row still on screen then deletes that one too.
			l.getAdapter().getView(1, null, l).findViewById(R.id.item_deleteivid).performClick();
			s.dialog("positive");
			assertEquals(1, DownLoadService.downtask.size());
			s.click("item_deleteivid").dialog("positive");
			assertTrue(DownLoadService.downtask.isEmpty());
		} finally {
			// The latch is released whatever the outcome, or the service thread held in getUrl
			// would wait forever.
			running.held.countDown();
		}
	}

	/**
	 * getUrl blocks on the latch until countDown, so a download thread that asks for its url stops
	 * there. An interrupt also ends the wait.
	 */
	private static class HeldTask extends Task {
		final CountDownLatch held = new CountDownLatch(1);

		@Override
		public String getUrl() {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
			return super.getUrl();
		}
	}

	private static Task task(String id) {
		Task t = new Task();
		t.setId(id);
		t.setState("3");
		return t;
	}

	@Test
	public void rangedPartsThatComeBackWholeFailTheDownload() throws Exception {
		byte[] body = new byte[4000];
		// Answers every request with 200 and the whole 4000-byte body, ignoring any Range header.
		HttpServer noRanges = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noRanges.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		noRanges.start();
		try {
			Screen s = industry();
			// The first listed app's url is pointed at that server before its row is clicked.
			Constant.apkslist.get(0).setApkNetUrl("http://127.0.0.1:" + noRanges.getAddress().getPort() + "/10.apk");
			s.click("item_dowloadtvid");
			// A ranged part that comes back whole must fail the download: a failure toast, no
			// database row and an empty queue.
			assertTrue(s.show(null).contains("toast: 下载失败"));
			assertNull(db.QueryDownLoadApk("10"));
			assertTrue(DownLoadService.downtask.isEmpty());
		} finally {
			noRanges.stop(0);
		}
	}

	@Test
	public void managerInstallsOpensAndUninstalls() throws Exception {
		SharePerfenceUtil.setInstallAfterDownLoad(ctx);
		Screen s = industry().click("item_dowloadtvid");
		s.back().click("homemore_ivid").click("download_rlayid");
		String shown = s.show(null);
		assertTrue(shown, shown.contains("饭点外卖"));
		// In the manager, the first tap on this row's button installs the downloaded app.
		assertTrue(s.click("item_uninstallivid").show(null).contains("installed: 饭点外卖"));
		s.back().click("homemore_ivid").click("download_rlayid");
		// Once installed, the same button reads uninstall, and tapping the row opens the app.
		assertEquals("卸载", label(s, "item_uninstallivid"));
		assertTrue(s.item("downloaded_cusgroup_listviewid", 0).show(null).contains("cmp=com.yqh.fandian/.MainActivity"));
		// A confirmed uninstall must remove the app from the list, the database and installedlist.
		assertTrue(s.click("item_uninstallivid").dialog("positive").show(null).contains("uninstalled: 饭点外卖 (com.yqh.fandian)"));
		assertEquals(0, ((ListView) s.view("downloaded_cusgroup_listviewid")).getAdapter().getCount());
		assertNull(db.QueryDownLoadApk("10"));
		assertTrue(Constant.installedlist.isEmpty());
	}
}
