/*
 * Stand-in for the Go server, the game platform's back end that is not rebuilt here:
 * http://i.sdkvendor.example/..., http://api.sdkvendor.example/... and https://i.sdkserver.example/...
 * (interface_v2.php?c=...&m=..., pay.php, notice.php). A small server on 127.0.0.1 (free port) that answers
 * the app's requests; the URLs in the code stay, the JVM's proxy settings (set by start()) send them here,
 * https through CONNECT and TLS with the build's certificate (target/goserver.p12). Requests are the
 * SDK's JSON bodies (appId, action, time, sign = md5(appId + action + time + app key)); answers carry
 * code (1 done, 0 refused, 2 bad sign) and msg with the fields the tasks read. Accounts and orders live
 * in memory; every answer comes from the request. Orders are never paid here. It also answers the vivo
 * and Gionee billing hosts (VivoTrade, GioneeOrder); other hosts get 502.
 */
package goserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class GoServer {

	private static final String PASS = "goserver";
	private static SSLContext serverTls;
	/*
	 * Robolectric loads this class again in each sandbox, so the state lives once per JVM, in a map kept
	 * among the System properties: a test's start() or register() reaches the one running server.
	 */
	private static final Map<String, Object> state = shared("goserver.state");
	private static final Map<String, String> keys = shared("goserver.keys");
	/** channel user (appId|channelId|uin) or Go account (go|account) -> Go user id */
	private static final Map<String, String> users = shared("goserver.users");
	/** Go account -> password */
	private static final Map<String, String> passwords = shared("goserver.passwords");
	/** order number -> paid */
	private static final Map<String, Boolean> orders = shared("goserver.orders");
	private static final AtomicInteger seq = new AtomicInteger();
	/** game-center settings sent after role data */
	private static final int isshow = 1, isShowNotice = 1;
	private static final String noticeUrl = "http://i.sdkvendor.example/notice.php", noticeTitle = "公告";

	static {
		// Only this app id is known until register() adds others; any other id gets code 2.
		keys.putIfAbsent("YOUR_APP_ID", "YOUR_APP_KEY");
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> shared(String name) {
		return (Map<String, V>) System.getProperties().computeIfAbsent(name, k -> new ConcurrentHashMap<String, V>());
	}

	/** Starts the stand-in (once) and points the JVM's http and https at it. */
	public static void start() {
		synchronized (state) {
			if (!state.containsKey("server"))
				listen();
		}
	}

	private static void listen() {
		ServerSocket server;
		try {
			String ks = System.getProperty("goserver.keystore", "target/goserver.p12");
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) {
				store.load(in, PASS.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, PASS.toCharArray());
			serverTls = SSLContext.getInstance("TLS");
			serverTls.init(kmf.getKeyManagers(), null, null);
			serverTls.createSSLEngine().getSession();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			SSLContext client = SSLContext.getInstance("TLS");
			client.init(null, tmf.getTrustManagers(), null);
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			String port = String.valueOf(server.getLocalPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			System.setProperty("javax.net.ssl.trustStore", ks);
			System.setProperty("javax.net.ssl.trustStorePassword", PASS);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			// the default context may have been made already, before the trust store was set
			SSLContext.setDefault(client);
			HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException("GoServer cannot start: " + e, e);
		}
		state.put("server", server);
		final ServerSocket ss = server;
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread w = new Thread(() -> serve(s), "GoServer-conn");
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "GoServer");
		t.setDaemon(true);
		t.start();
		System.out.println("[GoServer] listening on 127.0.0.1:" + ss.getLocalPort());
	}

	public static void stop() {
		ServerSocket server = (ServerSocket) state.remove("server");
		if (server == null)
			return;
		try {
			server.close();
		} catch (IOException e) {
		}
		for (String p : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" })
			System.clearProperty(p);
	}

	/** Registers (or replaces) the app key the stand-in knows for an app id. */
	public static void register(String appId, String appKey) {
		keys.put(appId, appKey);
	}

	private static void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			String line = readLine(in);
			if (line == null)
				return;
			int length = readHeaders(in);
			String[] req = line.split(" ");
			if (req[0].equals("CONNECT")) {
				String host = req[1].substring(0, req[1].lastIndexOf(':'));
				OutputStream out = sock.getOutputStream();
				if (!isAnswered(host)) {
					log(line, "502");
					out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
					return;
				}
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
				out.flush();
				// Every answered host is served with the build's certificate, which clients accept
				// only because listen() made that key store the trust store.
				try (SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(sock, host, sock.getPort(), false)) {
					tls.setUseClientMode(false);
					InputStream tin = tls.getInputStream();
					String inner = readLine(tin);
					if (inner == null)
						return;
					String[] r = inner.split(" ");
					answer(r[0], "https://" + host + r[1], tin.readNBytes(readHeaders(tin)), tls.getOutputStream());
				}
			} else {
				answer(req[0], req[1], in.readNBytes(length), sock.getOutputStream());
			}
		} catch (Exception | Error e) {
			System.out.println("[GoServer] connection error: " + e);
		}
	}

	private static boolean isAnswered(String host) {
		return host.equals("i.sdkvendor.example") || host.equals("api.sdkvendor.example")
				|| host.equals("i.sdkserver.example") || host.equals(VivoTrade.HOST) || host.equals(GioneeOrder.HOST);
	}

	private static void answer(String method, String url, byte[] content, OutputStream out) throws IOException {
		String body = new String(content, StandardCharsets.UTF_8);
		URI uri = URI.create(url);
		String host = String.valueOf(uri.getHost()), path = uri.getPath();
		Map<String, String> query = form(String.valueOf(uri.getRawQuery()));
		String status = "200 OK", type = "application/json; charset=UTF-8", reply;
		if (!isAnswered(host)) {
			status = "502 Bad Gateway";
			reply = "";
		} else if (path.equals("/pay.php")) {
			type = "text/html; charset=UTF-8";
			String id = query.get("order_id");
			reply = "<html><body><h3>订单 " + id + "</h3><p>"
					+ (orders.containsKey(id) ? (orders.get(id) ? "已支付" : "未支付") : "订单不存在") + "</p></body></html>";
		} else if (path.equals("/notice.php")) {
			type = "text/html; charset=UTF-8";
			reply = "<html><body><h3>" + noticeTitle + "</h3><p>欢迎进入游戏</p></body></html>";
		} else {
			Object parsed = body.isEmpty() ? null : JSONValue.parse(body);
			JSONObject req = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
			reply = (host.equals(VivoTrade.HOST) ? VivoTrade.answer(form(body))
					: host.equals(GioneeOrder.HOST) ? GioneeOrder.answer(req)
					: handle(query.get("c") + "/" + query.get("m"), req)).toJSONString();
		}
		log(method + " " + url, status.startsWith("200") ? reply : status);
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(b);
		out.flush();
	}

	/** "k=v&k=v" (URL-encoded values) as a map. */
	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String kv : raw.split("&"))
			if (kv.indexOf('=') > 0)
				form.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		return form;
	}

	/** A new order number: the time in seconds and a sequence. */
	static String orderNumber() {
		// Seconds followed by the sequence padded to five digits, so sequence 42 ends in 00042.
		return System.currentTimeMillis() / 1000 + String.format("%05d", seq.incrementAndGet());
	}

	private static JSONObject handle(String cm, JSONObject req) {
		JSONObject r = new JSONObject();
		// Answered before the sign check, so this callback needs no appId or sign; it gives "0"
		// only for an order marked paid, and no order here is ever marked paid.
		if (cm.equals("IOtherOrder/ICallbackOrder27")) {
			r.put("ret", Boolean.TRUE.equals(orders.get(str(req, "UserOrder"))) ? "0" : "1");
			return r;
		}
		String appId = str(req, "appId"), key = keys.get(appId);
		if (key == null || !md5(appId + str(req, "action") + str(req, "time") + key).equals(str(req, "sign"))) {
			return result(r, 2, "APP未授权，签名错误");
		}
		switch (cm) {
		case "IGoGame/IGameActivation":
			return result(r, 1, "激活成功");
		case "IGoGame/ISaveGameInfo":
			return result(r, 1, "保存成功");
		case "IGoGame/IUserLogout":
			return result(r, 1, "注销成功");
		case "IGoGame/IGameCenter":
			r.put("isshow", isshow);
			r.put("isShowNotice", isShowNotice);
			r.put("noticeUrl", noticeUrl);
			r.put("noticeTitle", noticeTitle);
			return result(r, 1, "成功");
		case "IGoOrder/IGetOrderNumber":
			String orderNo = orderNumber();
			orders.put(orderNo, false);
			r.put("orderNo", orderNo);
			return result(r, 1, "下单成功");
		case "IOtherGame/IGameActivation": {
			// Uses the session id when no uin is sent, so the same channel user maps to the same
			// Go id on each activation.
			String uid = str(req, "uin").isEmpty() ? str(req, "sessionId") : str(req, "uin");
			String goUserId = userId(appId + "|" + str(req, "channelId") + "|" + uid);
			return user(r, req, goUserId, "go" + goUserId, uid, str(req, "sessionId"));
		}
		case "IGoUser/ILogin":
		case "IGoUser/IRegister": {
			String account = str(req, "account"), password = str(req, "password");
			if (cm.endsWith("IRegister")) {
				// Refuses empty fields or a taken account; putIfAbsent checks and stores in one
				// step.
				if (account.isEmpty() || password.isEmpty() || passwords.putIfAbsent(account, password) != null)
					return result(r, 0, "账号已存在");
			} else if (!password.equals(passwords.get(account))) {
				return result(r, 0, "账号或密码错误");
			}
			String goUserId = userId("go|" + account);
			// Token is the first 16 hex digits of a fresh hash, so each login gets a new one.
			return user(r, req, goUserId, account, goUserId, "t" + md5(account + System.nanoTime()).substring(0, 16));
		}
		default:
			return result(r, 0, "unknown request " + cm);
		}
	}

	private static JSONObject user(JSONObject r, JSONObject req, String goUserId, String account, String userId,
			String token) {
		r.put("goUserId", goUserId);
		r.put("goUserAccount", account);
		r.put("loginTime", String.valueOf(System.currentTimeMillis() / 1000));
		r.put("userId", userId);
		r.put("token", token);
		r.put("sessionId", token);
		r.put("goBuy", "0");
		r.put("CHANNEL_ID", str(req, "channelId"));
		return result(r, 1, "登录成功");
	}

	private static String userId(String who) {
		synchronized (users) {
			// Ids run 10001, 10002 and on, in first-seen order; the lock keeps the size read and
			// the insert together.
			return users.computeIfAbsent(who, k -> String.valueOf(10001 + users.size()));
		}
	}

	private static JSONObject result(JSONObject r, int code, String msg) {
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}

	static String str(JSONObject o, String k) {
		Object v = o.get(k);
		return v == null ? "" : v.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void log(String request, String reply) {
		System.out.println("[GoServer] " + request + " -> " + reply);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
	}

	/** Reads the headers; answers the body's length. */
	private static int readHeaders(InputStream in) throws IOException {
		int length = 0;
		for (String line; (line = readLine(in)) != null && !line.isEmpty();)
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		return length;
	}
}
