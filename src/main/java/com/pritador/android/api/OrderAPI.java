/*
 * Builds one JSON request body per order operation and posts it through
 * MasterLightAsyncHttpClient, with an "action=..." string choosing the server operation. Every
 * method follows the same path: the inherited connectivity check runs first and shows a toast on
 * failure. Then a fresh HashMap gets a new NtspHeader under "ntspheader" plus the call's fields.
 * The map is serialized with fastjson once for the verbose log and again for the post, and the
 * caller's handler receives the response. The list and count calls also read the static
 * mpnet.UserIsManage, so it must be set before they run.
 */
package com.pritador.android.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pritador.android.entity.NtspHeader;
import com.pritador.android.http.MasterLightAsyncHttpClient;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.MyLog;
import com.pritador.android.util.mpnet;

import java.util.HashMap;
import java.util.Map;

public class OrderAPI extends BaseAPI {
	
	/**
	 * Log tag under which every request body is written by MyLog.v.
	 */
	private static final String TAG = "OrderAPI";
	
	/**
	 * 获取订单列表（已接单，已预约，已完成）（分页加载）
	 * 
	 * @param memberid
	 *            用户ID
	 * @param typeid
	 *            列表分类
	 * @param page
	 *            当前页
	 * @param pagenum
	 *            每页记录数
	 * @param handler
	 *            请求对象
	 */
	public void getOrderList(Context context, String memberid, int typeid,
			int page, int pagenum, String linkman, String mobile,
			MasterLightAsyncHttpResponseHandler handler) {
		// With no network the method returns without posting, so the handler gets no callback at
		// all, and callers must not wait on one in that case.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			// typeid, page and pagenum are ints, so they are always in the body; linkman and
			// mobile are Strings, and fastjson leaves a map key out by default when its value is
			// null.
			map.put("typeid", typeid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			// ismanage is read from the static mpnet.UserIsManage at the moment of the call, not
			// kept in this object, so changing that field affects the next request.
			map.put("ismanage", mpnet.UserIsManage);
			map.put("mobile", mobile);
			map.put("linkman", linkman);
			// The map is serialized twice, once for the log and once for the post; both strings
			// come from the same unchanged map and carry the same fields.
			MyLog.v(TAG, JSON.toJSONString(map));
			// The server operation is picked by this action string, not by the Java method name;
			// the body travels as a JSON string and the handler gets the outcome.
			MasterLightAsyncHttpClient.post(context, "action=list",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取笔记订单
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void getNoteList(Context context,String memberid, Integer page, Integer pagenum,
			MasterLightAsyncHttpResponseHandler handler) {
		// page and pagenum are boxed Integers here, unlike getOrderList; a null value makes
		// fastjson drop that key, so the server then receives no paging field.
		if (isNetworkConnected(context, true)) {
			// A new map and a new NtspHeader are made on every call, so no request state is shared
			// between calls.
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Posts action=notelists with memberid, page, pagenum and ismanage.
			MasterLightAsyncHttpClient.post(context, "action=notelists",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取预约未接超时（预约单）12小时未处理
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void getYuYue12List(Context context,String memberid, Integer page, Integer pagenum,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Same four fields as getNoteList; only the action string, yuyue12, differs.
			MasterLightAsyncHttpClient.post(context, "action=yuyue12",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取订单未接超时（抢单）
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void getjiedan12List(Context context,String memberid, Integer page, Integer pagenum,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Posts action=weijiedan with the same memberid, page, pagenum and ismanage fields as
			// the other paged lists.
			MasterLightAsyncHttpClient.post(context, "action=weijiedan",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取有预约时间未到
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void getYuYueTimeList(Context context,String memberid, Integer page, Integer pagenum,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Same paged body, sent to action=yuyuetime.
			MasterLightAsyncHttpClient.post(context, "action=yuyuetime",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取可能迟到的
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void getDoLateList(Context context,String memberid, Integer page, Integer pagenum,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Same paged body, sent to action=dolate.
			MasterLightAsyncHttpClient.post(context, "action=dolate",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取催件,已经迟到
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void getJiaJiList(Context context,String memberid, Integer page, Integer pagenum,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Same paged body, sent to action=jiaji.
			MasterLightAsyncHttpClient.post(context, "action=jiaji",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取完成的单子
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void getWanChengList(Context context,String memberid, Integer page, Integer pagenum,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("page", page);
			map.put("pagenum", pagenum);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Same paged body, sent to action=wancheng.
			MasterLightAsyncHttpClient.post(context, "action=wancheng",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 返回各异常订单数量
	 * @param memberid
	 * @param type
	 * @param handler
	 */
	public void GetYiChangNum(Context context,String memberid, int type
			,MasterLightAsyncHttpResponseHandler handler) {
		// Sends an int type instead of page and pagenum, so this request carries no paging; type
		// is always present because it cannot be null.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("type", type);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=getyichangnum",
			        JSON.toJSONString(map), handler);
		}
	}
	
	/**
	 * 获取首页数据
	 * 
	 * @param memberid
	 *            用户id
	 * @param handler
	 */
	public void fuwudata(Context context,String memberid,
			MasterLightAsyncHttpResponseHandler handler) {
		// Only memberid and ismanage go with the header, with no paging or type field.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=fuwudata",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 审核订单请求数据
	 * 
	 * @param context
	 * @param tradeid
	 *            订单id
	 * @param handler
	 */
	public void getMsfhexiaoCheck(Context context,String tradeid,
			MasterLightAsyncHttpResponseHandler handler) {
		// Carries only tradeid next to the header: no memberid and no ismanage, so
		// mpnet.UserIsManage plays no part in this call.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=msfhexiaocheck",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 获取订单信息（客户，订单）
	 * 
	 * @param memberid
	 *            用户id
	 * @param tradeid
	 *            订单id
	 * @param handler
	 */
	public void getInformation(Context context,String memberid, String tradeid,
			MasterLightAsyncHttpResponseHandler handler) {
		// Sends memberid and tradeid but not ismanage, unlike the list calls above.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("tradeid", tradeid);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=information",
			        JSON.toJSONString(map), handler);
		}
	}
	
	/**
	 * 根据订单号（tradeid）用户拨打电话
	 * 
	 * @param context
	 * @param tradeid
	 *            订单id
	 * @param handler
	 */
	public void callPhone(Context context,String tradeid,
			MasterLightAsyncHttpResponseHandler handler) {
		// Only tradeid is sent; this body passes no phone number from the app.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=callPhone",
			        JSON.toJSONString(map), handler);
		}
	}
	
	/**
	 * 获取图片
	 * 
	 * @param tardeid
	 *            订单号
	 * @param tid
	 *            图片id标识
	 * @param handler
	 *            handler
	 */
	public void getLoadImage(Context context,String tardeid, String tid,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			// The parameter tardeid is sent under the key tradeid, the same key the other order
			// calls use.
			map.put("tradeid", tardeid);
			map.put("tid", tid);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=loadimage",
			        JSON.toJSONString(map), handler);
		}

	}
	
	/**
	 * 更新订单状态
	 * 
	 * @param tradeid
	 *            订单id
	 * @param updateType
	 *            更新类型
	 * @param customPhone
	 *            客户手机号码（typeid为2时上传）
	 * @param length_diaoding
	 *            长度
	 * @param width_diaoding
	 *            宽度
	 * @param count_diaoding
	 *            数量
	 * @param handler
	 */
	public void updateOrderStauts(Context context,String tradeid, int updateType, String customPhone,
			String length_diaoding, String width_diaoding,
			String count_diaoding, String abnormity_diaoding,
			String isdelold_diaoding, String content_diaoding,String fankuiid,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			// updateType goes under the key typeid, the same key getOrderList uses for its list
			// category.
			map.put("typeid", updateType);
			// These fields and the ones below are put unconditionally; any that are null are
			// dropped by fastjson, so the server sees only the values actually given.
			map.put("length_diaoding", length_diaoding);
			map.put("width_diaoding", width_diaoding);
			map.put("count_diaoding", count_diaoding);

			map.put("abnormity_diaoding", abnormity_diaoding);
			map.put("isdelold_diaoding", isdelold_diaoding);
			map.put("content_diaoding", content_diaoding);
			map.put("fankuiid", fankuiid);

			// cusmobile is added only when updateType is 2: with updateType 1 or 3 the customPhone
			// argument is ignored even when it is non-null.
			if (updateType == 2)
				map.put("cusmobile", customPhone);
			MyLog.v(TAG, JSON.toJSONString(map));
			// This overload posts to the same action=done as the shorter one; the only difference
			// is the extra measurement and fankuiid fields.
			MasterLightAsyncHttpClient.post(context, "action=done",
			        JSON.toJSONString(map), handler);
		}
	}
	/**
	 * 更新订单状态
	 * 
	 * @param tradeid
	 *            订单id
	 * @param updateType
	 *            更新类型
	 * @param customPhone
	 *            客户手机号码（typeid为2时上传）
	 * @param handler
	 */
	public void updateOrderStauts(Context context,String tradeid, int updateType, String customPhone,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			map.put("typeid", updateType);
			
			// Same rule as the longer overload: customPhone is sent only for updateType 2.
			if (updateType == 2)
				map.put("cusmobile", customPhone);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=done",
			        JSON.toJSONString(map), handler);
		}
	}
	
	/**
	 * 淘宝送货单更新订单状态
	 * 
	 * @param tradeid
	 *            订单id
	 * @param updateType
	 *            更新类型
	 * @param customPhone
	 *            客户手机号码（typeid为2时上传）
	 * @param handler
	 */
	public void updateTaobaoStauts(Context context,String tradeid, int updateType, String customPhone,
			MasterLightAsyncHttpResponseHandler handler) {
		// Builds exactly the same body and action as the short updateOrderStauts overload; nothing
		// in the request marks it as a Taobao order.
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			map.put("typeid", updateType);
			if (updateType == 2)
				map.put("cusmobile", customPhone);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=done",
			        JSON.toJSONString(map), handler);
		}

	}
	
	/**
	 * 订单预约接单
	 * 
	 * @param tradeid
	 *            订单号
	 * @param memberid
	 *            用户id
	 * @param subscribeTime
	 *            预约时间
	 * @param isOrderType
	 *            接单或预约
	 */
	public void subscribeOrder(Context context,String tradeid, String memberid,
			String subscribeTime, String NoSpeak,String isOrderType,String delayday,String CallTime,String CallLong,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("tradeid", tradeid);
			// Several arguments are renamed on the wire: subscribeTime becomes acreated, NoSpeak
			// becomes nospeak, isOrderType becomes isyuyue and delayday becomes nextdate, while
			// CallTime and CallLong keep their capitalized names. Renaming any key changes what
			// the server receives.
			map.put("acreated", subscribeTime);
			map.put("nospeak", NoSpeak);
			map.put("isyuyue", isOrderType);
			map.put("nextdate", delayday);
			map.put("CallTime",CallTime);
			map.put("CallLong",CallLong);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Posts to action=jiedans; memberid and tradeid are sent alongside the schedule
			// fields.
			MasterLightAsyncHttpClient.post(context, "action=jiedans",
			        JSON.toJSONString(map), handler);
		}

	}
	
	/**
	 * 更新订单预约时间
	 * 
	 * @param tradeid
	 *            订单号
	 * @param memberid
	 *            用户id
	 * @param subscribeTime
	 *            预约时间
	 */
	public void updateOrderSubTime(Context context,String tradeid, String memberid,
			String subscribeTime,String reason,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("tradeid", tradeid);
			// The new time travels under acreated, the same key subscribeOrder uses, and reason
			// goes under upcontent.
			map.put("acreated", subscribeTime);
			map.put("upcontent", reason);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=updatetime",
			        JSON.toJSONString(map), handler);
		}
	}
	
	/**
	 * 更新订单备注
	 * 
	 * @param tradeid
	 *            订单号
	 * @param memberid
	 *            用户id
	 */
	public void updateOrderSubMemo(Context context,String tradeid, String memberid,
			String addbeizhu,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("memberid", memberid);
			map.put("tradeid", tradeid);
			// addbeizhu serves as both the body key and the action name.
			map.put("addbeizhu", addbeizhu);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=addbeizhu",
			        JSON.toJSONString(map), handler);
		}
	}

	/**
	 * 安装人员完成安装
	 * 
	 * @param tradeid
	 *            订单id
	 * @param securityCode
	 *            客户验证码
	 * @param handler
	 */
	public void installFinish(Context context,String tradeid, String securityCode,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			// securityCode is sent under the key verify, with action=alldone.
			map.put("verify", securityCode);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=alldone",
			        JSON.toJSONString(map), handler);
		}

	}
	
