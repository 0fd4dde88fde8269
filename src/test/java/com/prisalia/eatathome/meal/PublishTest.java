/*
 * Drives the publishing screens under Robolectric: an eater's request, a cook's offer, the
 * two-page release pager, and the pickers they open for cuisine, dishes, time, place, cover and
 * photos. Most tests fill a form through the MealSteps helpers and check a validation toast. They
 * then let one publish fail between backendFails and backendBack, publish again and follow the
 * intent that is started. pickCover and asked feed results back into a screen that started another
 * screen for a result. form and fill reach the pager's fragment pages by their tag, so a test can
 * work either page the same way.
 */
package com.prisalia.eatathome.meal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.AddActivity;
import com.prisalia.eatathome.activity.ConfirmReleaseActivity;
import com.prisalia.eatathome.activity.CustomMenuActivity;
import com.prisalia.eatathome.activity.DefrayActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.activity.MapDetailActivity;
import com.prisalia.eatathome.activity.RelaseEatActivity;
import com.prisalia.eatathome.activity.ReleaseActivity02;
import com.prisalia.eatathome.MyApplication;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.prisalia.eatathome.gallery.activity.AlbumActivity;
import com.prisalia.eatathome.gallery.activity.GalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.prisalia.eatathome.activity.CookBookSelectActivity;
import com.prisalia.eatathome.activity.CookRecordActivity;
import com.prisalia.eatathome.activity.ReleaseCookActivity;
import com.prisalia.eatathome.model.CookBookInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing a meal request and a cook's offer from their screens, with the dishes and place chosen on theirs. */
public class PublishTest extends MealSteps {

