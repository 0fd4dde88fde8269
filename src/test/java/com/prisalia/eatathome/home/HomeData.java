package com.prisalia.eatathome.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.fragment.MainFragment;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import backend.Billing;

/** The home tests' data, published through the backend as users would, and the home lists' views. */
abstract class HomeData extends AppTest {

	static final String EAT_TIME = "2099-01-01 12:00";

	static int id(String answer) throws Exception {
		return new JSONObject(answer).getJSONObject("InterMSG").getInt("Id");
	}

	/** A reviewed cook publishes an offer of the cuisine; returns its id. */
	static int offer(String cuisine) throws Exception {
		return offer(cuisine, "1");
	}

	/** The same, eaten where the offer says (1 my home, 2 the eater's, 3 takeout). */
	static int offer(String cuisine, String where) throws Exception {
		String token = token(cook());
		return id(post("Cook/Cook", "publish", "token", token, "cuisine_id", cuisine, "menus", "宫保鸡丁", "menu_num", "1",
				"eat_time", EAT_TIME, "where_status", where, "location", "北京", "x", "39.9", "y", "116.4",
				"people_num", "4", "percost", "30"));
	}

	/** An eater publishes a request of the cuisine and pays it through billing; returns its id. */
	static int request(String cuisine) throws Exception {
		String token = token(newAccount("secret1"));
		int id = id(post("Eat/Eat", "publish", "token", token, "cuisine_id", cuisine, "menus", "回锅肉", "menu_num", "1",
				"eat_time", EAT_TIME, "where_status", "2", "location", "北京", "x", "39.9", "y", "116.4",
				"people_num", "2", "total", "100"));
		String bill = post("Eat/Pay", "pay", "token", token, "eat_id", String.valueOf(id), "is_credit", "0",
				"is_account", "0", "pay_type", "2");
		Billing.markPaid(server, new JSONObject(bill).getString("order_number"));
		return id;
	}

	/** The home tab's list on page 0 (cooks' offers) or 1 (eaters' requests). */
	static ListView list(MainActivity main, int page) {
		Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
		Fragment tab = ((MainFragment) home).getChildFragmentManager().getFragments().get(page);
		return (ListView) tab.getView().findViewById(R.id.xls_cook);
	}

	/** Taps the item of the action sheet that shows. */
	static void choose(String item) {
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.view_sheet_content);
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (sheet.getChildAt(i) instanceof TextView && item.equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
				sheet.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no sheet item " + item);
	}

	/** The item on a row of a home list (rows counted below the headers). */
	@SuppressWarnings("unchecked")
	static <T> T item(ListView list, int row) {
		return (T) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	/** The number of rows a home list shows. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row's view as the list's adapter makes it. */
	static View row(ListView list, int row) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}

	/** The text that a row shows in its view of the id. */
	static String shown(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	/** Pulls the list down and lets go, as a user asks for a refresh. */
	static void pull(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 1000, 0));
	}
}
