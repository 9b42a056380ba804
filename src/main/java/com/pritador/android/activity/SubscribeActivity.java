/*
 * Runs the screen where a technician calls an order's customer, records how the booking call went
 * and submits that result. onCreate reads the order from the launching intent, fills the views and
 * registers a call-state listener. onClick then drives the screen: calling through masterLightTel,
 * picking a time in initTimePicker's popup, editing the address or memo, and submitting. On submit
 * the result type, delay days and the matching call-log entry are gathered into fields.
 * subscribeOrder then posts them and, when the server returns 1, hands currIndex and the chosen
 * time back to the caller and finishes. The radio listener shows the day-count input that belongs
 * to the chosen failure reason.
 */
package com.pritador.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.R;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.api.OtherAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.mpnet;
import com.sxkeji.timeswitch.widget.DatePicker;
import com.sxkeji.timeswitch.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * tv_title, ib_back, setTitleView, getMyApplication and myApplication are not declared here and
 * come from BaseActivity. This class also registers itself as the click listener for its buttons.
 */
public class SubscribeActivity extends BaseActivity {

    private TextView tv_tradeContent;
    private TextView tv_tradeLinkman;
    private TextView tv_tradeMobile;
    private TextView tv_tradeAddress;
    private TextView tv_tradeMasscontent;
    private TextView tv_tradedatetime;

    private RadioGroup rg_subscribe;
    private RadioButton rb_subscribe_succ;
    private RadioButton rb_subscibe_noarrive;
    private RadioButton rb_subscibe_norenovation;
    private RadioButton rb_subscibe_nodelayed;
    private RadioButton rb_subscribe_noconn;

    private RadioButton rb_subscibe_selfdiy;
    private RadioButton rb_subscibe_nocancel;
    private RadioButton rb_subscibe_telerror;
    /**
     * Two rows that hold the day-count inputs. The radio listener keeps at most one of them
     * visible, depending on which failure reason is checked.
     */
    private LinearLayout ll_noreadysubscribe_time;
    private EditText et_noreadysubscribe_time;
    private LinearLayout ll_delaysubscribe_time;
    private EditText et_delaysubscribe_time;

    private EditText et_subscribe_time;
    private Button btn_update_time;

    /**
     * The order passed in the launching intent under "orderInfo". onCreate assumes it is present
     * and reads it straight away. Every request sends its trade id, and ChangeAddress writes a new
     * address back into it.
     */
    private OrderInfo orderInfo;
    private Button btn_subscribe_start;
    private Button btn_subscribe_finish;
    private Button btn_location;
    private Button btn_change_address;
    private int requestCode;
    /**
     * List position given by the caller. It is copied into the result intent so the caller can
     * find the row it opened, and is -1 when the extra is absent.
     */
    private int currIndex;

    private MyRadioGroupOnCheckedChangedListener radioGroupListener = new MyRadioGroupOnCheckedChangedListener();

    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    /**
     * Progress dialog created in onStart of the submit request. Both onSuccess and onFinish
     * dismiss it.
     */
    public ProgressDialog dialog;
    /**
     * Submission values. They are reset at the start of every press of the finish button and then
     * filled from the chosen outcome. The confirm dialogs read them later, when their button is
     * pressed, so they must not change in between.
     */
    private String subscribeTime;
    private String delayday;
    private String noSpeak;
    private String isOrderType;
    /**
     * Call time and duration sent with every submission. Each submit refreshes them from the call
     * log. When no call to the customer is found for today, the time stays at now and the duration
     * at "-1".
     */
    private String CallTime = "";
    private String CallLong = "";
    LinearLayout l_order_fail;
    Button bsubscribefail;
    Button bsubscribesucces;
    Button btnxgbz;
    LinearLayout l_order_succes;
    private ScrollView sv_subscribe;

    private LayoutInflater inflater;

    TextView tv_address;
    EditText etmemo;
    /**
     * Chooses the submit path and is flipped by the two outcome buttons. Because it starts true, a
     * submit without touching those buttons takes the success path and needs a chosen time.
     */
    Boolean subscribeSucceeded = true;
    private Calendar calendar;
    private String currentDateTime;
    private String selectDateTime;
    private String currentDate;
    private String selectDate;
    private String selectTime;
    private PopupWindow pw;
    private DatePicker dp_test;
    private TimePicker tp_test;
    private TextView tv_ok;
    private TextView tv_cancel;
    /**
     * The select* values hold what the popup pickers last reported, and the current* values hold
     * the clock when the popup opened. The OK handler compares the two so that earlier hours and
     * minutes on the same day are refused.
     */
    private int selectDay;
    private int selectMinute;
    private int selectHour;
    private int currentHour;
    private int currentDay;
    private int currentMinute;
    LinearLayout Rl_all;
    /**
     * True only when the launching intent has the string extra "modify" equal to "true". It
     * switches the screen to rescheduling an existing appointment.
     */
    Boolean modifySubscribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order of steps: inflate the layout, read the intent extras, bind views and listeners,
        // fill the order fields, then apply the modify-mode changes. The fills need orderInfo, so
        // a missing extra fails here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        sv_subscribe = (ScrollView) findViewById(R.id.sv_subscribe);
        inflater = LayoutInflater.from(SubscribeActivity.this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleView(getApplication().getString(R.string.subscribeing));

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        Intent intent = getIntent();
        orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
        currIndex = intent.getIntExtra("currIndex", -1);
        requestCode = intent.getIntExtra("requestCode", 404);

        // getStringExtra returns null when the extra is absent. Calling toString on it then
        // throws, and the catch turns that into false, so a missing or non-"true" value both mean
        // normal mode.
        try {
            modifySubscribe = intent.getStringExtra("modify").toString().equals("true");
        } catch (Exception e) {
            modifySubscribe = false;
        }
        tv_tradeContent = (TextView) findViewById(R.id.tv_tradeContent);
        tv_tradeLinkman = (TextView) findViewById(R.id.tv_tradeLinkman);
        tv_tradeMobile = (TextView) findViewById(R.id.tv_tradeMobile);
        tv_tradeAddress = (TextView) findViewById(R.id.tv_tradeAddress);
        tv_tradeMasscontent = (TextView) findViewById(R.id.tv_tradeMasscontent);
        tv_tradedatetime = (TextView) findViewById(R.id.tv_tradedatetime);


        rg_subscribe = (RadioGroup) findViewById(R.id.rg_subscribe);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);

