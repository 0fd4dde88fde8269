package com.prisalia.eatathome.wallet;

import android.app.Dialog;
import android.widget.TextView;

import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.UserInfo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import backend.Billing;

/** Steps the wallet tests share: a logged-in user with a pay password, money and cards put in through the backend. */
abstract class WalletSteps extends AppTest {

	static final String PAY_PASS = "123456";

	/** A logged-in user who set the pay password after logging in (as SetPayPassWdActivity does). */
	static UserInfo payer() throws Exception {
		UserInfo user = loggedIn();
		post("System/System", "set_paypass", "token", user.getToken(), "password", "secret1", "pay_password", PAY_PASS);
		return user;
	}

	/** Recharges by bank and lets billing report it paid. */
	static void recharged(UserInfo user, String money) throws Exception {
		String answer = post("Wallet/Wallet", "recharge", "token", user.getToken(), "money", money, "recharge_type", "3");
		Billing.markPaid(server, new JSONObject(answer).getString("order_number"));
	}

	/** Binds a card; returns its id. */
	static String card(UserInfo user, String number) throws Exception {
		String answer = post("Wallet/Wallet", "add_card", "token", user.getToken(), "card_owner", "张三", "card_number", number);
		return new JSONObject(answer).getJSONObject("InterMSG").getString("Id");
	}

	static JSONObject wallet(UserInfo user) throws Exception {
		return new JSONObject(post("Wallet/Wallet", "get_wallet", "token", user.getToken()))
				.getJSONObject("InterMSG").getJSONObject("Result");
	}

	/** Types into the open dialog's password field and presses its positive button. */
	static void confirmDialog(String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.view_alert_et)).setText(password);
		dialog.findViewById(R.id.view_alert_pos).performClick();
	}
}
