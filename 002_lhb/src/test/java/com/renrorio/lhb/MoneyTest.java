/*
 * Covers the money flows: recharge by UnionPay or card reader, withdraw with its fee and SMS code,
 * bank cards, frozen funds, records, and paying an order from balance or coin. setUp resets the
 * backend and logs in as ME, so the balance starts at 10000.00 and coin at 500.00. Helpers walk
 * the shared parts of each flow: recharge100 enters 100, withdraw fills the amount and type,
 * confirm uses the SMS code the backend issued, and canusePay opens the pay screen for an order. A
 * recharge is only credited once LhbMoney.gatewayPaid marks its order.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.newland.jsums.paylib.standin.MposPayActivity;
import com.renrorio.lhb.ui.CanusePayActivity;
import com.renrorio.lhb.ui.MainActivity;
import com.renrorio.lhb.ui.RechargeConfirmateActivity;
import com.renrorio.lhb.ui.WithdrawEditActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbMoney;
import standin.StandInServer;

/** Recharge, withdraw and bank cards, frozen funds, records, paying an order from the balance, by card reader or UnionPay. */
@RunWith(AppTestRunner.class)
public class MoneyTest {
	private static final String ME = "13800000000";
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setAdsState(ctx, true);
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, ME);
	}

	/**
	 * Keypad 1, 0, 0 enters 100 before the recharge button is pressed.
	 */
	private Screen recharge100() throws Exception {
		return Screen.launch().click("alert_home_recharge").click("recharge_one_tv").click("recharge_zero_tv")
				.click("recharge_zero_tv").click("recharge_btn");
	}

	private String balance() {
		return LhbMoney.balance(server, ME, "amount_use");
	}

	@Test
	public void rechargeByUnionPayCancelledLeavesTheOrderUnpaid() throws Exception {
		Screen s = recharge100();
		assertTrue(s.text().contains("快捷充值: 手续费0.5%"));
		// After the UnionPay step the order exists but stays unpaid, the balance is untouched, and
		// the screen stays so transfer can be chosen instead.
		s.click("recharge_no").waitFor(300);
		assertEquals(RechargeConfirmateActivity.class, s.activity().getClass());
		assertTrue(LhbMoney.lastOrder(server).endsWith(" unpaid"));
		assertEquals("10000.00", balance());
		s.click("recharge_transfer");
		assertEquals("TransferPaymentWay", s.activity().getClass().getSimpleName());
	}

	@Test
	public void unionPayFailureIsShownAndTheScreenStays() throws Exception {
		// A "fail" result is shown in a dialog, and dismissing it keeps the confirm screen with
		// the order unpaid.
		PayActivity.nextResult = "fail";
		Screen s = recharge100().click("recharge_no").waitFor(300);
		assertTrue(s.text().contains("支付失败！"));
		s.dialog("negative");
		assertEquals(RechargeConfirmateActivity.class, s.activity().getClass());
		assertTrue(LhbMoney.lastOrder(server).endsWith(" unpaid"));
	}

	@Test
	public void cardReaderNotInstalledOffersItsInstallThenCancelLeavesTheOrderUnpaid() throws Exception {
		Screen s = recharge100().click("recharge_mpost");
		assertTrue(s.text().contains("完成支付需要安装mpos支付控件"));
		// Without the reader app no order is created yet. Accepting the dialog installs the app,
		// and the next tap creates an unpaid order.
		assertNull(LhbMoney.lastOrder(server));
		assertTrue(s.dialog("positive").show(null).contains("installed: 左收右付"));
		s.click("recharge_mpost").waitFor(300);
		assertEquals(RechargeConfirmateActivity.class, s.activity().getClass());
		assertTrue(LhbMoney.lastOrder(server).endsWith(" unpaid"));
	}

	@Test
	public void cardReaderPaymentRunsTheSuccessPathAndTheBankNoticeCredits() throws Exception {
		Screen s = recharge100().click("recharge_mpost").dialog("positive");
		MposPayActivity.nextPaid = true;
		// The app reports success and returns home, but the order stays unpaid until gatewayPaid
		// credits the 100, giving 10100.00.
		s.click("recharge_mpost").waitFor(300);
		assertEquals("支付成功", s.toast());
		assertEquals(MainActivity.class, s.activity().getClass());
		String order = LhbMoney.lastOrder(server);
		assertTrue(order.endsWith(" unpaid"));
		LhbMoney.gatewayPaid(server, order.split(" ")[0]);
		assertEquals("10100.00", balance());
	}

	/**
	 * type is the spinner position; the tests use 0 and 1, and 1 is the quick withdraw.
	 */
	private Screen withdraw(String amount, int type) throws Exception {
		Screen s = Screen.launch().click("main_account").click("account_withdraw").item("account_withdraw_lv", 0)
				.type("withdraw_edit_info_amount", amount);
		((Spinner) s.view("withdraw_edit_info_st")).setSelection(type);
		return s.settle().click("withdraw_edit_info_next");
	}

	private Screen confirm(Screen s) throws Exception {
		// The code typed is the one the backend issued for ME after the get-code tap, so the tap
		// must come first.
		s.click("withdraw_affirm_get_code").type("withdraw_affirm_code", server.smsCode(ME));
		return s.type("withdraw_affirm_password", "123456").click("withdraw_affirm_sure");
	}

	@Test
	public void quickWithdrawTakesAmountAndFeeAndWritesARecord() throws Exception {
		// A quick withdraw of 100 costs a 2.00 fee: 10000 − 102 = 9898.00, and the record shows
		// −102.00.
		Screen s = withdraw("100", 1);
		assertTrue(s.text().contains("￥2.00"));
		assertEquals("提现申请已提交", confirm(s).toast());
		assertEquals("9898.00", balance());
		s.click("main_home").click("alert_home_record").click("query_withdraw_record_ll");
		assertTrue(s.text().contains("-102.00"));
	}

	@Test
	public void withdrawBeyondTheBalanceIsRefused() throws Exception {
		// 10000.01 exceeds the 10000 balance and is refused on the edit screen. A quick 10000
		// passes there, but with its 50.00 fee it needs 10050, so the backend refuses it and the
		// balance stays.
		Screen s = withdraw("10000.01", 0);
		assertEquals("金额不能大于可用余额", s.toast());
		assertEquals(WithdrawEditActivity.class, s.activity().getClass());
		s = withdraw("10000", 1);
		assertTrue(s.text().contains("￥50.00"));
		assertEquals("余额不足", confirm(s).toast());
		assertEquals("10000.00", balance());
	}

	@Test
	public void addedCardOpensTheWithdrawForIt() throws Exception {
		// The number is entered twice to confirm it. The withdraw then opens for the new card,
		// masked to its first six and last five digits.
		Screen s = Screen.launch().click("main_account").click("account_withdraw").click("account_withdraw_add_card")
				.type("edit_card_account", "6217000010002223333").type("edit_card_reaccount", "6217000010002223333")
				.type("edit_card_adress", "中国建设银行北京西单支行").type("edit_card_bankname", "中国建设银行").click("edit_card_add");
		assertEquals(WithdrawEditActivity.class, s.activity().getClass());
		assertTrue(s.text().contains("621700********23333"));
	}

	@Test
	public void deletedCardLeavesTheList() throws Exception {
		Screen s = Screen.launch().click("main_account").click("account_withdraw");
		assertTrue(s.text().contains("622202********33445"));
		ListView lv = (ListView) s.view("account_withdraw_lv");
		// The long-click listener is called directly for the first row, and confirming the dialog
		// deletes the card.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		assertEquals("删除成功", s.settle().dialog("positive").toast());
		assertFalse(s.text().contains("622202********33445"));
	}

	@Test
	public void frozenFundsListTheUsersEntries() throws Exception {
		// The seeded frozen entry is 200.00.
		Screen s = Screen.launch().click("main_account").click("account_amount_freeze");
		assertTrue(s.text().contains("￥200.00"));
	}

	@Test
	public void recordsReloadForTheChosenDates() throws Exception {
		// The list starts empty. A range covering the seeded recharge shows 10200.00, and moving
		// only the start past it empties the list again.
		Screen s = Screen.launch().click("alert_home_record").click("query_recharge_record_ll");
		assertTrue(s.view("show_noData").isShown());
		s.click("trade_look_btn").type("baijin_choice_begin_time", "2024-01-01").type("baijin_choice_end_time", "2024-01-10")
				.click("baijin_choice_affirm_query");
		assertTrue(s.text().contains("10200.00"));
		s.click("trade_look_btn").type("baijin_choice_begin_time", "2024-01-11").click("baijin_choice_affirm_query");
		assertTrue(s.view("show_noData").isShown());
	}

	/**
	 * from and pay_type choose the caller and the fund; the tests use pay_type 1 for the balance
	 * and 2 for coin.
	 */
	private Screen canusePay(String order, int from, int payType, String pwd) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CanusePayActivity.class).putExtra("orderId", order)
				.putExtra("from", from).putExtra("pay_type", payType).putExtra("amountUse", "?").putExtra("amountPay", "?");
		return Screen.start(i).type("cu_pay_pwd_et", pwd).click("cu_affirm_btn");
	}

	@Test
	public void payingFromTheBalanceDebitsAndChecksThePayPassword() throws Exception {
		String order = LhbMoney.order(server, ME, "test", "300");
		Screen s = canusePay(order, 3, 1, "654321");
		// Each label must appear exactly once, so its first index equals its last.
		for (String label : new String[] { "可用余额：", "支付金额：" }) assertEquals(label, s.text().indexOf(label), s.text().lastIndexOf(label));
		assertEquals("支付密码错误", s.toast());
		assertEquals("10000.00", balance());
		s.type("cu_pay_pwd_et", "123456").click("cu_affirm_btn");
		assertEquals("支付成功", s.toast());
		// lastOrder now reports the order as paid, and 10000 − 300 = 9700.00.
		assertEquals(order + " paid", LhbMoney.lastOrder(server));
		assertEquals("9700.00", balance());
	}

	@Test
	public void payingMoreThanTheCoinBalanceIsRefused() throws Exception {
		// 500.01 exceeds the 500.00 coin by one cent, so the screen stays and the coin is
		// unchanged.
		String order = LhbMoney.order(server, ME, "test", "500.01");
		Screen s = canusePay(order, 0, 2, "123456");
		assertEquals("余额不足", s.toast());
		assertEquals(CanusePayActivity.class, s.activity().getClass());
		assertEquals("500.00", LhbMoney.balance(server, ME, "coin"));
	}
}