        etmemo = (EditText) findViewById(R.id.etmemo);
        l_order_fail = (LinearLayout) findViewById(R.id.l_order_fail);
        l_order_succes = (LinearLayout) findViewById(R.id.l_order_succes);
        bsubscribefail = (Button) findViewById(R.id.bsubscribefail);
        bsubscribefail.setOnClickListener(this);
        bsubscribesucces = (Button) findViewById(R.id.bsubscribesucces);
        bsubscribesucces.setOnClickListener(this);
        btnxgbz = (Button) findViewById(R.id.btnxgbz);
        btnxgbz.setOnClickListener(this);
        rb_subscribe_succ = (RadioButton) findViewById(R.id.rb_subscibe_succ);
        rb_subscibe_noarrive = (RadioButton) findViewById(R.id.rb_subscibe_noarrive);
        rb_subscibe_norenovation = (RadioButton) findViewById(R.id.rb_subscibe_norenovation);
        rb_subscibe_nodelayed = (RadioButton) findViewById(R.id.rb_subscibe_nodelayed);
        rb_subscribe_noconn = (RadioButton) findViewById(R.id.rb_subscibe_noconn);
        rb_subscibe_selfdiy = (RadioButton) findViewById(R.id.rb_subscibe_selfdiy);
        rb_subscibe_nocancel = (RadioButton) findViewById(R.id.rb_subscibe_nocancel);
        rb_subscibe_telerror = (RadioButton) findViewById(R.id.rb_subscibe_telerror);
        rg_subscribe.setEnabled(true);
        et_subscribe_time = (EditText) findViewById(R.id.et_subscribe_time);
        et_noreadysubscribe_time = (EditText) findViewById(R.id.et_noreadysubscribe_time);
        et_delaysubscribe_time = (EditText) findViewById(R.id.et_delaysubscribe_time);
        btn_update_time = (Button) findViewById(R.id.btn_update_time);
        //监听单选按钮
        rg_subscribe.setOnCheckedChangeListener(radioGroupListener);
        ll_noreadysubscribe_time = (LinearLayout) findViewById(R.id.ll_noreadysubscribe_time);
        ll_delaysubscribe_time = (LinearLayout) findViewById(R.id.ll_delaysubscribe_time);


        // The views are filled from the order once. Submit later compares the address text and the
        // memo text with these originals to decide whether each edit must be sent.
        tv_tradeContent.setText(orderInfo.getTradeContent());
        tv_tradeLinkman.setText(orderInfo.getTradeLinkman());
        tv_tradeMobile.setText(orderInfo.getTradeMobile());
        tv_tradeAddress.setText(orderInfo.getTradeAddress());
        tv_tradeMasscontent.setText(orderInfo.getTradeMasscontent());
        tv_tradedatetime.setText(orderInfo.getTradeCreated());
        etmemo.setText(orderInfo.getTradebeizhu());
        btn_subscribe_start = (Button) findViewById(R.id.btn_subscribe_start);
        btn_subscribe_finish = (Button) findViewById(R.id.btn_subscribe_finish);
        btn_subscribe_start.setOnClickListener(this);
        btn_subscribe_finish.setOnClickListener(this);
        btn_update_time.setOnClickListener(this);

        btn_location = (Button) findViewById(R.id.btn_location);
        btn_location.setOnClickListener(this);

        btn_change_address = (Button) findViewById(R.id.btn_change_address);
        btn_change_address.setOnClickListener(this);
        // The call-state listener is registered once per creation of the screen and removed in onDestroy.
        manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        manager.listen(phoneStateListener = new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

        //改约操作
        if (modifySubscribe) {
            // Modify mode hides both outcome buttons. subscribeSucceeded therefore keeps its
            // default of true, and submitting always takes the success path with the prefilled
            // appointment time.
            bsubscribesucces.setVisibility(View.INVISIBLE);
            bsubscribefail.setVisibility(View.INVISIBLE);
            setTitleView("修改预约");
            et_subscribe_time.setText(orderInfo.getTradeAcreated());
        }
    }


