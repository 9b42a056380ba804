/*
 * Registers a new account from a phone number, an SMS code and a password. The code button calls
 * zhuce to request a code; the register button checks the agreement toggle and the three fields,
 * then yanzheng submits them. When registration returns result 1, login signs in with the MD5 of
 * the password. It then copies the user data into the application, static mpnet fields and the
 * masterlight_config preferences, and opens UserInfoUpdateActivity. suserTel and spassword carry
 * the typed values from the click into those callbacks.
 */
package com.pritador.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.UserAPI;
import com.pritador.android.entity.UserInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.Md5Util;
import com.pritador.android.util.mpnet;

public class UserRegisterActivity extends BaseActivity {
	private EditText et_userTel;
	private EditText et_userCode;
	private EditText et_passWord;
	private Button btn_getSafeCode;
	private Button btn_register;
	private ImageView btn_showPass;  
	private TextView tvuseragreement; 
	private ImageView iv_agree;
	/**
	 * Both toggles start false: the password is masked and the agreement is not accepted.
	 */
	private Boolean bShowPass=false;
	private Boolean bAgree=false;
	
	private ProgressDialog dialog;
	/**
	 * Captured when register is clicked, so the registration callback logs in with those values
	 * even if the fields change meanwhile.
	 */
	private String suserTel;
	private String spassword;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregister);

		et_userTel = (EditText) findViewById(R.id.et_userTel);
		et_userCode = (EditText) findViewById(R.id.et_userCode);
		et_passWord = (EditText) findViewById(R.id.et_password);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		iv_agree.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		// 设置标题内容
		setTitleView("用户注册");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		btn_getSafeCode = (Button) findViewById(R.id.btn_getSafeCode);
		btn_getSafeCode.setOnClickListener(this);
		
		tvuseragreement = (TextView) findViewById(R.id.tvuseragreement);
		tvuseragreement.setOnClickListener(this);
		
		btn_showPass = (ImageView) findViewById(R.id.btn_showPass);
		btn_showPass.setOnClickListener(this);
		// The starting icon matches the masked state given by bShowPass being false.
		btn_showPass.setImageDrawable((this.getResources().getDrawable(R.drawable.zcxz)));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_agree: 
			// Each tap flips acceptance and swaps the icon; register is refused while this is
			// false.
			bAgree=!bAgree;
			if(bAgree)
			{
				iv_agree.setImageDrawable((this.getResources().getDrawable(R.drawable.xyyxz)));
				
			}
			else
			{
				iv_agree.setImageDrawable((this.getResources().getDrawable(R.drawable.xywxz)));
			}
			
			break;			
		case R.id.btn_showPass: 
			bShowPass=!bShowPass;
			if(bShowPass){
				btn_showPass.setImageDrawable((this.getResources().getDrawable(R.drawable.zcxz_gbxg)));
				// HideReturnsTransformationMethod shows the text plainly;
				// PasswordTransformationMethod masks it again.
				et_passWord.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
			else
			{
				btn_showPass.setImageDrawable((this.getResources().getDrawable(R.drawable.zcxz)  ));
				et_passWord.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			break;

		case R.id.btn_getSafeCode:
			String mobile = et_userTel.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, "请输入用户手机号", Toast.LENGTH_SHORT).show();
				return;
			}

			// Only emptiness is checked before the code is requested.
			zhuce(mobile); 
			break;

		case R.id.btn_register:
			// Checks run in order: agreement, phone, password present, password length, code; the
			// first failure shows a toast and stops.
			if(!bAgree)
			{
				Toast.makeText(this, "请阅读《承揽人合作协议》，并选择同意", Toast.LENGTH_SHORT).show();
				return;
			}
			
			suserTel = et_userTel.getText().toString();
			if (TextUtils.isEmpty(suserTel)) {
				Toast.makeText(this, "请输入用户手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			spassword = et_passWord.getText().toString();
			if (TextUtils.isEmpty(spassword)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only a minimum is checked: 5 characters stop here, while 6 or more pass on.
			if(spassword.length()<6)
			{
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				return;
			}

			String suserCode = et_userCode.getText().toString();
			if (TextUtils.isEmpty(suserCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}

			yanzheng(suserTel, spassword, suserCode);

			break;
			
		// Opens the agreement screen, then falls through to default, which only breaks.
		case R.id.tvuseragreement:
			Intent intent = new Intent(UserRegisterActivity.this,UserAgreementActivity.class);
			startActivity(intent);
		

		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void yanzheng(String mobile, String userpass, String verify) {
		// Registers with the typed password unhashed; only the follow-up login uses its MD5 form.
		new UserAPI().yanzheng(this, mobile, userpass, verify,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.getIntValue("result");
						switch (result) {
						case 1:
							Toast.makeText(UserRegisterActivity.this, "注册成功,请填写个人信息",
									Toast.LENGTH_SHORT).show();
							// Logs straight in with the saved phone and the MD5 of the saved
							// password, so the user is not asked to sign in after registering.
							login(suserTel, new Md5Util().GetMD5Code(spassword));
							break;
						default:
							Toast.makeText(UserRegisterActivity.this, "注册失败",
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

	/**
	 * 发送注册验证码
	 */
	private void zhuce(String mobile) {
		new UserAPI().zhuce(this, mobile,
				new MasterLightAsyncHttpResponseHandler() {
					// This handler overrides the onSuccess overload that also receives a status,
					// unlike the others in this class. Result 1 means the code was sent, 10 means
					// the number is already registered, and 4 means sending failed.
					@Override
					public void onSuccess(int status, JSONObject response) {
						super.onSuccess(status, response);
						int result = response.getIntValue("result");
						switch (result) {
						case 1:
							Toast.makeText(UserRegisterActivity.this, "验证码已发送，请注意查收",
									Toast.LENGTH_SHORT).show();
							break;
						case 10:
							Toast.makeText(UserRegisterActivity.this, "该手机号已注册，更换其他号码",
									Toast.LENGTH_SHORT).show();
							break;
						case 4:
							Toast.makeText(UserRegisterActivity.this, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
							break;

						// Any other code shows nothing.
						default:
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

	/**
	 * 登陆
	 * 
	 */
	private void login(String userName, String passWord) {
		// Signs in with a phone and an already hashed password; the response carries the outcome
		// under status, not result as in the other calls.
		new UserAPI().login(this, userName, passWord,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(UserRegisterActivity.this, null,
								"正在登录...");
						dialog.show();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						int status = response.getInteger("status");

						switch (status) {
						case 1: // 登录成功
							UserInfo userInfo = response.getObject(
									"userinfo",UserInfo .class);
							
							
							// The same userinfo object is also read as raw JSON, so three string
							// fields can be trimmed into static mpnet fields.
							JSONObject userInfoJson = response.getJSONObject("userinfo");
							mpnet.UserIsManage= userInfoJson.getString("ismanage").trim();
							
							mpnet.UserId=userInfo.getMemberid();
							mpnet.max_next_day=userInfoJson.getString("max_next_day").trim();
							mpnet.max_yuyue_day=userInfoJson.getString("max_yuyue_day").trim();
							
							String subscribearr = response
									.getString("subscribearr");
							// Stores the user on the application object, where
							// UpdateOrderSubscribeWorkerActivity later reads the member id.
							getMyApplication().setUserInfo(userInfo);
							// 保存登录信息
							SharedPreferences sf = getSharedPreferences(
									"masterlight_config", MODE_PRIVATE);
							SharedPreferences.Editor edit = sf.edit();
							// userId under masterlight_config is the key that LoadWorkerList in
							// UpdateOrderSubscribeWorkerActivity reads before requesting workers.
							edit.putString("userId", userInfo.getMemberid());
							edit.putString("userName", userName);
							// The stored password is the MD5 string passed in, not the typed text.
							edit.putString("passWord", passWord);
							edit.putString("subscribearr", subscribearr);
							// Default ringtone settings are written only while isFiristLogin is
							// true or missing, since a missing value reads as true; the flag is
							// cleared below, so later logins leave those settings alone.
							boolean isFiristLogin = sf.getBoolean("isFiristLogin", true);
							if(isFiristLogin){
								edit.putInt("ringing_checkedid", 1);
								edit.putInt("pushringing", R.raw.pizzicato);
							}
							
							edit.putBoolean("isFiristLogin", false);
							edit.putBoolean("isAutoLogin", true);
							// commit writes synchronously, so the values are on disk before the
							// next activity starts.
							edit.commit();

							Intent intent = new Intent(UserRegisterActivity.this,
									UserInfoUpdateActivity.class);
							startActivity(intent);
							// Finishing removes the registration form from the back stack.
							finish();
							break;
						case 0:
							// Status 0 means a wrong user name or password; any other value is
							// reported as unknown.
							Toast.makeText(UserRegisterActivity.this, "用户名或密码错误",
									Toast.LENGTH_LONG).show();
							break;
						default:
							Toast.makeText(UserRegisterActivity.this, "未知错误",
									Toast.LENGTH_LONG).show();
							break;
						}
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// dialog is assigned in this handler's onStart, so the dismiss depends on
						// that having run first.
						dialog.dismiss();
					}
				});
	}

}
