/*
 * Robolectric tests drive the discover and Mine screens through their views and through the
 * JavaScript bridges their WebViews register as "_app" and "_camera". Each test then checks the
 * next started activity, the latest toast or dialog, or the URL the page last loaded. Backend
 * state comes from inherited helpers (loggedIn, newAccount, login, post, backendFails), and
 * asynchronous work is awaited with waitFor and waitForToast. Photo tests write a small JPEG where
 * the app will look for it, hand it back as an activity result, and expect the page's callback to
 * be loaded with a base64 JPEG data URI. The static mine helper switches MainActivity to the Mine
 * tab and returns its "_app" bridge for the later tests.
 */
package com.prisalia.eatathome.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookRecordActivity;
import com.prisalia.eatathome.activity.EatFriendsActivity;
import com.prisalia.eatathome.activity.EatRecordActivity;
import com.prisalia.eatathome.activity.EvaluationReceivedActivity;
import com.prisalia.eatathome.activity.HisMainPageActivity;
import com.prisalia.eatathome.activity.SystemSettingActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.activity.CulinaryContestActivity;
import com.prisalia.eatathome.activity.CustomerServiceActivity;
import com.prisalia.eatathome.activity.FoodieClubActivity;
import com.prisalia.eatathome.activity.FoundActivity02;
import com.prisalia.eatathome.activity.IntegralDescriptionActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.activity.MineActivity;
import com.prisalia.eatathome.activity.MyIntegralActivity;
import com.prisalia.eatathome.activity.MyWallertActivity;
import com.prisalia.eatathome.activity.PersonalSettingActivity;
import com.prisalia.eatathome.fragment.MineFragment;
import com.prisalia.eatathome.model.IntegralListInfo;
import com.prisalia.eatathome.utils.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import pririrex.appex.Camera;

