package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Lhb.Order;
import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Backend.obj;
import static standin.Lhb.amount;
import static standin.Lhb.bal;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's money: recharge orders, bank cards, withdrawals, frozen funds, the record lists, the payment gateway
 * (get_sign_data) and the generic "pay this order from balance or coin" endpoints (CanusePayActivity).
 *
 * Paying an order: every order made with {@link Lhb#order} is paid by {@link #pay}, from the balance (the CanusePay
 * endpoints below) or, when a test stands in for the bank's notice, by {@link #gatewayPaid}. pay() debits the order's
 * total (amount + fee) when paid from a balance and marks it paid, after running (so that a refusal leaves the balance)
 * the hook registered for the order's kind:
 * an area registers one in its register(Lhb) with {@code LhbMoney.onPaid("agent", (b, u, o) -> ...)}; o.payload holds
 * what the area put there when it made the order; a Runnable under o.payload "effect" runs too. A kind with neither
 * is only marked paid.
 */
public final class LhbMoney {
	/** What paying an order of one kind does, after the money has moved and the order is marked paid. */
	public interface Paid {
		void paid(Lhb b, User u, Order o);
	}

	static final Map<String, Paid> PAID = new HashMap<>();
	/** CanusePayActivity's order endpoints (url_simu_in takes no order and belongs to simu, heijin_upload_pay_canuse to LhbBojin). */
	static final String[] PAY = { "coin_pay_usedamount", "coin_pay_multiple", "coin_renewals_usedamount", "coin_pay_buy",
			"elevate_sale_canuse", "elevate_start_canuse", "pay_system_buyorder" };
	/** The stand-in merchant the gateway signs for (not visible from the client). */
	static final String MERCHANT_NO = "898000000000001", ACCESS_KEY = "standin-lhb";

	private LhbMoney() {
	}

	public static void onPaid(String kind, Paid hook) {
		PAID.put(kind, hook);
	}

