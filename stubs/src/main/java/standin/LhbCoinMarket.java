package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;

import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Backend.obj;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's coin market (offers between users, the platform's time-limited sale, taking money, rolling out, card codes) and the
 * old 宝币 goods shop. Coin counts 1 yuan each. State: areas "coin.offers" (rows as getCoinOpe reads them, newest first),
 * "coin.used" (card codes used).
 */
final class LhbCoinMarket {
	private LhbCoinMarket() {
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> offers(Lhb b) {
		return (List<Map<String, Object>>) b.areas.computeIfAbsent("coin.offers", k -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (JsonElement e : LhbCoin.seed().getAsJsonArray("offers")) {
				Map<String, Object> o = Backend.GSON.fromJson(e, Map.class);
				o.putAll(obj("RECORD_ID", b.newId(), "TIME", Lhb.now(), "STATE", "0", "STATE_TEXT", "撤销"));
				l.add(o);
			}
			return l;
		});
	}

	static Map<String, Object> offer(Lhb b, Map<String, String> p) {
		for (Map<String, Object> o : offers(b)) if (o.get("RECORD_ID").equals(arg(p, "record_id"))) return o;
		throw new Refuse("记录不存在");
	}

	static boolean open(Map<String, Object> o) {
		return "0".equals(o.get("STATE"));
	}

	static BigDecimal fee(BigDecimal amount, String rate) {
		return amount.multiply(LhbCoin.price(rate)).setScale(2, RoundingMode.HALF_UP);
	}

	static String percent(String rate) {
		return LhbCoin.price(rate).movePointRight(2).stripTrailingZeros().toPlainString() + "%";
	}

	static void move(User u, String name, BigDecimal coin, String remark) {
		if (coin.signum() < 0) Lhb.debit(u, "coin", coin.negate());
		else Lhb.credit(u, "coin", coin);
		Lhb.record(u, "coin", name, coin, "coin", remark);
	}

