/*
 * Tests the two H5 detail screens, the offer page LookForCookDetailActivity and the request page
 * CookForItDetailActivity, through the objects they register on their WebView. Each test takes a
 * bridge from the WebView's shadow by name and calls its methods as page JavaScript would. It then
 * checks the activity started, the dialog shown, the toast, or the javascript: URL loaded in
 * reply. The offers and requests come from HomeData and are published through the backend before a
 * screen is opened. The image-save test puts a local HttpServer, which holds its answer on a
 * latch, in front of the backend to show the download runs off the UI thread.
 */
package com.prisalia.eatathome.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookForItDetailActivity;
import com.prisalia.eatathome.activity.CookerSubmitOrderActivity;
import com.prisalia.eatathome.activity.EaterSubmitOrderActivity;
import com.prisalia.eatathome.activity.EvaluationReceivedActivity;
import com.prisalia.eatathome.activity.HisMainPageActivity;
import com.prisalia.eatathome.activity.LookForCookDetailActivity;
import com.prisalia.eatathome.activity.MapShowActivity;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.utils.PreferenceHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

import pririrex.appex.Datas;
import pririrex.appex.Geolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits HomeData's offer, request and backend server, and AppTest's screen helpers.
 */
public class DetailPagesTest extends HomeData {

	static WebView page(Activity screen) {
		return (WebView) screen.findViewById(R.id.wv_eatathome);
	}

	/**
	 * Returns the object the screen registered on its WebView under that name; callers cast it to
	 * the bridge type they expect.
	 */
	static Object bridge(Activity screen, String name) {
		return shadowOf(page(screen)).getJavascriptInterface(name);
	}

