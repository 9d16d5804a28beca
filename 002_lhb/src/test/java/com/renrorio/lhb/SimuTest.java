/*
 * Exercises the private-fund screens against StandInServer's lhb backend, reset before each test
 * with the user logged in, and reaches them through home(), which opens the finance tab and then
 * the fund section. Tests read screen values with text and count list rows with rows, then check
 * the backend's balance or remaining quota after a redeem or a purchase. The chart test reads the
 * BarChart's private GraduationCalculate by reflection to check where its bars land. The record
 * tests narrow their lists through the date dialog and count again.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrorio.lhb.ui.CanusePayActivity;
import com.renrorio.lhb.ui.SimuProductInfoActivity;
import com.renrorio.lhb.utils.GraduationCalculate;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbSimu;
import standin.StandInServer;

/** Private funds (私募): the tabs' lists, a product with its chart, buying, redeeming, records and bonuses. */
@RunWith(AppTestRunner.class)
public class SimuTest {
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

	private Screen home() throws Exception {
		return Screen.launch().click("main_finance").click("finance_simu_ll");
	}

	private static String text(Screen s, String id) {
		return ((TextView) s.view(id)).getText().toString();
	}

	/**
	 * Counts data rows only: the pull-to-refresh list's header and footer views are subtracted,
	 * and a visible show_noData view counts as 0 whatever the adapter still holds.
	 */
	private static int rows(Screen s, String id) {
		ListView lv = ((PullToRefreshListView) s.view(id)).getRefreshableView();
		return s.view("show_noData").isShown() ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void tabsListTheirClassAndTheHoldings() throws Exception {
		Screen s = home();
		assertEquals("稳盈保本1期", text(s, "simu_product_item_name"));
		s.click("simu_home_tab2");
		assertEquals("成长精选2号", text(s, "simu_product_item_name"));
		assertEquals("-0.62%", text(s, "simu_product_item_preweek"));
		s.click("simu_home_tab3");
		assertEquals("赎回", text(s, "simu_product_item_redeem"));
		// Redeeming a holding asks for confirmation; only after the positive button does the label
		// turn to 已赎回 and the balance read 30000.00.
		s.click("simu_product_item_redeem").dialog("positive");
		assertEquals("赎回成功", s.toast());
		assertEquals("已赎回", text(s, "simu_product_item_redeem"));
		assertEquals("30000.00", LhbSimu.balance(server, PHONE));
	}

	@Test
	public void detailOpensSurveyAssetsAndManager() throws Exception {
		Screen s = home().item("simu_products_list_lv", 0);
		// This maximum is the product's remaining quota, the same 1200000.00 that buying 10000
		// later lowers to 1190000.00.
		assertEquals("（最多可申购1200000.00元）", text(s, "simu_product_detail_hint"));
		s.click("simu_product_detail_gosurvey");
		assertEquals("私募规模：5000000元", text(s, "simu_scale_tv"));
		s.back().click("simu_product_detail_asset");
		// The scale of 5000000 is shown in units of 10000: 5000000 / 10000 = 500.0万.
		assertTrue(s.text().contains("总资产 500.0万") && s.text().contains("其他(10.0%)"));
		s.back().click("simu_product_detail_manager");
		assertEquals("李明", text(s, "simu_fund_manager_name"));
		assertEquals(2, ((ListView) s.view("simu_fund_manager_products")).getCount());
	}

	@Test
	public void yearChartFitsItsBarsAroundTheZeroTick() throws Exception {
		Screen s = home().click("simu_home_tab2").item("simu_products_list_lv", 0).click("simu_product_detail_year");
		View bar = ((LinearLayout) s.view("simu_product_detail_show")).getChildAt(0);
		assertTrue(bar instanceof BarChart);
		// gra is private in BarChart, so ReflectionHelpers reads it; the year chart must carry 12
		// values.
		GraduationCalculate g = ReflectionHelpers.getField(bar, "gra");
		assertEquals(12, g.getValues().length);
		int[] ticks = g.getArray();
		// Tick i is expected at 500 − 40·i, so the zero tick fixes the zero line xPosition; for
		// example, zero as tick 3 puts it at 380.
		for (int i = 0; i < ticks.length; i++) if (ticks[i] == 0) assertEquals(500 - 40 * i, g.getxPosition());
		// A bar's top is xPosition − stepValue·v, so positive values rise above the zero line;
		// every top must stay within 40..540, so xPosition 380 with stepValue 2 allows v from −80
		// to 170.
		for (float v : g.getValues()) {
			float y = g.getxPosition() - g.getStepValue() * v;
			assertTrue(v + " at " + y, y >= 40 && y <= 540);
		}
	}

	@Test
	public void applyFromBalanceChecksTheMinimumAndPays() throws Exception {
		Screen s = home().item("simu_products_list_lv", 0).click("simu_product_detail_buy");
		// 5000 is under the product's entry threshold and is refused with a toast.
		s.type("sm_invest_et", "5000").click("sm_pay_canuse");
		assertEquals("投资金额不能低于投资门槛", s.toast());
		s.type("sm_invest_et", "10000").click("sm_pay_canuse");
		assertEquals(CanusePayActivity.class, s.activity().getClass());
		s.type("cu_pay_pwd_et", "123456").click("cu_affirm_btn");
		assertEquals("申购成功", s.toast());
		assertEquals(SimuProductInfoActivity.class, s.activity().getClass());
		// Paying 10000 from balance leaves it at 0.00 and lowers SM001's remaining quota from
		// 1200000.00 to 1190000.00.
		assertEquals("0.00", LhbSimu.balance(server, PHONE));
		assertEquals("1190000.00", LhbSimu.remain(server, "SM001"));
	}

	@Test
	public void anAmountWithCentsOpensThePayment() throws Exception {
		Screen s = home().item("simu_products_list_lv", 0).click("simu_product_detail_buy");
		// The form with cents must be accepted the same as 10000 and pass the threshold check.
		s.type("sm_invest_et", "10000.00").click("sm_pay_canuse");
		assertEquals(CanusePayActivity.class, s.activity().getClass());
	}

	@Test
	public void orderBeyondTheRemainingAmountIsRefused() throws Exception {
		Screen s = home().click("simu_home_tab2").item("simu_products_list_lv", 0).click("simu_product_detail_buy");
		// The tab-2 product has less than 60000 left to sell, so the order is refused even on the
		// no-card path.
		s.type("sm_invest_et", "60000").click("sm_pay_nocard");
		assertEquals("超过剩余可申购额度", s.toast());
	}

	@Test
	public void tradesAndBonusesNarrowToTheChosenDates() throws Exception {
		Screen s = home().click("simu_home_trans_record");
		assertEquals(1, rows(s, "simu_trade_record_lv"));
		// Confirming the date dialog without typing dates applies its default range, which leaves
		// out the one trade.
		s.click("right_text_layout").click("baijin_choice_affirm_query");
		assertEquals(0, rows(s, "simu_trade_record_lv"));
		// Two backs return to the finance page, whose look entry opens the cumulative bonus list.
		s.back().back().click("finance_simu_look");
		assertEquals(2, rows(s, "simu_cumulative_bonus_lv"));
		s.click("right_text_layout").click("baijin_choice_affirm_query");
		assertEquals(1, rows(s, "simu_cumulative_bonus_lv"));
	}

	@Test
	public void helpExplainsTheClosedPeriod() throws Exception {
		Screen s = home().click("simu_home_help");
		assertTrue(text(s, "rule_two_tv").contains("封闭期"));
	}
}
