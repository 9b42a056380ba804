package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The write-off of an order: its step (findstatus), the customer's SMS code (done typeid 2, then
 * alldone), the photos (upload) and the end of the write-off (done typeid 4). TradeIsdo 3 marks
 * a checked code (the order waits in list 6), 4 a written-off order (list 7).
 */
class WriteoffActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("findstatus", WriteoffActions::findstatus);
		actions.put("done2", WriteoffActions::sendCode);
		actions.put("alldone", WriteoffActions::alldone);
		actions.put("upload", WriteoffActions::upload);
		actions.put("done4", WriteoffActions::writeOff);
	}

	/** status 3 when the code was checked (the photo step), else 2 (the code step). */
	static JSONObject findstatus(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		JSONObject reply = OrderActions.result(order != null);
		if (order != null) {
			reply.put("status", order.getIntValue("TradeIsdo") >= 3 ? 3 : 2);
		}
		return reply;
	}

	static JSONObject sendCode(JSONObject req, Store store) {
		if (store.order(req.getString("tradeid")) == null) {
			return OrderActions.result(false);
		}
		store.sendSms(req.getString("cusmobile"));
		return OrderActions.result(true);
	}

	/** result 1 when verify is the code last sent to the order's customer. */
	static JSONObject alldone(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		if (order == null || !store.checkSms(order.getString("TradeMobile"), req.getString("verify"))) {
			return OrderActions.result(false);
		}
		order.put("TradeIsdo", "3");
		order.put("state", Math.max(6, order.getIntValue("state")));
		return OrderActions.result(true);
	}

	/** The multipart's stored files become the order's pictures, which loadimage lists. */
	static JSONObject upload(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		if (order == null) {
			return OrderActions.result(false);
		}
		order.getJSONArray("pics").addAll(req.getJSONArray("files"));
		return OrderActions.result(true);
	}

	static JSONObject writeOff(JSONObject req, Store store) {
		JSONObject order = store.order(req.getString("tradeid"));
		if (order == null) {
			return OrderActions.result(false);
		}
		order.put("TradeIsdo", "4");
		order.put("state", 7);
		return OrderActions.result(true);
	}
}
