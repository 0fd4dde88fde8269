/*
 * Hosts a bundled HTML contest page in a full-screen WebView and links that page to native code.
 * The page gets three script objects: _geolocation and _data, built over this WebView and the
 * activity handler, and _app, the inner JumpToMainAtyInterface for navigation and toasts. Each
 * finished page load calls the page's deviceready hook. Links to bundled assets stay in the
 * WebView, and other URLs go to outside apps. The back key and jumpToHome both step back through
 * WebView history before closing the activity.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;
import pririrex.appex.Geolocation;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.MToast;

public class CulinaryContestActivity extends BaseActivity {
	public static final String TAG = "CulinaryContestActivity";
	private WebView wv_eatathome;
	private Datas mDatas;
	private Geolocation mGeolocation;

	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, CulinaryContestActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		hideTitleBar();
		setContent(R.layout.fragment_eat);
		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
		mDatas = new Datas(this, wv_eatathome, handler);
		mGeolocation = new Geolocation(this, wv_eatathome, handler);
		WebSettings settings = wv_eatathome.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);

		// Injected objects only appear to scripts after the next page load, so they are registered
		// before the loadUrl call below.
		wv_eatathome.addJavascriptInterface(mGeolocation, "_geolocation");
		// 添加Datas，注意名称和JS调用要一致
		wv_eatathome.addJavascriptInterface(mDatas, "_data");
		// 添加页面跳转接口
		wv_eatathome.addJavascriptInterface(new JumpToMainAtyInterface(
				getApplicationContext()), "_app");

		wv_eatathome.loadUrl("file:///android_asset/h5/4-6cookContest.shtml");
		wv_eatathome.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView's own handling, so asset URLs are reloaded here
				// explicitly. Other URLs go out through ACTION_VIEW. When no app can open one, the
				// exception is logged and the page stays put. A null URL does nothing.
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else if (url != null) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						CulinaryContestActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
				// This runs after every finished load, including pages reached through links, so
				// each page's $.jwv.event.deviceready handler is called once it is ready.
				view.loadUrl("javascript:$.jwv.event.deviceready()");
			}
		});
		wv_eatathome.setWebChromeClient(new WebChromeClient() {

		});

	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void fillView() {

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first unwinds WebView history, then finishes. It is always consumed, so the base
		// handler never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_eatathome.canGoBack()) {
				wv_eatathome.goBack();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 供页面JS调用的跳转接口
	 */
	public class JumpToMainAtyInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		public JumpToMainAtyInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void jumpToHome() {
			// Script calls arrive on a WebView background thread, so WebView and activity work is
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (wv_eatathome.canGoBack()) {
						wv_eatathome.goBack();
					} else {
						finish();
					}
				}
			});
		}

		@JavascriptInterface
		public void jumpToLogin() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent mIntent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(mIntent);
				}
			});

		};

		// just a toast warning!
		@JavascriptInterface
		public void toastWarning(final String msg) {
			// msg is final so that the posted Runnable can capture it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.show(msg);
				}
			});
		}
	}

}