	/** Cancelling the + overlay brings back the one main screen (single task, clearing the overlay), not a second. */
	@Test
	public void cancellingThePlusOverlayBringsBackTheMainScreen() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_iv_add);
		// The + button starts the overlay as a new activity, so the started intent is taken from
		// main and launched here by hand.
		AddActivity add = start(AddActivity.class, waitForStarted(main));
		click(add, R.id.add_iv_cancel);
		Intent back = waitForStarted(add);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, add.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
	}

	@Test
	public void eaterPublishesRequestConfirmsAndGoesToPay() throws Exception {
		loggedIn();
		located();
		RelaseEatActivity screen = start(RelaseEatActivity.class);
		click(screen, R.id.tv_cuisine);
		sheet("粤菜");
		click(screen, R.id.tv_choosemenu2);
		forResult(screen, CustomMenuActivity.class, menu -> {
			type(menu, R.id.et_custom_menu, "白切鸡");
			click(menu, R.id.titlebar_right_tv);
		});
		click(screen, R.id.tv_eattime);
		pickTime(MEAL);
		click(screen, R.id.ll_location);
		// The map steps are wrapped in unchecked, as the dish-book steps are below, and wait until
		// the search field holds text before the place is confirmed.
		forResult(screen, MapDetailActivity.class, map -> unchecked(() -> {
			waitFor(() -> map.<TextView>findViewById(R.id.et_search).length() > 0);
			click(map, R.id.titlebar_right_tv);
		}));
		type(screen, R.id.et_peoplecount, "3");
		// A lone "." cannot be read as an amount, so the first publish is refused with the toast
		// asking for a correct total.
		type(screen, R.id.et_money, ".");
		click(screen, R.id.titlebar_right_tv);
		assertEquals("请输入正确的总费用", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_money, "150");
		// The same publish is tried twice: between backendFails and backendBack the failure is
		// shown on the screen, and once backendBack has run it goes through and opens the confirm
		// screen.
		backendFails("{}");
		click(screen, R.id.titlebar_right_tv);
		failureShown();
		backendBack();
		click(screen, R.id.titlebar_right_tv);

		Intent confirm = waitForStarted(screen);
		assertEquals(ConfirmReleaseActivity.class.getName(), confirm.getComponent().getClassName());
		ConfirmReleaseActivity confirming = start(ConfirmReleaseActivity.class, confirm);
		// The test waits for the cuisine text to appear on the confirm screen and only then reads
		// the dishes, so it never reads fields that are still empty.
		waitFor(() -> "粤菜".contentEquals(confirming.<TextView>findViewById(R.id.tv_cuisine).getText()));
		assertEquals("白切鸡", confirming.<TextView>findViewById(R.id.tv_dishes).getText().toString());
		click(confirming, R.id.btn_ensure);
		Intent pay = waitForStarted(confirming);
		assertEquals(DefrayActivity.class.getName(), pay.getComponent().getClassName());
		// Type 2 is the value PayTest passes when it opens the pay screen directly.
		assertEquals(2, pay.getIntExtra("type", 0));
	}

	@Test
	public void reviewedCookPublishesOfferWithPickedDishesToRecords() throws Exception {
		String cook = cook();
		login(cook, PASSWORD);
		located();
		ReleaseCookActivity screen = start(ReleaseCookActivity.class);
		// For this cook the floating layer goes to GONE, whereas for the merely logged-in user in
		// a later test it stays VISIBLE, so the form is used only after it has gone.
		waitFor(() -> screen.findViewById(R.id.view_floating_layer).getVisibility() == View.GONE);
		// The first cover pick writes a cropped picture and the second cancels its crop; the final
		// check that the offer has a cover shows the cancelled crop still leaves one.
		pickCover(screen, Activity.RESULT_OK);
		pickCover(screen, Activity.RESULT_CANCELED);
		click(screen, R.id.tv_cuisine);
		sheet("川菜");
		click(screen, R.id.tv_choosemenu1);
		forResult(screen, CookBookSelectActivity.class, book -> unchecked(() -> {
			ListView dishes = book.findViewById(R.id.listview_cookbook);
			waitFor(() -> dishes.getAdapter().getCount() > 0);
			// The row's inner rl_cookbook view is clicked rather than the list item, so the pick
			// goes through that view's own click handler on the first dish.
			dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.rl_cookbook).performClick();
			click(book, R.id.titlebar_right_tv);
		}));
		assertEquals("白切鸡", screen.<TextView>findViewById(R.id.tv_menu1).getText().toString());
		click(screen, R.id.tv_eattime);
		pickTime(MEAL);
		type(screen, R.id.et_peoplecount, "4");
		type(screen, R.id.et_money, ".");
		click(screen, R.id.titlebar_right_tv);
		// Here the refused amount is the per-person fee, where the eater's screen above checks the
		// total.
		assertEquals("请输入正确的人均费用", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_money, "35");
		backendFails("{}");
		click(screen, R.id.titlebar_right_tv);
		failureShown();
		backendBack();
		click(screen, R.id.titlebar_right_tv);
		assertEquals(CookRecordActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
		// The published offer's id is read as the first entry of the cook's pub_list, fetched
		// straight from the backend, and its detail must carry a cover.
		String offerId = result(post("Mycook/Mycook", "pub_list", "token", token(cook))).getJSONArray("list").getJSONObject(0).getString("id");
		assertFalse(result(post("Cook/Show", "detail", "cook_id", offerId)).isNull("cover"));
	}

	/** Picks a cover from the album; the crop it starts ends with the result given, writing the cover if OK. */
	private static void pickCover(Activity screen, int crop) throws Exception {
		click(screen, R.id.iv_menucover);
		sheet("相册");
		// The album's result is faked with this temporary PNG in a filenames array and always
		// answered with RESULT_OK, whatever crop result the caller asks for.
		File picture = File.createTempFile("cover", ".png");
		png(picture);
		shadowOf(screen).receiveResult(asked(screen), Activity.RESULT_OK,
				new Intent().putExtra("filenames", new String[] {picture.getPath()}));
		// Receiving the album result makes the screen start the crop, whose EXTRA_OUTPUT names the
		// file the crop must write; only the OK case puts a picture there, so a cancelled crop
		// leaves that file unwritten.
		Intent cropping = asked(screen);
		if (crop == Activity.RESULT_OK) png(new File(((Uri) cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(cropping, crop, new Intent());
	}

	/** The intent of the screen the activity started for a result. */
	private static Intent asked(Activity screen) {
		// Robolectric files an activity started for a result in both its plain and its for-result
		// queues, so the plain entry is dropped first to keep the two queues in step for the next
		// call.
		shadowOf(screen).getNextStartedActivity();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	private static void png(File file) throws Exception {
		// The crop output may point into a directory that does not exist yet, so it is created
		// before the stream opens.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 ARGB bitmap is enough for a readable, non-empty PNG; the quality of 100 is
			// ignored by PNG's lossless compression.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void failedCuisineListReleasesTheScreen() throws Exception {
		backendFails("{}");
		ReleaseCookActivity screen = start(ReleaseCookActivity.class);
		click(screen, R.id.tv_cuisine);
		// After backendFails, tapping cuisine opens a dialog; the test passes once the latest
		// dialog is no longer showing, so a dialog left up fails the wait.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unreviewedUserIsToldToRegisterAsCookBeforePublishing() throws Exception {
		loggedIn();
		ReleaseCookActivity screen = start(ReleaseCookActivity.class);
		inDialog("您还未进行厨师认证,请申请厨师认证");
		// The floating layer stays visible over the form for a user who is only logged in, not
		// reviewed as a cook.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.view_floating_layer).getVisibility());
	}

	@Test
	public void eachCameraShotKeepsItsOwnFile() throws Exception {
		loggedIn();
		RelaseEatActivity screen = start(RelaseEatActivity.class);
		click(screen, R.id.rb_myhome);
		Uri[] shots = new Uri[2];
		// Each loop re-reads the grid, clicks position i, picks the camera from the sheet and
		// answers it with OK; the EXTRA_OUTPUT of the two camera intents must differ, so a second
		// shot cannot overwrite the first file.
		for (int i = 0; i < 2; i++) {
			android.widget.GridView grid = screen.findViewById(R.id.noScrollgridview);
			grid.performItemClick(null, i, 0);
			sheet("照相");
			Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
			shots[i] = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
		}
		assertNotEquals(shots[0], shots[1]);
	}

	/** The release pager's form on the page (0 the eater's, 1 the cook's), that page shown. */
	private static View form(ReleaseActivity02 screen, int page) {
		((ViewPager) screen.findViewById(R.id.vp_cook_release)).setCurrentItem(page);
		// The page's fragment, made by the pager once that page is shown, is found by the
		// android:switcher:<pager id>:<position> tag that FragmentPagerAdapter gives its
		// fragments.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_cook_release + ":" + page).getView();
	}

	/** Fills the release pager's form on the page, pictures aside: cuisine, a dish of one's own, the time, 4 people at 35. */
	private static void fill(ReleaseActivity02 screen, int page) throws Exception {
		View form = form(screen, page);
		// The views are looked up on the form itself, since both pages hold fields with the same
		// ids and a lookup on the activity would reach only one of them.
		form.findViewById(R.id.tv_cuisine).performClick();
		sheet("川菜");
		form.findViewById(R.id.tv_choosemenu2).performClick();
		forResult(screen, CustomMenuActivity.class, menu -> {
			type(menu, R.id.et_custom_menu, "白切鸡");
			click(menu, R.id.titlebar_right_tv);
		});
		form.findViewById(R.id.tv_eattime).performClick();
		pickTime(MEAL);
		((TextView) form.findViewById(R.id.et_peoplecount)).setText("4");
		((TextView) form.findViewById(R.id.et_money)).setText("35");
	}

	/** The cook's form in the release pager: a cuisine list that fails to load takes its dialog down. */
	@Test
	public void releasePagerCuisineLoadFailureDropsTheDialog() throws Exception {
		backendFails("{}");
		ReleaseActivity02 screen = start(ReleaseActivity02.class);
		// Page 1 is the cook's form; its cuisine tap starts the load whose dialog must be
		// dismissed.
		form(screen, 1).findViewById(R.id.tv_cuisine).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	/** Both forms of the release pager: a publish that the network fails is told and its dialog goes. */
	@Test
	public void releasePagerPublishFailureIsToldAndDropsTheDialog() throws Exception {
		login(cook(), PASSWORD);
		located();
		ReleaseActivity02 screen = start(ReleaseActivity02.class);
		for (int page = 0; page < 2; page++) {
			fill(screen, page);
			backendFails("{}");
			// The toast is reset on each pass, so the toast left by page 0 cannot satisfy page 1's
			// wait.
			ShadowToast.reset();
			click(screen, R.id.titlebar_right_tv);
			Dialog sending = ShadowDialog.getLatestDialog();
			// The wait needs both the network toast and the dismissed dialog from this publish, so
			// a dialog left showing fails the test even when the toast appears.
			waitFor(() -> "网络不好,请稍后再试".equals(ShadowToast.getTextOfLatestToast()) && !sending.isShowing());
			backendBack();
		}
	}

	/** The cook's form in the release pager sends no cover when none was chosen there, whatever picture another screen left. */
	@Test
	public void releasePagerOfferWithoutCoverSendsNone() throws Exception {
		File left = File.createTempFile("cover", ".jpg");
		try (OutputStream out = new FileOutputStream(left)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// picTempPath is pointed at a real 20 by 20 JPEG before the pager starts, so a screen that
		// sent whatever path that field held would attach a cover and fail the final isNull check.
		MyApplication.picTempPath = left.getPath();
		login(cook(), PASSWORD);
		located();
		ReleaseActivity02 screen = start(ReleaseActivity02.class);
		fill(screen, 1);
		click(screen, R.id.titlebar_right_tv);
		// The started screen's LookForCookDetailUrl_id extra carries the new offer's id, and the
		// backend's detail for that id must report no cover.
		String id = waitForStarted(screen).getStringExtra("LookForCookDetailUrl_id");
		assertTrue(result(post("Cook/Show", "detail", "cook_id", id)).isNull("cover"));
	}

	@Test
	public void dishPickerShowsFailedMenuLoad() throws Exception {
		backendFails("{}");
		// An empty CookBookInfo is enough for the picker to start and attempt its menu load.
		start(CookBookSelectActivity.class, new Intent().putExtra("CookBookInfo", new CookBookInfo()));
		failureShown();
	}

	@Test
	public void dishPickerSurvivesSecondPause() {
		Intent intent = new Intent().putExtra("CookBookInfo", new CookBookInfo());
		// Running setup, pause and resume twice, then destroy, on one controller puts the same
		// picker instance through a second pause and resume; the test passes if no step throws.
		Robolectric.buildActivity(CookBookSelectActivity.class, intent).setup().pause().resume().pause().resume().destroy();
	}

	@Test
	public void publishingWithoutCuisineIsRefused() throws Exception {
		loggedIn();
		RelaseEatActivity screen = start(RelaseEatActivity.class);
		click(screen, R.id.titlebar_right_tv);
		assertEquals("请选择菜系", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mealTimeTooSoonIsRefused() throws Exception {
		loggedIn();
		RelaseEatActivity screen = start(RelaseEatActivity.class);
		click(screen, R.id.tv_eattime);
		// Ten minutes ahead is 600000 ms past now, under the half hour the dialog requires, so the
		// pick is refused and the field keeps its placeholder label.
		pickTime(System.currentTimeMillis() + 10 * 60 * 1000L);
		inDialog("时间应该大于当前时间半小时");
		assertEquals("选择用餐时间", screen.<TextView>findViewById(R.id.tv_eattime).getText().toString());
	}

	@Test
	public void albumPhotosShowOnThePublishScreenAndGalleryDeletesOne() throws Exception {
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < 2; i++) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, "meal" + i + ".png");
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// Each insert into the media store yields a row whose DATA column holds a file path;
			// the image is written to that path so the album has real files to list.
			Cursor saved = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), null, null, null, null);
			saved.moveToFirst();
			File file = new File(saved.getString(saved.getColumnIndex(MediaStore.Images.Media.DATA)));
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		loggedIn();
		RelaseEatActivity screen = start(RelaseEatActivity.class);
		click(screen, R.id.rb_myhome);
		android.widget.GridView grid = screen.findViewById(R.id.noScrollgridview);
		grid.performItemClick(null, 0, 0);
		sheet("相册");
		forResult(screen, AlbumActivity.class, album -> {
			android.widget.GridView photos = album.findViewById(R.id.myGrid);
			// Both photos are toggled through each row's own toggle view before ok_button returns
			// the selection.
			for (int i = 0; i < 2; i++) photos.getAdapter().getView(i, null, photos).findViewById(R.id.plugin_camera_toggle).performClick();
			click(album, R.id.ok_button);
		});
		// The grid shows three cells: the two chosen photos plus one further cell.
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 opens the gallery on the second photo, counted as 2/2; deleting it and going
		// back returns a list with one path left.
		grid.performItemClick(null, 1, 0);
		GalleryActivity gallery = forResult(screen, GalleryActivity.class, g -> {
			assertEquals("2/2", g.<TextView>findViewById(R.id.plugin_camera_gallery_count).getText().toString());
			click(g, R.id.plugin_camera_gallery_del);
			click(g, R.id.plugin_camera_gallery_back);
		});
		List<String> kept = shadowOf(gallery).getResultIntent().getStringArrayListExtra("tempSelectBitmap");
		assertEquals(1, kept.size());
		// The kept path must name a file that still holds bytes.
		assertTrue(new File(kept.get(0)).length() > 0);
		// The publish screen's grid drops one cell as well, from three to two.
		assertEquals(2, grid.getAdapter().getCount());
	}
}
