/*
 * Drives the map screens through Robolectric and checks what they show and return.
 * MapDetailActivity is started with a fixed place, then searched, tapped and confirmed, and its
 * result intent is read back. MapShowActivity is reached through a detail page's JavaScript
 * bridge. A RequestLocationActivity is torn down before its map draws. Each test polls with
 * waitFor on field text, toasts, popups or map markers rather than sleeping, because the screens
 * fill these in later than the click that asks for them.
 */
package com.prisalia.eatathome.chat;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.LookForCookDetailActivity;
import com.prisalia.eatathome.activity.MapDetailActivity;
import com.prisalia.eatathome.activity.MapShowActivity;
import com.prisalia.eatathome.chat.atys.RequestLocationActivity;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking a place on the map and showing one. */
public class MapTest extends AppTest {

	/**
	 * Builds an explicit intent for a screen in the app's package, carrying the start place as
	 * string extras (LATITUDE, LONTITUDE, ADDRESS); the result the pick screen gives back uses
	 * other keys and doubles instead.
	 */
	static Intent place(Class<?> screen) {
		return new Intent().setClassName("com.prisalia.eatathome", screen.getName())
				.putExtra("LATITUDE", "31.2304").putExtra("LONTITUDE", "121.4737").putExtra("ADDRESS", "上海市黄浦区人民广场");
	}

	/**
	 * Reads a view's current text; a missing id gives a NullPointerException and a view that is
	 * not a TextView a ClassCastException.
	 */
	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void picksASearchedThenTappedPlace() throws Exception {
		MapDetailActivity map = start(MapDetailActivity.class, place(MapDetailActivity.class));
		// The pick screen first fills the search field with the intent's address plus the 附近
		// suffix; the test waits for that fill so the typing below is not overwritten by it.
		waitFor(() -> text(map, R.id.et_search).equals("上海市黄浦区人民广场附近"));
		type(map, R.id.et_search, "人民广场");
		click(map, R.id.tv_search);
		((MapView) map.findViewById(R.id.map)).getMap().click(new LatLng(30.5, 120.25));
		// The field must change to an address that still ends in 附近 but no longer starts with 上海,
		// showing the tapped point replaced the start place.
		waitFor(() -> text(map, R.id.et_search).endsWith("附近") && !text(map, R.id.et_search).startsWith("上海"));
		click(map, R.id.titlebar_right_tv);
		// The title bar's right text confirms the pick; the result intent is then read from the
		// activity's shadow.
		Intent result = shadowOf(map).getResultIntent();
		// A missing lat extra falls back to 0 and fails here; 1e-9 allows only rounding error on
		// 30.5 and 120.25.
		assertEquals(30.5, result.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(120.25, result.getDoubleExtra("lon", 0), 1e-9);
	}

	@Test
	public void refusesAnEmptyAddressSearch() throws Exception {
		MapDetailActivity map = start(MapDetailActivity.class, place(MapDetailActivity.class));
		type(map, R.id.et_search, "");
		// With an empty query the search button must only show the prompt toast.
		click(map, R.id.tv_search);
		assertEquals("请输入搜索内容", waitForToast());
	}

	@Test
	public void showsAPlaceFromADetailPage() throws Exception {
		LookForCookDetailActivity detail = start(LookForCookDetailActivity.class,
				new Intent().putExtra("LookForCookDetailUrl_id", "1"));
		((LookForCookDetailActivity.CookForItDetailAtyInterface) shadowOf((WebView) detail.findViewById(R.id.wv_eatathome))
				.getJavascriptInterface("_app")).jumpToMap("31.2304", "121.4737", "上海市黄浦区人民广场");
		// The intent the detail screen started is used to start the show screen, so it gets
		// exactly the extras jumpToMap put in.
		MapShowActivity show = start(MapShowActivity.class, waitForStarted(detail));
		assertEquals("上海市黄浦区人民广场", text(show, R.id.tv_address));
		// One place shown means exactly one marker on the map.
		assertEquals(1, ((MapView) show.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
	}

	/** A location screen closed before its map has drawn leaves the map alone. */
	@Test
	public void aClosedLocationScreenStopsDrawingItsMap() {
		// Seeds a saved location under these preference keys before the screen is built.
		PreferenceHelper.putString("location_latitude", "31.2304");
		PreferenceHelper.putString("location_lontitude", "121.4737");
		PreferenceHelper.putString("location_address", "上海市黄浦区人民广场");
		ActivityController<RequestLocationActivity> controller = Robolectric.buildActivity(RequestLocationActivity.class).setup();
		// The map is taken before destroy so it can still be inspected afterwards.
		AMap amap = ((MapView) controller.get().findViewById(R.id.map)).getMap();
		controller.pause().stop().destroy();
		// Runs 3 seconds of the main looper's virtual time, so any drawing the screen had posted
		// would have run; zero markers then means nothing was drawn after destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, amap.getMapScreenMarkers().size());
	}

	/** A searched name: unknown finds nothing, one match is marked, several open a list to pick from. */
	@Test
	public void searchesAPlaceByName() throws Exception {
		MapDetailActivity map = start(MapDetailActivity.class, place(MapDetailActivity.class));
		// The same screen is reused for three searches, each typed over the last.
		type(map, R.id.et_search, "火星基地");
		click(map, R.id.tv_search);
		assertEquals("对不起，没有搜索到相关数据！", waitForToast());
		type(map, R.id.et_search, "外滩");
		click(map, R.id.tv_search);
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		// A single match is marked once, and the marker's title is the full address.
		waitFor(() -> amap.getMapScreenMarkers().size() == 1 && amap.getMapScreenMarkers().get(0).getTitle().equals("上海市黄浦区外滩"));
		type(map, R.id.et_search, "中山公园");
		click(map, R.id.tv_search);
		// Several matches open a popup window, found as the application's latest one.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		assertEquals(3, list.getCount());
		assertEquals("北京市东城区中山公园", list.getItemAtPosition(1));
		// Picking row 1 makes its place the pick: the result then carries that row's latitude
		// 39.9107 and its name under add.
		list.performItemClick(null, 1, 1);
		click(map, R.id.titlebar_right_tv);
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(39.9107, result.getDoubleExtra("lat", 0), 1e-9);
		assertEquals("北京市东城区中山公园", result.getStringExtra("add"));
	}
}
