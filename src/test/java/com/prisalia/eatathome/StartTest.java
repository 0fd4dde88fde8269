package com.prisalia.eatathome;

import android.content.Intent;
import android.webkit.WebView;

import com.prisalia.eatathome.activity.GuideActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.activity.SplashActivity;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchGoesThroughTheGuideToMain() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		Intent next = waitForStarted(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = start(GuideActivity.class, next);
		WebView page = (WebView) guide.findViewById(R.id.wv_guide);
		((GuideActivity.JumpToMainAtyInterface) shadowOf(page).getJavascriptInterface("Android")).jumpToHome();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// the next launch skips the guide
		next = waitForStarted(start(SplashActivity.class));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("31.2304", PreferenceHelper.getString("location_latitude", ""));
	}
}