	static void register(Lhb b) {
		b.on("coin_sale_list_all", p -> {
			User u = b.user(p);
			return ok("DATA", offers(b).stream().filter(o -> open(o) && !u.username.equals(o.get("USERNAME"))).collect(Collectors.toList()));
		});
		b.on("coin_sale_list_my", p -> {
			User u = b.user(p);
			return ok("DATA", offers(b).stream().filter(o -> u.username.equals(o.get("USERNAME"))).collect(Collectors.toList()));
		});
		b.on("coin_sale_rule", p -> ok("DESC", "手续费：成交金额的" + percent("sale_fee_rate")));
		b.on("coin_sale", p -> {
			User u = b.user(p);
			Lhb.checkPayPwd(u, p);
			BigDecimal coin = Lhb.amount(p, "coin"), amount = Lhb.amount(p, "amount");
			Lhb.debit(u, "coin", coin);
			Lhb.credit(u, "coin_freeze", coin);
			Lhb.record(u, "coin", "挂牌售出", coin.negate(), "coin", "冻结待售");
			offers(b).add(0, obj("RECORD_ID", b.newId(), "COIN", money(coin), "AMOUNT", money(amount), "TIME", Lhb.now(),
					"USERNAME", u.username, "STATE", "0", "STATE_TEXT", "撤销"));
			return ok("MSG", "申请售出成功");
		});
		b.on("coin_sale_cancel", p -> {
			User u = b.user(p);
			Map<String, Object> o = offer(b, p);
			if (!u.username.equals(o.get("USERNAME")) || !open(o)) throw new Refuse("该记录不能撤销");
			BigDecimal coin = new BigDecimal((String) o.get("COIN"));
			Lhb.debit(u, "coin_freeze", coin);
			move(u, "撤销售出", coin, "解冻");
			o.putAll(obj("STATE", "2", "STATE_TEXT", "已撤销"));
			return ok("MSG", "撤销成功");
		});
		b.on("coin_order_buy_other", p -> {
			User u = b.user(p);
			Map<String, Object> o = offer(b, p);
			if (!open(o)) throw new Refuse("该宝赑已售出");
			if (u.username.equals(o.get("USERNAME"))) throw new Refuse("不能购买自己的宝赑");
			BigDecimal coin = new BigDecimal((String) o.get("COIN")), amount = new BigDecimal((String) o.get("AMOUNT"));
			User s = b.user((String) o.get("USERNAME"));
			return LhbCoin.order(b, u, "coin_buy", amount, "购入宝赑" + money(coin), () -> {
				if (!open(o)) throw new Refuse("该宝赑已售出");
				Lhb.debit(s, "coin_freeze", coin);
				Lhb.credit(s, "amount_use", amount.subtract(fee(amount, "sale_fee_rate")));
				Lhb.record(s, "amount_use", "售出宝赑", amount.subtract(fee(amount, "sale_fee_rate")), "amount_use", "扣手续费" + money(fee(amount, "sale_fee_rate")));
				move(u, "购入宝赑", coin, "卖家" + s.username);
				o.putAll(obj("STATE", "1", "STATE_TEXT", "已售出"));
			});
		});
		b.on("order_systembuy", p -> {
			User u = b.user(p);
			BigDecimal coin = Lhb.amount(p, "coin");
			return LhbCoin.order(b, u, "coin_system", coin.multiply(LhbCoin.price("system_rate")), "官方限时出售",
					() -> move(u, "官方购入宝赑", coin, "限时出售"));
		});
		b.on("coin_take_fee_rule", p -> ok("DESC", "手续费：提现宝赑额的" + percent("take_fee_rate")));
		b.on("coin_take", p -> {
			User u = b.user(p);
			Lhb.checkPayPwd(u, p);
			BigDecimal coin = Lhb.amount(p, "coin"), fee = fee(coin, "take_fee_rate");
			move(u, "宝赑提现", coin.negate(), "手续费" + money(fee));
			Lhb.credit(u, "amount_use", coin.subtract(fee));
			Lhb.record(u, "amount_use", "宝赑提现", coin.subtract(fee), "amount_use", "手续费" + money(fee));
			return ok("MSG", "提现成功");
		});
		b.on("coin_put_out", p -> {
			User u = b.user(p), t = b.users.get(arg(p, "in_username"));
			Lhb.checkPayPwd(u, p);
			if (t == null || t.agent_type == 0 || t == u) throw new Refuse("转入宝民账号不存在");
			BigDecimal coin = Lhb.amount(p, "coin");
			move(u, "转出", coin.negate(), "转入" + t.username);
			move(t, "转入", coin, "转出" + u.username);
			return ok("MSG", "转出成功");
		});
		b.on("exchange", p -> {
			User u = b.user(p);
			String code = arg(p, "card_code");
			@SuppressWarnings("unchecked")
			Set<String> used = (Set<String>) b.areas.computeIfAbsent("coin.used", k -> new HashSet<>());
			JsonElement coin = code == null ? null : LhbCoin.seed().getAsJsonObject("exchange").get(code);
			if (coin == null) throw new Refuse("兑换码不存在");
			if (!used.add(code)) throw new Refuse("兑换码已使用");
			move(u, "兑换宝赑", coin.getAsBigDecimal(), "卡密兑换");
			return ok("MSG", "兑换成功，获得宝赑" + money(coin.getAsBigDecimal()));
		});
		b.on("coin_mall", p -> {
			b.user(p);
			return ok("DATA", LhbCoin.seed().getAsJsonArray("mall"));
		});
		// buy_info is EditBuyInfo's "id^num|id^num"; the goods are paid in coin.
		b.on("coin_mall_buy", p -> {
			User u = b.user(p);
			Lhb.checkPayPwd(u, p);
			if (arg(p, "exp_info") == null) throw new Refuse("邮寄地址不能为空");
			BigDecimal total = BigDecimal.ZERO;
			List<String> names = new ArrayList<>();
			for (String item : String.valueOf(arg(p, "buy_info")).split("\\|")) {
				String[] f = item.split("\\^");
				JsonElement g = null;
				for (JsonElement e : LhbCoin.seed().getAsJsonArray("mall"))
					if (e.getAsJsonObject().get("RECORD_ID").getAsString().equals(f[0])) g = e;
				int n = f.length == 2 ? LhbCoin.count(f[1], 1, 999, "商品数量不正确") : 0;
				if (g == null || n == 0) throw new Refuse("商品不存在");
				total = total.add(g.getAsJsonObject().get("PRICE").getAsBigDecimal().multiply(BigDecimal.valueOf(n)));
				names.add(g.getAsJsonObject().get("NAME").getAsString() + "×" + n);
			}
			move(u, "宝币商城", total.negate(), String.join("，", names));
			Lhb.list(u, "coin_mall").add(0, obj("GOODS", String.join("，", names), "COIN", money(total), "EXP_INFO", arg(p, "exp_info"), "TIME", Lhb.now()));
			return ok("MSG", "购买成功");
		});
	}
}
