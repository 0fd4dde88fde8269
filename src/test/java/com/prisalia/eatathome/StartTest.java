/*
 * Drives the launch flow on Robolectric against the shared backend. On a first launch the splash
 * leads to the guide and then to main; a second splash goes straight to main. The main screen
 * shows an update dialog when a system property names a newer version.
 */
package com.prisalia.eatathome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisalia.eatathome.activity.GuideActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.activity.SplashActivity;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchGoesThroughTheGuideToMain() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// The wait runs the main looper until the splash's delayed start fires.
		Intent next = waitForStarted(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = start(GuideActivity.class, next);
		// Robolectric runs no page script, so the bridge registered under "Android" is called
		// directly; its jump starts main at once, so the next intent is read without a wait.
		WebView page = (WebView) guide.findViewById(R.id.wv_guide);
		((GuideActivity.JumpToMainAtyInterface) shadowOf(page).getJavascriptInterface("Android")).jumpToHome();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// the next launch skips the guide
		next = waitForStarted(start(SplashActivity.class));
		// This launch runs in the same test, after the guide's jump, and gets MainActivity instead
		// of GuideActivity.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The launch also stores the latitude as text, and the exact string is checked.
		assertEquals("31.2304", PreferenceHelper.getString("location_latitude", ""));
	}

	/** The main screen checks for an update: a dialog when a newer version is out. */
	@Test
	public void mainOffersANewerVersion() throws Exception {
		// The property is set before main is created, so its version check sees it. It is cleared
		// in finally so later tests in the same JVM get no dialog.
		System.setProperty("eatathome.newestVersion", "1.1");
		try {
			start(MainActivity.class);
			// Runs the main looper's queued tasks so the dialog is showing before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("最新版本 1.1", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		} finally {
			System.clearProperty("eatathome.newestVersion");
		}
	}
}
