/*
 * Walks a new worker through registration, then logs in with the kept login. The launcher's
 * register button opens the register screen. The code printed for the number is read back and
 * typed in. A first submit without the agreement ticked is refused by toast, and the second opens
 * the profile screen. The test then checks the kept user name and the MD5 of the password in the
 * preferences. It hands the register screen's result back to login and checks that logging in
 * starts the main screen.
 */
package com.pritador.android.activity;

import static com.pritador.android.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.pritador.android.util.Md5Util;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

	@Test
	public void registerWithTheSmsCodeThenFillTheProfile() {
		LoginActivity login = launch();
		// The launcher shows an alert when it starts; keeping it lets the later wait skip it and
		// take only the dialog that the login opens.
		AlertDialog offer = dialogAfter(null);
		tap(login, R.id.btn_userregister);
		UserRegisterActivity register = next(login, UserRegisterActivity.class);
		type(register, R.id.et_userTel, "13900000009");
		// The send button is tapped inside smsCode, so the code printed for this number is
		// captured from standard output.
		String code = smsCode("13900000009", () -> tap(register, R.id.btn_getSafeCode));
		awaitToast("验证码已发送，请注意查收");
		type(register, R.id.et_password, "abc123");
		type(register, R.id.et_userCode, code);
		tap(register, R.id.btn_register);
		// Submitting is refused by this toast until the agreement box is ticked.
		awaitToast("请阅读《承揽人合作协议》，并选择同意");
		tap(register, R.id.iv_agree);
		tap(register, R.id.btn_register);
		next(register, UserInfoUpdateActivity.class);
		assertEquals("13900000009", ((MyApplication) RuntimeEnvironment.getApplication()).getUserInfo().getUsername());
		assertEquals(new Md5Util().GetMD5Code("abc123"),
				RuntimeEnvironment.getApplication().getSharedPreferences("masterlight_config", 0).getString("passWord", null));
		// back on the login screen, the kept login fills the fields and logs in
		returnResult(register, login);
		assertEquals("13900000009", text(login, R.id.et_userName));
		tap(login, R.id.btn_login);
		// The login's dialog must be accepted first; idleFor then runs main-looper tasks due
		// within two seconds of simulated time, so the main screen's start is recorded before it
		// is read.
		press(dialogAfter(offer), AlertDialog.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
