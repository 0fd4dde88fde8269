package com.prisalia.eatathome.account;

import android.app.Activity;
import android.widget.TextView;

import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import java.util.Objects;

/** Steps the account tests share. */
abstract class AccountSteps extends AppTest {

	/** The answer to every call of a backend whose user has no chat account (is_hx "0", no chat credentials). */
	static final String NO_CHAT_USER = "{\"InterMSG\":{\"IsSuccess\":true,\"Result\":{\"id\":\"77\",\"token\":\"t77\",\"username\":\"小明\",\"is_hx\":\"0\"}}}";

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Asks for a captcha from the screen's "get" button and returns the one the backend issued. */
	static String captcha(Activity screen, String mobile) throws Exception {
		String before = server.lastCaptcha(mobile);
		click(screen, R.id.tv_to_get);
		waitFor(() -> server.lastCaptcha(mobile) != null && !Objects.equals(server.lastCaptcha(mobile), before));
		return server.lastCaptcha(mobile);
	}

	/** A new third-party (QQ) account, saved as MainActivity's automatic login saves it on opening. */
	static UserInfo thirdParty() throws Exception {
		MyApplication.isLogin = false;
		PreferenceHelper.putString("openid", "qq" + newMobile());
		PreferenceHelper.putString("nickname", "吃货");
		PreferenceHelper.putString("sex", "1");
		PreferenceHelper.putString("login_type", "1");
		start(MainActivity.class);
		waitFor(() -> Tools.readUserInfo() != null);
		return Tools.readUserInfo();
	}
}
