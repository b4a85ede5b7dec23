// Stand-in for the shop's server (Constants.SERVER_HOST), which can't be had here: a small working
// replacement on this machine's loopback, with its state in memory, seeded from stubs/seed.json.
// POST /<api method> with form fields params (JSON) and sign = MD5Util.Md516(params + "YOUR_SIGN_KEY"), params
// "{}" when absent; replies {"status":2} for a wrong sign, {"status":0} for an unknown method or a malformed
// request, else {"status":1,"params":"<the response JSON>"} (see Shop). GET /img/<name>.png: a solid-colour
// placeholder picture; /about.html, /advert/<id>.html, /logistics/<orderId>.html: small pages.
// What only the back office or the payment provider would do is left to Java callers (tests):
// confirmPayment, shipOrder, lastCode (the verification code "sent", also printed on the console), advance.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.quavaTra.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {
	private final HttpServer http;
	private final Shop shop;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private ShopServer(int port, String seedPath) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		shop = new Shop(new Gson().fromJson(seed, Seed.class), url());
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on the port (0: a free one) with the seed stubs/seed.json (relative to the working directory). */
	public static ShopServer start(int port) {
		return start(port, "stubs/seed.json");
	}

	public static ShopServer start(int port, String seedPath) {
		try {
			return new ShopServer(port, seedPath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** For example "http://localhost:8080/": what SERVER_HOST should be. */
	public String url() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The payment provider reports the unpaid order paid: it awaits shipment. False if it isn't unpaid. */
	public boolean confirmPayment(String orderId) {
		return shop.confirmPayment(orderId);
	}

	/** The back office ships a paid order: a carrier, a tracking number and tracking rows. False if it isn't paid. */
	public boolean shipOrder(String orderId) {
		return shop.ship(orderId);
	}

	/** The verification code last sent to the mobile number, or null. */
	public String lastCode(String mobile) {
		synchronized (shop) {
			return shop.codes.get(mobile);
		}
	}

	/** The nickname that the account of the login type and name last logged in with, or null. */
	public String nickname(String type, String name) {
		synchronized (shop) {
			Seed.Account a = shop.byName(type, name);
			return a == null ? null : a.nickname;
		}
	}

	/** Moves the server's clock on (carts and unpaid orders time out, sales start and end). */
	public void advance(long seconds) {
		shop.advance(seconds);
	}

	/** Port from args[0] (default 8080), seed from args[1] (default stubs/seed.json). */
	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/seed.json");
		System.out.println("shop server stand-in: " + s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1), type;
			byte[] body;
			if (path.matches("img/[^/]+\\.png")) {
				body = png(path);
				type = "image/png";
			} else if (path.endsWith(".html")) {
				String html = shop.page(path);
				if (html == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				body = html.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else {
				String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				body = api(path, form).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	private String api(String method, String form) {
		Map<String, String> fields = new HashMap<>();
		for (String kv : form.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) fields.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		String params = fields.getOrDefault("params", "{}");
		if (!MD5Util.Md516(params + "YOUR_SIGN_KEY").equals(fields.get("sign"))) return "{\"status\":2}";
		try {
			Map<String, Object> reply = shop.call(method, JsonParser.parseString(params).getAsJsonObject());
			if (reply != null) {
				reply.putIfAbsent("errorCode", 0);
				return gson.toJson(Shop.m("status", 1, "params", gson.toJson(reply)));
			}
		} catch (RuntimeException e) {
			System.out.println("[shop] " + method + ": " + e);
		}
		return "{\"status\":0}";
	}

	/** A small picture in one colour, taken from the name. */
	private static byte[] png(String name) throws IOException {
		int w = 160, h = 120;
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, name.hashCode() & 0xffffff);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
