package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in backend of one app: its endpoints by name, its in-memory state seeded from standin/<path>.json, its files. */
public abstract class Backend {
	public interface Endpoint {
		Object call(Map<String, String> p) throws Exception;
	}

	static final class Reply {
		final int status;
		final String type, body;

		Reply(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	final String path;
	final Map<String, Endpoint> endpoints = new HashMap<>();
	/** The seed data, read anew by reset(). */
	protected JsonObject seed;

	Backend(String path) {
		this.path = path;
		reset();
	}

	/** Forgets every change and goes back to the seed data. */
	public final synchronized void reset() {
		try (InputStream in = Backend.class.getResourceAsStream(path + ".json")) {
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		load();
	}

	/** Builds the state from {@link #seed}. */
	protected abstract void load();

	/** The bytes of a served file, or null. */
	protected abstract byte[] file(String name);

	final Reply answer(String name, Map<String, String> params) throws RuntimeException {
		Endpoint e = endpoints.get(name);
		if (e == null) return new Reply(404, "text/plain", "no such endpoint: " + name);
		try {
			Object out = e.call(params);
			if (out instanceof String) return new Reply(200, "text/html; charset=utf-8", (String) out);
			return new Reply(200, "application/json; charset=utf-8", GSON.toJson(out));
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** GET of a file, whole or the byte range that a Range header asks for. */
	final void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data;
		synchronized (this) {
			data = file(name);
		}
		if (data == null) {
			StandInServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".png") ? "image/png" : "application/octet-stream";
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m == null || !m.matches()) {
			StandInServer.send(ex, 200, type, data);
			return;
		}
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
		if (from > to) {
			StandInServer.send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		byte[] part = new byte[to - from + 1];
		System.arraycopy(data, from, part, 0, part.length);
		StandInServer.send(ex, 206, type, part);
	}

	/** A JSON object from key, value pairs, in order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** A request value, where missing, "" and "null" are the same. */
	static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}
}
