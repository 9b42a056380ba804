/*
 * Shows the order from the "orderInfo" extra and takes a description of the install. Submitting
 * sends it with trade_price_update, passing the order's trade id and the requestCode as a string,
 * through a finishOnSuccess handler with result code 2.
 */
package com.pritador.android.activity;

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

/**
 * 安装反馈: the worker describes how the install went and sends it with trade_price_update, its
 * type being the "requestCode" extra (5 going to install, 9 feedback). The result tells the
 * lists to reload.
 */
public class InstallingActivity extends BaseActivity {

	private OrderInfo orderInfo;
	private int currIndex;
	private int requestCode;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installing);

		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		// -1 when the caller gave no index.
		currIndex = intent.getIntExtra("currIndex", -1);
		// 5 when the extra is missing.
		requestCode = intent.getIntExtra("requestCode", 5);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getString(R.string.order_feedback));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_orderinfo)).setText(orderInfo.getTradeContent() + "\n"
				+ orderInfo.getTradeLinkman() + " " + orderInfo.getTradeMobile() + "\n" + orderInfo.getTradeAddress());
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btnsubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnsubmit) {
			String description = et_content.getText().toString();
			// An empty description is refused with a toast, and nothing is sent.
			if (TextUtils.isEmpty(description)) {
				Toast.makeText(this, "请输入安装情况说明", Toast.LENGTH_LONG).show();
			} else {
				feedback(description);
			}
		}
	}

	private void feedback(String description) {
		Intent intent = new Intent();
		// The result carries the index and request code back to the caller.
		intent.putExtra("currIndex", currIndex);
		intent.putExtra("requestCode", requestCode);
		new OrderAPI().trade_price_update(this, orderInfo.getTradeId(), "", String.valueOf(requestCode), description,
				finishOnSuccess(2, intent, "提交失败"));
	}
}
