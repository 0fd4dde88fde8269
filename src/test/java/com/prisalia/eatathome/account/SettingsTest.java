/*
 * Drives the account-security and system-settings screens: what they show for a mobile account and
 * for a third-party one, where each row leads, the push switch, logout, and a failing account
 * request. Navigation is checked through opened, which clicks a view and returns the class of the
 * activity that the click started.
 */
package com.prisalia.eatathome.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.easemob.chat.EMChatManager;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.AboutUsActivity;
import com.prisalia.eatathome.activity.AccountSecurityActivity;
import com.prisalia.eatathome.activity.BundPhoneActivity;
import com.prisalia.eatathome.activity.ChangeLoginPassWdActivity;
import com.prisalia.eatathome.activity.ChangePhoneActivity;
import com.prisalia.eatathome.activity.LoginActivity;
import com.prisalia.eatathome.activity.SetPayPassWdActivity;
import com.prisalia.eatathome.activity.SystemSettingActivity;
import com.prisalia.eatathome.activity.ThridSetPayPassActivity;
import com.prisalia.eatathome.chat.atys.ChatManageActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AccountSteps {

	/**
	 * The class name comes from the intent the click started, so the view under test must start an
	 * activity.
	 */
	static String opened(Activity from, int id) throws Exception {
		click(from, id);
		return waitForStarted(from).getComponent().getClassName();
	}

	@Test
	public void showsTheAccountAndWhereItsRowsLead() throws Exception {
		UserInfo user = loggedIn();
		AccountSecurityActivity screen = start(AccountSecurityActivity.class);
		// The asserts wait until the main layout is visible before reading any text.
		waitFor(() -> screen.findViewById(R.id.mian_account_security).getVisibility() == View.VISIBLE);
		String mobile = user.getMobile();
		// The mobile is shown masked as its first three digits, four stars, and then the rest from
		// the eighth digit on, so 12345678901 shows as 123****8901.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(screen, R.id.tv_mobile));
		// A new account has no pay password, so the row reads as not set and leads to the set
		// screen.
		assertEquals("未设置", text(screen, R.id.tv_change_pay_passwd));
		assertEquals(ChangePhoneActivity.class.getName(), opened(screen, R.id.tv_change_phone));
		assertEquals(ChangeLoginPassWdActivity.class.getName(), opened(screen, R.id.tv_change_login_passwd));
		assertEquals(SetPayPassWdActivity.class.getName(), opened(screen, R.id.tv_change_pay_passwd));
	}

	@Test
	public void aThirdPartyAccountWithoutMobileIsAskedToBindOne() throws Exception {
		thirdParty();
		// A controller is kept so that the screen can be paused and resumed later.
		ActivityController<AccountSecurityActivity> controller = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
		AccountSecurityActivity screen = controller.get();
		waitFor(() -> screen.findViewById(R.id.mian_account_security).getVisibility() == View.VISIBLE);
		assertEquals("未绑定手机", text(screen, R.id.tv_name));
		// The login-password row is hidden for a third-party account.
		assertEquals(View.GONE, screen.findViewById(R.id.rl_change_login_passwd).getVisibility());
		click(screen, R.id.tv_change_pay_passwd);
		Intent next = waitForStarted(screen);
		assertEquals(BundPhoneActivity.class.getName(), next.getComponent().getClassName());
		// The bind screen is opened in mode 1, the same mode PasswordTest uses before it sets a
		// third-party pay password.
		assertEquals(1, next.getIntExtra("type", 0));
		BundPhoneActivity bind = start(BundPhoneActivity.class, next);
		String mobile = newMobile();
		type(bind, R.id.et_phone, mobile);
		type(bind, R.id.et_code, captcha(bind, mobile));
		click(bind, R.id.btn_end);
		assertEquals("手机绑定成功", waitForToast());
		// Pausing and resuming stands in for coming back from the bind screen, and the label is
		// expected to change only after that.
		controller.pause().resume();
		assertEquals("已绑定手机", text(screen, R.id.tv_name));
	}

	/** A third-party account whose phone was bound since its login goes straight to setting the pay password. */
	@Test
	public void aThirdPartyAccountBoundOnTheServerSetsItsPayPassword() throws Exception {
		thirdParty();
		String mobile = newMobile();
		post("Login/Login", "get_captcha", "mobile", mobile);
		// The mobile is bound through direct posts to the backend with the captcha the server
		// issued, not through the app, so when the screen opens only the server knows of the
		// mobile.
		post("System/System", "add_mobile", "token", PreferenceHelper.getString("token", null), "mobile", mobile,
				"captcha", server.lastCaptcha(mobile));
		AccountSecurityActivity screen = start(AccountSecurityActivity.class);
		waitFor(() -> screen.findViewById(R.id.mian_account_security).getVisibility() == View.VISIBLE);
		assertEquals(ThridSetPayPassActivity.class.getName(), opened(screen, R.id.tv_change_pay_passwd));
	}

	@Test
	public void aFailingAccountRequestClosesItsDialog() throws Exception {
		loggedIn();
		backendFails("<html>error</html>");
		start(AccountSecurityActivity.class);
		// The dialog is captured before the wait for the toast, so the assert checks the dialog
		// this request opened.
		Dialog pd = ShadowDialog.getLatestDialog();
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(pd.isShowing());
	}

	@Test
	public void thePushSwitchShowsItsSavedSetting() throws Exception {
		CheckBox push = start(SystemSettingActivity.class).findViewById(R.id.cb_push_message);
		// The switch is checked on a first start; after one click, a newly started screen shows it
		// unchecked, which proves the choice was saved.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(((CheckBox) start(SystemSettingActivity.class).findViewById(R.id.cb_push_message)).isChecked());
	}

	@Test
	public void logsOut() throws Exception {
		loggedIn();
		SystemSettingActivity screen = start(SystemSettingActivity.class);
		assertEquals("退出登录", text(screen, R.id.btn_exit));
		click(screen, R.id.btn_exit);
		// The exit button opens a confirmation dialog, and its positive view confirms the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick();
		assertNull(Tools.readUserInfo());
		assertNull(PreferenceHelper.getString("token", null));
		assertNull(PreferenceHelper.getString("password", null));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(LoginActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
		Application app = RuntimeEnvironment.getApplication();
		// Logout is expected to have sent a broadcast with the action logoutSuccess.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "logoutSuccess".equals(i.getAction())));
	}

	@Test
	public void opensEachRow() throws Exception {
		loggedIn();
		SystemSettingActivity screen = start(SystemSettingActivity.class);
		assertEquals(AccountSecurityActivity.class.getName(), opened(screen, R.id.ll_account_security));
		assertEquals(ChatManageActivity.class.getName(), opened(screen, R.id.ll_message_notify));
		assertEquals(AboutUsActivity.class.getName(), opened(screen, R.id.ll_about_us));
		// The upgrade row starts no activity and ends with a toast instead.
		click(screen, R.id.rl_upgrade_check);
		assertEquals("已是最新版本", waitForToast());
	}
}
