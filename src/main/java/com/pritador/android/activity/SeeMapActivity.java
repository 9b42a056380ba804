package com.pritador.android.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritador.android.entity.OrderInfo;

/**
 * 地址导航. A map renderer can't be had here, so this is a plain stand-in for the map: it shows
 * the address of the order in the "orderInfo" extra for the worker to go to.
 */
public class SeeMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seemap);
		OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getString(R.string.order_map));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_tradeAddress)).setText(orderInfo.getTradeAddress());
	}
}
