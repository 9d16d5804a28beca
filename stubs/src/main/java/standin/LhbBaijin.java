package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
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
 * lhb's 白金 account (code platinum, pt_*) and what it shares with 铂金 (ptgold) and 黑金 (blackgold), see LhbBojin.
 * Settings by code: standin/lhb-baijin.json and lhb-bojin.json. Per user: the balances amount_<code> (held now) and
 * amount_<code>_total (bought in all), the buy records list(u, code) and the free card readers sent, list(u, code + "_vpos").
 * Profits are computed, not stored (see profit()).
 */
public final class LhbBaijin {
	private LhbBaijin() {
	}

	static void register(Lhb b) {
		String pt = "platinum";
		b.on("pt_home", p -> {
			User u = b.user(p);
			JsonObject c = cat(b, pt);
			settle(b, u, pt);
			Map<String, Object> m = ok("AMOUNT_PLATINUM", money(bal(u, "amount_platinum")), "AMOUNT_USE", money(bal(u, "amount_use")),
					"AMOUNT_PLATINUM_TOTAL", money(bal(u, "amount_platinum_total")), "BUY_REMARK", s(c, "remark"),
					"IS_FREE_GET_VPOS", vpos(u, pt), "FREE_GET_VPOS_MIN_AMOUNT", s(c, "vpos_min"));
			m.putAll(terms(c));
			return m;
		});
		b.on("pt_in", p -> payIn(b, p, pt));
		b.on("pt_order", p -> buyOrder(b, p, pt));
		b.on("pt_free_post", p -> {
			User u = b.user(p);
			String code = arg(p, "get_type"), type = arg(p, "vpos_type");
			if (!"platinum".equals(code) && !"ptgold".equals(code) && !"blackgold".equals(code)) throw new Refuse("参数错误");
			JsonObject c = cat(b, code);
			if (!"1".equals(type) && !"2".equals(type) || code.equals(pt) && type.equals("1")) throw new Refuse("刷头类型不正确");
			if (arg(p, "truename") == null || arg(p, "mobile") == null || arg(p, "address") == null) throw new Refuse("请填写完整的收件信息");
			if (!vpos(u, code).equals("0")) throw new Refuse("您已领取过刷头");
			// One free card reader per product once the bought-in-all reaches its threshold (黑金POS = type 1, 铂金POS = type 2).
			BigDecimal min = new BigDecimal(code.equals(pt) ? s(c, "vpos_min") : c.getAsJsonObject("vpos").get(type).getAsString());
			if (bal(u, "amount_" + code + "_total").compareTo(min) < 0) throw new Refuse("未达到领取条件");
			Lhb.list(u, code + "_vpos").add(obj("VPOS_TYPE", type, "TRUENAME", arg(p, "truename"), "MOBILE", arg(p, "mobile"),
					"ZIP", arg(p, "zip"), "ADDRESS", arg(p, "address"), "TIME", Lhb.now()));
			return ok("MSG", "领取成功，刷头将寄往您的收件地址");
		});
		b.on("pt_sys_rate", p -> series(b, pt, p, true));
		b.on("pt_wanfen", p -> series(b, pt, p, false));
		b.on("pt_cal_profit", p -> calProfit(b, p, pt));
		b.on("pt_user_trade", p -> records(b, p, pt));
		b.on("pt_forceOut_rate", p -> ok("DATA", cat(b, pt).getAsJsonArray("force_out")));
		b.on("pt_forceOut_profit", p -> {
			int days = Math.max(0, Integer.parseInt(arg(p, "days") == null ? "0" : arg(p, "days")));
			JsonObject row = forceOutRow(cat(b, pt), days);
			return ok("ESTIMATE_PROFIT", money(row.get("STATE").getAsString().equals("0") ? BigDecimal.ZERO
					: profit(Lhb.amount(p, "amount"), new BigDecimal(row.get("RATE").getAsString().replace("%", "")), days)));
		});
		b.on("pt_forceOut", p -> {
			User u = b.user(p);
			Map<String, Object> r = null;
			for (Map<String, Object> x : Lhb.list(u, pt)) if (x.get("RECORD_ID").equals(arg(p, "record_id"))) r = x;
			if (r == null) throw new Refuse("记录不存在");
			if (!"0".equals(r.get("STATE"))) throw new Refuse("该笔已转出");
			int days = (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse((String) r.get("PROFIT_BEGIN_DATE")), LocalDate.now()));
			JsonObject row = forceOutRow(cat(b, pt), days);
			if (row.get("STATE").getAsString().equals("0")) throw new Refuse("持有" + row.get("MIN_DAY").getAsString() + "-"
					+ row.get("MAX_DAY").getAsString() + "天不可转出");
			BigDecimal amt = new BigDecimal((String) r.get("AMOUNT"));
			out(u, pt, r, "已强制转出", profit(amt, new BigDecimal(row.get("RATE").getAsString().replace("%", "")), days));
			return ok("MSG", "强制转出成功");
		});
	}

	/** A product's settings; the first use after a reset also gives the seed users their holdings and records. */
	static JsonObject cat(Lhb b, String code) {
		JsonObject all = (JsonObject) b.areas.computeIfAbsent("cards", n -> {
			JsonObject s = new JsonObject();
			for (String area : new String[] { "baijin", "bojin" }) {
				JsonObject d = Lhb.data(area);
				for (Map.Entry<String, JsonElement> e : d.entrySet()) if (!e.getKey().equals("holdings") && !e.getKey().equals("opened")) s.add(e.getKey(), e.getValue());
				if (d.has("opened")) for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("opened").entrySet())
					for (JsonElement c : e.getValue().getAsJsonArray()) if (b.users.containsKey(e.getKey()))
						Lhb.list(b.users.get(e.getKey()), c.getAsString() + "_open").add(obj("ORDERID", "seed", "TIME", Lhb.now()));
				if (d.has("holdings")) for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("holdings").entrySet()) {
					User u = b.users.get(e.getKey());
					if (u != null) for (Map.Entry<String, JsonElement> h : e.getValue().getAsJsonObject().entrySet())
						for (JsonElement r : h.getValue().getAsJsonArray())
							buy(s.getAsJsonObject(h.getKey()), u, h.getKey(), r.getAsJsonObject().get("amount").getAsBigDecimal(),
									LocalDate.now().minusDays(r.getAsJsonObject().get("days_ago").getAsInt()) + " 10:00:00");
				}
			}
			return s;
		});
		return all.getAsJsonObject(code);
	}

	/** For tests: a product's setting (min_single, max_single, max_total, begin, end ...) set to a value. */
	public static void set(Lhb b, String code, String key, String value) {
		synchronized (b) {
			cat(b, code).addProperty(key, value);
		}
	}

	/** For tests: a balance of a user ("amount_use", "amount_platinum" ...). */
	public static String balance(Lhb b, String phone, String field) {
		synchronized (b) {
			cat(b, "platinum");
			return money(bal(b.users.get(phone), field));
		}
	}

	/** For tests: a user's unpaid orders, "kind amount" each. */
	public static List<String> unpaid(Lhb b, String phone) {
		synchronized (b) {
			List<String> l = new ArrayList<>();
			for (Lhb.Order o : b.orders.values()) if (o.user.equals(phone) && !o.paid) l.add(o.kind + " " + money(o.amount));
			return l;
		}
	}

	static String s(JsonObject c, String key) {
		return c.get(key).getAsString();
	}

	/** The fields pt_home and the bojin_index and heijin_index answers share: rates, period, limits and the buying time window. */
	static Map<String, Object> terms(JsonObject c) {
		BigDecimal rate = rate(c, LocalDate.now());
		return obj("TODAY_ANNUALIZE_RATE", rate + "%", "TODAY_ANNUALIZE_AMOUNT", wanfen(rate).toPlainString(), "BUY_MIN_DAY",
				s(c, "buy_min_day"), "USER_MIN_AMOUNT_SINGLE", s(c, "min_single"), "USER_MAX_AMOUNT_SINGLE", s(c, "max_single"),
				"USER_MAX_AMOUNT_TOTAL", s(c, "max_total"), "IN_BEGIN_TIME", s(c, "begin"), "IN_END_TIME", s(c, "end"));
	}

	/** The day's annual rate (%): the product's rate moved by step a day in a plain weekly pattern (-3..+3 steps). */
	static BigDecimal rate(JsonObject c, LocalDate d) {
		return new BigDecimal(s(c, "rate")).add(new BigDecimal(s(c, "step")).multiply(BigDecimal.valueOf(d.getDayOfYear() % 7 - 3)));
	}

	/** Profit of 10000 yuan for a day at that annual rate. */
	static BigDecimal wanfen(BigDecimal rate) {
		return rate.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(365), 4, RoundingMode.HALF_UP);
	}

	/** Simple interest: amount x rate% x days / 365 (not compounded). */
	static BigDecimal profit(BigDecimal amount, BigDecimal rate, long days) {
		return amount.multiply(rate).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
	}

	/** The profit of a whole period at the product's own rate. */
	static BigDecimal profit(JsonObject c, BigDecimal amount) {
		return profit(amount, new BigDecimal(s(c, "rate")), c.get("buy_min_day").getAsInt());
	}

	static String vpos(User u, String code) {
		List<Map<String, Object>> l = Lhb.list(u, code + "_vpos");
		return l.isEmpty() ? "0" : (String) l.get(0).get("VPOS_TYPE");
	}

	/** The amount of a buy, refused outside the time window and the limits (multiples of 100; -1 = no upper limit). */
	static BigDecimal checkBuy(Lhb b, User u, String code, Map<String, String> p) {
		JsonObject c = cat(b, code);
		BigDecimal amt = Lhb.amount(p, "amount");
		LocalTime now = LocalTime.now().withSecond(0).withNano(0);
		if (now.isBefore(LocalTime.parse(s(c, "begin")))) throw new Refuse("时间还未到规定时间，不能转入");
		if (now.isAfter(LocalTime.parse(s(c, "end")))) throw new Refuse("时间已超出规定时间，不能转入");
		// 铂金 and 黑金 are bought only once the account is opened (upload order paid), as the finance tab shows them.
		if (!code.equals("platinum") && Lhb.list(u, code + "_open").isEmpty()) throw new Refuse("请先开通" + s(c, "name") + "账户");
		if (amt.remainder(BigDecimal.valueOf(100)).signum() != 0) throw new Refuse("购买金额需为100的整数倍");
		if (amt.compareTo(new BigDecimal(s(c, "min_single"))) < 0) throw new Refuse("购买金额小于起购金额" + s(c, "min_single") + "元");
		BigDecimal max = new BigDecimal(s(c, "max_single")), total = new BigDecimal(s(c, "max_total"));
		if (max.signum() > 0 && amt.compareTo(max) > 0) throw new Refuse("单笔购买金额不能超过" + s(c, "max_single") + "元");
		if (total.signum() > 0 && bal(u, "amount_" + code).add(amt).compareTo(total) > 0)
			throw new Refuse("持有金额不能超过" + s(c, "max_total") + "元");
		return amt;
	}

	/** Buying from the available balance (pt_in, *_tran_from_canuse). */
	static Map<String, Object> payIn(Lhb b, Map<String, String> p, String code) {
		User u = b.user(p);
		BigDecimal amt = checkBuy(b, u, code, p);
		Lhb.checkPayPwd(u, p);
		Lhb.debit(u, "amount_use", amt);
		String name = s(cat(b, code), "name");
		Lhb.record(u, "amount_use", "购买" + name, amt.negate(), "amount_use", name + "账户转入");
		buy(cat(b, code), u, code, amt, Lhb.now());
		return ok("MSG", "购买成功");
	}

	/** An order for a buy paid by card (MPOS or UnionPay); paying it makes the buy. */
	static Map<String, Object> buyOrder(Lhb b, Map<String, String> p, String code) {
		User u = b.user(p);
		BigDecimal amt = checkBuy(b, u, code, p);
		JsonObject c = cat(b, code);
		return order(b.order(u, code + "_buy", amt, "购买" + s(c, "name")), () -> buy(c, u, code, amt, Lhb.now()));
	}

	/** An [ORDER] answer; paying the order runs payload "effect". */
	static Map<String, Object> order(Lhb.Order o, Runnable effect) {
		o.payload.put("effect", effect);
		return ok("ORDERID", o.id, "AMOUNT", money(o.amount), "AMOUNT_FEE", money(o.fee), "ORDER_NAME", o.desc, "ORDER_DESC", o.desc,
				"ORDER_TIME", Lhb.now());
	}

	/** A buy record; profit begins the next day and the principal comes back after the period. */
	static void buy(JsonObject c, User u, String code, BigDecimal amt, String time) {
		LocalDate begin = LocalDate.parse(time.substring(0, 10)).plusDays(1);
		Lhb.credit(u, "amount_" + code, amt);
		Lhb.credit(u, "amount_" + code + "_total", amt);
		String expire = begin.plusDays(c.get("buy_min_day").getAsInt()).toString();
		Lhb.list(u, code).add(0, obj("RECORD_ID", String.valueOf(System.nanoTime()), "BUY_TIME", time, "AMOUNT", money(amt), "STATE", "0",
				"STATE_TEXT", "收益中", "PROFIT_BEGIN_DATE", begin.toString(), "EXPIRE_DATE", expire, "OUT_TIME", expire));
	}

	/** Records past their expiry pay principal and the period's profit into the available balance. */
	static void settle(Lhb b, User u, String code) {
		JsonObject c = cat(b, code);
		for (Map<String, Object> r : Lhb.list(u, code))
			if ("0".equals(r.get("STATE")) && !LocalDate.parse((String) r.get("EXPIRE_DATE")).isAfter(LocalDate.now()))
				out(u, code, r, "已到期", profit(c, new BigDecimal((String) r.get("AMOUNT"))));
	}

	static void out(User u, String code, Map<String, Object> r, String text, BigDecimal profit) {
		BigDecimal amt = new BigDecimal((String) r.get("AMOUNT"));
		Lhb.debit(u, "amount_" + code, amt);
		Lhb.credit(u, "amount_use", amt.add(profit));
		r.putAll(obj("STATE", "1", "STATE_TEXT", text, "OUT_TIME", Lhb.now(), "OUT_PROFIT", money(profit)));
		Lhb.record(u, "amount_use", text + "转出", amt.add(profit), "amount_use", "本金" + money(amt) + "元，收益" + money(profit) + "元");
	}

	/** The force-out row whose day range holds days (the last one past its end). */
	static JsonObject forceOutRow(JsonObject c, int days) {
		JsonObject last = null;
		for (JsonElement e : c.getAsJsonArray("force_out")) {
			last = e.getAsJsonObject();
			if (days <= last.get("MAX_DAY").getAsInt()) break;
		}
		return last;
	}

	/** The user's buy records with the computed profits, within bdate..edate (by buy date) where given. */
	static Map<String, Object> records(Lhb b, Map<String, String> p, String code) {
		User u = b.user(p);
		JsonObject c = cat(b, code);
		settle(b, u, code);
		String from = arg(p, "bdate"), to = arg(p, "edate");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : Lhb.list(u, code)) {
			String day = ((String) r.get("BUY_TIME")).substring(0, 10);
			if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) continue;
			Map<String, Object> row = new LinkedHashMap<>(r);
			BigDecimal amt = new BigDecimal((String) r.get("AMOUNT")), total = profit(c, amt);
			long days = Math.max(0, Math.min(c.get("buy_min_day").getAsInt(),
					ChronoUnit.DAYS.between(LocalDate.parse((String) r.get("PROFIT_BEGIN_DATE")), LocalDate.now())));
			boolean held = "0".equals(r.get("STATE"));
			String earned = held ? money(profit(amt, new BigDecimal(s(c, "rate")), days)) : (String) r.get("OUT_PROFIT");
			if (code.equals("platinum")) row.putAll(obj("ESTIMATE_PROFIT", money(total), "ACTUAL_PROFIT", held ? "0" : earned,
					"IS_FORCE_OUT", held ? "1" : "0"));
			else if (days > 0 || !held) row.putAll(obj("PROFIT_TOTAL", held ? money(total) : earned, "PROFIT_OUT", earned,
					"PROFIT_REMAIN", held ? money(total.subtract(new BigDecimal(earned))) : "0.00"));
			else row.put("PROFIT_TOTAL", money(total));
			row.remove("OUT_PROFIT");
			rows.add(row);
		}
		return ok("DATA", rows);
	}

	/** [INCOME] rows for each day of bdate..edate: the day's rate, or its profit of 10000 yuan, with their average. */
	static Map<String, Object> series(Lhb b, String code, Map<String, String> p, boolean rates) {
		JsonObject c = cat(b, code);
		LocalDate to = arg(p, "edate") == null ? LocalDate.now() : LocalDate.parse(arg(p, "edate"));
		LocalDate from = arg(p, "bdate") == null ? to.minusMonths(1) : LocalDate.parse(arg(p, "bdate"));
		List<Map<String, Object>> rows = new ArrayList<>();
		BigDecimal sum = BigDecimal.ZERO;
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			BigDecimal v = rates ? rate(c, d) : wanfen(rate(c, d));
			sum = sum.add(v);
			rows.add(0, obj("DATE", d.toString(), rates ? "RATE" : "AMOUNT", v.toPlainString()));
		}
		String avg = rows.isEmpty() ? "0" : sum.divide(BigDecimal.valueOf(rows.size()), rates ? 2 : 4, RoundingMode.HALF_UP).toPlainString();
		return ok(rates ? "AVERAGE_RATE" : "AVERAGE_AMOUNT", avg, "DATA", rows);
	}

	static Map<String, Object> calProfit(Lhb b, Map<String, String> p, String code) {
		return ok("ESTIMATE_PROFIT", money(profit(cat(b, code), Lhb.amount(p, "amount"))));
	}
}
