/*
 * Covers the login password and the pay password: finding a forgotten login password, changing it,
 * and setting a pay password either with the login password or, for a third-party account, with a
 * bound mobile and a captcha. It also covers changing the pay password and finding it again. Each
 * test fills a screen's fields by view id and clicks its button, then asserts the toast, the
 * stored password or the is_paypass flag in the saved user info. Tests that need an existing pay
 * password post set_paypass straight to the backend with the user's token, so only the screen
 * under test goes through the app.
 */
package com.prisalia.eatathome.account;

import android.app.Dialog;
import android.content.Intent;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.BundPhoneActivity;
import com.prisalia.eatathome.activity.ChangeLoginPassWdActivity;
import com.prisalia.eatathome.activity.ChangePayPassWdActivity;
import com.prisalia.eatathome.activity.FindPassWdActivity;
import com.prisalia.eatathome.activity.FindPayPassWdActivity;
import com.prisalia.eatathome.activity.SetPayPassWdActivity;
import com.prisalia.eatathome.activity.ThridSetPayPassActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AccountSteps {

	@Test
	public void findsAForgottenPasswordWithACaptcha() throws Exception {
		String mobile = newAccount("secret1");
		FindPassWdActivity screen = start(FindPassWdActivity.class);
		type(screen, R.id.et_phone, mobile);
		type(screen, R.id.et_code, captcha(screen, mobile));
		type(screen, R.id.et_passwd, "secret2");
		type(screen, R.id.et_repasswd, "secret2");
		click(screen, R.id.btn_next);
		assertEquals("找回密码成功,即将返回登录界面", waitForToast());
		// The reset is proven by logging in again with the new password.
		assertEquals(mobile, login(mobile, "secret2").getMobile());
	}

	@Test
	public void refusesTwoDifferentNewPasswords() throws Exception {
		FindPassWdActivity screen = start(FindPassWdActivity.class);
		type(screen, R.id.et_phone, newMobile());
		// No captcha is requested, so this code is only filler; the refusal the test expects is
		// the mismatch between the two passwords.
		type(screen, R.id.et_code, "123456");
		type(screen, R.id.et_passwd, "secret2");
		type(screen, R.id.et_repasswd, "secret3");
		click(screen, R.id.btn_next);
		assertEquals("两次输入的密码不正确", waitForToast());
	}

	@Test
	public void aFailedResetClosesItsDialog() throws Exception {
		FindPassWdActivity screen = start(FindPassWdActivity.class);
		type(screen, R.id.et_phone, newMobile());
		type(screen, R.id.et_code, "123456");
		type(screen, R.id.et_passwd, "secret2");
		type(screen, R.id.et_repasswd, "secret2");
		// This is set before the click, so the reset request receives the failure.
		backendFails("{}");
		click(screen, R.id.btn_next);
		// The dialog is captured right after the click and before the wait, so the assert checks
		// the dialog this request opened.
		Dialog pd = ShadowDialog.getLatestDialog();
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(pd.isShowing());
	}

	@Test
	public void changesTheLoginPassword() throws Exception {
		loggedIn();
		ChangeLoginPassWdActivity screen = start(ChangeLoginPassWdActivity.class);
		type(screen, R.id.et_old_passwd, "secret1");
		type(screen, R.id.et_new_passwd, "secret2");
		type(screen, R.id.et_passwd_again, "secret2");
		click(screen, R.id.btn_complete);
		assertEquals("登录密码修改成功", waitForToast());
		// After a successful change, the stored password is expected to be the new one.
		assertEquals("secret2", PreferenceHelper.getString("password", null));
	}

	@Test
	public void refusesAWrongOldPassword() throws Exception {
		loggedIn();
		ChangeLoginPassWdActivity screen = start(ChangeLoginPassWdActivity.class);
		type(screen, R.id.et_old_passwd, "secret9");
		type(screen, R.id.et_new_passwd, "secret2");
		type(screen, R.id.et_passwd_again, "secret2");
		click(screen, R.id.btn_complete);
		assertEquals("旧密码错误", waitForToast());
	}

	@Test
	public void setsThePayPasswordWithTheLoginPassword() throws Exception {
		loggedIn();
		SetPayPassWdActivity screen = start(SetPayPassWdActivity.class);
		type(screen, R.id.et_login_passwd, "secret1");
		type(screen, R.id.et_pay_passwd, "123456");
		type(screen, R.id.et_paypasswd_again, "123456");
		click(screen, R.id.btn_complete);
		assertEquals("支付密码设置成功", waitForToast());
		assertTrue(Tools.readUserInfo().isIs_paypass());
	}

	@Test
	public void refusesAPayPasswordNotSixLong() throws Exception {
		loggedIn();
		SetPayPassWdActivity screen = start(SetPayPassWdActivity.class);
		type(screen, R.id.et_login_passwd, "secret1");
		// Only five digits are typed and the repeat field is left empty; the toast expected is the
		// six-digit rule.
		type(screen, R.id.et_pay_passwd, "12345");
		click(screen, R.id.btn_complete);
		assertEquals("请设置6位数的支付密码", waitForToast());
	}

	/** A third-party account binds a mobile first (BundPhoneActivity type 1), then sets its pay password with a captcha. */
	@Test
	public void bindsAMobileThenSetsAThirdPartyPayPassword() throws Exception {
		thirdParty();
		BundPhoneActivity bind = start(BundPhoneActivity.class, new Intent().putExtra("type", 1));
		String mobile = newMobile();
		type(bind, R.id.et_phone, mobile);
		type(bind, R.id.et_code, captcha(bind, mobile));
		click(bind, R.id.btn_end);
		assertEquals("手机绑定成功", waitForToast());
		assertEquals(mobile, Tools.readUserInfo().getMobile());

		// The intent the bind screen started is replayed to open the pay-password screen, and its
		// captcha is requested for the mobile just bound.
		ThridSetPayPassActivity screen = start(ThridSetPayPassActivity.class, waitForStarted(bind));
		type(screen, R.id.et_pay_passwd, "123456");
		type(screen, R.id.et_paypasswd_again, "123456");
		type(screen, R.id.et_code, captcha(screen, mobile));
		click(screen, R.id.btn_sure);
		waitFor(screen::isFinishing);
		assertTrue(Tools.readUserInfo().isIs_paypass());
	}

	@Test
	public void refusesAThirdPartyPayPasswordWithoutCaptcha() throws Exception {
		loggedIn();
		// The screen opens without the intent from the bind step, and the code field is left
		// empty.
		ThridSetPayPassActivity screen = start(ThridSetPayPassActivity.class);
		type(screen, R.id.et_pay_passwd, "123456");
		type(screen, R.id.et_paypasswd_again, "123456");
		click(screen, R.id.btn_sure);
		assertEquals("请输入验证码", waitForToast());
	}

	@Test
	public void changesThePayPassword() throws Exception {
		UserInfo user = loggedIn();
		// This sets the pay password 123456 on the server with the login password, so the screen
		// starts from an existing pay password.
		post("System/System", "set_paypass", "token", user.getToken(), "password", "secret1", "pay_password", "123456");
		ChangePayPassWdActivity screen = start(ChangePayPassWdActivity.class);
		type(screen, R.id.et_old_paypasswd, "123456");
		type(screen, R.id.et_new_paypasswd, "654321");
		type(screen, R.id.et_paypasswd_again, "654321");
		click(screen, R.id.btn_complete);
		assertEquals("支付密码修改成功", waitForToast());
	}

	@Test
	public void refusesAWrongOldPayPassword() throws Exception {
		UserInfo user = loggedIn();
		post("System/System", "set_paypass", "token", user.getToken(), "password", "secret1", "pay_password", "123456");
		ChangePayPassWdActivity screen = start(ChangePayPassWdActivity.class);
		// 111111 differs from the 123456 set above.
		type(screen, R.id.et_old_paypasswd, "111111");
		type(screen, R.id.et_new_paypasswd, "654321");
		type(screen, R.id.et_paypasswd_again, "654321");
		click(screen, R.id.btn_complete);
		assertEquals("原支付密码错误", waitForToast());
	}

	@Test
	public void findsTheForgottenPayPassword() throws Exception {
		UserInfo user = loggedIn();
		post("System/System", "set_paypass", "token", user.getToken(), "password", "secret1", "pay_password", "123456");
		ChangePayPassWdActivity change = start(ChangePayPassWdActivity.class);
		// The forgot link on the change screen starts the find screen, and its intent is replayed
		// below.
		click(change, R.id.tv_forget_paypassword);
		FindPayPassWdActivity screen = start(FindPayPassWdActivity.class, waitForStarted(change));
		type(screen, R.id.et_pay_passwd, "654321");
		type(screen, R.id.et_paypasswd_again, "654321");
		// The captcha goes to the mobile the account logged in with.
		type(screen, R.id.et_code, captcha(screen, user.getMobile()));
		click(screen, R.id.btn_sure);
		assertEquals("成功找回支付密码", waitForToast());
	}
}
