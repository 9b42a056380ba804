/*
 * Screen for the categories of exception orders. onCreate binds seven clickable rows and their
 * count labels, then asks OrderAPI.GetYiChangNum for the current member's counts. The JSON in the
 * response's "count" field fills six labels from keys "1" to "6". Each of the first six rows opens
 * ExceptionListActivity with a YiChangType from "0" to "5", the cancel row opens SchoolActivity,
 * and every navigation finishes this activity. onActivityResult reloads the counts.
 */
package com.pritador.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

/**
 * 异常订单页面
 */
public class ExceptionActivity extends BaseActivity {

	private RelativeLayout rl_overtime_noorders;
	private RelativeLayout rl_overtime_subscribe;
	private RelativeLayout rl_needtel_subscribetime;
	private RelativeLayout rl_late_remindercome;
	private RelativeLayout rl_urgent_order;
	private RelativeLayout rl_reminderfinish_order;
	private RelativeLayout rl_cancel_order;
	private TextView tv_overtime_noordersvalue;
	private TextView tv_overtime_subscribevalue;
	private TextView tv_needtel_subscribetimevalue;
	private TextView tv_late_remindercomevalue;
	private TextView tv_urgent_ordervalue;
	private TextView tv_reminderfinish_ordervalue;
	private TextView tv_cancel_ordervalue;
	/**
	 * Opened in onCreate from the private "masterlight_config" preferences file.
	 */
	private SharedPreferences spf;
	/** 加载框 */
	public ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
		spf = getSharedPreferences("masterlight_config", MODE_PRIVATE);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("异常订单");
		// ib_back is not declared in this class. A click on it reaches onClick below, where its
		// case finishes the activity.
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		rl_overtime_noorders = (RelativeLayout) findViewById(R.id.rl_overtime_noorders);
		rl_overtime_subscribe = (RelativeLayout) findViewById(R.id.rl_overtime_subscribe);
		rl_needtel_subscribetime = (RelativeLayout) findViewById(R.id.rl_needtel_subscribetime);
		rl_late_remindercome = (RelativeLayout) findViewById(R.id.rl_late_remindercome);
		rl_urgent_order = (RelativeLayout) findViewById(R.id.rl_urgent_order);
		rl_reminderfinish_order = (RelativeLayout) findViewById(R.id.rl_reminderfinish_order);
		rl_cancel_order = (RelativeLayout) findViewById(R.id.rl_cancel_order);

		tv_overtime_noordersvalue = (TextView) findViewById(R.id.tv_overtime_noordersvalue);
		tv_overtime_subscribevalue = (TextView) findViewById(R.id.tv_overtime_subscribevalue);
		tv_needtel_subscribetimevalue = (TextView) findViewById(R.id.tv_needtel_subscribetimevalue);
		tv_late_remindercomevalue = (TextView) findViewById(R.id.tv_late_remindercomevalue);
		tv_urgent_ordervalue = (TextView) findViewById(R.id.tv_urgent_ordervalue);
		tv_reminderfinish_ordervalue = (TextView) findViewById(R.id.tv_reminderfinish_ordervalue);
		tv_cancel_ordervalue = (TextView) findViewById(R.id.tv_cancel_ordervalue);

		// All seven rows share this activity as their listener, so onClick tells them apart by
		// view id.
		rl_overtime_noorders.setOnClickListener(this);
		rl_overtime_subscribe.setOnClickListener(this);
		rl_needtel_subscribetime.setOnClickListener(this);
		rl_late_remindercome.setOnClickListener(this);
		rl_urgent_order.setOnClickListener(this);
		rl_reminderfinish_order.setOnClickListener(this);
		rl_cancel_order.setOnClickListener(this);

