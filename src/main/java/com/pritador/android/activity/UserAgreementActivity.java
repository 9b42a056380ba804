/*
 * Shows the cooperation agreement in a WebView, loading the page from the URL held in a string
 * resource.
 */
package com.pritador.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class UserAgreementActivity extends BaseActivity {
	private WebView wv_sysnotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("合作师傅入驻协议");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		wv_sysnotice = (WebView) findViewById(R.id.wv_sysnotice);
		wv_sysnotice.loadUrl(getString(R.string.useragreement_url));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only a default case exists, so nothing beyond super.onClick responds to clicks here.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
