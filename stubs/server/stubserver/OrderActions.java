package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The actions on one order: accept, check in, book (jiedans), change its time, memo, address or
 * worker, call the customer, its pictures and details, and the failure and feedback reports.
 * Each moves the order's "state" (the list it shows in) or changes its fields.
 */
class OrderActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("done0", (req, store) -> move(store, req, 2, 3));
		actions.put("done1", OrderActions::checkin);
		actions.put("jiedans", OrderActions::jiedans);
		actions.put("updatetime", OrderActions::updatetime);
		actions.put("addbeizhu", (req, store) -> set(own(store, req), "Tradebeizhu", req.getString("addbeizhu"), "Tradebeizhutime", Store.now()));
		actions.put("changeaddress", (req, store) -> set(store.order(req.getString("tradeid")), "TradeAddress", req.getString("address")));
		actions.put("callPhone", OrderActions::callPhone);
		actions.put("loadimage", OrderActions::loadimage);
		actions.put("information", OrderActions::information);
		actions.put("tradeerror", OrderActions::tradeerror);
		actions.put("moreworker", OrderActions::moreworker);
		actions.put("changeworker", OrderActions::changeworker);
	}

	static JSONObject result(boolean ok) {
		return AccountActions.reply("result", ok ? 1 : 0);
	}

	/** The order when it belongs to the request's member, else null. */
	static JSONObject own(Store store, JSONObject req) {
		JSONObject order = store.order(req.getString("tradeid"));
		return order != null && order.getString("TradeMemberid").equals(req.getString("memberid")) ? order : null;
	}

	/** Sets field/value pairs on the order; result 0 when there is no order or a value is empty. */
	static JSONObject set(JSONObject order, String... pairs) {
		for (int i = 1; i < pairs.length; i += 2) {
			if (order == null || pairs[i] == null || pairs[i].isEmpty()) {
				return result(false);
			}
		}
		for (int i = 0; i < pairs.length; i += 2) {
			order.put(pairs[i], pairs[i + 1]);
		}
		return result(true);
	}

	static JSONObject move(Store store, JSONObject req, int from, int to) {
		JSONObject order = store.order(req.getString("tradeid"));
		if (order == null || order.getIntValue("state") != from) {
			return result(false);
		}
		order.put("state", to);
		return result(true);
	}

	/** Check in at a booked visit: the order then waits for its write-off (TradeIsdo 2). */
	static JSONObject checkin(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		return set(order != null && order.getIntValue("state") == 5 ? order : null, "TradeIsdo", "2");
	}

	/**
	 * The booking's outcome, by isyuyue: 1 booked for acreated (within the booking window),
	 * 4/5/6 to book again (5 and 6 after nextdate days), 7/8 cancelled and 9 a wrong number (both
	 * leave the worker's lists), 9999 no answer (the order stays).
	 */
	static JSONObject jiedans(JSONObject req, Store store) {
		JSONObject order = own(store, req);
		String code = req.getString("isyuyue");
		if (order == null || order.getIntValue("state") < 3 || order.getIntValue("state") > 5) {
			return result(false);
		}
		order.put("CallTime", req.getString("CallTime"));
		switch (code) {
		case "1":
			if (!bookable(store, order, req.getString("acreated"))) {
				return result(false);
			}
			order.put("TradeAcreated", req.getString("acreated"));
			order.put("state", 5);
			break;
		case "4":
		case "5":
		case "6":
			String days = req.getString("nextdate");
			order.put("TradeAcreated", days == null || days.isEmpty() ? "" : Store.date(Integer.parseInt(days)) + " 09:00");
			order.put("state", 4);
			break;
		case "7":
		case "8":
		case "9":
			order.put("state", 0);
			break;
		case "9999":
			break;
		default:
			return result(false);
		}
		order.put("TradeIsyuyue", code);
		return result(true);
	}

	/** A visit time "yyyy-MM-dd HH:mm" from now to the member's max_yuyue_day days ahead, 06:00-23:00. */
	static boolean bookable(Store store, JSONObject order, String time) {
		if (time == null || !time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")) {
			return false;
		}
		String hour = time.substring(11);
		int days = store.member(order.getString("TradeMemberid")).getIntValue("max_yuyue_day");
		return time.compareTo(Store.now()) >= 0 && time.substring(0, 10).compareTo(Store.date(days)) <= 0
				&& hour.compareTo("06:00") >= 0 && hour.compareTo("23:00") <= 0;
	}

	/** A new time for a booked visit, with the reason (upcontent) kept. */
	static JSONObject updatetime(JSONObject req, Store store) {
		JSONObject order = own(store, req);
		if (order == null || order.getIntValue("state") != 5 || !bookable(store, order, req.getString("acreated"))) {
			return result(false);
		}
		return set(order, "TradeAcreated", req.getString("acreated"), "upcontent", req.getString("upcontent"));
	}

	/** The call centre rings the customer of a source-1 order for the worker. */
	static JSONObject callPhone(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		if (order == null || order.getIntValue("TradeSource") != 1) {
			return result(false);
		}
		StubServer.log("call centre rings " + order.getString("TradeMobile") + " for order " + order.getString("TradeId"));
		return set(order, "CallTime", Store.now());
	}

	static JSONObject loadimage(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		if (order == null || !order.getString("TradeTid").equals(req.getString("tid"))) {
			return result(false);
		}
		JSONArray list = new JSONArray();
		for (Object name : order.getJSONArray("pics")) {
			list.add(AccountActions.reply("pic", store.fileUrl(name.toString())));
		}
		JSONObject reply = result(true);
		reply.put("imagelist", list);
		return reply;
	}

	/** The order's customer and content, for the member it belongs to. */
	static JSONObject information(JSONObject req, Store store) {
		JSONObject order = own(store, req);
		JSONObject reply = result(order != null);
		reply.put("tradeinfo", order);
		return reply;
	}

	/**
	 * A failed install (errorinfo) sends the order back to be booked again with an uncertain time
	 * (TradeIsyuyue 2); installing feedback (description, type) is kept on the order.
	 */
	static JSONObject tradeerror(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		if (req.containsKey("errorinfo")) {
			JSONObject reply = set(order, "errorinfo", req.getString("errorinfo"), "TradeIsyuyue", "2");
			if (reply.getIntValue("result") == 1) {
				order.put("state", 4);
				order.put("TradeAcreated", "");
			}
			return reply;
		}
		return set(order, "description", req.getString("description"), "TradeFankuiid", req.getString("type"));
	}

	/** The other workers the order can go to. */
	static JSONObject moreworker(JSONObject req, Store store) {
		JSONObject order = own(store, req);
		JSONArray list = new JSONArray();
		for (Object o : store.array("members")) {
			JSONObject m = (JSONObject) o;
			if (order != null && !m.getString("memberid").equals(order.getString("TradeMemberid"))) {
				JSONObject w = new JSONObject();
				w.put("id", m.getIntValue("memberid"));
				w.put("areaName", m.getString("areanames"));
				w.put("trueName", m.getString("truename"));
				list.add(w);
			}
		}
		JSONObject reply = result(order != null);
		reply.put("workerlist", list);
		return reply;
	}

	/** Gives the order to the worker memberid and pushes the news to that worker's topic. */
	static JSONObject changeworker(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		JSONObject worker = store.member(req.getString("memberid"));
		if (order == null || worker == null || worker.getString("memberid").equals(order.getString("TradeMemberid"))) {
			return result(false);
		}
		String from = store.member(order.getString("TradeMemberid")).getString("truename");
		order.put("TradeMemberid", worker.getString("memberid"));
		order.put("zhuandan", from + "转单");
		StubServer.publish("dengshifu/member/" + worker.getString("memberid"),
				"转单通知[*]" + from + "转给您一个订单：" + order.getString("TradeContent") + "[*]1");
		return result(true);
	}
}
