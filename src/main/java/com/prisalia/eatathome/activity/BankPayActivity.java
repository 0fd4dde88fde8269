/*
 * Shows the web page named by the "URL" intent extra in a WebView with JavaScript on, and covers
 * loading with a progress dialog that is dismissed when a page finishes. The "type" extra picks
 * the title: 1 shows 充值 and 2 shows 支付. The back view closes the screen.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisalia.eatathome.R;

public class BankPayActivity extends BaseActivity implements
		View.OnClickListener {

	private int type;
	private String url = null;
	private WebView wv_eatathome;

	@Override
	protected void initViewFromXML() {
		url = getIntent().getStringExtra("URL");
		type = getIntent().getIntExtra("type", 0);

		setContent(R.layout.fragment_eat);
		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);

		wv_eatathome.getSettings().setJavaScriptEnabled(true);
		wv_eatathome.loadUrl(url);
		wv_eatathome.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Reloading the link in this same view and returning true keeps every navigation
				// inside the WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// pd is the inherited dialog created further down; this callback only runs after a
				// page load, by which time pd has been set and shown.
				pd.dismiss();
			}
		});

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载中...");
		pd.show();
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void fillView() {
		// Any other value, including 0 when the extra is absent, leaves the title as the layout
		// set it.
		switch (type) {
		case 1:
			titlebar_title_tv.setText("充值");
			break;
		case 2:
			titlebar_title_tv.setText("支付");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;

		default:
			break;
		}
	}
}
