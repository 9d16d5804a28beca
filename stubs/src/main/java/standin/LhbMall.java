package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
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
 * lhb's mall (乐购商城): ads, categories, goods (seed standin/lhb-mall.json), mall orders, paying them from the balance or
 * coin, the user's mall orders. Pictures are placeholder PNGs named files/mall_*.png. State: areas "mall.goods" (the
 * catalogue with its stock), per user list "mall_orders" (rows as url_mall_transaction sends them, plus "items").
 */
public final class LhbMall {
	static final String[] TYPES = { "购买", "免费兑", "租赁" };
	static final int[] COLOURS = { 0xE83828, 0xF39800, 0x2EA7E0, 0x8FC31F, 0x920783, 0x00A0E9 };

	/** One goods of the catalogue; the seed's goods[] rows have these field names. */
	static final class Goods {
		String id, name, cls, merchant, price, remark, pro, pv_coin, pv_amount, free_buy_term, free_rent_term;
		int stock, buy, free_buy, free_rent;
		List<String> flags = new ArrayList<>();
		List<Map<String, String>> options = new ArrayList<>();
	}

	private LhbMall() {
	}

	static void register(Lhb b) {
		JsonObject seed = Lhb.data("mall");
		b.on("url_mall_ads", p -> {
			List<String> pics = new ArrayList<>();
			String pos = arg(p, "pos_type");
			if (pos != null && seed.getAsJsonObject("ads").has(pos))
				for (JsonElement e : seed.getAsJsonObject("ads").getAsJsonArray(pos)) pics.add(Lhb.url("files/" + e.getAsString()));
			return ok("PIC", String.join("^", pics));
		});
		b.on("url_mall_classes", p -> {
			boolean index = "index".equals(arg(p, "class_type"));
			List<Map<String, Object>> data = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("classes")) {
				JsonObject c = e.getAsJsonObject();
				if (index && !c.get("index").getAsBoolean()) continue;
				String code = c.get("CODE").getAsString();
				data.add(obj("CODE", code, "NAME", c.get("NAME").getAsString(), "PIC", Lhb.url("files/mall_class_" + code + ".png")));
			}
			return ok("DATA", data);
		});
		b.on("url_mall_goods", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			String cls = arg(p, "class_code"), key = arg(p, "key");
			for (Goods g : goods(b).values()) {
				boolean in = cls != null ? cls.equals(g.cls) : key != null ? g.name.contains(key) || g.remark.contains(key) : false;
				for (String f : new String[] { "promotion", "praise", "new", "brand", "rent", "recommend" })
					if ("1".equals(arg(p, "is_" + f))) in = g.flags.contains(f);
				if (in) rows.add(obj("RECORD_ID", g.id, "NAME", g.name, "PRICE", g.price, "REMARK", g.remark, "PIC_URL", pic(g, "goods", 1),
						"IS_BUY", "" + g.buy, "IS_FREE_BUY", "" + g.free_buy, "IS_FREE_RENT", "" + g.free_rent));
			}
			int page = num(arg(p, "page"), 1), size = num(arg(p, "pagesize"), 10);
			int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
			return ok("DATA", rows.subList(from, Math.min(rows.size(), from + size)));
		});
		b.on("url_mall_goods_detail", p -> {
			Goods g = goods(b, arg(p, "record_id"));
			List<Map<String, Object>> options = new ArrayList<>();
			for (Map<String, String> o : g.options) options.add(obj("ITEM", o.get("ITEM"), "VALUE", o.get("VALUE")));
			String postage = postage(seed, g);
			return ok("RECORD_ID", g.id, "NAME", g.name, "STOCK", "" + g.stock, "PRICE", g.price, "REMARK", g.remark, "PRO_REMARK", g.pro,
					"MERCHANT_NAME", g.merchant, "PV_COIN", g.pv_coin, "PV_AMOUNT", g.pv_amount, "EXP_AMT", postage,
					"IS_EXP", new BigDecimal(postage).signum() > 0 ? "1" : "0", "PIC_URL", pic(g, "goods", 1) + "^" + pic(g, "goods", 2),
					"PICS_URL", pic(g, "detail", 1) + "^" + pic(g, "detail", 2) + "^" + pic(g, "detail", 3),
					"FREE_BUY_TERM", g.free_buy_term, "FREE_RENT_TERM", g.free_rent_term, "DATA", options);
		});
		b.on("url_mall_cal_deposit", p -> ok("DEPOSIT", deposit(goods(b, arg(p, "record_id")))));
		b.on("url_mall_order", p -> {
			User u = b.user(p);
			String exp = arg(p, "exp_info"), buyInfo = arg(p, "buy_info");
			if (exp == null) throw new Refuse("请选择邮寄地址");
			if (buyInfo == null) throw new Refuse("请选择商品");
			BigDecimal amount = BigDecimal.ZERO;
			Map<String, BigDecimal> postage = new LinkedHashMap<>();
			List<Map<String, Object>> items = new ArrayList<>();
			List<String> names = new ArrayList<>(), types = new ArrayList<>();
			for (String one : buyInfo.split("\\|")) {
				// "<goodsId>^<num>^[<ITEM>-<value>@...^]<from>^<termCode>"
				String[] f = one.split("\\^", -1);
				if (f.length < 4) throw new Refuse("购买信息有误");
				Goods g = goods(b, f[0]);
				int n = num(f[1], 0), type = num(f[f.length - 2], -1);
				String term = f[f.length - 1], opts = f.length > 4 ? f[2] : "";
				if (n <= 0) throw new Refuse("购买数量有误");
				if (type < 0 || type > 2 || (type == 0 ? g.buy : type == 1 ? g.free_buy : g.free_rent) != 1)
					throw new Refuse(g.name + "不支持该购买方式");
				String label = type == 0 ? "" : termLabel(type == 1 ? g.free_buy_term : g.free_rent_term, term);
				if (label == null) throw new Refuse("请选择返款时间");
				if (g.stock < n) throw new Refuse(g.name + "库存不足");
				BigDecimal price = type == 0 ? new BigDecimal(g.price) : deposit(g);
				amount = amount.add(price.multiply(BigDecimal.valueOf(n)));
				// Postage is charged once per merchant: the highest postage among its goods in the order.
				postage.merge(g.merchant, new BigDecimal(postage(seed, g)), BigDecimal::max);
				items.add(obj("id", g.id, "num", n, "type", type, "term", term, "label", label,
						"name", g.name + " ×" + n + (opts.isEmpty() ? "" : "（" + opts.replace("@", "；") + "）")));
				names.add(g.name);
				if (!types.contains(TYPES[type])) types.add(TYPES[type]);
			}
			BigDecimal fee = postage.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
			String name = String.join("、", names);
			Order o = b.order(u, "mall", amount, name);
			o.fee = fee;
			Map<String, Object> row = obj("ORDERID", o.id, "NAME", name, "TIME", Lhb.now(), "AMOUNT", money(amount.add(fee)),
					"BUY_TYPE", String.join("/", types), "STATE", "待支付", "items", items, "exp_info", exp);
			Lhb.list(u, "mall_orders").add(0, row);
			o.payload.put("effect", (Runnable) () -> paid(b, row));
			return ok("ORDERID", o.id, "AMOUNT", money(amount), "AMOUNT_FEE", money(fee), "ORDER_NAME", name, "ORDER_DESC", name,
					"ORDER_TIME", row.get("TIME"));
		});
		b.on("url_mall_buy", p -> {
			User u = b.user(p);
			Lhb.checkPayPwd(u, p);
			Order o = b.orders.get(arg(p, "orderid"));
			if (o == null || !o.kind.equals("mall") || !o.user.equals(u.username)) throw new Refuse("订单不存在");
			if (o.paid) throw new Refuse("订单已支付");
			Map<String, Object> row = row(u, o.id);
			for (Map<String, Object> it : items(row)) {
				Goods g = goods(b, (String) it.get("id"));
				if (g.stock < (int) it.get("num")) throw new Refuse(g.name + "库存不足");
			}
			BigDecimal total = o.amount.add(o.fee), coin = BigDecimal.ZERO;
			String type = arg(p, "pay_type");
			if ("2".equals(type)) coin = total;
			// Balance and coin together: the coin first, the balance pays the rest.
			else if ("4".equals(type)) coin = total.min(Lhb.bal(u, "coin"));
			else if (!"1".equals(type)) throw new Refuse("请选择支付方式");
			BigDecimal use = total.subtract(coin);
			if (Lhb.bal(u, "coin").compareTo(coin) < 0 || Lhb.bal(u, "amount_use").compareTo(use) < 0) throw new Refuse("余额不足");
			if (coin.signum() > 0) {
				Lhb.debit(u, "coin", coin);
				Lhb.record(u, "coin", "商城购物", coin.negate(), "coin", o.desc);
			}
			if (use.signum() > 0) {
				Lhb.debit(u, "amount_use", use);
				Lhb.record(u, "amount_use", "商城购物", use.negate(), "amount_use", o.desc);
			}
			o.paid = true;
			paid(b, row);
			return ok("MSG", "支付成功");
		});
		b.on("url_mall_transaction", p -> {
			User u = b.user(p);
			String bdate = arg(p, "bdate"), edate = arg(p, "edate"), type = arg(p, "buy_type");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> r : Lhb.list(u, "mall_orders")) {
				String day = ((String) r.get("TIME")).substring(0, 10);
				if (bdate != null && day.compareTo(bdate) < 0 || edate != null && day.compareTo(edate) > 0) continue;
				if (type != null && items(r).stream().noneMatch(it -> type.equals("" + it.get("type")))) continue;
				rows.add(r);
			}
			return ok("DATA", rows);
		});
		b.on("url_mall_order_detail", p -> {
			Map<String, Object> r = row(b.user(p), arg(p, "orderid"));
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> it : items(r)) data.add(obj("NAME", it.get("name"), "TERM_DATE", it.getOrDefault("term_date", ""),
					"TERM_STATE", "待支付".equals(r.get("STATE")) ? "待支付" : (int) it.get("type") == 0 ? "待发货" : it.get("label") + "，返款中"));
			return ok("ORDERID", r.get("ORDERID"), "NAME", r.get("NAME"), "TIME", r.get("TIME"), "AMOUNT", r.get("AMOUNT"),
					"STATE", r.get("STATE"), "DATA", data);
		});
	}

	/** A paid order: the stock goes down, the state becomes 已支付, free-buy and rent terms start today. */
	static void paid(Lhb b, Map<String, Object> row) {
		for (Map<String, Object> it : items(row)) {
			goods(b, (String) it.get("id")).stock -= (int) it.get("num");
			if ((int) it.get("type") != 0) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, num((String) it.get("term"), 0));
				it.put("term_date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			}
		}
		row.put("STATE", "已支付");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Goods> goods(Lhb b) {
		return (Map<String, Goods>) b.areas.computeIfAbsent("mall.goods", k -> {
			Map<String, Goods> m = new LinkedHashMap<>();
			for (JsonElement e : Lhb.data("mall").getAsJsonArray("goods")) {
				Goods g = Backend.GSON.fromJson(e, Goods.class);
				m.put(g.id, g);
			}
			return m;
		});
	}

	static Goods goods(Lhb b, String id) {
		Goods g = id == null ? null : goods(b).get(id);
		if (g == null) throw new Refuse("商品不存在");
		return g;
	}

	/** The stock of a goods now (for tests). */
	public static int stock(Lhb b, String id) {
		synchronized (b) {
			return goods(b, id).stock;
		}
	}

	/** A balance of a user now, "10000.00" (for tests). */
	public static String balance(Lhb b, String user, String field) {
		synchronized (b) {
			return money(Lhb.bal(b.user(user), field));
		}
	}

	/** The deposit of free buying or renting: the goods' price (no rule visible from the client). */
	static BigDecimal deposit(Goods g) {
		return new BigDecimal(g.price).setScale(2, RoundingMode.HALF_UP);
	}

	static String postage(JsonObject seed, Goods g) {
		return seed.getAsJsonObject("merchants").get(g.merchant).getAsString();
	}

	/** The label of term code in "code^label|code^label", or null. */
	static String termLabel(String terms, String code) {
		if (terms != null) for (String t : terms.split("\\|")) if (t.startsWith(code + "^")) return t.substring(code.length() + 1);
		return null;
	}

	static Map<String, Object> row(User u, String orderId) {
		for (Map<String, Object> r : Lhb.list(u, "mall_orders")) if (r.get("ORDERID").equals(orderId)) return r;
		throw new Refuse("订单不存在");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Map<String, Object> row) {
		return (List<Map<String, Object>>) row.get("items");
	}

	static String pic(Goods g, String kind, int n) {
		return Lhb.url("files/mall_" + kind + "_" + g.id + "_" + n + ".png");
	}

	/** A placeholder picture: ads wide, goods and categories square, detail pictures tall. */
	static byte[] picture(String name) {
		int colour = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
		return name.startsWith("mall_ad") ? Png.solid(480, 200, colour) : name.startsWith("mall_detail") ? Png.solid(240, 320, colour)
				: Png.solid(120, 120, colour);
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
