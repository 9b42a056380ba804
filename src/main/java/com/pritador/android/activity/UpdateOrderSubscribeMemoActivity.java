/*
 * Lets the user edit an order's memo and send it to the server. The caller passes the order plus
 * the currIndex, resultCode and requestCode extras, and the memo field starts with the order's
 * current memo. A non-empty memo is sent through OrderAPI with the order id and the member id. On
 * a result of 1 the screen returns result code 2 and echoes the caller's values back.
 */
package com.pritador.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

public class UpdateOrderSubscribeMemoActivity extends BaseActivity {


    private EditText et_reason;
    private Button btn_submit;

    /**
     * Defaults to -1 when the caller gives no currIndex, and is passed back unchanged in the
     * result.
     */
    private int currIndex;
    private int requestCode;
    /**
     * Received from the caller and returned under the "orderType" key, not under "resultCode".
     */
    private int resultCode;

    private ProgressDialog dialog;
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateordermemo);

        Intent intent = this.getIntent();
        orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
        currIndex = intent.getIntExtra("currIndex",-1);
        resultCode = intent.getIntExtra("resultCode",0);
        requestCode = intent.getIntExtra("requestCode",-1);


        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleView("修改备注");

        // 返回
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        et_reason = (EditText) findViewById(R.id.et_update_ordersubtime_reason);
        btn_submit = (Button) findViewById(R.id.btn_ordersubtime_submit);
        btn_submit.setOnClickListener(this);

        // Pre-fills the field, so submitting without changes resends the current memo.
        et_reason.setText(orderInfo.getTradebeizhu());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit button is handled here; any other id, such as the back button, is left
        // to super.onClick.
        switch (v.getId()) {
            case R.id.btn_ordersubtime_submit:
                String reason = et_reason.getText().toString();
                // An empty field shows a prompt and sends nothing.
                if(TextUtils.isEmpty(reason)){
                    Toast.makeText(this,"请输入备注内容",Toast.LENGTH_LONG).show();
                }else{
                    updateOrderSubMemo(reason);
                }
                break;
        }
    }

    public void updateOrderSubMemo(String reason) {
        String userId = getMyApplication().getUserInfo().getMemberid();
        // Without an order there is no id to send, so the method returns without making a request.
        if(orderInfo != null){
            String orderId = orderInfo.getTradeId();
            new OrderAPI().updateOrderSubMemo(this, orderId, userId,reason, new MasterLightAsyncHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    int result = response.getIntValue("result");
                    if (result == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("currIndex",currIndex);
                        intent.putExtra("orderType",resultCode);
                        intent.putExtra("requestCode",requestCode);
                        intent.putExtra("subscribeTime","wwwwwwwwwwwwww");

                        // The caller receives result code 2 with currIndex, orderType, requestCode
                        // and a fixed subscribeTime string.
                        setResult(2, intent);
                        finish();
                    } else {
                        // Any other result, including 0 when the field is missing, keeps the
                        // screen open with the entered text.
                        Toast.makeText(UpdateOrderSubscribeMemoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Throwable e, JSONArray errorResponse) {
                    super.onFailure(e, errorResponse);
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Dismisses the dialog that onStart stored.
                    dialog.dismiss();
                }
                @Override
                public void onStart() {
                    super.onStart();
                    dialog = ProgressDialog.show(UpdateOrderSubscribeMemoActivity.this, null, "处理中...");
                    dialog.show();
                }
            });

        }
    }
}
