package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The my-info actions: the member's figures and profile, its update, the area lists, feedback. */
class ProfileActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("memberinfo", ProfileActions::memberinfo);
		actions.put("memberinfos", ProfileActions::profile);
		actions.put("xiugai", ProfileActions::profile);
		actions.put("updateinfo", ProfileActions::updateinfo);
		actions.put("get_more_area", ProfileActions::areas);
		actions.put("get_province_city", ProfileActions::areas);
		actions.put("opinion", ProfileActions::opinion);
	}

	/** The figures of the my-info tab: completed orders, score, name and avatar. */
	static JSONObject memberinfo(JSONObject req, Store store) {
		JSONObject member = store.member(req.getString("memberid"));
		JSONObject info = new JSONObject();
		for (String key : new String[] {"wancheng", "welldone", "truename", "touxiang1", "touxiang"}) {
			info.put(key, member.getString(key));
		}
		if (!info.getString("touxiang").isEmpty()) {
			info.put("touxiang", store.fileUrl(info.getString("touxiang")));
		}
		return AccountActions.reply("memberinfo", info);
	}

	/** The whole profile: result 1 with userinfo, or 0 for an unknown member. */
	static JSONObject profile(JSONObject req, Store store) {
		JSONObject member = store.member(req.getString("memberid"));
		if (member == null) {
			return AccountActions.reply("result", 0);
		}
		JSONObject reply = AccountActions.reply("result", 1);
		reply.put("userinfo", AccountActions.userinfo(member));
		return reply;
	}

	/** Stores the profile's fields (the area names looked up from their ids): result 1, or 0. */
	static JSONObject updateinfo(JSONObject req, Store store) {
		JSONObject member = store.member(req.getString("memberid"));
		if (member == null) {
			return AccountActions.reply("result", 0);
		}
		for (Map.Entry<String, Object> e : req.entrySet()) {
			if (member.containsKey(e.getKey()) && !e.getKey().equals("memberid") && e.getValue() != null) {
				member.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		String[][] names = {{"province", "provincename"}, {"city", "cityname"}, {"area", "areanames"}, {"town", "townnames"}};
		for (String[] n : names) {
			JSONObject area = store.find("areas", "fid", member.getString(n[0]));
			member.put(n[1], area == null ? "" : area.getString("f_title"));
		}
		return AccountActions.reply("result", 1);
	}

	/** The areas under fid ("0": the provinces), as CityInfo {fid, f_title}. */
	static JSONObject areas(JSONObject req, Store store) {
		JSONArray list = new JSONArray();
		for (JSONObject area : store.findAll("areas", "parent", req.getString("fid"))) {
			JSONObject info = new JSONObject();
			info.put("fid", area.getString("fid"));
			info.put("f_title", area.getString("f_title"));
			list.add(info);
		}
		JSONObject reply = AccountActions.reply("result", 1);
		reply.put("arealist", list);
		return reply;
	}

	/** Keeps a member's feedback: result 1, or 0 when the title or content is empty. */
	static JSONObject opinion(JSONObject req, Store store) {
		String title = req.getString("title"), content = req.getString("content");
		if (title == null || title.isEmpty() || content == null || content.isEmpty()) {
			return AccountActions.reply("result", 0);
		}
		JSONObject opinion = new JSONObject();
		opinion.put("memberid", req.getString("memberid"));
		opinion.put("title", title);
		opinion.put("content", content);
		opinion.put("time", Store.now());
		store.array("opinions").add(opinion);
		return AccountActions.reply("result", 1);
	}
}
