/*
 * Binds a list of OrderInfo orders to list rows and wires each row's actions, choosing the layout
 * and the controls from the orderType fixed at construction: 7 uses a billing layout, and 1 to 6
 * each get their own buttons. Taps either open confirmation dialogs through showDialog or start
 * other screens directly. Each screen opened for a result is started through the context cast to
 * ExceptionListActivity, with the row index passed along as currIndex. The more-info controls read
 * the row's visible text back out and hand it, with the adapter, list and pager, to
 * ExceptionListActivity.LoadItemMoreInfo. Accepting an order posts an update through OrderAPI and,
 * on success, removes the order and passes it to the fragment stored under key 3. The orderInfo
 * field is shared state: getView overwrites it on every bind, and click handlers reset it before
 * the phone and check-in paths read it.
 */
package com.pritador.android.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CustomDialogCheckIn;
import com.pritador.android.activity.BaseFragment;
import com.pritador.android.activity.ExceptionListActivity;
import com.pritador.android.activity.InstallFailTicklingActivity;
import com.pritador.android.activity.InstallingActivity;
import com.pritador.android.activity.PendingConfirmOrderFragment;
import com.pritador.android.activity.R;
import com.pritador.android.activity.SeeMapActivity;
import com.pritador.android.activity.SubscribeActivity;
import com.pritador.android.activity.UpdateOrderSubscribeTimeActivity;
import com.pritador.android.activity.UpdateOrderSubscribeWorkerActivity;
import com.pritador.android.activity.WriteoffActivity;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.entity.OrderInfoView;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.imagechange.WorkerListAdapter;
import com.pritador.android.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class OrderNormalAdapterYiChang extends BaseAdapter {
	public static final String TAG = "OrderNormalAdapterYiChang";
    /**
     * Read only under key 3 here, where showDialog expects a PendingConfirmOrderFragment; a
     * missing key yields null, which updateOrderStatus tolerates.
     */
    private HashMap<Integer,Fragment> mapFragment;
    /**
     * Moved to page 0 after a successful accept; updateOrderStatus skips that step when this is
     * null.
     */
    private ViewPager viewPager;
	/**
	 * Cast to ExceptionListActivity before every startActivityForResult in this adapter, so those
	 * taps throw ClassCastException under any other context.
	 */
	private Context mContext;
	/**
	 * Stored by reference, so removals made here also change the caller's list; null makes
	 * getCount report zero rows.
	 */
	private LinkedList<OrderInfo> listOrder;
	/**
	 * Shared by all updateOrderStatus requests: each onStart assigns a new progress dialog, and
	 * each onFinish dismisses whichever one the field holds at that moment.
	 */
	public ProgressDialog dialog;
	private LayoutInflater inflater;
	private WorkerListAdapter adapter;
	
	private OrderInfoView orderInfoView;
	/**
	 * Scratch order shared across rows: getView sets it to the row being bound, and click handlers
	 * set it again for their own position before calling code that reads it, such as
	 * masterLightTel and updateOrderStatus1.
	 */
	private OrderInfo orderInfo;
	
	// 订单类型，listview展示的时候 显示不同的字段到界面
	private int orderType;
	public int isShowNoTime = -1;
	public int isShowYesTime = -1;

    public String userId;
    public static View WorkerView;
    public static int WorkerId;
    public static int RWorkerId;

	/**
	 * Only stores references and caches an inflater from the context; nothing is bound until the
	 * list calls getView.
	 */
	public OrderNormalAdapterYiChang(Context mContext,
			LinkedList<OrderInfo> listOrder, int orderType,ViewPager viewPager,HashMap<Integer, Fragment> mapFragment, String userId) {
		this.listOrder = listOrder;
		this.mContext = mContext;
		this.orderType = orderType;
		this.viewPager = viewPager;
        this.mapFragment = mapFragment;
        this.userId = userId;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listOrder != null ? listOrder.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listOrder != null ? listOrder.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids shift whenever an order is removed from the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (listOrder == null) {
			return null;
		}
		// Set before the switch because case 4 and the shared binding below read this field rather
		// than indexing the list again.
		orderInfo = listOrder.get(position);
		orderInfoView = null;
		// A new row inflates its layout and caches its child views in an OrderInfoView holder; a
		// recycled row reuses the holder from its tag instead.
		if (convertView == null) {
			orderInfoView = new OrderInfoView();
			
			// Type 7 takes the balance layout and looks up only its four billing views; every
			// other type takes the normal layout, and the else branch below looks up its views.
			int layout_id = R.layout.item_order_normal;
			if (orderType == 7) {
				layout_id = R.layout.item_order_balance;
			}
			// Inflated with no parent, so layout params declared on the layout's root element are
			// not applied.
			convertView = inflater.inflate(layout_id, null);
			orderInfoView.tv_tradeAprices = (TextView) convertView
					.findViewById(R.id.tv_tradeAprices);
			orderInfoView.tv_tradeContent = (TextView) convertView
					.findViewById(R.id.tv_tradeContent);
			orderInfoView.tv_tradeLinkman = (TextView) convertView
					.findViewById(R.id.tv_tradeLinkman);
			orderInfoView.tv_tradeAddress = (TextView) convertView
					.findViewById(R.id.tv_tradeAddress);
			orderInfoView.tv_tradestatus = (TextView) convertView
					.findViewById(R.id.tv_tradestatus);
			orderInfoView.tv_orderType = (TextView) convertView
					.findViewById(R.id.tv_orderType);
			orderInfoView.tv_tradeMobile = (TextView) convertView
					.findViewById(R.id.tv_tradeMobile);
			
			//财务账单部分
			if (orderType == 7) {
				orderInfoView.btn_order_bottom = (Button) convertView.findViewById(R.id.btn_order_bottom);
				orderInfoView.tv_tradeKcreated = (TextView) convertView.findViewById(R.id.tv_tradeKcreated);
				orderInfoView.tv_tradeKcreated1 = (TextView) convertView.findViewById(R.id.tv_tradeKcreated1);
				orderInfoView.tv_ordertitle = (TextView) convertView.findViewById(R.id.tv_ordertitle);
			} else {
				orderInfoView.tv_tiaomiaostatus = (ImageView) convertView.findViewById(R.id.tv_tiaomiaostatus);
				orderInfoView.tv_tiaomiaostatus = (ImageView) convertView.findViewById(R.id.tv_tiaomiaostatus);
				orderInfoView.tv_subscribefail_reason = (TextView) convertView
						.findViewById(R.id.tv_subscribefail_reason);
				orderInfoView.tv_tradeid = (TextView) convertView
						.findViewById(R.id.tv_tradeid);
				orderInfoView.tv_tradetid = (TextView) convertView
						.findViewById(R.id.tv_tradetid);
				orderInfoView.tv_typeProductname = (TextView) convertView
						.findViewById(R.id.tv_typeProductname);
				orderInfoView.tv_tradeMasscontent = (TextView) convertView
						.findViewById(R.id.tv_tradeMasscontent);
				orderInfoView.ll_order_right = (LinearLayout) convertView
						.findViewById(R.id.ll_order_right);
				orderInfoView.iv_order_right = (ImageView) convertView
						.findViewById(R.id.iv_order_right);
				orderInfoView.tv_order_right = (TextView) convertView
						.findViewById(R.id.tv_order_right);
				orderInfoView.ll_proName = (LinearLayout) convertView
						.findViewById(R.id.ll_proName);
				orderInfoView.tr_subscribe_time = (TableRow) convertView
						.findViewById(R.id.tr_subscribe_time);
				orderInfoView.btn_order_middle = (LinearLayout) convertView
						.findViewById(R.id.ll_order_middle);
				orderInfoView.ll_Installfail = (LinearLayout) convertView
						.findViewById(R.id.ll_Install_fail);
				orderInfoView.ll_Installtel = (LinearLayout) convertView
						.findViewById(R.id.ll_Install_tel);
				orderInfoView.rl_moreinfo = (RelativeLayout) convertView
						.findViewById(R.id.rl_moreinfo);
				orderInfoView.btn_moreinfo = (TextView) convertView
						.findViewById(R.id.btn_moreinfo);
				orderInfoView.ll_moreinfo = (LinearLayout) convertView
						.findViewById(R.id.ll_buttonmore);
				orderInfoView.trmemo = (TableRow) convertView
						.findViewById(R.id.trmemo);
				orderInfoView.trmoreinfo = (TableRow) convertView
						.findViewById(R.id.trmoreinfo);
				orderInfoView.traddr = (LinearLayout) convertView
						.findViewById(R.id.traddr);
				orderInfoView.trtemp1 = (TableRow) convertView
						.findViewById(R.id.trtemp1);
				orderInfoView.tv_tradedatetime = (TextView) convertView
						.findViewById(R.id.tv_tradedatetime);
				orderInfoView.tv_tradeAcreated = (TextView) convertView
						.findViewById(R.id.tv_tradeAcreated);
				orderInfoView.tv_tradedatetime1 = (TextView) convertView
						.findViewById(R.id.tv_tradedatetime1);
				orderInfoView.tv_tradeAcreated1 = (TextView) convertView
						.findViewById(R.id.tv_tradeAcreated1);
				orderInfoView.ll_location_navigation = (LinearLayout) convertView
						.findViewById(R.id.ll_location_navigation);
				orderInfoView.tv_changetrade = (TextView) convertView
						.findViewById(R.id.tv_changetrade);
				orderInfoView.iv_memo = (ImageView) convertView
						.findViewById(R.id.iv_memo);
                orderInfoView.ll_memo = (LinearLayout) convertView.findViewById(R.id.ll_memo);
				// These listeners are attached only when a row is inflated. They read the position
				// from the tapped view's tag, which every bind sets, so a recycled row acts on the
				// position it shows now.
				orderInfoView.btn_moreinfo.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View view){
						int position = (Integer) view.getTag();
						orderInfo = listOrder.get(position);
					    // Climbs four parents from the tapped control to reach the row view, so
					    // this count must match the nesting in item_order_normal; the ll_moreinfo
					    // listener below climbs three.
					    View row = (View)view.getParent().getParent().getParent().getParent();
						// Values are read from the row's text views, not from the order, so the
						// loader receives exactly what the row currently shows.
						String TradeId = ((TextView) row.findViewById(R.id.tv_tradeid)).getText().toString();
						String TradeLinkman = ((TextView) row.findViewById(R.id.tv_tradeLinkman)).getText().toString();
						String TradeMobile = ((TextView) row.findViewById(R.id.tv_tradeMobile)).getText().toString();
						String TradeAddress = ((TextView) row.findViewById(R.id.tv_tradeAddress)).getText().toString();
						String TradeContent = ((TextView) row.findViewById(R.id.tv_tradeContent)).getText().toString();
						String TradeContent2 = ((TextView) row.findViewById(R.id.tv_tradeMasscontent)).getText().toString();
                        String TradeTid = ((TextView) row.findViewById(R.id.tv_tradetid)).getText().toString();
						String Productname = ((TextView) row.findViewById(R.id.tv_typeProductname)).getText().toString();
						String tradeCreated = ((TextView) row.findViewById(R.id.tv_tradedatetime1)).getText().toString();
						String tradeAcreated = ((TextView) row.findViewById(R.id.tv_tradeAcreated1)).getText().toString();
				        ExceptionListActivity.LoadItemMoreInfo(TradeLinkman,TradeMobile,TradeAddress,TradeContent,TradeContent2,TradeId,mContext,orderType,TradeTid,orderInfo,position,mapFragment,Productname,tradeAcreated,tradeCreated,viewPager,listOrder,OrderNormalAdapterYiChang.this);
					}
				});
				
				orderInfoView.rl_moreinfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						orderInfo = listOrder.get(position);
						View row = (View) v.getParent().getParent().getParent().getParent();
						String TradeId = ((TextView) row
								.findViewById(R.id.tv_tradeid)).getText()
								.toString();
						String TradeLinkman = ((TextView) row
								.findViewById(R.id.tv_tradeLinkman)).getText()
								.toString();
						String TradeMobile = ((TextView) row
								.findViewById(R.id.tv_tradeMobile)).getText()
								.toString();
						String TradeAddress = ((TextView) row
								.findViewById(R.id.tv_tradeAddress)).getText()
								.toString();
						// This listener and the ll_moreinfo one read the content from
						// tv_tradeContent1, whereas the btn_moreinfo listener reads
						// tv_tradeContent.
						String TradeContent = ((TextView) row
								.findViewById(R.id.tv_tradeContent1)).getText()
								.toString();
						String TradeContent2 = ((TextView) row
								.findViewById(R.id.tv_tradeMasscontent))
								.getText().toString();
                        String TradeTid = ((TextView) row
                                .findViewById(R.id.tv_tradetid))
                                .getText().toString();
						String Productname = ((TextView) row
								.findViewById(R.id.tv_typeProductname))
								.getText().toString();
						String tradeCreated = ((TextView) row
								.findViewById(R.id.tv_tradedatetime1))
								.getText().toString();
						String tradeAcreated = ((TextView) row
								.findViewById(R.id.tv_tradeAcreated1))
								.getText().toString();
                        ExceptionListActivity.LoadItemMoreInfo(TradeLinkman,TradeMobile,TradeAddress,TradeContent,TradeContent2,TradeId,mContext,orderType,TradeTid,orderInfo,position,mapFragment,Productname,tradeAcreated,tradeCreated,viewPager,listOrder,OrderNormalAdapterYiChang.this);
					}
				});
				orderInfoView.ll_moreinfo
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								orderInfo = listOrder.get(position);
								// One level fewer than the other two listeners; the count has to
								// land on the same row view that holds these ids.
								View row = (View) v.getParent().getParent()
										.getParent();
								String TradeId = ((TextView) row
										.findViewById(R.id.tv_tradeid))
										.getText().toString();
								String TradeLinkman = ((TextView) row
										.findViewById(R.id.tv_tradeLinkman))
										.getText().toString();
								String TradeMobile = ((TextView) row
										.findViewById(R.id.tv_tradeMobile))
										.getText().toString();
								String TradeAddress = ((TextView) row
										.findViewById(R.id.tv_tradeAddress))
										.getText().toString();
								String TradeContent = ((TextView) row
										.findViewById(R.id.tv_tradeContent1))
										.getText().toString();
								String TradeContent2 = ((TextView) row
										.findViewById(R.id.tv_tradeMasscontent))
										.getText().toString();
                                String TradeTid = ((TextView) row
                                        .findViewById(R.id.tv_tradetid))
                                        .getText().toString();
								String Productname = ((TextView) row
										.findViewById(R.id.tv_typeProductname))
										.getText().toString();
								String tradeCreated = ((TextView) row
										.findViewById(R.id.tv_tradedatetime1))
										.getText().toString();
								String tradeAcreated = ((TextView) row
										.findViewById(R.id.tv_tradeAcreated1))
										.getText().toString();
                                ExceptionListActivity.LoadItemMoreInfo(TradeLinkman,TradeMobile,TradeAddress,TradeContent,TradeContent2,TradeId,mContext,orderType,TradeTid,orderInfo,position,mapFragment,Productname,tradeAcreated,tradeCreated,viewPager,listOrder,OrderNormalAdapterYiChang.this);
							}

						});
				// Only normal rows are tagged here; balance rows get their tag from the setTag at
				// the end of getView.
				convertView.setTag(orderInfoView);
			}
		} else {
			// The holder's views already belong to this recycled row, so only the values and
			// listeners below need resetting.
			orderInfoView = (OrderInfoView) convertView.getTag();
		}
		// orderType never changes for an adapter, so one list never mixes branches, and views a
		// branch makes visible stay visible on recycled rows.
		switch (orderType) {
		case 1:// 安装
			
			// Listeners in the switch are set again on every bind and capture this bind's
			// position, so a recycled row acts for the order it now shows.
			orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);

			orderInfoView.ll_Installtel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The field must be assigned first: masterLightTel copies this.orderInfo, and
					// its TradeSource decides between a server call request and dialing.
					orderInfo = listOrder.get(position);
					String tel = orderInfo.getTradeMobile();
					if (orderInfo != null ) {
						if (tel != null)
						masterLightTel(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
					}
				}
			});
			
			orderInfo = listOrder.get(position);
			// TradeIsdo is parsed as a number. A value of 2 or more, for example "3", labels the
			// button for write-off; below 2, for example "1", labels it for check-in. A
			// non-numeric value throws NumberFormatException.
			if (Integer.valueOf(orderInfo.getTradeIsdo().toString()) >= 2) {
				orderInfoView.tv_order_right.setText("立即核销");
			} else {
				orderInfoView.tv_order_right.setText("上门签到");
			}
			
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.jiedan);

			// Swaps the created time for the appointment time and reveals tr_subscribe_time for
			// its second part.
			orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
			orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());
			orderInfoView.tv_tradeAcreated1.setText(orderInfo
					.getTradeAcreated1());
			orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
			orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderInfo = listOrder.get(position);
					// TradeIsdo is re-read at tap time, using the same threshold of 2 as the label
					// set during binding.
					if (Integer.valueOf(orderInfo.getTradeIsdo().toString()) >= 2) {
						// 核销
						updateOrderWriteOff(position);
					} else {
						// 签到，判断签到时间
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						String currentDate = df.format(new Date());
						// Compares the first ten characters of TradeAcreated, the length of a
						// yyyy-MM-dd string, with today's date in the device's default time zone.
						// A match gives sign 1 and anything else gives sign 2. A value shorter
						// than ten characters throws StringIndexOutOfBoundsException.
						String subscribeDate = orderInfo.getTradeAcreated().toString().substring(0,10);
						if (subscribeDate.equals(currentDate)) {
							updateOrderCheckin(position, 1);
						} else {
							updateOrderCheckin(position, 2);
						}
						
					}
				}
			});
			// 设置导航
			orderInfoView.ll_location_navigation.setVisibility(View.VISIBLE);
			// Re-reads the order at tap time and hands it to the map screen.
			orderInfoView.ll_location_navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderInfo = listOrder.get(position);
					locationByAddress(mContext, orderInfo);
				}
			});
			break;

		case 2:// 新单
			// Accepting goes through the type 2 confirmation, which ends in updateOrderStatus with
			// update type 0.
			orderInfoView.tv_order_right.setText("立即接单");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.jiedan);
			orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(2,position);
				}
			});
			break;

		case 3://预约
			// Booking goes through the type 3 confirmation before SubscribeActivity opens; the
			// phone control below behaves as in type 1.
			orderInfoView.tv_order_right.setText("马上预约");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.yuyue);
			orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(3,position);
				}
			});
			orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
			orderInfoView.ll_Installtel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					orderInfo = listOrder.get(position);
					String tel = orderInfo.getTradeMobile();
					if (orderInfo != null ) {
						if (tel != null)
						masterLightTel(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
					}
				}
			});
			break;

		case 4:// 预约失败
			// Uses the field set at the top of getView. TradeIsyuyue codes "2", "4", "5" and "6"
			// each pick a reason text, and any other value hides the reason view again.
			orderInfoView.tv_subscribefail_reason.setVisibility(View.VISIBLE);
			// 显示预约失败原因
			if (orderInfo.getTradeIsyuyue().equals("2")) {
				orderInfoView.tv_subscribefail_reason.setText("不确定安装时间");
			} else if (orderInfo.getTradeIsyuyue().equals("4")) {
				orderInfoView.tv_subscribefail_reason.setText("不确定时间(未收到货)");
			} else if (orderInfo.getTradeIsyuyue().equals("5")) {
				orderInfoView.tv_subscribefail_reason.setText("不确定时间(暂未装修)");
			} else if (orderInfo.getTradeIsyuyue().equals("6")) {
				orderInfoView.tv_subscribefail_reason.setText("延后安装时间");
			} else {
				orderInfoView.tv_subscribefail_reason.setVisibility(View.GONE);
			}
			orderInfoView.tv_order_right.setText("再次预约");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.zaiciyuyue);
			//点击再次预约事件
			orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(4,position);
				}
			});
			break;

		case 5:// 预约拒绝
			// Like type 1, the appointment time replaces the created time; this type also shows
			// the install-fail and phone controls.
			orderInfoView.tv_order_right.setText("修改预约");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.xiugaishijian);
			
			orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());
			orderInfoView.tv_tradeAcreated1.setText(orderInfo
					.getTradeAcreated1());
			orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
			orderInfoView.ll_Installfail.setVisibility(View.VISIBLE);

			orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
			orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);
			
			orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
			orderInfoView.ll_Installtel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					orderInfo = listOrder.get(position);
					String tel = orderInfo.getTradeMobile();
					if (orderInfo != null ) {
						if (tel != null)
						masterLightTel(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
					}
				}
			});
			// 修改预约
			orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(9, position);
				}
			});
			// 点击安装失败按钮
			orderInfoView.ll_Installfail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderInfo = listOrder.get(position);
					// The result comes back under request code 1, while the requestCode extra
					// carries 5; onActivityResult therefore receives 1.
					Intent intent = new Intent(mContext, InstallFailTicklingActivity.class);
					intent.putExtra("orderId", orderInfo.getTradeId());
					intent.putExtra("currIndex", position);
					intent.putExtra("requestCode", 5);
					((ExceptionListActivity) mContext).startActivityForResult(intent, 1);
				}
			});
			break;

		case 6:// 安装中
			// Feedback goes through the type 6 confirmation, which reopens InstallingActivity.
			orderInfoView.tv_order_right.setText("我要反馈");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.fankui);
			orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(6,position);
				}
			});
			break;
		// Type 7 and any other value add no action controls and go straight to the shared binding.
		default:
			break;
		}
		
		// Binds the fields common to every type; the price gets the 元 unit appended.
		orderInfoView.tv_tradeAprices.setText(orderInfo.getTradeAprices() + "元");
		orderInfoView.tv_tradeContent.setText(orderInfo.getTradeContent());
		orderInfoView.tv_tradeLinkman.setText(orderInfo.getTradeLinkman());
		orderInfoView.tv_tradeAddress.setText(orderInfo.getTradeAddress());
		orderInfoView.tv_orderType.setText(String.valueOf(orderInfo.getOrderType()));
		// An empty TradeStatus hides the tag, and "0", "1" and "2" each show one label. Any other
		// value changes nothing, so the row keeps whatever its previous binding left there.
		if (orderInfo.getTradeStatus().equals("")){
			 orderInfoView.tv_tradestatus.setVisibility(View.GONE);
		 }
		else if (orderInfo.getTradeStatus().equals("0")){
			orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradestatus.setText("退货");
		 }
		else if (orderInfo.getTradeStatus().equals("1")){
			orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradestatus.setText("已签收");
		 }
		else if (orderInfo.getTradeStatus().equals("2")){
			orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradestatus.setText("拒签");
		 }
		
		//财务账单列表
		if (orderType == 7) {
			// Balance rows fill only the billing views; the holder's normal-layout fields are null
			// for this layout, so they are never touched.
			orderInfoView.tv_tradeKcreated.setText(orderInfo.getTradeKcreated());
			orderInfoView.tv_tradeKcreated1.setText(orderInfo.getTradeKcreated1());
			//设置工单标题
			orderInfoView.tv_ordertitle.setText(orderInfo.getTypeProductname());
			orderInfoView.tv_tradeMobile.setText(orderInfo.getTradeMobile());
		} else {
			// The transfer note is shown only when Zhuandan is non-empty, and hidden otherwise so
			// a recycled row drops an earlier note.
			if (orderInfo.getZhuandan().equals("")) {
				orderInfoView.tv_changetrade.setVisibility(View.GONE);
			} else {
				orderInfoView.tv_changetrade.setVisibility(View.VISIBLE);
				orderInfoView.tv_changetrade.setText(orderInfo.getZhuandan());
			}
			orderInfoView.tv_typeProductname.setText(orderInfo.getTypeProductname());
			orderInfoView.tv_tradeMobile.setText(orderInfo.getTradeMobile());
			orderInfoView.tv_tradeMasscontent.setText(orderInfo.getTradeMasscontent());
			orderInfoView.tv_tradedatetime.setText(orderInfo.getTradeCreated());			
			orderInfoView.tv_tradedatetime1.setText(orderInfo.getTradeCreated1());
			orderInfoView.tv_tradeid.setText(orderInfo.getTradeId());
			orderInfoView.tv_tradetid.setText(orderInfo.getTradeTid());
			// These tags carry the position to the more-info listeners attached at inflate time;
			// they must be reset on every bind, or a recycled row would open its old order.
			orderInfoView.btn_moreinfo.setTag(position);
			orderInfoView.rl_moreinfo.setTag(position);
			orderInfoView.ll_moreinfo.setTag(position);
		}
		
		// Tags every row again, so balance rows, which skip the earlier setTag, are also recycled
		// together with their holder.
		convertView.setTag(orderInfoView);
		return convertView;
	}

	// 发送短信
	private void sendMsg(final int position) {
		final Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", listOrder.get(position).getTradeMasscontent());
		mContext.startActivity(it);
	}

	/**
	 * Opens the time editor with request code 3, passing the position along as currIndex.
	 */
	public void updateOrderSubcribeTime(final int position) {
		OrderInfo orderInfo = listOrder.get(position);
		Intent intent = new Intent(this.mContext, UpdateOrderSubscribeTimeActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		((ExceptionListActivity)this.mContext).startActivityForResult(intent, 3);
	}
	
	/**
	 * resultCode only travels as an extra; the activity request code is always 1.
	 */
	public void ChangeOrderSubcribeWorker(final int position, int resultCode) {
		OrderInfo orderInfo = listOrder.get(position);
		Intent intent = new Intent(this.mContext, UpdateOrderSubscribeWorkerActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		intent.putExtra("resultCode", resultCode);
		((ExceptionListActivity)this.mContext).startActivityForResult(intent, 1);
	}	

	/**
	 * In every dialog here the negative button is the confirming action and the positive button
	 * only closes it. Type 9 starts the modify screen at once without a dialog. A type with no
	 * case builds a dialog but never shows it.
	 */
	public void showDialog(int type, final int position) {
		// Read once and captured by every button below, so later rebinds that change the shared
		// field do not affect what the dialog acts on.
		final OrderInfo orderInfo = listOrder.get(position);
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.icon_alert);
		switch (type) {
			// Confirming opens InstallingActivity with request code 5, which is also carried in
			// the extra.
			case 1://立即安装
				builder.setTitle("确定立即去安装吗？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, InstallingActivity.class);
						intent.putExtra("orderInfo", orderInfo);
						intent.putExtra("currIndex", position);
						intent.putExtra("requestCode", 5);
						((ExceptionListActivity)mContext).startActivityForResult(intent, 5);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
				break;
			case 2://立即接单
				builder.setTitle("确定立即接单吗？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//接单
						PendingConfirmOrderFragment pendingConfirmOrderFragment = (PendingConfirmOrderFragment) mapFragment.get(3);
						// Update type 0 is the accept request; the check-in dialog sends type 1
						// through updateOrderStatus1.
						updateOrderStatus(0, pendingConfirmOrderFragment, position);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
				break;
			case 3://马上预约
				builder.setTitle("确定立即预约吗？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//跳转预约界面
						Intent intent = new Intent(mContext, SubscribeActivity.class);
						intent.putExtra("currIndex", position);
						intent.putExtra("orderInfo", orderInfo);
						((ExceptionListActivity)mContext).startActivityForResult(intent, 1);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
				break;
			case 4://再次预约
				builder.setTitle("确定再次预约吗？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, SubscribeActivity.class);
						intent.putExtra("currIndex", position);
						intent.putExtra("orderInfo", orderInfo);
						// Booking again uses request code 7, which differs from the first
						// booking's 1, and carries the same value in the extra.
						intent.putExtra("requestCode", 7);
						((ExceptionListActivity)mContext).startActivityForResult(intent, 7);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
				break;
			// Feedback reuses InstallingActivity but with request code 9, unlike case 1's 5, so
			// the two returns arrive under different codes.
			case 6:
				builder.setTitle("确定立即反馈吗？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//安装中状态
						Intent intent = new Intent(mContext, InstallingActivity.class);
						intent.putExtra("currIndex", position);
						intent.putExtra("orderInfo", orderInfo);
						intent.putExtra("requestCode", 9);
						((ExceptionListActivity)mContext).startActivityForResult(intent, 9);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
				break;
			case 9:
                Intent intent = new Intent(mContext, SubscribeActivity.class);
                intent.putExtra("TradeId", orderInfo.getTradeId());
                intent.putExtra("orderInfo", orderInfo);
                intent.putExtra("currIndex", position);
                // modify is sent as the string "true", not a boolean, so it has to be read with
                // getStringExtra.
                intent.putExtra("modify", "true");
                intent.putExtra("requestCode", 5);
                ((ExceptionListActivity)mContext).startActivityForResult(intent, 1);
				break;
			case 20:
				// Confirming checks in directly through updateOrderStatus1, which uses the shared
				// orderInfo field rather than the order captured above.
				builder.setTitle("请确认是否已经到达安装地点？");
				builder.setNegativeButton("签到", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateOrderStatus1();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
				break;

			// 非预约日期不能签到
			case 21:
				// Information only: its single button just closes the dialog.
				builder.setTitle("预约时间不是今日，不可签到，如果签到，请与业主沟通修改预约");
				builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				break;
		}
	}

	/**
	 * On result 1 the order's row is removed and the order is passed to the fragment, which is
	 * then told to reload. The pager then moves to page 0 (待预约). fragment, the
	 * PendingConfirmOrderFragment, and the pager are null until the 订单 tab has shown; then only
	 * the row goes. The order itself is removed, wherever the list holds it when the reply arrives.
	 */
	public void updateOrderStatus(int updateType, final BaseFragment fragment, final int position) {
		final OrderInfo orderInfo = listOrder.get(position);
		OrderAPI orderAPI = new OrderAPI();
		orderAPI.updateOrderStauts(mContext, orderInfo.getTradeId(), updateType,
				null, new MasterLightAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// getIntValue returns 0 when result is absent, so a reply without it is
						// treated as failure and shows the toast.
						int result = response.getIntValue("result");
						if (result == 1) {
							MyLog.v(TAG, "currOrderType:" + OrderNormalAdapterYiChang.this.orderType);
							// 删除当前item
							OrderNormalAdapterYiChang.this.listOrder.remove(orderInfo);
							OrderNormalAdapterYiChang.this.notifyDataSetChanged();
							if (fragment != null) {
								((PendingConfirmOrderFragment)fragment).setLoading(false);
								((PendingConfirmOrderFragment)fragment).setReload(true);
								((PendingConfirmOrderFragment)fragment).setOrderInfoNew(orderInfo);
							}
							if (OrderNormalAdapterYiChang.this.viewPager != null) {
								OrderNormalAdapterYiChang.this.viewPager.setCurrentItem(0);
							}
						}  else {
							Toast.makeText(mContext, "接单失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable error,
										  JSONArray errorResponse) {
						// A failed request shows no message here; only the progress dialog goes
						// away, in onFinish.
						super.onFailure(error, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the dialog that onStart stored in the shared field.
						dialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog appears when the request starts and stays until
						// onFinish, whatever the outcome.
						dialog = ProgressDialog.show(mContext, null,
								"处理中...");
						dialog.show();
					}

				});
	}

	// 刷新订单状态
	private void refreshOrderTrade(int updateType, final BaseFragment fragment, final int position) {
		OrderInfo orderInfo = listOrder.get(position);
		MyLog.v(TAG, "currOrderType:" + orderType);
		// 删除当前item
		listOrder.remove(position);
		notifyDataSetChanged();
		((PendingConfirmOrderFragment)fragment).setLoading(false);
		((PendingConfirmOrderFragment)fragment).setReload(true);
		((PendingConfirmOrderFragment)fragment).setOrderInfoNew(orderInfo);
		viewPager.setCurrentItem(0);
	}


	private void showMsg(String msg) {
		new AlertDialog.Builder(mContext).setMessage(msg).show();
	}

	/**
	 * Confirming with TradeSource 1 sends a server-side call request instead of dialing. Any other
	 * source, including null, shows a progress dialog for 3000 ms and then starts the ACTION_CALL
	 * intent, which needs the CALL_PHONE permission. The order of the orderInfo field is kept for
	 * the confirmation, as rows bound meanwhile change the field.
	 */
	private void masterLightTel(final Intent intent) {
		final OrderInfo orderInfo = this.orderInfo;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.icon_alert);
		builder.setTitle("确定立即联系客户吗？");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (orderInfo.getTradeSource() != null && orderInfo.getTradeSource().intValue() == 1) {
					callPhone(orderInfo);
				} else {
					final ProgressDialog progDialog = ProgressDialog.show(mContext, null, "正在联系客户...", true, true);
					// Created inside a click callback, so it posts to the main looper. Cancelling
					// the progress dialog removes the delayed message, so no call starts.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							progDialog.dismiss();
							mContext.startActivity(intent);
						}
					};
					handler.sendMessageDelayed(Message.obtain(), 3000);
					progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface progress) {
							handler.removeCallbacksAndMessages(null);
						}
					});
					// The click's own dialog parameter shadows the field, so this closes the
					// confirmation dialog, not a request's progress dialog.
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
	 * Request code -1 is negative, which Android treats like startActivity, so no result is
	 * delivered back.
	 */
	public void locationByAddress(Context context, OrderInfo orderInfo) {
		Intent intent = new Intent(context, SeeMapActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		((ExceptionListActivity)context).startActivityForResult(intent, -1);
	}

	/**
	 * Request code 3 is also used by check-in and the time editor, so these returns share one
	 * code.
	 */
	public void updateOrderWriteOff(final int position) {
		OrderInfo orderInfo = listOrder.get(position);
		Intent intent = new Intent(mContext, WriteoffActivity.class);
		intent.putExtra("TradeId", orderInfo.getTradeId());
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		((ExceptionListActivity)mContext).startActivityForResult(intent, 3);
	}
	/**
	 * sign is 1 when the appointment is today and 2 otherwise, as chosen in getView; it travels as
	 * an Integer extra.
	 */
	public void updateOrderCheckin(final int position, Integer sign) {
		OrderInfo orderInfo = listOrder.get(position);
		Intent intent = new Intent(mContext, CustomDialogCheckIn.class);
		intent.putExtra("TradeId", orderInfo.getTradeId());
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		intent.putExtra("sign", sign);
		((ExceptionListActivity)mContext).startActivityForResult(intent, 3);
	}

	/**
	 * Reads the orderInfo field at call time, so it checks in whichever order last set that field.
	 */
	private void updateOrderStatus1() {
		OrderAPI orderAPI = new OrderAPI();
		// Update type 1 for the order in the orderInfo field. Unlike updateOrderStatus, no row is
		// removed and only a toast reports the outcome: success only for a result of 1.
		orderAPI.updateOrderStauts(mContext, orderInfo.getTradeId(), 1, null,
				new MasterLightAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.getIntValue("result");
						if (result == 1) {
							Toast.makeText(mContext, "签到成功", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mContext, "签到失败", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable error,
						JSONArray errorResponse) {
						// A failed request shows the same failure toast as a result other than 1.
						Toast.makeText(mContext, "签到失败", Toast.LENGTH_LONG)
								.show();
						super.onFailure(error, errorResponse);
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
	private void callPhone(OrderInfo orderInfo) {
		OrderAPI orderAPI = new OrderAPI();
		// Asks the server to place a call for the given order. A result of 1
		// shows the success toast. Any other result or a failed request shows the failure toast.
		orderAPI.callPhone(mContext, orderInfo.getTradeId(), new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A missing result reads as 0 and so takes the failure branch.
				int result = response.getIntValue("result");
				if (result == 1) {
					Toast.makeText(mContext, "拨打请求提交京东成功，请注意接听!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "拨打请求提交京东失败，请联系客服处理!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, JSONArray errorResponse) {
				Toast.makeText(mContext, "拨打请求提交京东失败，请联系客服处理!", Toast.LENGTH_LONG).show();
				super.onFailure(error, errorResponse);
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
