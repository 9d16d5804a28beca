package standin;

import java.util.List;
import java.util.Map;

import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Backend.obj;
import static standin.Lhb.bal;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/** lhb's account endpoints (login, register, SMS codes, passwords, user info, real name, card readers, addresses) and its web pages. */
public final class LhbAccount {
	/** The full-URL pages that lhb's WebViews load (GET, optional ?username=). */
	static final String[] PAGES = { "account_website_url", "baobi_url", "zjcb_url", "heijin_zjcb_url", "bojin_zjcb_url",
			"youze_zjcb_url", "protectionyouzeagreement_url", "url_simu_safty", "fundbuyAgreement_url", "url_time_limit_pact",
			"url_baijin_huodong", "url_baobigongyi", "url_coin_ore", "coin_agent_profit_url", "user_list_url", "agent_list_url",
			"activity_url", "financialExchange_url", "two_three_url", "discountBillRecord_url", "two_pc_url", "url_coin_estock",
			"url_treasurebowl", "url_security" };

	/** The last request of each account endpoint (for tests: the params and sign a screen sent). */
	static final Map<String, Map<String, String>> LAST = new java.util.concurrent.ConcurrentHashMap<>();

	private LhbAccount() {
	}

	public static Map<String, String> lastRequest(String endpoint) {
		return LAST.get(endpoint);
	}

	/** The stored login password and recommender of a user (for tests), or null. */
	public static String[] passwordAndChannel(Lhb b, String phone) {
		User u = b.users.get(phone);
		return u == null ? null : new String[] { u.pwd, u.channel_no };
	}

	static void on(Lhb b, String name, Backend.Endpoint e) {
		b.on(name, p -> {
			LAST.put(name, new java.util.HashMap<>(p));
			return e.call(p);
		});
	}

	static void register(Lhb b) {
		on(b, "login", p -> {
			User u = b.users.get(arg(p, "username"));
			if (u == null || !u.pwd.equals(arg(p, "pwd"))) throw new Refuse("用户名或密码错误");
			return ok("MSG", "登录成功");
		});
		on(b, "get_code", p -> {
			String phone = arg(p, "mobile"), type = arg(p, "sms_type");
			if (phone == null || type == null) throw new Refuse("获取验证码失败");
			if (type.equals("reg") && b.users.containsKey(phone)) throw new Refuse("该手机号已注册");
			if (!type.equals("reg")) b.user(phone);
			b.sendCode(phone, type);
			return ok("MSG", "验证码已发送");
		});
		on(b, "register", p -> {
			String phone = arg(p, "username"), channel = arg(p, "channel_no");
			if (phone == null || arg(p, "pwd") == null) throw new Refuse("注册信息不完整");
			if (b.users.containsKey(phone)) throw new Refuse("该手机号已注册");
			// An 11-digit recommender must be a user; 8-digit 宝民 numbers (e.g. the default 77777777) are taken as given.
			if (channel != null && channel.length() == 11 && !b.users.containsKey(channel)) throw new Refuse("推荐人不存在");
			b.checkCode(phone, "reg", arg(p, "valid_code"));
			User u = new User();
			u.username = phone;
			u.pwd = arg(p, "pwd");
			u.channel_no = channel;
			for (String f : Lhb.BALANCES) bal(u, f);
			b.users.put(phone, u);
			return ok("MSG", "注册成功");
		});
		on(b, "find_pwd", p -> {
			User u = b.user(p);
			b.checkCode(u.username, "getPwd", arg(p, "valid_code"));
			// No new password is sent: the server makes one and texts it (printed like every SMS).
			u.pwd = String.format("%06d", Lhb.RANDOM.nextInt(1_000_000));
			System.out.println("SMS to " + u.username + ": 您的新密码为" + u.pwd);
			return ok("MSG", "新密码已通过短信发送");
		});
		on(b, "change_pwd", p -> {
			User u = b.user(p);
			if (!u.pwd.equals(arg(p, "old_pwd"))) throw new Refuse("原密码错误");
			if (arg(p, "new_pwd") == null) throw new Refuse("新密码不能为空");
			u.pwd = arg(p, "new_pwd");
			return ok("MSG", "修改密码成功");
		});
		on(b, "user_info", p -> userInfo(b, b.user(p)));
		on(b, "user_add_info", p -> {
			User u = b.user(p);
			if (u.check_card.equals("1") || u.check_card.equals("2")) throw new Refuse("实名认证" + checkText(u.check_card) + "，不能修改");
			if (arg(p, "truename") == null || arg(p, "card_type") == null || arg(p, "card_no") == null) throw new Refuse("信息不完整");
			u.truename = arg(p, "truename");
			u.card_type = arg(p, "card_type");
			u.card_no = arg(p, "card_no");
			u.check_card = "0";
			return ok("MSG", "信息提交成功，请上传证件照片");
		});
		// Query: file_flag, file_type, username; the body (a multipart image) arrives as its length in "@multipart".
		on(b, "upload_file", p -> {
			User u = b.user(p);
			if (u.truename == null) throw new Refuse("请先完善注册信息");
			if (u.check_card.equals("2")) throw new Refuse("已实名认证");
			if (arg(p, "@multipart") == null || arg(p, "@multipart").equals("0")) throw new Refuse("上传失败");
			// Review by staff is not modelled: the check stays 审核中 until something sets check_card.
			u.check_card = "1";
			return ok("MSG", "上传成功");
		});
		on(b, "bind_mpos", p -> {
			User u = b.user(p);
			String vpos = arg(p, "vpos");
			if (vpos == null) throw new Refuse("请输入刷卡器编号");
			if (u.bind_vpos.contains(vpos)) throw new Refuse("该刷卡器已绑定");
			for (User o : b.users.values()) if (o.bind_vpos.contains(vpos)) throw new Refuse("该刷卡器已被其他用户绑定");
			u.bind_vpos.add(vpos);
			return ok("MSG", "绑定成功");
		});
		on(b, "list_address", p -> ok("DATA", b.user(p).addresses));
		on(b, "add_address", p -> {
			User u = b.user(p);
			String name = arg(p, "truename"), mobile = arg(p, "mobile"), zip = arg(p, "zip"), address = arg(p, "address");
			if (name == null || mobile == null || zip == null || address == null) throw new Refuse("地址信息不完整");
			u.addresses.add(0, obj("RECORD_ID", b.newId(), "TRUENAME", name, "MOBILE", mobile, "ZIP", zip, "ADDRESS", address,
					"ATIME", Lhb.now()));
			return ok("MSG", "添加地址成功");
		});
		on(b, "del_address", p -> {
			List<Map<String, Object>> list = b.user(p).addresses;
			if (!list.removeIf(a -> a.get("RECORD_ID").equals(arg(p, "record_id")))) throw new Refuse("地址不存在");
			return ok("MSG", "删除成功");
		});
		for (String page : PAGES) on(b, page, p -> page(page, arg(p, "username"), LhbCoin.pageRows(b, page, arg(p, "username"))));
	}

