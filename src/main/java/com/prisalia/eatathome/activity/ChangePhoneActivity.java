/*
 * Shows the current mobile number masked, lets the user ask for a verification code, and sends the
 * typed code to the server for checking. Callers start it through startAction, which puts the
 * number in the intent that initData reads back. While a check runs, the next button is disabled
 * and the progress dialog is shown. Both server callbacks undo those two steps before handling the
 * result, and a passed check opens ChangePhone2Activity and closes this screen.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.Util;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_phone;
	private EditText et_code;
	private Button btn_next;
	/**
	 * Intent extra key written by startAction and read by initData, so both ends must use this
	 * constant.
	 */
	private static final String MOBILE = "mobile";
	private String mobile, captcha;

	public static void startAction(Activity activity, String mobile) {
		Intent intent = new Intent(activity, ChangePhoneActivity.class);
		intent.putExtra(ChangePhoneActivity.MOBILE, mobile);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_change_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_to_get = (TextView) findViewById(R.id.tv_to_get);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		tv_to_get.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The number must have at least 11 characters. The mask keeps the first three and the
		// characters at indexes 7 to 10, so "12345678901" shows as "123****8901"; a shorter value
		// makes substring throw.
		mobile = getIntent().getStringExtra(MOBILE);
		String phone = mobile.substring(0, 3) + "****"
				+ mobile.substring(7, 11);
		tv_phone.setText(phone);
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("更换手机号码");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			checkCaptcha();
			break;
		case R.id.tv_to_get:
			getCode();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}
	}

	private void getCode() {
		requestGetCaptcha(mobile);
	}

	private void checkCaptcha() {
		captcha = et_code.getText().toString();
		// An entry rejected by Util.isNull only gets a prompt and no request. Otherwise the button
		// is disabled and the dialog shown, so the code cannot be submitted twice while a check is
		// running.
		if (Util.isNull(captcha)) {
			MToast.show("请输入验证码");
		} else {
			btn_next.setEnabled(false);
			closeInput();
			pd.setMessage("正在提交中...");
			pd.show();
			requestCheckCaptcha(mobile, captcha);
		}
	}

	private void requestCheckCaptcha(String mobile, String captcha) {
		HttpRequestManager.create().requestCheckCaptcha(mContext, mobile,
				captcha, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MLog.i("requestCheckCaptcha", response.toString());
						// The button and dialog are restored before the reply is parsed, so the
						// screen is usable again whatever the outcome.
						btn_next.setEnabled(true);
						pd.dismiss();
						// The outcome sits in the InterMSG object. A true IsSuccess moves to the
						// next step and finishes this screen; otherwise the server's ErrorMsg text
						// is shown as a toast.
						JSONObject obj = (JSONObject) response
								.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							ChangePhone2Activity.startAction(ChangePhoneActivity.this);
							finish();
						} else {
							String errorMsg = obj
									.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// On an HTTP or network failure the same state is restored as on success,
						// and a generic retry message is shown.
						btn_next.setEnabled(true);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}
				});
	}
}
