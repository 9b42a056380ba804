/*
 * Sets a new password for the user name passed in the intent. onClick checks both fields before
 * calling updatePwd, which sends the request through UserAPI. When the server answers result 1, it
 * opens LoginActivity and closes this screen.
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

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.UserAPI;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

public class UpdatePasswordActivity extends BaseActivity {
	private ProgressDialog dialog;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private Button btn_updatePwd;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		
		Intent intent = getIntent();
		// getStringExtra yields null when the extra is absent, and the value is forwarded
		// unchecked.
		userName = intent.getStringExtra("userName");

		tv_title = (TextView) findViewById(R.id.tv_title);
		// 设置标题内容
		setTitleView(getApplication().getString(R.string.upatepassword));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);

		btn_updatePwd = (Button) findViewById(R.id.btn_updatePwd);
		btn_updatePwd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_updatePwd:
			String et_pwd1Str = et_pwd1.getText().toString();
			// Checks run in order: first field empty, second field empty, then mismatch; each
			// failure shows a toast and returns without any request.
			if (TextUtils.isEmpty(et_pwd1Str)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}

			String et_pwd2Str = et_pwd2.getText().toString();
			if (TextUtils.isEmpty(et_pwd2Str)) {
				Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}

			// The comparison is exact, with no trimming, so "abc " and "abc" count as different.
			if (!et_pwd1Str.equals(et_pwd2Str)) {
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}

			updatePwd(userName, et_pwd1Str);

			break;

		default:
			break;
		}
	}

	/**
	 * 修改
	 */
	private void updatePwd(String userName, String pwd) {
		// No progress dialog is shown here; onStart and onFinish only defer to the base handler.
		new UserAPI().updatePwd(this, userName, pwd,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.getIntValue("result");
						switch (result) {
						case 0:
							Toast.makeText(UpdatePasswordActivity.this, "修改失败",
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(UpdatePasswordActivity.this, "密码重置成功",
									Toast.LENGTH_SHORT).show();
							// Finishing after starting login keeps the back button from returning
							// to this form.
							Intent intent = new Intent(UpdatePasswordActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
							break;

						// Any result other than 0 or 1 is reported as an unknown error.
						default:
							Toast.makeText(UpdatePasswordActivity.this, "未知错误",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

}
