package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The account actions: log in, the version check, registration and password recovery. */
class AccountActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("checklogin", AccountActions::checklogin);
		actions.put("checkversion", (req, store) -> reply("version", version(req, store)));
		actions.put("zhuce", AccountActions::zhuce);
		actions.put("yanzheng", AccountActions::yanzheng);
		actions.put("getcode", AccountActions::getcode);
		actions.put("findpwd", AccountActions::findpwd);
		actions.put("updatepwd", AccountActions::updatepwd);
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

	/** Sends a registration code: result 1, or 10 when the number already has an account. */
	static JSONObject zhuce(JSONObject req, Store store) {
		String mobile = req.getString("mobile");
		if (store.find("members", "mobile", mobile) != null || store.find("members", "username", mobile) != null) {
			return reply("result", 10);
		}
		store.sendSms(mobile);
		return reply("result", 1);
	}

	/** Registers the number with that password when the code is right (result 1; else 0). */
	static JSONObject yanzheng(JSONObject req, Store store) {
		String mobile = req.getString("mobile");
		if (!store.checkSms(mobile, req.getString("verify")) || store.find("members", "username", mobile) != null) {
			return reply("result", 0);
		}
		JSONObject member = new JSONObject();
		for (String key : store.array("members").getJSONObject(0).keySet()) {
			member.put(key, "");
		}
		int id = 1001;
		while (store.member(id) != null) {
			id++;
		}
		member.putAll(JSON.parseObject("{ismanage:'0',max_next_day:'7',max_yuyue_day:'3',wancheng:0,welldone:0,subscribe:['dengshifu/public']}"));
		member.put("memberid", String.valueOf(id));
		member.put("id", String.valueOf(id));
		member.put("username", mobile);
		member.put("mobile", mobile);
		member.put("telphone", mobile);
		member.put("password", req.getString("userpass"));
		store.array("members").add(member);
		return reply("result", 1);
	}

	/** The member that a recovery names: by user name, or by phone when the name is empty. */
	static JSONObject recovering(JSONObject req, Store store) {
		String name = req.getString("username");
		return name == null || name.isEmpty() ? store.find("members", "mobile", req.getString("mobile")) : store.find("members", "username", name);
	}

	/** Sends a recovery code to the member's phone: result 1, 0 no such user, 10 another phone. */
	static JSONObject getcode(JSONObject req, Store store) {
		JSONObject member = recovering(req, store);
		if (member == null) {
			return reply("result", 0);
		}
		if (!member.getString("mobile").equals(req.getString("mobile"))) {
			return reply("result", 10);
		}
		store.sendSms(member.getString("mobile"));
		return reply("result", 1);
	}

	/** Checks the recovery code: result 1, 0 no such user, 10 another phone, 2 a wrong code. */
	static JSONObject findpwd(JSONObject req, Store store) {
		JSONObject member = recovering(req, store);
		if (member == null) {
			return reply("result", 0);
		}
		if (!member.getString("mobile").equals(req.getString("mobile"))) {
			return reply("result", 10);
		}
		return reply("result", store.checkSms(member.getString("mobile"), req.getString("verify")) ? 1 : 2);
	}

	/** Sets the user's new password: result 1, or 0 when there is no such user or password. */
	static JSONObject updatepwd(JSONObject req, Store store) {
		JSONObject member = store.find("members", "username", req.getString("username"));
		String password = req.getString("userpwd");
		if (member == null || password == null || password.isEmpty()) {
			return reply("result", 0);
		}
		member.put("password", password);
		return reply("result", 1);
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
