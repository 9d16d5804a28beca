package standin;

import java.math.BigDecimal;
import java.util.Map;

import com.google.gson.JsonObject;

import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Backend.obj;
import static standin.Lhb.bal;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's 铂金 (ptgold, bojin_*) and 黑金 (blackgold, heijin_*) accounts: one design, the state and rules of LhbBaijin.
 * An account is opened by paying its upload order (the fee up_amount; a card reader is mailed to exp_info): list(u, code + "_open").
 */
public final class LhbBojin {
	private LhbBojin() {
	}

	static void register(Lhb b) {
		for (String code : new String[] { "ptgold", "blackgold" }) {
			String pre = code.equals("ptgold") ? "bojin_" : "heijin_", key = code.toUpperCase();
			b.on(pre + "index", p -> {
				User u = b.user(p);
				JsonObject c = LhbBaijin.cat(b, code), vpos = c.getAsJsonObject("vpos");
				LhbBaijin.settle(b, u, code);
				Map<String, Object> m = ok("AMOUNT_USE", money(bal(u, "amount_use")), "AMOUNT_" + key, money(bal(u, "amount_" + code)),
						"AMOUNT_" + key + "_TOTAL", money(bal(u, "amount_" + code + "_total")), "IS_FREE_GET_VPOS", LhbBaijin.vpos(u, code),
						"UP_" + key + "_AMOUNT", LhbBaijin.s(c, "up_amount"), "FREE_GET_PTGOLD_VPOS_MIN_AMOUNT", vpos.get("2").getAsString(),
						"FREE_GET_BLACKGOLD_VPOS_MIN_AMOUNT", vpos.get("1").getAsString());
				m.putAll(LhbBaijin.terms(c));
				return m;
			});
			b.on(pre + "tran_from_canuse", p -> LhbBaijin.payIn(b, p, code));
			b.on(pre + "buy_order", p -> LhbBaijin.buyOrder(b, p, code));
			b.on(pre + "upload_order", p -> {
				User u = b.user(p);
				JsonObject c = LhbBaijin.cat(b, code);
				if (!Lhb.list(u, code + "_open").isEmpty()) throw new Refuse("您已开通" + LhbBaijin.s(c, "name") + "账户");
				String exp = arg(p, "exp_info");
				String[] f = exp == null ? new String[0] : exp.split("\\|");
				if (f.length < 3 || f[0].isEmpty() || f[1].isEmpty() || f[2].isEmpty()) throw new Refuse("请填写收件地址");
				BigDecimal fee = new BigDecimal(LhbBaijin.s(c, "up_amount"));
				if (Lhb.amount(p, "amount").compareTo(fee) != 0) throw new Refuse("金额不正确");
				return LhbBaijin.order(b.order(u, code + "_open", fee, "开通" + LhbBaijin.s(c, "name") + "账户"),
						() -> Lhb.list(u, code + "_open").add(obj("EXP_INFO", exp, "TIME", Lhb.now())));
			});
			b.on(pre + "upload_pay_canuse", p -> {
				User u = b.user(p);
				Lhb.Order o = b.orders.get(arg(p, "orderid"));
				if (o == null || !o.user.equals(u.username) || !o.kind.equals(code + "_open")) throw new Refuse("订单不存在");
				if (o.paid) throw new Refuse("订单已支付");
				Lhb.checkPayPwd(u, p);
				BigDecimal total = o.amount.add(o.fee);
				Lhb.debit(u, "amount_use", total);
				Lhb.record(u, "amount_use", o.desc, total.negate(), "amount_use", "订单" + o.id);
				o.paid = true;
				((Runnable) o.payload.get("effect")).run();
				return ok("MSG", "开通成功");
			});
			b.on(pre + "buy_record", p -> LhbBaijin.records(b, p, code));
			b.on(pre + "sys_rate", p -> LhbBaijin.series(b, code, p, true));
			b.on(pre + "sys_wanfen", p -> LhbBaijin.series(b, code, p, false));
			b.on(pre + "cal_profit", p -> LhbBaijin.calProfit(b, p, code));
		}
	}
}
