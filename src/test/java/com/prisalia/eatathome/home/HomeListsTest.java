package com.prisalia.eatathome.home;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookForItDetailActivity;
import com.prisalia.eatathome.activity.LoginActivity;
import com.prisalia.eatathome.activity.LookForCookDetailActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.model.CookListInfo;
import com.prisalia.eatathome.model.LookListInfo;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeListsTest extends HomeData {

	/** The praise icon that an offer's row shows. */
	static int icon(android.view.View row) {
		return shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_praise)).getDrawable()).getCreatedFromResId();
	}

	/** The cooks' offers: the banner shows the adverts, the newest offer leads, a tap opens that row's offer. */
	@Test
	public void offersListShowsBannerAndOpensTappedOffer() throws Exception {
		int older = offer("1"), newer = offer("1");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 0);
		waitFor(() -> list.getHeaderViewsCount() == 2 && rows(list) >= 2);
		assertEquals(String.valueOf(newer), this.<LookListInfo>item(list, 0).getId());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(LookForCookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(older), detail.getStringExtra("LookForCookDetailUrl_id"));
	}

	/** The cuisine filter keeps only that cuisine's offers; sorting by distance drops the filter again. */
	@Test
	public void offersFilterByCuisineThenSort() throws Exception {
		offer("1");
		offer("6");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 0);
		waitFor(() -> rows(list) >= 2);
		((android.view.View) list.getParent().getParent()).findViewById(R.id.rb_food_series).performClick();
		choose("湘菜");
		waitFor(() -> rows(list) > 0);
		for (int i = 0; i < rows(list); i++) assertEquals("湘菜", shown(list, i, R.id.tv_food_series));
		list.getRootView().findViewById(R.id.rb_near).performClick();
		waitFor(() -> rows(list) >= 2 && !shown(list, 1, R.id.tv_food_series).equals("湘菜"));
	}

	/** Pulling down brings a newly published offer to the top; "more" appends the next page; a login then reloads from the first. */
	@Test
	public void offersRefreshAndLoadMore() throws Exception {
		for (int i = 0; i < 11; i++) offer("2");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 0);
		waitFor(() -> rows(list) == 10);
		int fresh = offer("2");
		pull(list);
		waitFor(() -> this.<LookListInfo>item(list, 0).getId().equals(String.valueOf(fresh)));
		list.findViewById(R.id.xlistview_footer_hint).performClick();
		waitFor(() -> rows(list) > 10);
		main.sendBroadcast(new Intent("loginSuccess"));
		waitFor(() -> rows(list) == 10 && this.<LookListInfo>item(list, 0).getId().equals(String.valueOf(fresh)));
	}

	/** A praise counts once per user and shows on the row; after a logout the list is reloaded without it. */
	@Test
	public void offerPraiseCountsOnceAndLogoutReloads() throws Exception {
		loggedIn();
		offer("3");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 0);
		waitFor(() -> rows(list) > 0);
		android.view.View row = row(list, 0);
		row.findViewById(R.id.ll_zan).performClick();
		waitFor(() -> ((TextView) row.findViewById(R.id.tv_praise)).getText().toString().equals("1"));
		assertEquals(R.drawable.praise, icon(row));
		PreferenceHelper.putString("token", null);
		main.sendBroadcast(new Intent("logoutSuccess"));
		waitFor(() -> rows(list) > 0 && icon(row(list, 0)) == R.drawable.praise_nor);
		assertEquals("1", shown(list, 0, R.id.tv_praise));
	}

	/** The eaters' requests: the cuisine filter keeps that cuisine, a pull refreshes, a tap opens the request. */
	@Test
	public void requestsListFilterRefreshAndOpen() throws Exception {
		request("4");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 1);
		waitFor(() -> rows(list) > 0);
		((android.view.View) list.getParent().getParent()).findViewById(R.id.rb_food_series).performClick();
		choose("苏菜");
		waitFor(() -> rows(list) > 0);
		int fresh = request("4");
		pull(list);
		waitFor(() -> rows(list) > 0 && this.<CookListInfo>item(list, 0).getId().equals(String.valueOf(fresh)));
		for (int i = 0; i < rows(list); i++) assertEquals("苏菜", shown(list, i, R.id.tv_food_series));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CookForItDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(fresh), detail.getStringExtra("CookForItDetail_id"));
	}

	/** A logged-in user praises a request; praising again takes it back. */
	@Test
	public void requestPraiseTogglesOncePerUser() throws Exception {
		loggedIn();
		request("5");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 1);
		waitFor(() -> rows(list) > 0);
		android.view.View row = row(list, 0);
		TextView count = (TextView) row.findViewById(R.id.tv_praise);
		row.findViewById(R.id.ll_praise).performClick();
		waitFor(() -> count.getText().toString().equals("1"));
		row.findViewById(R.id.ll_praise).performClick();
		waitFor(() -> count.getText().toString().equals("0"));
	}

	/** Input error: praising an offer without being logged in opens the login screen. */
	@Test
	public void praiseWithoutLoginOpensLogin() throws Exception {
		offer("7");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 0);
		waitFor(() -> rows(list) > 0);
		row(list, 0).findViewById(R.id.ll_zan).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
	}

	/** "去哪吃" keeps the offers eaten where chosen (外卖: takeout); its first item drops the filter. */
	@Test
	public void offersFilterByWhereToEat() throws Exception {
		offer("9", "1");
		offer("9", "3");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 0);
		waitFor(() -> rows(list) >= 2);
		android.view.View where = ((android.view.View) list.getParent().getParent()).findViewById(R.id.rb_to_where);
		where.performClick();
		choose("外卖");
		waitFor(() -> rows(list) > 0);
		for (int i = 0; i < rows(list); i++) assertEquals("外卖", shown(list, i, R.id.tv_to_where));
		where.performClick();
		choose("去哪吃");
		waitFor(() -> rows(list) >= 2 && !shown(list, 1, R.id.tv_to_where).equals("外卖"));
	}

	/** "More" on the eaters' requests appends the next page; a login then reloads from the first. */
	@Test
	public void requestsLoadMore() throws Exception {
		int newest = 0;
		for (int i = 0; i < 11; i++) newest = request("10");
		String first = String.valueOf(newest);
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 1);
		waitFor(() -> rows(list) == 10);
		list.findViewById(R.id.xlistview_footer_hint).performClick();
		waitFor(() -> rows(list) > 10);
		main.sendBroadcast(new Intent("loginSuccess"));
		waitFor(() -> rows(list) == 10 && this.<CookListInfo>item(list, 0).getId().equals(first));
	}

	/** Both home lists answer a login once, however often the screen went away and came back. */
	@Test
	public void homeListsListenOnceAcrossPauses() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		int once = app.getReceiversForIntent(new Intent("loginSuccess")).size();
		controller.pause().stop().restart().start().resume();
		assertEquals(once, app.getReceiversForIntent(new Intent("loginSuccess")).size());
	}

	/** Cancelling the cuisine sheet keeps the tab, the cuisine shown and its filter: a pull still lists that cuisine alone. */
	@Test
	public void requestsCuisineSheetCancelledKeepsTheFilter() throws Exception {
		request("9");
		MainActivity main = start(MainActivity.class);
		ListView list = list(main, 1);
		android.view.View tab = (android.view.View) list.getParent().getParent(), series = tab.findViewById(R.id.rb_food_series);
		waitFor(() -> rows(list) > 0);
		series.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_sheet_cancel).performClick();
		assertTrue(((RadioButton) tab.findViewById(R.id.rb_time)).isChecked());
		series.performClick();
		choose("东北菜");
		waitFor(() -> rows(list) > 0);
		series.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_sheet_cancel).performClick();
		request("3");
		int fresh = request("9");
		pull(list);
		waitFor(() -> this.<CookListInfo>item(list, 0).getId().equals(String.valueOf(fresh)));
		for (int i = 0; i < rows(list); i++) assertEquals("东北菜", shown(list, i, R.id.tv_food_series));
	}
}
