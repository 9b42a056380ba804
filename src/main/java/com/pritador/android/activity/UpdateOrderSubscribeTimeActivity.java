/*
 * Shows the booked order's current time from getTradeAcreated and lets the worker pick a new one
 * in a dialog of date and time wheels. Submitting requires a reason, then sends the trade id, user
 * id, time and reason with updateOrderSubTime.
 */
package com.pritador.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.sxkeji.timeswitch.widget.DatePicker;
import com.sxkeji.timeswitch.widget.TimePicker;

import java.util.Calendar;

/**
 * 修改预约时间: a new visit time for a booked order, picked on the date and time wheels, and the
 * reason for the change. On success it returns result code 4 with currIndex and subscribeTime.
 */
public class UpdateOrderSubscribeTimeActivity extends BaseActivity {

	private EditText et_time;
	private EditText et_reason;
	private OrderInfo orderInfo;
	private int currIndex;
	/**
	 * Date and time parts kept apart, so each wheel's listener updates only its own part.
	 */
	private String selectDate;
	private String selectTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateordersubtime);

		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		// -1 when the caller gave no index.
		currIndex = intent.getIntExtra("currIndex", -1);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("修改预约时间");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		et_time = (EditText) findViewById(R.id.et_update_ordersubtime_time);
		// The field starts with the order's current time, so submitting without picking keeps it.
		et_time.setText(orderInfo.getTradeAcreated());
		et_reason = (EditText) findViewById(R.id.et_update_ordersubtime_reason);
		findViewById(R.id.btn_select_time).setOnClickListener(this);
		findViewById(R.id.btn_ordersubtime_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_select_time:
			selectTime();
			break;
		case R.id.btn_ordersubtime_submit:
			String reason = et_reason.getText().toString();
			// An empty reason is refused with a toast, and nothing is sent.
			if (TextUtils.isEmpty(reason)) {
				Toast.makeText(this, "请输入修改原因", Toast.LENGTH_LONG).show();
			} else {
				updateOrderSubTime(et_time.getText().toString(), reason);
			}
			break;
		default:
			break;
		}
	}

	/** The wheels start at now; 确定 writes the chosen "yyyy-MM-dd HH:mm" into the time field. */
	private void selectTime() {
		Calendar now = Calendar.getInstance();
		// %tF gives yyyy-MM-dd, and %tR gives HH:mm; the leading space lets the two parts join
		// directly.
		selectDate = String.format("%tF", now);
		// Both parts are reset to now on every opening, so a wheel left untouched gives the
		// current value.
		selectTime = String.format(" %tR", now);
		View view = View.inflate(this, R.layout.dialog_select_time, null);
		((DatePicker) view.findViewById(R.id.dp_test)).setOnChangeListener(new DatePicker.OnChangeListener() {
			@Override
			public void onChange(int year, int month, int day_of_month, int day_of_week) {
				// Numbers are padded to two digits; for example, month 3 and day 7 give the
				// "-03-07" part.
				selectDate = String.format("%d-%02d-%02d", year, month, day_of_month);
			}
		});
		((TimePicker) view.findViewById(R.id.tp_test)).setOnChangeListener(new TimePicker.OnChangeListener() {
			@Override
			public void onChange(int hour, int minute) {
				// Example: hour 9 and minute 5 become " 09:05".
				selectTime = String.format(" %02d:%02d", hour, minute);
			}
		});
		final AlertDialog picker = new AlertDialog.Builder(this).setView(view).show();
		view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only 确定 writes to the field; 取消 and dismissing leave it unchanged.
				et_time.setText(selectDate + selectTime);
				picker.dismiss();
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.dismiss();
			}
		});
	}

	public void updateOrderSubTime(String subscribeTime, String reason) {
		String userId = getMyApplication().getUserInfo().getMemberid();
		Intent intent = new Intent();
		intent.putExtra("currIndex", currIndex);
		intent.putExtra("subscribeTime", subscribeTime);
		// The time is sent exactly as the field holds it, whether picked or typed.
		new OrderAPI().updateOrderSubTime(this, orderInfo.getTradeId(), userId, subscribeTime, reason,
				finishOnSuccess(4, intent, "修改失败"));
	}
}
