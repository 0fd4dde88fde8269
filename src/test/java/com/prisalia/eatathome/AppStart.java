package com.prisalia.eatathome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prisalia.eatathome.activity.GuideActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Scanner;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric hosts the app as Android would. Starts the backend stand-in,
 * launches the launcher activity, lets the splash timer run into the guide (first launch) and on into
 * the main screen, printing each screen's visible text and writing its picture to target/screens/.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static BackendServer server;

	/** Before Robolectric creates the app, so that MyApplication hands the pages the stand-in's address. */
	@BeforeClass
	public static void startBackend() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("eatathome.server", server.url());
	}

	@Test
	public void start() throws Exception {
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show(splash, "1-splash");
			Intent next = waitForNext(splash);
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			show(guide, "2-guide");
			WebView page = (WebView) guide.findViewById(R.id.wv_guide);
			((GuideActivity.JumpToMainAtyInterface) shadowOf(page).getJavascriptInterface("Android")).jumpToHome();
			next = shadowOf(guide).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			idle(2000);
			show(main, "3-main");
		} finally {
			server.stop();
		}
	}

	static Intent waitForNext(Activity from) {
		for (int i = 0; i < 50; i++) {
			idle(100);
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) return next;
		}
		throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
	}

	static void idle(long ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Prints the screen's visible text and writes its picture to target/screens/NAME.png. */
	static void show(Activity activity, String name) throws Exception {
		idle(500);
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + activity.getClass().getSimpleName() + text);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof WebView) {
			// Robolectric draws no page: its text is read from the asset it loaded
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			text.append("\n  [page] ").append(url);
			if (url != null && url.startsWith("file:///android_asset/")) {
				try (Scanner in = new Scanner(view.getContext().getAssets().open(url.substring(22).replaceAll("\\?.*", "")), "UTF-8")) {
					String html = in.useDelimiter("\\A").next().replaceAll("(?s)<(script|style).*?</\\1>|<[^>]+>", " ");
					text.append("\n  ").append(html.replaceAll("\\s+", " ").trim());
				} catch (java.io.IOException e) {
					text.append(" (").append(e).append(')');
				}
			}
		} else if (!view.getGlobalVisibleRect(new Rect())) {
			return; // off screen, e.g. a pager's other page
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence s = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
			if (s != null && s.length() > 0) text.append("\n  ").append(s);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
		}
	}
}
