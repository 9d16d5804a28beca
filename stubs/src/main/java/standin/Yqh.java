package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in backend of yunqihui, the app market (/yqh/). Endpoints are named by yunqihui's URL strings (ip + name).
 * Every answer is {"<key>":[rows]} with the fields yunqihui's parsers read; a row holding "state" means "no data"
 * to the client, so an unknown id answers [{"state":"0"}]. Lists page with limit="start,count", start 1-based.
 * Files: files/<name>.png is a generated solid-colour image, files/<appid>.apk the app's apk (built from the seed by buildtool/SeedApks.java).
 */
public class Yqh extends Backend {
	static final class Indus {
		int id;
		String name;
		Indus[] children;
		transient int parent;
	}

	static final class App {
		int id, cat, kind = 1, hot, recommend, shots;
		String name, fromto, intro, version, time;
		double score;
		transient byte[] apk;
	}

	static final class Comment {
		int id, apk;
		String fromto, content, time;
		double score;
	}

	static final class Ad {
		Integer apk, indus;
		String type3, name, intro;
	}

	static final List<Map<String, Object>> NO_DATA = List.of(obj("state", "0"));
	static final int[] COLOURS = { 0x3F7FBF, 0xBF5F3F, 0x4F9F5F, 0x8F5FAF, 0xCF9F2F, 0x2F8F8F, 0xAF3F6F, 0x6F6F6F };
	Map<Integer, Indus> industries;
	Map<Integer, App> apps;
	/** Newest first. */
	List<Comment> comments;
	int commentSeq;
	Ad[] ads;
	String about;
	/** Sign-in ticket -> {name, tel}. */
	Map<String, String[]> signs;
	/** Shake game: registered phone -> total shakes. */
	Map<String, Integer> shakes;

	Yqh() {
		super("yqh");
		endpoints.put("indus", p -> obj("indus", indus(num(arg(p, "id")), arg(p, "id") != null)));
		endpoints.put("ad", p -> obj("ad", ads(num(arg(p, "id")))));
		endpoints.put("apk", p -> obj("apk", list(p, false)));
		endpoints.put("search_url", p -> obj("search", list(p, true)));
		endpoints.put("apkinfo_url", p -> obj("apkinfo", info(apps.get(num(arg(p, "id"))))));
		endpoints.put("getcomment_url", p -> obj("getcomment", comments(num(arg(p, "id")), arg(p, "limit"))));
		endpoints.put("comment_url", this::comment);
		endpoints.put("our_url", p -> obj("our", List.of(obj("id", 1, "logo", url("logo.png"), "details", about))));
		endpoints.put("register", this::register);
		endpoints.put("checkurl", this::checkPhone);
		endpoints.put("getcount", this::count);
		endpoints.put("sethot", p -> {
			App a = apps.get(num(arg(p, "id")));
			// type=insnum (a finished download) is the only kind the client sends: it adds one to the app's hot count.
			if (a != null) a.hot++;
			return obj("callback", a == null ? "2" : "1");
		});
	}

	@Override
	protected void load() {
		industries = new LinkedHashMap<>();
		for (Indus top : GSON.fromJson(seed.get("industries"), Indus[].class)) {
			industries.put(top.id, top);
			for (Indus c : top.children == null ? new Indus[0] : top.children) {
				c.parent = top.id;
				industries.put(c.id, c);
			}
		}
		apps = new LinkedHashMap<>();
		for (App a : GSON.fromJson(seed.get("apps"), App[].class)) {
			a.apk = apk(a.id);
			apps.put(a.id, a);
		}
		comments = new ArrayList<>(List.of(GSON.fromJson(seed.get("comments"), Comment[].class)));
		commentSeq = comments.size();
		for (int i = 0; i < comments.size(); i++) comments.get(i).id = commentSeq - i;
		ads = GSON.fromJson(seed.get("ads"), Ad[].class);
		about = seed.get("about").getAsString();
		signs = new HashMap<>();
		shakes = new HashMap<>();
	}

	/** A real minimal apk (package = the seed's pkg, versionName = version) that the stubs build makes with aapt; 0 = "update". */
	static byte[] apk(int id) {
		try (java.io.InputStream in = Yqh.class.getResourceAsStream("apk/" + id + ".apk")) {
			return in.readAllBytes();
		} catch (java.io.IOException | NullPointerException e) {
			throw new IllegalStateException("no built apk " + id + " (run the stubs build)", e);
		}
	}

