/*
 * Runs password recovery from the login screen against the stub server. The name, the phone and
 * the texted code lead to the new-password screen, and the new password must then log in as member
 * 1004. The @After step stores the old password again, so other tests can still log in with it.
 */
package com.pritador.android.activity;

import static com.pritador.android.activity.Screens.*;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	@After
	public void restorePassword() {
		Stubs.server().store.member("1004").put("password", "444444");
	}

	@Test
	public void recoveredPasswordLogsIn() {
		LoginActivity login = launch();
		tap(login, R.id.btn_finpasswrod);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.et_userName, "zhaoliu");
		type(find, R.id.et_userTel, "13800000004");
		type(find, R.id.et_securite_code, smsCode("13800000004", () -> tap(find, R.id.btn_getSafeCode)));
		tap(find, R.id.btn_findPwd);
		UpdatePasswordActivity update = next(find, UpdatePasswordActivity.class);
		type(update, R.id.et_pwd1, "new444");
		type(update, R.id.et_pwd2, "new444");
		tap(update, R.id.btn_updatePwd);
		next(update, LoginActivity.class);
		assertEquals("1004", Stubs.loginAs("zhaoliu", "new444").getMemberid());
	}
}
