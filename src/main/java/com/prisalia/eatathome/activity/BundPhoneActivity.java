/*
 * Binds a phone number to the signed-in account in two steps: getCode validates the number and
 * asks for an SMS captcha through the inherited requestGetCaptcha, then addMobile validates number
 * and captcha and posts them with the stored token. On success the cached UserInfo gets the new
 * mobile. When opened with SET_PAYPASSWD, the screen also opens pay-password setup before closing.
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

/**
 * 绑定手机界面
 */
public class BundPhoneActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone;
	private Button btn_end;
	private EditText et_code;
	/**
	 * Set from the launching intent in initData, falling back to BUND_PHONE (0). Only
	 * SET_PAYPASSWD (1) changes behaviour, adding the jump to pay-password setup after a
	 * successful bind.
	 */
	private int type = 0;
	private static final int BUND_PHONE = 0;
	private static final int SET_PAYPASSWD = 1;

	public static void startAction(Activity activity, int type) {
		Intent intent = new Intent(activity, BundPhoneActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_bundphone);

		et_phone = (EditText) findViewById(R.id.et_phone);
		// tv_to_get and pd are not declared in this class, so they are inherited fields that this
		// screen fills in.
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
		type = getIntent().getIntExtra("type", BUND_PHONE);
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("绑定手机");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_get:
			getCode();
			break;
		case R.id.btn_end:
			addMobile();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, emptiness first and then format, so each tap gives at most one toast.
	 * Only a number passing both reaches the captcha request.
	 */
	private void getCode() {
		String mobile = et_phone.getText().toString();
		if (Util.isNull(mobile)) {
			MToast.show("请输入手机号码");
		} else if (!Util.isPhone(mobile)) {
			MToast.show("请输入正确的手机号码");
		} else {
			requestGetCaptcha(mobile);
		}
	}

	/**
	 * Example: a valid number with an empty code stops at 请输入验证码 and sends nothing. All three
	 * checks must pass before the keyboard closes and the dialog shows.
	 */
	private void addMobile() {
		final String mobile = et_phone.getText().toString();
		String captcha = et_code.getText().toString();
		if (Util.isNull(mobile)) {
			MToast.show("请输入手机号码");
		} else if (!Util.isPhone(mobile)) {
			MToast.show("请输入正确的手机号码");
		} else if (Util.isNull(captcha)) {
			MToast.show("请输入验证码");
		} else {
			closeInput();
			pd.setMessage("正在提交中...");
			pd.show();
			requestAddMobile(mobile, captcha);
		}
	}

	/**
	 * mobile is final because the anonymous handler reads it when the response arrives, to write
	 * it into the cached user info.
	 */
	private void requestAddMobile(final String mobile, String captcha) {
		HttpRequestManager.create().requestAddMobile(mContext,
				PreferenceHelper.getString("token", null), mobile, captcha,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MLog.i("requestAddMobile", response.toString());
						pd.dismiss();
						// The server reply wraps its result in "InterMSG". optBoolean yields false
						// when IsSuccess is absent, so a reply without it is treated as failure.
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							// Updates the locally saved profile so the bound number is available
							// without fetching it again.
							UserInfo mUserInfo = Tools.readUserInfo();
							mUserInfo.setMobile(mobile);
							Tools.saveUserInfo(mUserInfo);
							MToast.show("手机绑定成功");
							// The next screen is started before finish(), so it replaces this one
							// on the back stack.
							if (type == SET_PAYPASSWD) {
								// 跳设置支付密码
								ThridSetPayPassActivity.startAction(BundPhoneActivity.this);
							}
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
						// The dialog is dismissed on both outcomes so the screen is never left
						// blocked after a reply or error.
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}

				});
	}
}
