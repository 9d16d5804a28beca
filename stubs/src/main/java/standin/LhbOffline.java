package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import standin.Lhb.Order;
import standin.Lhb.Refuse;
import standin.Lhb.User;

import static standin.Backend.arg;
import static standin.Backend.obj;
import static standin.Lhb.money;
import static standin.Lhb.ok;

/**
 * lhb's offline pay (线下): merchants (seed standin/lhb-offline.json, each owned by a user, its QR text = qr_text + MERCHANT_NO),
 * paying a merchant by scanning its QR code (url_offline_merinfo, url_offline_order, url_offline_pay or the gateway) and the
 * merchant's side (url_offline_imgs, url_offline_record: rows in list(owner, "offline")).
 */
public final class LhbOffline {
	static final String[] PAY_NAMES = { "", "可用支付", "宝赑支付" };

	private LhbOffline() {
	}

	static void register(Lhb b) {
		JsonObject data = Lhb.data("offline");
		b.on("url_offline_merinfo", p -> {
			b.user(p);
			JsonObject m = merchant(data, arg(p, "merchant_no"));
			return ok("MERCHANT_NAME", s(m, "MERCHANT_NAME"), "MERCHANT_LOGO", Lhb.url("files/offline_logo_" + s(m, "MERCHANT_NO") + ".png"),
					"PAY_USE_ZK", s(m, "PAY_USE_ZK"), "PAY_COIN_ZK", s(m, "PAY_COIN_ZK"), "PAY_UPMP_ZK", s(m, "PAY_UPMP_ZK"), "REMARK", s(m, "REMARK"));
		});
		b.on("url_offline_order", p -> {
			User u = b.user(p);
			JsonObject m = merchant(data, arg(p, "merchant_no"));
			String type = arg(p, "pay_type_init");
			String zk = "1".equals(type) ? "PAY_USE_ZK" : "2".equals(type) ? "PAY_COIN_ZK" : "13".equals(type) ? "PAY_UPMP_ZK" : null;
			if (zk == null) throw new Refuse("支付方式不正确");
			// The payer pays the amount times the way's discount (x折 = x/10), rounded to the fen.
			BigDecimal total = Lhb.amount(p, "amount").multiply(new BigDecimal(s(m, zk))).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
			Order o = b.order(u, "offline", total, "向" + s(m, "MERCHANT_NAME") + "付款");
			String way = "13".equals(type) ? "无卡支付" : PAY_NAMES[Integer.parseInt(type)];
			o.payload.put("type", type);
			// The merchant's owner gets the whole paid amount on the available balance (no merchant fee is modelled).
			o.payload.put("effect", (Runnable) () -> {
				User owner = b.user(s(m, "owner"));
				Lhb.credit(owner, "amount_use", total);
				Lhb.record(owner, "offline", "线下收款", total, "amount_use", s(m, "MERCHANT_NAME"));
				records(owner, data).add(0, obj("TYPE", way, "DESC", u.username + " 付款", "TIME", Lhb.now(), "AMOUNT", money(total), "STATE", "成功"));
			});
			return LhbMoney.orderInfo(o, "线下付款");
		});
		b.on("url_offline_pay", p -> {
			User u = b.user(p);
			Lhb.checkPayPwd(u, p);
			Order o = b.orders.get(arg(p, "orderid"));
			if (o == null || !o.user.equals(u.username) || !"offline".equals(o.kind)) throw new Refuse("订单不存在");
			if (!o.payload.get("type").equals(arg(p, "pay_type"))) throw new Refuse("支付方式不正确");
			LhbMoney.pay(b, u, o, "2".equals(arg(p, "pay_type")) ? "coin" : "amount_use");
			return ok("MSG", "支付成功");
		});
		b.on("url_offline_imgs", p -> {
			User u = b.user(p);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("merchants")) {
				JsonObject m = e.getAsJsonObject();
				if (s(m, "owner").equals(u.username)) rows.add(obj("MERCHANT_NO", s(m, "MERCHANT_NO"), "MERCHANT_NAME", s(m, "MERCHANT_NAME"),
						"TWO_CODE_PIC", Lhb.url("files/offline_qr_" + s(m, "MERCHANT_NO") + ".png")));
			}
			return ok("DATA", rows);
		});
		b.on("url_offline_record", p -> ok("DATA", LhbMoney.filter(records(b.user(p), data), "TIME", p, r -> true)));
	}

	/** The owner's receipts, newest first; seeded with dates relative to today. */
	static List<Map<String, Object>> records(User u, JsonObject data) {
		return u.lists.computeIfAbsent("offline", k -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("records")) {
				JsonObject r = e.getAsJsonObject();
				if (s(merchant(data, s(r, "merchant")), "owner").equals(u.username))
					rows.add(obj("TYPE", s(r, "TYPE"), "DESC", s(r, "DESC"), "TIME", LhbMoney.day(-r.get("days_ago").getAsInt()) + " 12:00:00",
							"AMOUNT", s(r, "AMOUNT"), "STATE", "成功"));
			}
			return rows;
		});
	}

	static JsonObject merchant(JsonObject data, String no) {
		for (JsonElement e : data.getAsJsonArray("merchants"))
			if (s(e.getAsJsonObject(), "MERCHANT_NO").equals(no)) return e.getAsJsonObject();
		throw new Refuse("商户不存在");
	}

	static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** A merchant's QR code picture (files/offline_qr_<no>.png): its QR text, black on white. */
	static byte[] qrPng(String merchantNo) {
		try {
			BitMatrix m = new QRCodeWriter().encode(qrText(merchantNo), BarcodeFormat.QR_CODE, 160, 160);
			return Png.image(160, 160, (x, y) -> m.get(x, y) ? 0 : 0xFFFFFF);
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of a merchant's QR code, as its owner shows it and a payer scans it. */
	public static String qrText(String merchantNo) {
		return s(Lhb.data("offline"), "qr_text") + merchantNo;
	}
}
