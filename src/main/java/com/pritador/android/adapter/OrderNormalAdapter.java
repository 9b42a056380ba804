/*
 * Binds each order in a shared list to a row view for one order tab, and turns taps on a row into
 * confirmation dialogs, activities started for a result through the hosting MainActivity, or HTTP
 * requests through OrderAPI. getView builds or reuses the row, keeps its child views in an
 * OrderInfoView holder stored as the row's tag, and on every call sets text and visibility and
 * attaches listeners for the adapter's fixed orderType. The orderInfo field is shared mutable
 * state: getView and most click handlers overwrite it with the current order before acting, and
 * masterLightTel and updateOrderStatus1 read it from there. A successful status change through
 * updateOrderStatus removes the order from the list, refreshes the adapter, tells the fragment
 * stored under key 3 of mapFragment to reload, and moves the ViewPager to page 0. Most activity
 * starts cast the context to MainActivity, so the adapter must be built with that activity as its
 * context.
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
import com.pritador.android.activity.InstallFailTicklingActivity;
import com.pritador.android.activity.InstallingActivity;
import com.pritador.android.activity.MainActivity;
import com.pritador.android.activity.PendingConfirmOrderFragment;
import com.pritador.android.activity.R;
import com.pritador.android.activity.SeeMapActivity;
import com.pritador.android.activity.SubscribeActivity;
import com.pritador.android.activity.UpdateOrderSubscribeMemoActivity;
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

/**
 * APP 订单界面 item 适配器
 */

public class OrderNormalAdapter extends BaseAdapter {

    public static int RWorkerId;
    public static final String TAG = "OrderNormalAdapter";
    public static int WorkerId;
    public static View WorkerView;
    private WorkerListAdapter adapter;

    /**
     * The caller's list is kept by reference, not copied, so orders removed in updateOrderStatus
     * disappear from the caller's list as well, and changes made by the caller show up at the next
     * notifyDataSetChanged.
     */
    private LinkedList<OrderInfo> listOrder;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Shared order pointer overwritten by getView for each bound row and by click handlers before
     * they act. Code that reads it later, such as masterLightTel and updateOrderStatus1, sees
     * whatever order was stored last, not necessarily the row that was tapped.
     */
    private OrderInfo orderInfo;

    /**
     * Tab code fixed for the adapter's lifetime. It selects the row layout, with 7 using the
     * balance layout and every other value the normal layout, and it selects the switch case in
     * getView that decides which buttons show and what they do.
     */
    private int orderType;

    /**
     * Holder for the row currently being bound. It is replaced on every getView call, either by a
     * new holder for an inflated row or by the tag of a recycled row.
     */
    private OrderInfoView orderInfoView;

    public int isShowNoTime = -1;
    public int isShowYesTime = -1;
    // 管理所有fragment，在此处进行状态的修改, key 是 标签fragment 的 index
    private HashMap<Integer, Fragment> mapFragment;

    public String userId;
    /**
     * Used only to jump to page 0 after a successful status change. Dialog type 2 checks it for
     * null before sending the request, but updateOrderStatus itself calls it without a check.
     */
    private ViewPager viewPager;

    /**
     * Progress dialog for updateOrderStatus. It is created and shown in the request's onStart and
     * dismissed in onFinish, so it is null until the first such request starts, and overlapping
     * requests share the one field.
     */
    public ProgressDialog dialog;

    /**
     * Stores the collaborators as given; none are copied or null-checked here. mapFragment is
     * expected to hold a PendingConfirmOrderFragment under key 3, because showDialog and
     * updateOrderStatus cast the entry found there.
     */
    public OrderNormalAdapter(Context mContext, LinkedList<OrderInfo> listOrder, int orderType, ViewPager viewPager, HashMap<Integer, Fragment> mapFragment, String userId) {
        super();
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
        // A null list counts as empty, so a ListView never asks for rows and the null return at
        // the top of getView is not reached through normal scrolling.
        return listOrder != null ? listOrder.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // LinkedList.get walks the list, so the cost grows with the position. An index outside
        // 0..size-1 throws IndexOutOfBoundsException, and only a null list returns null.
        return listOrder != null ? listOrder.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so after an order is removed every later order takes a new
        // id. Ids are not stable across updates.
        return position;
    }

