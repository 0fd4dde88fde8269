/*
 * Shows the withdrawal details layout under a fixed title and reacts only to the title bar's back
 * view, which closes the screen.
 */
package com.prisalia.eatathome.activity;

import android.view.View;

import com.prisalia.eatathome.R;

/**
 * 提现详情
 */
public class GetCashResultActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_getcash);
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
        titlebar_title_tv.setText("提现详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_back_view:
                finish();
                break;
        }

    }
}
