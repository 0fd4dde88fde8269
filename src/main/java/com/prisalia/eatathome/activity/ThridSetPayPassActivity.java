/*
 * Lets the stored user set a six-digit payment password after confirming a verification code sent
 * to their mobile number. initData reads the stored user's mobile and shows it masked. tv_to_get
 * requests the code through requestGetCaptcha, and btn_sure checks the form before posting it with
 * the saved token. A successful reply marks the stored user as having a payment password and
 * closes the screen. A rejected or failed request is shown as a toast, and both outcomes dismiss
 * the progress dialog.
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
 * 第三方登陆设置支付密码
 */
public class ThridSetPayPassActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_phone;//需要验证的手机号码提示
    private EditText et_code;//验证码信息填写
    private EditText et_pay_passwd;//支付密码填写
    private EditText et_paypasswd_again;//再次填写支付密码
    private Button btn_sure;//确定设置
    /**
     * The full number is kept for the code request; only the masked form is displayed.
     */
    private String mobile;//需要验证的手机号码信息

    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, ThridSetPayPassActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_find_paypasswd);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_to_get = (TextView) findViewById(R.id.tv_to_get);
        et_pay_passwd = (EditText) findViewById(R.id.et_pay_passwd);
        et_paypasswd_again = (EditText) findViewById(R.id.et_paypasswd_again);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(this);
        tv_to_get.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = Tools.readUserInfo();
        // This needs a stored user whose mobile has at least 11 characters. The mask keeps
        // characters 0 to 2 and 7 to 10 and puts four asterisks in place of 3 to 6, so an 11-digit
        // number stays 11 characters long with only the first three and last four digits visible.
        mobile = userInfo.getMobile();
        String phone = mobile.substring(0, 3) + "****" + mobile.substring(7,11);
        tv_phone.setText(phone);
    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("设置支付密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure://确定设置支付密码
                setPayPassWd();
                break;
            case R.id.tv_to_get://获取验证码信息
                getCode();
                break;
            case R.id.titlebar_back_view:
                finish();
                break;
            default:
                break;
        }
    }

    // 设置支付密码
    private void setPayPassWd() {
        String pay_password = et_pay_passwd.getText().toString();
        String pay_password_again = et_paypasswd_again.getText().toString();
        String captcha = et_code.getText().toString();
        // The checks run in a fixed order and only the first failure is shown. For example, a
        // 5-character password with an empty confirmation reports the length rule, not the missing
        // confirmation. The password must be exactly 6 characters, but what those characters are
        // is not checked here. The code is checked last.
        if (Util.isNull(pay_password)) {
            MToast.show("请设置您的支付密码");
        } else if (pay_password.length() != 6) {
            MToast.show("请设置6位数的支付密码");
        } else if (Util.isNull(pay_password_again)) {
            MToast.show("请重复设置您的支付密码");
        } else if (!pay_password.equals(pay_password_again)) {
            MToast.show("重复输入支付密码错误");
        } else if (Util.isNull(captcha)) {
            MToast.show("请输入验证码");
        } else {
            // The keyboard is closed and the progress dialog shown before the request is sent;
            // both response callbacks dismiss that dialog.
            closeInput();
            pd.setMessage("正在提交中...");
            pd.show();
            requestAddPayPassWord(captcha, pay_password);
        }
    }

    private void requestAddPayPassWord(String captcha, String pay_password) {
        // The token comes from preferences with null as the fallback, and the code and the new
        // password go together in one request.
        HttpRequestManager.create().requestAddPayPassWord(getApplicationContext(), PreferenceHelper.getString("token", null), captcha, pay_password, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestAddPayPassWord", response.toString());
                pd.dismiss();
                // The server reply wraps its result in an InterMSG object: IsSuccess picks the
                // branch, and ErrorMsg is shown when it is false.
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    MToast.show("支付密码设置成功");
                    // The stored user is read again, flagged with is_paypass and saved, so later
                    // reads through Tools.readUserInfo show that a payment password now exists.
                    UserInfo mUserInfo = Tools.readUserInfo();
                    mUserInfo.setIs_paypass(true);
                    Tools.saveUserInfo(mUserInfo);
                    ThridSetPayPassActivity.this.finish();
                } else {
                    String errorMsg = obj.optString("ErrorMsg");
                    MToast.show(errorMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Every transport or HTTP failure gets the same general message, whatever the
                // status code.
                MToast.show("网络不好,请稍后再试");
                pd.dismiss();
            }
        });
    }

    // 获取验证码
    private void getCode() {
        // The code is requested for the full mobile loaded in initData, not for the masked text on
        // screen.
        requestGetCaptcha(mobile);
    }
}
