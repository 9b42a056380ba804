/*
 * Check-in prompt opened with the extras TradeId, currIndex, orderInfo and sign. When sign is 1,
 * it asks the user to confirm arrival, and confirming sends status 1 for the trade through
 * OrderAPI, closing on a successful reply. When sign is 2, it warns that the appointment is not
 * today and hides the cancel button, and confirming only closes the screen. Any other sign value
 * keeps the layout's text.
 */
package com.valmedex.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.activity.BaseActivity;
import com.pritador.android.activity.R;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

/**
 * 签到消息提示框
 */
public class CustomDialogCheckIn extends BaseActivity {
	
	private String TradeId;
	
	public Button bckeckin;// 签到建
	public Button bnockeckin;// 不签到建
	TextView messageconent;
	OrderInfo orderInfo;
	int position=0;
	int sign=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_normal_layout_signin);
		Intent intent=getIntent();
		TradeId = intent.getStringExtra("TradeId");
		position=intent.getIntExtra("currIndex", 0);
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		bnockeckin=(Button)findViewById(R.id.bnockeckin);
		bnockeckin.setOnClickListener(this);
		bckeckin=(Button)findViewById(R.id.bckeckin);
		bckeckin.setOnClickListener(this);
		sign=intent.getIntExtra("sign", 0);
		messageconent=(TextView)findViewById(R.id.messageconent);
		//1：签到确认 2：预约时间不是今日
		if(sign==1){
			messageconent.setText("请确认是否已经到达安装地点");
		}else if(sign==2){
			messageconent.setText("预约时间不是今日，不可签到，如果签到，请与业主沟通修改预约");
			bnockeckin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler only acts on ib_back, so these two buttons reach the switch below
		// untouched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bnockeckin:
			this.finish();
			break;
		case R.id.bckeckin:
			// Only a confirmed arrival changes the order; every other case just closes.
			if (sign == 1) {
				updateOrderStatus(); //调用接口改变状态
			}else{
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 更新订单状态
	 */
	private void updateOrderStatus() {

		OrderAPI mOrderAPI = new OrderAPI();
		// The trade id comes from the intent extra; status 1 and null are passed as they stand.
		mOrderAPI.updateOrderStauts(this, TradeId, 1, null,
				new MasterLightAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The screen closes on any successful reply without reading a result field, unlike
				// BaseActivity.finishOnSuccess.
				finish();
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
