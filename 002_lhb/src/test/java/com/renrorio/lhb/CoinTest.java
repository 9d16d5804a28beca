/*
 * Covers the coin agent channel, the coin market and the coin shop by driving screens as three
 * seeded phones and reading balances and agent records back through LhbCoin. as sets the login
 * preferences for a phone and then either launches the app or starts a single screen. pay enters
 * the password and confirms on the shared pay form. page reads the url a screen's web view last
 * loaded, leaves the screen and fetches that url itself. failing swaps the JVM-wide ProxySelector
 * so one endpoint cannot be reached, and returns a closer that restores the old one.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.renrorio.lhb.ui.CoinChannelInfoActivity;
import com.renrorio.lhb.ui.CoinMarketPlaceActivity;
import com.renrorio.lhb.ui.ElevateBuyActivity;
import com.renrorio.lhb.ui.MallActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbCoin;
import standin.StandInServer;

/** The coin channel and its agents, the coin market, the old coin shop. */
@RunWith(AppTestRunner.class)
public class CoinTest {
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
	}

	private Screen as(String phone, Class<?> screen) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setAdsState(ctx, true);
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, phone);
		// A null screen launches the app's start entry, which the account-tab tests begin from.
		return screen == null ? Screen.launch() : Screen.start(new Intent(ctx, screen));
	}

	private void pay(Screen s) throws Exception {
		s.type("cu_pay_pwd_et", "123456").click("cu_affirm_btn").settle();
	}

	/** The page that the screen's web view loaded, as the server answers it. */
	private static String page(Screen s) throws Exception {
		View wv = s.activity().findViewById(R.id.show_web_wv);
		// Most coin pages load in show_web_wv; the coin stock page uses coin_estock_wv instead.
		String url = shadowOf((WebView) (wv != null ? wv : s.activity().findViewById(R.id.coin_estock_wv))).getLastLoadedUrl();
		// The screen is left before fetching, so the caller's next click starts again from the
		// channel screen.
		s.back();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String bal(String phone, String field) {
		return LhbCoin.balance(server, phone, field);
	}

	@Test
	public void becomeAnAgentFromTheAccountTabPayingTheFeeAndMultiples() throws Exception {
		// 13800000000 is not an agent yet, so its coin item leads to the agent offer, where the
		// agreement box starts ticked.
		Screen s = as("13800000000", null).click("main_account").click("account_amount_baobi").click("yes_btn");
		assertTrue("the agreement starts agreed", ((CheckBox) s.view("bpa_agree")).isChecked());
		s.type("bpa_double_back_et", "1").click("bpa_bb_pay_btn");
		assertEquals("支付金额大于宝赑余额，请换其他支付方式", s.toast());
		// Paying by coin is refused for lack of coin, so the agent fee and one multiple are paid
		// from the balance, leaving 6900.00.
		s.click("bpa_canuse_pay_btn");
		pay(s);
		assertEquals("6900.00", bal("13800000000", "amount_use"));
		assertEquals(LocalDate.now().plusYears(1) + " x1", LhbCoin.agent(server, "13800000000"));
		s.click("account_amount_baobi");
		assertEquals(CoinChannelInfoActivity.class, s.activity().getClass());
	}

	@Test
	public void anAgentActivatesAnotherAddsMultiplesAndElevates() throws Exception {
		// The term of 13900000001 has not ended, so renewal is refused until its expiry day.
		Screen s = as("13900000001", CoinChannelInfoActivity.class).click("cci_agent_renew");
		assertEquals("您的宝民账户暂不能续费，自到期当日起均可续费", s.toast());
		s.click("cci_active_agent").type("caa_active_account", "13800000000").type("caa_recommend_person", "88888888")
				.type("caa_pwd", "123456").click("caa_can_pay_btn");
		assertEquals("激活成功", s.toast());
		s.click("cci_add_multiple").type("coin_increasing_mutiples", "3").waitFor(2500).click("coin_btn_pay_avaluable");
		pay(s);
		s.click("cci_elevate_start").click("elevate_start_buy").click("elevate_buy_pay_coin");
		pay(s);
		// After activating 13800000000, adding 3 multiples and elevating, 13900000001 holds x5 to
		// 200 days from today. The activated account gets x0 for one year.
		assertEquals("4700.00", bal("13900000001", "amount_use"));
		assertEquals("1000.00", bal("13900000001", "coin"));
		assertEquals(LocalDate.now().plusDays(200) + " x5", LhbCoin.agent(server, "13900000001"));
		assertEquals(LocalDate.now().plusYears(1) + " x0", LhbCoin.agent(server, "13800000000"));
		assertEquals("星级宝民", ((android.widget.TextView) s.view("cci_agent_type")).getText().toString());
		// Each pair names a channel entry and a snippet its web page must contain.
		String[][] pages = { { "cci_user_count", "<li>13700000000</li>" }, { "cci_agent_count", "<li>13800000000 " },
				{ "cci_look_profits", "倍数 5" }, { "two_dimension_code", "88888888" }, { "cci_coin_estock", "宝赑 1000.00" } };
		for (String[] p : pages) assertTrue(p[0], page(s.click(p[0])).contains(p[1]));
	}

	@Test
	public void anExpiredAgentIsBlockedAndRenewsForAYearFromToday() throws Exception {
		// The term of 13700000000 has run out, so trading is blocked. Renewing by coin sets the
		// end to one year from today.
		Screen s = as("13700000000", CoinChannelInfoActivity.class).click("cci_coin_trade");
		assertEquals("您的宝民有效期已截止，请及时续费", s.toast());
		s.click("cci_agent_renew").click("ca_coin_pay_btn");
		pay(s);
		assertEquals("500.00", bal("13700000000", "coin"));
		assertEquals(LocalDate.now().plusYears(1) + " x0", LhbCoin.agent(server, "13700000000"));
	}

	@Test
	public void buyAnOfferThePlatformSaleAndTheSellerGetsThePriceLessTheFee() throws Exception {
		// First an open market offer is bought, then 100 coin from the platform. The seller
		// 13900000001 receives the price less the fee, and its frozen coin drops to 0.00.
		Screen s = as("13800000000", CoinMarketPlaceActivity.class).click("need_buy_ll").click("coi_ope").click("cba_use_pay_btn");
		pay(s);
		s.click("coin_buy_offical_btn").type("tl_coin_counts_et", "100").click("tl_agree").click("tl_canuse_bt");
		pay(s);
		assertEquals("9560.00", bal("13800000000", "amount_use"));
		assertEquals("900.00", bal("13800000000", "coin"));
		assertEquals("8313.50", bal("13900000001", "amount_use"));
		assertEquals("0.00", bal("13900000001", "coin_freeze"));
	}

	@Test
	public void sellCancelTakeMoneyAndRollOut() throws Exception {
		Screen s = as("13900000001", CoinChannelInfoActivity.class).click("cci_coin_trade").click("need_sell_ll");
		s.type("cws_sell_coin_limit_et", "200").type("cws_want_sell_limit_et", "210").type("cws_pay_pwd_et", "123456").click("cws_apply_btn");
		assertEquals("500.00", bal("13900000001", "coin_freeze"));
		// Cancelling the offer from the sell record must succeed after the dialog is confirmed.
		s.click("sell_record_ll").click("coi_ope").dialog("positive");
		assertEquals("撤销成功", s.toast());
		// Withdrawals must be whole hundreds: 150 is refused and 100 goes to the balance.
		s.back().back().click("cci_coin_withdraw").type("take_limit_et", "150").click("ctm_affirm_btn");
		assertEquals("提现宝赑额需为100的整数倍", s.toast());
		s.type("take_limit_et", "100").type("ctm_pay_pwd_et", "123456").click("ctm_affirm_btn");
		assertEquals("8098.00", bal("13900000001", "amount_use"));
		// The target of a roll-out must be an agent. 13800000000 is refused and 13700000000
		// accepted, after which both end with 1700.00 coin.
		s.click("cci_coin_out").type("roll_out_coin_limit_et", "200").type("roll_agent_account_et", "13800000000").click("cro_affirm_btn");
		assertEquals("转入宝民账号不存在", s.toast());
		s.type("roll_agent_account_et", "13700000000").click("cro_affirm_btn").type("cro_pay_pwd_et", "123456").click("c_affirm_btn");
		assertEquals("1700.00", bal("13900000001", "coin"));
		assertEquals("1700.00", bal("13700000000", "coin"));
	}

	@Test
	public void exchangeACardCodeOnce() throws Exception {
		Screen s = as("13800000000", null).click("main_account").click("account_exchange_ll").type("exchange_no_et", "LHB100ABC");
		// The same card code is confirmed once and submitted again, but only the first may credit
		// coin, ending at 600.00.
		s.click("exchange_affirm_btn").dialog("positive").click("exchange_affirm_btn");
		assertEquals("600.00", bal("13800000000", "coin"));
	}

	/** Requests to the endpoint fail as when the network drops: they go through a proxy that is not there. */
	private static AutoCloseable failing(String endpoint) throws IOException {
		ProxySelector before = ProxySelector.getDefault();
		InetSocketAddress nowhere;
		// A free loopback port is taken and released at once, so nothing listens there and a
		// connection to it is refused.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			nowhere = (InetSocketAddress) free.getLocalSocketAddress();
		}
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only URIs whose path ends in /endpoint go through the dead proxy; everything
				// else goes direct. There is only one proxy in the list, so there is nothing to
				// fall back on.
				return List.of(uri.getPath().endsWith("/" + endpoint) ? new Proxy(Proxy.Type.HTTP, nowhere) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// Closing puts the earlier selector back, so later requests and tests are not routed to
		// the dead port.
		return () -> ProxySelector.setDefault(before);
	}

	@Test
	public void aLostExchangeOrElevateOrderClosesTheSpinnerWithANotice() throws Exception {
		Screen s = as("13800000000", null).click("main_account").click("account_exchange_ll").type("exchange_no_et", "LHB100ABC");
		// The tap is made while the exchange endpoint is unreachable. Up to 20 s are allowed for
		// the network notice, and the spinner dialog must have been closed.
		try (AutoCloseable off = failing("exchange")) {
			s.click("exchange_affirm_btn");
		}
		assertEquals("网络不给力", s.waitFor(20000).toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Starting ElevateBuyActivity requests its order at once, so only the start needs to sit
		// inside the failing block.
		try (AutoCloseable off = failing("elevate_start_order")) {
			s = as("13900000001", ElevateBuyActivity.class);
		}
		assertEquals("网络不给力", s.toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCardFreePayThatCouldNotStartLeavesTheNextPayResultAlone() throws Exception {
		Screen s = as("13900000001", CoinChannelInfoActivity.class).click("cci_elevate_sale").click("elevate_sale_buy");
		// The card-free pay fails at its sign request. A later POS pay, after
		// IndustryTest.installMpos, must still leave the user on ElevateBuyActivity.
		try (AutoCloseable off = failing("get_sign_data")) {
			s.click("elevate_buy_pay_nocard");
		}
		IndustryTest.installMpos();
		assertEquals(ElevateBuyActivity.class, s.click("elevate_buy_pay_pos").activity().getClass());
	}

	@Test
	public void theCoinShopSellsOneGoodsAndTheCartPaysInCoin() throws Exception {
		// Buying goods 0 at once leaves 380.00 coin. Goods 1, raised to two in the cart and
		// settled, brings it to 220.00 and empties the cart.
		Screen s = as("13800000000", MallActivity.class).item("mall_gv", 0).click("tsb_atonce_buy_btn");
		s.type("tsb_pwd_et", "123456").click("treasurebi_affirm_btn");
		assertEquals("380.00", bal("13800000000", "coin"));
		s.item("mall_gv", 1).click("tsb_num_add_iv").click("tsb_add_cart_btn").back().click("mall_shopCar_btn");
		s.item("shop_car_lv", 0).click("shop_car_total_settle").type("sai_pwd_et", "123456").click("sai_buy_btn");
		assertEquals("220.00", bal("13800000000", "coin"));
		assertEquals(0, ((android.widget.ListView) s.view("shop_car_lv")).getCount());
	}
}
