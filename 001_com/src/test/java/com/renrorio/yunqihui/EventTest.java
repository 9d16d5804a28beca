/*
 * Drives the app's home-menu features through Robolectric and checks two things: what the screen
 * shows, and what the local server recorded. The features are sharing from an item's details,
 * event sign-in and the shake game. Each test starts from a reset "yqh" backend and walks the UI
 * with the Screen helper. Where the screen alone can't prove an effect, the test posts straight to
 * the same server with post() and inspects the raw reply.
 */
package com.renrorio.yunqihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.renrorio.yunqihui.utils.ApplicationUtils;
import com.renrorio.yunqihui.utils.HttpUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Map;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.StandInServer;
import standin.Yqh;

/** Share from the details, the event sign-in and the shake game, from the home menu. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Clearing the backend before every test keeps a ticket registered or shakes counted in
		// one test from changing the replies another test expects.
		StandInServer.ensureRunning();
		((Yqh) StandInServer.backend("yqh")).reset();
		ApplicationUtils.getInstance().isFirstUse(ctx);
	}

	/**
	 * Posts the form fields to the endpoint x under /yqh/ on the local server and returns the
	 * reply body, which the tests check only with contains().
	 */
	private static String post(String x, Map<String, String> p) {
		return new HttpUtil().doPost("http://127.0.0.1:" + StandInServer.PORT + "/yqh/" + x, p);
	}

	/**
	 * Opens the home screen, waits for it, opens the more menu and taps the given entry.
	 */
	private Screen menu(String entry) throws Exception {
		return Screen.launch().waitFor(2500).click("homemore_ivid").click(entry);
	}

	@Test
	public void shareFromDetailsReportsTheShare() throws Exception {
		Screen s = Screen.launch().waitFor(2500).item("home_gridviewid", 0).item("apklist_lvid", 0).click("share_btn");
		assertTrue(s.show(null).contains("[llay_wx_id]"));
		assertTrue(s.click("llay_wx_id").show(null).contains("toast: 分享成功"));
	}

	@Test
	public void signInChecksEmptyFieldsThenRegistersTheTicketOnce() throws Exception {
		Screen s = menu("sign_rlayid");
		// With every field empty, the sign-in tap must stop at the empty-name check.
		assertTrue(s.click("sign_tvid").show(null).contains("toast: 姓名不可为空"));
		s.type("inputno_etid", "1234").type("inputname_etid", "张三").type("inputphone_etid", "13800000000");
		assertTrue(s.click("sign_tvid").show(null).contains("toast: 签到成功！"));
		// A second registration of ticket 1234 with other details must reply with "2" in the body,
		// which confirms that the UI sign-in already took the ticket.
		assertTrue(post("register", Map.of("no", "1234", "name", "李四", "tel", "13900000000")).contains("\"2\""));
	}

	@Test
	public void shakeRegistersThePhoneAndReportsTheShakes() throws Exception {
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the screen opens, so the shake screen can find a
		// sensor to listen to.
		shadowOf(sm).addSensor(acc);
		Screen s = menu("shake_rlayid").type("inputphone_etid", "13800000000").dialog("positive");
		// The typed phone keeps its first three and last four digits, so 13800000000 shows as
		// 138****0000.
		assertEquals("手机号:138****0000", ((TextView) s.view("tel_tvid")).getText().toString());
		// Three events with 15 on x and gravity on z; the count query below expects exactly 3.
		for (int i = 0; i < 3; i++) shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 15, 0, 9.8f }).build());
		s.waitFor(2500);
		Thread.sleep(2500);
		// Waits both through the helper and in wall-clock time before reading this phone's count,
		// so the three shakes are reported first.
		assertTrue(post("getcount", Map.of("tel", "13800000000", "count", "0")).contains("\"3\""));
		s.back();
	}

	@Test
	public void shakesAreStillReportedAfterTheScreenIsPausedAndResumed() throws Exception {
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		Screen s = menu("shake_rlayid").type("inputphone_etid", "13800000000").dialog("positive");
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		Activity a = s.activity();
		// Pauses and resumes the same activity, then sends shakes, to check that the listener
		// works again after resume.
		in.callActivityOnPause(a);
		s.waitFor(1500);
		in.callActivityOnResume(a);
		for (int i = 0; i < 3; i++) shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 15, 0, 9.8f }).build());
		s.waitFor(2500);
		Thread.sleep(2500);
		assertTrue(post("getcount", Map.of("tel", "13800000000", "count", "0")).contains("\"3\""));
		s.back();
	}
}
