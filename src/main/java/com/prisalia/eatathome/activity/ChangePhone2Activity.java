/*
 * Replaces the account's phone number. getCode validates the new number and requests an SMS
 * captcha through the inherited requestGetCaptcha. changeMobile validates number and captcha,
 * disables the submit button and posts them with the stored token. On success both the "mobile"
 * preference and the cached UserInfo take the new number and the screen closes. Either callback
 * re-enables the button and dismisses the dialog.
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
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;
import com.prisalia.eatathome.utils.Util;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePhone2Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_phone;
	private Button btn_end;
	private EditText et_code;
	/**
	 * Read only to close the screen when no user is stored.
	 */
	private String user_id;
	/**
	 * Overwritten on every tap of either control, so it always holds the latest typed text rather
	 * than the number the captcha was sent to.
	 */
	private String new_mobile;
	private String captcha;

	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, ChangePhone2Activity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_change_phone_2);

		et_phone = (EditText) findViewById(R.id.et_phone);
		// tv_to_get and pd are inherited fields that this screen assigns.
		tv_to_get = (TextView) findViewById(R.id.tv_to_get);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_end = (Button) findViewById(R.id.btn_end);

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		tv_to_get.setOnClickListener(this);
		btn_end.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		user_id = PreferenceHelper.getString("user_id", null);
		if (Util.isNull(user_id)) {
			// Without a stored user_id the screen closes immediately. The request itself relies on
			// the token.
			finish();
		}
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("更换手机号码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_get:
			getCode();
			break;
		case R.id.btn_end:
			changeMobile();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}
	}

	private void getCode() {
		new_mobile = et_phone.getText().toString();
		if (Util.isNull(new_mobile)) {
			MToast.show("请输入您的手机号码");
		} else if (!Util.isPhone(new_mobile)) {
			MToast.show("请输入正确的手机号码");
		} else {
			requestGetCaptcha(new_mobile);
		}
	}

	/**
	 * Example: a well-formed number with an empty code stops at 请输入验证码. Only when all checks pass
	 * is the button disabled, which prevents duplicate submissions until a callback re-enables it.
	 */
	private void changeMobile() {
		new_mobile = et_phone.getText().toString();
		captcha = et_code.getText().toString();
		if (Util.isNull(new_mobile)) {
			MToast.show("请输入您的手机号码");
		} else if (!Util.isPhone(new_mobile)) {
			MToast.show("请输入正确的手机号码");
		} else if (Util.isNull(captcha)) {
			MToast.show("请输入验证码");
		} else {
			closeInput();
			btn_end.setEnabled(false);
			pd.setMessage("正在提交中...");
			pd.show();
			requestChangeMobile(new_mobile, captcha);
		}
	}

	/**
	 * The final parameter shadows the field of the same name, and the success handler uses it to
	 * save the confirmed number.
	 */
	private void requestChangeMobile(final String new_mobile, String captcha) {
		HttpRequestManager.create().requestChangeMobile(mContext,
				PreferenceHelper.getString("token", null), new_mobile, captcha,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MLog.i("ChangeMobile", response.toString());
						btn_end.setEnabled(true);
						pd.dismiss();
						// "InterMSG" holds IsSuccess and ErrorMsg. A missing IsSuccess counts as
						// false.
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							// The number is written to both the "mobile" preference and the saved
							// profile, so either source reflects the change.
							PreferenceHelper.putString("mobile", new_mobile);
							UserInfo mUserInfo = Tools.readUserInfo();
							mUserInfo.setMobile(new_mobile);
							Tools.saveUserInfo(mUserInfo);
							MToast.show("更换成功");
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
						// The button comes back so the user can retry after a failed request.
						btn_end.setEnabled(true);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}

				});
	}
}
