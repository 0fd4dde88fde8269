/*
 * Checks changing a bound mobile across two screens, each confirmed with a captcha, plus the input
 * checks on the change and bind screens, and ends on toasts and on the mobile saved in preferences
 * and user info.
 */
package com.prisalia.eatathome.account;

import android.content.Intent;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.BundPhoneActivity;
import com.prisalia.eatathome.activity.ChangePhone2Activity;
import com.prisalia.eatathome.activity.ChangePhoneActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MobileTest extends AccountSteps {

	@Test
	public void changesTheMobileInTwoSteps() throws Exception {
		UserInfo user = loggedIn();
		// The first screen gets the current mobile as the "mobile" extra, and the captcha is
		// requested for that number.
		ChangePhoneActivity first = start(ChangePhoneActivity.class, new Intent().putExtra("mobile", user.getMobile()));
		type(first, R.id.et_code, captcha(first, user.getMobile()));
		click(first, R.id.btn_next);
		// The intent the first screen started is replayed to build the second screen.
		ChangePhone2Activity second = start(ChangePhone2Activity.class, waitForStarted(first));
		String mobile = newMobile();
		type(second, R.id.et_phone, mobile);
		type(second, R.id.et_code, captcha(second, mobile));
		click(second, R.id.btn_end);
		assertEquals("更换成功", waitForToast());
		assertEquals(mobile, PreferenceHelper.getString("mobile", null));
		assertEquals(mobile, Tools.readUserInfo().getMobile());
	}

	@Test
	public void refusesAWrongCaptchaForTheOldMobile() throws Exception {
		UserInfo user = loggedIn();
		ChangePhoneActivity first = start(ChangePhoneActivity.class, new Intent().putExtra("mobile", user.getMobile()));
		captcha(first, user.getMobile());
		// A captcha is requested so the server holds one, and then "0" is typed instead to reach
		// the wrong-captcha path.
		type(first, R.id.et_code, "0");
		click(first, R.id.btn_next);
		assertEquals("验证码错误", waitForToast());
	}

	@Test
	public void refusesABadMobileToBind() throws Exception {
		BundPhoneActivity screen = start(BundPhoneActivity.class);
		// Five digits is too short to pass as a mobile.
		type(screen, R.id.et_phone, "12345");
		click(screen, R.id.btn_end);
		assertEquals("请输入正确的手机号码", waitForToast());
	}

	@Test
	public void refusesAnEmptyNewMobile() throws Exception {
		loggedIn();
		ChangePhone2Activity screen = start(ChangePhone2Activity.class);
		click(screen, R.id.btn_end);
		assertEquals("请输入您的手机号码", waitForToast());
	}
}
