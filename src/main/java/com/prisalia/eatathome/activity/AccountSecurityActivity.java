/*
 * Account-security screen that shows whether a phone is bound and whether a pay password is set,
 * and sends taps to the binding, phone-change and password screens. initData reads the stored
 * user, hides the main layout behind a progress dialog and asks the server for account details. On
 * success, loadView copies the mobile number and the pay-password flag into the stored user, fills
 * the rows and shows the layout. onResume repaints the same rows from the stored user, so changes
 * made in child screens show on return. The mobile field and the stored user are the state these
 * paths share.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.AccountInfo;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;
import com.prisalia.eatathome.utils.Util;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountSecurityActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_name;
	private TextView tv_mobile;
	private TextView tv_change_phone;
	private RelativeLayout rl_change_login_passwd;
	private TextView tv_change_login_passwd;
	private TextView tv_change_pay_passwd;
	private UserInfo mUserInfo;
	private String mobile;
	private LinearLayout mian_account_security;
	private ProgressDialog pd;
	/**
	 * Latest pay-password flag, taken from the server reply in loadView or from the stored user in
	 * onResume.
	 */
	private boolean is_paypassword;// 支付密码

	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, AccountSecurityActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_account_security);
		mian_account_security = (LinearLayout) findViewById(R.id.mian_account_security);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);

		rl_change_login_passwd = (RelativeLayout) findViewById(R.id.rl_change_login_passwd);

		tv_change_login_passwd = (TextView) findViewById(R.id.tv_change_login_passwd);
		tv_change_pay_passwd = (TextView) findViewById(R.id.tv_change_pay_passwd);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		tv_change_phone.setOnClickListener(this);
		tv_change_login_passwd.setOnClickListener(this);
		tv_change_pay_passwd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mUserInfo = Tools.readUserInfo();

		// Stays hidden until loadView runs, so half-filled rows are not shown; after a network
		// failure or an IsSuccess false reply it remains hidden.
		mian_account_security.setVisibility(View.GONE);
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在初始化...");
		pd.show();
		requestGetAccount();
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("账号安全");

		// Only a login type that is set and not "0" hides the change-login-password row; an empty
		// type or "0" keeps it. Relies on mUserInfo having been read in initData.
		if (!Util.isNull(mUserInfo.getLogin_type())
				&& !mUserInfo.getLogin_type().equals("0")) {
			rl_change_login_passwd.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_phone:
			// With no bound number this opens binding in mode 0; otherwise the change screen
			// receives the current number.
			if (Util.isNull(mobile)) {
				BundPhoneActivity.startAction(this, 0);
			} else {
				ChangePhoneActivity.startAction(this, mobile);
			}
			break;

		case R.id.tv_change_login_passwd:
			ChangeLoginPassWdActivity.startAction(this);
			break;
		case R.id.tv_change_pay_passwd:
			// Reads the flag from storage rather than the field, so a value saved by loadView or
			// by a child screen is used.
			boolean is_pay = Tools.readUserInfo().isIs_paypass();
			if (is_pay) {
				ChangePayPassWdActivity.startAction(this);
			} else {
				// No pay password yet: if the login type is set and not "0", a phone must be bound
				// first (binding mode 1), and otherwise the separate setup screen opens; if the
				// type is empty or "0", the normal setup screen opens.
				if (!Util.isNull(mUserInfo.getLogin_type())
						&& !mUserInfo.getLogin_type().equals("0")) {
					if (Util.isNull(mobile)) {
						BundPhoneActivity.startAction(this, 1);
					} else {
						ThridSetPayPassActivity.startAction(this);
					}
				} else {
					SetPayPassWdActivity.startAction(this);
				}
			}
			break;
		case R.id.titlebar_back_view:
			finish();
			break;

		default:
			break;
		}
	}

	private void requestGetAccount() {
		HttpRequestManager.create().requestGetAccount(getApplicationContext(),
				PreferenceHelper.getString("token", null),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("tag", response.toString());
						pd.dismiss();
						// The reply carries its status in InterMSG, where IsSuccess chooses
						// between filling the view and showing ErrorMsg.
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							loadView(obj);
						}else {
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						MToast.show("网络不好,请稍后再试");
						pd.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure whose body is not JSON is routed to the JSON overload with
						// null, so both failure paths show the toast and dismiss the dialog.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	private void loadView(JSONObject obj) {
		JSONObject result = obj.optJSONObject("Result");
		Gson mGson = new Gson();
		AccountInfo mAccountInfo = mGson.fromJson(result.toString(),AccountInfo.class);
		// The mobile number and the pay flag are written back to the stored user so that onResume
		// and the tap handlers see them.
		mobile = mAccountInfo.getMobile();
		is_paypassword = mAccountInfo.isIs_paypassword();
		UserInfo mUserInfo = Tools.readUserInfo();
		mUserInfo.setIs_paypass(is_paypassword);
		mUserInfo.setMobile(mobile);
		Tools.saveUserInfo(mUserInfo);
		if (Util.isNull(mobile)) {
			tv_mobile.setVisibility(View.GONE);
			tv_name.setText("未绑定手机");
			tv_change_phone.setText("绑定");
		} else {
			tv_mobile.setVisibility(View.VISIBLE);
			tv_name.setText("已绑定手机");
			// Masks the middle digits and keeps characters 0–2 and 7–10; for example,
			// "12345678901" becomes "123****8901".
			String phone = mobile.substring(0, 3) + "****"
					+ mobile.substring(7, 11);
			tv_mobile.setText(phone);
			tv_change_phone.setText("更换");
		}

		if (is_paypassword) {
			tv_change_pay_passwd.setText("重置");
		} else {
			tv_change_pay_passwd.setText("未设置");
		}
		mian_account_security.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads from storage instead of trusting the field, so a phone bound or changed in a
		// child screen appears on return; the masking matches loadView.
		mobile = Tools.readUserInfo().getMobile();
		if (Util.isNull(mobile)) {
			tv_mobile.setVisibility(View.GONE);
			tv_name.setText("未绑定手机");
			tv_change_phone.setText("绑定");
		} else {
			tv_mobile.setVisibility(View.VISIBLE);
			tv_name.setText("已绑定手机");
			String phone = mobile.substring(0, 3) + "****"
					+ mobile.substring(7, 11);
			tv_mobile.setText(phone);
			tv_change_phone.setText("更换");
		}

		is_paypassword = Tools.readUserInfo().isIs_paypass();
		if (is_paypassword) {
			tv_change_pay_passwd.setText("重置");
		} else {
			tv_change_pay_passwd.setText("未设置");
		}
	}
}