	/**
	 * Each call takes the next started intent off the shadow's queue, so calls in turn see
	 * successive starts; with none left this throws a NullPointerException.
	 */
	static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Calls a bridge method on its own thread, as the WebView does, and asserts that it shows the confirm dialog. */
	static void asksBeforeSaving(Runnable saveImage) throws Exception {
		// The number of dialogs already shown, so that only the one this call adds is counted.
		int shown = ShadowDialog.getShownDialogs().size();
		Thread bridge = new Thread(saveImage);
		bridge.start();
		bridge.join();
		// Runs what the bridge thread posted to the main looper; a dialog posted that way only
		// shows once it runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	/** The offer page's bridge: book, the cook's page, evaluations, map, save image. */
	@Test
	public void offerPageBridgeOpensItsScreens() throws Exception {
		loggedIn();
		int id = offer("8");
		LookForCookDetailActivity screen = start(LookForCookDetailActivity.class,
				new Intent().putExtra("LookForCookDetailUrl_id", String.valueOf(id)));
		// The page loads the bundled asset with the offer's id as its cookId query.
		assertEquals("file:///android_asset/h5/1-1findCook.shtml?cookId=" + id, shadowOf(page(screen)).getLastLoadedUrl());
		LookForCookDetailActivity.CookForItDetailAtyInterface app = (LookForCookDetailActivity.CookForItDetailAtyInterface) bridge(screen, "_app");
		app.jumpToHisMainPage("10001");
		Intent his = shadowOf(screen).getNextStartedActivity();
		assertEquals(HisMainPageActivity.class.getName(), his.getComponent().getClassName());
		assertEquals("10001", his.getStringExtra("user_id"));
		app.jumpToEvaluationReceived(String.valueOf(id));
		assertEquals(EvaluationReceivedActivity.class.getName(), started(screen));
		app.jumpToMap("39.9", "116.4", "北京");
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("39.9", map.getStringExtra("LATITUDE"));
		// The bridge takes a URL-encoded image address; here it is called on the test thread and
		// must at least show a dialog.
		app.saveImage("http%3A%2F%2F127.0.0.1%2Fa.png");
		assertNotNull(ShadowDialog.getLatestDialog());
		// rest_peoples 4 leaves room, so booking opens the eater's order screen and finishes the
		// detail screen.
		app.jumpToEatSubscribe("{\"id\":\"" + id + "\",\"rest_peoples\":4,\"percost\":\"30\"}");
		Intent book = shadowOf(screen).getNextStartedActivity();
		assertEquals(EaterSubmitOrderActivity.class.getName(), book.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** Input error: a full offer can't be booked. */
	@Test
	public void fullOfferSaysBookingIsFull() throws Exception {
		loggedIn();
		LookForCookDetailActivity screen = start(LookForCookDetailActivity.class,
				new Intent().putExtra("LookForCookDetailUrl_id", String.valueOf(offer("8"))));
		((LookForCookDetailActivity.CookForItDetailAtyInterface) bridge(screen, "_app")).jumpToEatSubscribe("{\"rest_peoples\":0}");
		assertEquals("预约人数已满", waitForToast());
	}

	/** The request page's bridge: a cook's "cook for it" checks the cook's status, then opens the order screen. */
	@Test
	public void requestPageCookForItOpensOrder() throws Exception {
		// A cook account is logged in, because "cook for it" is the cook's action.
		login(cook(), "secret1");
		int id = request("8");
		CookForItDetailActivity screen = start(CookForItDetailActivity.class,
				new Intent().putExtra("CookForItDetail_id", String.valueOf(id)));
		assertEquals("file:///android_asset/h5/2-1cookForHe.shtml?id=" + id, shadowOf(page(screen)).getLastLoadedUrl());
		CookForItDetailActivity.LookForCookDetailAtyInterface app = (CookForItDetailActivity.LookForCookDetailAtyInterface) bridge(screen, "_app");
		app.jumpToEvaluationReceived("10001");
		// The request page marks the evaluations it opens with EvaluationType cooker_id.
		assertEquals("cooker_id", shadowOf(screen).getNextStartedActivity().getStringExtra("EvaluationType"));
		app.jumpToMap("39.9", "116.4", "北京");
		assertEquals(MapShowActivity.class.getName(), started(screen));
		app.jumpToEatSubscribe("{\"id\":\"" + id + "\"}");
		// The order screen comes only after the cook's status check answers, so this waits for the
		// start instead of reading the queue at once.
		assertEquals(CookerSubmitOrderActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
	}

	/** _data keeps what a page sets and gives it back, and hands the pages the backend's address; _geolocation answers the saved position. */
	@Test
	public void dataAndGeolocationBridges() throws Exception {
		// The saved position is stored as strings; _geolocation gives it back as numbers.
		PreferenceHelper.putString(AppConstats.LOCATION_LATITUDE, "39.9");
		PreferenceHelper.putString(AppConstats.LOCATION_LONTITUDE, "116.4");
		LookForCookDetailActivity screen = start(LookForCookDetailActivity.class,
				new Intent().putExtra("LookForCookDetailUrl_id", "1"));
		Datas data = (Datas) bridge(screen, "_data");
		// The value is stored as it is given, quotes included, and getItem puts it verbatim into
		// the callback: "'北京'" yields javascript:gotCity('北京').
		data.setItem("city", "'北京'");
		data.getItem("city", "gotCity");
		// The reply is loaded through the main looper, so it must be idled before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:gotCity('北京')", shadowOf(page(screen)).getLastLoadedUrl());
		data.getItem("server", "gotServer");
		shadowOf(Looper.getMainLooper()).idle();
		// The server key answers the backend's URL, JSON-quoted as a string argument.
		assertEquals("javascript:gotServer(" + org.json.JSONObject.quote(server.url()) + ")", shadowOf(page(screen)).getLastLoadedUrl());
		((Geolocation) bridge(screen, "_geolocation")).getCurrentPosition("gotPos", "posErr");
		shadowOf(Looper.getMainLooper()).idle();
		// The answer goes to gotPos alone, not to posErr after it.
		String answer = shadowOf(page(screen)).getLastLoadedUrl();
		// The strings "39.9" and "116.4" saved above come out as the JSON numbers latitude 39.9
		// and longitude 116.4.
		assertTrue(answer, answer.startsWith("javascript:gotPos(") && answer.contains("{\"latitude\":39.9,\"longitude\":116.4"));
	}

	/** Chat opens ChatActivity with the other's chat id on both pages; call dials the number. */
	@Test
	public void detailPagesChatAndCall() throws Exception {
		loggedIn();
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new android.content.pm.ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "Dialer";
		// Registers a dialer activity for this tel: intent, so the dial intent resolves in the
		// test's package manager.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13900001111")), dialer);
		LookForCookDetailActivity offer = start(LookForCookDetailActivity.class,
				new Intent().putExtra("LookForCookDetailUrl_id", String.valueOf(offer("8"))));
		LookForCookDetailActivity.CookForItDetailAtyInterface app = (LookForCookDetailActivity.CookForItDetailAtyInterface) bridge(offer, "_app");
		// The second argument is the chat id; it becomes the userId extra, and the name is not
		// what is checked.
		app.jumpToChat("王厨", "cook_hx", "");
		Intent chat = shadowOf(offer).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("cook_hx", chat.getStringExtra("userId"));
		app.jumpToCallPhone("13900001111");
		Intent dial = shadowOf(offer).getNextStartedActivity();
		// The number is dialled with ACTION_DIAL and a tel: URI, not called.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900001111", dial.getDataString());
		CookForItDetailActivity request = start(CookForItDetailActivity.class,
				new Intent().putExtra("CookForItDetail_id", String.valueOf(request("8"))));
		CookForItDetailActivity.LookForCookDetailAtyInterface app2 = (CookForItDetailActivity.LookForCookDetailAtyInterface) bridge(request, "_app");
		app2.jumpToChat("小吃货", "eater_hx", "");
		assertEquals("eater_hx", shadowOf(request).getNextStartedActivity().getStringExtra("userId"));
		app2.jumpToCallPhone("13900001111");
		assertEquals("tel:13900001111", shadowOf(request).getNextStartedActivity().getDataString());
	}

	/** Both detail pages ask before saving an image that the page asks for on the bridge thread. */
	@Test
	public void detailPagesAskBeforeSavingImage() throws Exception {
		loggedIn();
		LookForCookDetailActivity offer = start(LookForCookDetailActivity.class,
				new Intent().putExtra("LookForCookDetailUrl_id", String.valueOf(offer("8"))));
		// Each bridge is called from its own thread, as a WebView calls it, and each must add
		// exactly one dialog.
		asksBeforeSaving(() -> ((LookForCookDetailActivity.CookForItDetailAtyInterface) bridge(offer, "_app")).saveImage("http%3A%2F%2F127.0.0.1%2Fa.png"));
		CookForItDetailActivity request = start(CookForItDetailActivity.class,
				new Intent().putExtra("CookForItDetail_id", String.valueOf(request("8"))));
		asksBeforeSaving(() -> ((CookForItDetailActivity.LookForCookDetailAtyInterface) bridge(request, "_app")).saveImage("http%3A%2F%2F127.0.0.1%2Fa.png"));
	}

	/** Confirming a save on the request page leaves the UI thread free while the picture downloads; it is saved when it comes. */
	@Test
	public void requestPageSavesImageOffTheUiThread() throws Exception {
		loggedIn();
		CookForItDetailActivity screen = start(CookForItDetailActivity.class,
				new Intent().putExtra("CookForItDetail_id", String.valueOf(request("8"))));
		ShadowContentResolver gallery = shadowOf(screen.getContentResolver());
		java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream(); // the gallery's first new picture
		// Bytes written to this gallery URI land in saved, so a non-empty buffer shows the picture
		// was written.
		gallery.registerOutputStream(Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
		// Holds the slow server's answer until the test releases it.
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, read back below to build the image address.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try { answer.await(); } catch (InterruptedException e) { }
			// After the latch opens, the handler redirects with a 302 to a real picture on the
			// backend; length -1 sends no body.
			exchange.getResponseHeaders().add("Location", server.url() + "/pic/avatar1.png");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		slow.start();
		try {
			((CookForItDetailActivity.LookForCookDetailAtyInterface) bridge(screen, "_app"))
					.saveImage(URLEncoder.encode("http://127.0.0.1:" + slow.getAddress().getPort() + "/a.png", "UTF-8"));
			ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick();
			// The confirm click has returned while the server still holds its answer, and nothing
			// is in the gallery yet, so the download did not block the UI thread.
			assertTrue(gallery.getInsertStatements().isEmpty());
			answer.countDown();
			waitFor(() -> saved.size() > 0);
		} finally {
			// Releases the handler again in case an assertion failed first, so its thread is never
			// left waiting; a second countDown on a latch already at zero does nothing.
			answer.countDown();
			slow.stop(0);
		}
	}
}
