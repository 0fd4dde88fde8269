/*
 * Shows the points-description web page in a WebView under the standard title bar, whose back
 * button closes the screen.
 */
package com.prisalia.eatathome.activity;

import android.view.View;
import android.webkit.WebView;

import com.prisalia.eatathome.R;

/**
 * 积分说明
 */
public class IntegralDescriptionActivity extends BaseActivity implements View.OnClickListener{

    private WebView wv_eatathome;

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.fragment_eat);
        wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
        // WebView defaults are kept, so JavaScript stays off for this page.
        wv_eatathome.loadUrl("http://www.portal.example/index.php/Web/Home/Home/Integraldescription.html");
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
        titlebar_title_tv.setText("积分说明");
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back view is handled; clicks from any other id do nothing.
        switch (v.getId()){
            case R.id.titlebar_back_view:
                finish();
                break;
        }
    }
}
