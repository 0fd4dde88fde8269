/*
 * Sets a payment password. The complete button runs setPayPassWd, which checks the three fields in
 * order and toasts the first problem found. It then hides the keyboard, shows the progress dialog
 * and sends the login password and new payment password with the stored token. On server success
 * the saved user info is marked as having a payment password and the screen closes. On a server
 * error the message is toasted and the form stays open for another try.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;
import com.prisalia.eatathome.utils.Util;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetPayPassWdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_login_passwd, et_pay_passwd, et_paypasswd_again;
	private Button btn_complete;
	private ProgressDialog pd;

	/**
	 * Static helper so callers can open this screen without building the Intent themselves.
	 */
	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, SetPayPassWdActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_set_paypasswd);
		et_login_passwd = (EditText) findViewById(R.id.et_login_passwd);
		et_pay_passwd = (EditText) findViewById(R.id.et_pay_passwd);
		et_paypasswd_again = (EditText) findViewById(R.id.et_paypasswd_again);
		btn_complete = (Button) findViewById(R.id.btn_complete);

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在初始化...");
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("设置支付密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		case R.id.btn_complete:
			setPayPassWd();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置支付密码
	 */
	private void setPayPassWd() {
		String password = et_login_passwd.getText().toString();
		String pay_password = et_pay_passwd.getText().toString();
		String pay_password_again = et_paypasswd_again.getText().toString();
		// Checks run in order and stop at the first failure. With "12345" the length check fails;
		// with "123456" then "123465" the match check fails. The length counts characters, so any
		// six characters pass; no check for digits is made here.
		if (Util.isNull(password)) {
			MToast.show("请输入您的登录密码");
		} else if (Util.isNull(pay_password)) {
			MToast.show("请设置您的支付密码");
		} else if (pay_password.length() != 6) {
			MToast.show("请设置6位数的支付密码");
		} else if (Util.isNull(pay_password_again)) {
			MToast.show("请重复设置您的支付密码");
		} else if (!pay_password.equals(pay_password_again)) {
			MToast.show("重复输入支付密码错误");
		} else {
			// The keyboard is closed and the dialog shown only after every check passes, so
			// invalid input never reaches the server.
			closeInput();
			pd.show();
			requestSetPayPass(password,pay_password);
		}
	}
	
	/**
	 * 设置支付密码
	 */
	private void requestSetPayPass(String password,String pay_password) {
		HttpRequestManager.create().requestSetPayPass(
				getApplicationContext(),
				PreferenceHelper.getString("token", null),
				password,pay_password,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("tag", response.toString());
						// The dialog is dismissed before the reply is parsed, so it closes whether
						// the server accepts or rejects the request.
						pd.dismiss();
						JSONObject obj = (JSONObject) response
								.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							MToast.show("支付密码设置成功");
							// The saved user info is read, its payment-password flag set, and
							// written back, so the change is kept locally without another server
							// call.
							UserInfo mUserInfo = Tools.readUserInfo();
							mUserInfo.setIs_paypass(true);
							Tools.saveUserInfo(mUserInfo);
							finish();
						} else {
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers,
								throwable, errorResponse);
						MToast.show("网络不好,请稍后再试");
						pd.dismiss();
					}
				});

	}

}
