/*
 * Shows a remote customer-service web page under a titled bar, and the bar's back control closes
 * the activity.
 */
package com.prisalia.eatathome.activity;

import android.view.View;
import android.webkit.WebView;

import com.prisalia.eatathome.R;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
	private WebView wv_eatathome;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.fragment_eat);
		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
		wv_eatathome.loadUrl("http://www.shop.example/index.php/Web/Home/Home/Customer.html");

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
		titlebar_title_tv.setText("客户服务");

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No other clicks are handled.
		case R.id.titlebar_back_view:
			finish();
			break;
		}

	}

}
