/*
 * Stand-in for the app's backend server (http://campus.app.example/m/Compus, its /m base, and the tracker's
 * /m/uploadLog and /m/uploadErrorLog), which can't be had. A small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps its data in memory, loaded from a JSON data file given at its start, and
 * answers each command from that data and the request. Over HTTPS (startHttps) it also answers the open APIs of
 * Sina Weibo, Tencent Weibo and Renren that the app calls (PlatformCommands), from the same data.
 *
 * This class is the core: HTTP, reading cmd/param/t from the query or the body (urlencoded or multipart), the
 * flat reply envelope {code, message, payload keys}, data loading, paging, sessions, files and what it received.
 * The commands live in one class per feature area, named XxxCommands in this package, each with a
 * "public static void register(CampusServer server)" that calls command(...) / endpoint(...): such a class is
 * found and registered at start without being named here. Over HTTPS an endpoint is named by its whole address
 * (https://HOST/PATH), so that each host answers only its own.
 */
package com.cytavo.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class CampusServer {

	static final String TAG = "CampusServer";

	/** Code of a reply whose session token t is unknown or expired: the app logs out (its HttpRequestGet/Post). */
	public static final int CODE_LOGIN_EXPIRED = 13;

	/** One handler: returns the reply's payload (a JSONObject, code 0 unless it sets one), a File or an Upload to send. */
	public interface Command {
		Object run(Call call);
	}

	/** Thrown by a handler to answer {code, message}. */
	public static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		public Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Something posted to an upload endpoint: a multipart file part, or the raw body. */
	public static class Upload {
		public final String path;
		public final String fileName;
		public final byte[] bytes;

		Upload(String path, String fileName, byte[] bytes) {
			this.path = path;
			this.fileName = fileName;
			this.bytes = bytes;
		}

		public String text() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	/** A reply sent as it is, with its own HTTP status and type (an answer of a platform's open API). */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	/** One request as the handlers see it. */
	public class Call {
		public final String method;
		public final String path;
		/** Query and form fields (the body wins over the query). */
		public final Map<String, String> fields = new HashMap<String, String>();
		/** File parts of a multipart body, and the raw body of any other non-form POST (name "body"). */
		public final List<Upload> files = new ArrayList<Upload>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public String cmd;
		/** param as JSON; empty when absent or not JSON (then see rawParam). */
		public JSONObject param = new JSONObject();
		public String rawParam;
		/** The session token sent in param, if any. */
		public String t;
		/** The user whose session t names; null when no t was sent. */
		public JSONObject user;

		Call(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public CampusServer server() {
			return CampusServer.this;
		}

		public String str(String key) {
			Object v = param.get(key);
			return v == null ? null : String.valueOf(v);
		}

		public int integer(String key, int def) {
			String v = str(key);
			if (v == null || v.trim().length() == 0) {
				return def;
			}
			try {
				return (int) Double.parseDouble(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public long number(String key, long def) {
			String v = str(key);
			if (v == null || v.trim().length() == 0) {
				return def;
			}
			try {
				return Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The logged-in user, or a code-13 reply when the request carries no session. */
		public JSONObject requireUser() {
			if (user == null) {
				throw new Failure(CODE_LOGIN_EXPIRED, "登录状态失效，请重新登录");
			}
			return user;
		}
	}

	private final File mFilesDir;
	private JSONObject mData;
	private final Map<String, Command> mCommands = new HashMap<String, Command>();
	private final Map<String, Command> mEndpoints = new HashMap<String, Command>();
	private final Map<String, String> mSessions = new HashMap<String, String>();
	private final List<Upload> mReceived = new ArrayList<Upload>();
	private HttpServer mHttpServer;
	private HttpsServer mHttpsServer;

	/**
	 * Loads the data file. The files its data names (http://campus.app.example/files/NAME) are served from the
	 * folder "files" beside it.
	 */
	public CampusServer(File dataFile) throws IOException {
		mFilesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
		mData = JSON.parseObject(new String(readAll(new FileInputStream(dataFile)), StandardCharsets.UTF_8),
				Feature.OrderedField);
		registerAreas();
	}

	public synchronized CampusServer start(int port) throws IOException {
		mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttpServer.createContext("/", this::handle);
		mHttpServer.start();
		return this;
	}

	/** Serves HTTPS too, on port, with the key and certificate of the PKCS12 keyStore. */
	public synchronized CampusServer startHttps(int port, File keyStore, String password) throws IOException {
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new ByteArrayInputStream(readAll(new FileInputStream(keyStore))), password.toCharArray());
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(factory.getKeyManagers(), null, null);
			mHttpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			mHttpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot use " + keyStore, e);
		}
		mHttpsServer.createContext("/", this::handle);
		mHttpsServer.start();
		return this;
	}

	public synchronized void stop() {
		if (mHttpServer != null) {
			mHttpServer.stop(0);
			mHttpServer = null;
		}
		if (mHttpsServer != null) {
			mHttpsServer.stop(0);
			mHttpsServer = null;
		}
	}

	public int port() {
		return mHttpServer.getAddress().getPort();
	}

	// ---- registration (called by the XxxCommands classes) ----

	/** Registers the handler of one cmd of /m/Compus. */
	public void command(String cmd, Command command) {
		if (mCommands.put(cmd, command) != null) {
			throw new IllegalStateException("cmd registered twice: " + cmd);
		}
	}

	/** Registers the handler of a path other than /m/Compus (e.g. /m/uploadLog), or of an https:// address. */
	public void endpoint(String path, Command command) {
		if (mEndpoints.put(path, command) != null) {
			throw new IllegalStateException("path registered twice: " + path);
		}
	}

	/** Finds every XxxCommands class beside this one and calls its register(CampusServer). */
	private void registerAreas() throws IOException {
		URL self = CampusServer.class.getResource("CampusServer.class");
		TreeSet<String> names = new TreeSet<String>();
		File dir = new File(URLDecoder.decode(self.getPath(), "UTF-8")).getParentFile();
		Collections.addAll(names, dir.list());
		for (String name : names) {
			if (name.endsWith("Commands.class") && name.indexOf('$') < 0) {
				try {
					Class<?> area = Class.forName(CampusServer.class.getPackage().getName() + "."
							+ name.substring(0, name.length() - ".class".length()));
					Method register = area.getMethod("register", CampusServer.class);
					register.invoke(null, this);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot register " + name, e);
				}
			}
		}
	}

	// ---- data ----

	/** The items of a top-level list of the data file (made empty when absent); changes are kept. */
	public List<JSONObject> list(String key) {
		JSONArray array = mData.getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			mData.put(key, array);
		}
		return items(array);
	}

	/** A top-level value of the data file, or null. */
	public Object value(String key) {
		return mData.get(key);
	}

	/** The file that the data names as http://campus.app.example/files/NAME (it may not exist). */
	public File file(String name) {
		return new File(mFilesDir, name);
	}

	/** The item of list whose field idKey equals id (compared as text), or null. */
	public JSONObject find(String list, String idKey, Object id) {
		if (id == null) {
			return null;
		}
		for (JSONObject item : list(list)) {
			if (String.valueOf(id).equals(item.getString(idKey))) {
				return item;
			}
		}
		return null;
	}

	public JSONObject user(String uid) {
		return find("users", "uid", uid);
	}

	/** The user whose e-mail or mobile is account, or null. */
	public JSONObject userByAccount(String account) {
		if (account == null || account.length() == 0) {
			return null;
		}
		for (JSONObject user : list("users")) {
			if (account.equalsIgnoreCase(user.getString("email")) || account.equals(user.getString("mobile"))) {
				return user;
			}
		}
		return null;
	}

	/** A list the user keeps (e.g. "follows": company ids), made empty when absent; changes are kept. */
	public static JSONArray userList(JSONObject user, String key) {
		JSONArray array = user.getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			user.put(key, array);
		}
		return array;
	}

	/** Whether the user's list holds id (compared as text); false for no user. */
	public static boolean has(JSONObject user, String key, Object id) {
		if (user == null || id == null) {
			return false;
		}
		for (Object o : userList(user, key)) {
			if (String.valueOf(id).equals(String.valueOf(o))) {
				return true;
			}
		}
		return false;
	}

	/** Opens a session for the user (log-in) and returns its token t. */
	public synchronized String openSession(JSONObject user) {
		String t = UUID.randomUUID().toString().replace("-", "");
		mSessions.put(t, user.getString("uid"));
		return t;
	}

	public synchronized void closeSession(String t) {
		mSessions.remove(t);
	}

	/** The part of list for the request's page: pageNo or pageIndex (whichever is larger, from 1), pageSize (30). */
	public static List<JSONObject> page(List<JSONObject> all, Call call) {
		int size = pageSize(call);
		int from = Math.min(all.size(), (pageNumber(call) - 1) * size);
		return new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** 1 when items follow the request's page, else 0. */
	public static int hasMore(List<JSONObject> all, Call call) {
		return all.size() > pageNumber(call) * pageSize(call) ? 1 : 0;
	}

	private static int pageNumber(Call call) {
		return Math.max(1, Math.max(call.integer("pageNo", 1), call.integer("pageIndex", 1)));
	}

	private static int pageSize(Call call) {
		int size = call.integer("pageSize", 30);
		return size > 0 ? size : 30;
	}

	/** Orders items by the time field key (epoch ms), newest first. */
	public static Comparator<JSONObject> newestFirst(final String key) {
		return new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue(key), a.getLongValue(key));
			}
		};
	}

	/** Whether the comma-separated ids (e.g. "310000,110000") hold id. */
	public static boolean idsHave(String ids, String id) {
		if (ids == null || id == null) {
			return false;
		}
		for (String one : ids.split(",")) {
			if (one.trim().equals(id.trim())) {
				return true;
			}
		}
		return false;
	}

	/** A reply payload with code 0. */
	public static JSONObject ok() {
		JSONObject reply = new JSONObject(true);
		reply.put("code", 0);
		reply.put("message", "成功");
		return reply;
	}

	/** A JSON array of the items (for a reply). */
	public static JSONArray array(List<JSONObject> items) {
		return new JSONArray(new ArrayList<Object>(items));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<JSONObject> items(JSONArray array) {
		return array == null ? new ArrayList<JSONObject>() : (List) array;
	}

	// ---- what it received ----

	synchronized void receive(Upload upload) {
		mReceived.add(upload);
	}

	/** What was posted to path (e.g. "/m/uploadLog") since the start, oldest first. */
	public synchronized List<Upload> received(String path) {
		List<Upload> result = new ArrayList<Upload>();
		for (Upload upload : mReceived) {
			if (upload.path.equals(path)) {
				result.add(upload);
			}
		}
		return result;
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (exchange instanceof HttpsExchange) {
				path = "https://" + exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "") + path;
			}
			Call call = new Call(exchange.getRequestMethod(), path);
			for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
				call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			if (path.startsWith("/files/")) {
				sendFile(exchange, call, new File(mFilesDir, path.substring("/files/".length())));
				return;
			}
			readFields(exchange, call);
			Object reply;
			synchronized (this) {
				reply = answer(call);
			}
			if (reply instanceof File) {
				sendFile(exchange, call, (File) reply);
			} else if (reply instanceof Reply) {
				send(exchange, ((Reply) reply).status, ((Reply) reply).type, ((Reply) reply).body);
			} else if (reply instanceof Upload) {
				send(exchange, 200, contentType(((Upload) reply).fileName), ((Upload) reply).bytes);
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply,
						SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private Object answer(Call call) {
		Command command;
		if ("/m/Compus".equals(call.path)) {
			call.cmd = call.fields.get("cmd");
			command = mCommands.get(call.cmd);
			if (command == null) {
				return failure(1, "未知命令: " + call.cmd);
			}
		} else {
			command = mEndpoints.get(call.path);
			if (command == null) {
				return failure(404, "没有这个地址: " + call.path);
			}
		}
		call.rawParam = call.fields.get("param");
		if (call.rawParam != null) {
			// a logged-in request whose bean was {} arrives as {,"t":"..."} (NetworkManager appends t)
			String json = call.rawParam.trim().replaceFirst("^\\{\\s*,", "{");
			try {
				Object parsed = JSON.parse(json);
				if (parsed instanceof JSONObject) {
					call.param = (JSONObject) parsed;
				}
			} catch (RuntimeException e) {
				// not JSON (e.g. the Base64 param of transferImage): left to the handler in rawParam
			}
		}
		call.t = call.param.getString("t");
		if (call.t != null && call.t.length() > 0) {
			String uid = mSessions.get(call.t);
			call.user = uid == null ? null : user(uid);
			if (call.user == null) {
				return failure(CODE_LOGIN_EXPIRED, "登录状态失效，请重新登录");
			}
		}
		try {
			Object reply = command.run(call);
			if (reply instanceof JSONObject && !((JSONObject) reply).containsKey("code")) {
				JSONObject envelope = ok();
				envelope.putAll((JSONObject) reply);
				reply = envelope;
			}
			return reply;
		} catch (Failure f) {
			return failure(f.code, f.getMessage());
		}
	}

	private static JSONObject failure(int code, String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("code", code);
		reply.put("message", message);
		return reply;
	}

	/** Query fields, then form fields of a urlencoded or multipart body; any other body is kept as a file. */
	private void readFields(HttpExchange exchange, Call call) throws IOException {
		parseForm(exchange.getRequestURI().getRawQuery(), call.fields);
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length == 0) {
			return;
		}
		String type = call.headers.get("content-type");
		type = type == null ? "" : type;
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), call.fields);
		} else if (type.startsWith("multipart/")) {
			parseMultipart(type, body, call);
		} else {
			call.files.add(new Upload(call.path, "body", body));
		}
	}

	static void parseForm(String raw, Map<String, String> fields) throws IOException {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(String type, byte[] body, Call call) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd > 0 && headerEnd < next) {
				String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int end = next - 2; // the CRLF before the delimiter
				byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
				System.arraycopy(body, headerEnd + 4, content, 0, content.length);
				String name = headerValue(head, "name");
				String fileName = headerValue(head, "filename");
				if (fileName != null) {
					call.files.add(new Upload(call.path, fileName, content));
				} else if (name != null) {
					call.fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String head, String key) {
		for (String part : head.split("[;\r\n]")) {
			part = part.trim();
			if (part.startsWith(key + "=")) {
				return part.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Sends a file, or the byte range "Range: bytes=a-b" asks for (206). */
	private void sendFile(HttpExchange exchange, Call call, File file) throws IOException {
		File root = mFilesDir.getCanonicalFile();
		File target = file.getCanonicalFile();
		if (!target.getPath().startsWith(root.getPath() + File.separator) || !target.isFile()) {
			send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = target.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = call.headers.get("range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] ends = range.substring("bytes=".length()).split("-", -1);
			from = Long.parseLong(ends[0].trim());
			if (ends[1].trim().length() > 0) {
				to = Math.min(to, Long.parseLong(ends[1].trim()));
			}
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(exchange, 416, "text/plain;charset=UTF-8", new byte[0]);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] bytes = new byte[(int) (to - from + 1)];
		RandomAccessFile in = new RandomAccessFile(target, "r");
		try {
			in.seek(from);
			in.readFully(bytes);
		} finally {
			in.close();
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(exchange, status, contentType(target.getName()), bytes);
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".pdf")) {
			return "application/pdf";
		} else if (n.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		} else if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Runs the server by itself: CampusServer DATA_FILE [PORT] (port 80 by default). */
	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/data/example.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		CampusServer server = new CampusServer(data).start(port);
		System.out.println(TAG + ": serving " + data + " on http://127.0.0.1:" + server.port() + "/m/Compus");
	}
}
