/*
 * Robolectric UI tests that drive the account screens through Screen, typing into and clicking
 * views by resource id name, against a backend that is reset before every test. Login is either
 * done on screen or faked by writing the login flag and account into SharedPerferenceUtil. Each
 * test then checks the toast shown and the records the backend holds, read back through
 * LhbAccount. Some steps need codes or passwords that only the backend knows, so tests fetch them
 * from it partway through the flow.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.ui.AddressManageActivity;
import com.renrorio.lhb.ui.MainActivity;
import com.renrorio.lhb.ui.ShowWebsiteActivity;
import com.renrorio.lhb.utils.IDCardValidate;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbAccount;
import standin.StandInServer;

/** Log in, register, passwords, the account tab, profile and real name, card readers, addresses. */
@RunWith(AppTestRunner.class)
public class AccountTest {
	/**
	 * SEED already exists after a reset and logs in with 123456; NEW stays unregistered until a
	 * test creates it.
	 */
	private static final String SEED = "13800000000", NEW = "13912345678";
	private Lhb server;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		// Resetting restores the seeded accounts and balances, so the tests do not depend on each
		// other's order.
		server.reset();
		SharedPerferenceUtil.setAdsState(ctx, true);
	}

	/**
	 * Skips the login screen by writing the stored login flag and phone directly, then opens the
	 * account tab.
	 */
	private Screen loggedIn(String phone) throws Exception {
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, phone);
		return Screen.launch().click("main_account");
	}

	private Screen login(Screen s, String phone, String pwd) throws Exception {
		return s.type("login_account", phone).type("login_password", pwd).click("login_login_btn");
	}

	@Test
	public void voiceRegisterSendsACodeCreatesTheUserAndSignsByTheRule() throws Exception {
		Screen s = Screen.launch().click("main_account").click("yz_register_tv").type("register_account", NEW).click("register_get_code");
		// server.smsCode returns the code the backend issued for the get-code click just above, so
		// that click must come first.
		s.type("register_password", "654321").type("register_repassword", "654321").type("register_code_num", server.smsCode(NEW))
				.click("register_agree").click("register_btn");
		assertEquals("注册成功", s.toast());
		assertEquals("654321", LhbAccount.passwordAndChannel(server, NEW)[0]);
		// No referrer was typed, yet the stored channel must be 77777777.
		assertEquals("77777777", LhbAccount.passwordAndChannel(server, NEW)[1]);
		// Rebuilds the signature the app must send: drop sign, sort the rest by key through the
		// TreeMap, join them as key=value pairs with &, and MD5 the result. For example, {pwd=1,
		// mobile=2} becomes mobile=2&pwd=1.
		Map<String, String> p = new TreeMap<>(LhbAccount.lastRequest("register"));
		String sign = p.remove("sign"), text = "";
		for (Map.Entry<String, String> e : p.entrySet()) text += (text.isEmpty() ? "" : "&") + e.getKey() + "=" + e.getValue();
		assertEquals(MyHttpUtil.getMD5(text), sign);
		login(s, NEW, "654321");
		assertTrue(s.text().contains(NEW) && s.text().contains("实名认证（未认证）"));
	}

	@Test
	public void loginFromTheFinanceTabChecksThePasswordAndOpensTheTab() throws Exception {
		Screen s = login(Screen.launch().click("main_finance"), SEED, "111111");
		assertEquals("用户名或密码错误", s.toast());
		// After a failed try, the right password succeeds and returns to MainActivity with the
		// finance tab, where the flow started, still checked.
		login(s, SEED, "123456");
		assertEquals(MainActivity.class, s.activity().getClass());
		assertTrue(((android.widget.RadioButton) s.view("main_finance")).isChecked());
	}

	@Test
	public void recoveredPasswordLogsInAndCanBeChanged() throws Exception {
		Screen s = Screen.launch().click("main_account").click("login_find_password").type("find_phone_et", SEED).click("find_get_code");
		s.type("find_code_et", server.smsCode(SEED)).click("find_btn");
		// Recovery replaces the password with one only the backend knows, so the test reads it
		// back, and the old 123456 must then fail.
		String recovered = LhbAccount.passwordAndChannel(server, SEED)[0];
		assertEquals("找回密码成功", s.toast());
		assertEquals("用户名或密码错误", login(s, SEED, "123456").toast());
		login(s, SEED, recovered).click("account_alter_password").type("old_pwd_et", recovered).type("new_pwd_et", "222333")
				.type("affrim_new_pwd_et", "222333").click("affrim_btn");
		assertEquals("修改密码成功", s.toast());
		assertEquals("222333", LhbAccount.passwordAndChannel(server, SEED)[0]);
	}

	@Test
	public void accountTabShowsTheUserAndOpensItsPages() throws Exception {
		Screen s = loggedIn(SEED);
		assertTrue(s.text().contains("张三") && s.text().contains("10000.00"));
		assertTrue(s.click("account_complete_info").text().contains("110101********1233"));
		assertTrue(s.back().click("account_about_us").text().contains("1.0"));
		assertTrue(s.back().click("account_help").text().contains("如何提现"));
		assertTrue(s.back().click("account_concern").text().contains("关注联汇宝"));
		assertEquals("已是最新版本", s.back().click("account_update").toast());
		s.click("account_website");
		String url = shadowOf((WebView) s.view("show_website_wv")).getLastLoadedUrl();
		assertEquals(ctx.getString(R.string.account_website_url), url);
		assertEquals(ShowWebsiteActivity.class, s.activity().getClass());
		// Opens a real HTTP connection to the site URL, so this test needs that address to answer
		// 200.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void newUserCompletesTheProfileAndUploadsTheIdPhoto() throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("mobile", NEW);
		p.put("sms_type", "reg");
		// Registers NEW by direct posts instead of through the UI; the same map is reused, so the
		// register request also carries mobile and sms_type.
		MyHttpUtil.doPost(ctx.getString(R.string.ip) + "get_code", p);
		p.put("username", NEW);
		p.put("pwd", "654321");
		p.put("valid_code", server.smsCode(NEW));
		MyHttpUtil.doPost(ctx.getString(R.string.ip) + "register", p);
		Screen s = loggedIn(NEW).click("account_certification").type("complete_register_info_truename", "李四");
		// The first number fails the check-digit test and blocks submission; the second passes.
		assertEquals("身份证无效，不是合法的身份证号码",
				s.type("complete_register_info_cardnum", "110101199003071234").click("complete_register_info_btn").toast());
		s.type("complete_register_info_cardnum", "11010519491231002X").click("complete_register_info_btn");
		s.click("real_name_authentication_add").click("btn_take_photo").click("real_name_authentication_upload");
		assertEquals("上传成功", s.toast());
		assertTrue(s.click("account_refresh").text().contains("李四") && s.text().contains("实名认证（审核中）"));
	}

	@Test
	public void bindsACardReaderOnce() throws Exception {
		Screen s = loggedIn(SEED).click("binding_rl").type("mpos_et", "N900123456").click("affirm_binding_btn");
		assertEquals("绑定成功", s.toast());
		assertTrue(s.click("binding_rl").text().contains("1.N900123456"));
		assertEquals("该刷卡器已绑定", s.type("mpos_et", "N900123456").click("affirm_binding_btn").toast());
	}

	@Test
	public void addedAddressIsListedAndChosen() throws Exception {
		SharedPerferenceUtil.setAccount(ctx, SEED);
		// from=1 opens the list as a picker, so tapping an entry hands it back in the result
		// intent.
		Screen s = Screen.start(new Intent(ctx, AddressManageActivity.class).putExtra("from", 1)).click("address_add");
		s.type("consignee_name_et", "王五").type("consignee_phone_et", "13700000000").type("code_et", "200000");
		assertEquals("请输入邮寄地址", s.click("write_next").toast());
		s.type("address_et", "上海市黄浦区南京东路1号").click("write_next");
		assertEquals("添加地址成功", s.toast());
		// The list activity is kept here because its result intent is read after the tap.
		android.app.Activity list = s.activity();
		s.item("address_lv", 0);
		AddressInfo a = (AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("address");
		assertEquals("王五", a.getName());
		assertEquals("上海市黄浦区南京东路1号", a.getAddress());
	}

	@Test
	public void phoneAndPasswordChecks() throws Exception {
		Screen s = Screen.launch().click("main_account");
		// Each check only shows once the earlier ones pass: a phone starting with 128 is rejected
		// first, then a five-digit password, then mismatched passwords, then an 11-digit referrer
		// that is not accepted as a phone, and finally the unticked agreement once the referrer is
		// cleared.
		assertEquals("手机号码输入有误", login(s, "12812345678", "123456").toast());
		assertEquals("密码格式不正确，请输入6位数字", login(s, SEED, "12345").toast());
		s.click("login_register_btn").type("register_account", NEW).type("register_password", "654321").type("register_code_num", "1");
		assertEquals("两次输入密码不一致", s.type("register_repassword", "654320").click("register_btn").toast());
		s.type("register_repassword", "654321").type("register_channel_num", "23456789012");
		assertEquals("推荐人输入有误，推荐人为手机号，请重新输入", s.click("register_btn").toast());
		assertEquals("请同意《联汇宝服务协议》", s.type("register_channel_num", "").click("register_btn").toast());
	}

	@Test
	public void idCardValidation() throws Exception {
		// A lower-case x check digit and a 15-digit old-style number are both valid. The others
		// fail, in order, on the check digit, a birth date of 19490230 that does not exist, an
		// unknown area code, and a length of 16 digits.
		assertEquals("", IDCardValidate.validate("11010519491231002x"));
		assertEquals("", IDCardValidate.validate("110105491231002"));
		assertEquals("身份证无效，不是合法的身份证号码", IDCardValidate.validate("110105194912310021"));
		assertEquals("身份证生日无效", IDCardValidate.validate("110105194902300026"));
		assertEquals("身份证地区编码错误", IDCardValidate.validate("990105194912310025"));
		assertEquals("身份证号码长度应该为15位或18位", IDCardValidate.validate("1101051949123100"));
	}
}
