/*
 * Resets a forgotten password from one form. The get-code view checks the phone number and asks
 * for a captcha; the next button checks the whole form and sends the mobile number, new password
 * and captcha to the server. Checks run in order, and the first failing one shows a toast and
 * stops. The progress dialog pd is shown before the reset request and dismissed in each response
 * callback. Success closes the screen, a server refusal shows its ErrorMsg, and a network failure
 * shows a retry toast.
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

/**
 * 忘记密码
 * 
 * */
public class FindPassWdActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_phone,et_code,et_passwd,et_repasswd;
	private Button btn_next;
	private String mobile,captcha,new_password,re_pasword;
	
	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, FindPassWdActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_findpasswd);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// tv_to_get and pd are inherited fields; this screen assigns them here.
		tv_to_get = (TextView) findViewById(R.id.tv_to_get);
		et_code = (EditText) findViewById(R.id.et_code);
		et_passwd = (EditText) findViewById(R.id.et_passwd);
		et_repasswd = (EditText) findViewById(R.id.et_repasswd);
		btn_next  = (Button) findViewById(R.id.btn_next);
		pd=new ProgressDialog(this);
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

	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		case R.id.tv_to_get:
			getCode();
			break;
		case R.id.btn_next:
			findPassWd();//找回密码
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 * */
	private void getCode(){
		mobile = et_phone.getText().toString();
		// Only a non-empty number that passes Util.isPhone reaches requestGetCaptcha.
		if(Util.isNull(mobile)) {
			MToast.show("请输入您的手机号码");
		}else if(!Util.isPhone(mobile)){
			MToast.show("请输入正确的手机号码");
		}else{
			requestGetCaptcha(mobile);
		}
	}
	/**
	 * 找回密码
	 * */
	private void findPassWd(){
		mobile = et_phone.getText().toString();
		captcha = et_code.getText().toString();
		new_password = et_passwd.getText().toString();
		re_pasword = et_repasswd.getText().toString();
		if(Util.isNull(mobile)) {
			MToast.show("请输入您的手机号码");
		}else if(!Util.isPhone(mobile)){
			MToast.show("请输入正确的手机号码");
		}else if (Util.isNull(captcha)) {
			MToast.show("请输入验证码");
		} else if (Util.isNull(new_password)) {
			MToast.show("请输入新的密码");
		} else if (Util.isNull(re_pasword)) {
			MToast.show("请重复输入新的密码");
		} else if (!new_password.equals(re_pasword)) {
			MToast.show("两次输入的密码不正确");
		}else{
			closeInput();
			pd.setMessage("正在提交中...");
			pd.show();
			// The argument order is mobile, new password, captcha, not the order in which the
			// fields are read.
			requestFindPassWd(mobile,new_password,captcha);
		}
	}
	
	/**
	 * 找回密码 接口
	 * */
	private void requestFindPassWd(String mobile,String new_password,String captcha){
		HttpRequestManager.create().requestFindPassWd(getApplicationContext(), mobile, new_password, captcha, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				MLog.i("FindPassWd", response.toString());
				pd.dismiss();
				JSONObject obj=(JSONObject) response.opt("InterMSG");
				boolean isSuccess = obj.optBoolean("IsSuccess");
				if(isSuccess){
					MToast.show("找回密码成功,即将返回登录界面");
					// finish returns to whichever screen started this one.
					finish();
				}else{
					String errorMsg = obj.optString("ErrorMsg");
					MToast.show(errorMsg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pd.dismiss();
				MToast.show("网络不好,请稍后再试");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON-body failure to the text overload with a null string, so both
				// failure kinds dismiss pd and show the same toast; the cast selects that
				// overload.
				onFailure(statusCode, headers, (String) null, throwable);
			}
			
		});
	}

}
