package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonElement;

/**
 * Stand-in backend of lhb (/lhb/). Answers in lhb's flat envelope {"RESULT":"0","MSG":..., fields..., "DATA":[...]}.
 * Endpoints are named by lhb's URL strings (ip + name).
 *
 * State (seeded by load() from standin/lhb.json, see {@link User}):
 * - users: phone -> User. Balances live in User.bal by field name (the lower case of the JSON key: amount_use, amount_not,
 *   amount_freeze, amount_youze, coin, coin_freeze, buy_coin; product areas add their own, e.g. amount_gold), read with bal().
 * - User.records: newest first, rows in the [TRADE] shape plus "kind" (charge, withdraw, amount_use, coin, ...) and "field" (the
 *   balance moved; LhbMoney's record lists pick rows by it); write with record().
 * - orders: id -> Order, ids from newId(); sms: phone -> the last code sent (get_code), checked by checkCode().
 * Product areas live in their own classes with static void register(Lhb b), called from the constructor, and add endpoints
 * with on(name, endpoint); their seed data is standin/lhb-<area>.json (data(area)), their state in
 * areas (cleared by load()) and per user in list(u, name). Helpers throw Refuse(msg), which on() turns into {"RESULT":"1","MSG":msg}:
 * user(p) (p "username"), checkPayPwd(u, p) (pay_pwd equals the login pwd), debit(u, field, amount) ("余额不足").
 */
public class Lhb extends Backend {
	/** One user; the seed's users[] rows have these field names. */
	static final class User {
		String username, pwd, truename, card_type, card_no, check_card = "0", channel_no;
		/** 0 = not a 宝民. is_sale: 1 = a sales centre (read by the recommended users' CHANNEL_IS_SALE). */
		int agent_type, is_sale;
		Map<String, BigDecimal> bal = new LinkedHashMap<>();
		List<String> bind_vpos = new ArrayList<>();
		/** Rows as [ADDR], [getCards] and [TRADE] (+ "kind") send them, newest first. */
		List<Map<String, Object>> addresses = new ArrayList<>(), cards = new ArrayList<>(), records = new ArrayList<>();
		/** A product area's own rows for this user (buy records, holdings...), by a name the area picks; see list(). */
		Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>();
	}

	static final class Order {
		String id, user, kind, desc;
		BigDecimal amount, fee = BigDecimal.ZERO;
		boolean paid;
		/** What paying it does, per kind (for the area that made it). */
		Map<String, Object> payload = new LinkedHashMap<>();
	}

	/** A refused request: on() answers it with RESULT 1 and this MSG. */
	static final class Refuse extends RuntimeException {
		Refuse(String msg) {
			super(msg, null, false, false);
		}
	}

	static final class Sms {
		String code, type;
		long time;
	}

	static final String[] BALANCES = { "amount_use", "amount_not", "amount_freeze", "amount_youze", "coin", "coin_freeze", "buy_coin" };
	/** How long an SMS code stays valid (not visible from the client, which only counts 120 s before it may ask again). */
	static final long CODE_MILLIS = 10 * 60_000L;
	static final Random RANDOM = new Random();
	/** The newest app version that get_version announces (setting: -Dstandin.lhb.version, else the seed's). */
	public String version;
	Map<String, User> users;
	Map<String, Order> orders;
	Map<String, Sms> sms;
	/** A product area's own state (catalogues, offers ...), by a name the area picks; cleared by load(). */
	Map<String, Object> areas;
	int seq;

	Lhb() {
		super("lhb");
		on("get_version", p -> ok("VERSION", version, "URL", url("files/lhb.apk")));
		LhbAccount.register(this);
		LhbFinance.register(this);
		LhbCoin.register(this);
		LhbBaijin.register(this);
		LhbBojin.register(this);
		LhbMoney.register(this);
		LhbMall.register(this);
		LhbYouze.register(this);
		LhbSimu.register(this);
		LhbOffline.register(this);
		LhbIndustry.register(this);
		LhbLottery.register(this);
	}

	@Override
	protected void load() {
		version = System.getProperty("standin.lhb.version", seed.get("version").getAsString());
		users = new LinkedHashMap<>();
		orders = new LinkedHashMap<>();
		sms = new LinkedHashMap<>();
		areas = new LinkedHashMap<>();
		seq = 0;
		if (seed.has("users")) for (JsonElement e : seed.getAsJsonArray("users")) {
			User u = GSON.fromJson(e, User.class);
			for (String f : BALANCES) bal(u, f);
			for (Map<String, Object> row : u.addresses) row.putIfAbsent("RECORD_ID", newId());
			for (Map<String, Object> row : u.cards) row.putIfAbsent("RECORD_ID", newId());
			users.put(u.username, u);
		}
		// The product areas' seeds (holdings, opened accounts, funds) are in place from the start, as finance_home reads them.
		LhbFinance.seed(this);
		LhbBaijin.cat(this, "platinum");
		LhbYouze.state(this);
		LhbSimu.state(this);
	}

