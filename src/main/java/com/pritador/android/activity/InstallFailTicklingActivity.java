/*
 * Loads the order through getInformation to show its content, contact and address, then takes the
 * failure reason typed by the worker. Submitting sends the order id and reason with
 * installTickling, passing a handler built by finishOnSuccess from result code 2, a result intent
 * and the failure text.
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

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

/**
 * 安装失败: shows the order named by the "orderId" extra (information) and reports why its install
 * failed (tradeerror with errorinfo). The order then has to be booked again, so the result asks
 * the lists for that: orderType 4 at currIndex.
 */
public class InstallFailTicklingActivity extends BaseActivity {

	/**
	 * The order id to show and report, read from the "orderId" extra.
	 */
	private String orderId;
	private int currIndex;
	private TextView tv_orderinfo;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installfailtickling);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		// -1 when the caller gave no index.
		currIndex = intent.getIntExtra("currIndex", -1);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("安装失败");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_orderinfo = (TextView) findViewById(R.id.tv_orderinfo);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btnsubmit).setOnClickListener(this);

		String userId = getMyApplication().getUserInfo().getMemberid();
		new OrderAPI().getInformation(this, userId, orderId, new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only a result of 1 fills the text; any other answer leaves the view as the
				// layout has it.
				if (response.getIntValue("result") == 1) {
					OrderInfo orderInfo = response.getObject("tradeinfo", OrderInfo.class);
					tv_orderinfo.setText(orderInfo.getTradeContent() + "\n" + orderInfo.getTradeLinkman() + " "
							+ orderInfo.getTradeMobile() + "\n" + orderInfo.getTradeAddress());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnsubmit) {
			String errorinfo = et_content.getText().toString();
			// An empty reason is refused with a toast, and nothing is sent.
			if (TextUtils.isEmpty(errorinfo)) {
				Toast.makeText(this, "请输入安装失败原因", Toast.LENGTH_LONG).show();
			} else {
				installTickling(errorinfo);
			}
		}
	}

	private void installTickling(String errorinfo) {
		Intent intent = new Intent();
		// The index and type ride back in the result intent so the caller can find the row.
		intent.putExtra("currIndex", currIndex);
		intent.putExtra("orderType", 4);
		intent.putExtra("subscribeTime", "");
		new OrderAPI().installTickling(this, orderId, errorinfo, finishOnSuccess(2, intent, "提交失败"));
	}
}
