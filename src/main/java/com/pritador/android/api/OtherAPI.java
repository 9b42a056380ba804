/*
 * Sends miscellaneous requests to the server: ads, category names, areas, verification codes, file
 * uploads, feedback, worker and address changes, GPS position, alarm tasks, worker lists, version
 * checks and an msf check. Every method first checks the network and sends nothing if that check
 * fails. All but uploadFile put a fresh NtspHeader under "ntspheader" beside their own fields in a
 * HashMap, serialize it with fastjson and pass it to MasterLightAsyncHttpClient, most with an
 * "action=..." selector. uploadFile builds multipart RequestParams so files can be sent, and the
 * GPS and msf calls use their own client methods that take no action string. The methods share no
 * state besides TAG, so they can be called in any order.
 */
package com.pritador.android.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.pritador.android.entity.NtspHeader;
import com.pritador.android.http.MasterLightAsyncHttpClient;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class OtherAPI extends BaseAPI {

	/**
	 * Log tag passed to MyLog when request bodies are printed before sending.
	 */
	private static final String TAG = "OtherAPI";
	
	/**
	 * 获取广告
	 * @param context
	 * @param memberid 用户id
	 * @param ismanage 是否主管
	 * @param handler
	 */
	public void getadvier(Context context, String memberid , String ismanage,
			MasterLightAsyncHttpResponseHandler handler) {
		// When isNetworkConnected returns false the method just returns: nothing is posted and the
		// handler gets no callback, so a caller waiting on the handler cannot count on a reply.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			// A new NtspHeader is built for each request and nested as a JSON object under
			// "ntspheader". The other keys carry the caller's strings, so memberid "12" becomes
			// "memberid":"12" in the body.
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", memberid);
			userLoginMap.put("ismanage", ismanage);
			// The map is serialized once for the verbose log, and the body below is serialized
			// again from the same map rather than reusing this string.
			MyLog.v(TAG, JSON.toJSONString(userLoginMap));
			// The action selector is a separate argument from the JSON body, and
			// MasterLightAsyncHttpClient combines the two into the request.
			MasterLightAsyncHttpClient.post(context,
					"action=advier", JSON.toJSONString(userLoginMap),
					handler);
		}
	}
	
