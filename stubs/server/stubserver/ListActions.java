package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The order lists and the figures computed from them: list (types 1-7, paged, filtered by mobile and
 * linkman), the exception lists and their counts, and the service data.
 */
class ListActions {

	/** The exception lists, in the order of getyichangnum's keys "1".."6". */
	static final String[] EXCEPTIONS = {"weijiedan", "yuyue12", "yuyuetime", "dolate", "jiaji", "wancheng"};

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("list", ListActions::list);
		for (String name : EXCEPTIONS) {
			actions.put(name, (req, store) -> page(req, exceptions(req, store, name)));
		}
		actions.put("notelists", (req, store) -> page(req, orders(req, store, o -> !"0".equals(text(o, "Tradebeizhu")) && !text(o, "Tradebeizhu").isEmpty())));
		actions.put("getyichangnum", ListActions::getyichangnum);
		actions.put("fuwudata", ListActions::fuwudata);
	}

	static String text(JSONObject o, String key) {
		String s = o.getString(key);
		return s == null ? "" : s;
	}

	/** The member's orders that pass the test. */
	static List<JSONObject> orders(JSONObject req, Store store, Predicate<JSONObject> test) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : store.findAll("orders", "TradeMemberid", req.getString("memberid"))) {
			if (test.test(o)) {
				list.add(o);
			}
		}
		return list;
	}

	/** Type 1 is today's tasks: booked (state 5) for today; types 2-7 are the order's state. */
	static boolean ofType(JSONObject o, int type) {
		if (type == 1) {
			return o.getIntValue("state") == 5 && text(o, "TradeAcreated").startsWith(Store.date(0));
		}
		return o.getIntValue("state") == type;
	}

	static String hoursFromNow(int hours) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	/** The orders of one exception list, from their times and states. */
	static List<JSONObject> exceptions(JSONObject req, Store store, String name) {
		String today = Store.date(0), before12h = hoursFromNow(-12), in1h = hoursFromNow(1);
		switch (name) {
			case "weijiedan": // not accepted for 12 hours
				return orders(req, store, o -> o.getIntValue("state") == 2 && text(o, "TradeCreated").compareTo(before12h) < 0);
			case "yuyue12": // accepted, not booked for 12 hours
				return orders(req, store, o -> o.getIntValue("state") == 3 && text(o, "TradeCreated").compareTo(before12h) < 0);
			case "yuyuetime": // put off, and the day to book again has come
				return orders(req, store, o -> o.getIntValue("state") == 4 && !text(o, "TradeAcreated").isEmpty()
						&& text(o, "TradeAcreated").substring(0, 10).compareTo(today) <= 0);
			case "dolate": // booked for today within the hour or past, not checked in
				return orders(req, store, o -> ofType(o, 1) && text(o, "TradeAcreated").compareTo(in1h) <= 0 && "0".equals(text(o, "TradeIsdo")));
			case "jiaji": // booked for a day already gone
				return orders(req, store, o -> o.getIntValue("state") == 5 && !text(o, "TradeAcreated").isEmpty()
						&& text(o, "TradeAcreated").compareTo(today) < 0);
			default: // wancheng: visited, waiting to be written off
				return orders(req, store, o -> o.getIntValue("state") == 6);
		}
	}

	/** One page (page, pagenum) of the orders: count, pageSize (the number of pages) and tradeinfo. */
	static JSONObject page(JSONObject req, List<JSONObject> all) {
		int size = Math.max(1, req.getIntValue("pagenum"));
		int page = Math.max(1, req.getIntValue("page"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JSONObject row = new JSONObject();
			for (Map.Entry<String, Object> e : all.get(i).entrySet()) {
				if (!e.getKey().equals("state") && !e.getKey().equals("pics")) {
					row.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
			row.put("orderType", all.get(i).getIntValue("state"));
			rows.add(row);
		}
		JSONObject reply = new JSONObject();
		reply.put("count", all.size());
		reply.put("pageSize", (all.size() + size - 1) / size);
		reply.put("tradeinfo", rows);
		return reply;
	}

	static int total(List<JSONObject> orders) {
		int sum = 0;
		for (JSONObject o : orders) {
			sum += o.getIntValue("TradeAprices");
		}
		return sum;
	}

	/**
	 * The orders of a type, filtered by the customer's mobile and linkman when given; total is their
	 * price, and precount/pretotal those finished before today. Settlement (7) adds the same figures
	 * for the operators' orders (yunying_*).
	 */
	static JSONObject list(JSONObject req, Store store) {
		int type = req.getIntValue("typeid");
		String mobile = req.getString("mobile"), linkman = req.getString("linkman");
		List<JSONObject> all = orders(req, store, o -> ofType(o, type)
				&& (mobile == null || text(o, "TradeMobile").contains(mobile))
				&& (linkman == null || text(o, "TradeLinkman").contains(linkman)));
		String today = Store.date(0);
		List<JSONObject> pre = new ArrayList<JSONObject>(), yunying = new ArrayList<JSONObject>(), yunyingPre = new ArrayList<JSONObject>();
		for (JSONObject o : all) {
			boolean before = text(o, "TradeKcreated").compareTo(today) < 0;
			boolean operator = !"0".equals(text(o, "TradeYunYingId")) && !text(o, "TradeYunYingId").isEmpty();
			if (before) {
				pre.add(o);
			}
			if (operator) {
				yunying.add(o);
				if (before) {
					yunyingPre.add(o);
				}
			}
		}
		JSONObject reply = page(req, all);
		reply.put("total", total(all));
		reply.put("precount", pre.size());
		reply.put("pretotal", total(pre));
		if (type == 7) {
			reply.put("yunying_count", yunying.size());
			reply.put("yunying_total", total(yunying));
			reply.put("yunying_precount", yunyingPre.size());
			reply.put("yunying_pretotal", total(yunyingPre));
		}
		return reply;
	}

	/** Type 1: the size of each exception list under "1".."6"; type 0 (the home badge): their sum under "1". */
	static JSONObject getyichangnum(JSONObject req, Store store) {
		JSONObject count = new JSONObject();
		int sum = 0;
		for (int i = 0; i < EXCEPTIONS.length; i++) {
			int n = exceptions(req, store, EXCEPTIONS[i]).size();
			count.put(String.valueOf(i + 1), String.valueOf(n));
			sum += n;
		}
		if (req.getIntValue("type") == 0) {
			count.clear();
			count.put("1", String.valueOf(sum));
		}
		return AccountActions.reply("count", count);
	}

	static final String[] RATES = {"预约率", "准时上门率", "核销率", "完成率", "客诉率", "异常处理及时率"};
	static final int[] WEIGHTS = {20, 20, 20, 20, 10, 10};

	/**
	 * The six service rates of the member's orders, each with its score out of its weight
	 * (basename/basedata), the total score under count "7", and for each rate short of full marks
	 * the address of the page that explains it (baseurl; "" when full).
	 */
	static JSONObject fuwudata(JSONObject req, Store store) {
		List<JSONObject> mine = orders(req, store, o -> true);
		int accepted = 0, booked = 0, visited = 0, writtenOff = 0, complaints = 0;
		for (JSONObject o : mine) {
			int state = o.getIntValue("state");
			accepted += state >= 3 ? 1 : 0;
			booked += state >= 5 ? 1 : 0;
			visited += state >= 6 ? 1 : 0;
			writtenOff += state == 7 ? 1 : 0;
			complaints += "0".equals(text(o, "TradeFankuiid")) || text(o, "TradeFankuiid").isEmpty() ? 0 : 1;
		}
		int exceptions = 0;
		for (String name : EXCEPTIONS) {
			exceptions += exceptions(req, store, name).size();
		}
		double[] rates = {1 - ratio(accepted - booked, accepted), 1 - ratio(exceptions(req, store, "jiaji").size(), booked),
				1 - ratio(visited - writtenOff, visited), 1 - ratio(accepted - visited, accepted),
				ratio(complaints, mine.size()), 1 - ratio(exceptions, mine.size())};
		JSONObject count = new JSONObject(), basename = new JSONObject(), basedata = new JSONObject(), baseurl = new JSONObject();
		int totalScore = 0;
		for (int i = 0; i < RATES.length; i++) {
			String key = String.valueOf(i + 1);
			double good = i == 4 ? 1 - rates[i] : rates[i];
			int score = (int) Math.round(WEIGHTS[i] * good);
			totalScore += score;
			count.put(key, Math.round(rates[i] * 100) + "%");
			basename.put(key, RATES[i]);
			basedata.put(key, String.valueOf(score));
			baseurl.put(key, score < WEIGHTS[i] ? "http://127.0.0.1:" + StubServer.HTTP_PORT + "/mobile/fuwu_rule.php?item=" + key : "");
		}
		count.put("7", String.valueOf(totalScore));
		JSONObject reply = AccountActions.reply("count", count);
		reply.put("basename", basename);
		reply.put("basedata", basedata);
		reply.put("baseurl", baseurl);
		return reply;
	}

	static double ratio(int part, int whole) {
		return whole == 0 ? 0 : (double) part / whole;
	}
}
