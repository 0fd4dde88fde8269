/*
 * Refund-application screen that shows the refund form under the shared title bar. The commit
 * button opens ApplyRefundResultActivity without passing any values, and the back control finishes
 * the screen.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisalia.eatathome.R;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener{
	private TextView btn_commit_apply;
	private TextView tv_refund_price;
	
	public static void startAction(Activity activity){
		Intent intent = new Intent(activity, ApplyRefundActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_applyrefund);
		btn_commit_apply = (TextView) findViewById(R.id.btn_commit_apply);
		tv_refund_price = (TextView)findViewById(R.id.tv_refund_price);
		
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		btn_commit_apply.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("申请退款");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		// Not finished here, so this form stays on the stack beneath the result screen.
		case R.id.btn_commit_apply:
			ApplyRefundResultActivity.startAction(this);
			break;
		default:
			break;
		}
	}

}
