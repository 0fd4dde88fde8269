/*
 * Drives the login and main screens in Robolectric and checks what a sign-in leaves behind: the
 * saved user info, the stored token and the current chat user. Each test uses helpers from
 * AccountSteps to create an account, type into views by id, click, and then wait for a toast, a
 * finishing screen or a condition. The failure cases set a backend answer or failure either before
 * or after the click, and that order decides which request it hits. Each failure case also checks
 * that the progress dialog is closed.
 */
package com.prisalia.eatathome.account;

import com.easemob.chat.EMChatManager;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.LoginActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AccountSteps {

	@Test
	public void logsInWithMobileAndPasswordAndIntoChat() throws Exception {
		String mobile = newAccount("secret1");
		// login returns the signed-in user, and the next asserts compare its token and chat name
		// with what the app stored.
		UserInfo user = login(mobile, "secret1");
		assertEquals(mobile, user.getMobile());
		assertEquals(user.getToken(), PreferenceHelper.getString("token", null));
		assertEquals(user.getHx_username(), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void refusesAWrongPassword() throws Exception {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.et_account, newAccount("secret1"));
		type(screen, R.id.et_passwdord, "secret2");
		click(screen, R.id.btn_login);
		assertEquals("密码错误", waitForToast());
	}

	@Test
	public void logsInThroughQQ() throws Exception {
		LoginActivity screen = start(LoginActivity.class);
		click(screen, R.id.iv_login_qq);
		// The login screen finishing is the sign of success, so the user info is read only after
		// it.
		waitFor(screen::isFinishing);
		UserInfo user = Tools.readUserInfo();
		// "1" is the login type the test expects the app to record for this path.
		assertEquals("1", user.getLogin_type());
		assertEquals("QQ user", user.getUsername());
		assertEquals(user.getHx_username(), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void logsInAgainFromTheSavedAccountWhenMainOpens() throws Exception {
		String mobile = newAccount("secret1");
		// The saved mobile and password stand for an earlier session, and isLogin false marks the
		// app as signed out, so the main screen is expected to sign in again from them.
		PreferenceHelper.putString("mobile", mobile);
		PreferenceHelper.putString("password", "secret1");
		MyApplication.isLogin = false;
		start(MainActivity.class);
		waitFor(() -> Tools.readUserInfo() != null);
		// The chat name is copied into a local so the lambda can use it, and the chat user is
		// waited for separately from the user info.
		String hx = Tools.readUserInfo().getHx_username();
		waitFor(() -> hx.equals(EMChatManager.getInstance().getCurrentUser()));
		assertEquals(mobile, Tools.readUserInfo().getMobile());
	}

	/** A user answered without chat credentials is signed in all the same, without chat. */
	@Test
	public void anAccountWithoutChatIsSignedInAllTheSame() throws Exception {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.et_account, newMobile());
		type(screen, R.id.et_passwdord, "secret1");
		// This is set before the click, so it is the answer the login request receives; per the
		// method's comment, NO_CHAT_USER has no chat credentials, and the test expects id 77.
		backendAnswers(200, NO_CHAT_USER);
		click(screen, R.id.btn_login);
		waitFor(screen::isFinishing);
		assertEquals("77", Tools.readUserInfo().getId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The network drops right after the login: the contacts' request fails, and the spinner gives way to the message. */
	@Test
	public void aFailedContactsRequestEndsTheLoginWithAMessage() throws Exception {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.et_account, newAccount("secret1"));
		type(screen, R.id.et_passwdord, "secret1");
		click(screen, R.id.btn_login);
		// This is set only after the click, so the login request goes out first and the failure
		// falls on the contacts' request that follows.
		backendFails("{}");
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A server error page in answer to the login ends the spinner with the message. */
	@Test
	public void aServerErrorPageEndsTheLoginWithAMessage() throws Exception {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.et_account, newMobile());
		type(screen, R.id.et_passwdord, "secret1");
		// This is set before the click, unlike the contacts case, so the login request itself gets
		// the error page.
		backendFails("<html>error</html>");
		click(screen, R.id.btn_login);
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The same for a QQ login. */
	@Test
	public void aServerErrorPageEndsTheQQLoginWithAMessage() throws Exception {
		LoginActivity screen = start(LoginActivity.class);
		backendFails("<html>error</html>");
		click(screen, R.id.iv_login_qq);
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
