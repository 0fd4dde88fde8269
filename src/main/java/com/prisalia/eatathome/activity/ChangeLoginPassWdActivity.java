/*
 * Lets a signed-in user change the login password. changePassWd checks the three fields, disables
 * the submit button and posts the old and new passwords with the stored token. On success the new
 * password replaces the one kept in preferences and the screen closes. Either callback re-enables
 * the button and dismisses the dialog.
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
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Util;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ChangeLoginPassWdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_old_passwd;
	private EditText et_new_passwd;
	private EditText et_passwd_again;
	private Button btn_complete;
	/**
	 * Declared here, this field hides any inherited pd, so every dialog call in this class uses
	 * this instance.
	 */
	private ProgressDialog pd;

	private String user_id; // 用户ID
	private String password;
	private String new_password;
	private String new_password_again;

	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, ChangeLoginPassWdActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_change_login_passwd);

		et_old_passwd = (EditText) findViewById(R.id.et_old_passwd);
		et_new_passwd = (EditText) findViewById(R.id.et_new_passwd);
		et_passwd_again = (EditText) findViewById(R.id.et_passwd_again);

		btn_complete = (Button) findViewById(R.id.btn_complete);

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Without a stored user_id the screen closes at once. The value is only checked; the
		// request identifies the user by token.
		user_id = PreferenceHelper.getString("user_id", null);
		if (Util.isNull(user_id)) {
			finish();
		}
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("重置登录密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			changePassWd();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only emptiness and equality are checked, with no length rule. Example: old "abc", new "123",
	 * repeat "124" stops at 请重新确认新密码 and sends nothing.
	 */
	private void changePassWd() {
		password = et_old_passwd.getText().toString();
		new_password = et_new_passwd.getText().toString();
		new_password_again = et_passwd_again.getText().toString();
		if (Util.isNull(password)) {
			MToast.show("请输入旧密码");
		} else if (Util.isNull(new_password)) {
			MToast.show("请设置新密码");
		} else if (Util.isNull(new_password_again)) {
			MToast.show("请重复设置新密码");
		} else if (!new_password.equals(new_password_again)) {
			MToast.show("请重新确认新密码");
		} else {
			// Disabling the button blocks a second submission while the request is pending. Both
			// callbacks turn it back on.
			btn_complete.setEnabled(false);
			closeInput();
			pd.setMessage("正在提交中...");
			pd.show();
			requestResertPassWd(password, new_password);
		}
	}

	/**
	 * new_password is final because the success handler stores it after the reply.
	 */
	private void requestResertPassWd(String password, final String new_password) {
		HttpRequestManager.create().requestResertPassWd(
				getApplicationContext(),
				PreferenceHelper.getString("token", null), password,
				new_password, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						StringBuilder sb = new StringBuilder();
						for (Header h : headers) {
							sb.append(h.getName() + ":" + h.getValue() + "\n");
						}

						MLog.i("重置密码", response.toString());
						btn_complete.setEnabled(true);
						pd.dismiss();
						// The reply's "InterMSG" object carries IsSuccess and ErrorMsg. A missing
						// IsSuccess reads as false and takes the error branch.
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {

							// Keeps the locally saved password in step with the server only after
							// the change is confirmed.
							PreferenceHelper.putString("password",
									new_password);
							MToast.show("登录密码修改成功");
							finish();
						} else {
							// The server's message is shown as given. optString gives an empty
							// string when ErrorMsg is absent.
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						// Restores the button so the user can retry after a network error.
						btn_complete.setEnabled(true);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}
				});
	}
}
