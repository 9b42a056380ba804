/*
 * Shows the system notice page in a WebView, loading the URL from the sysnotice_url string
 * resource under a title from the sysnotice resource.
 */
package com.pritador.android.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class SysNoticeActivity extends BaseActivity {

    private WebView wv_sysnotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysnotice);

        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleView(getApplication().getString(R.string.sysnotice));

        // 返回
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        wv_sysnotice = (WebView) findViewById(R.id.wv_sysnotice);
        WebSettings webSettings = wv_sysnotice.getSettings();
        // Page scripts may run and may open windows on their own, while access to local files is
        // turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Gives the WebView focus so that it receives key input.
        wv_sysnotice.requestFocus();

        wv_sysnotice.loadUrl(getString(R.string.sysnotice_url));

    }
}
