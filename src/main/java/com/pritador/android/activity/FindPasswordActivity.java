/*
 * Runs a two-step password recovery screen. The user enters a user name and phone number and asks
 * the server for a verification code, then submits the name, phone and code. Clicks go through
 * onClick, which checks the required fields and calls getSecuritycode or findPwd. Each of these
 * sends a request through an API object. Its callback reports the server's result code with a
 * toast or, on success, moves to UpdatePasswordActivity.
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
import com.pritador.android.api.OtherAPI;
import com.pritador.android.api.UserAPI;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity {
	private EditText et_userName;
	private EditText et_securite_code;
	private EditText et_userTel;
	private Button btn_getSafeCode;
	private Button btn_findPwd;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(R.string.findpassword));

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		et_userName = (EditText) findViewById(R.id.et_userName);
		et_securite_code = (EditText) findViewById(R.id.et_securite_code);
		et_userTel = (EditText) findViewById(R.id.et_userTel);
		btn_getSafeCode = (Button) findViewById(R.id.btn_getSafeCode);
		btn_findPwd = (Button) findViewById(R.id.btn_findPwd);

		btn_getSafeCode.setOnClickListener(this);
		btn_findPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String userName;
		switch (v.getId()) {
		// Only the phone number is required here, so an empty user name is still sent. The "code
		// sent" toast appears as soon as the request is issued, before any server reply arrives.
		case R.id.btn_getSafeCode:
			String userTel;
			userName = et_userName.getText().toString();
			userTel = et_userTel.getText().toString();
			if (TextUtils.isEmpty(userTel)) {
				Toast.makeText(this,"请输入用户手机号", Toast.LENGTH_SHORT).show();

				return;
			}
			getSecuritycode(userName, userTel);
			Toast.makeText(this,"验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
			break;
		// Phone and code must both be non-empty. They are checked in that order, so only the first
		// missing field is reported; the user name may be empty.
		case R.id.btn_findPwd:
			userName = et_userName.getText().toString();
			String tel;
			tel = et_userTel.getText().toString();
			if (TextUtils.isEmpty(tel)) {
				Toast.makeText(this,"请输入手机号", Toast.LENGTH_SHORT).show();

				return;
			}
			String code = et_securite_code.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this,"请输入验证码", Toast.LENGTH_SHORT).show();

				return;
			}

			findPwd(userName, tel, code);
			break;
		default:
			break;
		}
	}

	/**
	 * Submits the name, phone and code, and the reply's integer "result" decides the outcome. Any
	 * value other than 0, 1 or 10 changes nothing on screen.
	 */
	private void findPwd(final String userName, final String mobile, final String code) {
		UserAPI userApi = new UserAPI();
		userApi.findPwd(this, userName, mobile, code,
				new MasterLightAsyncHttpResponseHandler() {


					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.getIntValue("result");

						switch (result) {
						case 10:	//手机号不一致
							Toast.makeText(FindPasswordActivity.this,"手机号不一致", Toast.LENGTH_SHORT).show();

							break;
						case 0://不存在用户名
							Toast.makeText(FindPasswordActivity.this,"用户名不存在", Toast.LENGTH_SHORT).show();
							break;
						case 1: //成功，进入修改密码界面
							// On result 1 the name and phone go to UpdatePasswordActivity as the
							// extras "userName" and "mobile". This screen is then finished, so
							// Back does not return to it.
							Intent intent = new Intent(FindPasswordActivity.this,UpdatePasswordActivity.class);
							intent.putExtra("userName", userName);
							intent.putExtra("mobile", mobile);
							startActivity(intent);
							finish();

							break;

						default:
							break;
						}

					}
					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onFailure(Throwable arg0, JSONObject response) {
						super.onFailure(arg0, response);

					}

				});
	}
	/**
	 * Requests a verification code. A result of 1 locks the user-name field, so the name cannot
	 * change between requesting and submitting the code. Any other result is reported as an
	 * unknown user name.
	 */
	private void getSecuritycode(String userName, String mobile) {
		OtherAPI otherApi = new OtherAPI();
		otherApi.getSecurityCode(this, userName, mobile, new MasterLightAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(response.getIntValue("result")==1){
					et_userName.setEnabled(false);
				}else {
					Toast.makeText(FindPasswordActivity.this,"用户名不存在", Toast.LENGTH_SHORT).show();
				}

			}


			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {

				super.onFinish();
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject response) {
				super.onFailure(arg0, response);
			}

		});
	}

}
