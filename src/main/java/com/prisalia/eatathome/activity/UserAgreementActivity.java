/*
 * Shows the user agreement page bundled in the app's assets in a WebView; the title bar back view
 * closes the screen.
 */
package com.prisalia.eatathome.activity;

import android.view.View;
import android.webkit.WebView;

import com.prisalia.eatathome.R;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity{
    private WebView wb_agreement;

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_user_agreement);
        wb_agreement = (WebView) findViewById(R.id.wb_agreement);

        // The back handler is attached here, which leaves initListener with nothing to do.
        titlebar_back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementActivity.this.finish();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setTitle("用户协议");
        // The page is read from the APK's assets folder through the android_asset URL, so no
        // network access is needed.
        wb_agreement.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    protected void fillView() {

    }
}
