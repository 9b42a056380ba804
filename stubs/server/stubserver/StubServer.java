package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's server, which can't be had here: one program that answers every action
 * the app sends (POST to /mobile/api.php or /mobile/apinew.php with "?action=x" and a JSON body,
 * or a multipart body for the upload), computes its replies from its own data (seeded from
 * stubs/data/seed.json and changed by the actions), serves the files its replies name under
 * /files/, prints the SMS codes it "sends" to its log, and runs the push broker (Moquette).
 * Start it with {@link #main} or, from tests, with {@link #start}.
 */
public class StubServer {

	public static final int HTTP_PORT = 8090;
	public static final int MQTT_PORT = 61613;

	/** One action: the request's JSON body (or multipart fields) in, the reply out. */
	public interface Action {
		JSONObject handle(JSONObject request, Store store) throws Exception;
	}

	private static StubServer running;

	public final Store store;
	private final HttpServer http;
	private final Server broker;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	/** Actions that answer as a failing server does (HTTP 500), for the app's failure paths. */
	public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

	private StubServer(File dataDir) throws IOException {
		store = new Store(dataDir, "http://127.0.0.1:" + HTTP_PORT + "/files/");
		AccountActions.register(actions);
		ProfileActions.register(actions);
		PushActions.register(actions);
		OrderActions.register(actions);
		ListActions.register(actions);
		WriteoffActions.register(actions);
		// "done" acts by its typeid: each step registers itself as "done" + typeid
		actions.put("done", (req, st) -> actions.get("done" + req.getString("typeid")).handle(req, st));
		broker = new Server();
		Properties props = new Properties();
		props.setProperty("host", "127.0.0.1");
		props.setProperty("port", String.valueOf(MQTT_PORT));
		props.setProperty("websocket_port", "disabled");
		props.setProperty("allow_anonymous", "true");
		props.setProperty("persistence_enabled", "false");
		broker.startServer(new MemoryConfig(props));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		http.createContext("/mobile/", this::api);
		http.createContext("/files/", this::file);
		http.start();
		log("listening on http://127.0.0.1:" + HTTP_PORT + " and tcp://127.0.0.1:" + MQTT_PORT);
	}

	/** Starts the server once per JVM (tests share it) with the data under stubs/data. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			running = new StubServer(new File("stubs/data"));
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	public static void log(String line) {
		System.out.println("[stubs] " + line);
	}

	private void api(HttpExchange ex) throws IOException {
		if ("GET".equals(ex.getRequestMethod())) {
			page(ex);
			return;
		}
		String action = query(ex.getRequestURI().getRawQuery()).get("action");
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		JSONObject request;
		if (type != null && type.startsWith("multipart/form-data")) {
			request = Multipart.parse(type, body, store);
		} else {
			String text = new String(body, StandardCharsets.UTF_8);
			request = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
		}
		log(action + " " + request.toJSONString());
		Action handler = actions.get(action);
		JSONObject reply;
		int code = 200;
		if (handler == null || failing.contains(action)) {
			code = handler == null ? 404 : 500;
			reply = new JSONObject();
			reply.put("error", handler == null ? "unknown action " + action : "server error");
		} else {
			try {
				synchronized (store) {
					reply = handler.handle(request, store);
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				reply = new JSONObject();
				reply.put("error", String.valueOf(e));
			}
		}
		send(ex, code, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** GET /mobile/NAME.php: the web page stubs/data/pages/NAME.html. */
	private void page(HttpExchange ex) throws IOException {
		String name = new File(ex.getRequestURI().getPath()).getName().replace(".php", "");
		File f = new File(store.pages, name + ".html");
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(f.toPath()));
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		File f = store.file(name);
		if (name.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
		}
	}

	/** Publishes a push message to a topic through the broker, as the server's own client. */
	public static void publish(String topic, String message) {
		try {
			org.eclipse.paho.client.mqttv3.MqttClient client = new org.eclipse.paho.client.mqttv3.MqttClient(
					"tcp://127.0.0.1:" + MQTT_PORT, "stubserver-" + System.nanoTime(),
					new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
			client.connect();
			client.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
			client.disconnect();
			client.close();
			log("pushed to " + topic + ": " + message);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			log("push failed: " + e);
		}
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