    /**
     * Builds or recycles a row, then binds it. Inflation, holder setup and the three more-info
     * listeners happen only when convertView is null. After that, on every call, the tab switch
     * sets visibility and per-row listeners, and the shared fields are filled from the order at
     * this position. Listeners attached in the switch capture the final position parameter and
     * read listOrder again when tapped, so they act on whatever order sits at that index at click
     * time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (listOrder == null) {
            return null;
        }
        // Sets the shared field first, because the switch and the common binding below read
        // orderInfo rather than a local variable.
        orderInfo = listOrder.get(position);
        if (convertView == null) {
            orderInfoView = new OrderInfoView();
            int layout_id = R.layout.item_order_normal;
            // Tab 7 rows use the balance layout. That layout lacks most of the views of the normal
            // layout, which is why the holder is filled differently below and every later use of a
            // view that only one layout has is guarded by orderType.
            if (orderType == 7) {
                layout_id = R.layout.item_order_balance;
            }
            // With a null root, the layout's own root layout_* attributes are ignored, and the
            // ListView gives the row default layout parameters when it adds it.
            convertView = inflater.inflate(layout_id, null);
            orderInfoView.tv_tradeAprices = (TextView) convertView.findViewById(R.id.tv_tradeAprices);
            orderInfoView.tv_tradeContent = (TextView) convertView.findViewById(R.id.tv_tradeContent);
            orderInfoView.tv_tradeLinkman = (TextView) convertView.findViewById(R.id.tv_tradeLinkman);
            orderInfoView.tv_tradeAddress = (TextView) convertView.findViewById(R.id.tv_tradeAddress);
            orderInfoView.tv_tradestatus = (TextView) convertView.findViewById(R.id.tv_tradestatus);
            orderInfoView.tv_orderType = (TextView) convertView.findViewById(R.id.tv_orderType);

            // Only these four extra views exist in the balance layout. All other holder fields
            // stay null for tab 7, so code must not touch them when orderType is 7.
            if (orderType == 7) {
                orderInfoView.btn_order_bottom = (Button) convertView.findViewById(R.id.btn_order_bottom);
                orderInfoView.tv_tradeKcreated = (TextView) convertView.findViewById(R.id.tv_tradeKcreated);
                orderInfoView.tv_tradeKcreated1 = (TextView) convertView.findViewById(R.id.tv_tradeKcreated1);
                orderInfoView.tv_tradeMobile = (TextView) convertView.findViewById(R.id.tv_tradeMobile);

            }else {
                // The normal layout has the full set of views: action buttons, memo controls,
                // navigation, time rows and the hidden fields that the more-info listeners read
                // back.
                orderInfoView.tv_jdsgin=(TextView)convertView.findViewById(R.id.tv_jdsgin);

                orderInfoView.tv_tiaomiaostatus = (ImageView) convertView.findViewById(R.id.tv_tiaomiaostatus);
                orderInfoView.tv_subscribefail_reason = (TextView) convertView.findViewById(R.id.tv_subscribefail_reason);
                orderInfoView.tv_tradeid = (TextView) convertView.findViewById(R.id.tv_tradeid);
                orderInfoView.tv_tradetid = (TextView) convertView.findViewById(R.id.tv_tradetid);
                orderInfoView.tv_typeProductname = (TextView) convertView.findViewById(R.id.tv_typeProductname);
                orderInfoView.tv_tradeMobile = (TextView) convertView.findViewById(R.id.tv_tradeMobile);
                orderInfoView.tv_tradeMasscontent = (TextView) convertView.findViewById(R.id.tv_tradeMasscontent);
                orderInfoView.ll_order_right = (LinearLayout) convertView.findViewById(R.id.ll_order_right);
                orderInfoView.iv_order_right = (ImageView) convertView.findViewById(R.id.iv_order_right);
                orderInfoView.tv_order_right = (TextView) convertView.findViewById(R.id.tv_order_right);
                orderInfoView.ll_proName=(LinearLayout)convertView.findViewById(R.id.ll_proName);
                orderInfoView.tr_subscribe_time = (TableRow) convertView.findViewById(R.id.tr_subscribe_time);
                orderInfoView.btn_order_middle = (LinearLayout) convertView.findViewById(R.id.ll_order_middle);

                orderInfoView.ll_Installfail = (LinearLayout) convertView.findViewById(R.id.ll_Install_fail);
                orderInfoView.ll_Installtel = (LinearLayout) convertView.findViewById(R.id.ll_Install_tel);
                orderInfoView.btn_moreinfo = (TextView) convertView.findViewById(R.id.btn_moreinfo);
                orderInfoView.ll_moreinfo = (LinearLayout) convertView.findViewById(R.id.ll_buttonmore);
                orderInfoView.rl_moreinfo=(RelativeLayout)convertView.findViewById(R.id.rl_moreinfo);
                orderInfoView.trmemo = (TableRow) convertView.findViewById(R.id.trmemo);
                orderInfoView.trmoreinfo = (TableRow) convertView.findViewById(R.id.trmoreinfo);
                orderInfoView.traddr = (LinearLayout) convertView.findViewById(R.id.traddr);
                orderInfoView.trtemp1 = (TableRow)convertView.findViewById(R.id.trtemp1);

                orderInfoView.tv_tradedatetime = (TextView) convertView.findViewById(R.id.tv_tradedatetime);
                orderInfoView.tv_tradeAcreated = (TextView) convertView.findViewById(R.id.tv_tradeAcreated);
                orderInfoView.tv_tradedatetime1 = (TextView) convertView.findViewById(R.id.tv_tradedatetime1);
                orderInfoView.tv_tradeAcreated1 = (TextView) convertView.findViewById(R.id.tv_tradeAcreated1);

                orderInfoView.ll_location_navigation = (LinearLayout) convertView.findViewById(R.id.ll_location_navigation);
                orderInfoView.tv_changetrade = (TextView) convertView.findViewById(R.id.tv_changetrade);

                orderInfoView.iv_memo = (ImageView) convertView.findViewById(R.id.iv_memo);
                orderInfoView.ll_memo = (LinearLayout) convertView.findViewById(R.id.ll_memo);
                // The three "more info" listeners are attached only when the row is inflated. They
                // read the row's position from the tapped view's tag and most of their values from
                // the row's TextViews, which are rebound on every getView call.
                orderInfoView.btn_moreinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local position shadows getView's position parameter. The tag is
                        // rewritten at each bind, so a recycled row's listener, attached only once
                        // at inflation, still gets the row's current index.
                        int position = (Integer) v.getTag();
                        orderInfo = listOrder.get(position);
                         //新订单的布局
                        View regionView = (View) v.getParent().getParent().getParent().getParent();
                        // regionView is reached by climbing four parents from the tapped view, so
                        // the lookup depends on the exact nesting of btn_moreinfo in
                        // item_order_normal. If that nesting changes, a different ancestor is
                        // searched and findViewById can return null, which then throws on getText.
                        TextView orderInfoTvTradeId = (TextView) regionView.findViewById(R.id.tv_tradeid);
                        String TradeId = orderInfoTvTradeId.getText().toString();//订单ID

                        TextView orderInfoTvTradeLinkman = (TextView) regionView.findViewById(R.id.tv_tradeLinkman);
                        String TradeLinkman = orderInfoTvTradeLinkman.getText().toString();//联系人

                        TextView orderInfoTvTradeMobile = (TextView) regionView.findViewById(R.id.tv_tradeMobile);
                        String TradeMobile = orderInfoTvTradeMobile.getText().toString();//电话号码

                        TextView orderInfoTvTradeAddress = (TextView) regionView.findViewById(R.id.tv_tradeAddress);
                        String TradeAddress = orderInfoTvTradeAddress.getText().toString();//客户地址

                        TextView orderInfoTvtradeContent = (TextView) regionView.findViewById(R.id.tv_tradeContent);
                        String TradeContent = orderInfoTvtradeContent.getText().toString();//客户备注

                        TextView orderInfoTvTradeMasscontent=(TextView)regionView.findViewById(R.id.tv_tradeMasscontent);
                        String TradeContent2=orderInfoTvTradeMasscontent.getText().toString();//联系人备注

                        TextView orderInfoOrderType=(TextView)regionView.findViewById(R.id.tv_orderType);
                        // This local String shadows the adapter's int orderType. That is why the
                        // call below names OrderNormalAdapter.this.orderType explicitly.
                        String orderType=orderInfoOrderType.getText().toString();//订单类型ID

                        TextView orderInfoTvTranId=(TextView)regionView.findViewById(R.id.tv_tradetid);
                        String orderInfoTranId=orderInfoTvTranId.getText().toString();//TradeID

                        TextView orderInfoTvProductname=(TextView)regionView.findViewById(R.id.tv_typeProductname);
                        String Productname=orderInfoTvProductname.getText().toString();//商品名称

                        TextView orderInfoTvTradeCreated=(TextView)regionView.findViewById(R.id.tv_tradedatetime1);
                        String tradeCreated=orderInfoTvTradeCreated.getText().toString();//创建时间

                        TextView orderInfoTvTradeAcreated=(TextView)regionView.findViewById(R.id.tv_tradeAcreated1);
                        String updateTime=orderInfoTvTradeAcreated.getText().toString();//修改时间

                        // The details come from the row's displayed text rather than from
                        // orderInfo, so the dialog receives exactly what getView last wrote into
                        // these views. The adapter, list, pager and fragment map are passed along
                        // so the called code can act on this list.
                        BaseFragment.LoadItemMoreInfo(TradeLinkman,TradeMobile,TradeAddress,TradeContent,TradeContent2,TradeId,mContext,OrderNormalAdapter.this.orderType,orderInfoTranId,
                                orderInfo,position,mapFragment,Productname,updateTime,tradeCreated,viewPager,listOrder,OrderNormalAdapter.this);
                    }
                });
                // Same handler as btn_moreinfo, also four parents up, so rl_moreinfo must sit at
                // the same depth in the layout as btn_moreinfo.
                orderInfoView.rl_moreinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        orderInfo = listOrder.get(position);
                        //新订单的布局
                        View regionView = (View) v.getParent().getParent().getParent().getParent();
                        // Reads the same hidden and visible TextViews as the handler above. All of
                        // them must be inside the fourth ancestor of rl_moreinfo.
                        TextView orderInfoTvTradeId = (TextView) regionView.findViewById(R.id.tv_tradeid);
                        String TradeId = orderInfoTvTradeId.getText().toString();//订单ID

                        TextView orderInfoTvTradeLinkman = (TextView) regionView.findViewById(R.id.tv_tradeLinkman);
                        String TradeLinkman = orderInfoTvTradeLinkman.getText().toString();//联系人

                        TextView orderInfoTvTradeMobile = (TextView) regionView.findViewById(R.id.tv_tradeMobile);
                        String TradeMobile = orderInfoTvTradeMobile.getText().toString();//电话号码

                        TextView orderInfoTvTradeAddress = (TextView) regionView.findViewById(R.id.tv_tradeAddress);
                        String TradeAddress = orderInfoTvTradeAddress.getText().toString();//客户地址

                        TextView orderInfoTvtradeContent = (TextView) regionView.findViewById(R.id.tv_tradeContent);
                        String TradeContent = orderInfoTvtradeContent.getText().toString();//客户备注

                        TextView orderInfoTvTradeMasscontent=(TextView)regionView.findViewById(R.id.tv_tradeMasscontent);
                        String TradeContent2=orderInfoTvTradeMasscontent.getText().toString();//联系人备注

                        TextView orderInfoOrderType=(TextView)regionView.findViewById(R.id.tv_orderType);
                        String orderType=orderInfoOrderType.getText().toString();//订单类型ID

                        TextView orderInfoTvTranId=(TextView)regionView.findViewById(R.id.tv_tradetid);
                        String orderInfoTranId=orderInfoTvTranId.getText().toString();//TradeID

                        TextView orderInfoTvProductname=(TextView)regionView.findViewById(R.id.tv_typeProductname);
                        String Productname=orderInfoTvProductname.getText().toString();//商品名称

                        TextView orderInfoTvTradeCreated=(TextView)regionView.findViewById(R.id.tv_tradedatetime1);
                        String tradeCreated=orderInfoTvTradeCreated.getText().toString();//创建时间


                        TextView orderInfoTvTradeAcreated=(TextView)regionView.findViewById(R.id.tv_tradeAcreated1);
                        String  updateTime=orderInfoTvTradeAcreated.getText().toString();//修改时间

                        BaseFragment.LoadItemMoreInfo(TradeLinkman,TradeMobile,TradeAddress,TradeContent,TradeContent2,TradeId,mContext,OrderNormalAdapter.this.orderType,orderInfoTranId,
                                orderInfo,position,mapFragment,Productname,updateTime,tradeCreated,viewPager,listOrder,OrderNormalAdapter.this);

                    }
                });


                // Unlike the two handlers above, this one climbs only three parents, does not read
                // tv_orderType, and takes the customer remark from a different view.
                orderInfoView.ll_moreinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        orderInfo = listOrder.get(position);
                        /**点击更多 弹出对话框 更多详细松散**/
                        View regionView =(View) v.getParent().getParent().getParent();
                        // The lookups here search the third ancestor of ll_buttonmore, so each
                        // view must lie inside that ancestor.
                        TextView orderInfoTvTradeId = (TextView) regionView.findViewById(R.id.tv_tradeid);
                        String TradeId = orderInfoTvTradeId.getText().toString();//订单ID

