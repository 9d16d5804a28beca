package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Backend.obj;
import static standin.Lhb.bal;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's finance tab (finance_home) and its gold (金账户) and silver (银账户) accounts. Seed: standin/lhb-finance.json.
 * A user's holding is the balance amount_gold / amount_silver; its ledger is the list "gold" / "silver" (rows in the [TRADE]
 * shape plus "type": 0 转入, 1 转出, AMOUNT signed). Profits are computed, not stored (see profit()).
 */
public final class LhbFinance {
	private LhbFinance() {
	}

	static void register(Lhb b) {
		b.on("finance_home", p -> financeHome(b, b.user(p)));
		for (String k : new String[] { "gold", "silver" }) {
			String pre = k + "_";
			b.on(pre + "home", p -> home(b, k, b.user(p)));
			b.on(k.equals("gold") ? "goldinto" : "silver_buy", p -> into(b, k, p));
			b.on(pre + "sys_amount", p -> series(b, k, p, "AMOUNT"));
			b.on(pre + "sys_rate", p -> series(b, k, p, "RATE"));
			b.on(pre + "use_profit", p -> series(b, k, p, "PROFIT"));
			b.on(pre + "trade", p -> trades(b, k, p));
		}
		b.on("silver_out", p -> {
			User u = b.user(p);
			cat(b, "silver");
			Lhb.checkPayPwd(u, p);
			BigDecimal amt = Lhb.amount(p, "amount");
			if (amt.compareTo(bal(u, "amount_silver")) > 0) throw new Refuse("转出金额大于可转出金额");
			Lhb.debit(u, "amount_silver", amt);
			Lhb.credit(u, "amount_use", amt);
			ledger(u, "silver", "1", "转出", amt.negate(), Lhb.now(), "转出到可用余额");
			Lhb.record(u, "amount_use", "银账户转出", amt, "amount_use", "银账户转出");
			return ok("MSG", "转出成功");
		});
		b.on("silver_profit_sms", p -> {
			User u = b.user(p);
			String state = arg(p, "state");
			if (!"0".equals(state) && !"1".equals(state)) throw new Refuse("参数错误");
			sms(b).put(u.username, state);
			return ok("MSG", state.equals("0") ? "收益短信已开启" : "收益短信已关闭");
		});
	}