import backend.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFoundTest extends HomeData {

	/** The discover tab and FoundActivity02 open the foodie club, the contest, points description, customer service; the banner tells it is paused. */
	@Test
	public void discoverOpensItsScreens() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_rb_find).performClick();
		// Running the main looper's pending tasks lets the tab switch finish, so the discover
		// views exist before they are looked up by id.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i], so a new
		// row needs an entry in both, in the same position.
		int[] rows = {R.id.ll_eat_tribe, R.id.ll_competition, R.id.rl_integration, R.id.rl_custom};
		Class<?>[] screens = {FoodieClubActivity.class, CulinaryContestActivity.class, IntegralDescriptionActivity.class,
				CustomerServiceActivity.class};
		// FoundActivity02 carries the same view ids as the discover tab, so the same loop checks
		// both hosts.
		Activity found02 = start(FoundActivity02.class);
		for (Activity host : new Activity[] {main, found02}) {
			// Resetting per host makes the banner assertion see this host's toast rather than one
			// left from the previous host.
			ShadowToast.reset();
			host.findViewById(R.id.img_found).performClick();
			assertEquals("非常抱歉，由于正在改版此功能暂时停止", ShadowToast.getTextOfLatestToast());
			for (int i = 0; i < rows.length; i++) {
				host.findViewById(rows[i]).performClick();
				// getNextStartedActivity takes the start off the shadow's queue, so each row is
				// checked only against the activity its own click started.
				assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	/** The foodie club's _camera: album photos come back to the page as data URIs. */
	@Test
	public void foodieClubSendsAlbumPhotosToPage() throws Exception {
		FoodieClubActivity club = start(FoodieClubActivity.class);
		android.webkit.WebView page = (android.webkit.WebView) club.findViewById(R.id.wv_eatathome);
		((Camera) shadowOf(page).getJavascriptInterface("_camera")).getPicture("2", "3", "60", "800", "800", "gotPics", "picErr");
		// Mode "2" opens the album; the camera test below uses "1" and gets ACTION_IMAGE_CAPTURE
		// instead.
		Intent album = shadowOf(club).getNextStartedActivity();
		// The second getPicture argument, "3", reaches the album as the Camera.COUNT extra.
		assertEquals("3", album.getStringExtra(Camera.COUNT));
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 20×20 JPEG is written so the app can decode and re-encode the file it is
			// given.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album answers with a "filenames" array of paths, here one temp file.
		shadowOf(club).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("filenames", new String[] {photo.getPath()}));
		// String.valueOf turns a not-yet-loaded null URL into "null", so the poll keeps waiting
		// instead of throwing; success means the page's success callback got a data URI.
		waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:gotPics(['data:image/jpeg;base64,"));
	}

	/** The Mine tab's page opens points, wallet and personal settings. */
	@Test
	public void mineTabOpensPointsWalletAndSettings() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_rb_mine).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.webkit.WebView page = (android.webkit.WebView) main.findViewById(R.id.wv_eatathome);
		// The Mine page's WebView registers its bridge as "_app"; calling its methods stands in
		// for the page's JavaScript.
		MineFragment.MineAtyInterface app = (MineFragment.MineAtyInterface) shadowOf(page).getJavascriptInterface("_app");
		app.jumpToIntegral();
		assertEquals(MyIntegralActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app.jumpToWallet();
		assertEquals(MyWallertActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app.jumpToPersonalSetting();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalSettingActivity.class.getName(), settings.getComponent().getClassName());
	}

	/** Personal settings: the page posts a new nickname and picture, then hands them to the app; the next login brings them back. */
	@Test
	public void personalSettingsChangeNicknameAndPicture() throws Exception {
		String mobile = newAccount("secret1");
		UserInfo me = login(mobile, "secret1");
		PersonalSettingActivity screen = start(PersonalSettingActivity.class);
		android.webkit.WebView page = (android.webkit.WebView) screen.findViewById(R.id.wv_eatathome);
		PersonalSettingActivity.JumpToMainAtyInterface app = (PersonalSettingActivity.JumpToMainAtyInterface) shadowOf(page).getJavascriptInterface("_app");
		app.toastWarning("请输入昵称");
		assertEquals("请输入昵称", waitForToast());
		// The backend is called directly, as the page would do, and the picture saved is whatever
		// URL the backend returns in Result.user_pic, not the data URI that was sent.
		String saved = post("User/User", "set", "token", me.getToken(), "username", "新昵称", "user_pic", "data:image/jpeg;base64,aGk=");
		String pic = new org.json.JSONObject(saved).getJSONObject("InterMSG").getJSONObject("Result").getString("user_pic");
		// The page hands nickname and picture to the app before saveSuccess, which shows the
		// "保存成功" toast.
		app.saveUserNickName("新昵称");
		app.saveUserPic(pic);
		app.saveSuccess();
		assertEquals("保存成功", waitForToast());
		// The picture must also reach the user info the app stores locally through Tools.
		assertEquals(pic, Tools.readUserInfo().getUser_pic());
		// A fresh login proves the backend kept both changes, not just the local copy.
		UserInfo again = login(mobile, "secret1");
		assertEquals("新昵称", again.getUsername());
		assertEquals(pic, again.getUser_pic());
	}

	/** Personal settings: a cropped album picture comes back to the page's success handler alone. */
	@Test
	public void personalSettingsSendsCroppedPictureToPage() throws Exception {
		PersonalSettingActivity screen = start(PersonalSettingActivity.class);
		android.webkit.WebView page = (android.webkit.WebView) screen.findViewById(R.id.wv_eatathome);
		((Camera) shadowOf(page).getJavascriptInterface("_camera")).getPicture("2", "1", "60", "300", "300", "gotPics", "picErr");
		// Album mode again, here asking for one picture.
		Intent album = shadowOf(screen).getNextStartedActivity();
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// On this screen the album result does not go straight to the page: it starts a crop
		// activity.
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("filenames", new String[] {photo.getPath()}));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		// The crop intent's "output" extra names the file the cropped picture is read from; with
		// no cropper running, the test copies the photo there itself.
		File cropped = new File(((android.net.Uri) crop.getParcelableExtra("output")).getPath());
		// The directory of the output path may not exist yet, and Files.copy would fail without
		// it.
		cropped.getParentFile().mkdirs();
		java.nio.file.Files.copy(photo.toPath(), cropped.toPath());
		// The crop result carries no data; the screen reads the file at the output path.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Here the callback is delivered on the main looper, so idling it once is enough before
		// asserting.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:gotPics(['data:image/jpeg;base64,"));
	}

	/** My points: the detail tab lists the points the backend recorded at registration. */
	@Test
	public void myPointsListsEarnedPoints() throws Exception {
		loggedIn();
		MyIntegralActivity screen = start(MyIntegralActivity.class);
		// Fragment 0 of the pager is the detail tab.
		Fragment detail = screen.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) detail.getView().findViewById(R.id.lv_eat_order);
		// Rows come from an asynchronous backend load, so the test waits for the adapter to fill.
		waitFor(() -> rows(list) > 0);
		IntegralListInfo.IntegralInfo row = item(list, 0);
		// credit is a string and must parse as a positive number, the points given at
		// registration.
		assertTrue(Integer.parseInt(row.getCredit()) > 0);
	}

	/** My points: a tab whose first load fails takes its loading dialog down, on each of the three tabs. */
	@Test
	public void myPointsTabsDropTheirDialogWhenTheLoadFails() throws Exception {
		// Every backend request now fails, so each tab's first load fails.
		backendFails("{}");
		MyIntegralActivity screen = start(MyIntegralActivity.class);
		// before holds the previous tab's dialog, so each tab must show a dialog of its own.
		android.app.Dialog before = null;
		for (int tab = 0; tab < 3; tab++) {
			((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_integral)).setCurrentItem(tab);
			android.app.Dialog loading = ShadowDialog.getLatestDialog();
			// Reference inequality: if a tab shows no new dialog, this fails instead of rechecking
			// the previous tab's dialog.
			assertTrue(loading != before);
			// The failing load must dismiss its own loading dialog.
			waitFor(() -> !loading.isShowing());
			before = loading;
		}
	}

	/** The foodie club's _camera in camera mode: the photo taken where the intent said comes back as a data URI. */
	@Test
	public void foodieClubSendsCameraPhotoToPage() throws Exception {
		// With external storage reported as mounted, camera mode puts an EXTRA_OUTPUT file path on
		// the capture intent.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		FoodieClubActivity club = start(FoodieClubActivity.class);
		android.webkit.WebView page = (android.webkit.WebView) club.findViewById(R.id.wv_eatathome);
		((Camera) shadowOf(page).getJavascriptInterface("_camera")).getPicture("1", "1", "60", "800", "800", "gotPic", "picErr");
		Intent camera = shadowOf(club).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app would write to the EXTRA_OUTPUT path; the test writes the JPEG there
		// itself.
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The capture result carries no data; the photo is read from that path.
		shadowOf(club).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:gotPic(['data:image/jpeg;base64,"));
	}

	/**
	 * Clicks the Mine tab, runs the main looper so the fragment and its WebView exist, and returns
	 * the "_app" bridge.
	 */
	static MineFragment.MineAtyInterface mine(MainActivity main) {
		main.findViewById(R.id.main_rb_mine).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.webkit.WebView page = (android.webkit.WebView) main.findViewById(R.id.wv_eatathome);
		return (MineFragment.MineAtyInterface) shadowOf(page).getJavascriptInterface("_app");
	}

	/** The Mine page's other rows open friends, records, settings and the evaluations received, whose page shows them. */
	@Test
	public void mineRowsOpenScreensAndEvaluationsPage() throws Exception {
		UserInfo me = loggedIn();
		MainActivity main = start(MainActivity.class);
		MineFragment.MineAtyInterface app = mine(main);
		app.jumpToFriends();
		assertEquals(EatFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app.jumpToCookOrder();
		assertEquals(CookRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app.jumpToEatOrder();
		assertEquals(EatRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app.jumpToSystemSetting();
		assertEquals(SystemSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The user's own id is passed, and it reappears as cooker_id in the evaluations page URL.
		app.jumpToEvaluationReceived(me.getId());
		// The evaluations screen is started with the intent MainActivity produced, so it sees the
		// extras the bridge put there.
		EvaluationReceivedActivity evaluations = start(EvaluationReceivedActivity.class, shadowOf(main).getNextStartedActivity());
		android.webkit.WebView page = (android.webkit.WebView) evaluations.findViewById(R.id.wv_eatathome);
		// The page URL carries the passed id and starts at page 1.
		assertEquals("file:///android_asset/h5/4-3myEvaluation.shtml?cooker_id=" + me.getId() + "&nowpage=1", shadowOf(page).getLastLoadedUrl());
		EvaluationReceivedActivity.JumpToMainAtyInterface evApp = (EvaluationReceivedActivity.JumpToMainAtyInterface) shadowOf(page).getJavascriptInterface("_app");
		evApp.toastWarning("暂无评价");
		// This toast is read at once, without waiting, so toastWarning here shows it
		// synchronously.
		assertEquals("暂无评价", ShadowToast.getTextOfLatestToast());
		// jumpToHome only finishes the evaluations screen.
		evApp.jumpToHome();
		assertTrue(evaluations.isFinishing());
	}

	/** Saving a picture from the Mine page asks first, then fetches it from the backend into the gallery. */
	@Test
	public void mineSavesImage() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		org.robolectric.shadows.ShadowContentResolver gallery = shadowOf(main.getContentResolver());
		java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream(); // the gallery's first new picture
		// Writes to that content URI are captured in saved, so the downloaded bytes can be
		// checked.
		gallery.registerOutputStream(android.net.Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
		// The bridge receives the address URL-encoded, as the page sends it.
		mine(main).saveImage(java.net.URLEncoder.encode(server.url() + "/pic/avatar1.png", "UTF-8"));
		// Nothing is fetched until the confirmation dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick();
		waitFor(() -> saved.size() > 0);
		// The gallery entry's display name is the last path segment of the URL.
		assertEquals("avatar1.png", gallery.getInsertStatements().get(0).getContentValues().getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
		assertTrue(saved.size() > 0);
	}

	/** The Mine tab and MineActivity ask before saving an image that the page asks for on the bridge thread. */
	@Test
	public void minePagesAskBeforeSavingImage() throws Exception {
		loggedIn();
		MineFragment.MineAtyInterface tab = mine(start(MainActivity.class));
		// The address is URL-encoded; DetailPagesTest.asksBeforeSaving runs the call off the main
		// thread and checks that a dialog is asked first.
		DetailPagesTest.asksBeforeSaving(() -> tab.saveImage("http%3A%2F%2F127.0.0.1%2Fa.png"));
		MineActivity screen = start(MineActivity.class);
		// MineActivity has its own bridge type, also registered as "_app".
		MineActivity.MineAtyInterface app = (MineActivity.MineAtyInterface) DetailPagesTest.bridge(screen, "_app");
		DetailPagesTest.asksBeforeSaving(() -> app.saveImage("http%3A%2F%2F127.0.0.1%2Fa.png"));
	}

	/** A user's page opened by chat name asks the backend for the user id, which the page URL carries. */
	@Test
	public void usersPageByChatName() throws Exception {
		UserInfo him = loggedIn();
		// Only the chat user name is given; the screen must look up the id from the backend.
		HisMainPageActivity screen = start(HisMainPageActivity.class, new Intent().putExtra("hx_username", him.getHx_username()));
		android.webkit.WebView page = (android.webkit.WebView) screen.findViewById(R.id.wv_eatathome);
		// The page loads only after the lookup answers, so the test waits until the URL carries
		// the user id.
		waitFor(() -> ("file:///android_asset/h5/5-2myInfo.shtml?user_id=" + him.getId()).equals(shadowOf(page).getLastLoadedUrl()));
	}

	/** My points: the earn tab lists the registration points, the exchange tab the points spent on a paid request. */
	@Test
	public void myPointsEarnAndExchangeTabs() throws Exception {
		String mobile = newAccount("secret1");
		String token = token(mobile);
		// A 100-yuan request published over the backend; its id is read from the answer.
		int eat = id(post("Eat/Eat", "publish", "token", token, "cuisine_id", "1", "menus", "回锅肉", "menu_num", "1",
				"eat_time", EAT_TIME, "where_status", "2", "location", "北京", "x", "39.9", "y", "116.4", "people_num", "2", "total", "100"));
		// is_credit "1" spends points on this payment, and pay_type "2" goes through billing,
		// completed by markPaid.
		String bill = post("Eat/Pay", "pay", "token", token, "eat_id", String.valueOf(eat), "is_credit", "1", "is_account", "0", "pay_type", "2");
		Billing.markPaid(server, new org.json.JSONObject(bill).getString("order_number"));
		// Logging in again after the backend changes gives the app a current user before the
		// screen opens.
		login(mobile, "secret1");
		MyIntegralActivity screen = start(MyIntegralActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_integral);
		// Tab index equals the credit_type expected on its rows: 1 for earned points, 2 for points
		// exchanged.
		for (int tab = 1; tab <= 2; tab++) {
			// A final copy is needed for use inside the lambdas.
			final int t = tab;
			pager.setCurrentItem(t);
			Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(t);
			// The tab's view is created only after the pager settles on it.
			waitFor(() -> page.getView() != null);
			ListView list = (ListView) page.getView().findViewById(R.id.lv_eat_order);
			waitFor(() -> rows(list) > 0);
			// Every row on the tab, not just the first, must carry that tab's credit type.
			for (int i = 0; i < rows(list); i++) assertEquals(String.valueOf(t), this.<IntegralListInfo.IntegralInfo>item(list, i).getCredit_type());
		}
	}
}