	@Override
	protected byte[] file(String name) {
		if (name.startsWith("mall_") && name.endsWith(".png")) return LhbMall.picture(name);
		if (name.startsWith("offline_qr_") && name.endsWith(".png")) return LhbOffline.qrPng(name.substring(11, name.length() - 4));
		if (name.startsWith("offline_") && name.endsWith(".png")) return Png.solid(160, 160, 0x3366CC);
		return name.endsWith(".apk") ? archive(name, "stand-in package " + name) : null;
	}

	/** Adds an endpoint whose Refuse answers RESULT 1 with its message. */
	void on(String name, Endpoint e) {
		endpoints.put(name, p -> {
			try {
				return e.call(p);
			} catch (Refuse r) {
				return fail(r.getMessage());
			}
		});
	}

	/** The user that p's "username" names. */
	User user(Map<String, String> p) {
		return user(arg(p, "username"));
	}

	User user(String phone) {
		User u = phone == null ? null : users.get(phone);
		if (u == null) throw new Refuse("用户不存在");
		return u;
	}

	/** The pay password is the login password (no endpoint sets another one). */
	static void checkPayPwd(User u, Map<String, String> p) {
		if (!u.pwd.equals(arg(p, "pay_pwd"))) throw new Refuse("支付密码错误");
	}

	/** The user's rows of one area list, newest first. */
	static List<Map<String, Object>> list(User u, String name) {
		return u.lists.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** An area's seed data: standin/lhb-<area>.json (or an empty object). */
	static com.google.gson.JsonObject data(String area) {
		try (java.io.InputStream in = Lhb.class.getResourceAsStream("lhb-" + area + ".json")) {
			return in == null ? new com.google.gson.JsonObject()
					: com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static BigDecimal bal(User u, String field) {
		return u.bal.computeIfAbsent(field, f -> BigDecimal.ZERO.setScale(2));
	}

	static void debit(User u, String field, BigDecimal amount) {
		if (bal(u, field).compareTo(amount) < 0) throw new Refuse("余额不足");
		u.bal.put(field, bal(u, field).subtract(amount));
	}

	static void credit(User u, String field, BigDecimal amount) {
		u.bal.put(field, bal(u, field).add(amount));
	}

	/** An amount as the client shows and parses it: "1000.00". */
	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A request amount; Refuse unless it is a positive number. */
	static BigDecimal amount(Map<String, String> p, String key) {
		try {
			BigDecimal v = new BigDecimal(arg(p, key));
			if (v.signum() > 0) return v;
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Refuse("金额不正确");
	}

	/**
	 * Writes a record (newest first) after the balance change: AMOUNT/AMOUNT_END, or COIN/COIN_END for the coin fields;
	 * amount is signed (negative = out).
	 */
	static Map<String, Object> record(User u, String kind, String name, BigDecimal amount, String field, String remark) {
		boolean coin = field.startsWith("coin");
		Map<String, Object> r = obj("kind", kind, "NAME", name, "TIME", now(), coin ? "COIN" : "AMOUNT", money(amount),
				"STATE", "成功", "REMARK", remark, coin ? "COIN_END" : "AMOUNT_END", money(bal(u, field)), "field", field);
		u.records.add(0, r);
		return r;
	}

	Order order(User u, String kind, BigDecimal amount, String desc) {
		Order o = new Order();
		o.id = newId();
		o.user = u.username;
		o.kind = kind;
		o.amount = amount;
		o.desc = desc;
		orders.put(o.id, o);
		return o;
	}

	/** A new id (orders, record ids): time of day plus a counter. */
	String newId() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The SMS gateway: a random 6-digit code for the phone, printed on the console (where a user reads the text). */
	String sendCode(String phone, String type) {
		Sms s = new Sms();
		s.code = String.format("%06d", RANDOM.nextInt(1_000_000));
		s.type = type;
		s.time = System.currentTimeMillis();
		sms.put(phone, s);
		System.out.println("SMS to " + phone + ": " + s.code);
		return s.code;
	}

	/** The last code sent to the phone (for tests), or null. */
	public synchronized String smsCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code;
	}

	/** Refuse unless code is the last one sent to phone for type and not expired; a right code is used up. */
	void checkCode(String phone, String type, String code) {
		Sms s = sms.get(phone);
		if (s == null || !s.type.equals(type) || !s.code.equals(code)) throw new Refuse("验证码错误");
		if (System.currentTimeMillis() - s.time > CODE_MILLIS) throw new Refuse("验证码已过期，请重新获取");
		sms.remove(phone);
	}

	static String url(String path) {
		return "http://127.0.0.1:" + StandInServer.PORT + "/lhb/" + path;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("RESULT", "0", "MSG", "操作成功");
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> fail(String msg) {
		return obj("RESULT", "1", "MSG", msg);
	}

	/** A small zip archive standing in for a downloadable package. */
	static byte[] archive(String name, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write((text + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
