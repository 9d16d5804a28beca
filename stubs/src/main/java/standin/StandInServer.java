package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the two apps' business backend (which can't be had): one small HTTP server on 127.0.0.1.
 * lhb is served under /lhb/, yunqihui under /yqh/; the apps' URL strings name this port (setting: -Dstandin.port).
 * Files (apks, images) are served under /lhb/files/ and /yqh/files/ with Content-Length and Range.
 * State lives in memory, seeded from the data files in standin/ (see Backend).
 */
public final class StandInServer {
	public static final int PORT = Integer.getInteger("standin.port", 18080);
	private static HttpServer server;
	private static final Map<String, Backend> backends = new LinkedHashMap<>();
	static final AtomicInteger inFlight = new AtomicInteger();
	static volatile long lastRequestNanos = System.nanoTime();

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/ (lhb: /lhb/, yunqihui: /yqh/)");
	}

	/** Starts the server in this JVM unless one already answers on the port. */
	public static synchronized void ensureRunning() throws IOException {
		if (server != null) return;
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return;
		} catch (IOException notRunning) {
			start();
		}
	}

	public static synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		for (Backend b : new Backend[] { new Lhb(), new Yqh() }) {
			backends.put(b.path, b);
			server.createContext("/" + b.path + "/", ex -> serve(b, ex));
		}
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** The backend of one app, when the server runs in this JVM. */
	public static Backend backend(String path) {
		Backend b = backends.get(path);
		if (b == null) throw new IllegalStateException("the stand-in server on port " + PORT + " runs in another process");
		return b;
	}

	/** True while a request is being answered or was answered in the last quietMillis. */
	public static boolean busy(long quietMillis) {
		return inFlight.get() > 0 || System.nanoTime() - lastRequestNanos < quietMillis * 1_000_000L;
	}

	private static void serve(Backend b, HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath().substring(b.path.length() + 2);
			if (path.startsWith("files/")) {
				b.serveFile(ex, path.substring(6));
				return;
			}
			Map<String, String> params = new LinkedHashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type != null && type.startsWith("multipart/")) params.put("@multipart", String.valueOf(body.length));
			else parse(new String(body, StandardCharsets.UTF_8), params);
			Backend.Reply reply;
			synchronized (b) {
				reply = b.answer(path, params);
			}
			send(ex, reply.status, reply.type, reply.body.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			lastRequestNanos = System.nanoTime();
			inFlight.decrementAndGet();
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
