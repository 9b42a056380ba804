package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement server's data: the seed file read at start (a "{d+N}" in it is the date N days
 * from today, yyyy-MM-dd), then changed in memory by the actions. Uploaded files go to a
 * temporary folder and are served beside the seed's files.
 */
public class Store {

	public final JSONObject data;
	public final File uploads;
	final File pages;
	private final File files;
	private final String fileUrl;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();

	Store(File dataDir, String fileUrl) throws IOException {
		this.files = new File(dataDir, "files");
		this.pages = new File(dataDir, "pages");
		this.fileUrl = fileUrl;
		this.uploads = Files.createTempDirectory("stubs-uploads").toFile();
		String seed = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\\{d([+-]\\d+)\\}").matcher(seed);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, date(Integer.parseInt(m.group(1))));
		}
		m.appendTail(sb);
		data = JSON.parseObject(sb.toString());
	}

	/** The date that many days from today, yyyy-MM-dd. */
	public static String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public JSONArray array(String key) {
		JSONArray a = data.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			data.put(key, a);
		}
		return a;
	}

	/** The first record of the array whose field holds that value (compared as text), or null. */
	public JSONObject find(String array, String field, Object value) {
		for (Object o : array(array)) {
			JSONObject r = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(r.getString(field))) {
				return r;
			}
		}
		return null;
	}

	public List<JSONObject> findAll(String array, String field, Object value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : array(array)) {
			JSONObject r = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(r.getString(field))) {
				list.add(r);
			}
		}
		return list;
	}

	public JSONObject member(Object memberid) {
		return find("members", "memberid", memberid);
	}

	public JSONObject order(Object tradeid) {
		return find("orders", "TradeId", tradeid);
	}

	/** The address at which a file of the data (or an upload) is served. */
	public String fileUrl(String name) {
		return fileUrl + name;
	}

	File file(String name) {
		File up = new File(uploads, name);
		return up.isFile() ? up : new File(files, name);
	}

	/** "Sends" a new code by SMS: the SMS gateway's stand-in prints it to the log. */
	public String sendSms(String mobile) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(mobile, code);
		StubServer.log("SMS to " + mobile + ": your code is " + code);
		return code;
	}

	/** True when the code is the last one sent to that number. */
	public boolean checkSms(String mobile, String code) {
		return code != null && code.equals(smsCodes.get(mobile));
	}
}
