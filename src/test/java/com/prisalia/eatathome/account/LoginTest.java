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

import static org.junit.Assert.assertEquals;

public class LoginTest extends AccountSteps {

	@Test
	public void logsInWithMobileAndPasswordAndIntoChat() throws Exception {
		String mobile = newAccount("secret1");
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
		waitFor(screen::isFinishing);
		UserInfo user = Tools.readUserInfo();
		assertEquals("1", user.getLogin_type());
		assertEquals("QQ user", user.getUsername());
		assertEquals(user.getHx_username(), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void logsInAgainFromTheSavedAccountWhenMainOpens() throws Exception {
		String mobile = newAccount("secret1");
		PreferenceHelper.putString("mobile", mobile);
		PreferenceHelper.putString("password", "secret1");
		MyApplication.isLogin = false;
		start(MainActivity.class);
		waitFor(() -> Tools.readUserInfo() != null);
		String hx = Tools.readUserInfo().getHx_username();
		waitFor(() -> hx.equals(EMChatManager.getInstance().getCurrentUser()));
		assertEquals(mobile, Tools.readUserInfo().getMobile());
	}
}
