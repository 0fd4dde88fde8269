/*
 * Shows the bundled HTML guide in a WebView and lets its JavaScript end the guide through an
 * object named Android. A background view covers the screen until the page finishes loading. When
 * the page calls jumpToHome, the current app version code is saved and the main screen opens as a
 * fresh task.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Util;

public class GuideActivity extends BaseActivity implements View.OnClickListener{
	private WebView wv_guide;
	private View bg_view;
	
	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, GuideActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void initViewFromXML() {
		hideTitleBar();
		setContent(R.layout.activity_guide);
		wv_guide = (WebView) findViewById(R.id.wv_guide);
		bg_view = findViewById(R.id.view);
		wv_guide.getSettings().setJavaScriptEnabled(true);
		wv_guide.addJavascriptInterface(new JumpToMainAtyInterface(
				getApplicationContext()), "Android");
		wv_guide.loadUrl("file:///android_asset/guide/guide.html");
		wv_guide.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the placeholder only after loading has finished, so the WebView is not
				// shown blank while the page loads.
				bg_view.setVisibility(View.GONE);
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
	public void onClick(View v) {
		
	}


	public class JumpToMainAtyInterface {
		Context mContext;

		public JumpToMainAtyInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void jumpToHome() {//跳转到主页面
			// Saves the installed version code under the key "versioncode" before leaving the
			// guide.
			int currentVersion = Util.getVersionCode(getApplicationContext());
			PreferenceHelper.putInt("versioncode", currentVersion);
			Intent intent = new Intent(mContext, MainActivity.class);
			// CLEAR_TASK, which needs NEW_TASK alongside it, removes every activity in the task,
			// so back from MainActivity cannot return to the guide.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}

	}

}