	static String checkText(String check) {
		switch (check) {
		case "1":
			return "审核中";
		case "2":
			return "已认证";
		case "-1":
			return "驳回";
		default:
			return "未认证";
		}
	}

	/** Every field getUserInfo reads; empty ones are left out. */
	static Map<String, Object> userInfo(Lhb b, User u) {
		User rec = u.channel_no == null ? null : b.users.get(u.channel_no);
		return ok("USERNAME", u.username, "CHANNEL_NO", u.channel_no, "AMOUNT_USE", money(bal(u, "amount_use")),
				"AMOUNT_NOT", money(bal(u, "amount_not")), "AMOUNT_GOLD", money(bal(u, "amount_gold")),
				"AMOUNT_SILVER", money(bal(u, "amount_silver")), "AMOUNT_FREEZE", money(bal(u, "amount_freeze")),
				"BUY_COIN", money(bal(u, "buy_coin")), "AMOUNT_YOUZE", money(bal(u, "amount_youze")), "COIN", money(bal(u, "coin")),
				"TRUENAME", u.truename, "CARD_TYPE", u.card_type, "CARD_NO", u.card_no, "CHECK_CARD", u.check_card,
				"CHECK_CARD_TEXT", checkText(u.check_card), "AGENT_TYPE", String.valueOf(u.agent_type),
				"BIND_VPOS", u.bind_vpos.isEmpty() ? null : String.join("^", u.bind_vpos),
				// The coin channel (宝民) the user came by: the recommender when a 宝民, or an 8-digit 宝民 number as given.
				"CHANNEL_COIN_CHANNEL_NO", rec == null || rec.agent_type != 0 ? u.channel_no : null, "CHANNEL_IS_SALE", String.valueOf(rec == null ? 0 : rec.is_sale));
	}

	/** A page: its name, the user and the rows it lists (none listed when null). */
	static String page(String name, String username, List<String> rows) {
		String user = username == null ? "" : "<p>用户：" + esc(username) + "</p>";
		String list = rows == null ? "" : rows.isEmpty() ? "<p>暂无</p>"
				: rows.stream().map(r -> "<li>" + esc(r) + "</li>").collect(java.util.stream.Collectors.joining("", "<ul>", "</ul>"));
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1>"
				+ user + list + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}
}
