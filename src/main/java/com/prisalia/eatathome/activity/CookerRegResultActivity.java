/*
 * Shows the outcome of the user's cooker registration. When data loads, it asks the server for the
 * status and fills the views from the reply. Statuses 0, 1 and 2 set the text, time label and
 * image for under review, passed and rejected; only the rejected case shows the button that
 * reopens the registration form. The name and ID card number are appended to whatever label text
 * the layout already gives those views.
 */
package com.prisalia.eatathome.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class CookerRegResultActivity extends BaseActivity {

    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_passtime;
    private TextView tv_name;
    private TextView tv_idcard;
    private Button btn_rereg;
    /**
     * Only finds the views here; their content comes later from the status request started in
     * initData.
     */
    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_cooker_reg_result);
        iv_status = (ImageView) findViewById(R.id.iv_status);
         tv_status = ( TextView) findViewById(R.id.tv_status);
         tv_passtime = ( TextView) findViewById(R.id.tv_passtime);
         tv_name = ( TextView) findViewById(R.id.tv_name);
         tv_idcard = ( TextView) findViewById(R.id.tv_idcard);
         btn_rereg = ( Button) findViewById(R.id.btn_rereg);
    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookerRegResultActivity.this.finish();
            }
        });
        // The re-register button is wired here but becomes visible only for status 2.
        btn_rereg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),CookerRegisterActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        titlebar_title_tv.setText("注册结果");
        // The request uses this activity as its context and the token saved in preferences.
        requestCheckCookerStatus(this, PreferenceHelper
                .getString("token", null));
    }

    @Override
    protected void fillView() {

    }

    public void requestCheckCookerStatus(Context context,String token) {
        HttpRequestManager.create().requestCheckCookerStatus(context, token, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("~~~", response.toString());
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    MLog.i("~~~", result.toString());
                    int status = result.optInt("status");
                    // optString returns an empty string for a missing field, so an absent time,
                    // name or ID simply adds nothing to the labels.
                    String reg_time = result.optString("reg_time");
                    String realname = result.optString("realname");
                    String idcard_number = result.optString("idcard_number");
                    // Any status other than 0, 1 or 2 leaves the status text, image and time as
                    // they are in the layout, but the name and ID lines below are still filled.
                    switch (status) {
                        case 0:
                            tv_status.setText("您的资料正在审核中");
                            tv_passtime.setText("认证时间:" + reg_time);
                            iv_status.setImageResource(R.drawable.shenhezhong);
                            break;
                        case 1:
                            tv_status.setText("已通过厨师审核");
                            tv_passtime.setText("审核时间:" + reg_time);
                            iv_status.setImageResource(R.drawable.pass);
                            break;
                        case 2:
                            tv_status.setText("您的资料未通过审核");
                            btn_rereg.setVisibility(View.VISIBLE);
                            tv_passtime.setText("审核时间:" + reg_time);
                            iv_status.setImageResource(R.drawable.fail);
                            break;
                    }
                    // Appends to the current label text; for example, a label "Name:" becomes
                    // "Name:" followed by realname.
                    tv_name.setText(tv_name.getText().toString() + realname);
                    tv_idcard.setText(tv_idcard.getText().toString() + idcard_number);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Every network or HTTP failure shows the same try-again-later toast, and the
                // views keep their layout defaults.
                MToast.show("网络不好,请稍后再试");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Casting null to String selects the other overload, so JSON error replies also
                // end in the same toast.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

}
