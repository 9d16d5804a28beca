package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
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
 * lhb's 宝赑大转盘 (turntable lottery): slots and the spend per draw (seed standin/lhb-lottery.json); a draw charges the spend in
 * coin and picks a slot at random (each slot equally likely); a coin prize is credited at once, a physical prize (LOTTERY_TYPE 0)
 * waits in the user's prizes (list(u, "lottery"), STATE 0) until claimed by mail (url_lottery_mail). The winners marquee shows every
 * user's prizes (areas "lottery_wins", seeded with the seed's winners).
 */
public final class LhbLottery {
	/** For tests: the index of the slot the next draw picks (else random). */
	public static Integer nextSlot;

	private LhbLottery() {
	}

	static void register(Lhb b) {
		JsonObject data = Lhb.data("lottery");
		BigDecimal spend = data.get("spend").getAsBigDecimal();
		List<Map<String, Object>> slots = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("slots")) {
			JsonObject s = e.getAsJsonObject();
			slots.add(obj("LOTTERY_CODE", s.get("LOTTERY_CODE").getAsString(), "LOTTERY_NAME", s.get("LOTTERY_NAME").getAsString(),
					"LOTTERY_TYPE", s.get("LOTTERY_TYPE").getAsString()));
		}
		b.on("url_turntable_data", p -> ok("COIN", money(bal(b.user(p), "coin")), "LOTTERY_SPEND", spend.toPlainString(), "DATA", slots));
		b.on("url_turntable_lottery", p -> {
			User u = b.user(p);
			if (bal(u, "coin").compareTo(spend) < 0) throw new Refuse("宝赑余额不足");
			Lhb.debit(u, "coin", spend);
			Lhb.record(u, "lottery", "大转盘抽奖", spend.negate(), "coin", "宝赑大转盘");
			int i = nextSlot != null ? nextSlot : Lhb.RANDOM.nextInt(slots.size());
			nextSlot = null;
			JsonObject s = data.getAsJsonArray("slots").get(i).getAsJsonObject();
			String name = s.get("LOTTERY_NAME").getAsString(), id = b.newId();
			if ("谢谢参与".equals(name)) return ok("MSG", "", "COIN", money(bal(u, "coin")), "LOTTERY_CODE", s.get("LOTTERY_CODE").getAsString(),
					"LOTTERY_TYPE", s.get("LOTTERY_TYPE").getAsString());
			boolean coin = s.has("coin");
			if (coin) {
				Lhb.credit(u, "coin", s.get("coin").getAsBigDecimal());
				Lhb.record(u, "lottery", "大转盘中奖", s.get("coin").getAsBigDecimal(), "coin", name);
			}
			Map<String, Object> win = obj("USERNAME", u.username, "TRUENAME", u.truename, "LOTTERY_ID", id, "LOTTERY_NAME", name,
					"LOTTERY_PIC", Lhb.url("files/offline_prize_" + s.get("LOTTERY_CODE").getAsString() + ".png"), "LOTTERY_TIME", Lhb.now(),
					"STATE", coin ? "1" : "0", "STATE_TEXT", coin ? "已发放" : "领取");
			Lhb.list(u, "lottery").add(0, win);
			wins(b, data).add(0, win);
			return ok("MSG", "恭喜您抽中" + name + (coin ? "，已存入宝赑余额" : "，请填写邮寄地址领取"), "COIN", money(bal(u, "coin")),
					"LOTTERY_CODE", s.get("LOTTERY_CODE").getAsString(), "LOTTERY_ID", id, "LOTTERY_TYPE", s.get("LOTTERY_TYPE").getAsString());
		});
		b.on("url_lottery_record", p -> ok("DATA", arg(p, "username") == null ? wins(b, data) : Lhb.list(b.user(p), "lottery")));
		b.on("url_lottery_mail", p -> {
			User u = b.user(p);
			for (Map<String, Object> r : Lhb.list(u, "lottery")) {
				if (!r.get("LOTTERY_ID").equals(arg(p, "lottery_id"))) continue;
				if (!"0".equals(r.get("STATE"))) throw new Refuse("该奖品已领取");
				if (arg(p, "exp_truename") == null || arg(p, "exp_mobile") == null || arg(p, "exp_address") == null) throw new Refuse("请填写邮寄信息");
				r.put("STATE", "1");
				r.put("STATE_TEXT", "已领取");
				r.put("exp", arg(p, "exp_truename") + "|" + arg(p, "exp_mobile") + "|" + arg(p, "exp_address"));
				return ok("MSG", "领取成功，奖品将邮寄给您");
			}
			throw new Refuse("奖品不存在");
		});
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> wins(Lhb b, JsonObject data) {
		return (List<Map<String, Object>>) b.areas.computeIfAbsent("lottery_wins", k -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("winners")) {
				JsonObject w = e.getAsJsonObject();
				rows.add(obj("USERNAME", w.get("USERNAME").getAsString(), "TRUENAME", w.get("TRUENAME").getAsString(), "LOTTERY_ID", b.newId(),
						"LOTTERY_NAME", w.get("LOTTERY_NAME").getAsString(), "LOTTERY_TIME", LhbMoney.day(-w.get("days_ago").getAsInt()) + " 10:00:00",
						"STATE", "1", "STATE_TEXT", "已领取"));
			}
			return rows;
		});
	}

	/** For tests: the user's prizes as "NAME STATE_TEXT" lines, newest first. */
	public static List<String> prizes(Lhb b, String phone) {
		synchronized (b) {
			List<String> out = new ArrayList<>();
			for (Map<String, Object> r : Lhb.list(b.user(phone), "lottery")) out.add(r.get("LOTTERY_NAME") + " " + r.get("STATE_TEXT"));
			return out;
		}
	}

	/** For tests: sets the user's coin balance. */
	public static void coin(Lhb b, String phone, String amount) {
		synchronized (b) {
			b.user(phone).bal.put("coin", new BigDecimal(amount));
		}
	}
}
