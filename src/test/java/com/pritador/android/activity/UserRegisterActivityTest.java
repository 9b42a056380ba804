package com.pritador.android.activity;

import static com.pritador.android.activity.Screens.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

	@Test
	public void registerWithTheSmsCodeThenFillTheProfile() {
		LoginActivity login = launch();
		tap(login, R.id.btn_userregister);
		UserRegisterActivity register = next(login, UserRegisterActivity.class);
		type(register, R.id.et_userTel, "13900000009");
		String code = smsCode("13900000009", () -> tap(register, R.id.btn_getSafeCode));
		awaitToast("验证码已发送，请注意查收");
		type(register, R.id.et_password, "abc123");
		type(register, R.id.et_userCode, code);
		tap(register, R.id.btn_register);
		awaitToast("请阅读《承揽人合作协议》，并选择同意");
		tap(register, R.id.iv_agree);
		tap(register, R.id.btn_register);
		next(register, UserInfoUpdateActivity.class);
		assertEquals("13900000009", ((MyApplication) RuntimeEnvironment.getApplication()).getUserInfo().getUsername());
	}
}