                        TextView orderInfoTvTradeLinkman = (TextView) regionView.findViewById(R.id.tv_tradeLinkman);
                        String TradeLinkman = orderInfoTvTradeLinkman.getText().toString();//联系人

                        TextView orderInfoTvTradeMobile = (TextView) regionView.findViewById(R.id.tv_tradeMobile);
                        String TradeMobile = orderInfoTvTradeMobile.getText().toString();//电话号码

                        TextView orderInfoTvTradeAddress = (TextView) regionView.findViewById(R.id.tv_tradeAddress);
                        String TradeAddress = orderInfoTvTradeAddress.getText().toString();//客户地址

                        // tv_tradeContent1 is never set by this adapter, so its text is whatever
                        // the layout or other code put there, not the bound order's content.
                        TextView orderInfoTvtradeContent = (TextView) regionView.findViewById(R.id.tv_tradeContent1);
                        String TradeContent = orderInfoTvtradeContent.getText().toString();//客户备注

                        TextView orderInfoTvTradeMasscontent=(TextView)regionView.findViewById(R.id.tv_tradeMasscontent);
                        String TradeContent2=orderInfoTvTradeMasscontent.getText().toString();//联系人备注

                        TextView orderInfoTvTranId=(TextView)regionView.findViewById(R.id.tv_tradetid);
                        String orderInfoTranId=orderInfoTvTranId.getText().toString();//TradeID

