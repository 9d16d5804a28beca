package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.renrorio.lhb.ui.TurntableAwardActivity;
import com.renrorio.lhb.ui.TurntableHomeActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.LotteryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbLottery;
import standin.LhbMoney;
import standin.StandInServer;

/** The turntable lottery: a draw, its prize claimed by mail, the rules, my prizes and the coin check. */
@RunWith(AppTestRunner.class)
public class LotteryTest {
	static final String USER = "13800000000";
	private Lhb server;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, USER);
		SharedPerferenceUtil.setAdsState(ctx, true);
	}

	private Screen turntable() throws Exception {
		Screen s = Screen.launch().click("alert_home_entertainment").click("entertainment_turntable").waitFor(3000);
		assertEquals(TurntableHomeActivity.class, s.activity().getClass());
		return s;
	}

	/** Presses start with the wheel's surface on screen, until the wheel stops and its dialog shows. */
	private Screen spin(Screen s) throws Exception {
		LotteryView wheel = (LotteryView) s.view("turntable_home_lottery");
		Bitmap screen = Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888);
		SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(p, m, a) -> m.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		ReflectionHelpers.setField(wheel, "holder", surface);
		wheel.surfaceCreated(surface);
		wheel.surfaceChanged(surface, 0, 720, 900);
		s.view("turntable_home_start").performClick();
		for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		wheel.surfaceDestroyed(surface);
		return s.settle();
	}

	@Test
	public void aDrawChargesTheSpendAndAPrizeIsClaimedByMail() throws Exception {
		Screen s = turntable();
		assertTrue(s.text().contains("宝赑余额：500.0元") && s.text().contains("10个宝赑/次"));
		LhbLottery.nextSlot = 2;
		spin(s);
		assertTrue(s.text().contains("恭喜您抽中充电宝"));
		assertEquals("490.00", LhbMoney.balance(server, USER, "coin"));
		s.dialog("positive");
		assertEquals(TurntableAwardActivity.class, s.activity().getClass());
		s.back().click("turntable_home_record").click("turntable_record_item_state");
		s.type("turntable_award_name", "张三").type("turntable_award_phone", "13800000000").type("turntable_award_code", "100000")
				.type("turntable_award_address", "北京市朝阳区1号").click("turntable_award_receive");
		assertEquals("领取成功，奖品将邮寄给您", s.toast());
		assertEquals(Arrays.asList("充电宝 已领取"), LhbLottery.prizes(server, USER));
		assertEquals("已领取", ((android.widget.TextView) s.view("turntable_record_item_state")).getText().toString());
		s.back().click("offline_right_menu");
		assertTrue(s.text().contains("10个宝赑/次"));
	}

	@Test
	public void withLessCoinThanTheSpendStartOffersWaysToGetCoinAndDrawsNothing() throws Exception {
		LhbLottery.coin(server, USER, "5");
		Screen s = turntable().click("turntable_home_start");
		assertTrue(s.text().contains("宝赑市场购买"));
		assertEquals("5.00", LhbMoney.balance(server, USER, "coin"));
		assertTrue(LhbLottery.prizes(server, USER).isEmpty());
	}
}
