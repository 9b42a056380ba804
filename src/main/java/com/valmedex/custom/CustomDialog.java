/*
 * Shows one order's details on a full screen and offers the actions that fit its state: call the
 * customer, open the map, report a failed install, and one main action such as accept, book, check
 * in or write off. Before this activity starts, InputParam must store the shared order list,
 * adapter, fragment map, pager and host context; the screen reads these and, on acceptance,
 * changes them. The order arrives only as intent extras, so each order button in onCreate first
 * finds the order again in the shared list by trade id and closes the screen if it is gone. Most
 * actions confirm in an AlertDialog and then start the next screen through the host context, which
 * is cast to MainActivity. When the screen opens, the order's pictures are requested over HTTP and
 * fill up to three image slots.
 */
package com.valmedex.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.activity.BaseActivity;
import com.pritador.android.activity.BaseFragment;
import com.pritador.android.activity.InstallFailTicklingActivity;
import com.pritador.android.activity.InstallingActivity;
import com.pritador.android.activity.MainActivity;
import com.pritador.android.activity.PendingConfirmOrderFragment;
import com.pritador.android.activity.R;
import com.pritador.android.activity.SeeMapActivity;
import com.pritador.android.activity.ShowPicActivity;
import com.pritador.android.activity.SubscribeActivity;
import com.pritador.android.activity.UpdateOrderSubscribeTimeActivity;
import com.pritador.android.activity.UpdateOrderSubscribeWorkerActivity;
import com.pritador.android.activity.WriteoffActivity;
import com.pritador.android.adapter.OrderNormalAdapter;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.AsynImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Instance fields hold the extras of one launch. The static fields are shared by every instance
 * and outlive it, so a new launch sees whatever the last InputParam call stored.
 */
public class CustomDialog extends BaseActivity {