/**
 * 获取所有分类名称
 * @param context
 * @param memberid 用户id
 * @param ismanage 是否主管
 * @param handler
 */
	public void showallclassname(Context context, String memberid, String ismanage,
			MasterLightAsyncHttpResponseHandler handler) {
		// The body is identical to getadvier's, so the server tells the two requests apart only by
		// the action selector.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", memberid);
			userLoginMap.put("ismanage", ismanage);
			MyLog.v(TAG, JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,
					"action=showallclassname", JSON.toJSONString(userLoginMap),
					handler);
		}
	}
	
	/**
	 * 获取省市
	 * @param context
	 * @param fid
	 * @param handler
	 */
	public void get_more_area(Context context,String fid,
			MasterLightAsyncHttpResponseHandler handler) {
		
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("fid", fid);
			MyLog.v(TAG, JSON.toJSONString(userLoginMap));
			// Sends the fid under action "get_province_city". getMoreArea sends the same fid-only
			// body under "get_more_area", so the two methods differ only in the action.
			MasterLightAsyncHttpClient.post(context, 
				"action=get_province_city",JSON.toJSONString(userLoginMap), handler);
		}
	}
	
	/**
	 * Requests a code for a username and mobile number with action "getcode". The reply reaches
	 * the caller only through the handler.
	 */
	public void getSecurityCode(Context context, String  userName ,String mobile,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("username", userName);
			userLoginMap.put("mobile", mobile);
			MyLog.v(TAG, JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,
					"action=getcode", JSON.toJSONString(userLoginMap),
					handler);
		}
	}

	/**
	 * 支持文件上传
	 */
	public void uploadFile(Context context, String memberid, String tradeid,
			String fankuiid, String created, File pic1, File cardpic,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			RequestParams params = new RequestParams();
			// This is a multipart form rather than a JSON body, so the header is flattened into a
			// JSON string field instead of being nested as an object.
			params.put("ntspheader",
					JSON.toJSONString(new NtspHeader()));
			params.put("memberid", memberid);
			params.put("tradeid", tradeid);
			params.put("fankuiid", fankuiid);
			params.put("created", created);
			try {
				// Each file is optional. A null file is skipped, and its part is left out of the
				// form.
				if (pic1 != null) {
					params.put("pic1", pic1);
				}
				if (cardpic != null) {
					params.put("cardpic", cardpic);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// RequestParams.put(File) throws FileNotFoundException when the file cannot be
				// found. The failure goes to the handler with status 0 and no headers or body, and
				// the return keeps the half-built form from being posted.
				handler.sendFailureMessage(0, null, null, e);
				return;
			}
			MasterLightAsyncHttpClient.post(context,
					"action=upload", params, handler);
		}
	}
	/**
	 * 提交意见
	 * @param context
	 * @param userId 用户的id
	 * @param title 标题
	 * @param content 内容
	 * @param handler
	 */
	public void sendMessage(Context context, String userId, String title,
			String content, MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", userId);
			userLoginMap.put("title", title);
			userLoginMap.put("content", content);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,"action=opinion"
					, JSON.toJSONString(userLoginMap), handler);
		}
	}
	/**
	 * 更换工人
	 * @param context
	 * @param userId
	 * @param tradeID
	 * @param handler
	 */
	public void changeworker(Context context, String userId, String tradeID,
			MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", userId);
			userLoginMap.put("tradeid", tradeID);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,"action=changeworker"
					, JSON.toJSONString(userLoginMap), handler);
		}
	}
	/**
	 * 修改地址
	 * @param context
	 * @param tradeid
	 * @param address
	 * @param handler
	 */
	public void changeaddress(Context context, String address, String tradeid,
			MasterLightAsyncHttpResponseHandler handler){
		// The first string argument is the address and the second is the trade id, so callers must
		// pass them in that order.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("tradeid", tradeid);
			userLoginMap.put("address", address);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,"action=changeaddress"
					, JSON.toJSONString(userLoginMap), handler);
		}
	}
	/**
	 * 更新gps
	 * @param context
	 * @param userId
	 * @param jing
	 * @param wei
	 * @param handler
	 */
	public void updateGpsInfo(Context context, String userId, String jing,
			String wei, MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", userId);
			userLoginMap.put("jing", jing);
			userLoginMap.put("wei", wei);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			// postgps takes no action string because the client method itself picks the target.
			// jing and wei go out as the caller's strings, with no parsing or range check here.
			MasterLightAsyncHttpClient.postgps(context, 
					JSON.toJSONString(userLoginMap), handler);
		}
	}
	/**
	 * 请求所有的报警任务
	 * @param context
	 * @param userId 用户的id
	 * @param handler
	 */
	public void getAllAlarmTask(Context context, String userId,
			MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", userId);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,"action=getAllAlarmTask"
					, JSON.toJSONString(userLoginMap), handler);
		}
	}
	/**
	 * 获取人员列表
	 * @param context
	 * @param useID 用户的id
	 * @param tradeID 
	 * @param handler
	 */
	public void getAllWorker(Context context, String useID, String tradeID,
			MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", useID);
			userLoginMap.put("tradeid", tradeID);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,"action=moreworker"
					,JSON.toJSONString(userLoginMap), handler);
		}
	}
	
	/**
	 * Sends only the header and the caller's clientversion. Unlike the other JSON calls in this
	 * class, the body is not logged.
	 */
	public void checkVersion(Context context,String clientversion,MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientversion", clientversion);
			map.put("ntspheader", new NtspHeader());
			MasterLightAsyncHttpClient.post(context, "action=checkversion"
					, JSON.toJSONString(map), handler);
		}
	}
	
	
	public void getMoreArea(Context context,String fid,MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("fid", fid);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context,"action=get_more_area"
					,JSON.toJSONString(userLoginMap), handler);
		}
	}
	/**
	 * msf检查
	 * @param context
	 * @param useID
	 * @param tradeID
	 * @param handler
	 */
	public void getmsfcheck(Context context, String useID, String tradeID
			,MasterLightAsyncHttpResponseHandler handler){
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", useID);
			userLoginMap.put("tradeid", tradeID);
			MyLog.v(TAG,JSON.toJSONString(userLoginMap));
			// Like postgps, postmsfcheck takes no action string. memberid and tradeid are the only
			// fields sent besides the header.
			MasterLightAsyncHttpClient.postmsfcheck(context , JSON.toJSONString(userLoginMap)
					, handler);
		}
	}

}
