/*
 * Runs registration: the test opens the agreement from the form, then fills in mobile, captcha,
 * password and nickname and sends the form, checking the result code and what is stored. The
 * failure cases reuse a filled form and differ only in whether the backend is set before or after
 * the click. That order decides whether the registration request fails or the contacts' request
 * that follows it.
 */
package com.prisalia.eatathome.account;

import android.webkit.WebView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.RegisterActivity;
import com.prisalia.eatathome.activity.UserAgreementActivity;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountSteps {

	@Test
	public void registersAfterReadingTheAgreement() throws Exception {
		RegisterActivity screen = start(RegisterActivity.class);
		click(screen, R.id.tv_use_agreement);
		// The link starts the agreement screen, and its web view must have loaded the bundled
		// asset page.
		UserAgreementActivity agreement = start(UserAgreementActivity.class, waitForStarted(screen));
		assertEquals("file:///android_asset/user_agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.wb_agreement)).getLastLoadedUrl());

		// The form is filled after the agreement opens, on the same registration screen.
		String mobile = newMobile();
		type(screen, R.id.et_phone, mobile);
		type(screen, R.id.et_code, captcha(screen, mobile));
		type(screen, R.id.et_passwd, "secret1");
		type(screen, R.id.et_nickname, "小明");
		click(screen, R.id.btn_next);
		waitFor(screen::isFinishing);
		// 200 is the result code the test expects the registration screen to set when it finishes.
		assertEquals(200, shadowOf(screen).getResultCode());
		assertEquals("小明", Tools.readUserInfo().getUsername());
		assertEquals(mobile, PreferenceHelper.getString("mobile", null));
	}

	@Test
	public void refusesAWrongCaptcha() throws Exception {
		RegisterActivity screen = start(RegisterActivity.class);
		type(screen, R.id.et_phone, newMobile());
		// No captcha is requested for this mobile, so this code is expected to be refused.
		type(screen, R.id.et_code, "000000");
		type(screen, R.id.et_passwd, "secret1");
		type(screen, R.id.et_nickname, "小明");
		click(screen, R.id.btn_next);
		assertEquals("验证码错误", waitForToast());
	}

	/** The form filled with a new mobile and its captcha, not yet sent. */
	private static RegisterActivity filled() throws Exception {
		RegisterActivity screen = start(RegisterActivity.class);
		String mobile = newMobile();
		type(screen, R.id.et_phone, mobile);
		type(screen, R.id.et_code, captcha(screen, mobile));
		type(screen, R.id.et_passwd, "secret1");
		type(screen, R.id.et_nickname, "小明");
		return screen;
	}

	/** The network drops right after the registration: the contacts' request fails, and the spinner gives way to the message. */
	@Test
	public void aFailedContactsRequestEndsTheRegistrationWithAMessage() throws Exception {
		click(filled(), R.id.btn_next);
		// This is set after the click, so the registration request goes first and the failure hits
		// the contacts' request.
		backendFails("{}");
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A server error page in answer to the registration ends the spinner with the message. */
	@Test
	public void aServerErrorPageEndsTheRegistrationWithAMessage() throws Exception {
		RegisterActivity screen = filled();
		backendFails("<html>error</html>");
		click(screen, R.id.btn_next);
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A user answered without chat credentials is signed in all the same, without chat. */
	@Test
	public void anAccountWithoutChatIsSignedInAllTheSame() throws Exception {
		RegisterActivity screen = filled();
		// This is set before the click, so this answer is the registration's response.
		backendAnswers(200, NO_CHAT_USER);
		click(screen, R.id.btn_next);
		waitFor(screen::isFinishing);
		assertEquals("77", Tools.readUserInfo().getId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
