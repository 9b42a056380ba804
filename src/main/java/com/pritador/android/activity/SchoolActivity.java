/*
 * Opens a WebView on the "NewUrl" extra when present, or else on the URL in R.string.school_url.
 */
package com.pritador.android.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * A web page: the "NewUrl" extra when given, else the skills page (R.string.school_url).
 */
public class SchoolActivity extends BaseActivity {

    private WebView wv_school;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleView(getApplication().getString(R.string.school));

        // 返回
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        wv_school = (WebView) findViewById(R.id.wv_school);
        WebSettings webSettings = wv_school.getSettings();
        // Scripts run in the page; reading local files is off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        // Focus on the WebView lets the page take key input.
        wv_school.requestFocus();

        String url = getIntent().getStringExtra("NewUrl");
        // An absent extra is null, which selects the default page.
        wv_school.loadUrl(url != null ? url : getString(R.string.school_url));
    }
}
