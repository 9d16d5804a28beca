/*
 * Drives the finance tab and the gold and silver account screens under Robolectric, and checks
 * each figure shown against the balances the lhb backend holds. setUp resets the backend and marks
 * the app as logged in as USER before any screen starts, so the tests share no state and every
 * worked figure starts from the seeded amounts. Screens are driven through Screen by view id
 * names. LhbFinance reads or changes the backend's rows directly, both to set limits and to
 * confirm where the money moved.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.ui.GoldAccountActivity;
import com.renrorio.lhb.ui.GoldIncomeActivity;
import com.renrorio.lhb.ui.SilverAccountActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbFinance;
import standin.StandInServer;

/** The finance tab, the gold and the silver account, against the stand-in (seed: gold 6000, silver 12000, balance 10000). */
@RunWith(AppTestRunner.class)
public class FinanceTest {
	private static final String USER = "13800000000";
	private Lhb server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// The reset must come before any screen starts, or figures left by an earlier test would
		// shift every expected amount.
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setAdsState(ctx, true);
		// Login state and account are written to preferences before launch, so screens that need a
		// user find USER already there.
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, USER);
	}

	/**
	 * Reads a TextView's text by its id name; the cast throws ClassCastException if the id names
	 * another kind of view.
	 */
	private String text(Screen s, String id) {
		return ((TextView) s.view(id)).getText().toString();
	}

	private Screen gold() throws Exception {
		return Screen.start(new Intent(ctx, GoldAccountActivity.class));
	}

	@Test
	public void financeTabShowsHoldingsAndOpensTheAccounts() throws Exception {
		// The holdings are exact seeded figures, while the rates are only matched by pattern
		// because just their form is fixed here.
		Screen s = Screen.launch().click("main_finance");
		assertEquals("已购：6000.00", text(s, "finance_gold_used"));
		assertEquals("已购：12000.00", text(s, "finance_silver_used"));
		assertTrue(text(s, "finance_gold_rate").matches("年化率：4\\.\\d+%"));
		assertEquals("理财周期90天", text(s, "finance_baijin_days"));
		assertEquals("已购：7000.00", text(s, "finance_baijin_used"));
		assertTrue(text(s, "finance_heijin_rate").matches("年化率：\\d+\\.\\d+%"));
		assertEquals("已购：25000.00", text(s, "finance_youze_used_tv"));
		assertEquals("理财周期180天", text(s, "finance_youze_days_tv"));
		assertEquals("累计分红：322.00", text(s, "finance_simu_rate"));
		assertEquals("已购：20000.00", text(s, "finance_simu_buyed"));
		s.click("finance_silver_ll");
		assertEquals(SilverAccountActivity.class, s.activity().getClass());
		assertEquals("12000.00", text(s, "silver_total_money_tv"));
	}

	@Test
	public void goldTransferInMovesTheBalanceAndShowsInTheDetail() throws Exception {
		// Worked figures: 1000 moves from the 10000 balance into the 6000 gold, giving 7000 gold,
		// 1000 for today and a 9000 balance.
		Screen s = gold().click("gold_transferre_in").type("gold_into_money_et", "1000").type("gold_pay_pwd_et", "123456")
				.click("gold_into_btn");
		assertEquals("转入成功", s.toast());
		assertEquals("7000.00", text(s, "gold_total_money_tv"));
		assertEquals("1000.00", text(s, "gold_today_money_tv"));
		assertEquals("9000.00", LhbFinance.balance(server, USER, "amount_use"));
		// The detail list is filtered to transfers in, so it must show the 1000 entry and no
		// income rows.
		s.click("right_text_layout").click("trac_class_img").click("gold_into_layout");
		String list = s.text();
		assertTrue(list, list.contains("转入") && list.contains("1000.00") && !list.contains("收益"));
	}

	@Test
	public void goldTransferInKeepsToTheLimitsAndTheWindowFromTheServer() throws Exception {
		// With a 6500 cap on total holdings and 6000 already held, the screen offers at most 500,
		// so 1000 is refused; 50 then tests the rule that transfers are whole hundreds.
		LhbFinance.set(server, "gold", "user_max_total", "6500.00");
		Screen s = gold().click("gold_transferre_in");
		assertTrue(s.text().contains("最高抢购额：￥500.00"));
		s.type("gold_into_money_et", "1000").type("gold_pay_pwd_et", "123456").click("gold_into_btn");
		assertEquals("转入金额大于最高抢购额，请重新输入", s.toast());
		s.type("gold_into_money_et", "50").click("gold_into_btn");
		assertEquals("转入金额需为100的整数倍", s.toast());
		// Two backs leave the transfer and account screens, so the next gold() starts fresh and
		// reads the changed limits.
		s.back().back();
		// The total cap is raised out of the way, so only the 500 single-transfer limit can refuse
		// the 1000.
		LhbFinance.set(server, "gold", "user_max_total", "50000.00");
		LhbFinance.set(server, "gold", "max_single", "500.00");
		s = gold().click("gold_transferre_in").type("gold_into_money_et", "1000").type("gold_pay_pwd_et", "123456").click("gold_into_btn");
		assertEquals("转入金额大于单笔最大金额，请重新输入", s.toast());
		s.back().back();
		// An end time of 00:00 puts now outside the transfer window, so even a valid 100 is
		// refused and gold stays at 6000.
		LhbFinance.set(server, "gold", "end", "00:00");
		s = gold().click("gold_transferre_in").type("gold_into_money_et", "100").type("gold_pay_pwd_et", "123456").click("gold_into_btn");
		assertEquals("时间已超出规定时间，不能转入", s.toast());
		assertEquals("6000.00", LhbFinance.balance(server, USER, "amount_gold"));
	}

	/** Each bar is its share of the largest (the largest fills the row), but never less than half. */
	@Test
	public void incomeChartScalesBarsToTheLargest() throws Exception {
		Screen s = gold().click("gold_leiji_rl");
		assertEquals(GoldIncomeActivity.class, s.activity().getClass());
		ListView lv = (ListView) s.view("gold_income_lv");
		// Example: amounts 10 and 4 give weights 1.0 and max(0.4, 0.5) = 0.5, with blank weights 0
		// and 0.5, so each row's two weights sum to 1.
		int n = lv.getAdapter().getCount();
		double max = 0;
		for (int i = 0; i < n; i++) max = Math.max(max, Double.parseDouble(bar(lv, i, R.id.income_item_money)));
		for (int i = 0; i < n; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			float w = ((LinearLayout.LayoutParams) row.findViewById(R.id.income_item_show).getLayoutParams()).weight;
			double share = Double.parseDouble(bar(lv, i, R.id.income_item_money)) / max;
			assertEquals(Math.max(share, 0.5), w, 1e-4);
			assertEquals(1 - w, ((LinearLayout.LayoutParams) row.findViewById(R.id.income_item_blank).getLayoutParams()).weight, 1e-4);
		}
		// The last row is expected at the 0.5 floor, so its amount is at most half the largest.
		assertEquals(0.5f, ((LinearLayout.LayoutParams) lv.getAdapter().getView(n - 1, null, lv).findViewById(R.id.income_item_show)
				.getLayoutParams()).weight, 1e-4);
		// After look-more the same list shows rates, so its first row ends with a percent sign.
		s.back().click("gold_look_more");
		assertTrue(bar((ListView) s.view("gold_income_lv"), 0, R.id.income_item_money).endsWith("%"));
	}

	/**
	 * getView with a null convertView inflates a fresh row on each call, so reading two ids of one
	 * row builds it twice.
	 */
	private static String bar(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void silverBuyTakeOutAndTheProfitSmsSwitch() throws Exception {
		// A single tap on the switch must set the backend's SMS state for USER to "1".
		Screen s = Screen.start(new Intent(ctx, SilverAccountActivity.class)).click("sms_openorclose_iv");
		assertEquals("1", LhbFinance.smsState(server, USER));
		// Buying 500 raises silver to 12500 and lowers the balance to 9500, so taking out 20000
		// exceeds the 12500 available and is refused.
		s.click("silver_transferre_in").type("silver_into_money_et", "500").type("silver_pay_pwd_et", "123456").click("silver_into_btn");
		assertEquals("转入成功", s.toast());
		s.click("silver_transferre_out").type("silver_out_money_et", "20000").type("silver_pay_pwd_et", "123456").click("silver_out_btn");
		assertEquals("转出金额大于可转出金额，请重新输入", s.toast());
		// Taking out 2500.5 leaves 12500 − 2500.5 = 9999.50 in silver and returns it to the 9500
		// balance, giving 12000.50.
		s.type("silver_out_money_et", "2500.5").click("silver_out_btn");
		assertEquals("9999.50", text(s, "silver_total_money_tv"));
		assertEquals("12000.50", LhbFinance.balance(server, USER, "amount_use"));
		assertEquals("below 10000 the SMS switch goes", View.GONE, s.view("silver_open_sms").getVisibility());
		// The right text opens the detail, where the take-out appears as a negative amount.
		s.click("right_text_layout");
		assertTrue(s.text().contains("-2500.50"));
	}
}
