package com.prisalia.eatathome;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisalia.eatathome.activity.LoginActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.Tools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one backend stand-in for the JVM, the app pointed at it, and the waits and steps
 * that the tests share. Each test makes its own users (fresh mobiles), since the backend keeps its state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendServer server;
	private static int mobiles;

	/** Before Robolectric creates the app, so that MyApplication hands the pages this address. */
	@BeforeClass
	public static void pointAtBackend() throws IOException {
		if (server == null) server = BackendServer.start(0);
		System.setProperty("eatathome.server", server.url());
	}

	private static HttpServer failing;
	private static volatile String failingBody;
	private static volatile int failingStatus;

	/**
	 * Points the app at a server that answers every call with status 500 and the body given, as a
	 * failing backend does: a JSON body reaches a handler's JSONObject failure overload (as a missing
	 * body does), any other its String one. {@link #backendBack()} points the app at the stand-in again.
	 */
	protected static void backendFails(String body) throws IOException {
		backendAnswers(500, body);
	}

	/** Points the app at a server that answers every call with the status and body given. */
	protected static void backendAnswers(int status, String body) throws IOException {
		failingStatus = status;
		failingBody = body;
		if (failing == null) {
			failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			failing.createContext("/", exchange -> {
				byte[] bytes = failingBody.getBytes("UTF-8");
				exchange.sendResponseHeaders(failingStatus, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			failing.start();
		}
		System.setProperty("eatathome.server", "http://127.0.0.1:" + failing.getAddress().getPort());
	}

	/** After each test too, so that no test is left at a failing backend. */
	@After
	public void backendBack() {
		System.setProperty("eatathome.server", server.url());
	}

	/** Runs the main looper until the condition holds (answers from the backend come on it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Waits until a toast shows and returns its text. */
	protected static String waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another screen and returns its intent. */
	protected static Intent waitForStarted(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.performClick();
	}

	protected static String newMobile() {
		return String.valueOf(13900000000L + (++mobiles) + 1000 * (System.nanoTime() % 1000));
	}

	/** Posts a form to the backend stand-in as the app does, outside any screen. */
	protected static String post(String c, String a, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (body.length() > 0) body.append('&');
			body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/index.php?c=" + c + "&a=" + a).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** A new account on the backend (captcha asked for and used as a user would). */
	protected static String newAccount(String password) throws IOException {
		String mobile = newMobile();
		post("Login/Login", "get_captcha", "mobile", mobile);
		post("Login/Login", "register", "mobile", mobile, "username", "用户" + mobile.substring(7),
				"password", password, "captcha", server.lastCaptcha(mobile));
		return mobile;
	}

	/** The account's user as the backend's login gives it (token, hx_username, …); password secret1. */
	protected static JSONObject account(String mobile) throws Exception {
		return new JSONObject(post("Login/Login", "login", "mobile", mobile, "password", "secret1"))
				.getJSONObject("InterMSG").getJSONObject("Result");
	}

	protected static String token(String mobile) throws Exception {
		return account(mobile).getString("token");
	}

	/** A new account registered as a cook and passed by the review; returns its mobile. */
	protected static String cook() throws Exception {
		String mobile = newAccount("secret1");
		post("Login/Cooker", "register", "token", token(mobile), "realname", "王师傅", "sex", "1", "birthday", "",
				"idcard_number", "110101199001011234", "address", "北京", "pic1", "aGk=", "pic2", "aGk=");
		server.reviewCooker(mobile, true);
		return mobile;
	}

	/** Logs in through the login screen, as a user does; returns the saved user. */
	protected static UserInfo login(String mobile, String password) throws Exception {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.et_account, mobile);
		type(screen, R.id.et_passwdord, password);
		click(screen, R.id.btn_login);
		waitFor(screen::isFinishing);
		UserInfo user = Tools.readUserInfo();
		assertNotNull(user);
		return user;
	}

	/** A new account, logged in. */
	protected static UserInfo loggedIn() throws Exception {
		String password = "secret1";
		return login(newAccount(password), password);
	}
}
