package com.prisalia.eatathome.meal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Consumer;

import backend.Billing;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Steps the meal tests share: users set up over the backend, and the pickers and sheets of the publish screens. */
public abstract class MealSteps extends AppTest {

	static final String PASSWORD = "secret1", PAY = "123456";
	/** Two days ahead, as the screens send meal times. */
	static final long MEAL = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
	static final String MEAL_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(MEAL));

	/** How far the backend's clock was moved on, so that "soon" stays ahead of it. */
	private static long advanced;

	/** Fifty minutes ahead on the backend's clock, as the screens send meal times. */
	static String soon() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + advanced + 50 * 60 * 1000L));
	}

	/** An hour passes on the backend's clock. */
	static void hourPasses() {
		server.advanceClock(60 * 60 * 1000L);
		advanced += 60 * 60 * 1000L;
	}

	/** The eater books one seat of the offer over the backend, paid from the balance if asked; returns the order id. */
	static String book(String eater, String offerId, boolean pay) throws Exception {
		String token = token(eater);
		String orderId = result(post("Cook/Order", "submit_order", "token", token, "cook_id", offerId, "people_num", "1",
				"x", "39.9", "y", "116.4", "location", "北京")).getString("order_id");
		if (pay) post("Cook/Pay", "pay", "token", token, "order_id", orderId, "is_credit", "0", "is_account", "1", "pay_type", "0",
				"pay_pasword", PAY);
		return orderId;
	}

	static JSONObject result(String answer) throws Exception {
		return new JSONObject(answer).getJSONObject("InterMSG").getJSONObject("Result");
	}

	/** A new account with a pay password and money recharged into its wallet through billing. */
	static String payer(String yuan) throws Exception {
		String mobile = newAccount(PASSWORD), token = token(mobile);
		post("System/System", "set_paypass", "token", token, "password", PASSWORD, "pay_password", PAY);
		String recharge = post("Wallet/Wallet", "recharge", "token", token, "money", yuan, "recharge_type", "2");
		Billing.markPaid(server, new JSONObject(recharge).getString("order_number"));
		return mobile;
	}

	/** A cook's offer of 4 seats at 30 yuan a head, published over the backend; returns its id. */
	static String offer(String cook) throws Exception {
		return offer(cook, MEAL_TIME);
	}

	static String offer(String cook, String eatTime) throws Exception {
		String answer = post("Cook/Cook", "publish", "token", token(cook), "cuisine_id", "1", "menu_num", "1",
				"menus", "回锅肉", "eat_time", eatTime, "food_status", "1", "where_status", "2", "people_num", "4",
				"percost", "30", "x", "39.9", "y", "116.4", "location", "北京东城");
		return new JSONObject(answer).getJSONObject("InterMSG").getString("Id");
	}

	/** An eater's request for 2 at 100 yuan published over the backend, paid from the balance if asked; returns its id. */
	static String request(String eater, boolean pay) throws Exception {
		return request(eater, pay, MEAL_TIME);
	}

	static String request(String eater, boolean pay, String eatTime) throws Exception {
		String token = token(eater);
		String answer = post("Eat/Eat", "publish", "token", token, "cuisine_id", "1", "menu_num", "1",
				"menus", "回锅肉", "eat_time", eatTime, "food_status", "1", "where_status", "1", "people_num", "2",
				"total", "100", "x", "39.9", "y", "116.4", "location", "北京东城");
		String id = new JSONObject(answer).getJSONObject("InterMSG").getString("Id");
		if (pay) post("Eat/Pay", "pay", "token", token, "eat_id", id, "is_credit", "0", "is_account", "1", "pay_type", "0",
				"pay_pasword", PAY);
		return id;
	}

	/** The status the eater's records show for a request. */
	static String status(String eater, String eatId) throws Exception {
		return result(post("Myeat/Myeat", "pub_order_detail", "token", token(eater), "eat_id", eatId)).getString("status");
	}

	/** The place the splash saves from the location fix. */
	static void located() {
		PreferenceHelper.putString("location_latitude", "39.9");
		PreferenceHelper.putString("location_lontitude", "116.4");
		PreferenceHelper.putString("location_address", "北京东城");
	}

	/** Clicks the item of the action sheet showing. */
	static void sheet(String item) throws Exception {
		inDialog(item).performClick();
	}

	/** Waits until the dialog showing holds the text, and returns its view. */
	static View inDialog(String text) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits until the screen tells of a failed request, and checks that its progress dialog is gone. */
	static void failureShown() throws Exception {
		waitFor(() -> "网络不好,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Confirms the dialog showing the message. */
	static void confirm(String message) throws Exception {
		inDialog(message).getRootView().findViewById(R.id.view_alert_pos).performClick();
	}

	/** Types the pay password into the pay screen's dialog and confirms it. */
	static void enterPayPassword(String password) throws Exception {
		View dialog = inDialog("确认支付").getRootView();
		((TextView) dialog.findViewById(R.id.view_alert_et)).setText(password);
		dialog.findViewById(R.id.view_alert_pos).performClick();
	}

	/** Picks a date and time in the picker's date dialog, then its time dialog, as a user does. */
	static void pickTime(long millis) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens the screen the activity started for a result, runs the steps on it and hands its result back. */
	static <T extends Activity> T forResult(Activity from, Class<T> screen, Consumer<T> steps) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		T opened = Robolectric.buildActivity(screen, asked.intent).setup().get();
		steps.accept(opened);
		ShadowActivity result = shadowOf(opened);
		shadowOf(from).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());
		return opened;
	}

	/** Runs the steps, failing the test on an exception (for lambdas). */
	interface Steps {
		void run() throws Exception;
	}

	static void unchecked(Steps steps) {
		try {
			steps.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
