/*
 * Shows the about-us page, loaded from the aboutus_url string resource, in a WebView with
 * JavaScript on and file access off. Pages that the loaded page links to open in the same WebView,
 * and the back button is handled by the inherited click handler.
 */
package com.pritador.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutUsActivity extends BaseActivity {
	private WebView wv_sysnotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		// setTitleView writes into tv_title, so the lookup on the line above has to run first.
		setTitleView(getApplication().getString(R.string.aboutus));
		
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		wv_sysnotice = (WebView) findViewById(R.id.wv_sysnotice);
		WebSettings webSettings = wv_sysnotice.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wv_sysnotice.requestFocus();
		wv_sysnotice.loadUrl(getString(R.string.aboutus_url));
		wv_sysnotice.setWebViewClient(new WebViewClient() {// 重载WebViewClient中的一个方法,当需要加载新网页时,回调该方法,使新网页仍然在本webview中显示
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						// Returning true after the manual loadUrl tells WebView the navigation is
						// already handled, so it does not handle the same URL a second time.
						return true;
						}
					});
	}

	@Override
	public void onClick(View v) {
		// Only the base handling runs here, where ib_back finishes the screen.
		super.onClick(v);
	}
}