                        TextView orderInfoTvProductname=(TextView)regionView.findViewById(R.id.tv_typeProductname);
                        String Productname=orderInfoTvProductname.getText().toString();//商品名称

                        TextView orderInfoTvTradeCreated=(TextView)regionView.findViewById(R.id.tv_tradedatetime1);
                        String tradeCreated=orderInfoTvTradeCreated.getText().toString();//创建时间

                        TextView orderInfoTvTradeAcreated=(TextView)regionView.findViewById(R.id.tv_tradeAcreated1);
                        String  updateTime=orderInfoTvTradeAcreated.getText().toString();//修改时间

                        BaseFragment.LoadItemMoreInfo(TradeLinkman,TradeMobile,TradeAddress,TradeContent,TradeContent2,TradeId,mContext,OrderNormalAdapter.this.orderType,orderInfoTranId,
                                orderInfo,position,mapFragment,Productname,updateTime,tradeCreated,viewPager,listOrder,OrderNormalAdapter.this);
                    }
                });

                // Only normal-layout rows get their tag here. Balance rows get it at the end of
                // getView, which runs for both layouts.
                convertView.setTag(orderInfoView);
            }
        } else {
            // A recycled row already carries its holder. Its views keep the visibility, text and
            // listeners of the last order bound to it until the code below overwrites them.
            orderInfoView = (OrderInfoView) convertView.getTag();
        }
        // The case comes from the adapter's tab type, not from the order, so every row of one
        // adapter takes the same case and visibility set in one case is not left over from another
        // case on a recycled row.
        switch (orderType) {
            case 1://待安装
                orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
                // The dial listener reads the order again at click time and stores it in the
                // shared field. masterLightTel depends on that field pointing at this row.
                orderInfoView.ll_Installtel.setOnClickListener(new View.OnClickListener() {//拨号电话

                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                        String orderPhoneNo = orderInfo.getTradeMobile();
                        if (orderInfo != null && orderPhoneNo != null) {
                            Intent intent;
                            intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + orderPhoneNo));
                            // masterLightTel reads this.orderInfo, which the line above has just
                            // set, so the confirmation and a possible server-placed call refer to
                            // this row.
                            masterLightTel(intent);
                        }
                    }
                });
                // The fail button is hidden in this tab, but its listener is still attached, so
                // making the view visible would start the failure screen with request code 1.
                orderInfoView.ll_Installfail.setVisibility(View.GONE);
                orderInfoView.ll_Installfail.setOnClickListener(new View.OnClickListener() {
                    //安装失败
                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                        Intent intent = new Intent(mContext, InstallFailTicklingActivity.class);
                        intent.putExtra("orderId", orderInfo.getTradeId());
                        intent.putExtra("currIndex", position);
                        intent.putExtra("requestCode", 5);
                        ((MainActivity)mContext).startActivityForResult(intent, 1);
                    }
                });
                orderInfo = listOrder.get(position);

                // An order whose TradeIsdo value is 2 or more shows the write-off label "立即核销",
                // and lower values show the check-in label "上门签到". The click handler below tests
                // the same value, so the label matches the action.
                if(Integer.valueOf(orderInfo.getTradeIsdo())>=2)
                {
                    orderInfoView.tv_order_right.setText("立即核销");
                }
                else
                {
                    orderInfoView.tv_order_right.setText("上门签到");
                }

                // This tab shows the update time in place of the creation time: tv_tradedatetime
                // is hidden and tv_tradeAcreated is shown.
                orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
                orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);


                orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());//更新时间
                orderInfoView.tv_tradeAcreated1.setText(orderInfo.getTradeAcreated1());


                orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
                // The right button decides again at click time. TradeIsdo of 2 or more goes
                // straight to write-off; otherwise it starts check-in, with a sign that depends on
                // the date.
                orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {//签订

                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                          if(Integer.valueOf(orderInfo.getTradeIsdo())>=2)
                        {
                            updateOrderWriteOff(position);
                        }
                        else
                        {
                            // Compares the first ten characters of TradeAcreated with today's date
                            // formatted yyyy-MM-dd. They match only when the stored value begins
                            // with the same year-month-day text. A value shorter than ten
                            // characters makes substring throw StringIndexOutOfBoundsException.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String currentDate = df.format(new Date()); //获取系统当前时间
                            String subscribeDate=orderInfo.getTradeAcreated().substring(0,10);
                            if(subscribeDate.equals(currentDate)){
                                // Sign 1 marks a check-in on the booked day and sign 2 any other
                                // day. The value is passed on unchanged to the check-in screen.
                                updateOrderCheckin(position,1);
                            }else{
                                updateOrderCheckin(position,2);
                            }
                        }
                    }
                });
                // Navigation is hidden in this tab. Its listener still opens the map screen if the
                // view is made visible.
                orderInfoView.ll_location_navigation.setVisibility(View.GONE);
                orderInfoView.ll_location_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                        locationByAddress(mContext, orderInfo);
                    }
                });

                break;
            // Accept tab: the dial button is shown and the right button asks for confirmation
            // before accepting.
            case 2: //待接单
                orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
                orderInfoView.ll_Installtel.setOnClickListener(new View.OnClickListener() {//拨号电话

                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                        String orderPhoneNo = orderInfo.getTradeMobile();
                        if (orderInfo != null && orderPhoneNo != null) {
                            Intent intent;
                            intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + orderPhoneNo));
                            masterLightTel(intent);
                        }
                    }
                });


                orderInfoView.tv_order_right.setText("立即接单");
                orderInfoView.iv_order_right.setBackgroundResource(R.drawable.jiedan);
                // Dialog type 2 sends status 0 through updateOrderStatus once confirmed.
                orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(2, position);            //修改为接单成功
                    }
                });
                break;
            // Booking tab: dial plus a right button that confirms and then opens the booking
            // screen.
            case 3: //待预约

                orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
                orderInfoView.ll_Installtel.setOnClickListener(new View.OnClickListener() {//拨号电话

                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                        String orderPhoneNo = orderInfo.getTradeMobile();
                        if (orderInfo != null && orderPhoneNo != null) {
                            Intent intent;
                            intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + orderPhoneNo));
                            masterLightTel(intent);
                        }
                    }
                });
                orderInfoView.tv_order_right.setText("马上预约");
                orderInfoView.iv_order_right.setBackgroundResource(R.drawable.yuyue);
                // Dialog type 3 updates the pending-confirmation fragment before it starts
                // SubscribeActivity.
                orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(3, position);//马上预约
                    }
                });
                break;
            // Booking-failed tab. The reason text comes from TradeIsyuyue: codes "2", "4", "5" and
            // "6" each have a label, and any other value hides the reason view. This case reads
            // the orderInfo field set at the top of getView, not a re-read from the list.
            case 4: //预约失败
                orderInfoView.tv_subscribefail_reason.setVisibility(View.VISIBLE);
                if(orderInfo.getTradeIsyuyue().equals("2"))
                {
                    orderInfoView.tv_subscribefail_reason.setText("不确定安装时间");
                }
                else if(orderInfo.getTradeIsyuyue().equals("4"))
                {
                    orderInfoView.tv_subscribefail_reason.setText("不确定时间(未收到货)");
                }
                else if(orderInfo.getTradeIsyuyue().equals("5"))
                {
                    orderInfoView.tv_subscribefail_reason.setText("不确定时间(暂未装修)");
                }
                else if(orderInfo.getTradeIsyuyue().equals("6"))
                {
                    orderInfoView.tv_subscribefail_reason.setText("延后安装时间");
                }
                else
                {
                    orderInfoView.tv_subscribefail_reason.setVisibility(View.GONE);
                }
                orderInfoView.tv_order_right.setText("再次预约");
                orderInfoView.iv_order_right.setBackgroundResource(R.drawable.zaiciyuyue);
                // Booking again uses the same dialog type 3 as the first booking.
                orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(3, position);//马上预约
                    }
                });
                break;
            // Pending-confirmation tab: the right button edits the booking, and the memo, dial and
            // failure controls are all shown.
            case 5: //待确认
                orderInfoView.tv_order_right.setText("修改预约");
                orderInfoView.iv_order_right.setBackgroundResource(R.drawable.xiugaishijian);


                    // The update time is bound here and again shown in place of the creation time,
                    // as in tab 1.
                    orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());
                    orderInfoView.tv_tradeAcreated1.setText(orderInfo.getTradeAcreated1());

                orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
                orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
                orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);
                orderInfoView.iv_memo.setVisibility(View.VISIBLE);
                orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
                orderInfoView.ll_Installtel.setOnClickListener(new View.OnClickListener() {//拨号电话

                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                        String orderPhoneNo = orderInfo.getTradeMobile();
                        if (orderInfo != null && orderPhoneNo != null) {
                            Intent intent;
                            intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + orderPhoneNo));
                            masterLightTel(intent);
                        }
                    }
                });
                orderInfoView.ll_Installfail.setVisibility(View.VISIBLE);
                // An empty remark shows the add-memo icon, and any other text shows the other
                // icon. A null remark would throw on equals.
                if(orderInfo.getTradebeizhu().equals(""))
                {
                    orderInfoView.iv_memo.setBackgroundResource(R.drawable.xbeizhu);
                }
                else
                {
                    orderInfoView.iv_memo.setBackgroundResource(R.drawable.td);
                }
                // The icon and its row open the same memo editor. Result code 5 makes
                // updateOrderSubcribeMemo use request code 1.
                orderInfoView.iv_memo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateOrderSubcribeMemo(position,5);
                    }
                });
                orderInfoView.ll_memo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateOrderSubcribeMemo(position,5);//弹框提交订单备注
                    }
                });
                // Type 9 opens the booking screen in modify mode at once, without a confirmation
                // dialog.
                orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(9, position);//修改预约信息
                    }
                });
                // Same failure screen as tab 1, started with request code 1.
                orderInfoView.ll_Installfail.setOnClickListener(new View.OnClickListener() {
                    //安装失败
                    @Override
                    public void onClick(View v) {
                        orderInfo = listOrder.get(position);
                        Intent intent = new Intent(mContext, InstallFailTicklingActivity.class);
                        intent.putExtra("orderId", orderInfo.getTradeId());
                        intent.putExtra("currIndex", position);
                        intent.putExtra("requestCode", 5);
                        ((MainActivity)mContext).startActivityForResult(intent, 1);
                    }
                });
                break;
            // Write-off tab: the right button confirms a write-off, and memo and failure controls
            // are shown.
            case 6: //待核销//立即反馈
                orderInfoView.tv_order_right.setText("立即核销");
                orderInfoView.iv_order_right.setBackgroundResource(R.drawable.fankui);
                orderInfoView.iv_memo.setVisibility(View.VISIBLE);

                if(orderInfo.getTradebeizhu().equals(""))
                {
                    orderInfoView.iv_memo.setBackgroundResource(R.drawable.xbeizhu);
                }
                else
                {
                    orderInfoView.iv_memo.setBackgroundResource(R.drawable.td);
                }
                // Result code 6 makes updateOrderSubcribeMemo use request code 9, unlike the 1
                // used in tab 5.
                orderInfoView.iv_memo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateOrderSubcribeMemo(position,6);
                    }
                });
                orderInfoView.ll_memo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateOrderSubcribeMemo(position,6);//弹框提交订单备注
                    }
                });

                // Dialog type 4 starts WriteoffActivity with request code 9.
                orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(4, position);//立即核销
                    }
                });
                orderInfoView.ll_Installfail.setVisibility(View.VISIBLE);
                orderInfoView.ll_Installfail.setOnClickListener(new View.OnClickListener() {
                    //安装失败
                    @Override
                    public void onClick(View v) {
                        // Unlike tabs 1 and 5, this failure screen is started with request code 9,
                        // matching the other write-off-tab actions.
                        orderInfo = listOrder.get(position);
                        Intent intent = new Intent(mContext, InstallFailTicklingActivity.class);
                        intent.putExtra("orderId", orderInfo.getTradeId());
                        intent.putExtra("currIndex", position);
                        intent.putExtra("requestCode", 5);
                        ((MainActivity)mContext).startActivityForResult(intent, 9);
                    }
                });
                break;
            // Balance rows have no action buttons, so only the common binding below applies.
            case 7: //已收款
                break;
        }

            // Common binding for both layouts, using views that both layouts contain. The price
            // gets the unit suffix "元" appended.
            orderInfoView.tv_tradeAprices.setText(orderInfo.getTradeAprices() + "元");
            orderInfoView.tv_tradeContent.setText(orderInfo.getTradeContent());
            orderInfoView.tv_tradeLinkman.setText(orderInfo.getTradeLinkman());
            orderInfoView.tv_tradeAddress.setText(orderInfo.getTradeAddress());
            // The order's type is written as text into a hidden view, where a more-info handler
            // reads it back.
            orderInfoView.tv_orderType.setText(String.valueOf(orderInfo.getOrderType()));
            // Status "" hides the label, and "0", "1" and "2" each show a fixed text. Any other
            // value changes neither visibility nor text, so a recycled row keeps the previous
            // order's label.
            if (orderInfo.getTradeStatus().equals("")) {
                orderInfoView.tv_tradestatus.setVisibility(View.GONE);
            } else if (orderInfo.getTradeStatus().equals("0")) {
                orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
                orderInfoView.tv_tradestatus.setText("退货");
            }else if (orderInfo.getTradeStatus().equals("1")) {
                orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
                orderInfoView.tv_tradestatus.setText("已签收");
            }else if (orderInfo.getTradeStatus().equals("2")) {
                orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
                orderInfoView.tv_tradestatus.setText("拒签");
            }
            // A non-empty Zhuandan value is shown as is, and an empty one hides the view.
            if(orderInfo.getZhuandan().equals(""))
            {
                orderInfoView.tv_changetrade.setVisibility(View.GONE);
            }
            else
            {
                orderInfoView.tv_changetrade.setVisibility(View.VISIBLE);
                orderInfoView.tv_changetrade.setText(orderInfo.getZhuandan());
            }


            // The balance layout has only these three extra views, and only they are bound for tab
            // 7.
            if (orderType == 7) {
                orderInfoView.tv_tradeKcreated.setText(orderInfo.getTradeKcreated());
                orderInfoView.tv_tradeKcreated1.setText(orderInfo.getTradeKcreated1());
                orderInfoView.tv_tradeMobile.setText(orderInfo.getTradeMobile());
            } else {
                orderInfoView.tv_typeProductname.setText(orderInfo.getTypeProductname());
                orderInfoView.tv_tradeMobile.setText(orderInfo.getTradeMobile());
                orderInfoView.tv_tradeMasscontent.setText(orderInfo.getTradeMasscontent());
                orderInfoView.tv_tradedatetime.setText(orderInfo.getTradeCreated());
                orderInfoView.tv_tradedatetime1.setText(orderInfo.getTradeCreated1());
                // The order id and trade id are written into views so that the more-info handlers
                // can read them back by view lookup.
                orderInfoView.tv_tradeid.setText(orderInfo.getTradeId());
                orderInfoView.tv_tradetid.setText(orderInfo.getTradeTid());
                // These tags carry the current position to the listeners attached once at
                // inflation, and they are refreshed at every bind.
                orderInfoView.btn_moreinfo.setTag(position);
                orderInfoView.rl_moreinfo.setTag(position);
                orderInfoView.ll_moreinfo.setTag(position);
                // The tag is shown only when the trade source is 1, on every bind of a recycled row.
                if(orderInfo.getTradeSource()!=null && orderInfo.getTradeSource()==1){
                    orderInfoView.tv_jdsgin.setVisibility(View.VISIBLE);
                }else{
                    orderInfoView.tv_jdsgin.setVisibility(View.GONE);
                }
            }
            // Re-sets the holder for both layouts. For balance rows this is where the tag is first
            // attached.
            convertView.setTag(orderInfoView);
        return convertView;
    }

    private void sendMsg(int position) {
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);

        it.putExtra("sms_body", listOrder.get(position).getTradeMasscontent());
        mContext.startActivity(it);
    }

    /**
     * Opens the booking-time editor with the order and its index. The result comes back to
     * MainActivity under request code 3.
     */
    public void updateOrderSubcribeTime(int position) {
        OrderInfo orderInfo = listOrder.get(position);
        Intent intent = new Intent(mContext, UpdateOrderSubscribeTimeActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("currIndex", position);
        ((MainActivity)mContext).startActivityForResult(intent, 3);
    }

    // 上门签到
    public void updateOrderCheckin(int position,Integer sign) {
        // Check-in screen: it gets the trade id, the full order, the index and the sign (1 for the
        // booked day, 2 otherwise, as chosen in getView). The result returns under request code 3.
        OrderInfo orderInfo = listOrder.get(position);
        Intent intent = new Intent(mContext, CustomDialogCheckIn.class);
        intent.putExtra("TradeId", orderInfo.getTradeId());
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("currIndex", position);
        intent.putExtra("sign", sign);
        ((MainActivity)mContext).startActivityForResult(intent, 3);
    }

    // 直接核销
    public void updateOrderWriteOff(int position) {
        // Starts WriteoffActivity directly, with no confirmation, under request code 3. Dialog
        // type 4 opens the same screen under request code 9.
        OrderInfo orderInfo = listOrder.get(position);
        Intent intent = new Intent(mContext, WriteoffActivity.class);
        intent.putExtra("TradeId", orderInfo.getTradeId());
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("currIndex", position);
        ((MainActivity)mContext).startActivityForResult(intent, 3);
    }

    /**
     * resultCode is passed as an extra and also picks the request code: 5 maps to 1 and every
     * other value maps to 9. Tab 5 passes 5 and gets 1; tab 6 passes 6 and gets 9.
     */
    public void updateOrderSubcribeMemo(int position,int resultCode) {
        OrderInfo orderInfo = listOrder.get(position);
        Intent intent = new Intent(mContext, UpdateOrderSubscribeMemoActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("currIndex", position);
        intent.putExtra("requestCode", 5);
        intent.putExtra("resultCode", resultCode);
        if(resultCode== 5){
            ((MainActivity)mContext).startActivityForResult(intent, 1);
        }else{
            ((MainActivity)mContext).startActivityForResult(intent, 9);
        }
    }

    /**
     * Opens the worker-change screen with the order, its index and the given code. The result
     * comes back under request code 1.
     */
    public void ChangeOrderSubcribeWorker(int position,int resultCode) {
        OrderInfo orderInfo = listOrder.get(position);
        Intent intent = new Intent(mContext, UpdateOrderSubscribeWorkerActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("currIndex", position);
        intent.putExtra("resultCode", resultCode);
        ((MainActivity)mContext).startActivityForResult(intent, 1);

    }

    // 显示提示信息对话框
    public void showDialog(int type, final int position) {
        // The order is looked up once when the dialog is built and captured as final, so a
        // confirmation acts on that order even if rows are rebound before the tap. Each confirm
        // button uses setNegativeButton and each cancel button uses setPositiveButton, so the
        // platform places them in swapped positions. Types not listed do nothing.
        final OrderInfo orderInfo = listOrder.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setIcon(R.drawable.icon_alert);

        switch (type) {

            // Type 20 asks whether the worker has arrived and then sends status 1.
            case 20: // 立即到安装地点
                builder.setTitle("请确认是否已经到达安装地点？");


                builder.setNegativeButton("签到", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // updateOrderStatus1 uses the shared orderInfo field, not the order
                        // captured above, so it acts on whichever order the field holds when
                        // confirm is tapped.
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
            case 2:        //修改为接单成功
                builder.setTitle("确定立即接单吗？");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The fragment under key 3 is cast to PendingConfirmOrderFragment, so any
                        // other type there throws ClassCastException. With a null pager or no
                        // fragment the confirmation silently does nothing.
                        PendingConfirmOrderFragment pendingConfirmOrderFragment = (PendingConfirmOrderFragment) mapFragment.get(3);
                        if(viewPager != null && pendingConfirmOrderFragment != null) {
                            // Status 0 is sent. On success the order leaves this list and the
                            // pager moves to page 0.
                            updateOrderStatus(0,pendingConfirmOrderFragment, position);

                        }
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
            case 3:        //马上预约
                // Type 3 confirms and then opens the booking screen. It is used both for the first
                // booking and for booking again.
                builder.setTitle("确定立即预约吗？");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, SubscribeActivity.class);
                        intent.putExtra("currIndex", position);
                        intent.putExtra("orderInfo", orderInfo);
                        /**
                         若确定马上预约，则刷新界面。
                         *
                         * get方法为获取fragement的实例
                         *
                         */
                        PendingConfirmOrderFragment pendingConfirmOrderFragment = (PendingConfirmOrderFragment) mapFragment.get(3);

                        // The fragment's reload flags and new order are set before the booking
                        // screen starts, so they are already set whether or not the booking later
                        // succeeds.
                        pendingConfirmOrderFragment.setLoading(false);
                        pendingConfirmOrderFragment.setReload(true);
                        pendingConfirmOrderFragment.setOrderInfoNew(orderInfo);
                        ((MainActivity) mContext).startActivityForResult(intent, 1);

                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
            case 4:        //立即核销
                // Type 4 confirms, then opens WriteoffActivity with the order id and the
                // requestCode extra 5, under request code 9.
                builder.setTitle("确定立即核销吗？");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, WriteoffActivity.class);
                        intent.putExtra("currIndex", position);
                        intent.putExtra("orderInfo", orderInfo);
                        intent.putExtra("orderId", orderInfo.getTradeId());
                        intent.putExtra("requestCode", 5);
                        ((MainActivity) mContext).startActivityForResult(intent, 9);
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
            case 1:        // 立即去安装
                // Type 1 confirms, then opens InstallingActivity under request code 5.
                builder.setTitle("确定立即去安装吗？");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, InstallingActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        intent.putExtra("currIndex", position);
                        intent.putExtra("requestCode", 5);
                        ((MainActivity) mContext).startActivityForResult(intent, 5);

                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;

            case 6:     //立即反馈
                // Type 6 opens the same InstallingActivity as type 1, but with the requestCode
                // extra and the request code both set to 9.
                builder.setTitle("确定立即反馈吗？");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, InstallingActivity.class);
                        intent.putExtra("currIndex", position);
                        intent.putExtra("orderInfo", orderInfo);
                        intent.putExtra("requestCode", 9);
                        ((MainActivity) mContext).startActivityForResult(intent, 9);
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

                // 修改 传入 参数 requestCode
                Intent intent = new Intent(mContext, SubscribeActivity.class);
                // Type 9 skips the builder entirely and starts SubscribeActivity in modify mode.
                // The flag is the string "true", not a boolean, so the receiver must read it as a
                // string.
                intent.putExtra("TradeId", orderInfo.getTradeId());
                intent.putExtra("orderInfo", orderInfo);
                intent.putExtra("currIndex", position);
                intent.putExtra("modify", "true");
                intent.putExtra("requestCode", 5);
                ((MainActivity) mContext).startActivityForResult(intent, 1);
                break;
            case 21:   //预约时间不是今日，不可签到
                // Type 21 is informational only: it blocks nothing and its single button just
                // closes the dialog.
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
     * Posts a status change for the row. On success the row is dropped here, the fragment is told
     * to reload, and the pager moves to page 0 (待预约). The order itself is removed, wherever the
     * list holds it when the reply arrives.
     */
    public void updateOrderStatus(int updateType, final BaseFragment fragment, final int position) {

        // The order object is captured before the request, so the success path can remove it by
        // identity even if the list has shifted, and the fragment receives this exact order.
        final OrderInfo orderInfo = listOrder.get(position);
        OrderAPI orderAPI = new OrderAPI();
        orderAPI.updateOrderStauts(mContext, orderInfo.getTradeId(), updateType, null,
                new MasterLightAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // Only a result of 1 counts as success. Any other value, including a
                        // missing key that getIntValue reads as 0, shows the failure toast.
                        int result = response.getIntValue("result");
                        if (result == 1) {
                            // 刷新界面
                            MyLog.v(TAG, "currOrderType:" + orderType);
                            // Removal by object rather than by index, followed by
                            // notifyDataSetChanged so the ListView stops showing the row.
                            listOrder.remove(orderInfo);
                            OrderNormalAdapter.this.notifyDataSetChanged();

                            ((PendingConfirmOrderFragment)fragment).setLoading(false);
                            ((PendingConfirmOrderFragment)fragment).setReload(true);
                            ((PendingConfirmOrderFragment)fragment).setOrderInfoNew(orderInfo);

                            // 跳转到已接单界面
                            viewPager.setCurrentItem(0);

                        } else {
                            Toast.makeText(mContext, "接单失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONArray errorResponse) {
                        // No message is shown on a transport failure. The progress dialog is still
                        // closed in onFinish.
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Relies on onStart having set the dialog field. onFinish runs after both
                        // success and failure, so the spinner is closed either way.
                        OrderNormalAdapter.this.dialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created when the request starts and stored in the shared
                        // field so onFinish can dismiss it.
                        OrderNormalAdapter.this.dialog = ProgressDialog.show(mContext, null, "处理中...");
                        OrderNormalAdapter.this.dialog.show();
                    }
                });
    }


    /**
     * Sends status 1 for the trade in the orderInfo field. A toast reports success only for a
     * result of 1.
     */
    private void updateOrderStatus1() {

        // Reads the trade id from the shared orderInfo field at call time, and shows no progress
        // dialog. Both a non-1 result and a transport failure show the same failure toast.
        OrderAPI orderAPI = new OrderAPI();
        orderAPI.updateOrderStauts(mContext, orderInfo.getTradeId(), 1, null,
                new MasterLightAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        int result = response.getIntValue("result");
                        if (result == 1) {
                            Toast.makeText(mContext, "签到成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "签到失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONArray errorResponse) {
                        Toast.makeText(mContext, "签到失败", Toast.LENGTH_LONG).show();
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

    // 刷新在/下个界面，将界面的状态修改
    private void refreshOrderTrade(int updateType, final BaseFragment fragment, int position) {
        final OrderInfo orderInfo = listOrder.get(position);
        // 刷新界面
        MyLog.v(TAG, "currOrderType:" + orderType);
        listOrder.remove(position);
        OrderNormalAdapter.this.notifyDataSetChanged();

        ((PendingConfirmOrderFragment)fragment).setLoading(false);
        ((PendingConfirmOrderFragment)fragment).setReload(true);
        ((PendingConfirmOrderFragment)fragment).setOrderInfoNew(orderInfo);

        // 跳转到已接单界面
        viewPager.setCurrentItem(0);

    }

    /**
     * 弹出 Dialog
     *
     * @param msg
     */
    private void showMsg(String msg) {

        new AlertDialog.Builder(mContext).setMessage(msg).show();
    }

    /**
     * Asks for confirmation and then either requests a callback through the server or dials
     * directly. The orderInfo field must already point at the tapped row; that order is kept for
     * the confirmation, as rows bound meanwhile change the field.
     */
    private void masterLightTel(final Intent intent) {
        // The field is copied into a final local before the dialog opens, because a scroll that
        // binds other rows would change the field before the user confirms.
        final OrderInfo orderInfo = this.orderInfo;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.icon_alert);
        builder.setTitle("确定立即联系客户吗？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trade source 1 goes through the server request in callPhone. Any other source,
                // including null, dials on the device after a short delay.
                if (orderInfo.getTradeSource() != null && orderInfo.getTradeSource() == 1) {

                    // 京东订单通过接口发起拨打
                    callPhone(orderInfo);
                } else {
                    // The progress dialog can be cancelled, and cancelling it removes the pending
                    // call, which otherwise is placed after 3000 ms.
                    final ProgressDialog progDialog = ProgressDialog.show(mContext, null, "正在联系客户...", true, true);
                    // The no-argument Handler is bound to the calling thread's looper. Here that
                    // is the UI thread, so handleMessage can dismiss the dialog and start the
                    // activity.
                    final Handler myHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            progDialog.dismiss();
                            // The intent is ACTION_CALL with a tel: URI, which requires the
                            // CALL_PHONE permission. Without it, startActivity throws
                            // SecurityException.
                            mContext.startActivity(intent);
                        }
                    };
                    // Schedules the call 3000 ms after confirmation, and the progress dialog stays
                    // up for that time.
                    myHandler.sendMessageDelayed(Message.obtain(), 3000);
                    progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface progress) {
                            myHandler.removeCallbacksAndMessages(null);
                        }
                    });
                    // Closes the confirmation dialog while the progress dialog stays up until the
                    // delayed message runs or the user cancels.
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

    public void locationByAddress(Context context, OrderInfo orderInfo) {
        // Opens the map screen for the given order. A negative request code makes
        // startActivityForResult behave like startActivity, so no result is delivered.
        Intent intent = new Intent(context, SeeMapActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        ((MainActivity)context).startActivityForResult(intent, -1);
    }

    /**
     * Asks the server to place the call for the given order.
     */
    private void callPhone(OrderInfo orderInfo) {
        // Sends only the trade id. The call itself is placed by the server, and the app just
        // reports whether the request was accepted.
        OrderAPI orderAPI = new OrderAPI();
        orderAPI.callPhone(mContext, orderInfo.getTradeId(), new MasterLightAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // A result of 1 shows the accepted toast, and any other result shows the same
                // failure toast as a transport error.
                int result = response.getIntValue("result");
                if (result == 1) {
                    // 拨号请求成功
                    Toast.makeText(mContext, "拨打请求提交京东成功，请注意接听!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "拨打请求提交京东失败，请联系客服处理!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONArray errorResponse) {
                Toast.makeText(mContext, "拨打请求提交京东失败，请联系客服处理!", Toast.LENGTH_LONG).show();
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