    /**
     * 响应事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The base class gets the click first. The switch then handles only this screen's view
        // ids, and unknown ids fall through to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_update_time://时间
                initTimePicker();
                break;
            case R.id.btn_subscribe_start://联系客户
                // Calling needs every permission checked in checkPermissions. Otherwise the
                // settings dialog is shown and no call is placed.
                if (!checkPermissions()) {
                    showMissingPermissionDialog();
                } else {
                    String tradeMobile = orderInfo.getTradeMobile();
                    if (orderInfo != null && tradeMobile != null) {
                        // ACTION_CALL dials the number directly without opening the dialer, which
                        // is why CALL_PHONE is among the permissions checked. masterLightTel
                        // decides whether and when this intent is actually started.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tradeMobile));
                        masterLightTel(intent);
                    }
                }
                break;
            case R.id.bsubscribesucces:
                // The two outcome buttons act as a pair. Each swaps the highlight colours, shows
                // its own panel, hides the other, and sets subscribeSucceeded, which the finish
                // button reads.
                bsubscribesucces.setBackgroundColor(Color.parseColor("#f5532d"));
                bsubscribesucces.setTextColor(Color.parseColor("#ffffff"));

                bsubscribefail.setBackgroundColor(Color.parseColor("#ffffff"));
                bsubscribefail.setTextColor(Color.parseColor("#000000"));
                l_order_succes.setVisibility(View.VISIBLE);
                l_order_fail.setVisibility(View.GONE);
                subscribeSucceeded = true;
                break;
            case R.id.bsubscribefail:
                bsubscribesucces.setBackgroundColor(Color.parseColor("#ffffff"));
                bsubscribesucces.setTextColor(Color.parseColor("#000000"));

                bsubscribefail.setBackgroundColor(Color.parseColor("#f5532d"));
                bsubscribefail.setTextColor(Color.parseColor("#ffffff"));
                l_order_succes.setVisibility(View.GONE);
                l_order_fail.setVisibility(View.VISIBLE);
                subscribeSucceeded = false;
                break;
            case R.id.btn_change_address:
                ChangeAddress();
                break;
            case R.id.btn_location://地址导航
                locationByAddress();
                break;
            case R.id.btnxgbz:
                // The memo box becomes focusable only on demand. Focus is requested before showIMM
                // so that the delayed keyboard toggle applies to this field.
                etmemo.setFocusable(true);
                etmemo.setFocusableInTouchMode(true);
                etmemo.requestFocus();
                etmemo.requestFocusFromTouch();
                showIMM(etmemo);
                break;
            case R.id.tv_address:
                // The address text is made editable the same way as the memo. Submit sends a
                // change of address only if the text here differs from the order's original
                // address.
                tv_tradeAddress.setFocusable(true);
                tv_tradeAddress.setFocusableInTouchMode(true);
                tv_tradeAddress.requestFocus();
                tv_tradeAddress.requestFocusFromTouch();
                showIMM(tv_tradeAddress);

                break;
            case R.id.btn_subscribe_finish://提交预约结果
                // Reset on every press, so a value left over from an earlier, rejected attempt is
                // not sent. The break statements below leave the case with nothing submitted.
                subscribeTime = "";
                delayday = "";
                noSpeak = "";
                isOrderType = "";
                if (subscribeSucceeded == true) {//成功预约
                    String currTimeStr = et_subscribe_time.getText().toString();
                    // In the success path the appointment time comes from this field's text. The
                    // picker's OK handler or modify mode fills it as "yyyy-MM-dd HH:mm". An empty
                    // field stops submission with a toast.
                    if (TextUtils.isEmpty(currTimeStr)) {
                        Toast.makeText(this, "请选择预约时间", Toast.LENGTH_LONG).show();
                        break;
                    }
                    subscribeTime = currTimeStr;
                    isOrderType = "1";
                } else {//失败预约
                    // The failure path needs one reason radio to be checked. With none checked it
                    // shows a toast and stops before any other work.
                    if (rb_subscibe_noarrive.isChecked() || rb_subscibe_norenovation.isChecked()
                            || rb_subscibe_nodelayed.isChecked() || rb_subscribe_noconn.isChecked()
                            || rb_subscibe_selfdiy.isChecked() || rb_subscibe_nocancel.isChecked()
                            || rb_subscibe_telerror.isChecked()
                            ) {

                    } else {
                        Toast.makeText(this, "请选择预约结果类型", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Two reasons need a number of days before the next booking attempt. For
                    // example, with a limit of 30, an input of 45 is refused and 30 is accepted,
                    // because only values strictly greater than the limit fail.
                    if (rb_subscibe_norenovation.isChecked()) {
                        if (et_noreadysubscribe_time.getText().toString().equals("")) {
                            Toast.makeText(this, "请输入多少天后再次预约", Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            // The limit is parsed from mpnet.max_next_day each time, so its
                            // current value applies. The same check is repeated for the second
                            // day-count field below.
                            Integer inputDays = Integer.valueOf(et_noreadysubscribe_time.getText().toString());
                            Integer maxDays = Integer.valueOf(mpnet.max_next_day);
                            if (inputDays > maxDays) {
                                Toast.makeText(this, "您输入的天数大于系统最大限制" + mpnet.max_next_day + "天,请重新输入", Toast.LENGTH_LONG).show();
                                break;
                            } else {
                                delayday = et_noreadysubscribe_time.getText().toString();
                            }
                        }
                    }
                    if (rb_subscibe_nodelayed.isChecked()) {
                        if (et_delaysubscribe_time.getText().toString().equals("")) {
                            Toast.makeText(this, "请输入多少天后再次预约", Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            Integer inputDays = Integer.valueOf(et_delaysubscribe_time.getText().toString());
                            Integer maxDays = Integer.valueOf(mpnet.max_next_day);
                            if (inputDays > maxDays) {
                                Toast.makeText(this, "您输入的天数大于系统最大限制" + mpnet.max_next_day + "天,请重新输入", Toast.LENGTH_LONG).show();
                                break;
                            } else {
                                delayday = et_delaysubscribe_time.getText().toString();
                            }
                        }
                    }
                }

                //无人应答
                if (!subscribeSucceeded && rb_subscribe_noconn.isChecked()) {
                    isOrderType = "9999";
                    noSpeak = "1";
                } else {
                    noSpeak = "";
                }
                // In failure mode each failure reason maps to its own type code and clears the
                // appointment time, so no time is sent with a failure. A reason left ticked before
                // switching to success is not read. The no-answer radio is not in this chain, so
                // its "9999" stays.
                if (subscribeSucceeded) {//成功预约

                } else if (rb_subscibe_noarrive.isChecked()) {//未上门
                    isOrderType = "4";
                    subscribeTime = "";
                } else if (rb_subscibe_norenovation.isChecked()) {//未装修
                    isOrderType = "5";
                    subscribeTime = "";
                } else if (rb_subscibe_nodelayed.isChecked()) {//未延保
                    isOrderType = "6";
                    subscribeTime = "";
                } else if (rb_subscibe_nocancel.isChecked()) {//取消安装
                    isOrderType = "8";
                    subscribeTime = "";
                } else if (rb_subscibe_selfdiy.isChecked()) {//客户自行安装

                    isOrderType = "7";
                    subscribeTime = "";
                } else if (rb_subscibe_telerror.isChecked()) {//电话错误

                    isOrderType = "9";
                    subscribeTime = "";
                }

                // The builder is created for every submission but is only shown on the
                // cancel-order path for types 7 and 8.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon_alert);


                // Defaults used when the call log has no usable entry or cannot be read. "-1" is
                // the same duration sent for a call that did not connect.
                CallTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                CallLong = "-1";

                Cursor cursor = null;
                try {
                    ContentResolver resolver = getContentResolver();
                    // Reads the whole call log in the provider's default order, newest first. The
                    // first matching row in the loop is therefore the most recent call.
                    cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                            new String[]{CallLog.Calls.CACHED_NAME// 通话记录的联系人
                                    , CallLog.Calls.NUMBER// 通话记录的电话号码
                                    , CallLog.Calls.DATE// 通话记录的日期
                                    , CallLog.Calls.DURATION// 通话时长
                                    , CallLog.Calls.TYPE}
                            , null, null, CallLog.Calls.DEFAULT_SORT_ORDER

                    );
                    while (cursor.moveToNext()) {

                        // 通话记录的日期
                        long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                        // Only calls whose formatted date matches today's date string are looked
                        // at, so a call made yesterday is never attached to this submission.
                        if ((new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateLong))).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                            // 通话记录的电话号码
                            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                            // The number is matched to the order's mobile by exact string
                            // equality.
                            if (number.equals(orderInfo.getTradeMobile())) {
                                // 日期
                                CallTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dateLong));
                                CallLong = String.valueOf(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION)));

                                // A duration of 0 counts as a call that did not connect. The
                                // duration goes back to "-1" and a toast tells the user, while the
                                // call time found here is kept.
                                if (cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION)) == 0) {
                                    CallLong = "-1";
                                    Toast.makeText(this, "电话未接通", 1000).show();
                                }
                                // Stop at the first, newest match for today.
                                break;
                            }
                        }

                    }
                } catch (SecurityException e) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }


                // Types 7 and 8 cancel the order, so they need confirmation. "确定" is on the
                // negative button and "取消" on the positive one, so only the labels tell them
                // apart. This path does not send address or memo edits.
                if (isOrderType.equals("7") || isOrderType.equals("8")) {

                    if (rb_subscibe_selfdiy.isChecked()) {
                        builder.setMessage("您选择的是 客户自行安装，系统将取消此订单，确认提交吗？");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String orderId = orderInfo.getTradeId();
                                String userId = getMyApplication().getUserInfo().getMemberid();
                                Toast.makeText(SubscribeActivity.this, subscribeTime, Toast.LENGTH_LONG).show();
                                subscribeOrder(orderId, userId, subscribeTime, noSpeak, isOrderType, delayday);
                            }
                        });
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }
                    if (rb_subscibe_nocancel.isChecked()) {
                        builder.setMessage("您选择的是 客户要求取消安装服务，系统将取消此订单，确认提交吗？");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String orderId = orderInfo.getTradeId();
                                String userId = getMyApplication().getUserInfo().getMemberid();
                                Toast.makeText(SubscribeActivity.this, subscribeTime, Toast.LENGTH_LONG).show();
                                subscribeOrder(orderId, userId, subscribeTime, noSpeak, isOrderType, delayday);
                            }
                        });
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }
                } else {
                    // For every other type, address and memo edits are sent first if they differ
                    // from the order's originals. The three requests are started without waiting
                    // for each other, and a failed edit only shows a toast.
                    String orderId = orderInfo.getTradeId();
                    String userId = getMyApplication().getUserInfo().getMemberid();
                    if (!tv_tradeAddress.getText().toString().equals(orderInfo.getTradeAddress())) {
                        new OtherAPI().changeaddress(SubscribeActivity.this, tv_tradeAddress.getText().toString(), orderInfo.getTradeId(), new MasterLightAsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                int result = response.getIntValue("result");
                                if (result != 1) {
                                    Toast.makeText(myApplication, "修改地址失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    if (!etmemo.getText().toString().equals(orderInfo.getTradebeizhu())) {
                        new OrderAPI().updateOrderSubMemo(this, orderInfo.getTradeId(), userId, etmemo.getText().toString(), new MasterLightAsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                int result = response.getIntValue("result");
                                if (result != 1) {
                                    Toast.makeText(myApplication, "修改备注失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    // Sent at once, with the call time and duration found above.
                    subscribeOrder(orderId, userId, subscribeTime, noSpeak, isOrderType, delayday);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wait 100 ms so the focus request has settled before the keyboard is toggled. The task runs
     * on a Timer thread, not the UI thread, and the timer ends once it has run.
     */
    public void showIMM(final View v) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state. It shows the keyboard when it is
                // hidden, but would hide a keyboard that is already up.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * 根据地址定位地图
     */
    public void locationByAddress() {// 用户定位按钮按下
        // A negative request code makes startActivityForResult behave like startActivity, so the
        // map screen returns no result to this activity.
        Intent intent = new Intent(SubscribeActivity.this, SeeMapActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        startActivityForResult(intent, -1);
    }

    /**
     * Asks for a new installation address in a dialog. A blank entry only shows a notice and sends
     * nothing. Otherwise the address is sent at once, and the order and the view are updated only
     * after the server returns 1 and the user presses OK in the success dialog.
     */
    public void ChangeAddress() {
        View view = getLayoutInflater().inflate(R.layout.dochangeaddress, null);
        final EditText newaddress = (EditText) view.findViewById(R.id.et_change_address);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请填写最新安装地址");

        builder.setView(view);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // The input dialog closes either way, so after the blank-entry notice the user has
                // to open it again to retry.
                if (newaddress.getText().toString().equals("")) {
                    AlertDialog.Builder buildertemp = new AlertDialog.Builder(SubscribeActivity.this);
                    buildertemp.setTitle("请输入新的安装地址!");
                    buildertemp.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    buildertemp.show();
                } else {
                    // Server results other than 1 are ignored without a message, so the shown
                    // address stays the old one.
                    new OtherAPI().changeaddress(SubscribeActivity.this, newaddress.getText().toString(), orderInfo.getTradeId(), new MasterLightAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            int result = response.getIntValue("result");
                            if (result == 1) {
                                AlertDialog.Builder buildertemp = new AlertDialog.Builder(SubscribeActivity.this);
                                buildertemp.setTitle("修改地址成功!");
                                buildertemp.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The order's address is updated together with the view.
                                        // Submit compares the view text with orderInfo, so this
                                        // change is not sent a second time.
                                        orderInfo.setTradeAddress(newaddress.getText().toString());
                                        tv_tradeAddress.setText(newaddress.getText().toString());//设置显示地址
                                    }
                                });
                                buildertemp.show();
                            }

                        }
                    });
                }


            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });

        builder.show();
    }

    /**
     * 提交预约结果
     *
     * @param orderId
     * @param userId
     * @param subscribeTime 预约时间
     * @param noSpeak       无人应答
     * @param isOrderType   预约类型
     * @param delayday
     */
    public void subscribeOrder(final String orderId, String userId, final String subscribeTime, String noSpeak, final String isOrderType, String delayday) {
        // Passes the six arguments plus the CallTime and CallLong fields as they are at the moment
        // of the call. The handler runs its callbacks back on this activity.
        new OrderAPI().subscribeOrder(this, orderId, userId, subscribeTime, noSpeak, isOrderType, delayday, CallTime, CallLong, new MasterLightAsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown when the request starts. Since both onSuccess and onFinish call dismiss,
                // the dialog is closed whichever way the request ends.
                dialog = ProgressDialog.show(SubscribeActivity.this, null, "处理中...");
                dialog.show();
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                super.onSuccess(status, response);
                dialog.dismiss();
                int result = response.getIntValue("result");
                // Only a result of 1 closes the screen. Any other value shows a failure toast and
                // keeps the screen open, so the user can change inputs and submit again.
                if (result == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("currIndex", currIndex);
                    intent.putExtra("subscribeTime", subscribeTime);
                    // Result code 2 with an orderType tells the caller where the order moved to:
                    // type "1" gives orderType 5, and types "4", "5" and "6" give orderType 4 plus
                    // the type itself as tradeIsyuyue.
                    if (isOrderType.equals("1")) {//1成功预约
                        intent.putExtra("orderType", 5);
                        setResult(2, intent);
                    } else if (isOrderType.equals("4") || isOrderType.equals("5") || isOrderType.equals("6")) {//4未上门 5未装修 6未延保
                        intent.putExtra("orderType", 4);
                        intent.putExtra("tradeIsyuyue", isOrderType);
                        setResult(2, intent);
                    } else if (isOrderType.equals("9999")) {
                        Toast.makeText(SubscribeActivity.this, "未接通，请稍后在试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SubscribeActivity.this, "处理成功", Toast.LENGTH_LONG).show();
                        setResult(2, intent);
                    }
                    // Every result of 1 ends here, whatever the type.
                    finish();
                } else {
                    Toast.makeText(SubscribeActivity.this, "处理失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                super.onFailure(error, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        });
    }

//选择日期和时间-----S
    /**
     * 初始化时间选择器
     */
    public void initTimePicker() {
        // The popup is built fresh on each call. The selection is seeded with the current date and
        // time, so pressing OK without scrolling picks "now", which passes the same-day check
        // unless the clock has moved past an hour boundary.
        calendar = Calendar.getInstance();
        Rl_all = (LinearLayout) findViewById(R.id.Rl_all1);
        View view = View.inflate(this, R.layout.dialog_select_time, null);
        // Calendar.MONTH counts from zero, hence the +1. Values below 10 get a leading zero, so
        // month index 2 becomes "03" and day 7 becomes "07".
        selectDate = calendar.get(Calendar.YEAR) + "-"
                + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "-"
                + ((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : calendar.get(Calendar.DAY_OF_MONTH));
        selectDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
        selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // The leading space lets selectDate + selectTime form "yyyy-MM-dd HH:mm". For example,
        // hour 9 and minute 5 give " 09:05".
        selectTime = " " + ((currentHour < 10) ? "0" + currentHour : currentHour) + ":" + ((currentMinute < 10) ? "0" + currentMinute : currentMinute);

        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);


        DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {
            @Override
            public void onChange(int selectYear, int selectMonth, int day_of_month, int day_of_week_select) {
                selectDay = day_of_month;
                // The month reported by the date picker is padded as given, with no +1, unlike the
                // Calendar seed above.
                selectDate = selectYear + "-" + (selectMonth < 10 ? "0" + selectMonth : selectMonth) + "-" + (day_of_month < 10 ? "0" + day_of_month : day_of_month);

            }
        };

        TimePicker.OnChangeListener timeChangeListener = new TimePicker.OnChangeListener() {
            @Override
            public void onChange(int selectHour, int selectMinute) {
                selectTime = " " + ((selectHour < 10) ? "0" + selectHour : selectHour) + ":" + ((selectMinute < 10) ? "0" + selectMinute : selectMinute);
                // The listener's parameters shadow the fields, so the fields have to be named
                // through the outer instance.
                SubscribeActivity.this.selectHour = selectHour;
                SubscribeActivity.this.selectMinute = selectMinute;

            }
        };

        dp_test.setOnChangeListener(dateChangeListener); //set date OnChangeListener
        tp_test.setOnChangeListener(timeChangeListener); //set time OnChangeListener

        // The last argument makes the popup focusable so it takes touches.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On API level N only, the popup is placed 600 pixels above the bottom of the screen. All
        // other levels use fixed offsets.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            WindowManager wm = getWindowManager();
            int height = wm.getDefaultDisplay().getHeight();
            pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, height - 600);
        } else {
            pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The checks run in order: time of day, furthest allowed date, past time today,
                // then the same-day rule of the order. Each failure shows a toast and leaves the
                // popup open.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = df.format(new Date());

                try {
                    DateFormat tm = new SimpleDateFormat("HH:mm:ss");
                    // Both sides get ":01", so the window is inclusive. 06:00 and 23:00 are
                    // accepted, while 05:59 and 23:01 are refused.
                    Date pickedTime = tm.parse(selectTime + ":01");
                    Date latestTime = tm.parse("23:00:01");
                    Date earliestTime = tm.parse("06:00:01");

                    if (pickedTime.getTime() > latestTime.getTime() || pickedTime.getTime() < earliestTime.getTime()) {
                        Toast.makeText(SubscribeActivity.this, "凌晨6点前和晚上23点后的时间不能选择", Toast.LENGTH_LONG).show();
                    } else {

                        // The latest date is today plus mpnet.max_yuyue_day days. A chosen date on
                        // that last day passes, and only a later one is refused.
                        String latestDate = getDateStr(currentDate, Integer.valueOf(mpnet.max_yuyue_day));
                        if (df.parse(latestDate).getTime() < df.parse(selectDate).getTime()) {
                            Toast.makeText(getApplicationContext(), "您选择的时间大于系统最大限制" + mpnet.max_yuyue_day + "天,请重新选择", Toast.LENGTH_LONG).show();
                        } else {
                            // Today's time is compared hour first, then minute. With the popup
                            // opened at 14:30, 14:29 is refused and 14:30 or 15:00 are accepted.
                            if (currentDate.equals(selectDate)) {
                                if (selectHour < currentHour) {
                                    Toast.makeText(getApplicationContext(), "不能选择过去的时间" + "\n        请重新选择", Toast.LENGTH_LONG).show();

                                } else if (selectHour == currentHour && selectMinute < currentMinute) {
                                    Toast.makeText(getApplicationContext(), "不能选择过去的时间" + "\n        请重新选择", Toast.LENGTH_LONG).show();
                                } else {


                                    selectDateTime = selectDate + selectTime + ":01";
                                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        currentDateTime = df1.format(new Date());
                                        // A same-day slot that passed the checks above is still
                                        // refused when the order's getMsfHexiao() returns "1".
                                        // Dates after today are not affected by this rule.
                                        if (orderInfo.getMsfHexiao().equals("1")) {

                                            Toast.makeText(getApplicationContext(), "不能选择今天,请重新选择", Toast.LENGTH_LONG).show();
                                        } else {
                                            // Only a fully accepted selection is written to the
                                            // field and closes the popup.
                                            et_subscribe_time.setText(selectDate + selectTime);
                                            pw.dismiss();
                                        }

                                    } catch (Exception e) {
                                    }
                                }

                            } else {
                                selectDateTime = selectDate + selectTime + ":01";
                                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    currentDateTime = df1.format(new Date());
                                    // Any date after today that passes the earlier checks is
                                    // accepted at any time between 06:00 and 23:00.
                                    et_subscribe_time.setText(selectDate + selectTime);
                                    pw.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                } catch (Exception e) {

                }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pw.dismiss();
            }
        });

    }


    /**
     * RadioGroup的事件监听类
     *
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {


            // The success radio hides both day-count rows. If no time has been chosen yet, it also
            // opens the picker straight away.
            if (checkedId == rb_subscribe_succ.getId()) {
                ll_noreadysubscribe_time.setVisibility(View.GONE);
                ll_delaysubscribe_time.setVisibility(View.GONE);
                if (TextUtils.isEmpty(et_subscribe_time.getText().toString())) {
                    initTimePicker();
                }
            } else if (checkedId == rb_subscibe_norenovation.getId()) {
                ll_noreadysubscribe_time.setVisibility(View.VISIBLE);
                ll_delaysubscribe_time.setVisibility(View.GONE);
            } else if (checkedId == rb_subscibe_nodelayed.getId()) {
                ll_delaysubscribe_time.setVisibility(View.VISIBLE);
                ll_noreadysubscribe_time.setVisibility(View.GONE);
            } else if (checkedId == rb_subscibe_noarrive.getId() || checkedId == rb_subscribe_noconn.getId() || checkedId == rb_subscibe_nodelayed.getId() || checkedId == rb_subscibe_norenovation.getId() || checkedId == rb_subscibe_selfdiy.getId() || checkedId == rb_subscibe_nocancel.getId() || checkedId == rb_subscibe_telerror.getId()) {
                ll_noreadysubscribe_time.setVisibility(View.GONE);
                ll_delaysubscribe_time.setVisibility(View.GONE);
            }
        }
    }
//选择日期和时间-----E


    TelephonyManager manager;
    /**
     * Receives call-state changes from onCreate until onDestroy removes it.
     */
    MyPhoneStateListener phoneStateListener;
    /**
     * Set to true when the user confirms the call, and to false when they cancel. The phone-state
     * listener reads it.
     */
    Boolean IsTel = false;

    /**
     * 电话接口*
     */
    private void masterLightTel(final Intent intent) {
        // Asks the user to confirm before the customer is contacted. Depending on the order's
        // trade source, the app either dials on the device or asks the server to place the call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_alert);
        builder.setTitle("确定立即预约客户吗？");

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the source is null or anything other than 1, the device dials after a
                // 3-second progress dialog. Source 1 sends a server request through callPhone
                // instead, and nothing is dialled on the device.
                if (orderInfo.getTradeSource() == null) {
                    final ProgressDialog progDialog = ProgressDialog.show(SubscribeActivity.this, null, "正在联系客户...", true, true);
                    // The Handler is created inside a dialog callback on the main thread. Its
                    // delayed message is therefore handled there, dismissing the progress dialog
                    // and then starting the call intent.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            progDialog.dismiss();
                            startActivity(intent);
                        }
                    };
                    handler.sendMessageDelayed(Message.obtain(), 3000);
                    dialog.dismiss();
                } else if (orderInfo.getTradeSource().intValue() == 1) {
                    //调用京东接口打电话
                    callPhone();
                } else {
                    final ProgressDialog progDialog = ProgressDialog.show(SubscribeActivity.this, null, "正在联系客户...", true, true);
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            progDialog.dismiss();
                            startActivity(intent);
                        }
                    };
                    handler.sendMessageDelayed(Message.obtain(), 3000);
                    dialog.dismiss();
                }
                // On either path, confirming makes every outcome radio clickable and gives it
                // black text.
                rg_subscribe.setEnabled(true);
                rg_subscribe.setBackgroundResource(R.drawable.subscribewhtiebg);
                rb_subscribe_succ.setClickable(true);
                rb_subscribe_succ.setTextColor(Color.BLACK);
                rb_subscibe_noarrive.setClickable(true);
                rb_subscibe_noarrive.setTextColor(Color.BLACK);
                rb_subscibe_norenovation.setClickable(true);
                rb_subscibe_norenovation.setTextColor(Color.BLACK);
                rb_subscibe_nodelayed.setClickable(true);
                rb_subscibe_nodelayed.setTextColor(Color.BLACK);
                rb_subscribe_noconn.setClickable(true);
                rb_subscribe_noconn.setTextColor(Color.BLACK);
                rb_subscibe_selfdiy.setClickable(true);
                rb_subscibe_selfdiy.setTextColor(Color.BLACK);
                rb_subscibe_nocancel.setClickable(true);
                rb_subscibe_nocancel.setTextColor(Color.BLACK);
                rb_subscibe_telerror.setClickable(true);
                rb_subscibe_telerror.setTextColor(Color.BLACK);
                IsTel = true;
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling clears the flag, so the phone-state listener sees no call made from
                // this screen.
                IsTel = false;
            }
        });
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate so the telephony service no longer calls
        // into this finished activity.
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

    }

    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The switch handles idle, ringing and off-hook, and then passes the state to the base
            // class.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态
                    if (IsTel) {

                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机状态
                    if (IsTel) {


                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Parses both times with the given pattern and returns the difference in whole hours when str
     * is "h" in any case, and in whole minutes otherwise. The hours and minutes include whole
     * days.
     */
    public static Long dateDiff(String startTime, String endTime, String format, String str) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        // 获得两个时间的毫秒时间差异
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            // Example with pattern "HH:mm", from 08:15 to 10:45: the difference is 150 minutes, so
            // day is 0, hour is 2 and min is 150. A 26-hour span gives day 1 and hour 2 + 24 = 26.
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            hour = diff % nd / nh + day * 24;// 计算差多少小时
            min = diff % nd % nh / nm + day * 24 * 60;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒//输出结果
            System.out.println("时间相差：" + day + "天" + (hour - day * 24) + "小时"
                    + (min - day * 24 * 60) + "分钟" + sec + "秒。");
            System.out.println("hour=" + hour + ",min=" + min);
            if (str.equalsIgnoreCase("h")) {
                return hour;
            } else {
                return min;
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // If either time fails to parse, hour and min are still 0, so the result is 0. The caller
        // cannot tell this apart from two equal times.
        if (str.equalsIgnoreCase("h")) {
            return hour;
        } else {
            return min;
        }
    }


    /**
     * Returns true only when CALL_PHONE and READ_CALL_LOG are granted to this package and, on
     * Meizu devices from API level M onward, the app may also write system settings. Other devices
     * treat the settings permission as granted.
     */
    public boolean checkPermissions() {
        PackageManager pm = this.getPackageManager();
        boolean callPhoneGranted;
        boolean readCallLogGranted;
        boolean writeSettingsGranted;
        // PackageManager.checkPermission compares the result with PERMISSION_GRANTED, which is
        // reached here through the instance.
        if (pm.checkPermission("android.permission.CALL_PHONE", getPackageName()) == pm.PERMISSION_GRANTED) {
            callPhoneGranted = true;
        } else {
            callPhoneGranted = false;
        }

        if (pm.checkPermission("android.permission.READ_CALL_LOG", getPackageName()) == pm.PERMISSION_GRANTED) {
            readCallLogGranted = true;
        } else {
            readCallLogGranted = false;
        }
        // 魅族手机永久开启 系统定制的权限
        if (Build.BRAND.equals("Meizu")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    writeSettingsGranted = false;
                } else {
                    writeSettingsGranted = true;
                }
            } else {
                writeSettingsGranted = true;
            }
        } else {

            writeSettingsGranted = true;
        }

        // Any one missing grant makes the result false, and onClick then shows the settings dialog
        // instead of calling.
        if (!callPhoneGranted || !readCallLogGranted || !writeSettingsGranted) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * The dialog cannot be dismissed by touching outside it. The user must either quit, which
     * finishes this activity, or open the app's settings page to grant the permissions.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // With cancel disabled, the back key cannot close the dialog either.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI "package:" + package name opens the details page for this app and not the
        // general application list.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    // 返回指定日期加上Num天后的日期
    public static String getDateStr(String day, int Num) {
        // Adds Num whole days, as 24-hour steps in milliseconds, to a "yyyy-MM-dd" date and
        // formats the result the same way. For example, Num 7 gives the date one week later.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The cast to long comes before the multiplication, so large day counts do not overflow
        // int. If the date fails to parse, nowDate stays null and this line throws.
        Date newDate = new Date(nowDate.getTime() + (long) Num * 24 * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(newDate);
    }


    /**
     * 京东物流 拨打电话 接口
     **/
    public void callPhone() {
        // Asks the server to place a call for this order's trade id. Only a toast reports the
        // outcome; nothing is dialled on the device and no state changes here.
        new OrderAPI().callPhone(this, orderInfo.getTradeId(), new MasterLightAsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // A result of 1 means the server accepted the request, and any other value shows
                // the failure toast.
                int result = response.getIntValue("result");
                if (result == 1) {
                    Toast.makeText(SubscribeActivity.this, "拨打请求提交京东成功，请注意接听!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SubscribeActivity.this, "拨打请求提交京东失败，请联系客服处理!", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // This failure overload takes a JSONArray body. It shows the same failure toast as a
            // result other than 1.
            @Override
            public void onFailure(Throwable error, JSONArray response) {
                Toast.makeText(SubscribeActivity.this, "拨打请求提交京东失败，请联系客服处理!", Toast.LENGTH_LONG).show();
                super.onFailure(error, response);
            }
        });

    }
}
