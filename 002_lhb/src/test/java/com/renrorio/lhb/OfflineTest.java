/*
 * Drives the app's offline-pay screens against the lhb backend of StandInServer, which setUp
 * resets so each test sees the same seeded accounts, then logs in as USER through the shared
 * preferences. Each test launches the app and walks the screens through Screen by view id. It then
 * checks what the screens show and the balances or orders the backend holds afterwards. The
 * receipts test also fetches the merchant's QR picture from the URL in the list item and decodes
 * it with ZXing to compare it with the expected code text.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.renrorio.lhb.model.OfflineMerchantInfo;
import com.renrorio.lhb.ui.OffLinePayActivity;
import com.renrorio.lhb.ui.OffLineReceiveRecordActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbMoney;
import standin.LhbOffline;
import standin.StandInServer;

/** Offline pay: scanning a merchant's QR code and paying it; the merchant's QR codes and receipts. */
@RunWith(AppTestRunner.class)
public class OfflineTest {
	static final String USER = "13800000000";
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		// The server is shared across tests, so it is started once if needed and its lhb state
		// reset before each test; without the reset, a payment in one test would shift the
		// balances the next test expects.
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		Context ctx = RuntimeEnvironment.getApplication();
		// Logged in, with setAdsState(true) letting launch skip the first-run guide that StartTest
		// checks, so every test starts on the home tab.
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, USER);
		SharedPerferenceUtil.setAdsState(ctx, true);
	}

	@Test
	public void scanAMerchantCodeAndPayFromTheBalanceAtItsDiscount() throws Exception {
		// The scanned text is merchant 10001's code, which opens the pay page for that merchant
		// with its discount.
		Screen s = Screen.launch().click("alert_home_pay").camera(LhbOffline.qrText("10001"));
		assertEquals(OffLinePayActivity.class, s.activity().getClass());
		assertTrue(s.text().contains("向李四便利店付钱") && s.text().contains("可用支付(9.5折)"));
		// Paying from balance, 100 at the 9.5 discount is 100 × 0.95 = 95.0, shown next to the
		// full balance of 10000.00.
		s.type("offline_pay_amount", "100").click("offline_pay_avilable");
		assertTrue(s.text().contains("付款金额：95.0元") && s.text().contains("可用余额：10000.00元"));
		s.type("offline_paymoney_password", "123456").click("offline_paymoney_pay");
		assertEquals("支付成功", s.toast());
		// The buyer's 10000.00 drops by the discounted 95 to 9905.00, and the same payment shows
		// on the merchant's account.
		assertEquals("9905.00", LhbMoney.balance(server, USER, "amount_use"));
		assertEquals("8095.00", LhbMoney.balance(server, "13900000001", "amount_use"));
	}

	@Test
	public void aCodeWithoutAMerchantNumberIsRefusedBeforeAnyOrder() throws Exception {
		// A scanned URL with no merchant number still reaches the amount page; the refusal comes
		// on pressing pay, and lastOrder staying null proves no order was sent.
		Screen s = Screen.launch().click("alert_home_pay").camera("http://127.0.0.1/somewhere");
		s.type("offline_pay_amount", "100").click("offline_pay_coin");
		assertEquals("请扫描正确的二维码", s.toast());
		assertEquals(null, LhbMoney.lastOrder(server));
	}

	@Test
	public void payingWithCoinNeedsTheCoinForTheDiscountedAmount() throws Exception {
		Screen s = Screen.launch().click("alert_home_pay").camera(LhbOffline.qrText("10001"));
		// 600 on coin becomes 540.0, more than the 500.00 coin held, so the pay is refused and the
		// coin is left untouched.
		s.type("offline_pay_amount", "600").click("offline_pay_coin");
		assertTrue(s.text().contains("付款金额：540.0元") && s.text().contains("宝赟余额：500.00元"));
		s.type("offline_paymoney_password", "123456").click("offline_paymoney_pay");
		assertEquals("余额不足", s.toast());
		assertEquals("500.00", LhbMoney.balance(server, USER, "coin"));
	}

	@Test
	public void receiptsShowTheQrCodesAndTheRecordsOfADateRange() throws Exception {
		Screen s = Screen.launch().click("alert_home_receive");
		assertTrue(s.text().contains("张三水果店"));
		// The first merchant row's info object carries the URL of its QR picture; its pixels go
		// through HybridBinarizer into QRCodeReader, so the picture must really encode merchant
		// 10002's code text.
		String pic = ((OfflineMerchantInfo) ((ListView) s.view("offline_receive_lv")).getAdapter().getItem(0)).getUrl();
		BufferedImage img = ImageIO.read(new URL(pic));
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)));
		assertEquals(LhbOffline.qrText("10002"), new QRCodeReader().decode(qr).getText());
		s.click("offline_receive_record");
		assertEquals(OffLineReceiveRecordActivity.class, s.activity().getClass());
		assertTrue(s.text().contains("￥48.00") && s.text().contains("￥92.00"));
		// Dates are relative to today, so the window from 50 to 20 days back keeps the 30.00
		// receipt and drops the 48.00 one on whatever day the test runs.
		s.click("offline_right_menu").type("offline_choice_begin_time", LocalDate.now().minusDays(50).toString())
				.type("offline_choice_end_time", LocalDate.now().minusDays(20).toString()).click("offline_choice_affirm");
		assertTrue(s.text().contains("￥30.00") && !s.text().contains("￥48.00"));
	}
}
