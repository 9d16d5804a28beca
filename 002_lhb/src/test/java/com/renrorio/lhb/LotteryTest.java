package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.renrorio.lhb.ui.TurntableAwardActivity;
import com.renrorio.lhb.ui.TurntableHomeActivity;
import com.renrorio.lhb.utils.ParserLotteryList;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.LotteryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import launcher.AppTestRunner;
import launcher.DeviceSurface;
import launcher.Screen;
import standin.Lhb;
import standin.LhbLottery;
import standin.LhbMoney;
import standin.StandInServer;

/** The turntable lottery: a draw, its prize claimed by mail, the rules, my prizes and the coin check. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotteryTest {
	static final String USER = "13800000000";
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		// A reset gives each test the same starting data, such as the 500 coin balance the first
		// test reads.
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, USER);
		SharedPerferenceUtil.setAdsState(ctx, true);
	}

	private Screen turntable() throws Exception {
		Screen s = Screen.launch().click("alert_home_entertainment").click("entertainment_turntable");
		// a slow network: the screen and its shown views' surfaces come up before the server answers
		new Thread(() -> {
			synchronized (server) {
				LockSupport.parkNanos(4_000_000_000L);
			}
		}).start();
		s.waitFor(3000);
		assertEquals(TurntableHomeActivity.class, s.activity().getClass());
		return s;
	}

	@Test
	public void aDrawChargesTheSpendAndAPrizeIsClaimedByMail() throws Exception {
		Screen s = turntable();
		assertTrue(s.text().contains("宝赑余额：500.0元") && s.text().contains("10个宝赑/次"));
		// Fixing the slot before Start makes the drawn prize, and the message checked next,
		// deterministic.
		LhbLottery.nextSlot = 2;
		s.click("turntable_home_start");
		assertTrue(s.text().contains("恭喜您抽中充电宝"));
		// the slots show through the wheel's background: a third of its middle row or more is slot colours
		Bitmap wheel = ((DeviceSurface.Holder) ((LotteryView) s.view("turntable_home_lottery")).getHolder()).surface;
		// Only the middle row is scanned; for a 300-pixel-wide wheel, more than 100 pixels must
		// match the two colours.
		int slots = 0, y = wheel.getHeight() / 2;
		for (int x = 0; x < wheel.getWidth(); x++) if (wheel.getPixel(x, y) == 0xffeeeeee || wheel.getPixel(x, y) == 0xff9a0e0e) slots++;
		assertTrue("slot pixels: " + slots, slots > wheel.getWidth() / 3);
		// One draw costs 10 coins: 500 − 10 = 490.00.
		assertEquals("490.00", LhbMoney.balance(server, USER, "coin"));
		s.dialog("positive");
		assertEquals(TurntableAwardActivity.class, s.activity().getClass());
		// Reopening the prize from the record list, rather than from the dialog, tests the claim
		// path from there.
		s.back().click("turntable_home_record").click("turntable_record_item_state");
		s.type("turntable_award_name", "张三").type("turntable_award_phone", "13800000000").type("turntable_award_code", "100000")
				.type("turntable_award_address", "北京市朝阳区1号").click("turntable_award_receive");
		assertEquals("领取成功，奖品将邮寄给您", s.toast());
		// The server keeps one entry per prize as "<name> <state>", and here it shows claimed.
		assertEquals(Arrays.asList("充电宝 已领取"), LhbLottery.prizes(server, USER));
		assertEquals("已领取", ((android.widget.TextView) s.view("turntable_record_item_state")).getText().toString());
		s.back().click("offline_right_menu");
		assertTrue(s.text().contains("10个宝赑/次"));
	}

	@Test
	public void withLessCoinThanTheSpendStartOffersWaysToGetCoinAndDrawsNothing() throws Exception {
		// 5 coins is below the 10-coin spend, so Start must offer ways to get coins; the balance
		// stays 5.00 and no prize is recorded.
		LhbLottery.coin(server, USER, "5");
		Screen s = turntable().click("turntable_home_start");
		assertTrue(s.text().contains("宝赑市场购买"));
		assertEquals("5.00", LhbMoney.balance(server, USER, "coin"));
		assertTrue(LhbLottery.prizes(server, USER).isEmpty());
	}

	@Test
	public void aRecordListWithAMalformedItemIsNoList() {
		// The second item's STATE is a string where the first has a number, and that makes parse
		// return null for the whole list instead of a partial one.
		assertNull(new ParserLotteryList().parse("{\"RESULT\":\"0\",\"DATA\":[{\"STATE\":1},{\"STATE\":\"x\"}]}"));
	}
}