	@Override
	protected byte[] file(String name) {
		// The market app's own latest apk (Constant.DOWN_APK_PATH), seed "update".
		if (name.equals("YunQiHui.apk")) return apk(0);
		if (name.endsWith(".apk")) {
			App a = apps.get(num(name.substring(0, name.length() - 4)));
			return a == null ? null : a.apk;
		}
		if (!name.endsWith(".png")) return null;
		// Banners are wide, screenshots tall, icons and logos square.
		int colour = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
		return name.startsWith("ad") ? Png.solid(480, 160, colour) : name.startsWith("shot") ? Png.solid(240, 400, colour) : Png.solid(96, 96, colour);
	}

	static String url(String file) {
		return "http://127.0.0.1:" + StandInServer.PORT + "/yqh/files/" + file;
	}

	static Integer num(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Rows start..start+count-1 (1-based) of limit="start,count"; 1,10 where it is missing or unreadable. */
	static <T> List<T> page(List<T> rows, String limit) {
		String[] l = limit == null ? new String[0] : limit.split(",");
		Integer start = l.length == 2 ? num(l[0]) : null, count = l.length == 2 ? num(l[1]) : null;
		int from = Math.max(1, start == null ? 1 : start) - 1, n = Math.max(0, count == null ? 10 : count);
		return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + n));
	}

	/** Top industries without an id; with one, [0] is that industry itself, named 全部 (IndustryActivity's "all" entry), then its children. */
	List<Map<String, Object>> indus(Integer id, boolean asked) {
		Indus parent = id == null ? null : industries.get(id);
		if (asked && parent == null) return NO_DATA;
		List<Map<String, Object>> rows = new ArrayList<>();
		if (parent != null) rows.add(obj("id", parent.id, "icon", url("indus" + parent.id + ".png"), "name", "全部"));
		for (Indus i : industries.values())
			if (parent == null ? i.parent == 0 : i.parent == parent.id) rows.add(obj("id", i.id, "icon", url("indus" + i.id + ".png"), "name", i.name));
		return rows;
	}

	boolean within(Integer cat, Integer id) {
		return cat != null && (cat.equals(id) || industries.containsKey(cat) && id.equals(industries.get(cat).parent));
	}

	/** Home banners without an id (ads of no industry); with type=2 and an industry id, that industry's (and its children's) ads. */
	List<Map<String, Object>> ads(Integer id) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int n = 0; n < ads.length; n++) {
			Ad ad = ads[n];
			if (id == null ? ad.indus != null : !within(ad.indus, id)) continue;
			App a = ad.apk == null ? null : apps.get(ad.apk);
			rows.add(obj("id", ad.apk, "img", url("ad" + (n + 1) + ".png"), "icon", a == null ? null : url("app" + a.id + ".png"),
					"intro", ad.intro != null ? ad.intro : a == null ? null : a.intro, "name", ad.name != null ? ad.name : a == null ? null : a.name,
					"type3", ad.type3));
		}
		return rows;
	}

	/**
	 * apk: id = industry or child category (none: every app), type "2" recommended by 推荐度, "1" by hot, "" newest first.
	 * search_url: word in name or intro, most downloaded first.
	 * type2 (search: type) is the kind of package, 1 = app, the only kind seeded. client=1 is ignored.
	 */
	List<Map<String, Object>> list(Map<String, String> p, boolean search) {
		Integer id = search ? null : num(arg(p, "id"));
		String word = search ? arg(p, "word") : null, type = arg(p, "type"), kind = arg(p, "type2") != null ? arg(p, "type2") : search ? type : null;
		Stream<App> s = apps.values().stream().filter(a -> (id == null || within(a.cat, id)) && (kind == null || kind.equals(String.valueOf(a.kind))));
		if (word != null) s = s.filter(a -> (a.name + " " + a.intro).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)));
		Comparator<App> hot = Comparator.comparingInt(a -> -a.hot);
		if (search || "1".equals(type)) s = s.sorted(hot);
		else if ("2".equals(type)) s = s.filter(a -> a.recommend > 0).sorted(Comparator.<App>comparingInt(a -> -a.recommend).thenComparing(hot));
		else s = s.sorted(Comparator.comparing((App a) -> a.time).reversed());
		return page(s.map(this::row).collect(Collectors.toList()), arg(p, "limit"));
	}

	Map<String, Object> row(App a) {
		return obj("id", a.id, "path", url(a.id + ".apk"), "name", a.name, "icon", url("app" + a.id + ".png"), "size", size(a), "intro", a.intro,
				"hot", a.hot, "time", a.time, "recommend", a.recommend);
	}

	static String size(App a) {
		return String.format(Locale.ROOT, "%.1fKB", a.apk.length / 1024.0);
	}

	/** An app's score is the average of its comments' scores; the seed's score stands while it has none. */
	double score(App a) {
		double v = comments.stream().filter(c -> c.apk == a.id).mapToDouble(c -> c.score).average().orElse(a.score);
		return Math.round(v * 10) / 10.0;
	}

	List<Map<String, Object>> info(App a) {
		if (a == null) return NO_DATA;
		List<Map<String, Object>> pics = new ArrayList<>();
		for (int n = 1; n <= a.shots; n++) pics.add(obj("pic", url("shot" + a.id + "_" + n + ".png")));
		List<Comment> own = comments.stream().filter(c -> c.apk == a.id).collect(Collectors.toList());
		return List.of(obj("id", a.id, "icon", url("app" + a.id + ".png"), "path", url(a.id + ".apk"), "name", a.name, "fromto", a.fromto,
				"intro", a.intro, "version", a.version, "size", size(a), "hot", a.hot, "score", score(a), "pic", pics, "time", a.time,
				"comment", own.isEmpty() ? "" : own.get(0).content, "commentnum", own.size()));
	}

	List<Map<String, Object>> comments(Integer id, String limit) {
		if (!apps.containsKey(id)) return NO_DATA;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Comment c : comments)
			if (c.apk == id) rows.add(obj("id", c.id, "content", c.content, "fromto", c.fromto, "score", c.score, "time", c.time));
		return page(rows, limit);
	}

	/** callback "1": stored, listed first; "2": unknown app or no content. The score is kept within 0..5. */
	Object comment(Map<String, String> p) {
		App a = apps.get(num(arg(p, "apkid")));
		String content = arg(p, "content");
		if (a == null || content == null) return obj("callback", "2");
		Comment c = new Comment();
		c.id = ++commentSeq;
		c.apk = a.id;
		c.fromto = arg(p, "from") != null ? arg(p, "from") : "匿名用户";
		c.content = content;
		try {
			c.score = Math.max(0, Math.min(5, Double.parseDouble(arg(p, "score"))));
		} catch (RuntimeException e) {
			c.score = 0;
		}
		c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		comments.add(0, c);
		return obj("callback", "1");
	}

	/**
	 * Event sign-in: callback "1" signed in; "0" a field fails the client's own rules (4-digit ticket, name,
	 * phone ^1[3458]\d{9}$); "2" the ticket is already used. Which tickets were sold is not visible: any 4 digits do, once.
	 */
	Object register(Map<String, String> p) {
		String no = arg(p, "no"), name = arg(p, "name"), tel = arg(p, "tel");
		if (no == null || !no.matches("\\d{4}") || name == null || tel == null || !tel.matches("1[3458]\\d{9}")) return obj("callback", "0");
		if (signs.containsKey(no)) return obj("callback", "2");
		signs.put(no, new String[] { name, tel });
		return obj("callback", "1");
	}

	/** Shake game sign-up: state "0" phone already registered, "2" no phone (the client's "server error"), else a token. */
	Object checkPhone(Map<String, String> p) {
		String tel = arg(p, "tel");
		if (tel == null) return obj("state", "2");
		if (shakes.containsKey(tel)) return obj("state", "0");
		shakes.put(tel, 0);
		return obj("state", UUID.randomUUID().toString().replace("-", ""));
	}

	/** Adds the shakes sent since the last answer; totalcount "-1" for a phone that never signed up (its shakes are dropped). */
	Object count(Map<String, String> p) {
		String tel = arg(p, "tel");
		if (tel == null || !shakes.containsKey(tel)) return obj("totalcount", "-1");
		Integer n = num(arg(p, "count"));
		return obj("totalcount", String.valueOf(shakes.merge(tel, n == null ? 0 : Math.max(0, n), Integer::sum)));
	}
}
