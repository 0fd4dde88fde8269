/*
 * Shows a fixed refund-detail screen. startAction opens it with no extras, the layout is inflated
 * and titled, no data is loaded, and the title-bar back view is the only handled click, finishing
 * it.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prisalia.eatathome.R;

/**
 * 退款详情
 */
public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {

	public static void startAction(Activity mContext){
		Intent intent = new Intent(mContext, RefundDetailActivity.class);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_refund_detail);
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
		titlebar_title_tv.setText("退款详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view :
			finish();
			break;
		}
	}

}