	/** The seed, read on first use after a reset; it also gives the seed users their holdings and ledgers. */
	static JsonObject seed(Lhb b) {
		return (JsonObject) b.areas.computeIfAbsent("finance", n -> {
			JsonObject s = Lhb.data("finance");
			if (s.has("holdings")) for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("holdings").entrySet()) {
				User u = b.users.get(e.getKey());
				if (u == null) continue;
				for (Map.Entry<String, JsonElement> h : e.getValue().getAsJsonObject().entrySet())
					for (JsonElement r : h.getValue().getAsJsonArray()) {
						JsonObject row = r.getAsJsonObject();
						BigDecimal amt = row.get("amount").getAsBigDecimal();
						Lhb.credit(u, "amount_" + h.getKey(), amt);
						ledger(u, h.getKey(), "0", "转入", amt, LocalDate.now().minusDays(row.get("days_ago").getAsInt()) + " 10:00:00", "可用余额转入");
					}
				for (List<Map<String, Object>> l : u.lists.values()) l.sort((x, y) -> ((String) y.get("TIME")).compareTo((String) x.get("TIME")));
			}
			return s;
		});
	}

	static JsonObject cat(Lhb b, String k) {
		return seed(b).getAsJsonObject(k);
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> sms(Lhb b) {
		seed(b);
		return (Map<String, String>) b.areas.computeIfAbsent("finance_sms", n -> new LinkedHashMap<String, String>());
	}

	static void ledger(User u, String k, String type, String name, BigDecimal amt, String time, String remark) {
		Lhb.list(u, k).add(0, obj("type", type, "NAME", name, "TIME", time, "AMOUNT", money(amt), "STATE", "成功", "REMARK", remark,
				"AMOUNT_END", money(bal(u, "amount_" + k))));
	}

	/** Plain rule: the yearly rate (%) of a day is base + step * (epoch day % 5 - 2), so it moves a little from day to day. */
	static BigDecimal rate(JsonObject c, LocalDate d) {
		return c.get("base_rate").getAsBigDecimal().add(c.get("step").getAsBigDecimal().multiply(BigDecimal.valueOf(d.toEpochDay() % 5 - 2)));
	}

	/** 万份收益: what 10000 yuan earn in the day at that day's rate. */
	static BigDecimal wanfen(JsonObject c, LocalDate d) {
		return rate(c, d).multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(365), 4, RoundingMode.HALF_UP);
	}

	/** The holding at the end of day d, from the ledger. */
	static BigDecimal holding(User u, String k, LocalDate d) {
		BigDecimal h = BigDecimal.ZERO;
		for (Map<String, Object> r : Lhb.list(u, k)) if (!day(r).isAfter(d)) h = h.add(new BigDecimal((String) r.get("AMOUNT")));
		return h;
	}

	/**
	 * Plain rule: day d earns the holding at the end of day d-lag times d's rate / 365 (lag: gold 1, silver 2 days, as SilverBuy
	 * shows the start of interest at today+2); a day's profit is known the day after, and it is not added to the holding.
	 */
	static BigDecimal profit(JsonObject c, User u, String k, LocalDate d) {
		return holding(u, k, d.minusDays(c.get("lag").getAsInt())).multiply(rate(c, d)).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_DOWN);
	}

	/** Profits of the days from..to (to at most yesterday), newest first, days without profit left out. */
	static List<Object[]> profits(JsonObject c, User u, String k, LocalDate from, LocalDate to) {
		List<Object[]> out = new ArrayList<>();
		List<Map<String, Object>> l = Lhb.list(u, k);
		if (l.isEmpty()) return out;
		LocalDate first = day(l.get(l.size() - 1)).plusDays(c.get("lag").getAsInt());
		if (from == null || from.isBefore(first)) from = first;
		LocalDate yesterday = LocalDate.now().minusDays(1);
		for (LocalDate d = to == null || to.isAfter(yesterday) ? yesterday : to; !d.isBefore(from); d = d.minusDays(1)) {
			BigDecimal v = profit(c, u, k, d);
			if (v.signum() > 0) out.add(new Object[] { d, v });
		}
		return out;
	}

	static BigDecimal sum(List<Object[]> profits) {
		BigDecimal s = BigDecimal.ZERO;
		for (Object[] x : profits) s = s.add((BigDecimal) x[1]);
		return s;
	}

	static LocalDate day(Map<String, Object> r) {
		return LocalDate.parse(((String) r.get("TIME")).substring(0, 10));
	}

	static LocalDate date(Map<String, String> p, String key) {
		String v = arg(p, key);
		try {
			return v == null ? null : LocalDate.parse(v);
		} catch (DateTimeParseException e) {
			throw new Refuse("日期格式不正确");
		}
	}

	/** What is left of the product's system quota (all users' holdings count). */
	static BigDecimal systemUsed(Lhb b, String k) {
		BigDecimal s = BigDecimal.ZERO;
		for (User o : b.users.values()) s = s.add(bal(o, "amount_" + k));
		return s;
	}

	/** USER_MAX_AMOUNT_TOTAL: "-1" (no limit) as seeded, else what the user may still put in: cap - holding, at most the system remain. */
	static String maxTotal(Lhb b, JsonObject c, String k, User u) {
		String cap = c.get("user_max_total").getAsString();
		if (cap.equals("-1")) return cap;
		BigDecimal remain = c.get("system_quota").getAsBigDecimal().subtract(systemUsed(b, k));
		return money(new BigDecimal(cap).subtract(bal(u, "amount_" + k)).min(remain).max(BigDecimal.ZERO));
	}

	static Map<String, Object> home(Lhb b, String k, User u) {
		JsonObject c = cat(b, k);
		LocalDate today = LocalDate.now();
		BigDecimal used = systemUsed(b, k), todayIn = BigDecimal.ZERO;
		for (Map<String, Object> r : Lhb.list(u, k))
			if (day(r).equals(today) && "0".equals(r.get("type"))) todayIn = todayIn.add(new BigDecimal((String) r.get("AMOUNT")));
		Map<String, Object> m = ok("AMOUNT_USE", money(bal(u, "amount_use")), "YESTERDAY_PROFIT", money(profit(c, u, k, today.minusDays(1))),
				"AMOUNT_" + k.toUpperCase(), money(bal(u, "amount_" + k)), "TODAY_ANNUALIZE_AMOUNT", wanfen(c, today).toPlainString(),
				"TOTAL_PROFIT", money(sum(profits(c, u, k, null, null))), "MONTH_PROFIT", money(sum(profits(c, u, k, today.minusMonths(1), null))),
				"WEEK_PROFIT", money(sum(profits(c, u, k, today.minusDays(7), null))),
				"SYSTEM_REMAIN", money(c.get("system_quota").getAsBigDecimal().subtract(used)), "SYSTEM_USED", money(used),
				"TODAY_ANNUALIZED_RATE", rate(c, today) + "%", "USER_MAX_AMOUNT_TOTAL", maxTotal(b, c, k, u),
				"USER_MIN_AMOUNT_SINGLE", c.get("min_single").getAsString(), "USER_MAX_AMOUNT_SINGLE", c.get("max_single").getAsString(),
				"IN_BEGIN_TIME", c.get("begin").getAsString(), "IN_END_TIME", c.get("end").getAsString());
		if (k.equals("gold")) m.put("TODAY_AMOUNT_GOLD_IN", money(todayIn));
		else m.put("IS_SEND_SILVER_PROFIT_SMS", sms(b).getOrDefault(u.username, "0"));
		return m;
	}

	/** Transfer in from the balance: the window, the single limits and the quota that home sends, then the balance. */
	static Map<String, Object> into(Lhb b, String k, Map<String, String> p) {
		User u = b.user(p);
		JsonObject c = cat(b, k);
		Lhb.checkPayPwd(u, p);
		BigDecimal amt = Lhb.amount(p, "amount");
		LocalTime now = LocalTime.now().withSecond(0).withNano(0);
		if (now.isBefore(LocalTime.parse(c.get("begin").getAsString())) || now.isAfter(LocalTime.parse(c.get("end").getAsString())))
			throw new Refuse("不在转入时间内");
		String max = maxTotal(b, c, k, u), maxS = c.get("max_single").getAsString(), minS = c.get("min_single").getAsString();
		if (!max.equals("-1") && amt.compareTo(new BigDecimal(max)) > 0) throw new Refuse("转入金额大于最高可转入额");
		if (!maxS.equals("-1") && amt.compareTo(new BigDecimal(maxS)) > 0) throw new Refuse("转入金额大于单笔最大金额");
		if (!minS.equals("-1") && amt.compareTo(new BigDecimal(minS)) < 0) throw new Refuse("转入金额小于单笔最小金额");
		String name = k.equals("gold") ? "金账户" : "银账户";
		Lhb.debit(u, "amount_use", amt);
		Lhb.credit(u, "amount_" + k, amt);
		ledger(u, k, "0", "转入", amt, Lhb.now(), "可用余额转入");
		Lhb.record(u, "amount_use", "转入" + name, amt.negate(), "amount_use", "转入" + name);
		return ok("MSG", "转入成功");
	}

	/** [INCOME] of the days bdate..edate: AMOUNT 万份收益 and RATE (system, no user), PROFIT the user's (no dates: since the start). */
	static Map<String, Object> series(Lhb b, String k, Map<String, String> p, String field) {
		JsonObject c = cat(b, k);
		LocalDate from = date(p, "bdate"), to = date(p, "edate");
		List<Map<String, Object>> rows = new ArrayList<>();
		if (field.equals("PROFIT")) {
			List<Object[]> pr = profits(c, b.user(p), k, from, to);
			for (Object[] x : pr) rows.add(obj("DATE", x[0].toString(), "PROFIT", money((BigDecimal) x[1])));
			return ok("TOTAL_PROFIT", money(sum(pr)), "DATA", rows);
		}
		if (from == null || to == null) throw new Refuse("请选择日期");
		BigDecimal s = BigDecimal.ZERO;
		for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
			BigDecimal v = field.equals("RATE") ? rate(c, d) : wanfen(c, d);
			s = s.add(v);
			rows.add(obj("DATE", d.toString(), field, v.toPlainString()));
		}
		BigDecimal avg = rows.isEmpty() ? BigDecimal.ZERO : s.divide(BigDecimal.valueOf(rows.size()), field.equals("RATE") ? 2 : 4, RoundingMode.HALF_UP);
		return field.equals("RATE") ? ok("AVERAGE_RATE", avg + "%", "DATA", rows) : ok("AVERAGE_AMOUNT", avg.toPlainString(), "DATA", rows);
	}

	/** [TRADE] of bdate..edate, newest first: the ledger (type 0 转入, 1 转出) and the computed daily profits (type 2 收益). */
	static Map<String, Object> trades(Lhb b, String k, Map<String, String> p) {
		User u = b.user(p);
		JsonObject c = cat(b, k);
		LocalDate from = date(p, "bdate"), to = date(p, "edate");
		String type = arg(p, "type");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : Lhb.list(u, k))
			if ((type == null || type.equals(r.get("type"))) && (from == null || !day(r).isBefore(from)) && (to == null || !day(r).isAfter(to)))
				rows.add(r);
		if (type == null || type.equals("2")) for (Object[] x : profits(c, u, k, from, to))
			rows.add(obj("NAME", "收益", "TIME", x[0].toString(), "AMOUNT", money((BigDecimal) x[1]), "STATE", "成功", "REMARK", "每日收益",
					"AMOUNT_END", money(holding(u, k, (LocalDate) x[0]))));
		rows.sort((x, y) -> ((String) y.get("TIME")).compareTo((String) x.get("TIME")));
		return ok("DATA", rows);
	}

	/**
	 * Each product's line from its own area's state, as its screen shows it: gold and silver here, 白金 / 铂金 / 黑金 (LhbBaijin),
	 * the YouZe family (LhbYouze): today's rate, the period and the holding; 私募 (LhbSimu): the bonuses paid and the funds held
	 * (the close days, which no fund screen reads, from the seed).
	 */
	static Map<String, Object> financeHome(Lhb b, User u) {
		JsonObject s = seed(b);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonElement e : s.getAsJsonArray("products")) {
			JsonObject r = e.getAsJsonObject();
			String code = r.get("TYPE_CODE").getAsString(), k = code.equals("sliver") ? "silver" : code;
			Map<String, Object> row = obj("TYPE_CODE", code);
			if (k.equals("gold") || k.equals("silver")) {
				JsonObject c = cat(b, k);
				row.putAll(obj("ANNUALIZE_RATE", rate(c, LocalDate.now()) + "%", "USER_USED", money(bal(u, "amount_" + k)),
						"SYSTEM_REMAIN", money(c.get("system_quota").getAsBigDecimal().subtract(systemUsed(b, k)))));
			} else if (k.equals("fund")) {
				BigDecimal held = BigDecimal.ZERO, bonus = BigDecimal.ZERO;
				for (Map<String, Object> h : LhbSimu.holdings(b, u))
					if ("0".equals(h.get("STATE"))) held = held.add(new BigDecimal((String) h.get("AMOUNT")));
				for (Map<String, Object> x : LhbSimu.list(b, u, "simu_bonus")) bonus = bonus.add(new BigDecimal((String) x.get("PROFIT")));
				row.putAll(obj("TOTAL_PROFIT", money(bonus), "USER_USED", money(held), "CLOSED_PERIOD_DAYS",
						r.get("CLOSED_PERIOD_DAYS").getAsString()));
			} else if (Arrays.asList(LhbYouze.PRODUCTS).contains(k)) {
				JsonObject c = LhbYouze.product(b, k);
				row.putAll(obj("ANNUALIZE_RATE", LhbYouze.rate(c, LocalDate.now()) + "%", "USER_USED", money(bal(u, LhbYouze.total(k))),
						"BUY_MIN_DAYS", LhbYouze.s(c, "days")));
			} else {
				JsonObject c = LhbBaijin.cat(b, k);
				LhbBaijin.settle(b, u, k);
				row.putAll(obj("ANNUALIZE_RATE", LhbBaijin.rate(c, LocalDate.now()) + "%", "USER_USED", money(bal(u, "amount_" + k)),
						"BUY_MIN_DAYS", LhbBaijin.s(c, "buy_min_day")));
			}
			rows.add(row);
		}
		// 铂金 / 黑金 count as opened once their upload order is paid (LhbBojin), as their buys check.
		return ok("IS_PTGOLD", Lhb.list(u, "ptgold_open").isEmpty() ? "0" : "1",
				"IS_BLACKGOLD", Lhb.list(u, "blackgold_open").isEmpty() ? "0" : "1", "DATA", rows);
	}

	/** For tests: a user's balance field (amount_use, amount_gold, amount_silver ...). */
	public static String balance(Lhb b, String phone, String field) {
		synchronized (b) {
			seed(b);
			return money(bal(b.users.get(phone), field));
		}
	}

	/** For tests: the user's IS_SEND_SILVER_PROFIT_SMS ("0" on, "1" off). */
	public static String smsState(Lhb b, String phone) {
		synchronized (b) {
			return sms(b).getOrDefault(phone, "0");
		}
	}

	/** For tests: a product's seeded setting (user_max_total, max_single, min_single, begin, end ...) set to a value. */
	public static void set(Lhb b, String k, String key, String value) {
		synchronized (b) {
			cat(b, k).addProperty(key, value);
		}
	}
}
