/*
 * Collects a top-up amount and a payment method, asks the server for a payment order, and hands
 * the reply to the matching payment flow. The three method rows act as a single choice, kept by
 * onClick. recharge validates the amount and calls requestRecharge with type 2 for WeChat or type
 * 3 for bank card. The response handler then either starts a WeChat payment through WxPayUtils or
 * opens BankPayActivity with the returned URL, and in both cases this screen closes.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.wxpay.WxPayUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值界面
 */
public class WalletRechargeActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_money;
	private RelativeLayout rl_pay_wechat;
	private CheckBox cb_pay_wechat;
	private RelativeLayout rl_pay_zhifubao;
	private CheckBox cb_pay_zhifubao;
	private RelativeLayout rl_pay_bank;
	private CheckBox cb_pay_bank;
	private Button btn_next;

	public static void startAction(Activity activity){
		Intent intent = new Intent(activity, WalletRechargeActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_waller_recharge);
		et_money = (EditText) findViewById(R.id.et_money);
		rl_pay_wechat = (RelativeLayout) findViewById(R.id.rl_pay_wechat);
		cb_pay_wechat = (CheckBox) findViewById(R.id.cb_pay_wechat);
		rl_pay_zhifubao = (RelativeLayout) findViewById(R.id.rl_pay_zhifubao);
		cb_pay_zhifubao = (CheckBox) findViewById(R.id.cb_pay_zhifubao);
		rl_pay_bank = (RelativeLayout) findViewById(R.id.rl_pay_bank);
		cb_pay_bank = (CheckBox) findViewById(R.id.cb_pay_bank);
		btn_next = (Button) findViewById(R.id.btn_next);
		// 默认选择微信支付
		cb_pay_wechat.setChecked(true);

	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		rl_pay_wechat.setOnClickListener(this);
		rl_pay_zhifubao.setOnClickListener(this);
		rl_pay_bank.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("钱包充值");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		// Each row tap checks its own box and clears the other two, so after any row tap exactly
		// one method is selected.
		case R.id.rl_pay_wechat:
			cb_pay_wechat.setChecked(true);
			cb_pay_bank.setChecked(false);
			cb_pay_zhifubao.setChecked(false);
			break;
		case R.id.rl_pay_bank:
			cb_pay_wechat.setChecked(false);
			cb_pay_bank.setChecked(true);
			cb_pay_zhifubao.setChecked(false);
			break;
		case R.id.rl_pay_zhifubao:
			cb_pay_wechat.setChecked(false);
			cb_pay_bank.setChecked(false);
			cb_pay_zhifubao.setChecked(true);
			break;

		case R.id.btn_next:
			recharge();
			break;
		}
	}

	private void recharge() {
		String money = et_money.getText().toString();
		// The checks run in order: empty input first, then a lone decimal point or a value that
		// parses to 0 (so 0.00 is rejected as well), then the unsupported Alipay choice.
		if (TextUtils.isEmpty(money)) {
			MToast.show("请输入充值金额");
		} else if(money.equals(".") || Float.parseFloat(money) == 0){
			MToast.show("请输入大于0的充值金额");
		} else if (cb_pay_zhifubao.isChecked()) {
			// No Alipay payment here: nothing is sent and no dialog is shown.
			MToast.show("暂不支持支付宝支付");
		}else{
			// 正在获取订单
			pd = new ProgressDialog(this);
			// A new dialog is built on each submit, and touches outside it don't close it. Both
			// the success and the failure handler dismiss it.
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("正在获取订单信息...");
			pd.show();
			if(cb_pay_wechat.isChecked()){
				// The type goes out as a string and is parsed back to an int in the handler's
				// switch, where "2" picks the WeChat branch and "3" the bank branch.
				requestRecharge(getApplicationContext(), PreferenceHelper.getString("token", null), money, "2");
			}else if(cb_pay_bank.isChecked()){
				requestRecharge(getApplicationContext(), PreferenceHelper.getString("token", null),money, "3");
			}
			closeInput();
		}
	}

	public void requestRecharge(Context context, String token,final String money, final String recharge_type) {
		HttpRequestManager.create().requestRecharge(context, token, money, recharge_type,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The body is decoded with the platform default charset and parsed as one JSON
				// object. No payment field is read unless retcode equals SUCCESS exactly.
				String result = new String(bytes);
				pd.dismiss();
				MLog.i("~~~",result);
				try {
					JSONObject obj = new JSONObject(result);
					String retcode = obj.optString("retcode");
					if (retcode.equals("SUCCESS")) {
						switch (Integer.valueOf(recharge_type)) {
							case 2:
								String prepayid = obj.optString("prepayid");
								String noncestr = obj.optString("noncestr");
								String sign = obj.optString("sign");
								String timestamp = obj.optString("timestamp");
								String mpackage = obj.optString("package");
								// The five order fields go to WxPayUtils exactly as the server
								// returned them. This screen finishes as soon as pay has been
								// called, without waiting for any payment result.
								WxPayUtils mWxPayUtils = new WxPayUtils(handler, WalletRechargeActivity.this,noncestr, prepayid, sign, timestamp, mpackage);
								MLog.i("~~~",noncestr+prepayid+retcode+sign+timestamp+mpackage);
								mWxPayUtils.Reg();
								mWxPayUtils.pay();
								finish();
								break;
							case 3:
								String url = obj.optString("URL");
								Intent intent = new Intent(WalletRechargeActivity.this, BankPayActivity.class);
								// The bank page gets type 1 and the server's URL, and this screen
								// then finishes.
								intent.putExtra("type",1);
								intent.putExtra("URL",url);
								startActivity(intent);
								finish();
								break;
							default:
								break;
						}
					} else {
						MToast.show("充值失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// A network or HTTP failure shows a generic retry message and closes the dialog,
				// and the screen stays open for another attempt.
				MToast.show("网络信号不好,请稍后再试");
				pd.dismiss();
			}
		});
	}

}
