/*
 * Lets a signed-in user reset a six-digit payment password using an SMS captcha sent to the stored
 * mobile number. initData reads the saved user and shows the number masked. Tapping the get-code
 * view asks for a captcha for that number. The confirm button checks the form locally, then posts
 * the mobile, the new password and the captcha together with the saved token. The progress dialog
 * shown before the request is dismissed in each response callback, and a reply whose
 * InterMSG.IsSuccess is true closes the screen.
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
 * 找回支付密码
 */
public class FindPayPassWdActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Mobile number of the saved user, set in initData and reused for both the captcha request and
     * the reset request.
     */
    private String mobile;
    private TextView tv_phone;
    private EditText et_pay_passwd;
    private EditText et_paypasswd_again;
    private EditText et_code;
    private Button btn_sure;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, FindPayPassWdActivity.class);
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

        // Touching outside does not close the dialog, so it stays up until a response callback
        // dismisses it.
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
        mobile = userInfo.getMobile();
        // Keeps the first three characters and positions 7 to 10, so "abcdefghijk" shows as
        // "abc****hijk". A number shorter than 11 characters makes substring throw.
        String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        tv_phone.setText(phone);

    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("找回支付密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                findPayPassWd();
                break;
            case R.id.tv_to_get:
                getCode();
                break;
            case R.id.titlebar_back_view:
                finish();
                break;
        }

    }

    /**
     * Checks run in this order and only the first failing one is shown as a toast: empty password,
     * length not 6, empty repeat, mismatch, empty captcha. Length is the only format rule checked
     * here, so any six characters pass.
     */
    private void findPayPassWd(){
        String pay_password = et_pay_passwd.getText().toString();
        String pay_password_again = et_paypasswd_again.getText().toString();
        String captcha = et_code.getText().toString();

        if(Util.isNull(pay_password)){
            MToast.show("请设置您的支付密码");
        }else if(pay_password.length() != 6){
            MToast.show("请设置6位数的支付密码");
        }else if(Util.isNull(pay_password_again)){
            MToast.show("请重复设置您的支付密码");
        }else if(!pay_password.equals(pay_password_again)){
            MToast.show("重复输入支付密码错误");
        }else if(Util.isNull(captcha)){
            MToast.show("请输入验证码");
        }else {
            // Hides the keyboard and shows the dialog before sending, so the screen is covered
            // while the reply is awaited.
            closeInput();
            pd.setMessage("正在提交中...");
            pd.show();
            requestForgetPayPass(mobile, pay_password, captcha);
        }

    }

    private void requestForgetPayPass(String mobile, String pay_password, String captcha){
        HttpRequestManager.create().requestForgetPayPass(getApplicationContext(), PreferenceHelper.getString("token", null), mobile,
                pay_password, captcha, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MLog.i("tag",response.toString());
                        pd.dismiss();
                        // Reads the InterMSG object from the reply. Its IsSuccess flag chooses
                        // between finishing with a success toast and showing its ErrorMsg text.
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        if(isSuccess){
                            MToast.show("成功找回支付密码");
                            finish();
                        }else {
                            String errorMsg = obj.optString("ErrorMsg");
                            MToast.show(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        MToast.show("网络不好,请稍后再试");
                        pd.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Sends text (non-JSON) failures to the JSON failure handler with a null
                        // body, so both kinds of failure show the same network toast and dismiss
                        // the dialog.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * Requests a captcha for the number loaded in initData, not for anything typed on screen.
     */
    private void getCode(){
        requestGetCaptcha(mobile);
    }

}
