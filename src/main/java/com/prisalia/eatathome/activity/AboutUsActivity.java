/*
 * Shows one fixed web page in a WebView below the shared title bar; the back control closes the
 * screen.
 */
package com.prisalia.eatathome.activity;

import android.view.View;
import android.webkit.WebView;

import com.prisalia.eatathome.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	private WebView wv_eatathome;
	
	@Override
	protected void initViewFromXML() {
		setContent(R.layout.fragment_eat);
		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
		// Always loads the same remote page, and nothing else here changes what the WebView shows.
		wv_eatathome.loadUrl("http://www.company.example/index.php/Web/Home/Home/Aboutour.html");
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
		titlebar_title_tv.setText("关于我们");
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
