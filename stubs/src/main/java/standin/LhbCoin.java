package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Lhb.Order;
import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Lhb.bal;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's coin (宝赑) channel: the 宝民 agents (become, activate another, renew, multiples, elevate) and the coin orders' payments.
 * Seed: standin/lhb-coin.json (prices, agents; their users are in lhb.json). State: areas "coin" (agents by phone).
 */
public final class LhbCoin {
	/** A 宝民: channel number, dates of validity, multiples. */
	static final class Agent {
		String channel, recommender, seller;
		LocalDate bdate, edate;
		int multiple;
	}

	private LhbCoin() {
	}

	/** A user's balance field as the client shows it (for tests). */
	public static String balance(Lhb b, String phone, String field) {
		synchronized (b) {
			return money(bal(b.user(phone), field));
		}
	}

	/** The agent's expiry date and multiple, "2027-12-14 x3", or null (for tests). */
	public static String agent(Lhb b, String phone) {
		synchronized (b) {
			Agent a = agents(b).get(phone);
			return a == null ? null : a.edate + " x" + a.multiple;
		}
	}

	static JsonObject seed() {
		return Lhb.data("coin");
	}

	static BigDecimal price(String key) {
		return seed().get(key).getAsBigDecimal();
	}

	/** The agents by phone, seeded from the data's "agents" (edate given in days from today). */
	@SuppressWarnings("unchecked")
	static Map<String, Agent> agents(Lhb b) {
		return (Map<String, Agent>) b.areas.computeIfAbsent("coin", k -> {
			Map<String, Agent> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> e : seed().getAsJsonObject("agents").entrySet()) {
				JsonObject a = e.getValue().getAsJsonObject();
				Agent g = new Agent();
				g.channel = a.get("channel").getAsString();
				g.multiple = a.get("multiple").getAsInt();
				g.edate = LocalDate.now().plusDays(a.get("edate_days").getAsLong());
				g.bdate = g.edate.minusYears(1);
				m.put(e.getKey(), g);
			}
			return m;
		});
	}

	/** The user's 宝民, Refuse unless an agent. */
	static Agent agent(Lhb b, User u) {
		Agent a = agents(b).get(u.username);
		if (a == null || u.agent_type == 0) throw new Refuse("您还不是宝民");
		return a;
	}

	/** Makes u a 宝民 for one year from today, with a new 8-digit channel number. */
	static void makeAgent(Lhb b, User u, String recommender, String seller, int multiple) {
		if (u.agent_type != 0) throw new Refuse("该用户已是宝民");
		Agent a = new Agent();
		a.channel = String.valueOf(20_000_000 + agents(b).size());
		a.recommender = recommender;
		a.seller = seller;
		a.multiple = multiple;
		a.bdate = LocalDate.now();
		a.edate = a.bdate.plusYears(1);
		agents(b).put(u.username, a);
		u.agent_type = 1;
	}

	/** Renewal is open from the expiry day on (the client: "自到期当日起均可续费"); it runs one year from the later of edate and today. */
	static LocalDate renewEdate(Agent a) {
		LocalDate today = LocalDate.now();
		return (a.edate.isBefore(today) ? today : a.edate).plusYears(1);
	}

	static long daysLeft(Agent a) {
		return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), a.edate));
	}

	/** A multiple costs its yearly price; what it returns by the expiry is that price pro rata for the days left (a plain rule). */
	static BigDecimal multipleReturn(Agent a, int n) {
		return price("multiple_price").multiply(BigDecimal.valueOf(n * daysLeft(a))).divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP);
	}

	static int count(String v, int min, int max, String msg) {
		try {
			int n = Integer.parseInt(v);
			if (n >= min && n <= max) return n;
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Refuse(msg);
	}

	/**
	 * The rows that a coin channel web page (LhbAccount.page) lists for the user, from the state that coin_index counts; null
	 * for the other pages.
	 */
	static List<String> pageRows(Lhb b, String page, String username) {
		User u = username == null ? null : b.users.get(username);
		Agent a = u == null ? null : agents(b).get(u.username);
		List<String> rows = new ArrayList<>();
		switch (page) {
		case "user_list_url":
			for (User o : b.users.values()) if (a != null && a.channel.equals(o.channel_no)) rows.add(o.username);
			break;
		case "agent_list_url":
			agents(b).forEach((phone, o) -> {
				if (a != null && a.channel.equals(o.recommender)) rows.add(phone + " 渠道号" + o.channel + " 有效期至" + o.edate);
			});
			break;
		case "coin_agent_profit_url":
			if (a != null) rows.add("倍数 " + a.multiple + "，剩余 " + daysLeft(a) + " 天，到期返还 " + money(multipleReturn(a, a.multiple)) + " 元");
			break;
		case "two_pc_url":
			if (a != null) rows.add("推广码 " + a.channel);
			break;
		case "url_coin_estock":
			if (u != null) rows.add("宝赑 " + money(bal(u, "coin")) + "，冻结 " + money(bal(u, "coin_freeze")));
			break;
		default:
			return null;
		}
		return rows;
	}

	/** An [ORDER] answer; paying the order runs payload "effect" (a Runnable). */
	static Map<String, Object> order(Lhb b, User u, String kind, BigDecimal amount, String name, Runnable effect) {
		Order o = b.order(u, kind, amount.setScale(2, RoundingMode.HALF_UP), name);
		o.payload.put("effect", effect);
		return ok("ORDERID", o.id, "ORDER_NAME", name, "ORDER_DESC", name, "ORDER_TIME", Lhb.now(), "AMOUNT", money(o.amount),
				"AMOUNT_FEE", money(o.fee));
	}

	/**
	 * Pays one of the user's unpaid orders of the kinds given from the balance (pay_type 1, or none sent) or the coin (pay_type 2),
	 * then runs its effect.
	 */
	static void register(Lhb b) {
		b.on("coin_index", p -> {
			User u = b.user(p);
			Agent a = agents(b).get(u.username);
			long users = b.users.values().stream().filter(o -> a != null && a.channel.equals(o.channel_no)).count();
			long agents = agents(b).values().stream().filter(o -> a != null && a.channel.equals(o.recommender)).count();
			return ok("AMOUNT_USE", money(bal(u, "amount_use")), "COIN", money(bal(u, "coin")), "COIN_FREEZE", money(bal(u, "coin_freeze")),
					"AGENT_TYPE", String.valueOf(u.agent_type), "AGENT_TYPE_TEXT", u.agent_type == 2 ? "星级宝民" : u.agent_type == 1 ? "宝民" : "普通用户",
					"IS_SALE", String.valueOf(u.is_sale), "CHANNEL_NO", a == null ? null : a.channel,
					"AGENT_BDATE", a == null ? null : a.bdate.toString(), "AGENT_EDATE", a == null ? null : a.edate.toString(),
					"MULTIPLE", String.valueOf(a == null ? 0 : a.multiple), "RECOMMENDER", a == null ? null : a.recommender,
					"SELLER", a == null ? null : a.seller, "MY_USER_COUNT", String.valueOf(users), "MY_AGENT_COUNT", String.valueOf(agents),
					"PERSON_AGENT_AMOUNT", money(price("agent_amount")),
					"ALLOW_AGENT_RENEW", a != null && !LocalDate.now().isBefore(a.edate) ? "1" : "0");
		});
		// The 宝民 fee plus the yearly price of each 双倍返还 multiple (a plain rule; the client shows only the total).
		b.on("coin_order_agent", p -> {
			User u = b.user(p);
			int n = count(arg(p, "multiple"), 0, 200, "倍数输入有误");
			String rec = arg(p, "recommender"), seller = arg(p, "seller");
			if (rec == null) throw new Refuse("推荐人不能为空");
			if (u.agent_type != 0) throw new Refuse("您已是宝民");
			BigDecimal amount = price("agent_amount").add(price("multiple_price").multiply(BigDecimal.valueOf(n)));
			return order(b, u, "coin_agent", amount, "成为宝民", () -> makeAgent(b, u, rec, seller, n));
		});
		b.on("coin_active_other", p -> {
			User u = b.user(p), t = b.users.get(arg(p, "activated_username"));
			agent(b, u);
			if (t == null) throw new Refuse("激活帐号不存在");
			if (t.agent_type != 0) throw new Refuse("该用户已是宝民");
			String rec = arg(p, "recommender"), seller = arg(p, "seller"), type = arg(p, "pay_type");
			if (rec == null) throw new Refuse("推荐人不能为空");
			BigDecimal amount = price("agent_amount");
			if ("0".equals(type)) return order(b, u, "coin_active", amount, "激活宝民" + t.username, () -> makeAgent(b, t, rec, seller, 0));
			Lhb.checkPayPwd(u, p);
			String field = "2".equals(type) ? "coin" : "amount_use";
			Lhb.debit(u, field, amount);
			makeAgent(b, t, rec, seller, 0);
			Lhb.record(u, field.equals("coin") ? "coin" : "amount_use", "激活宝民", amount.negate(), field, t.username);
			return ok("ORDERID", b.newId(), "AMOUNT", money(amount), "AMOUNT_FEE", "0.00");
		});
		b.on("coin_multiple_cal_amount", p -> {
			Agent a = agent(b, b.user(p));
			int n = count(arg(p, "multiple"), 1, 200, "倍数输入有误");
			BigDecimal m = price("multiple_price").multiply(BigDecimal.valueOf(n));
			return ok("TOTAL_AMOUNT", money(m), "MULTIPLE_AMOUNT", money(m), "ADD_DAYS_AMOUNT", money(multipleReturn(a, n)),
					"ADD_DAYS", String.valueOf(daysLeft(a)), "CURRENT_MULTIPLE", String.valueOf(a.multiple));
		});
		b.on("coin_add_multiple_order", p -> {
			User u = b.user(p);
			Agent a = agent(b, u);
			int n = count(arg(p, "multiple"), 1, 200, "倍数输入有误");
			if (a.multiple + n > 200) throw new Refuse("倍数不能超过200");
			return order(b, u, "coin_multiple", price("multiple_price").multiply(BigDecimal.valueOf(n)), "增加倍数" + n, () -> a.multiple += n);
		});
		b.on("coin_renewals_order", p -> {
			User u = b.user(p);
			Agent a = agent(b, u);
			if (LocalDate.now().isBefore(a.edate)) throw new Refuse("您的宝民账户暂不能续费，自到期当日起均可续费");
			Map<String, Object> m = order(b, u, "coin_renew", price("renew_amount"), "宝民续费", () -> a.edate = renewEdate(a));
			m.put("RENEW_EDATE", renewEdate(a).toString());
			return m;
		});
		// 直升心 makes a sales centre (IS_SALE 1), 直升星 a star 宝民 (AGENT_TYPE 2).
		b.on("elevate_sale_order", p -> {
			User u = b.user(p);
			agent(b, u);
			if (u.is_sale == 1) throw new Refuse("您已是销售中心");
			return order(b, u, "elevate_sale", price("elevate_sale_amount"), "直升心", () -> u.is_sale = 1);
		});
		b.on("elevate_start_order", p -> {
			User u = b.user(p);
			agent(b, u);
			if (u.agent_type == 2) throw new Refuse("您已是星级宝民");
			return order(b, u, "elevate_start", price("elevate_start_amount"), "直升星", () -> u.agent_type = 2);
		});
		LhbCoinMarket.register(b);
	}
}
