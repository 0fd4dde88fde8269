/*
 * Lets the user change a six-digit payment password. changePayPassWd validates the old, new and
 * repeated values, then posts old and new with the stored token. The reply decides between a
 * success toast and close, or the server's error message. A forget link hands off to
 * FindPayPassWdActivity and closes this screen. Nothing is stored locally on success.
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
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Util;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class ChangePayPassWdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_old_paypasswd;
	private EditText et_new_paypasswd;
	private EditText et_paypasswd_again;
	private Button btn_complete;
	private TextView tv_forget_paypassword;
	/**
	 * Declared here, this field hides any inherited pd, so calls in this class use this instance.
	 */
	private ProgressDialog pd;

	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, ChangePayPassWdActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_change_paypasswd);

		et_old_paypasswd = (EditText) findViewById(R.id.et_old_paypasswd);
		et_new_paypasswd = (EditText) findViewById(R.id.et_new_paypasswd);
		et_paypasswd_again = (EditText) findViewById(R.id.et_paypasswd_again);
		tv_forget_paypassword = (TextView) findViewById(R.id.tv_forget_paypassword);
		btn_complete = (Button) findViewById(R.id.btn_complete);

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// The message is set once because this screen sends only one kind of request.
		pd.setMessage("正在提交中...");
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		tv_forget_paypassword.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("重置支付密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			changePayPassWd();
			break;
		case R.id.tv_forget_paypassword:
			// finish() after starting the recovery screen removes this one, so going back from
			// recovery does not return here.
			FindPayPassWdActivity.startAction(this);
			finish();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Both old and new values must be exactly six characters; the repeat only has to equal the new
	 * one. Example: old "12345" stops at the length toast, and new "123456" with repeat "123465"
	 * stops at 重复输入支付密码错误.
	 */
	private void changePayPassWd() {
		String pay_password = et_old_paypasswd.getText().toString();
		String new_pay_password = et_new_paypasswd.getText().toString();
		String new_pay_password_again = et_paypasswd_again.getText().toString();
		if (Util.isNull(pay_password)) {
			MToast.show("请输入您原先的支付密码");
		} else if (pay_password.length() != 6) {
			MToast.show("请输入6位数的支付密码");
		} else if (Util.isNull(new_pay_password)) {
			MToast.show("请设置您的支付密码");
		} else if (new_pay_password.length() != 6) {
			MToast.show("请设置6位数的支付密码");
		} else if (Util.isNull(new_pay_password_again)) {
			MToast.show("请重复设置您的支付密码");
		} else if (!new_pay_password.equals(new_pay_password_again)) {
			MToast.show("重复输入支付密码错误");
		} else {
			// The keyboard closes and the dialog shows only after every check passes. The button
			// stays enabled while the request is pending.
			closeInput();
			pd.show();
			requestResetPayPass(pay_password, new_pay_password);
		}
	}

	private void requestResetPayPass(String pay_password,
			String new_pay_password) {
		HttpRequestManager.create().requestResetPayPass(getApplicationContext(),
				PreferenceHelper.getString("token", null), pay_password,
				new_pay_password, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("tag", response.toString());
						pd.dismiss();
						// The result sits under "InterMSG". optBoolean treats a missing IsSuccess
						// as false, which falls to the ErrorMsg toast.
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							MToast.show("支付密码修改成功");
							finish();
						} else {
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The toast is shown first and the dialog dismissed after, in the reverse
						// order from the success path.
						MToast.show("网络不好,请稍后再试");
						pd.dismiss();
					}

				});
	}
}