	/**
	 * 获取安装人员任务状态
	 * 
	 * @param tradeid
	 *            订单id
	 * @param handler
	 */
	public void checkOrderStatus(Context context,String tradeid,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Sends only tradeid to action=findstatus.
			MasterLightAsyncHttpClient.post(context, "action=findstatus",
			        JSON.toJSONString(map), handler);
		}
	}
	
	/**
	 * 订单异常提报
	 * 
	 * @param tradeid
	 *            订单id
	 * @param handler
	 */
	public void installTickling(Context context,String tradeid, String errorinfo,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			// errorinfo is sent as given; if it is null, fastjson drops the key and the body holds
			// only the header and tradeid.
			map.put("errorinfo", errorinfo);
			MyLog.v(TAG, JSON.toJSONString(map));
			MasterLightAsyncHttpClient.post(context, "action=tradeerror",
			        JSON.toJSONString(map), handler);
		}
	}
	
	/**
	 * 上传图片及说明
	 * 
	 * @param tradeid
	 *            订单id
	 * @param handler
	 */
	public void trade_price_update(Context context,String tradeid,String pics,String type,String description,
			MasterLightAsyncHttpResponseHandler handler) {
		if (isNetworkConnected(context, true)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 初始化请求头
			map.put("ntspheader", new NtspHeader());
			map.put("tradeid", tradeid);
			map.put("pics", pics);
			map.put("type", type);
			map.put("description", description);
			MyLog.v(TAG, JSON.toJSONString(map));
			// Posts to the same action=tradeerror as installTickling, but with pics, type and
			// description instead of errorinfo, so the two calls share the endpoint and differ
			// only in their keys.
			MasterLightAsyncHttpClient.post(context, "action=tradeerror",
			        JSON.toJSONString(map), handler);
		}
	}
}
