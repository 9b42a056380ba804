package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The account actions: log in and the version check. */
class AccountActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("checklogin", AccountActions::checklogin);
		actions.put("checkversion", (req, store) -> reply("version", version(req, store)));
	}

	static JSONObject reply(String key, Object value) {
		JSONObject reply = new JSONObject();
		reply.put(key, value);
		return reply;
	}

	/** What the server offers to a client of that version: upgrade "N", "S" (may) or "M" (must). */
	static JSONObject version(JSONObject req, Store store) {
		JSONObject v = store.data.getJSONObject("version");
		String client = req.getString("clientversion");
		JSONObject offer = new JSONObject();
		boolean older = client == null || compare(client, v.getString("latest")) < 0;
		boolean forced = client == null || compare(client, v.getString("minimum")) < 0;
		offer.put("upgrade", !older ? "N" : forced ? "M" : "S");
		offer.put("introduction", v.getString("introduction"));
		offer.put("url", store.fileUrl(v.getString("file")));
		return offer;
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** status 1 with the user, 0 for a wrong name or password, 404 for a barred version. */
	static JSONObject checklogin(JSONObject req, Store store) {
		JSONObject reply = new JSONObject();
		String client = req.getString("clientversion");
		if (client != null && compare(client, store.data.getJSONObject("version").getString("barred")) <= 0) {
			reply.put("status", 404);
			return reply;
		}
		JSONObject member = store.find("members", "username", req.getString("username"));
		if (member == null || !new Md5(member.getString("password")).equals(req.getString("password"))) {
			reply.put("status", 0);
			return reply;
		}
		reply.put("status", 1);
		reply.put("userinfo", userinfo(member));
		reply.put("subscribearr", member.getJSONArray("subscribe"));
		reply.put("latestversion", version(req, store));
		return reply;
	}

	/** The member as the app's UserInfo reads it: every field but the password, as text. */
	static JSONObject userinfo(JSONObject member) {
		JSONObject info = new JSONObject();
		for (Map.Entry<String, Object> e : member.entrySet()) {
			if (!e.getKey().equals("password") && !e.getKey().equals("subscribe")) {
				info.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return info;
	}

	/** The hex MD5 of a password, which the app sends in place of the password itself. */
	static class Md5 {
		private final String hex;

		Md5(String plain) {
			StringBuilder sb = new StringBuilder();
			try {
				for (byte b : java.security.MessageDigest.getInstance("MD5").digest(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
					sb.append(String.format("%02x", b));
				}
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
			hex = sb.toString();
		}

		boolean equals(String other) {
			return hex.equalsIgnoreCase(other);
		}
	}
}
