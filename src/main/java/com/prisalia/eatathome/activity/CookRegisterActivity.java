/*
 * Entry screen for cooker registration. When its button is tapped, it asks the server whether the
 * user has a bound phone and has already registered, then opens the matching screen. Without a
 * saved token it opens login and closes itself right away. A progress dialog stays up during the
 * request and is dismissed on success or on either kind of failure.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class CookRegisterActivity extends BaseActivity {
    private TextView tv_to_cook_register;
    protected ProgressDialog pd;

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_cook_register);
        titlebar_title_tv.setText("厨师注册");
        tv_to_cook_register = (TextView) findViewById(R.id.tv_to_cook_register);
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        // A null token means the user is not logged in, so login opens and this screen finishes
        // before any listener is used.
        if (PreferenceHelper
                .getString("token", null) == null) {
            startActivity(new Intent(CookRegisterActivity.this, LoginActivity.class));
            CookRegisterActivity.this.finish();
            return;
        }
    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookRegisterActivity.this.finish();
            }
        });
        tv_to_cook_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read again at tap time, so the value saved at that moment is the
                // one sent.
                requestCookerIsReg(getApplicationContext(), PreferenceHelper
                        .getString("token", null));
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void fillView() {

    }

    /**
     * The progress dialog is shown before the request starts and dismissed first in every
     * callback, so it never outlives the reply.
     */
    public void requestCookerIsReg(final Context context, String token) {
        pd.setMessage("正在查询厨师是否提交过注册...");
        pd.show();
        HttpRequestManager.create().requestCookerIsReg(context, token, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pd.dismiss();
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    MLog.i("~~~", result.toString());
                    boolean is_reg = result.optBoolean("is_reg");
                    boolean is_mobile= result.optBoolean("is_mobile");
                    // Routing: with no bound phone, the phone-binding screen opens; with a phone
                    // and an existing registration, the result screen opens; with a phone but no
                    // registration, the registration form opens. If IsSuccess is false, only the
                    // dialog closes.
                    if(is_mobile){
                        if (is_reg) {
                            startActivity(new Intent(context, CookerRegResultActivity.class));
                        } else {
                            startActivity(new Intent(context, CookerRegisterActivity.class));
                        }
                    }else{
                        startActivity(new Intent(context, BundPhoneActivity.class));

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pd.dismiss();
            }

            // The JSON-error overload forwards to the String overload so the dialog is dismissed
            // there too; casting null to String is what selects that overload.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
}
