/*
 * Collects a feedback title and content and submits them, together with the member id, through
 * OtherAPI. sendMessage checks both fields before any request is made. The handler shows a
 * progress dialog from onStart to onFinish. On a result of 1 it confirms the submission and closes
 * the screen.
 */
package com.pritador.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OtherAPI;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

public class TicklingActivity extends BaseActivity {

    /**
     * Set in onStart and dismissed by both onSuccess and onFinish of the current request.
     */
    private ProgressDialog dialog;

    private EditText et_title;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickling);

        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleView(getApplication().getString(R.string.tickling));

        // 返回
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);

    }

    /**
     * The View argument is not read; the method only has that signature so it can serve as a click
     * handler.
     */
    public void sendMessage(View v){
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        // An empty title stops here with a prompt and no request is sent; the content is checked
        // the same way next.
        if(TextUtils.isEmpty(title)){
            Toast.makeText(this,"请输入反馈标题",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"请输入反馈内容",Toast.LENGTH_SHORT).show();
            return;
        }

        String userId = getMyApplication().getUserInfo().getMemberid();
        // 提交反馈
        new OtherAPI().sendMessage(TicklingActivity.this, userId,title,content, new MasterLightAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dialog.dismiss();
                // Only a result of exactly 1 counts as success. getIntValue gives 0 when the field
                // is missing, which shows the failure message and keeps the form open for another
                // try.
                if(response.getIntValue("result") == 1){
                    Toast.makeText(TicklingActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(TicklingActivity.this,"提交失败，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                Toast.makeText(TicklingActivity.this,"提交失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                Toast.makeText(TicklingActivity.this,"提交失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
            @Override
            public void onStart() {
                super.onStart();
                dialog=ProgressDialog.show(TicklingActivity.this,null, "提交中...");
                dialog.show();
            }
        });

    }
}