		// getUserInfo() must return a user here, because the count request needs that user's
		// member id.
		String userId = getMyApplication().getUserInfo().getMemberid();
		loadingyichangnum(userId);

	}

	/**
	 * Fetches the exception counts for userId; the literal 1 goes to GetYiChangNum unchanged. The
	 * handler shows a progress dialog while the request runs and writes the counts into the labels
	 * on success.
	 */
	public void loadingyichangnum(String userId) {
		OrderAPI orderapi = new OrderAPI();
		orderapi.GetYiChangNum(this, userId,1,
				new MasterLightAsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// ProgressDialog.show already displays the dialog. The result is kept in
						// the field so that onFinish can dismiss this same instance.
						dialog = ProgressDialog.show(ExceptionActivity.this, null,
								"加载中...");
						dialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the dialog created in onStart, so these two callbacks depend
						// on each other.
						dialog.dismiss();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The count field holds a JSON object in string form, which is parsed
						// again here. Key "1" feeds the first row's label, key "2" the second, and
						// so on; a count of {"1":"3"} shows 3 beside the overtime-no-orders row.
						JSONObject countObject = JSONObject.parseObject(response.getString("count"));
						tv_overtime_noordersvalue.setText(countObject.getString("1"));
						tv_overtime_subscribevalue.setText(countObject.getString("2"));
						tv_needtel_subscribetimevalue.setText(countObject.getString("3"));
						tv_late_remindercomevalue.setText(countObject.getString("4"));
						tv_urgent_ordervalue.setText(countObject.getString("5"));
						// No key fills tv_cancel_ordervalue, so that label keeps whatever text the
						// layout gives it.
						tv_reminderfinish_ordervalue.setText(countObject.getString("6"));
					}

					@Override
					public void onFailure(Throwable error, JSONObject content) {
						// A failure only passes to the base handler, so the labels keep their
						// earlier values.
						super.onFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_overtime_noorders:
				// Each list row sends a YiChangType one lower than its count key. This row shows
				// count "1" and sends "0".
				Intent intent = new Intent(ExceptionActivity.this, ExceptionListActivity.class);
				intent.putExtra("YiChangType", "0");
				startActivity(intent);
				// finish() takes this screen off the back stack, so leaving the list does not
				// return here.
				finish();
				break;
			case R.id.rl_overtime_subscribe:
				 intent = new Intent(ExceptionActivity.this, ExceptionListActivity.class);
				intent.putExtra("YiChangType", "1");
				startActivity(intent);
				finish();
				break;
			case R.id.rl_needtel_subscribetime:
				 intent = new Intent(ExceptionActivity.this, ExceptionListActivity.class);
				intent.putExtra("YiChangType", "2");
				startActivity(intent);
				finish();
				break;
			case R.id.rl_late_remindercome:
				 intent = new Intent(ExceptionActivity.this, ExceptionListActivity.class);
				intent.putExtra("YiChangType", "3");
				startActivity(intent);
				finish();
				break;
			case R.id.rl_urgent_order:
				 intent = new Intent(ExceptionActivity.this, ExceptionListActivity.class);
				intent.putExtra("YiChangType", "4");
				startActivity(intent);
				finish();
				break;
			case R.id.rl_reminderfinish_order:
				 intent = new Intent(ExceptionActivity.this, ExceptionListActivity.class);
				intent.putExtra("YiChangType", "5");
				startActivity(intent);
				finish();
				break;
			case R.id.rl_cancel_order:
				// The cancel row opens SchoolActivity instead of the list. NewUrl is the
				// fail_data_url string resource with the member id joined directly after it, with
				// no separator.
				intent = new Intent(this, SchoolActivity.class);
				intent.putExtra("NewUrl", getString(R.string.fail_data_url) + getMyApplication().getUserInfo().getMemberid());
				startActivity(intent);
				finish();
				break;
			case R.id.ib_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Reloads the counts for the current member whenever any result is delivered, whatever the
	 * request and result codes are.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String userId = getMyApplication().getUserInfo().getMemberid();
		loadingyichangnum(userId);
	}
}
