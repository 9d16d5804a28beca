package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Lhb.Order;
import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Backend.obj;
import static standin.Lhb.bal;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's YouZe family (颐养 N号): the five products youze, jhcai, jhneng, jhying, jhfeng share one design and differ by the
 * endpoint prefix ({p}index, {p}buy_order, {p}buy_record, {p}cal_profit, {p}sys_rate, {p}sys_wanfen). Seed: lhb-youze.json
 * (per product: limits, buying hours, a cycle of daily annual rates; per user: buy records, "DAYS_AGO" before today).
 * A user's holding is the balance amount_{p}_total, the buy records the list "{p}_buy".
 */
public final class LhbYouze {
	static final String[] PRODUCTS = { "youze", "jhcai", "jhneng", "jhying", "jhfeng" };

	private LhbYouze() {
	}

	static void register(Lhb b) {
		for (String p : PRODUCTS) {
			b.on(p + "_index", q -> {
				User u = b.user(q);
				JsonObject c = product(b, p);
				return ok("AMOUNT_USE", money(bal(u, "amount_use")), "AMOUNT_" + p.toUpperCase() + "_TOTAL", money(bal(u, total(p))),
						"TODAY_ANNUALIZE_RATE", rate(c, LocalDate.now()) + "%", "TODAY_ANNUALIZE_AMOUNT", wanfen(c, LocalDate.now()),
						"BUY_MIN_DAY", s(c, "days"), "USER_MIN_AMOUNT_SINGLE", s(c, "min"), "USER_MAX_AMOUNT_SINGLE", s(c, "max_single"),
						"USER_MAX_AMOUNT_TOTAL", money(quota(u, p, c)), "IN_BEGIN_TIME", s(c, "begin"), "IN_END_TIME", s(c, "end"));
			});
			b.on(p + "_buy_order", q -> {
				User u = b.user(q);
				JsonObject c = product(b, p);
				BigDecimal amount = Lhb.amount(q, "amount");
				if (amount.compareTo(new BigDecimal(s(c, "min"))) < 0) throw new Refuse("购买金额小于起购金额");
				if (amount.remainder(BigDecimal.valueOf(100)).signum() != 0) throw new Refuse("金额须为100的整数倍");
				BigDecimal max = new BigDecimal(s(c, "max_single"));
				if (max.signum() > 0 && amount.compareTo(max) > 0) throw new Refuse("超过单笔购买上限");
				if (quota(u, p, c).signum() >= 0 && amount.compareTo(quota(u, p, c)) > 0) throw new Refuse("超过剩余可购额度");
				Order o = b.order(u, p, amount, s(c, "name") + "购买");
				o.payload.put("effect", (Runnable) () -> buy(b, u, p, amount));
				return ok("ORDERID", o.id, "AMOUNT", money(amount), "AMOUNT_FEE", "0.00", "ORDER_NAME", s(c, "name"),
						"ORDER_DESC", o.desc, "ORDER_TIME", Lhb.now());
			});
			b.on(p + "_buy_record", q -> {
				String from = arg(q, "bdate"), to = arg(q, "edate");
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> r : records(b, b.user(q), p)) {
					String day = ((String) r.get("BUY_TIME")).substring(0, 10);
					if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) rows.add(r);
				}
				return ok("DATA", rows);
			});
			// Estimate (not visible from the client): amount x today's annual rate x the period in days / 365.
			b.on(p + "_cal_profit", q -> {
				JsonObject c = product(b, p);
				BigDecimal profit = Lhb.amount(q, "amount").multiply(new BigDecimal(rate(c, LocalDate.now())))
						.multiply(new BigDecimal(s(c, "days"))).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
				return ok("ESTIMATE_PROFIT", money(profit));
			});
			b.on(p + "_sys_rate", q -> series(b, p, q, true));
			b.on(p + "_sys_wanfen", q -> series(b, p, q, false));
		}
	}

	static String total(String p) {
		return "amount_" + p + "_total";
	}

	static String s(JsonObject c, String key) {
		return c.get(key).getAsString();
	}

	static JsonObject product(Lhb b, String p) {
		return state(b).getAsJsonObject("products").getAsJsonObject(p);
	}

	/** The seed, read once per reset; on first use it also gives the users their seeded buy records and holdings. */
	static JsonObject state(Lhb b) {
		return (JsonObject) b.areas.computeIfAbsent("youze", k -> {
			JsonObject d = Lhb.data("youze");
			JsonObject users = d.has("users") ? d.getAsJsonObject("users") : new JsonObject();
			for (String phone : users.keySet()) {
				User u = b.users.get(phone);
				if (u == null) continue;
				JsonObject byProduct = users.getAsJsonObject(phone);
				for (String p : byProduct.keySet()) for (JsonElement e : byProduct.getAsJsonArray(p)) {
					JsonObject r = e.getAsJsonObject();
					LocalDate day = LocalDate.now().minusDays(r.get("DAYS_AGO").getAsInt());
					Map<String, Object> row = row(b, day, new BigDecimal(r.get("AMOUNT").getAsString()), product(d, p));
					if (r.has("STATE")) row.put("STATE", r.get("STATE").getAsString());
					Lhb.list(u, p + "_buy").add(row);
					if (!"1".equals(row.get("STATE"))) Lhb.credit(u, total(p), new BigDecimal(r.get("AMOUNT").getAsString()));
				}
			}
			return d;
		});
	}

	static JsonObject product(JsonObject d, String p) {
		return d.getAsJsonObject("products").getAsJsonObject(p);
	}

	static List<Map<String, Object>> records(Lhb b, User u, String p) {
		state(b);
		return Lhb.list(u, p + "_buy");
	}

	/** What the user may still buy: the per-user total limit less the holding (a negative limit means none). */
	static BigDecimal quota(User u, String p, JsonObject c) {
		BigDecimal max = new BigDecimal(s(c, "max_total"));
		return max.signum() < 0 ? max : max.subtract(bal(u, total(p))).max(BigDecimal.ZERO);
	}

	/** A paid order: the holding grows and a buy record is written (profit starts the next day). */
	static void buy(Lhb b, User u, String p, BigDecimal amount) {
		records(b, u, p).add(0, row(b, LocalDate.now(), amount, product(b, p)));
		Lhb.credit(u, total(p), amount);
	}

	static Map<String, Object> row(Lhb b, LocalDate day, BigDecimal amount, JsonObject c) {
		int days = Integer.parseInt(s(c, "days"));
		BigDecimal profit = amount.multiply(new BigDecimal(rate(c, day))).multiply(BigDecimal.valueOf(days))
				.divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
		return obj("RECORD_ID", b.newId(), "BUY_TIME", day + " 10:00:00", "AMOUNT", money(amount), "STATE", "0", "STATE_TEXT", "持有中",
				"PROFIT_BEGIN_DATE", day.plusDays(1).toString(), "EXPIRE_DATE", day.plusDays(days).toString(), "OUT_TIME",
				day.plusDays(days).toString(), "PROFIT_TOTAL", money(profit));
	}

	/** The annual rate of a day (percent): the seed's "rates" taken in turn, one a day. */
	static String rate(JsonObject c, LocalDate day) {
		List<JsonElement> rates = c.getAsJsonArray("rates").asList();
		return rates.get((int) Math.floorMod(day.toEpochDay(), (long) rates.size())).getAsString();
	}

	/** Profit of 10000 yuan for one day at that day's rate. */
	static String wanfen(JsonObject c, LocalDate day) {
		return new BigDecimal(rate(c, day)).multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(365), 4, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/** [INCOME] for each day from bdate to edate (at most the last 31 when longer), and the average. */
	static Map<String, Object> series(Lhb b, String p, Map<String, String> q, boolean rates) {
		JsonObject c = product(b, p);
		LocalDate to = arg(q, "edate") == null ? LocalDate.now() : LocalDate.parse(arg(q, "edate"));
		LocalDate from = arg(q, "bdate") == null ? to.minusMonths(1) : LocalDate.parse(arg(q, "bdate"));
		if (from.isBefore(to.minusDays(30))) from = to.minusDays(30);
		List<Map<String, Object>> rows = new ArrayList<>();
		BigDecimal sum = BigDecimal.ZERO;
		for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
			String v = rates ? rate(c, d) : wanfen(c, d);
			sum = sum.add(new BigDecimal(v));
			rows.add(obj("DATE", d.toString(), rates ? "RATE" : "PROFIT", v));
		}
		if (rows.isEmpty()) return ok("DATA", rows);
		String avg = sum.divide(BigDecimal.valueOf(rows.size()), rates ? 2 : 4, RoundingMode.HALF_UP).toPlainString();
		Map<String, Object> m = ok(rates ? "AVERAGE_RATE" : "AVERAGE_AMOUNT", rates ? avg + "%" : avg);
		m.put("DATA", rows);
		return m;
	}

	/** For tests: the user's newest order as "id kind amount", or null. */
	public static String lastOrder(Lhb b, String phone) {
		synchronized (b) {
			Order last = null;
			for (Order o : b.orders.values()) if (o.user.equals(phone)) last = o;
			return last == null ? null : last.id + " " + last.kind + " " + money(last.amount);
		}
	}
}
