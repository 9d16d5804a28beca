/*
 * Drives the app market's browse screens in Robolectric against the local test backend and checks
 * row counts, toasts, visible text and database rows. setUp makes sure the server is running,
 * resets its yqh backend and replaces the static Constant.installedlist, so no test inherits
 * installed apps or posted data from another. The helpers open a screen with string extras, count
 * adapter rows and call a footer refresh directly on the activity. The last two tests call the
 * list parser and the SQLite helpers without opening any screen.
 */
package com.renrorio.yunqihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrorio.yunqihui.activity.*;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.bean.IndusBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.db.SqliteDBAttentionHelper;
import com.renrorio.yunqihui.pulltoloadmore.PullToRefreshView;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.StandInServer;

/** The app market's browse screens: start, home, industries, app details, comments, search, favourites, follow, about, settings. */
@RunWith(AppTestRunner.class)
public class BrowseTest {
	/**
	 * Application context set in setUp and used to build intents, read string resources and create
	 * the database helpers.
	 */
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		// Comments, follows and favourites posted by one test would otherwise change the counts
		// another test expects.
		StandInServer.backend("yqh").reset();
		ctx = RuntimeEnvironment.getApplication();
		// installedlist is static and outlives each test, so an earlier test's installed apps
		// could change the states of parsed rows.
		Constant.installedlist = new ArrayList<ApkBean>();
	}

	/**
	 * Extras are taken as key, value pairs: ("indusid", "1", "indusname", "餐饮美食") puts two extras.
	 * An odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private Screen open(Class<?> screen, String... extras) throws Exception {
		Intent in = new Intent(ctx, screen);
		for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
		return Screen.start(in);
	}

	/**
	 * A list whose adapter has not been set counts as 0 rows instead of throwing
	 * NullPointerException.
	 */
	private int rows(Screen s, String list) {
		android.widget.Adapter a = ((AdapterView<?>) s.view(list)).getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/**
	 * Calls the activity's load-more callback the way a pull would, then waits 600 ms for the next
	 * page. The cast fails unless the current activity implements OnFooterRefreshListener.
	 */
	private void pull(Screen s, String id) throws Exception {
		((PullToRefreshView.OnFooterRefreshListener) s.activity()).onFooterRefresh((PullToRefreshView) s.view(id));
		s.waitFor(600);
	}

	@Test
	public void startShowsTheIntroOnceTheMenuOpensEachScreenAndBackTwiceLeaves() throws Exception {
		// After 2.5 s the launcher entry is expected to show AdActivity, and its jump image leads
		// to HomeActivity.
		Screen s = Screen.launch().waitFor(2500);
		assertEquals(AdActivity.class, s.activity().getClass());
		s.click("imageView_jump");
		assertEquals(HomeActivity.class, s.activity().getClass());
		// rows and screens are parallel arrays. Each menu row is reached from a fresh tap on the
		// home menu icon and must land on the screen at the same index.
		String[] rows = { "guanzhu_rlayid", "fav_rlayid", "download_rlayid", "about_rlayid", "set_rlayid", "yunqihui_rlayid", "sign_rlayid" };
		Class<?>[] screens = { MyAttentionActivity.class, CollectActivity.class, DownLoadManagerActivity.class, AboutActivity.class,
				SettingActivity.class, HomeActivity.class, SignInActivity.class };
		for (int i = 0; i < rows.length; i++) {
			s.click("homemore_ivid").click(rows[i]);
			assertEquals(rows[i], screens[i], s.activity().getClass());
		}
		// The first back leaves the last opened screen. The second must only show the exit prompt,
		// and the third must close every screen.
		s.back().back();
		assertEquals("再按一次退出程序", s.toast());
		s.back();
		assertNull("every screen is closed", s.activity());
		// A second launch must skip the intro and go straight to HomeActivity.
		assertEquals(HomeActivity.class, Screen.launch().waitFor(2500).activity().getClass());
	}

	@Test
	public void homeShowsAdsAndIndustriesAndOpensThem() throws Exception {
		Screen s = open(HomeActivity.class);
		assertTrue(s.text().contains("饭点外卖"));
		assertEquals(6, rows(s, "home_gridviewid"));
		((ViewGroup) s.view("homeadimg_viewpager")).getChildAt(0).performClick();
		s.settle();
		assertTrue(s.activity() instanceof AppInfoActivity && s.text().contains("饭点网络"));
		// back returns to home, where the second industry tile opens its own industry screen.
		s.back().item("home_gridviewid", 1);
		assertTrue(s.text().contains("旅游出行行业"));
	}

	@Test
	public void industryListsRecommendedHotAllChildrenAndPages() throws Exception {
		Screen s = open(IndustryActivity.class, "indusid", "1", "indusname", "餐饮美食");
		assertEquals(8, rows(s, "apklist_lvid"));
		s.click("hot_llayid");
		assertTrue(s.text().contains("热度：530"));
		// The first pull brings the hot list to 12 rows. A second pull finds nothing more and gets
		// the no-more-data toast.
		pull(s, "pullToRefreshView1");
		assertEquals(12, rows(s, "apklist_lvid"));
		pull(s, "pullToRefreshView1");
		assertEquals("没有更多数据了", s.toast());
		s.click("all_llayid");
		assertEquals(4, rows(s, "induslist_lvid"));
		AdapterView<?> children = (AdapterView<?>) s.view("induslist_lvid");
		// getView is called with no convertView, so the row is built from the adapter alone before
		// its name colour is compared with the tab bar's background.
		TextView child = (TextView) children.getAdapter().getView(1, null, children).findViewById(R.id.item_nametvid);
		assertNotEquals(((ColorDrawable) s.view("indus_all_bottomrlayid").getBackground()).getColor(), child.getCurrentTextColor());
		s.item("induslist_lvid", 1);
		// Picking child 1 reloads the app list with that child's 5 apps.
		assertEquals(5, rows(s, "apklist_lvid"));
		assertTrue(s.text().contains("中餐"));
		s.item("apklist_lvid", 0);
		assertTrue(s.activity() instanceof AppInfoActivity);
	}

	@Test
	public void followAndUnfollowAnIndustry() throws Exception {
		Screen s = open(IndustryActivity.class, "indusid", "2", "indusname", "旅游出行");
		s.click("attention_ivid");
		assertEquals("您成功关注了旅游出行行业", s.toast());
		s.click("indus_backivid");
		s = open(MyAttentionActivity.class);
		assertEquals(1, rows(s, "attention_gridviewid"));
		// item opens the followed industry, and its attention icon switches the follow off again.
		s.item("attention_gridviewid", 0).click("attention_ivid");
		assertEquals("您还没有关注的行业", s.toast());
		assertEquals(0, rows(s.back(), "attention_gridviewid"));
		// Once nothing is followed, the query is expected to return null rather than an empty
		// list.
		assertNull(new SqliteDBAttentionHelper(ctx).QueryAttentionIndusList());
	}

	@Test
	public void appDetailsShowFactsShotsAndFirstComments() throws Exception {
		Screen s = open(AppInfoActivity.class, "apkid", "1");
		String t = s.text();
		assertTrue(t, t.contains("川味小馆") && t.contains("356") && t.contains("评论(3)"));
		assertEquals(3, rows(s, "listView_comment"));
		assertEquals(4.5f, ((RatingBar) s.view("app_ratingbar")).getRating(), 0.01f);
		// Tapping one screenshot opens BigImgActivity and fills the static Constant.imgesList with
		// all three shots.
		s.item("app_gallery", 1);
		assertEquals(BigImgActivity.class, s.activity().getClass());
		assertEquals(3, Constant.imgesList.size());
	}

	@Test
	public void allCommentsPageAndANewCommentIsListed() throws Exception {
		// Ten comments are posted straight to the backend so that the all-comments list of app 2
		// needs a second page: 10 rows at first, 12 after one pull.
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("apkid", "2");
			p.put("content", "评论" + i);
			p.put("score", "3.0");
			new HttpUtil().doPost(ctx.getString(R.string.ip) + ctx.getString(R.string.comment_url), p);
		}
		Screen s = open(AppInfoActivity.class, "apkid", "2").click("layout_look_all");
		assertEquals(10, rows(s, "comment_listview"));
		pull(s, "pullToRefreshView1");
		assertEquals(12, rows(s, "comment_listview"));
		// Before any download row exists, the comment button must keep the user on
		// AppInfoActivity.
		s.back().click("comment_btn");
		assertEquals(AppInfoActivity.class, s.activity().getClass());
		ApkBean apk = new ApkBean();
		apk.setApkid("2");
		apk.setApkname("粤式茶楼");
		apk.setApkstate("1");
		// A download row with state 1 for app 2 is what the comment button is expected to need
		// before it opens the form.
		new SqliteDBApkHelper(ctx).SaveDownLoadApk(apk);
		s.click("comment_btn").type("editText_write_comment", "点心很好吃");
		// The first send has no rating and must be refused with the rate-first string. Only after
		// a 5-star rating does the post succeed and the text show on the details screen.
		s.click("attention");
		assertEquals(ctx.getString(R.string.gei_app_scose), s.toast());
		((RatingBar) s.view("send_comment_score")).setRating(5);
		s.click("attention");
		assertEquals("评论成功", s.toast());
		assertTrue(s.activity() instanceof AppInfoActivity && s.text().contains("点心很好吃"));
	}

	@Test
	public void searchShowsTheGridAWordsResultsAndMorePages() throws Exception {
		Screen s = open(SearchAppActivity.class);
		// With nothing typed, the 10-entry suggestion grid shows. Typing replaces it with a result
		// list that pages from 10 to 11 rows.
		assertEquals(10, rows(s, "search_gridviewid"));
		s.type("edt_search_id2", "与");
		assertEquals(10, rows(s, "search_apklist"));
		pull(s, "search_refresh_view");
		assertEquals(11, rows(s, "search_apklist"));
		s.type("edt_search_id2", "银行");
		assertEquals(1, rows(s, "search_apklist"));
		// Clearing the field must bring the grid back with its 10 entries.
		s.type("edt_search_id2", "");
		assertTrue(s.view("search_gridviewid").isShown());
		assertEquals(10, rows(s, "search_gridviewid"));
		s.type("edt_search_id2", "银行");
		s.item("search_apklist", 0);
		assertTrue(s.text().contains("掌上银行"));
	}

	@Test
	public void favouriteIsListedWithItsCountAndDeleted() throws Exception {
		// App 10 is collected from its details and then listed in CollectActivity with its
		// download count.
		Screen s = open(AppInfoActivity.class, "apkid", "10").click("attention_ivid");
		assertEquals("收藏成功", s.toast());
		s = open(CollectActivity.class);
		assertTrue(s.text().contains("下载次数：530"));
		s.click("delete").dialog("positive");
		assertEquals(0, rows(s, "collect_listview"));
		s.back();
		// After CollectActivity is left, no registered receiver may be one of its inner classes,
		// so the screen must unregister what it registered.
		for (ShadowApplication.Wrapper w : shadowOf((Application) ctx).getRegisteredReceivers())
			assertNotEquals("a closed screen's receiver", CollectActivity.class, w.getBroadcastReceiver().getClass().getEnclosingClass());
	}

	@Test
	public void theCollectIconOfAnUnknownAppDoesNothing() throws Exception {
		// Id 999 is unknown to the backend. Tapping collect must neither crash nor leave the
		// details screen.
		Screen s = open(AppInfoActivity.class, "apkid", "999").click("attention_ivid");
		assertEquals(AppInfoActivity.class, s.activity().getClass());
	}

	@Test
	public void aboutAndSettings() throws Exception {
		assertTrue(open(AboutActivity.class).text().contains("应用市场"));
		open(HomeActivity.class);
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		// A 300 KB file in the image disk cache gives the settings screen a size above 0.0M.
		// Clearing must bring it back to 0.0M.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "big"))) {
			out.write(new byte[300 * 1024]);
		}
		Screen s = open(SettingActivity.class);
		assertFalse(s.text().contains("0.0M"));
		s.click("clear_data");
		assertTrue(s.toast().startsWith("已为您清除缓存"));
		assertTrue(s.text().contains("0.0M"));
		// One tap on this row is expected to turn the install-after-download preference off.
		s.click("anzhuang_choice");
		assertFalse(SharePerfenceUtil.getInstallAfterDownLoad(ctx));
	}

	@Test
	public void listParsingFormatsTimesKeepsLocalStatesAndTreatsStateRowsAsNoData() {
		ApkBean got = new ApkBean();
		got.setApkid("7");
		got.setApkname("x");
		got.setApkstate("1");
		// App 7 is marked installed with state 1 so the parser can be seen copying that local
		// state onto its parsed row.
		Constant.installedlist.add(got);
		// A numeric time counts as seconds since the epoch: 86400 gives 1970-01-02. Row 8 has no
		// size, so it gets the unknown-size text, and since it is not installed its state is -1.
		ArrayList<ApkBean> l = Utils.analyIndusApkList(null, "{\"apk\":[{\"id\":7,\"time\":86400},{\"id\":8,\"time\":\"2014-01-02\"}]}", "apk");
		assertEquals("1970-01-02", l.get(0).getPublishedTime());
		assertEquals("1", l.get(0).getApkstate());
		assertEquals("未知", l.get(1).getApksize());
		assertEquals("-1", l.get(1).getApkstate());
		// When the array holds a row carrying a state field, the whole result is treated as no
		// data and comes back null.
		assertNull(Utils.analyIndusApkList(null, "{\"apk\":[{\"id\":7},{\"state\":\"0\"}]}", "apk"));
	}

	@Test
	public void downloadTableFindsRowsByIdAndPackage() {
		SqliteDBApkHelper db = new SqliteDBApkHelper(ctx);
		// The table starts empty. One row is saved, updated, found by package with its new state
		// and deleted by id, and each change reports 1 row.
		assertTrue(db.QueryDownLoadApkList().isEmpty());
		ApkBean a = new ApkBean();
		a.setApkid("5");
		a.setApkname("湘菜馆");
		a.setPackagename("com.x");
		a.setApkstate("1");
		db.SaveDownLoadApk(a);
		a.setApkstate("0");
		assertEquals(1, db.UpdateDownLoadApk(a));
		assertEquals("0", db.QueryDownLoadApkByPagename("com.x").getApkstate());
		assertEquals(1, db.deleteApkById("5"));
		assertNull(db.QueryDownLoadApk("5"));
		SqliteDBAttentionHelper att = new SqliteDBAttentionHelper(ctx);
		IndusBean i = new IndusBean();
		i.setId("3");
		assertTrue(att.SaveAttentionIndus(i) > 0);
		// Saving the same industry id twice must fail the second time, so a follow is stored only
		// once.
		assertFalse(att.SaveAttentionIndus(i) > 0);
	}
}
