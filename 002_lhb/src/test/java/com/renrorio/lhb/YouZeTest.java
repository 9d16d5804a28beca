/*
 * Covers one product family's account, buy, record, estimate and income-chart screens against
 * StandInServer's lhb backend, reset before each test with the user logged in. open enters the
 * finance tab and then the chosen product's entry. Every product shares the youze_ views, so a
 * test switches products by entry id alone. Purchases are checked through the backend's last
 * order, a line whose first field is the order id and whose end names the product prefix and
 * amount; gatewayPaid with that id marks it paid.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.ui.YouZeBuyActivity;
import com.renrorio.lhb.ui.YouZeHelpActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbMoney;
import standin.LhbYouze;
import standin.StandInServer;

/** The YouZe family (颐养3号 youze_ here; the other four differ only by the endpoint prefix). */
@RunWith(AppTestRunner.class)
public class YouZeTest {
	static final String PHONE = "13800000000";
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setAdsState(ctx, true);
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, PHONE);
	}

	private Screen open(String product) throws Exception {
		return Screen.launch().click("main_finance").click(product);
	}

	private static String text(Screen s, String id) {
		return ((TextView) s.view(id)).getText().toString();
	}

	@Test
	public void accountShowsTheHoldingAndHelpThePeriod() throws Exception {
		Screen s = open("finance_youze_ll");
		// The account page shows the seeded holding and the product's 180-day period.
		assertEquals("25000.00", text(s, "youze_account_alrady_buy_tv"));
		assertEquals("180", text(s, "youze_account_period_tv"));
		s.click("youze_account_help_img");
		assertEquals(YouZeHelpActivity.class, s.activity().getClass());
		assertTrue(text(s, "youze_help_intro").startsWith("颐养3号是一款周期为180天"));
	}

	@Test
	public void buyChecksTheMinimumThenOrdersForThePayment() throws Exception {
		Screen s = open("finance_youze_ll").click("youze_account_buy");
		// 500 is below the product's minimum and is refused with a toast; 3000 passes and places
		// an order.
		s.type("youze_buy_by_card_amount", "500").click("youze_buy_nocard_btn");
		assertEquals("购买金额小于起购余额，请重新输入", s.toast());
		s.type("youze_buy_by_card_amount", "3000").click("youze_buy_nocard_btn");
		assertTrue(LhbYouze.lastOrder(server, PHONE).endsWith(" youze 3000.00"));
	}

	@Test
	public void aLoneDotIsRefusedAsAnAmount() throws Exception {
		Screen s = open("finance_youze_ll").click("youze_account_buy");
		// A lone dot must give the format message rather than fail to parse, and the page stays on
		// YouZeBuyActivity.
		s.type("youze_buy_by_card_amount", ".").click("youze_buy_nocard_btn");
		assertEquals("金额格式不正确", s.toast());
		assertEquals(YouZeBuyActivity.class, s.activity().getClass());
	}

	@Test
	public void aPaidBuyLowersTheRemainingQuota() throws Exception {
		Screen s = open("finance_jhcai_ll").click("youze_account_buy");
		s.type("youze_buy_by_card_amount", "40000").click("youze_buy_nocard_btn");
		// The first field of the last order is its id; marking it paid at the gateway is what
		// shows the holding as 40000.00 when the page is reopened.
		LhbMoney.gatewayPaid(server, LhbYouze.lastOrder(server, PHONE).split(" ")[0]);
		s.back().back().click("finance_jhcai_ll");
		assertEquals("40000.00", text(s, "youze_account_alrady_buy_tv"));
		s.click("youze_account_buy").type("youze_buy_by_card_amount", "20000").click("youze_buy_nocard_btn");
		// With 40000 held, 10000.0 of the quota is left, so 20000 is refused with that bound in
		// the message.
		assertEquals("金额须小于10000.0", s.toast());
		// The jhcan entry orders under the jhneng prefix, and 60000 passes because that product
		// has no total limit.
		s.back().back().click("finance_jhcan_ll").click("youze_account_buy").type("youze_buy_by_card_amount", "60000")
				.click("youze_buy_nocard_btn");
		assertTrue("颐养6号 has no total limit", LhbYouze.lastOrder(server, PHONE).endsWith(" jhneng 60000.00"));
	}

	@Test
	public void recordsNarrowToTheChosenDates() throws Exception {
		Screen s = open("finance_youze_ll").click("youze_account_buy_recoder");
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) s.view("youze_buy_record_lv")).getRefreshableView();
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// The due date is 175 days from today and is computed with LocalDate, so the check holds
		// on any day.
		assertEquals(LocalDate.now().plusDays(175).toString(), text(s, "heijin_record_out_time"));
		// Confirming the dialog with its default dates leaves one of the two records.
		s.click("youze_buy_record_look_btn").click("youze_choice_affirm_query");
		lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) s.view("youze_buy_record_lv")).getRefreshableView();
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}

	@Test
	public void estimateScalesWithTheAmount() throws Exception {
		Screen s = open("finance_youze_ll").click("youze_account_expect_gains");
		double base = profit(text(s, "youze_expect_gains_income"));
		s.type("youze_expect_gains_amount", "20000").click("youze_expect_gains_cal");
		// Entering 20000 must give twice the estimate shown on opening; the 0.011 tolerance allows
		// each figure to be rounded to cents.
		assertEquals(2 * base, profit(text(s, "youze_expect_gains_income")), 0.011);
	}

	private static double profit(String text) {
		// Strips the label prefix and the 元 unit before parsing, so any other label text makes
		// parseDouble throw NumberFormatException.
		return Double.parseDouble(text.replace("产品预估收益: ", "").replace("元", ""));
	}

	@Test
	public void incomeChartsBarsScaleToTheLargestDay() throws Exception {
		Screen s = open("finance_youze_ll").click("youze_account_rate_rl");
		assertTrue(text(s, "heijin_income_amount").endsWith("%"));
		ListView lv = (ListView) s.view("heijin_income_lv");
		assertEquals(31, lv.getCount());
		float top = 0;
		for (int i = 0; i < lv.getCount(); i++) {
			// Rows are built directly through getView, so every day's bar weight is read,
			// including days not on screen.
			float w = ((LinearLayout.LayoutParams) lv.getAdapter().getView(i, null, lv).findViewById(R.id.income_item_show).getLayoutParams()).weight;
			assertTrue(w >= 0.5f && w <= 1f);
			top = Math.max(top, w);
		}
		// The largest day fills its row with weight 1, and no bar falls below 0.5.
		assertEquals(1f, top, 0.0001f);
		CardAccountsTest.bars(s, "heijin_income_lv");
		// The per-10000 income page reuses the same list view, again with 31 days.
		s.back().click("youze_account_wanfen_rate_rl");
		assertEquals("万份收益", text(s, "title_tv"));
		assertEquals(31, ((ListView) s.view("heijin_income_lv")).getCount());
	}
}
