/*
 * Shows the details of one order taken from an exception list, and turns this screen's buttons
 * into actions on that order. The list screen must first call InputParam, which puts the shared
 * order list, adapter, fragment map, pager and the list activity's own context into static fields.
 * onCreate then reads the order's display text from intent extras, wires the buttons according to
 * orderType, and asks the server for up to three uploaded photos. Each button handler first finds
 * the order again by TradeId in the shared list and closes this screen if the order is gone. It
 * then opens another screen through the list activity, asks for confirmation through showDialog,
 * calls the customer through masterLightTel, or sends an accept request through updateOrderStatus.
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
import com.pritador.android.activity.ExceptionListActivity;
import com.pritador.android.activity.InstallFailTicklingActivity;
import com.pritador.android.activity.InstallingActivity;
import com.pritador.android.activity.PendingConfirmOrderFragment;
import com.pritador.android.activity.R;
import com.pritador.android.activity.SeeMapActivity;
import com.pritador.android.activity.ShowPicActivity;
import com.pritador.android.activity.SubscribeActivity;
import com.pritador.android.activity.UpdateOrderSubscribeTimeActivity;
import com.pritador.android.activity.UpdateOrderSubscribeWorkerActivity;
import com.pritador.android.activity.WriteoffActivity;
import com.pritador.android.adapter.OrderNormalAdapterYiChang;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.AsynImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class CustomDialogYiChang extends BaseActivity{
	/**
	 * Set only by InputParam. Every launch that casts it to ExceptionListActivity needs it to be
	 * that activity, or the cast throws ClassCastException. getLoadImage and the progress dialog
	 * in masterLightTel also use this context.
	 */
	public static Context context;
	/**
	 * Set to this activity in onCreate. Both confirmation dialog builders use it, so their dialogs
	 * open over this screen and not over the list.
	 */
	public static Context contexttemp;
	/**
	 * Filled from intent extras of the same names in onCreate. TradeId is the key for every list
	 * lookup and must not be null, because getOrderInfoPosition calls equals on it.
	 */
	private String title,ContactPerson,Address,Remarks,Details,TradeId,MobilePhone,TradeTid;
	/**
	 * Chooses which buttons are wired and what they do. Values 1 to 6 each have a branch. Any
	 * other value, including the default 0 when the extra is missing, wires no button.
	 */
	private int orderType;
	/**
	 * The index passed in at launch, 0 when the extra is missing. Only the case 5 booking intent
	 * passes it on; every other handler uses the index it has just looked up.
	 */
	private int position;
	private TextView tv_title,tv_titleinfo;
	public Button btn_Install_fail,btn_Install_tel,btn_order_right,btn_order_middle, btn_location_navigation;
	/**
	 * These static fields hold whatever the last InputParam call stored. They are shared by every
	 * instance of this screen and outlive each one.
	 */
	public static HashMap<Integer, Fragment> mapFragment;
	public static ViewPager viewPager;
	/**
	 * Must be set before onCreate runs. With a null list the first lookup throws at iterator().
	 */
	public static LinkedList<OrderInfo> listOrder;
	public static OrderNormalAdapterYiChang taskAdapter;
	/**
	 * Show up to three uploaded photos. A slot that got a URL keeps it in its view tag, and the
	 * tap handler reads the tag back.
	 */
	public ImageView img_pic1,img_pic2,img_pic3;
	/**
	 * Creation time texts from the extras. The creation row is hidden when tradeAcreated is null
	 * or empty.
	 */
	private String tradeAcreated;
	private String tradeCreated;
	private String message;
	private String positiveButtonText;
	private String negativeButtonText;
	private View contentView;
	/**
	 * The order last found by TradeId. Every handler refreshes it before acting. masterLightTel
	 * and callPhone read it, so it must be set before either one runs.
	 */
	private OrderInfo orderInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_moreinfo_layout);
		// Assigned before any button can be pressed, so dialogs from this instance attach to it
		// and not to an earlier screen.
		contexttemp=this;
		
		//接收传入的参数
		title = getIntent().getStringExtra("title");
		ContactPerson = getIntent().getStringExtra("ContactPerson");
		MobilePhone = getIntent().getStringExtra("MobilePhone");
		Address = getIntent().getStringExtra("Address");
		Details = getIntent().getStringExtra("Details");
		Remarks = getIntent().getStringExtra("Remarks");
		TradeId = getIntent().getStringExtra("TradeId");
		orderType = getIntent().getIntExtra("orderType",0);
		TradeTid = getIntent().getStringExtra("TradeTid");
		position = getIntent().getIntExtra("position",0);
		
		tradeAcreated = getIntent().getStringExtra("tradeAcreated");
		tradeCreated = getIntent().getStringExtra("tradeCreated");
		message = getIntent().getStringExtra("message");
		positiveButtonText = getIntent().getStringExtra("positiveButtonText");
		negativeButtonText = getIntent().getStringExtra("negativeButtonText");
		
		//初始化界面元素
		ib_back = ((ImageButton) this.findViewById(R.id.ib_back));
		ib_back.setOnClickListener(this);
		tv_title = ((TextView) this.findViewById(R.id.tv_title));
		tv_titleinfo = ((TextView) this.findViewById(R.id.tv_titleinfo));
		
		tv_title.setText("订单详情");
		((TextView) this.findViewById(R.id.title)).setText(title);
		((TextView) this.findViewById(R.id.tv_tradeLinkman)).setText(ContactPerson);
		((TextView) this.findViewById(R.id.tv_tradeMobile)).setText(MobilePhone);
		((TextView) this.findViewById(R.id.tv_address)).setText(Address);
		((TextView) this.findViewById(R.id.tv_details)).setText(Details);
		((TextView) this.findViewById(R.id.tv_remarks)).setText(Remarks);
		
		// Null and empty are treated the same and hide the row. The text view below is filled
		// either way.
		if(tradeAcreated == null || tradeAcreated.equals("")){
			((LinearLayout) this.findViewById(R.id.ll_tradecreated)).setVisibility(View.GONE);
		}else{
			((LinearLayout) this.findViewById(R.id.ll_tradecreated)).setVisibility(View.VISIBLE);
		}
		
		((TextView) this.findViewById(R.id.tv_tradeacreated)).setText(tradeAcreated);
		((TextView) this.findViewById(R.id.tv_tradecreated)).setText(tradeCreated);
		

		btn_order_middle = ((Button) this.findViewById(R.id.btn_order_middle));
		
		btn_Install_fail = ((Button) this.findViewById(R.id.btn_Install_fail));

		btn_Install_tel = ((Button) this.findViewById(R.id.btn_Install_tel));

		btn_order_right = ((Button) this.findViewById(R.id.btn_order_right));

		btn_location_navigation = ((Button) this.findViewById(R.id.btn_location_navigation));
		

		img_pic1 = ((ImageView) this.findViewById(R.id.img_pic1));
		img_pic2 = ((ImageView) this.findViewById(R.id.img_pic2));
		img_pic3 = ((ImageView) this.findViewById(R.id.img_pic3));

		// Sets the title suffix and the button set by list type: 1 today's tasks, 2 accept order,
		// 3 to be booked, 4 rebook, 5 awaiting visit, 6 awaiting confirmation. btn_order_middle is
		// found above but no branch wires it.
		switch (orderType) {
		case 1:
				tv_titleinfo.setText("（今日任务）");
				// The order is looked up by TradeId, not by the "position" extra, because the
				// shared list can be reordered or shortened while lists refresh. When the list no
				// longer holds the order, the lookup gives -1 and the screen closes.
				int positionTemp=getOrderInfoPosition(TradeId,listOrder);
				if (positionTemp == -1) { finish(); return; }
				orderInfo = listOrder.get(positionTemp);
				// tradeIsdo must hold whole-number text, because valueOf parses its toString form.
				// For example "2" or more gives the write-off label and "1" gives the check-in
				// label; the click action below is the same for both labels.
				if(Integer.valueOf(orderInfo.getTradeIsdo().toString()) >= 2){
					btn_order_right.setText("立即核销");
				}else{
					btn_order_right.setText("上门签到");
				}
				
				//呼叫客户
				btn_Install_tel.setVisibility(View.VISIBLE);
				// Looks the order up before calling because masterLightTel reads the orderInfo
				// field to choose between a server call request and direct dialing.
				btn_Install_tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						
						// ACTION_CALL dials at once and needs the CALL_PHONE permission. The
						// intent is only fired after the user confirms in masterLightTel.
						Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+MobilePhone));
						masterLightTel(intentTel,context);
						

					}
				});
				
				//安装故障
				btn_Install_fail.setVisibility(View.VISIBLE);
				btn_Install_fail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						// The requestCode extra matches the branch's orderType: 1 here, and 3, 4,
						// 5 and 6 in the later branches. The screen is started as a plain activity
						// from the list context, and then this screen closes.
						Intent intent = new Intent(context,
								InstallFailTicklingActivity.class);
						intent.putExtra("orderId", orderInfo.getTradeId());
						intent.putExtra("requestCode", 1);
						((ExceptionListActivity) context).startActivity(intent);
						CustomDialogYiChang.this.finish();
					}
				});
				
				
				//修改预约时间
				btn_order_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						// Passes the index just looked up, not the launch position, so the time
						// screen gets the order's current place in the list.
						updateOrderSubcribeTime(positionTemp,orderInfo,context);
					}
				});
				
				//导航
				btn_location_navigation.setVisibility(View.VISIBLE);
				btn_location_navigation.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int positionTemp=getOrderInfoPosition(TradeId,listOrder);
								if (positionTemp == -1) { finish(); return; }
								orderInfo = listOrder.get(positionTemp);
								// Opens the map screen for the order just looked up, through the
								// list activity, which gets no result back.
								locationByAddress(context,orderInfo);
							}
				});
				break;
			case 2:
				// Empty suffix for this type. The fail button is not made visible in this branch,
				// so it keeps the visibility set in the layout.
				tv_titleinfo.setText("");
				
				//立即接单
				btn_order_right.setText("立即接单");
				btn_order_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Type 2 leads to the accept dialog. After confirmation it sends the
						// accept request and changes the shared list through updateOrderStatus.
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						if(taskAdapter!=null){
							
							showDialog(2,positionTemp, context,orderInfo, mapFragment, viewPager, listOrder, taskAdapter);
						}else{
							showDialog(2,positionTemp, context,orderInfo, mapFragment, viewPager, listOrder,taskAdapter);
						}
					}
				});
				
				//导航
				btn_location_navigation.setVisibility(View.VISIBLE);
				btn_location_navigation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						locationByAddress(context,orderInfo);
					}
				});
				
				//呼叫客户
				btn_Install_tel.setVisibility(View.VISIBLE);
				btn_Install_tel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int positionTemp=getOrderInfoPosition(TradeId,listOrder);
								if (positionTemp == -1) { finish(); return; }
								orderInfo = listOrder.get(positionTemp);
								Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+MobilePhone));
								masterLightTel(intentTel,context);
							}
				});
				
				break;
			case 3:
				// Booking type: the right button asks for confirmation before opening the booking
				// screen. The label is set twice to the same text.
				tv_titleinfo.setText("（待预约）");
				
				//立即预约
				btn_order_right.setText("马上预约");
				
				//安装故障
				btn_Install_fail.setVisibility(View.VISIBLE);
				btn_Install_fail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						Intent intent = new Intent(context,
								InstallFailTicklingActivity.class);
						intent.putExtra("orderId", orderInfo.getTradeId());
						intent.putExtra("requestCode", 3);
						((ExceptionListActivity) context).startActivity(intent);
						CustomDialogYiChang.this.finish();
					}
				});
				
				btn_order_right.setText("马上预约");
				btn_order_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						// Type 3 confirmation opens the booking screen with request code 1 and the
						// index just looked up.
						showDialog(3,positionTemp,context, orderInfo, mapFragment, viewPager, listOrder,taskAdapter);
					}
				});
				
				//导航
				btn_location_navigation.setVisibility(View.VISIBLE);
				btn_location_navigation.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int positionTemp=getOrderInfoPosition(TradeId,listOrder);
								if (positionTemp == -1) { finish(); return; }
								orderInfo = listOrder.get(positionTemp);
								locationByAddress(context,orderInfo);
							}
				});
				

				// 呼叫客户
				btn_Install_tel.setVisibility(View.VISIBLE);
				btn_Install_tel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int positionTemp=getOrderInfoPosition(TradeId,listOrder);
								if (positionTemp == -1) { finish(); return; }
								orderInfo = listOrder.get(positionTemp);
								Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+MobilePhone));
								masterLightTel(intentTel,context);
							}
				});

				break;
			case 4:
				// Rebooking type: it has the same fail, call and navigation buttons as booking,
				// and it also shows the check-in time row.
				tv_titleinfo.setText("（再预约）");
				
				//安装故障
				btn_Install_fail.setVisibility(View.VISIBLE);
				btn_Install_fail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						Intent intent = new Intent(context,
								InstallFailTicklingActivity.class);
						intent.putExtra("orderId", orderInfo.getTradeId());
						intent.putExtra("requestCode", 4);
						((ExceptionListActivity) context).startActivity(intent);
						CustomDialogYiChang.this.finish();
					}
				});
				
				btn_order_right.setText("立即预约");
				btn_order_right.setText("再次预约");
				btn_order_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						
						// Rebooking reuses the same type 3 dialog as a first booking, so both open
						// the same booking screen.
						showDialog(3,positionTemp,context, orderInfo, mapFragment, viewPager, listOrder,taskAdapter);
					}
				});
				
				//呼叫客户
				btn_Install_tel.setVisibility(View.VISIBLE);
				btn_Install_tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						Intent intentTel = new Intent(
								Intent.ACTION_CALL, Uri
										.parse("tel:"
												+ MobilePhone));
						masterLightTel(intentTel,context);
					}
				});
				
				
			    
				((LinearLayout)CustomDialogYiChang.this.findViewById(R.id.ll_checkintime)).setVisibility(View.VISIBLE);
				//导航
				btn_location_navigation.setVisibility(View.VISIBLE);
				btn_location_navigation.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int positionTemp=getOrderInfoPosition(TradeId,listOrder);
								if (positionTemp == -1) { finish(); return; }
								orderInfo = listOrder.get(positionTemp);
								locationByAddress(context,orderInfo);
							}
				});
				
				
				break;
			case 5:
				tv_titleinfo.setText("（待上门）");
				
				// The only branch that makes the right button visible in code; the other branches
				// rely on the layout.
				btn_order_right.setText("修改预约");
				btn_order_right.setVisibility(View.VISIBLE);
				//安装故障
				btn_Install_fail.setVisibility(View.VISIBLE);
				btn_Install_fail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						Intent intent = new Intent(context,
								InstallFailTicklingActivity.class);
						intent.putExtra("orderId", orderInfo.getTradeId());
						intent.putExtra("requestCode", 5);
						((ExceptionListActivity) context).startActivity(intent);
						CustomDialogYiChang.this.finish();
					}
				});
				
				btn_order_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if (positionTemp == -1) { finish(); return; }
						orderInfo = listOrder.get(positionTemp);
						// Opens the booking screen in modify mode with no confirm dialog. "modify"
						// is sent as the text "true", not as a boolean, and currIndex carries the
						// launch position.
						Intent intent = new Intent(context,
								SubscribeActivity.class);
						intent.putExtra("TradeId", orderInfo.getTradeId());
						intent.putExtra("orderInfo", orderInfo);
						intent.putExtra("currIndex", position);
						intent.putExtra("modify", "true");
						intent.putExtra("requestCode", 5);
						((ExceptionListActivity) context).startActivity(intent);
						CustomDialogYiChang.this.finish();
					}
				});
				
				//导航
				btn_location_navigation.setVisibility(View.VISIBLE);
				btn_location_navigation.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int positionTemp=getOrderInfoPosition(TradeId,listOrder);
								if (positionTemp == -1) { finish(); return; }
								orderInfo = listOrder.get(positionTemp);
								locationByAddress(context,orderInfo);
							}
				});
				
				
				// 呼叫客户
				btn_Install_tel.setVisibility(View.VISIBLE);
				btn_Install_tel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int positionTemp=getOrderInfoPosition(TradeId,listOrder);
								if (positionTemp == -1) { finish(); return; }
								orderInfo = listOrder.get(positionTemp);
								Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+MobilePhone));
								masterLightTel(intentTel,context);
							}
				});
				break;
		case 6:
			// Awaiting confirmation: the right button asks for confirmation, then opens the
			// write-off screen.
			tv_titleinfo.setText("（待确认）");
			
			
			
			//安装故障
			btn_Install_fail.setVisibility(View.VISIBLE);
			btn_Install_fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int positionTemp=getOrderInfoPosition(TradeId,listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					Intent intent = new Intent(context,
							InstallFailTicklingActivity.class);
					intent.putExtra("orderId", orderInfo.getTradeId());
					intent.putExtra("requestCode", 6);
					((ExceptionListActivity) context).startActivity(intent);
					CustomDialogYiChang.this.finish();
				}
			});
			//立即核销
			btn_order_right.setText("立即核销");
			btn_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int positionTemp=getOrderInfoPosition(TradeId,listOrder);
					if (positionTemp == -1) { finish(); return; }
					orderInfo = listOrder.get(positionTemp);
					if(taskAdapter!=null){
						// Type 4 leads to the write-off screen with request code 7. Both branches
						// make the same call whatever the adapter holds.
						showDialog(4,positionTemp,context, orderInfo, mapFragment, viewPager, listOrder,taskAdapter);
					}else{
						showDialog(4,positionTemp,context, orderInfo, mapFragment, viewPager, listOrder,taskAdapter);
					}
				}
			});
			
			//导航
			btn_location_navigation.setVisibility(View.VISIBLE);
			btn_location_navigation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int positionTemp=getOrderInfoPosition(TradeId,listOrder);
							if (positionTemp == -1) { finish(); return; }
							orderInfo = listOrder.get(positionTemp);
							locationByAddress(context,orderInfo);
						}
			});
			
			//呼叫客户
			btn_Install_tel.setVisibility(View.VISIBLE);
			btn_Install_tel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int positionTemp=getOrderInfoPosition(TradeId,listOrder);
							if (positionTemp == -1) { finish(); return; }
							orderInfo = listOrder.get(positionTemp);
							Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+MobilePhone));
							masterLightTel(intentTel,context);
						}
			});
			
			break;
		default:
			break;
		}
		
		// Reached only when the switch did not return. In case 1, an order missing from the list
		// finishes this screen before any image request is sent.
		getLoadImage();
	}
	
	/**
	 * 输入可编辑参数
	 */
	public static void InputParam(LinkedList<OrderInfo> listOrder1,OrderNormalAdapterYiChang taskAdapter1,HashMap<Integer, Fragment> mapFragment1,ViewPager viewPager1,Context context1){
		// Must run before this activity starts. Because the fields are static, a later call also
		// changes what any open instance uses on its next lookup.
		listOrder=listOrder1;
		taskAdapter=taskAdapter1;
		mapFragment=mapFragment1;
		viewPager=viewPager1;
		context=context1;
	}
	
	/**
	 * 获取已上传的图片
	 */
	private void getLoadImage(){
		OrderAPI orderAPI = new OrderAPI();
		// Sent with the static list context. Only a reply whose result is 1 changes the image
		// views; any other result or a failure leaves them as the layout draws them.
		orderAPI.getLoadImage(context, TradeId, TradeTid, new MasterLightAsyncHttpResponseHandler(){
        	@Override
        	public void onSuccess(JSONObject jsonObject) {
        		super.onSuccess(jsonObject);
        		int result = jsonObject.getIntValue("result");
        		if(result == 1){
        			JSONArray imageList = jsonObject.getJSONArray("imagelist");
        			
        			String PicList[] = new String[3];
        			
        			int PicCount = 0;
        			// Caps the count at three. For example, 5 entries load the first three; 1
        			// entry fills slot one, and slots two and three stay null and get the
        			// placeholder.
        			PicCount = imageList.size()>3?3:imageList.size();
					for(Integer i=0;i<PicCount;i++){
		    				JSONObject image = (JSONObject)imageList.get(i);
		    				// Every entry must carry a "pic" string, because trim is called on it
		    				// directly.
		    				PicList[i] = image.getString("pic").trim();
		    		}
        			
        			// One loader serves all three slots. Each call to loadBitmap reads the URL
        			// from the view's tag, so setTag must come first.
        			AsynImageLoader asynImageLoader = new AsynImageLoader(new Handler(),null,null);
        			
    				// A missing or empty URL gets the placeholder background and no tag, so
    				// tapping that slot does nothing.
    				if(PicList[0]==null||PicList[0].equals("")){
    					img_pic1.setBackgroundResource(R.drawable.dengshi1);
    				}else{
    					img_pic1.setTag(PicList[0]);
    					asynImageLoader.loadBitmap(img_pic1);
    				}
					img_pic1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Opens the full picture only when a URL tag was set. The same check
							// is repeated for slots two and three.
							if(img_pic1.getTag()!=null&&!img_pic1.getTag().toString().equals("")){
								Intent intent = new Intent(CustomDialogYiChang.this,ShowPicActivity.class);
					        	intent.putExtra("picpath", img_pic1.getTag().toString());
					        	CustomDialogYiChang.this.startActivity(intent);
							}
						}
					});
					
					if(PicList[1]==null||PicList[1].equals("")){
						img_pic2.setBackgroundResource(R.drawable.dengshi1);
    				}else{
    					img_pic2.setTag(PicList[1]);
    					asynImageLoader.loadBitmap(img_pic2);
    				}
					img_pic2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(img_pic2.getTag()!=null&&!img_pic2.getTag().toString().equals("")){
								Intent intent = new Intent(CustomDialogYiChang.this,ShowPicActivity.class);
					        	intent.putExtra("picpath", img_pic2.getTag().toString());
					        	CustomDialogYiChang.this.startActivity(intent);
							}
						}
					});

					if(PicList[2]==null||PicList[2].equals("")){
						img_pic3.setBackgroundResource(R.drawable.dengshi1);
    				}else{
    					img_pic3.setTag(PicList[2]);
    					asynImageLoader.loadBitmap(img_pic3);
    				}
					img_pic3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(img_pic3.getTag()!=null&&!img_pic3.getTag().toString().equals("")){
								Intent intent = new Intent(CustomDialogYiChang.this,ShowPicActivity.class);
					        	intent.putExtra("picpath", img_pic3.getTag().toString());
					        	CustomDialogYiChang.this.startActivity(intent);
							}
						}
					});
        		}
        	}
        	
        	// Transport failures are only passed to the base handler, so the photos stay as they
        	// were with no message.
        	@Override
        	public void onFailure(Throwable error, JSONArray content) {
        		super.onFailure(error, content);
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
	 * 通过订单编号寻找订单在订单列表中的位置; -1 when the list no longer holds it
	 */
			private static int getOrderInfoPosition(String TradeId,LinkedList<OrderInfo> listOrder){
				// Counts up from -1 while walking the list. For example, in [A, B, C] with B's id
				// the counter reaches 1 when the match is found, so 1 is returned; an id not in
				// the list returns -1, and so does an empty list.
				int postemp=-1;
				OrderInfo OrderInfotemp = null;
				boolean found=false;
				Iterator<OrderInfo> ito = listOrder.iterator();
				// Stops at the first match, so duplicate ids give the earliest entry.
				while (ito.hasNext() && !found) {
					OrderInfotemp = ito.next();
					postemp++;
					if (TradeId.equals(OrderInfotemp
							.getTradeId())) {
						found = true;
					}
				}
				return found ? postemp : -1;
			}
	
	/**
	 * 呼叫电话弹出框
	 * @param intent
	 */
		private void masterLightTel(final Intent intent, final Context context){
		    	// Built on this screen's context so the question shows over the detail view.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);
		    	builder.setIcon(R.drawable.icon_alert);
		    	builder.setTitle("确定立即联系客户吗？");
				// Confirm is placed in the negative button slot and cancel in the positive slot.
				// Change the label and the listener together.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The null check comes first so that comparing with 1 cannot unbox null.
						// Source 1 sends a server request for the call instead of dialing from the
						// phone.
						if(orderInfo.getTradeSource()!=null&&orderInfo.getTradeSource()==1){
							callPhone();
						}else{
							//获取ProgressDialog  
						    final ProgressDialog  progDialog  =ProgressDialog.show(context,null,"正在联系客户...",true,true);  
							// Created on the UI thread, so handleMessage runs there. It dismisses
							// the progress dialog and then fires the call intent from the list
							// context.
							final Handler h = new Handler(){
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									//处理完成后让进度条消失  
	    					        progDialog.dismiss(); 	
	    					        context.startActivity(intent);
								}
							};
						    // The call starts 3000 ms after confirmation. Cancelling the progress
						    // dialog removes the queued message, so no call goes through.
						    h.sendMessageDelayed(Message.obtain(), 3000);   
						    progDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
								@Override
								public void onCancel(DialogInterface progress) {
									h.removeCallbacksAndMessages(null);
								}
						    });
						    // Closes the question dialog while the progress dialog stays up for
						    // the wait.
						    dialog.dismiss(); 
					   }
					}
			    });
		    	// Cancel does nothing beyond the dialog closing itself.
		    	builder.setPositiveButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
			    });
		    	builder.show();
		    }
	
	/**
	 * 异常单各个列表对应按钮的弹出框
	 * @param type
	 */

	    	public void showDialog(final int type,final int position,final Context context,final OrderInfo orderInfo,final HashMap<Integer, Fragment> mapFragment,final ViewPager viewPager,final LinkedList<OrderInfo> listOrder,final OrderNormalAdapterYiChang taskAdapter) {  
	    	    AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);
	    	    builder.setIcon(R.drawable.icon_alert);
		    	// Types 1, 2, 3, 4 and 6 each show a confirmation dialog. Type 5 and any other
		    	// value return before show, so nothing appears.
		    	switch(type){
		    		case 1:
		    			builder.setTitle("确定立即去安装吗？");
		    			builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    					Intent intent = new Intent(context,InstallingActivity.class);
		    					intent.putExtra("orderInfo", orderInfo);
		    	        		intent.putExtra("currIndex", position);
		    	        		intent.putExtra("requestCode", 5);
		    	    			// Request code 5 is passed both as the extra and as the argument.
		    	    			// This screen finishes right after starting the install screen.
		    	    			startActivityForResult(intent, 5);
		    	                CustomDialogYiChang.this.finish();
		    				}
		    			});
		    			break;
		    		case 2:
		    			builder.setTitle("确定立即接单吗？");
		    			builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    					// Map key 3 must hold a PendingConfirmOrderFragment, or the cast
		    					// throws. It and the pager are null until the 订单 tab has shown;
		    					// the accept is sent all the same.
		    					PendingConfirmOrderFragment pendingConfirmOrderFragment = ((PendingConfirmOrderFragment)mapFragment.get(3));
		    	                // Accepting uses updateType 0, with the fragment stored under key
		    	                // 3.
		    	                updateOrderStatus(
		    								0, pendingConfirmOrderFragment,
		    								position,orderInfo,context,viewPager,listOrder,taskAdapter);
		    					// Closes right after the request is sent, before any reply
		    					// arrives. The reply handler runs later with the arguments
		    					// captured here.
		    					CustomDialogYiChang.this.finish();
		    				}
		    			});
		    			break;
		    		case 3:
		    			builder.setTitle("确定立即预约吗？");
		    			builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    				    Intent intent = new Intent(context,SubscribeActivity.class);
		    	        		intent.putExtra("currIndex", position);
		    	        		intent.putExtra("orderInfo", orderInfo);
		    	        		// Booking passes no requestCode extra, only request code 1 as the
		    	        		// argument.
		    	        		startActivityForResult(intent, 1);
		    	                CustomDialogYiChang.this.finish();
		    				}
		    			});
		    			break;
		    		case 4:
		    			builder.setTitle("确定立即核销吗？");
		    			builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    					Intent intent = new Intent(context,WriteoffActivity.class);
		    					intent.putExtra("currIndex", position);
			        			intent.putExtra("orderInfo", orderInfo);
			        			intent.putExtra("requestCode", 7);
			        			// Write-off uses 7 both as the extra and as the request code.
			        			startActivityForResult(intent, 7);
		    	                CustomDialogYiChang.this.finish();
		    				}
		    			});
		    			break;
		    		case 6:
		    			builder.setTitle("确定立即反馈吗？");
		    			builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    					Intent intent = new Intent(context,InstallFailTicklingActivity.class);
		    	        		intent.putExtra("currIndex", position);
		    	        		intent.putExtra("orderId", orderInfo.getTradeId());
		    	        		intent.putExtra("requestCode", 9);
		    	        		// Feedback sends the order id instead of the whole order, with
		    	        		// code 9.
		    	        		startActivityForResult(intent, 9);
		    	                CustomDialogYiChang.this.finish();
		    				}
		    			});
		    			break;
		    		default:
		    			//其他类型不弹出对话框
		    			return;
		    	}
		    		// Shared cancel button for every type that reaches this point; it only closes
		    		// the dialog.
		    		builder.setPositiveButton("取消", new DialogInterface.OnClickListener(){
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    				}
		    		});
		    		builder.show();
	    	  }  
	/**
	 * 接单
	 * @param updateType
	 * @param fragment
	 * @param position
	 * @param orderInfo
	 * @param context
	 * @param viewPager
	 * @param listOrder
	 * @param taskAdapter
	 */
		private void updateOrderStatus(final int updateType,final BaseFragment fragment,
    			final int position,final OrderInfo orderInfo,final Context context,
    			final ViewPager viewPager,final LinkedList<OrderInfo> listOrder,final OrderNormalAdapterYiChang taskAdapter){
            // Sends the status change to the server. updateType 0 is the value passed when
            // accepting an order. The local list and pager change only when result is 1; the
            // 待预约 page and the pager only where they exist. Any other result shows a toast and
            // leaves the list unchanged.
            OrderAPI orderAPI = new OrderAPI();
        	// The fourth argument is passed as null for an accept.
        	orderAPI.updateOrderStauts(
        			context, orderInfo.getTradeId(), updateType, null,new MasterLightAsyncHttpResponseHandler(){
		        			@Override
		        			public void onSuccess(JSONObject response) {
		        				super.onSuccess(response);
		        				// fastjson's getIntValue reads a missing field as 0, which counts
		        				// as failure.
		        				int result = response.getIntValue("result");
		        				// The order itself is removed, wherever listOrder holds it when the
		        				// reply arrives. taskAdapter must not be null here, or the notify
		        				// call throws.
		        				if(result == 1){
		        			    	//更新待确认单列表
		        			    	listOrder.remove(orderInfo);//接单后从待确认列表中移除
		                            // remove matches by equals. orderInfo was taken from this same
		                            // list, so it finds its own entry even if rows have shifted
		                            // since. The adapter is told right after, so the row
		                            // disappears from the view.
		                            taskAdapter.notifyDataSetChanged();
		                            if (fragment != null) {
		                            ((PendingConfirmOrderFragment)fragment).setLoading(false);
		                            ((PendingConfirmOrderFragment)fragment).setReload(true);
		                            //重新加载待预约
		        	                ((PendingConfirmOrderFragment)fragment).setOrderInfoNew(orderInfo);
		                            }
		                            if (viewPager != null) {
		                            	// Switches the pager to its first page after a successful
		                            	// accept.
		                            	viewPager.setCurrentItem(0);
		                            }
		                            CustomDialogYiChang.this.finish();
		        				}else{
		        					// Shown only for a reply whose result is not 1. Network
		        					// failures go to onFailure, which shows nothing.
		        					Toast.makeText(context, "接单失败", Toast.LENGTH_LONG).show();
		        				}
		        			}
		        			
		        			@Override
		        			public void onFailure(Throwable error, JSONArray content) {
		        				super.onFailure(error, content);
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
	 * 更改预约师傅
	 * @param position
	 * @param orderInfo
	 * @param context
	 */
		public static void ChangeOrderSubcribeWorker(int position,OrderInfo orderInfo,Context context) {
			// Starts from the caller context, the exception list, so result code 1 goes to that
			// activity and not to this one.
			Intent intent = new Intent(context, UpdateOrderSubscribeWorkerActivity.class);
			// Uses position as given, with no lookup by TradeId, so the caller must pass the
			// current index.
			intent.putExtra("orderInfo", orderInfo);
			intent.putExtra("currIndex", position);
			((ExceptionListActivity)context).startActivityForResult(intent, 1);
		}
	
	/**
	 * 京东任务呼叫顾客
	 */
		public void callPhone(){
			OrderAPI orderAPI = new OrderAPI();
			// Sent from this activity with the current orderInfo. A result of 1 shows the success
			// toast; any other result, or a transport failure, shows the failure toast.
			orderAPI.callPhone(
	    			this, orderInfo.getTradeId(),new MasterLightAsyncHttpResponseHandler(){

	    			@Override
    				public void onSuccess(JSONObject response) {
	    				super.onSuccess(response);
	    				int result = response.getIntValue("result");
	    				
	    				if(result == 1){
	    				  Toast.makeText(CustomDialogYiChang.this,"拨打请求提交京东成功，请注意接听!" ,
		    				        Toast.LENGTH_LONG).show();
	    				}else{
	      				  Toast.makeText(CustomDialogYiChang.this,"拨打请求提交京东失败，请联系客服处理!" ,
		    				        Toast.LENGTH_LONG).show();
	    				}
	    			}
	    			
	    			@Override
    				public void onFailure(Throwable error, JSONArray content) {
	    				// The failure toast is shown before the failure is passed to the base
	    				// handler.
	    				Toast.makeText(CustomDialogYiChang.this,"拨打请求提交京东失败，请联系客服处理!" ,
	    				        Toast.LENGTH_LONG).show();
		    			super.onFailure(error, content);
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
	 * 修改预约时间
	 */
	public static void updateOrderSubcribeTime(int position,OrderInfo orderInfo,Context context){
		// The caller context is the exception list. Request code 3 sends the result to that
		// activity's handler. updateOrderCheckin uses the same code.
		Intent intent = new Intent(context, UpdateOrderSubscribeTimeActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		((ExceptionListActivity)context).startActivityForResult(intent, 3);
	}
	
	/**
	 * 通过地址定位
	 */
	public static void locationByAddress(Context context,OrderInfo orderInfo){
		// A negative request code means Android delivers no result, so this launch behaves like
		// startActivity from the exception list.
		Intent intent = new Intent(context,SeeMapActivity.class);
		intent.putExtra("orderInfo", orderInfo);
    	((ExceptionListActivity)context).startActivityForResult(intent, -1);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Any result sets orderType to -1. It is only read by onCreate's switch, so the buttons
		// already wired keep their handlers.
		orderType=-1;
		if(arg2==null){
			;
		}else{
			// currIndex is -1 when the extra is absent. None of the checks below change any state.
			int outIndex=arg2.getIntExtra("currIndex", -1);
			if(outIndex>-1){
				if(arg0 == 5&&
						arg1==0&&arg2!=null){
					
					
				}
			}
		}
	}
	
	//上门签到
	public void updateOrderCheckin(int position){
		// Uses position directly as a list index, so it must lie between 0 and size minus 1, or
		// get throws. Like updateOrderSubcribeTime, it starts from the static list context with
		// request code 3.
		OrderInfo orderInfo = listOrder.get(position);
		Intent intent = new Intent(context, CustomDialogCheckIn.class);
		intent.putExtra("TradeId", orderInfo.getTradeId());
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		((ExceptionListActivity)context).startActivityForResult(intent, 3);
	}

	
	
}
