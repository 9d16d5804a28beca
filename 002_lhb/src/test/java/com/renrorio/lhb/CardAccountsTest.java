/*
 * Exercises the three card-reader savings accounts through their screens against the lhb backend,
 * checking toasts, shown amounts and the stored balances read through LhbBaijin. open sets the ads
 * and login preferences to true and the account to user before starting a screen, so a test that
 * changes user must do it before its first open. Tests cover buys from the balance, card and
 * card-free orders, opening fees, income charts, record filters by date, and the server's
 * refusals.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrorio.lhb.ui.BaijinAccountActivity;
import com.renrorio.lhb.ui.BojinAccountActivity;
import com.renrorio.lhb.ui.HeijinAccountActivity;
import com.renrorio.lhb.ui.UploadBojinActivity;
import com.renrorio.lhb.ui.UploadHeijinActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbBaijin;
import standin.StandInServer;

/** The card-reader savings accounts: 白金 (platinum), 铂金 (ptgold) and 黑金 (blackgold). */
@RunWith(AppTestRunner.class)
public class CardAccountsTest {
	/**
	 * Phone of the seeded account used by most tests; balances are read back under it.
	 */
	private static final String USER = "13800000000";
	private Lhb server;
	/**
	 * A test may change user before open. JUnit 4 makes a fresh instance for each test, so the
	 * change never reaches another test.
	 */
	private String user = USER;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
	}

	private Screen open(Class<?> screen) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setAdsState(ctx, true);
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, user);
		return Screen.start(new Intent(ctx, screen));
	}

	private String text(Screen s, String id) {
		return ((TextView) s.view(id)).getText().toString();
	}

	/**
	 * Fills the balance buy form with an amount and the pay password but leaves the confirm tap to
	 * the caller, who can then read the answer.
	 */
	private Screen baijinBuy(String amount) throws Exception {
		return open(BaijinAccountActivity.class).click("pt_buy").click("pt_buyWay_next").type("pt_into_money_et", amount)
				.type("pt_pwd_et", "123456");
	}

	@Test
	public void baijinBoughtFromTheBalance() throws Exception {
		// Buy way 1 first brings up a dialog that is dismissed. Way 0 then buys 3000 from the
		// balance, so held goes 7000 to 10000.00 and amount_use goes 10000 to 7000.00.
		Screen s = open(BaijinAccountActivity.class).click("pt_buy").item("pt_buyWay_select", 1).click("pt_buyWay_next").dialog("negative")
				.item("pt_buyWay_select", 0).click("pt_buyWay_next").type("pt_into_money_et", "3000").type("pt_pwd_et", "123456")
				.click("affrim_btn");
		assertEquals("购买成功", s.toast());
		assertEquals("10000.00", text(s, "pt_alrady_buy_tv"));
		assertEquals("7000.00", LhbBaijin.balance(server, USER, "amount_use"));
	}

	@Test
	public void baijinOrderedByCardWhereTheMposAppIsInstalled() throws Exception {
		PackageInfo mpos = new PackageInfo();
		mpos.packageName = "com.newland.mpos";
		mpos.applicationInfo = new ApplicationInfo();
		mpos.applicationInfo.packageName = mpos.packageName;
		mpos.applicationInfo.nonLocalizedLabel = "左收右付";
		// With a package named com.newland.mpos installed, ordering 3000 by card must leave one
		// unpaid platinum_buy order, with the amount in two decimals.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mpos);
		open(BaijinAccountActivity.class).click("pt_buy").item("pt_buyWay_select", 1).click("pt_buyWay_next")
				.type("pt_buy_by_card_amount", "3000").click("pt_buy_btn");
		assertEquals(Arrays.asList("platinum_buy 3000.00"), LhbBaijin.unpaid(server, USER));
	}

	@Test
	public void bojinOpenedByBalanceThenOrderedWithoutCard() throws Exception {
		// Opening ptgold from the balance costs 298.00: 10000.00 becomes 9702.00.
		Screen s = open(UploadBojinActivity.class).click("upload_bojin_pay_canuse").type("bcp_pay_pwd_et", "123456").click("bcp_affirm_btn");
		assertEquals("开通成功", s.toast());
		assertEquals("9702.00", LhbBaijin.balance(server, USER, "amount_use"));
		s = open(BojinAccountActivity.class).click("bojin_account_buy").item("bojin_buyWay_select", 2).click("bojin_buyWay_next")
				.type("bojin_buy_by_card_amount", "3000").click("bojin_buy_btn");
		assertEquals(Arrays.asList("ptgold_buy 3000.00"), LhbBaijin.unpaid(server, USER));
		PayActivity.nextResult = "fail";
		assertTrue("a second buy after a cancelled one pays again", s.click("bojin_buy_btn").text().contains("支付失败！"));
	}

	@Test
	public void bojinAddressFilledAfterTheCardFreePayAsksForIt() throws Exception {
		// This phone has no mailing address yet, so the card-free way asks for one first.
		user = "13900000001";
		Screen s = open(UploadBojinActivity.class).click("upload_bojin_nocard");
		assertEquals("请填写邮寄地址", s.toast());
		s.click("upload_bojin_edit_address_tv").type("consignee_name_et", "李四").type("consignee_phone_et", user)
				.type("code_et", "100010").type("address_et", "北京市西城区1号").click("write_next");
		assertEquals("北京市西城区1号", text(s, "upload_bojin_consignee_address_tv"));
	}

	@Test
	public void heijinOpenedByBalance() throws Exception {
		user = "13900000001";
		Screen s = open(UploadHeijinActivity.class).click("upload_heijin_edit_address_tv").type("consignee_name_et", "李四")
				.type("consignee_phone_et", user).type("code_et", "100010").type("address_et", "北京市西城区1号").click("write_next");
		s.click("upload_heijin_pay_canuse").type("hcp_pay_pwd_et", "123456").click("hcp_affirm_btn");
		assertEquals("开通成功", s.toast());
		// Opening blackgold costs 2998.00: 10000.00 becomes 7002.00.
		assertEquals("7002.00", LhbBaijin.balance(server, user, "amount_use"));
	}

	@Test
	public void incomeChartsDrawTheirBars() throws Exception {
		bars(open(BaijinAccountActivity.class).click("pt_rate_rl"), "income_lv");
		bars(open(BojinAccountActivity.class).click("bojin_account_rate_rl"), "heijin_income_lv");
		bars(open(HeijinAccountActivity.class).click("heijin_account_rate_rl"), "heijin_income_lv");
	}

	/** Each bar of an income chart takes the share of its row (laid out 1000 pixels wide) that the adapter's weight gives it. */
	static void bars(Screen s, String list) {
		ListView lv = (ListView) s.view(list);
		assertTrue(lv.getCount() > 0);
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv), bar = row.findViewById(R.id.income_item_show);
			// Each row is measured exactly 1000 px wide with unbounded height. With 20 px padding
			// on each side and weight 0.5, the bar must measure 480 px, since 480 / 960 = 0.5.
			row.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			assertEquals(((LinearLayout.LayoutParams) bar.getLayoutParams()).weight,
					bar.getMeasuredWidth() / (float) (1000 - row.getPaddingLeft() - row.getPaddingRight()), 0.01f);
		}
	}

	@Test
	public void bojinIsNotSoldBeforeItIsOpened() throws Exception {
		// Without an opened ptgold account the server must refuse the buy and leave amount_use at
		// 10000.00.
		Screen s = open(BojinAccountActivity.class).click("bojin_account_buy").click("bojin_buyWay_next")
				.type("bojin_into_money_et", "2000").type("bojin_pwd_et", "123456").click("bojin_affrim_btn");
		assertEquals("请先开通铂金账户", s.toast());
		assertEquals("10000.00", LhbBaijin.balance(server, USER, "amount_use"));
	}

	@Test
	public void heijinRecordsOfTheChosenDatesOnly() throws Exception {
		Screen s = open(HeijinAccountActivity.class).click("heijin_account_buy").item("heijin_buyWay_select", 1).click("heijin_buyWay_next")
				.dialog("negative").item("heijin_buyWay_select", 0).click("heijin_buyWay_next")
				.type("heijin_into_money_et", "5000").type("heijin_pwd_et", "123456").click("heijin_affrim_btn");
		// The blackgold held amount goes from 10000 to 15000.00 after the 5000 buy.
		assertEquals("15000.00", text(s, "heijin_account_alrady_buy_tv"));
		s.click("heijin_account_buy_recoder");
		PullToRefreshListView lv = (PullToRefreshListView) s.view("heijin_buy_record_lv");
		// The refreshable list's adapter counts two non-record rows as well, so they are taken off
		// before comparing.
		assertEquals(2, lv.getRefreshableView().getAdapter().getCount() - 2);
		// A range from 50 to 30 days ago keeps only the one record of 10000.
		s.click("heijin_buy_record_look_btn").type("heijin_choice_begin_time", LocalDate.now().minusDays(50).toString())
				.type("heijin_choice_end_time", LocalDate.now().minusDays(30).toString()).click("heijin_choice_affirm_query");
		lv = (PullToRefreshListView) s.view("heijin_buy_record_lv");
		assertEquals(1, lv.getRefreshableView().getAdapter().getCount() - 2);
		assertEquals("10000元", text(s, "heijin_record_buy_amount"));
	}

	@Test
	public void theServerRefusesABuyOverTheSingleLimit() throws Exception {
		// Lowering max_single on the server to 2000.00 makes it refuse a 3000 buy, and the balance
		// stays at 10000.00.
		LhbBaijin.set(server, "platinum", "max_single", "2000.00");
		assertEquals("单笔购买金额不能超过2000.00元", baijinBuy("3000").click("affrim_btn").toast());
		assertEquals("10000.00", LhbBaijin.balance(server, USER, "amount_use"));
	}

	@Test
	public void theServerRefusesABuyOutsideTheTimeWindow() throws Exception {
		Screen s = baijinBuy("3000");
		// Before noon the window is set to 23:00-23:59, which has not begun yet. From noon on it
		// is set to 00:00-01:00, which is already over. Each run therefore gets one of the two
		// refusals.
		boolean morning = LocalTime.now().getHour() < 12;
		LhbBaijin.set(server, "platinum", "begin", morning ? "23:00" : "00:00");
		LhbBaijin.set(server, "platinum", "end", morning ? "23:59" : "01:00");
		assertEquals(morning ? "时间还未到规定时间，不能转入" : "时间已超出规定时间，不能转入", s.click("affrim_btn").toast());
		// The held amount stays at its 7000.00 from before the buy.
		assertEquals("7000.00", LhbBaijin.balance(server, USER, "amount_platinum"));
	}

	@Test
	public void baijinForceOutOnlyAfterTheLockedDays() throws Exception {
		// The first held record is still inside its 0 to 29 locked days, so the forced take-out is
		// refused.
		Screen s = open(BaijinAccountActivity.class).click("pt_already_recoder_btn").click("yet_out_tv").click("pt_outs_money_btn")
				.dialog("positive");
		assertEquals("持有0-29天不可转出", s.toast());
		// Filtering to 50-40 days ago finds an older record that has gained 12.05. Forcing it out
		// adds principal and gain: 10000.00 + 5000 + 12.05 = 15012.05.
		s.back().click("record_look_btn").type("baijin_choice_begin_time", LocalDate.now().minusDays(50).toString())
				.type("baijin_choice_end_time", LocalDate.now().minusDays(40).toString()).click("baijin_choice_affirm_query")
				.click("yet_out_tv");
		assertEquals("12.05元", text(s, "pt_gain_money_tv"));
		s.click("pt_outs_money_btn").dialog("positive");
		assertEquals("强制转出成功", s.toast());
		assertEquals("15012.05", LhbBaijin.balance(server, USER, "amount_use"));
	}
}
