package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's private funds (私募, url_simu_*). Seed: lhb-simu.json: products (the list and detail fields, plus "manager",
 * "asset", "weekly" and "monthly" rates as fractions), per user holdings and bonuses ("DAYS_AGO" before today).
 * State: the products' REMAIN_AMOUNT (in the area), the user's holdings (list "simu") and bonuses (list "simu_bonus").
 */
public final class LhbSimu {
	static final String[] LIST = { "PRODUCT_ID", "CLASS", "NAME", "TOTAL_AMOUNT", "REMARK", "PRE_MONTH_RATE", "PRE_WEEK_RATE", "BUYER_COUNT" };
	static final String[] DETAIL = { "PRODUCT_ID", "CLASS", "NAME", "TOTAL_AMOUNT", "REMAIN_AMOUNT", "REMARK", "TYPE", "INVEST_OBJECT",
			"CREATE_TIME", "MIN_AMOUNT", "FEE_REMARK", "MANAGER" };

	private LhbSimu() {
	}

	static void register(Lhb b) {
		b.on("url_simu_product_list", q -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : state(b).getAsJsonArray("products")) rows.add(fields(e.getAsJsonObject(), LIST));
			return ok("DATA", rows);
		});
		b.on("url_simu_product_detail", q -> {
			Map<String, Object> m = ok();
			m.putAll(fields(product(b, arg(q, "product_id")), DETAIL));
			return m;
		});
		// month_num 1: the last four weeks ("MM.dd^MM.dd"); 3, 6, 12: that many months ("yyyy.MM"), oldest first.
		b.on("url_simu_barchart", q -> {
			JsonObject c = product(b, arg(q, "product_id"));
			int n = Integer.parseInt(arg(q, "month_num") == null ? "1" : arg(q, "month_num"));
			boolean weeks = n == 1;
			List<JsonElement> rates = c.getAsJsonArray(weeks ? "weekly" : "monthly").asList();
			List<Map<String, Object>> rows = new ArrayList<>();
			LocalDate today = LocalDate.now();
			DateTimeFormatter day = DateTimeFormatter.ofPattern("MM.dd"), month = DateTimeFormatter.ofPattern("yyyy.MM");
			int count = weeks ? 4 : n;
			for (int i = count - 1; i >= 0; i--) {
				String time = weeks ? today.minusWeeks(i + 1).plusDays(1).format(day) + "^" + today.minusWeeks(i).format(day)
						: today.minusMonths(i).format(month);
				rows.add(obj("TIME", time, "RATE", rates.get(i % rates.size()).getAsString()));
			}
			return ok("DATA", rows);
		});
		b.on("url_simu_trade", q -> ok("DATA", dated(holdings(b, b.user(q)), "BUY_TIME", q)));
		b.on("url_simu_bonus", q -> ok("DATA", dated(list(b, b.user(q), "simu_bonus"), "PROFIT_EDATE", q)));
		b.on("url_simu_redeem", q -> {
			User u = b.user(q);
			for (Map<String, Object> h : holdings(b, u)) {
				if (!h.get("RECORD_ID").equals(arg(q, "record_id"))) continue;
				if (!"0".equals(h.get("STATE"))) throw new Refuse("该产品已赎回");
				BigDecimal amount = new BigDecimal((String) h.get("AMOUNT"));
				h.put("STATE", "1");
				h.put("STATE_TEXT", "已赎回");
				Lhb.credit(u, "amount_use", amount);
				Lhb.record(u, "fund", "私募赎回", amount, "amount_use", (String) h.get("PRODUCT_NAME"));
				return ok("MSG", "赎回成功");
			}
			throw new Refuse("记录不存在");
		});
		b.on("url_simu_order", q -> {
			User u = b.user(q);
			JsonObject c = product(b, arg(q, "product_id"));
			BigDecimal amount = check(c, q);
			Order o = b.order(u, "simu", amount, c.get("NAME").getAsString() + "申购");
			o.payload.put("effect", (Runnable) () -> buy(b, u, c, amount));
			return ok("ORDERID", o.id, "AMOUNT", money(amount), "AMOUNT_FEE", "0.00", "ORDER_NAME", c.get("NAME").getAsString(),
					"ORDER_DESC", o.desc, "ORDER_TIME", Lhb.now());
		});
		b.on("url_simu_in", q -> {
			User u = b.user(q);
			Lhb.checkPayPwd(u, q);
			JsonObject c = product(b, arg(q, "product_id"));
			BigDecimal amount = check(c, q);
			Lhb.debit(u, "amount_use", amount);
			Lhb.record(u, "fund", "私募申购", amount.negate(), "amount_use", c.get("NAME").getAsString());
			buy(b, u, c, amount);
			return ok("MSG", "申购成功");
		});
		b.on("url_simu_manager", q -> {
			JsonObject c = product(b, arg(q, "product_id"));
			Map<String, Object> m = ok("PRODUCT_ID", c.get("PRODUCT_ID").getAsString());
			m.putAll(Backend.GSON.fromJson(c.get("manager"), Map.class));
			return m;
		});
		b.on("url_simu_asset", q -> {
			JsonObject c = product(b, arg(q, "product_id"));
			Map<String, Object> m = ok("PRODUCT_ID", c.get("PRODUCT_ID").getAsString(), "TOTAL_AMOUNT", c.get("TOTAL_AMOUNT").getAsString());
			m.putAll(Backend.GSON.fromJson(c.get("asset"), Map.class));
			return m;
		});
	}

	/** The amount of a subscription: at least MIN_AMOUNT, a multiple of 100, within what is left of the fund. */
	static BigDecimal check(JsonObject c, Map<String, String> q) {
		BigDecimal amount = Lhb.amount(q, "amount");
		if (amount.compareTo(c.get("MIN_AMOUNT").getAsBigDecimal()) < 0) throw new Refuse("投资金额不能低于投资门槛");
		if (amount.remainder(BigDecimal.valueOf(100)).signum() != 0) throw new Refuse("投资金额需为100的整数倍");
		if (amount.compareTo(c.get("REMAIN_AMOUNT").getAsBigDecimal()) > 0) throw new Refuse("超过剩余可申购额度");
		return amount;
	}

	/** A subscription made: the fund's remaining amount falls and the user holds it (STATE 0, redeemable). */
	static void buy(Lhb b, User u, JsonObject c, BigDecimal amount) {
		c.addProperty("REMAIN_AMOUNT", money(c.get("REMAIN_AMOUNT").getAsBigDecimal().subtract(amount)));
		holdings(b, u).add(0, holding(b, c, amount, Lhb.now()));
	}

	static Map<String, Object> holding(Lhb b, JsonObject c, BigDecimal amount, String time) {
		return obj("PRODUCT_ID", c.get("PRODUCT_ID").getAsString(), "RECORD_ID", b.newId(), "PRODUCT_NAME", c.get("NAME").getAsString(),
				"BUY_TIME", time, "AMOUNT", money(amount), "STATE", "0", "STATE_TEXT", "持有中", "TOTAL_AMOUNT",
				c.get("TOTAL_AMOUNT").getAsString(), "REMARK", c.get("REMARK").getAsString(), "PRE_MONTH_RATE",
				c.get("PRE_MONTH_RATE").getAsString(), "PRE_WEEK_RATE", c.get("PRE_WEEK_RATE").getAsString());
	}

	static Map<String, Object> fields(JsonObject c, String[] keys) {
		Map<String, Object> m = obj();
		for (String k : keys) if (c.has(k)) m.put(k, c.get(k).getAsString());
		return m;
	}

	static JsonObject product(Lhb b, String id) {
		for (JsonElement e : state(b).getAsJsonArray("products"))
			if (e.getAsJsonObject().get("PRODUCT_ID").getAsString().equals(id)) return e.getAsJsonObject();
		throw new Refuse("产品不存在");
	}

	/** Rows whose date field (yyyy-MM-dd...) lies within bdate..edate, when given. */
	static List<Map<String, Object>> dated(List<Map<String, Object>> rows, String key, Map<String, String> q) {
		String from = arg(q, "bdate"), to = arg(q, "edate");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			String day = ((String) r.get(key)).substring(0, 10);
			if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) out.add(r);
		}
		return out;
	}

	static List<Map<String, Object>> holdings(Lhb b, User u) {
		return list(b, u, "simu");
	}

	static List<Map<String, Object>> list(Lhb b, User u, String name) {
		state(b);
		return Lhb.list(u, name);
	}

	/** The seed, read once per reset; on first use it also gives the users their seeded holdings and bonuses. */
	static JsonObject state(Lhb b) {
		return (JsonObject) b.areas.computeIfAbsent("simu", k -> {
			JsonObject d = Lhb.data("simu");
			JsonObject users = d.has("users") ? d.getAsJsonObject("users") : new JsonObject();
			for (String phone : users.keySet()) {
				User u = b.users.get(phone);
				if (u == null) continue;
				JsonObject seed = users.getAsJsonObject(phone);
				LocalDate today = LocalDate.now();
				if (seed.has("holdings")) for (JsonElement e : seed.getAsJsonArray("holdings")) {
					JsonObject r = e.getAsJsonObject();
					JsonObject c = null;
					for (JsonElement p : d.getAsJsonArray("products"))
						if (p.getAsJsonObject().get("PRODUCT_ID").equals(r.get("PRODUCT_ID"))) c = p.getAsJsonObject();
					Lhb.list(u, "simu").add(holding(b, c, r.get("AMOUNT").getAsBigDecimal(),
							today.minusDays(r.get("DAYS_AGO").getAsInt()) + " 10:00:00"));
				}
				if (seed.has("bonus")) for (JsonElement e : seed.getAsJsonArray("bonus")) {
					Map<String, Object> r = fields(e.getAsJsonObject(), new String[] { "PRODUCT_NAME", "AMOUNT", "PROFIT", "RATE", "RATE_DESC" });
					int ago = e.getAsJsonObject().get("DAYS_AGO").getAsInt();
					r.put("PROFIT_BDATE", today.minusDays(ago + 30).toString());
					r.put("PROFIT_EDATE", today.minusDays(ago).toString());
					Lhb.list(u, "simu_bonus").add(r);
				}
			}
			return d;
		});
	}

	/** For tests: the user's available balance. */
	public static String balance(Lhb b, String phone) {
		synchronized (b) {
			return money(Lhb.bal(b.users.get(phone), "amount_use"));
		}
	}

	/** For tests: what is left to subscribe of a product. */
	public static String remain(Lhb b, String productId) {
		synchronized (b) {
			return product(b, productId).get("REMAIN_AMOUNT").getAsString();
		}
	}
}
