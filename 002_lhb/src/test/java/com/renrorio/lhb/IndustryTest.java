package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.newland.jsums.paylib.standin.MposPayActivity;
import com.renrorio.lhb.ui.IndustryAmountActivity;
import com.renrorio.lhb.ui.IndustryReceiveActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbMoney;
import standin.StandInServer;

/** Industry receipts: a class, the amount, a discount and the customer's card payment. */
@RunWith(AppTestRunner.class)
public class IndustryTest {
	static final String USER = "13800000000";
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		// Resetting the shared backend before each test means orders and balances left by an
		// earlier test can't leak into this test's assertions.
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, USER);
		SharedPerferenceUtil.setAdsState(ctx, true);
	}

	/** The MPOS app 左收右付, which card payments need. */
	static void installMpos() {
		// Robolectric's shadow package manager registers this bare PackageInfo, so lookups for the
		// package by name find it without any real APK.
		PackageInfo mpos = new PackageInfo();
		mpos.packageName = "com.newland.zsyf";
		mpos.applicationInfo = new ApplicationInfo();
		mpos.applicationInfo.packageName = mpos.packageName;
		mpos.applicationInfo.nonLocalizedLabel = "左收右付";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mpos);
	}

	@Test
	public void aDiscountedReceiptPaidByCardLandsOnTheFrozenBalance() throws Exception {
		Screen s = Screen.launch().click("alert_home_industry").item("industry_gridviews", 0).item("industry_info_lv", 0);
		// With no amount typed, the discount step is refused with a toast, and the discount list
		// must stay hidden.
		assertEquals("金额不能为空", s.click("industry_amount_go_discount").toast());
		assertFalse(s.view("industry_amount_select_lv").isShown());
		// Keys 2, 0, 0 enter 200 before asking for the discount.
		s.click("industry_amount_two").click("industry_amount_zero").click("industry_amount_zero").click("industry_amount_go_discount");
		s.item("discount_select", 10).waitFor(300);
		String t = s.text();
		// Discount item 10 turns 200 into 180.00, and the 0.6% rate leaves 180 × 0.994 = 178.92 to
		// be received.
		assertTrue(t, t.contains("180.00") && t.contains("178.92") && t.contains("0.6%") && t.contains("3天"));
		assertTrue(t, t.contains("费率：") && t.contains("到账日期：") && !s.view("industry_discount_select_lv").isShown());
		installMpos();
		MposPayActivity.nextPaid = true;
		s.click("discount_affirm_pay").waitFor(300);
		assertEquals("支付成功", s.toast());
		assertEquals(IndustryReceiveActivity.class, s.activity().getClass());
		String order = LhbMoney.lastOrder(server);
		// The last order reads as "<id> <state>", so the id is the first space-separated word, and
		// the order is still unpaid until the gateway call below.
		assertTrue(order.endsWith(" unpaid"));
		LhbMoney.gatewayPaid(server, order.split(" ")[0]);
		assertEquals("378.92", LhbMoney.balance(server, USER, "amount_freeze"));
		// No receiver registered by an inner class of the amount screen may remain after that
		// screen has closed.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertNotEquals("a closed screen's receiver", IndustryAmountActivity.class, w.getBroadcastReceiver().getClass().getEnclosingClass());
	}
}