	static void register(Lhb b) {
		JsonObject data = Lhb.data("money");
		onPaid("charge", (x, u, o) -> {
			User to = x.user((String) o.payload.getOrDefault("mobile", u.username));
			Lhb.credit(to, "amount_use", o.amount);
			Lhb.record(to, "charge", "充值", o.amount, "amount_use", o.desc);
		});
		b.on("cost_rule", p -> ok("DATA", Backend.GSON.fromJson(data.get("cost_rule"), List.class)));
		b.on("order", p -> {
			User u = b.user(p);
			BigDecimal amount = amount(p, "amount");
			JsonObject rule = null;
			for (JsonElement e : data.getAsJsonArray("cost_rule"))
				if (e.getAsJsonObject().get("TYPE").getAsString().equals(arg(p, "charge_type"))) rule = e.getAsJsonObject();
			if (rule == null) throw new Refuse("充值方式不正确");
			if (arg(p, "mobile") != null) b.user(arg(p, "mobile"));
			Order o = b.order(u, "charge", amount, "账户充值" + money(amount) + "元");
			// The fee rate of each way is the seed's RATE (the client only shows the rule's DESC).
			o.fee = amount.multiply(rule.get("RATE").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
			if (arg(p, "mobile") != null) o.payload.put("mobile", arg(p, "mobile"));
			return orderInfo(o, "账户充值");
		});
		// The payment gateway: sign data for the MPOS app (pay_type 2) or a UnionPay TN (3); the order stays unpaid.
		b.on("get_sign_data", p -> {
			Order o = b.orders.get(arg(p, "orderid"));
			if (o == null) throw new Refuse("订单不存在");
			if (o.paid) throw new Refuse("订单已支付");
			String total = money(o.amount.add(o.fee));
			if ("2".equals(arg(p, "pay_type")))
				return ok("ORDERID", o.id, "AMOUNT", total, "MERCHANT_NO", MERCHANT_NO, "APP_ACCESS_KEY_ID", ACCESS_KEY,
						"SIGN_TEXT", md5("amount=" + total + "&merchant_no=" + MERCHANT_NO + "&orderid=" + o.id + "&key=" + ACCESS_KEY));
			if ("3".equals(arg(p, "pay_type"))) return ok("ORDERID", o.id, "AMOUNT", total, "TN", o.id + "01");
			throw new Refuse("支付方式不正确");
		});
		for (String name : PAY) b.on(name, p -> {
			User u = b.user(p);
			Lhb.checkPayPwd(u, p);
			Order o = b.orders.get(arg(p, "orderid"));
			if (o == null || !o.user.equals(u.username)) throw new Refuse("订单不存在");
			pay(b, u, o, "2".equals(arg(p, "pay_type")) ? "coin" : "amount_use");
			return ok("MSG", "支付成功");
		});

		b.on("get_bank_card_list", p -> ok("DATA", b.user(p).cards));
		b.on("add_bank_card", p -> {
			User u = b.user(p);
			String no = arg(p, "bank_no"), name = arg(p, "bank_name"), full = arg(p, "bank_fullname");
			if (no == null || name == null || full == null) throw new Refuse("银行卡信息不完整");
			for (Map<String, Object> c : u.cards) if (no.equals(c.get("BANK_NO"))) throw new Refuse("该银行卡已添加");
			u.cards.add(0, obj("RECORD_ID", b.newId(), "BANK_NAME", name, "BANK_FULLNAME", full, "BANK_NO", no,
					"TRUENAME", arg(p, "truename"), "ATIME", Lhb.now()));
			return ok("MSG", "添加银行卡成功");
		});
		b.on("delete_bank_card", p -> {
			if (!b.user(p).cards.removeIf(c -> c.get("RECORD_ID").equals(arg(p, "record_id")))) throw new Refuse("银行卡不存在");
			return ok("MSG", "删除成功");
		});
		b.on("withdraw_rule", p -> ok("DESC_HTML", data.get("withdraw_rule").getAsString()));
		b.on("withdraw_cal_fee", p -> ok("AMOUNT_FEE", money(fee(amount(p, "amount"), arg(p, "take_type")))));
		b.on("withdraw_take", p -> withdraw(b, p, "1".equals(arg(p, "take_account")) ? "amount_not" : "amount_use", arg(p, "take_type")));
		b.on("withdraw_takeyouze", p -> withdraw(b, p, "amount_youze", "2"));
		b.on("get_freeze_amount_list", p -> {
			User u = b.user(p);
			return ok("DATA", filter(freeze(u, data), "IN_TIME", p, r -> true));
		});

		b.on("charge_list", p -> ok("DATA", filter(b.user(p).records, "TIME", p, r -> "charge".equals(r.get("kind")))));
		b.on("withdraw_take_list", p -> ok("DATA", filter(b.user(p).records, "TIME", p, r -> "withdraw".equals(r.get("kind")))));
		// type 12 = 奖励记录 (award rows); without it every coin movement.
		b.on("coin_trade_list", p -> ok("DATA", filter(b.user(p).records, "TIME", p,
				"12".equals(arg(p, "type")) ? r -> "award".equals(r.get("kind")) : r -> "coin".equals(field(r)))));
		b.on("amount_use_trade", p -> ok("DATA", filter(b.user(p).records, "TIME", p, r -> "amount_use".equals(field(r)))));
		b.on("activity_record", p -> ok("DATA", filter(b.user(p).records, "TIME", p, r -> "activity".equals(r.get("kind")))));
		b.on("amountFundTrade", p -> ok("DATA", filter(b.user(p).records, "TIME", p, r -> "amount_youze".equals(field(r)))));
	}

	/** Pays o from the balance field (null: the money came through billing), marks it paid and runs what paying it does. */
	static void pay(Lhb b, User u, Order o, String field) {
		if (o.paid) throw new Refuse("订单已支付");
		BigDecimal total = o.amount.add(o.fee);
		if (field != null && Lhb.bal(u, field).compareTo(total) < 0) throw new Refuse("余额不足");
		Paid hook = PAID.get(o.kind);
		if (hook != null) hook.paid(b, u, o);
		if (o.payload.get("effect") instanceof Runnable) ((Runnable) o.payload.get("effect")).run();
		if (field != null) {
			Lhb.debit(u, field, total);
			Lhb.record(u, "pay", "支付", total.negate(), field, o.desc);
		}
		o.paid = true;
	}

	/** [ORDER] for o. */
	static Map<String, Object> orderInfo(Order o, String name) {
		return ok("ORDERID", o.id, "AMOUNT", money(o.amount), "AMOUNT_FEE", money(o.fee), "ORDER_NAME", name, "ORDER_DESC", o.desc,
				"ORDER_TIME", Lhb.now());
	}

	/** Withdrawal fee: 快速 (take_type 1) 0.5%, at least 2.00; 普通 and 基金 free (a plain stand-in rule). */
	static BigDecimal fee(BigDecimal amount, String takeType) {
		if (!"1".equals(takeType)) return BigDecimal.ZERO;
		return amount.multiply(new BigDecimal("0.005")).max(new BigDecimal("2")).setScale(2, RoundingMode.HALF_UP);
	}

	static Map<String, Object> withdraw(Lhb b, Map<String, String> p, String field, String takeType) {
		User u = b.user(p);
		Lhb.checkPayPwd(u, p);
		BigDecimal amount = amount(p, "amount");
		if (arg(p, "bank_no") == null) throw new Refuse("请选择银行卡");
		b.checkCode(u.username, "take", arg(p, "valid_code"));
		BigDecimal fee = fee(amount, takeType);
		Lhb.debit(u, field, amount.add(fee));
		Map<String, Object> r = Lhb.record(u, "withdraw", "提现", amount.add(fee).negate(), field,
				arg(p, "bank_name") + " 尾号" + tail(arg(p, "bank_no")) + (fee.signum() > 0 ? " 手续费" + money(fee) : ""));
		// Transfers to the bank are not modelled: a withdrawal stays 处理中.
		r.put("STATE", "处理中");
		return ok("MSG", "提现申请已提交");
	}

	static String tail(String no) {
		return no.substring(Math.max(0, no.length() - 4));
	}

	/** The balance a record moved: its "field", else (seed rows) coin for COIN rows and amount_use otherwise. */
	static String field(Map<String, Object> r) {
		Object f = r.get("field");
		return f != null ? (String) f : r.containsKey("COIN") ? "coin" : "amount_use";
	}

	/** The user's frozen amounts {IN_TIME, AMOUNT, BILL_DATE}, newest first; seeded with dates relative to today. */
	static List<Map<String, Object>> freeze(User u, JsonObject data) {
		return u.lists.computeIfAbsent("freeze", k -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			JsonObject seed = data.getAsJsonObject("freeze");
			if (seed != null && seed.has(u.username)) for (JsonElement e : seed.getAsJsonArray(u.username)) {
				JsonObject s = e.getAsJsonObject();
				rows.add(obj("IN_TIME", day(-s.get("days_ago").getAsInt()) + " 10:00:00", "AMOUNT", s.get("AMOUNT").getAsString(),
						"BILL_DATE", day(s.get("bill_in_days").getAsInt())));
			}
			return rows;
		});
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The rows that match and whose date (the first 10 characters of key) lies within bdate..edate, both optional. */
	static List<Map<String, Object>> filter(List<Map<String, Object>> rows, String key, Map<String, String> p,
			Predicate<Map<String, Object>> match) {
		String from = arg(p, "bdate"), to = arg(p, "edate");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			String d = String.valueOf(r.get(key));
			d = d.length() >= 10 ? d.substring(0, 10) : d;
			if (match.test(r) && (from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0)) out.add(r);
		}
		return out;
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02X", x & 0xFF));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** For tests: the bank's notice that billing took the money for the order (the gateway's side of a real payment). */
	public static void gatewayPaid(Lhb b, String orderId) {
		synchronized (b) {
			Order o = b.orders.get(orderId);
			pay(b, b.user(o.user), o, null);
		}
	}

	/** For tests: an unpaid order of that kind for the user, as another area would make it; its id. */
	public static String order(Lhb b, String phone, String kind, String amount) {
		synchronized (b) {
			return b.order(b.user(phone), kind, new BigDecimal(amount), kind).id;
		}
	}

	/** For tests: the newest order's id and whether it is paid ("id paid" / "id unpaid"), or null. */
	public static String lastOrder(Lhb b) {
		synchronized (b) {
			Order last = null;
			for (Order o : b.orders.values()) last = o;
			return last == null ? null : last.id + (last.paid ? " paid" : " unpaid");
		}
	}

	/** For tests: a balance of the user, as "1000.00". */
	public static String balance(Lhb b, String phone, String field) {
		synchronized (b) {
			return money(bal(b.user(phone), field));
		}
	}
}
