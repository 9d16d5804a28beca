package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
 * lhb's industry receipts (行业收款): industry classes and their sub-classes (seed standin/lhb-industry.json), the discount
 * calculation and the receipt order, paid by the customer's card (MPOS, through the gateway); paying it puts what the merchant
 * gets on the user's frozen balance until the bill date (a row in the frozen-funds list).
 */
public final class LhbIndustry {
	private LhbIndustry() {
	}

	static void register(Lhb b) {
		JsonObject data = Lhb.data("industry");
		b.on("industry_class", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			JsonElement list = arg(p, "code") == null ? data.get("classes") : data.getAsJsonObject("subs").get(arg(p, "code"));
			if (list == null) throw new Refuse("行业不存在");
			for (JsonElement e : list.getAsJsonArray()) rows.add(Backend.GSON.fromJson(e, Map.class));
			return ok("DATA", rows);
		});
		b.on("industry_calFreezeDays", p -> {
			JsonObject c = sub(data, arg(p, "class_code"));
			Map<String, Object> m = ok();
			m.putAll(calc(c, Lhb.amount(p, "amount"), zk(c, p)));
			m.put("CLASS_CODE", c.get("CODE").getAsString());
			m.put("CLASS_NAME", c.get("NAME").getAsString());
			return m;
		});
		b.on("industry_order", p -> {
			User u = b.user(p);
			JsonObject c = sub(data, arg(p, "class_code"));
			Map<String, Object> calc = calc(c, Lhb.amount(p, "amount"), zk(c, p));
			Order o = b.order(u, "industry", new BigDecimal((String) calc.get("AMOUNT_ACT")),
					c.get("NAME").getAsString() + "收款" + (arg(p, "bill_desc") == null ? "" : "(" + arg(p, "bill_desc") + ")"));
			BigDecimal bill = new BigDecimal((String) calc.get("AMOUNT_BILL"));
			o.payload.put("effect", (Runnable) () -> {
				Lhb.credit(u, "amount_freeze", bill);
				LhbMoney.freeze(u, Lhb.data("money")).add(0, obj("IN_TIME", Lhb.now(), "AMOUNT", money(bill), "BILL_DATE", calc.get("BILL_DATE")));
			});
			return LhbMoney.orderInfo(o, "行业收款");
		});
	}

	static JsonObject sub(JsonObject data, String code) {
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("subs").entrySet())
			for (JsonElement c : e.getValue().getAsJsonArray())
				if (c.getAsJsonObject().get("CODE").getAsString().equals(code)) return c.getAsJsonObject();
		throw new Refuse("行业不存在");
	}

	/** The discount asked for; Refuse unless it lies within the class's ZK_MIN..ZK_MAX (1 = no discount is always allowed). */
	static BigDecimal zk(JsonObject c, Map<String, String> p) {
		BigDecimal zk = Lhb.amount(p, "zk");
		if (zk.compareTo(BigDecimal.ONE) != 0 && (zk.compareTo(c.get("ZK_MIN").getAsBigDecimal()) < 0 || zk.compareTo(c.get("ZK_MAX").getAsBigDecimal()) > 0))
			throw new Refuse("折扣不在允许范围内");
		return zk;
	}

	/**
	 * 应收 = amount, 实收 = amount x zk (what the customer's card pays), fee = 实收 x the class's FEE_RATE, 到账 = 实收 - fee,
	 * on the bill date FREEZE_DAYS from today (the class's rates are the seed's: not visible from the client).
	 */
	static Map<String, Object> calc(JsonObject c, BigDecimal amount, BigDecimal zk) {
		BigDecimal act = amount.multiply(zk).setScale(2, RoundingMode.HALF_UP);
		BigDecimal rate = c.get("FEE_RATE").getAsBigDecimal(), fee = act.multiply(rate).setScale(2, RoundingMode.HALF_UP);
		int days = c.get("FREEZE_DAYS").getAsInt();
		return obj("AMOUNT", money(amount), "ZK", zk.setScale(2, RoundingMode.HALF_UP).toPlainString(), "AMOUNT_REAL", money(amount),
				"AMOUNT_ACT", money(act), "AMOUNT_FEE", money(fee), "AMOUNT_BILL", money(act.subtract(fee)),
				"FEE_RATE", rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%", "ANNUALIZE_RATE", c.get("ANNUALIZE_RATE").getAsString() + "%",
				"FREEZE_DAYS", String.valueOf(days), "BILL_DATE", LhbMoney.day(days));
	}
}