	/**
	 * Copied from the launch extras in onCreate and shown as they are; a missing extra leaves the
	 * field null, which a TextView shows as empty text.
	 */
	private String title;
	private String ContactPerson;
	private String MobilePhone;
	private String Address;
	private String Details;
	private String Remarks;
	/**
	 * TradeId and TradeTid are both sent with the picture request; TradeId is also the key each
	 * button uses to find the order in listOrder.
	 */
	private String TradeId;
	/**
	 * Picks the branch in onCreate: 1 check-in or write-off, 2 accept, 3 book, 4 rebook, 5 change
	 * booking, 6 write-off. Any other value, including the default 0, wires no button.
	 */
	private int orderType;
	private String TradeTid;
	private String tradeAcreated;
	private String tradeCreated;
	/**
	 * The list index passed at launch. Only case 5 passes it on, as currIndex; the other actions
	 * use the index found again by trade id.
	 */
	private int position;
	private String negativeButtonText;
	private String positiveButtonText;
	private String message;
	private View contentView;
	/**
	 * The order the next action works on. Case 1 sets it in onCreate, while the other cases set it
	 * only when a button is clicked, so callPhone and updateOrderStatus1 read whatever the latest
	 * lookup stored.
	 */
	private OrderInfo orderInfo;
	// 上下文
	public static Context context;
	/**
	 * Set to this activity in onCreate and used to build the confirmation dialogs; context above
	 * is the host MainActivity that starts the follow-up screens.
	 */
	public static Context contexttemp;
	// 公用列表
	public static LinkedList<OrderInfo> listOrder;
	// 适配器
	public static OrderNormalAdapter taskAdapter;
	// fragment
	public static HashMap<Integer, Fragment> mapFragment;
	// viewpager
	public static ViewPager viewPager;
	// 图片
	public ImageView img_pic1;
	public ImageView img_pic2;
	public ImageView img_pic3;
	// 打电话
	public Button btn_Install_tel;
	// 路径导航
	public Button btn_location_navigation;
	// 安装失败
	public Button btn_Install_fail;
	public Button btn_order_middle;
	public Button btn_order_right;
	// title
	private TextView tv_title;
	private TextView tv_titleinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_moreinfo_layout);
		// Assigned before any dialog can open, because masterLightTel and showDialog build their
		// AlertDialogs on contexttemp.
		contexttemp = this;
		// 获取传来的值
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		ContactPerson = intent.getStringExtra("ContactPerson");
		MobilePhone = intent.getStringExtra("MobilePhone");
		Address = intent.getStringExtra("Address");
		Details = intent.getStringExtra("Details");
		Remarks = intent.getStringExtra("Remarks");
		TradeId = intent.getStringExtra("TradeId");
		// Absent int extras fall back to 0, and an orderType of 0 reaches the default branch
		// below.
		orderType = intent.getIntExtra("orderType", 0);
		TradeTid = intent.getStringExtra("TradeTid");
		position = intent.getIntExtra("position", 0);
		tradeAcreated = intent.getStringExtra("tradeAcreated");
		tradeCreated = intent.getStringExtra("tradeCreated");
		message = intent.getStringExtra("message");
		positiveButtonText = intent.getStringExtra("positiveButtonText");
		negativeButtonText = intent.getStringExtra("negativeButtonText");
		// 设置title
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		// Passing this hands the back click to the onClick that CustomDialog inherits, since it
		// defines none of its own.
		ib_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_titleinfo = (TextView) findViewById(R.id.tv_titleinfo);
		tv_title.setText("订单详情");
		// 内容
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.tv_tradeLinkman)).setText(ContactPerson);
		((TextView) findViewById(R.id.tv_tradeMobile)).setText(MobilePhone);
		((TextView) findViewById(R.id.tv_address)).setText(Address);
		((TextView) findViewById(R.id.tv_details)).setText(Details);
		((TextView) findViewById(R.id.tv_remarks)).setText(Remarks);
		// 客户确认 时间
		if (tradeAcreated == null || tradeAcreated.equals("")) {
			((LinearLayout) findViewById(R.id.ll_tradecreated))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) findViewById(R.id.ll_tradecreated))
					.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tv_tradeacreated)).setText(tradeAcreated);
		((TextView) findViewById(R.id.tv_tradecreated)).setText(tradeCreated);

		// 底部按钮
		btn_order_middle = (Button) findViewById(R.id.btn_order_middle);
		// The buttons and the three pictures are looked up once here; each branch below only makes
		// the needed ones visible and attaches listeners, so a button that a branch skips keeps
		// its layout state.
		btn_Install_fail = (Button) findViewById(R.id.btn_Install_fail);
		btn_Install_tel = (Button) findViewById(R.id.btn_Install_tel);
		btn_order_right = (Button) findViewById(R.id.btn_order_right);
		btn_location_navigation = (Button) findViewById(R.id.btn_location_navigation);
		// 底部图片
		img_pic1 = (ImageView) findViewById(R.id.img_pic1);
		img_pic2 = (ImageView) findViewById(R.id.img_pic2);
		img_pic3 = (ImageView) findViewById(R.id.img_pic3);

		switch (orderType) {
		// Case 1 looks the order up already in onCreate, because the right button's label depends
		// on the order's TradeIsdo.
		case 1:
			tv_titleinfo.setText("（今日任务）");
			// 获取position
			int positionTemp = getOrderInfoPosition(TradeId, listOrder);
			if (positionTemp == -1) { finish(); return; }
			// The order is looked up by TradeId rather than by the position extra, because
			// listOrder is shared and can shrink; updateOrderStatus removes entries from it. When
			// the list no longer holds the order, the lookup gives -1 and the screen closes.
			orderInfo = listOrder.get(positionTemp);
			// TradeIsdo is turned into text and parsed. A value of 2 or more shows the write-off
			// label, so 2 gives 立即核销 and 1 gives 上门签到; the click handler repeats this test on the
			// order it has just looked up again.
			if (Integer.valueOf(orderInfo.getTradeIsdo().toString()) >= 2) {
				btn_order_right.setText("立即核销");
			} else {
				btn_order_right.setText("上门签到");
			}
			// 打电话
			btn_Install_tel.setVisibility(View.VISIBLE);
			// Each handler looks the order up again instead of keeping the one found above;
			// masterLightTel then reads the trade source of the orderInfo stored here.
			btn_Install_tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// The number comes from the MobilePhone extra, not from the refreshed order;
					// once started, ACTION_CALL dials straight away.
					Intent intentTel = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + MobilePhone));
					masterLightTel(intentTel, context);
				}
			});
			// 第二个安装失败
			btn_Install_fail.setVisibility(View.VISIBLE);
			btn_Install_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// Started with plain startActivity, so requestCode travels only as an extra;
					// its value matches this branch's orderType, as it does in cases 3 to 6.
					Intent intent = new Intent(context,
							InstallFailTicklingActivity.class);
					intent.putExtra("orderId", orderInfo.getTradeId());
					intent.putExtra("requestCode", 1);
					((MainActivity) context).startActivity(intent);
					// Closing this screen after the launch means leaving the failure screen does
					// not return to these details.
					CustomDialog.this.finish();
				}
			});
			// 核销或上门签到
			btn_order_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);

					// Same threshold as the label. With 2 or more, the write-off confirmation
					// (type 4) opens with the fresh index; below 2, the check-in request goes out
					// directly with no confirmation dialog.
					if (Integer.valueOf(orderInfo.getTradeIsdo().toString()) >= 2) {
						showDialog(4, positionTemp, context, orderInfo,
								mapFragment, viewPager, listOrder, taskAdapter);
					} else {
						// updateOrderStatus1 reads the orderInfo field, which the lookup just
						// above has refreshed.
						updateOrderStatus1();
					}
				}
			});
			// 路径导航
			btn_location_navigation.setVisibility(View.VISIBLE);
			// locationByAddress receives the static host context, which it casts to MainActivity.
			btn_location_navigation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// 直接跳转
					CustomDialog
							.locationByAddress(CustomDialog.context, orderInfo);
				}

			});
			break;
		// Accepting goes through showDialog type 2, which sends the request only when viewPager is
		// set and mapFragment holds the pending fragment under key 3.
		case 2:
			tv_titleinfo.setText("");
			btn_order_right.setText("立即接单");
			// 立即接单
			btn_order_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					if (taskAdapter != null) {
						showDialog(2,
								positionTemp, context, orderInfo, mapFragment,
								viewPager, listOrder, taskAdapter);
					} else {
						showDialog(2,
								positionTemp, context, orderInfo, mapFragment,
								viewPager, listOrder, taskAdapter);
					}
				}
			});
			// 路径导航
			btn_location_navigation.setVisibility(View.VISIBLE);
			btn_location_navigation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// 直接跳转
					CustomDialog
							.locationByAddress(CustomDialog.context, orderInfo);
				}

			});
			// 打电话
			btn_Install_tel.setVisibility(View.VISIBLE);
			btn_Install_tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + MobilePhone));
					masterLightTel(intent, context);
				}
			});

			break;
		case 3:
			tv_titleinfo.setText("（待预约）");
			btn_order_right.setText("马上预约");
			// 第二个安装失败
			btn_Install_fail.setVisibility(View.VISIBLE);
			btn_Install_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(context,
							InstallFailTicklingActivity.class);
					intent.putExtra("orderId", orderInfo.getTradeId());
					intent.putExtra("requestCode", 3);
					((MainActivity) context).startActivity(intent);
					CustomDialog.this.finish();
				}
			});
			// 第三个按钮
			btn_order_right.setText("马上预约");
			btn_order_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// Booking opens the type 3 confirmation with the freshly found index and
					// order.
					showDialog(3, positionTemp,
							context, orderInfo, mapFragment, viewPager,
							listOrder, taskAdapter);
				}
			});
			// 路径导航
			btn_location_navigation.setVisibility(View.VISIBLE);
			btn_location_navigation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// 直接跳转
					CustomDialog
							.locationByAddress(CustomDialog.context, orderInfo);
				}

			});
			// 打电话
			btn_Install_tel.setVisibility(View.VISIBLE);
			btn_Install_tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + MobilePhone));
					masterLightTel(intent, context);
				}
			});
			break;
		case 4:
			tv_titleinfo.setText("（再预约）");
			// 第二个安装失败
			btn_Install_fail.setVisibility(View.VISIBLE);
			btn_Install_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(context,
							InstallFailTicklingActivity.class);
					intent.putExtra("orderId", orderInfo.getTradeId());
					intent.putExtra("requestCode", 4);
					((MainActivity) context).startActivity(intent);
					CustomDialog.this.finish();
				}
			});
			btn_order_right.setText("立即预约");
			btn_order_right.setText("再次预约");
			btn_order_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// Rebooking reuses the booking confirmation, type 3, in the same way as case
					// 3.
					showDialog(3, positionTemp,
							context, orderInfo, mapFragment, viewPager,
							listOrder, taskAdapter);
				}
			});
			// 打电话
			btn_Install_tel.setVisibility(View.VISIBLE);
			btn_Install_tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + MobilePhone));
					masterLightTel(intent, context);
				}
			});

			// 签到时间
			((LinearLayout) findViewById(R.id.ll_checkintime))
					.setVisibility(View.VISIBLE);

			// 路径导航
			btn_location_navigation.setVisibility(View.VISIBLE);
			btn_location_navigation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// 直接跳转
					CustomDialog
							.locationByAddress(CustomDialog.context, orderInfo);
				}

			});
			break;
		case 5:
			tv_titleinfo.setText("（正在安装）");
			btn_order_right.setText("修改预约");
			// 第三个按钮
			btn_order_right.setVisibility(View.VISIBLE);
			// 第二个安装失败
			btn_Install_fail.setVisibility(View.VISIBLE);
			btn_Install_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(context,
							InstallFailTicklingActivity.class);
					intent.putExtra("orderId", orderInfo.getTradeId());
					intent.putExtra("requestCode", 5);
					((MainActivity) context).startActivity(intent);
					CustomDialog.this.finish();
				}
			});
			// Changing the booking opens SubscribeActivity directly, without a confirmation, and
			// the modify extra is the string "true".
			btn_order_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(context, SubscribeActivity.class);
					intent.putExtra("TradeId", orderInfo.getTradeId());
					intent.putExtra("orderInfo", orderInfo);
					// currIndex here is the position extra given at launch, not the index from the
					// fresh lookup.
					intent.putExtra("currIndex", position);
					// 修改预约标识
					intent.putExtra("modify", "true");
					intent.putExtra("requestCode", 5);
					((MainActivity) context).startActivity(intent);
					CustomDialog.this.finish();
				}
			});
			// 路径导航
			btn_location_navigation.setVisibility(View.VISIBLE);
			btn_location_navigation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// 直接跳转
					CustomDialog
							.locationByAddress(CustomDialog.context, orderInfo);
				}

			});
			// 打电话
			btn_Install_tel.setVisibility(View.VISIBLE);
			btn_Install_tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + MobilePhone));
					masterLightTel(intent, context);
				}
			});
			break;
		case 6:
			tv_titleinfo.setText("（待确认）");
			// 第二个安装失败
			btn_Install_fail.setVisibility(View.VISIBLE);
			btn_Install_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(context,
							InstallFailTicklingActivity.class);
					intent.putExtra("orderId", orderInfo.getTradeId());
					intent.putExtra("requestCode", 6);
					((MainActivity) context).startActivity(intent);
					CustomDialog.this.finish();
				}
			});
			btn_order_right.setText("立即核销");
			btn_order_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// Write-off uses the same type 4 confirmation that case 1 uses when TradeIsdo
					// is 2 or more.
					if (taskAdapter != null) {
						showDialog(4,
								positionTemp, context, orderInfo, mapFragment,
								viewPager, listOrder, taskAdapter);
					} else {
						showDialog(4,
								positionTemp, context, orderInfo, mapFragment,
								viewPager, listOrder, taskAdapter);

					}
				}
			});
			// 路径导航
			btn_location_navigation.setVisibility(View.VISIBLE);
			btn_location_navigation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					// 直接跳转
					CustomDialog
							.locationByAddress(CustomDialog.context, orderInfo);
				}

			});
			// 打电话
			btn_Install_tel.setVisibility(View.VISIBLE);
			btn_Install_tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取当前订单
					int positionTemp = getOrderInfoPosition(TradeId, listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + MobilePhone));
					masterLightTel(intent, context);
				}
			});
			break;

		// Any other orderType leaves every button without a listener and orderInfo null; only the
		// pictures are still requested.
		default:
			break;
		}

		// Runs for every orderType, after the image views have been looked up, since the response
		// handler writes into img_pic1 to img_pic3.
		getLoadImage();
	}

	// 静态变量传值
	public static void InputParam(LinkedList<OrderInfo> listOrdertemp,
			OrderNormalAdapter taskAdaptertemp,
			HashMap<Integer, Fragment> mapFragmenttemp,
			ViewPager viewPagertemp, Context contexttemp) {
		// Overwrites the shared state for every later instance. It must run before the activity
		// starts, because onCreate may iterate listOrder at once and the actions cast context to
		// MainActivity.
		listOrder = listOrdertemp;
		taskAdapter = taskAdaptertemp;
		mapFragment = mapFragmenttemp;
		viewPager = viewPagertemp;
		context = contexttemp;
	}

	/***
	 * 获取图片
	 * 
	 */
	private void getLoadImage() {
		// 初始化api
		OrderAPI orderApi = new OrderAPI();
		// The request uses the static host context, not this activity; the reply is handled on
		// this instance's image views.
		orderApi.getLoadImage(context, TradeId, TradeTid,
				new MasterLightAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Any result other than 1, and any failure, leave the three images as the
						// layout defines them.
						int result = response.getIntValue("result");
						if (result == 1) {
							// 图片数组
							JSONArray imageList = response.getJSONArray("imagelist");
							// Slots that are not filled stay null and get the placeholder below.
							// With two images, for example, PicCount is 2, slots 0 and 1 are
							// filled and slot 2 stays null, so img_pic3 shows dengshi1.
							String[] PicList = new String[3];
							int PicCount = 3;
							// More than three entries are cut to three; an empty array gives 0,
							// and all three slots fall back to the placeholder.
							if (imageList.size() > 3) {
								PicCount = 3;
							} else {
								PicCount = imageList.size();
							}
							for (Integer i = 0; i < PicCount; i++) {
								JSONObject image = (JSONObject) imageList.get(i);
								// 图片路径
								PicList[i] = image.getString("pic").trim();
							}
							AsynImageLoader loader = new AsynImageLoader(
									new Handler(), null, null);
							// img_pic1
							if (PicList[0] == null || PicList[0].equals("")) {
								// An empty path after trim counts as missing, the same as null.
								img_pic1.setBackgroundResource(R.drawable.dengshi1);
							} else {
								// The path is stored as the view's tag before loading, and the
								// click handler below reads that same tag to open the full
								// picture.
								img_pic1.setTag(PicList[0]);
								loader.loadBitmap(img_pic1);
							}
							img_pic1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// ShowPicActivity opens only when a non-empty tag exists, so a
									// slot left without a path does nothing on tap.
									if (img_pic1.getTag() != null
											&& !img_pic1.getTag().toString()
													.equals("")) {
										Intent intent = new Intent(CustomDialog.this,
												ShowPicActivity.class);
										intent.putExtra("picpath", img_pic1
												.getTag().toString());
										startActivity(intent);
									}
								}
							});
							// img_pic2
							if (PicList[1] == null || PicList[1].equals("")) {
								img_pic2.setBackgroundResource(R.drawable.dengshi1);
							} else {
								img_pic2.setTag(PicList[1]);
								loader.loadBitmap(img_pic2);
							}
							img_pic2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (img_pic2.getTag() != null
											&& !img_pic2.getTag().toString()
													.equals("")) {
										Intent intent = new Intent(CustomDialog.this,
												ShowPicActivity.class);
										intent.putExtra("picpath", img_pic2
												.getTag().toString());
										startActivity(intent);
									}
								}
							});
							// img_pic3
							if (PicList[2] == null || PicList[2].equals("")) {
								img_pic3.setBackgroundResource(R.drawable.dengshi1);
							} else {
								img_pic3.setTag(PicList[2]);
								loader.loadBitmap(img_pic3);
							}
							img_pic3.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (img_pic3.getTag() != null
											&& !img_pic3.getTag().toString()
													.equals("")) {
										Intent intent = new Intent(CustomDialog.this,
												ShowPicActivity.class);
										intent.putExtra("picpath", img_pic3
												.getTag().toString());
										startActivity(intent);
									}
								}
							});
						}
					}

					@Override
					public void onFailure(Throwable e, JSONArray errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

				});
	}

	/**
	 * 获取当前的orderInfo的索引
	 */
	private static int getOrderInfoPosition(String TradeIdtemp,
			LinkedList<OrderInfo> listOrder) {
		// Returns the zero-based index of the first order whose trade id equals TradeIdtemp, and
		// the loop stops at the first match. An empty list, or one that no longer holds the order,
		// gives -1, and the caller then closes this screen. TradeIdtemp must not be null, because
		// equals is called on it.
		int postemp = -1;
		boolean found = false;
		for (Iterator<OrderInfo> iterator = listOrder.iterator(); iterator
				.hasNext() && !found;) {
			OrderInfo OrderInfotemp = iterator.next();
			// postemp grows by one for each element before the comparison, so a match on the third
			// element stops the loop with postemp = -1 + 3 = 2.
			postemp = postemp + 1;
			if (TradeIdtemp.equals(OrderInfotemp.getTradeId())) {
				found = true;
			}
		}
		// Without a match, postemp ends at size minus one, so the found flag, not postemp, decides
		// the result.
		return found ? postemp : -1;

	}

	/**
	 * 联系客户 弹出框
	 */
	private void masterLightTel(final Intent intent, final Context context) {
		// Built on contexttemp so the question appears over this screen; the context parameter is
		// the host activity used for the progress dialog and for the call.
		AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);
		builder.setIcon(R.drawable.icon_alert);
		builder.setTitle("确定立即联系客户吗？");
		// Confirming is wired to the negative button slot and cancelling to the positive one.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 第三方运营商设备
				if(orderInfo.getTradeSource()!=null&&orderInfo.getTradeSource()==1){
					// Trade source 1 sends the call through callPhone as a server request instead
					// of dialing from this device; a null source takes the dialing path.
					callPhone();
				}else{
					// 弹出拨打电话的进度框
					final ProgressDialog progDialog = ProgressDialog.show(
							context, null, "正在联系客户...", true, true);
					// 在进度框消失后跳转
					final Handler handler = new Handler() {

						// Runs once, 3000 ms after the confirmation, dismissing the progress
						// dialog and starting the ACTION_CALL intent through the host context.
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

							progDialog.dismiss();
							context.startActivity(intent);

						}
					};
					// 进度框持续时长
					handler.sendMessageDelayed(Message.obtain(), 3000);
					// 取消进度框则不再拨打
					progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface progress) {
							// The last true passed to ProgressDialog.show makes the dialog
							// cancelable; cancelling drops the delayed message, so no call starts.
							handler.removeCallbacksAndMessages(null);
						}
					});
					// Only the dialing path dismisses the question itself; AlertDialog buttons
					// also close their dialog on click.
					dialog.dismiss();
				}
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * 第三方运营商拨打电话
	 */
	public void callPhone(){
		// Reads the orderInfo field, which the tel handler refreshes just before masterLightTel.
		// Result 1 gives the success toast; any other result, or a transport failure, gives the
		// failure toast.
		OrderAPI orderApi = new OrderAPI();
		orderApi.callPhone(CustomDialog.this, orderInfo.getTradeId(),
				new MasterLightAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.getIntValue("result");
						if (result == 1) {
							Toast.makeText(CustomDialog.this, "拨打请求提交京东成功，请注意接听!",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CustomDialog.this, "拨打请求提交京东失败，请联系客服处理!",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONArray errorResponse) {
						Toast.makeText(CustomDialog.this, "拨打请求提交京东失败，请联系客服处理!",
								Toast.LENGTH_LONG).show();
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}
	/**
	 * @param type
	 *            1去安装 2立即接单 3马上预约 4马上核销 6立即反馈
	 * @param orderInfo
	 */
	public void showDialog(int type, final int position,
			final Context context, final OrderInfo orderInfo,
			final HashMap<Integer, Fragment> mapFragment,
			final ViewPager viewPager, final LinkedList<OrderInfo> listOrder,
			final OrderNormalAdapter taskAdapter) {

		// Each type builds its own confirmation, and only confirming acts; each confirm closes
		// this screen. Type 5 and unknown types show nothing. The parameters shadow the static
		// fields of the same names, so the caller decides which list, adapter and fragments are
		// used.
		AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);
		builder.setIcon(R.drawable.icon_alert);
		switch (type) {
		case 1:
			builder.setTitle("确定立即去安装吗？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 直接跳转
					Intent intent = new Intent(context,
							InstallingActivity.class);
					intent.putExtra("orderInfo", orderInfo);
					intent.putExtra("currIndex", position);
					// InstallingActivity is started for request 5 on MainActivity, so that
					// activity, not this one, receives the result.
					intent.putExtra("requestCode", 5);
					((MainActivity) context).startActivityForResult(intent, 5);
					CustomDialog.this.finish();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		case 2:
			builder.setTitle("确定立即接单吗？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 更新主界面代办任务的状态并跳转
					PendingConfirmOrderFragment pendingConfirmOrderFragment = (PendingConfirmOrderFragment) mapFragment
							.get(3);
					// Without a pager, or without a pending fragment under key 3, no request is
					// sent, yet the screen still closes.
					if (viewPager != null && pendingConfirmOrderFragment != null) {
						updateOrderStatus(0,
								pendingConfirmOrderFragment, position,
								orderInfo, context, viewPager, listOrder,
								taskAdapter);
					}
					// finish runs right after the request is queued, before the reply arrives; the
					// reply then works on the shared list, adapter and fragment passed in.
					CustomDialog.this.finish();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
			break;
		case 3:
			builder.setTitle("确定立即预约吗？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,
							SubscribeActivity.class);
					intent.putExtra("currIndex", position);
					intent.putExtra("orderInfo", orderInfo);
					// Cast without a null check, so mapFragment must hold a
					// PendingConfirmOrderFragment under key 3 before a booking is confirmed.
					PendingConfirmOrderFragment pendingOrderFragment = (PendingConfirmOrderFragment) mapFragment
							.get(3);
					// The fragment is marked to reload with this order before the booking screen
					// opens for request 1 on MainActivity.
					pendingOrderFragment.setLoading(false);
					pendingOrderFragment.setReload(true);
					pendingOrderFragment.setOrderInfoNew(orderInfo);
					((MainActivity) context).startActivityForResult(intent, 1);
					CustomDialog.this.finish();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
			break;
		case 4:
			builder.setTitle("确定立即核销吗？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,
							WriteoffActivity.class);
					intent.putExtra("currIndex", position);
					intent.putExtra("orderInfo", orderInfo);
					// WriteoffActivity is started for request 7, the same number that is put in
					// the extras.
					intent.putExtra("requestCode", 7);
					((MainActivity) context).startActivityForResult(intent, 7);
					CustomDialog.this.finish();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;

		case 6:
			builder.setTitle("确定立即反馈吗？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,
							InstallFailTicklingActivity.class);
					intent.putExtra("currIndex", position);
					intent.putExtra("orderId", orderInfo.getTradeId());
					// The failure screen gets the index and trade id and is started for request 9
					// on MainActivity.
					intent.putExtra("requestCode", 9);
					((MainActivity) context).startActivityForResult(intent, 9);
					CustomDialog.this.finish();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 更新订单状态
	 * 
	 * @param updateType
	 *            订单要做的动作 0：接受任务
	 */
	private void updateOrderStatus(final int updateType,
			final BaseFragment fragment, final int position,
			final OrderInfo orderInfo, final Context context,
			final ViewPager viewPager, final LinkedList<OrderInfo> listOrder,
			final OrderNormalAdapter taskAdapter) {
		// 初始化api
		OrderAPI orderApi = new OrderAPI();
		// Update type 0 accepts the order. On result 1 the order at position is removed from the
		// shared list, the adapter is refreshed, the pending fragment is flagged to reload with
		// this order, and the pager moves to page 0 (待预约). The order itself is removed, wherever
		// the list holds it when the reply arrives.
		orderApi.updateOrderStauts(context, orderInfo.getTradeId(), updateType,
				null, new MasterLightAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.getIntValue("result");
						// Only result 1 together with updateType 0 changes state; result 1 with
						// another type does nothing, and a transport failure shows no toast.
						if (result == 1) {
							// 接任务成功，更新任务状态 ，并移动到 正在安装任务
							if (updateType == 0) {
								// 从列表中删除当前订单
								listOrder.remove(orderInfo);
								// 更新代办任务
								taskAdapter.notifyDataSetChanged();
								((PendingConfirmOrderFragment) fragment)
										.setLoading(false);
								((PendingConfirmOrderFragment) fragment)
										.setReload(true);
								((PendingConfirmOrderFragment) fragment)
										.setOrderInfoNew(orderInfo);
								viewPager.setCurrentItem(0);
								CustomDialog.this.finish();
							}
						} else {
							// The toast uses the host context, because showDialog has already
							// finished this screen by the time the reply arrives.
							Toast.makeText(context, "接单失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONArray errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	/**
	 * Static, so it needs no CustomDialog instance; the given context must be a MainActivity,
	 * which starts the worker-change screen for request 1.
	 */
	public static void ChangeOrderSubcribeWorker(
			int positionTemp, OrderInfo orderInfoTemp, Context contextMain) {
		// 直接跳转
		Intent intent = new Intent(contextMain,
				UpdateOrderSubscribeWorkerActivity.class);
		intent.putExtra("orderInfo", orderInfoTemp);
		intent.putExtra("currIndex", positionTemp);
		((MainActivity) contextMain).startActivityForResult(intent, 1);
	}

	/**
	 * 修改订单预约时间
	 */
	public static void updateOrderSubcribeTime(int positionTemp,
			OrderInfo orderInfo, Context contextMain) {
		Intent intent = new Intent(contextMain,
				UpdateOrderSubscribeTimeActivity.class);
		// Putting OrderInfo in the intent requires it to be Parcelable or Serializable; the
		// time-change screen is started for request 3.
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", positionTemp);
		((MainActivity) contextMain).startActivityForResult(intent, 3);
	}

	/***
	 * 通过地址定位
	 */
	public static void locationByAddress(Context context, OrderInfo orderInfo) {
		// A negative request code makes startActivityForResult behave like startActivity, so the
		// map screen delivers no result.
		Intent intent = new Intent(context, SeeMapActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		((MainActivity) context).startActivityForResult(intent, -1);
	}
	/**
	 * The follow-up screens above are started through the MainActivity context, so their results
	 * go to that activity; this method resets orderType to -1 when a result arrives here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int position = -1;
		orderType = -1;
		if (data != null) {
			position = data.getIntExtra("currIndex", -1);
			if (position > -1) {
				if (requestCode == 5) {
					if (resultCode == 0 && data != null) {
					}
				}
			}
		}
	}

	/**
	 * 上门签到
	 * 
	 * @param position
	 */
	public void updateOrderCheckin(int position) {
		// position must be a valid index into listOrder, or get throws IndexOutOfBoundsException;
		// the check-in screen is started for request 3 on MainActivity.
		OrderInfo orderInfo = listOrder.get(position);
		Intent intent = new Intent(context, CustomDialogCheckIn.class);
		// 信息传递给dialog
		intent.putExtra("TradeId", orderInfo.getTradeId());
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		((MainActivity) context).startActivityForResult(intent, 3);
	}
	/**
	 * Sends update type 1, check-in, for the current orderInfo. Only a result of 1 shows the
	 * success toast; any other result, or a transport failure, shows the failure toast.
	 */
	private void updateOrderStatus1() {
		// 初始化api
		OrderAPI orderApi = new OrderAPI();
		// Uses the orderInfo field, so a lookup must have set it first; in case 1, both onCreate
		// and the click handler do so.
		orderApi.updateOrderStauts(context, orderInfo.getTradeId(),1, null,
            new MasterLightAsyncHttpResponseHandler() {
 
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					int result = response.getIntValue("result");
					if (result == 1) {
						Toast.makeText(CustomDialog.context, "签到成功",Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(CustomDialog.context, "签到失败",Toast.LENGTH_LONG).show();
					}
				}
 
				@Override
				public void onFailure(Throwable e, JSONArray errorResponse) {
					Toast.makeText(CustomDialog.context, "签到失败",Toast.LENGTH_LONG).show();
					super.onFailure(e, errorResponse);
				}
 
				@Override
				public void onFinish() {
					super.onFinish();
				}
 
				@Override
				public void onStart() {
					super.onStart();
				}
     });
	}
}
