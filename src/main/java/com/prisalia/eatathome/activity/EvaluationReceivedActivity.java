/*
 * Shows a list of evaluations in a WebView from the bundled H5 assets, opened on page 1. The page
 * gets a Datas instance as _data and JumpToMainAtyInterface as _app. Through _app, jumpToHome acts
 * like the back key, stepping back through page history before closing, and toastWarning shows a
 * message.
 */
package com.prisalia.eatathome.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;

/**
 * 做饭的评价 评价已收到的评价 给了别人的留言（我的评价）
 * */
public class EvaluationReceivedActivity extends BaseActivity {
	private WebView wv_eatathome;
	private Datas mDatas;

	@Override
	protected void initViewFromXML() {
		hideTitleBar();
		setContent(R.layout.fragment_eat);
		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
		mDatas = new Datas(getApplicationContext(), wv_eatathome, handler);
		WebSettings webSettings = wv_eatathome.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv_eatathome.addJavascriptInterface(mDatas, "_data");
		wv_eatathome.addJavascriptInterface(new JumpToMainAtyInterface(
				getApplicationContext()), "_app");

		// EvaluationType names the query parameter and EvaluationId is its value; for example, a
		// key k and id 7 give the query k=7&nowpage=1.
		String EvaluationType = getIntent().getStringExtra("EvaluationType");
		String EvaluationId = getIntent().getStringExtra("EvaluationId");
		MLog.i("~~~~", "http://app.sample.example/m/4-3myEvaluation.shtml?"+EvaluationType + "="+ EvaluationId+"&nowpage=1");
		wv_eatathome.loadUrl("file:///android_asset/h5/4-3myEvaluation.shtml?"+EvaluationType + "="+ EvaluationId+"&nowpage=1");
		wv_eatathome.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Bundled pages are loaded by calling loadUrl here and returning true. Other URLs
				// go to an ACTION_VIEW intent, and a missing handler app is only logged.
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Fires the page script's deviceready event after every finished load.
				view.loadUrl("javascript:$.jwv.event.deviceready()");
			}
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

	public class JumpToMainAtyInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		public JumpToMainAtyInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void jumpToHome() {
			// Bridge calls arrive off the main thread, so the WebView is touched only inside
			// runOnUiThread.
			EvaluationReceivedActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Follows the same rule as the back key in onKeyDown: go back in page history
					// if possible, else finish.
					if (wv_eatathome.canGoBack()) {
						wv_eatathome.goBack();
					} else {
						finish();
					}
				}
			});

		}

		@JavascriptInterface
		public void toastWarning(final String msg) {
			EvaluationReceivedActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.show(msg);
				}
			});

		}

	}

}
