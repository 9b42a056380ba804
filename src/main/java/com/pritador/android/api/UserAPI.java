/*
 * Sends account requests: login, password change and recovery, registration, verification, and
 * reading or updating member details. Each method returns without sending when isNetworkConnected
 * fails. Otherwise it nests a fresh NtspHeader under "ntspheader" in a HashMap with its own
 * fields, serializes the map with fastjson and posts it with an "action=..." selector. Each method
 * is fixed to either MasterLightAsyncHttpClient.post or postnew. The class shares no state besides
 * TAG, and results reach only the handler.
 */
package com.pritador.android.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pritador.android.entity.NtspHeader;
import com.pritador.android.entity.UserInfo;
import com.pritador.android.http.MasterLightAsyncHttpClient;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户API
 */
public class UserAPI extends BaseAPI {
	/**
	 * Log tag for MyLog. login, updatePwd and yanzheng never log, so their password fields do not
	 * reach the log from these methods.
	 */
	private static final String TAG = "UserAPI";

	/**
	 * 登录请求
	 * 
	 * @param context
	 * @param userName
	 *            用户名
	 * @param passWord
	 *            账户密码的MD5（Md5Util），保存的登录只存这个
	 */
	public void login(Context context, String userName, String passWord,
			MasterLightAsyncHttpResponseHandler handler) {
		// Without a network there is no request and no callback on the handler.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("username", userName);
			userLoginMap.put("password", passWord);
			// The client version sent at login is fixed at "1.5" here, not taken from a parameter,
			// so reporting a new version at login means editing this literal.
			userLoginMap.put("clientversion", "1.5");
			// Uses post with action "checklogin". The password key is "password" here, "userpwd"
			// in updatePwd and "userpass" in yanzheng, so each key has to match what its action
			// expects.
			MasterLightAsyncHttpClient.post(context, "action=checklogin", JSON.toJSONString(userLoginMap),
					handler);
		}
	}
	/**
	 * 修改密码
	 * @param context
	 * @param userName
	 * @param passWord
	 * @param handler
	 */
	public void updatePwd(Context context, String userName, String passWord, MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("username", userName);
			userLoginMap.put("userpwd", passWord);
			// Only the username and the new value are sent, with no member id or old password.
			MasterLightAsyncHttpClient.post(context, "action=updatepwd",
					JSON.toJSONString(userLoginMap), handler);
		}
	}

	/**
	 * 找回密码
	 * 
	 * @param context
	 * @param userName
	 * @param mobile
	 * @param verify
	 * @param handler
	 */
	public void findPwd(Context context, String userName, String mobile, String verify,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("username", userName);
			userLoginMap.put("mobile", mobile);
			userLoginMap.put("verify", verify);
			// Unlike the other password-related calls, findPwd logs its body, which includes the
			// username, mobile and verification code.
			MyLog.v(TAG, JSON.toJSONString(userLoginMap));
			MasterLightAsyncHttpClient.post(context, "action=findpwd", JSON.toJSONString(userLoginMap),
					handler);
		}
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param mobile
	 * @param handler
	 */
	public void zhuce(Context context, String mobile, MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("mobile", mobile);
			MyLog.v(TAG, JSON.toJSONString(userLoginMap));
			// Registration sends only the mobile number and goes through postnew rather than post.
			MasterLightAsyncHttpClient.postnew(context, "action=zhuce", JSON.toJSONString(userLoginMap),
					handler);
		}
	}

	public void memberinfo(Context context, String memberid, MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("memberid", memberid);
			MyLog.v(TAG, JSON.toJSONString(userLoginMap));
			// Fetches member data by id through postnew with action "memberinfo". getUserInfoNew
			// sends the same body under "memberinfos".
			MasterLightAsyncHttpClient.postnew(context, "action=memberinfo", JSON.toJSONString(userLoginMap),
					handler);
		}
	}

	/**
	 * 验证
	 * 
	 * @param context
	 * @param mobile
	 * @param userpass
	 * @param verify
	 * @param handler
	 */
	public void yanzheng(Context context, String mobile, String userpass, String verify,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userLoginMap = new HashMap<String, Object>();
			userLoginMap.put("ntspheader", new NtspHeader());
			userLoginMap.put("userpass", userpass);
			userLoginMap.put("mobile", mobile);
			userLoginMap.put("verify", verify);
			// Goes through postnew with action "yanzheng". The body pairs the mobile and
			// verification code with the password under the key "userpass".
			MasterLightAsyncHttpClient.postnew(context, "action=yanzheng", JSON.toJSONString(userLoginMap),
					handler);
		}
	}
	
	/**
	 * 修改个人信息
	 * @param context
	 * @param memberID
	 * @param userInfo
	 * @param handler
	 */
	public void updateUserInfo(Context context, String memberID, UserInfo userInfo,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userInfoMap = new HashMap<String, Object>();
			// userInfo must not be null, because its getters are read without a check. memberid
			// comes from its own parameter, not from userInfo.
			userInfoMap.put("ntspheader", new NtspHeader());
			userInfoMap.put("memberid", memberID);
			// The fields are copied key by key, so a new UserInfo field reaches the server only
			// after a matching put is added to this list.
			userInfoMap.put("username", userInfo.getUsername());
			userInfoMap.put("telphone", userInfo.getTelphone());
			userInfoMap.put("mobile", userInfo.getMobile());
			userInfoMap.put("email", userInfo.getEmail());
			userInfoMap.put("address", userInfo.getAddress());
			userInfoMap.put("qq", userInfo.getQq());
			userInfoMap.put("ismanage", userInfo.getIsmanage());
			userInfoMap.put("truename", userInfo.getTruename());
			userInfoMap.put("truename2", userInfo.getTruename2());
			userInfoMap.put("mobile1", userInfo.getMobile1());
			userInfoMap.put("cardid", userInfo.getCardid());
			userInfoMap.put("bigclassid", userInfo.getBigclassid());
			userInfoMap.put("doarea", userInfo.getDoarea());
			userInfoMap.put("diangongzheng", userInfo.getDiangongzheng());
			userInfoMap.put("gongling", userInfo.getGongling());
			userInfoMap.put("baoxian", userInfo.getBaoxian());
			userInfoMap.put("gongzhong", userInfo.getGongzhong());
			userInfoMap.put("zhibaojin", userInfo.getZhibaojin());
			userInfoMap.put("bankname", userInfo.getBankname());
			userInfoMap.put("bankusername", userInfo.getBankusername());
			userInfoMap.put("banknumber", userInfo.getBanknumber());
			userInfoMap.put("touxiang1", userInfo.getTouxiang1());
			userInfoMap.put("province", userInfo.getProvince());
			userInfoMap.put("city", userInfo.getCity());
			userInfoMap.put("area", userInfo.getArea());
			userInfoMap.put("start_time", userInfo.getStart_time());
			userInfoMap.put("end_time", userInfo.getEnd_time());
			userInfoMap.put("town", userInfo.getTown());
			userInfoMap.put("diangong_end_time", userInfo.getDiangong_end_time());
			// By default fastjson leaves out map entries whose value is null, so unset UserInfo
			// fields are missing from the body rather than sent as null.
			MyLog.v(TAG, JSON.toJSONString(userInfoMap));
			MasterLightAsyncHttpClient.postnew(context, "action=updateinfo", JSON.toJSONString(userInfoMap),
					handler);
		}
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param userId 用户的id
	 * @param handler
	 */
	public void getUserInfo(Context context, String userId, MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userInfoMap = new HashMap<String, Object>();
			userInfoMap.put("ntspheader", new NtspHeader());
			userInfoMap.put("memberid", userId);
			MyLog.v(TAG, JSON.toJSONString(userInfoMap));
			// Reads member info with action "xiugai" through post. getUserInfoNew sends the same
			// body with "memberinfos" through postnew, so the two can return different data.
			MasterLightAsyncHttpClient.post(context, "action=xiugai", JSON.toJSONString(userInfoMap),
					handler);
		}
	}
	/**
	 * 获取用户详细信息
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getUserInfoNew(Context context, String userId, MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> userInfoMap = new HashMap<String, Object>();
			userInfoMap.put("ntspheader", new NtspHeader());
			userInfoMap.put("memberid", userId);
			MyLog.v(TAG, JSON.toJSONString(userInfoMap));
			// Uses postnew and action "memberinfos". Apart from that, it matches getUserInfo and
			// memberinfo in its memberid-only body.
			MasterLightAsyncHttpClient.postnew(context, "action=memberinfos",
					JSON.toJSONString(userInfoMap), handler);
		}
	}
}
