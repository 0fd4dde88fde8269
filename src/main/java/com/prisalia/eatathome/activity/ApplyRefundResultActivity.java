/*
 * Confirmation screen opened after a refund application; it only sets its layout and title, and
 * the back control finishes it to return to the screen below.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prisalia.eatathome.R;

public class ApplyRefundResultActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Started without extras, so the screen shows the same content every time.
	 */
	public static void startAction(Activity activity){
		Intent intent = new Intent(activity, ApplyRefundResultActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_apply_refund_result);
		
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
		titlebar_title_tv.setText("退款申请与提交");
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
