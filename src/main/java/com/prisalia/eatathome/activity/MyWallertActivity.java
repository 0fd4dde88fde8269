/*
 * Shows the wallet balance and points, with links to wallet details, points, top-up and
 * withdrawal. Each onResume hides the content, shows a progress dialog and requests the wallet
 * from the server. A successful reply is parsed into mWallertInfo, drawn by loadView and saved
 * into the stored user info. The withdraw row then picks its target from that stored info:
 * straight to withdrawal when a pay password exists, or otherwise to a screen for setting one,
 * chosen by login type and whether a phone number is bound.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.BankCardInfo;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.model.WallertInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyWallertActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout main_mywallert;
    private RelativeLayout rl_my_wallet;
    private TextView tv_total_money;
    private RelativeLayout rl_my_integral;
    private TextView tv_credit;
    private RelativeLayout rl_wallert_recharge;
    private RelativeLayout rl_wallert_getcash;
    /**
     * Filled only by a successful wallet reply; the wallet-details and withdraw branches read it.
     */
    private WallertInfo mWallertInfo;
    private UserInfo mUserInfo;
    /**
     * Created anew on each resume and dismissed by whichever response callback runs.
     */
    private ProgressDialog pd;

    public static void startAction(Activity act) {
        Intent intent = new Intent(act, MyWallertActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_mywallert);
        main_mywallert = (LinearLayout) findViewById(R.id.main_mywallert);
        rl_my_wallet = (RelativeLayout) findViewById(R.id.rl_my_wallet);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        rl_my_integral = (RelativeLayout) findViewById(R.id.rl_my_integral);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        rl_wallert_recharge = (RelativeLayout) findViewById(R.id.rl_wallert_recharge);
        rl_wallert_getcash = (RelativeLayout) findViewById(R.id.rl_wallert_getcash);
    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(this);
        rl_my_wallet.setOnClickListener(this);
        rl_my_integral.setOnClickListener(this);
        rl_wallert_recharge.setOnClickListener(this);
        rl_wallert_getcash.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The content stays hidden until loadView makes it visible, so a failed request leaves it
        // hidden.
        main_mywallert.setVisibility(View.GONE);
        pd = new ProgressDialog(this);
        // Touches outside the dialog do not dismiss it; the request callbacks dismiss it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在初始化...");
        pd.show();
        requestGetWallet();
    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("我的钱包");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_view:
                finish();
                break;
            case R.id.rl_my_wallet://钱包明细
                // Passes the income and expenditure values from the last wallet reply.
                WalletDetailsActivity.startAction(this, mWallertInfo.getIncome(), mWallertInfo.getExpenditure());
                break;
            case R.id.rl_my_integral://积分
                MyIntegralActivity.startAction(this);
                break;
            case R.id.rl_wallert_recharge://钱包充值
                WalletRechargeActivity.startAction(this);
                break;
            case R.id.rl_wallert_getcash://钱包提现
                // Reads the stored user info, which loadView updated with the pay-password flag
                // from the server.
                mUserInfo = Tools.readUserInfo();
                if (mUserInfo.isIs_paypass()) {
                    Intent intent = new Intent(this, WalletWithdrawActivity.class);
                    intent.putExtra("total_money", mWallertInfo.getTotal_money());
                    intent.putExtra("is_bankcard", mWallertInfo.isIs_bankcard());
                    // The withdraw screen always gets is_bankcard, but card details are attached
                    // only when the wallet reply says a bank card is bound.
                    if(mWallertInfo.isIs_bankcard()){
                        BankCardInfo bankCardInfo = new BankCardInfo();
                        bankCardInfo.setId(mWallertInfo.getCard_id());
                        bankCardInfo.setBank_name(mWallertInfo.getBank_name());
                        bankCardInfo.setLast_four(mWallertInfo.getLast_four());
                        bankCardInfo.setBank_type(mWallertInfo.getBank_type());
                        intent.putExtra("BankCardInfo",bankCardInfo);
                    }
                    startActivity(intent);
                    return;
                }
                // Without a pay password, login type "0" goes straight to setting one. Any other
                // login type needs a mobile number first, so an empty one sends the user to bind a
                // phone with argument 1; otherwise the user goes to the third-party pay-password
                // screen.
                if (mUserInfo.getLogin_type().equals("0")) {
                    SetPayPassWdActivity.startAction(this);
                } else {
                    //如果没有绑定手机号,则先绑定手机号
                    if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                        BundPhoneActivity.startAction(this,1);
                    } else {
                        ThridSetPayPassActivity.startAction(this);
                    }

                }
                break;
        }
    }

    /**
     * 获取钱包数据
     */
    private void requestGetWallet() {
        // The token is read from preferences, with null as the default, and sent with the request.
        HttpRequestManager.create().requestGetWallet(getApplicationContext(), PreferenceHelper.getString("token", null),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MLog.i("requestGetWallet", response.toString());
                        pd.dismiss();
                        // The reply wraps everything in InterMSG. IsSuccess picks the branch,
                        // Result holds the wallet fields that Gson parses, and otherwise ErrorMsg
                        // is shown as a toast.
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONObject result = obj.optJSONObject("Result");
                            Gson gson = new Gson();
                            mWallertInfo = gson.fromJson(result.toString(), WallertInfo.class);
                            loadView(mWallertInfo);
                        } else {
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
                        // Routes plain-text failures to the JSON failure handler with a null body,
                        // so both kinds dismiss the dialog and show the same toast.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * @param mWallertInfo 待加载的数据类
     */
    private void loadView(WallertInfo mWallertInfo) {
        // Example: a total of 12.5 shows as ￥12.5, while credit is shown through String.valueOf.
        tv_total_money.setText("￥" + mWallertInfo.getTotal_money());
        tv_credit.setText(String.valueOf(mWallertInfo.getCredit()));
        main_mywallert.setVisibility(View.VISIBLE);
        mUserInfo = Tools.readUserInfo();
        // Copies the pay-password flag, balance and credit from the reply into the stored user info,
        // which the withdraw row reads.
        mUserInfo.setIs_paypass(mWallertInfo.isIs_paypassword());
        mUserInfo.setTotal_money(mWallertInfo.getTotal_money());
        mUserInfo.setCredit(mWallertInfo.getCredit());
        Tools.saveUserInfo(mUserInfo);

        // Checks the flag just copied from the reply. A user with no pay password gets a
        // non-cancelable prompt whose positive button follows the same login-type and phone checks
        // as the withdraw row; 取消 only closes the prompt.
        if (!mUserInfo.isIs_paypass()) {
            new AlertDialog(this).builder().setCancelable(false).setMsg("您还没有设置支付密码")
                    .setPositiveButton("设置支付密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mUserInfo.getLogin_type().equals("0")) {
                                SetPayPassWdActivity.startAction(MyWallertActivity.this);
                            } else {
                                if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                                    BundPhoneActivity.startAction(MyWallertActivity.this,1);
                                } else {
                                    ThridSetPayPassActivity.startAction(MyWallertActivity.this);
                                }
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

}
