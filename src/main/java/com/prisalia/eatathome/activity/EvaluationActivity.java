/*
 * Shows the evaluation page for one order in a WebView loaded from the app's bundled H5 assets,
 * with the order id and type in its query string. The page reaches native code through two
 * JavaScript objects: a Datas instance as _data and JumpToMainAtyInterface as _app. The _app
 * methods close the screen, show a toast or open the detail screen that matches orderType. Links
 * outside the assets are handed to other apps, and the back key walks the page history before
 * closing.
 */
package com.prisalia.eatathome.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.MToast;

/***
 * 给对方留言 给食客留言，给做饭的留言
 * */
public class EvaluationActivity extends BaseActivity {

	private WebView mWebView;
	private String orderId, orderType;
	private Datas mDatas;
	private String id;

	@Override
	protected void initViewFromXML() {
		orderId = getIntent().getStringExtra("orderId");
		orderType = getIntent().getStringExtra("orderType");
		id = getIntent().getStringExtra("id");
		hideTitleBar();
		setContent(R.layout.fragment_eat);

		mWebView = (WebView) findViewById(R.id.wv_eatathome);
		mDatas = new Datas(getApplicationContext(), mWebView, handler);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(mDatas, "_data");
		mWebView.addJavascriptInterface(new JumpToMainAtyInterface(
				getApplicationContext()), "_app");
		mWebView.loadUrl("file:///android_asset/h5/4-1evaluation.shtml?id="
				+ orderId + "&type=" + orderType);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load bundled pages itself. Any other URL is
				// opened through ACTION_VIEW, and returning true stops the WebView from loading
				// it; a missing handler app is only logged.
				if (url != null && url.startsWith("file:///android_asset/")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Fires the page script's deviceready event after every finished page load.
				view.loadUrl("javascript:$.jwv.event.deviceready()");
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: it steps back in page history when possible and finishes the
		// activity only on the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class JumpToMainAtyInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		public JumpToMainAtyInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void jumpToHome() {
			// JavaScript bridge calls arrive off the main thread, so each method posts its UI work
			// with runOnUiThread.
			EvaluationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EvaluationActivity.this.finish();
				}
			});
		}

		@JavascriptInterface
		public void toastWarning(final String msg) {
			EvaluationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.show(msg);
				}
			});

		}
		@JavascriptInterface
		public void jumpToDetail() {
			EvaluationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// orderType 2 opens the cook-for-it detail and 1 opens the look-for-cook
					// detail, each passing id under its own extra key. Any other value does
					// nothing, and this screen stays open under the new one.
					if (orderType.equals("2")) {
						Intent mintent = new Intent(EvaluationActivity.this,
								CookForItDetailActivity.class);
						mintent.putExtra("CookForItDetail_id", id);
						startActivity(mintent);
					} else if (orderType.equals("1")) {
					Intent mIntent = new Intent(
							EvaluationActivity.this,
							LookForCookDetailActivity.class);
					mIntent.putExtra("LookForCookDetailUrl_id", id);
					startActivity(mIntent);
					}
				}
			});

		}

	}

}
