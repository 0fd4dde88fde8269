package com.prisalia.eatathome.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CulinaryContestActivity;
import com.prisalia.eatathome.activity.CustomerServiceActivity;
import com.prisalia.eatathome.activity.FoodieClubActivity;
import com.prisalia.eatathome.activity.FoundActivity02;
import com.prisalia.eatathome.activity.IntegralDescriptionActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.activity.MyIntegralActivity;
import com.prisalia.eatathome.activity.MyWallertActivity;
import com.prisalia.eatathome.activity.PersonalSettingActivity;
import com.prisalia.eatathome.fragment.MineFragment;
import com.prisalia.eatathome.model.IntegralListInfo;
import com.prisalia.eatathome.utils.Tools;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import pririrex.appex.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFoundTest extends HomeData {

	/** The discover tab and FoundActivity02 open the foodie club, the contest, points description, customer service. */
	@Test
	public void discoverOpensItsScreens() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_rb_find).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int[] rows = {R.id.ll_eat_tribe, R.id.ll_competition, R.id.rl_integration, R.id.rl_custom};
		Class<?>[] screens = {FoodieClubActivity.class, CulinaryContestActivity.class, IntegralDescriptionActivity.class,
				CustomerServiceActivity.class};
		Activity found02 = start(FoundActivity02.class);
		for (Activity host : new Activity[] {main, found02}) {
			for (int i = 0; i < rows.length; i++) {
				host.findViewById(rows[i]).performClick();
				assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	/** The foodie club's _camera: album photos come back to the page as data URIs. */
	@Test
	public void foodieClubSendsAlbumPhotosToPage() throws Exception {
		FoodieClubActivity club = start(FoodieClubActivity.class);
		android.webkit.WebView page = (android.webkit.WebView) club.findViewById(R.id.wv_eatathome);
		((Camera) shadowOf(page).getJavascriptInterface("_camera")).getPicture("2", "3", "60", "800", "800", "gotPics", null);
		Intent album = shadowOf(club).getNextStartedActivity();
		assertEquals("3", album.getStringExtra(Camera.COUNT));
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(club).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("filenames", new String[] {photo.getPath()}));
		waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:gotPics(['data:image/jpeg;base64,"));
	}

	/** The Mine tab's page opens points, wallet and personal settings; settings save the new avatar. */
	@Test
	public void mineTabOpensItsScreensAndSettingsSaveAvatar() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_rb_mine).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.webkit.WebView page = (android.webkit.WebView) main.findViewById(R.id.wv_eatathome);
		MineFragment.MineAtyInterface app = (MineFragment.MineAtyInterface) shadowOf(page).getJavascriptInterface("_app");
		app.jumpToIntegral();
		assertEquals(MyIntegralActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app.jumpToWallet();
		assertEquals(MyWallertActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		app.jumpToPersonalSetting();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalSettingActivity.class.getName(), settings.getComponent().getClassName());
		PersonalSettingActivity screen = start(PersonalSettingActivity.class, settings);
		android.webkit.WebView setPage = (android.webkit.WebView) screen.findViewById(R.id.wv_eatathome);
		((PersonalSettingActivity.JumpToMainAtyInterface) shadowOf(setPage).getJavascriptInterface("_app")).saveUserPic("http://pic/me.png");
		assertEquals("http://pic/me.png", Tools.readUserInfo().getUser_pic());
	}

	/** My points: the detail tab lists the points the backend recorded at registration. */
	@Test
	public void myPointsListsEarnedPoints() throws Exception {
		loggedIn();
		MyIntegralActivity screen = start(MyIntegralActivity.class);
		Fragment detail = screen.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) detail.getView().findViewById(R.id.lv_eat_order);
		waitFor(() -> rows(list) > 0);
		IntegralListInfo.IntegralInfo row = item(list, 0);
		assertTrue(Integer.parseInt(row.getCredit()) > 0);
	}
}
