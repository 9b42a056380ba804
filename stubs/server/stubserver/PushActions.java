package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/** The background jobs' actions: the task reminders' counts and the worker's location. */
class PushActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("getAllAlarmTask", PushActions::getAllAlarmTask);
		actions.put("postgps", PushActions::postgps);
	}

	/** The member's booked visits (state 5 with a TradeAcreated), counted per day. */
	static JSONObject getAllAlarmTask(JSONObject req, Store store) {
		Map<String, Integer> days = new TreeMap<String, Integer>();
		for (JSONObject order : store.findAll("orders", "TradeMemberid", req.getString("memberid"))) {
			String booked = order.getString("TradeAcreated");
			if (order.getIntValue("state") == 5 && booked != null && booked.length() >= 10) {
				days.merge(booked.substring(0, 10), 1, Integer::sum);
			}
		}
		JSONArray alarmtask = new JSONArray();
		for (Map.Entry<String, Integer> day : days.entrySet()) {
			JSONObject task = new JSONObject();
			task.put("installTime", day.getKey());
			task.put("taskNum", String.valueOf(day.getValue()));
			alarmtask.add(task);
		}
		JSONObject reply = AccountActions.reply("result", 1);
		reply.put("alarmtask", alarmtask);
		return reply;
	}

	/** Keeps the member's last location (jing: longitude, wei: latitude) and when it came. */
	static JSONObject postgps(JSONObject req, Store store) {
		JSONObject member = store.member(req.getString("memberid"));
		if (member == null) {
			return AccountActions.reply("result", 0);
		}
		JSONObject location = new JSONObject();
		location.put("jing", req.getString("jing"));
		location.put("wei", req.getString("wei"));
		location.put("time", Store.now());
		if (store.data.getJSONObject("locations") == null) {
			store.data.put("locations", new JSONObject());
		}
		store.data.getJSONObject("locations").put(member.getString("memberid"), location);
		return AccountActions.reply("result", 1);
	}
}
