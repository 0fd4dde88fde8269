/*
 * Payment screen for either an order (type 1) or a meal invitation (type 2), chosen by the "id"
 * and "type" extras that startAction puts in the Intent. initData reads those extras and
 * getOrderPayInfo fetches a PayInfo; loadView shows it and seeds totalCost. The row clicks in
 * onClick then take the balance or points off totalCost and pick WeChat or bank card. defray uses
 * the sign of totalCost to choose a balance payment confirmed by a six-character password, or a
 * third-party payment. requestOrderPay and requestPubPay send the request and act on the reply
 * according to pay_type. The whole flow shares the mutable totalCost, mPayInfo, the progress
 * dialog pd and the type/id pair.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.PayInfo;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.MathUtils;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;
import com.prisalia.eatathome.wxpay.WxPayUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 *
 */
public class DefrayActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout main_defray, rl_total_money, rl_redeem, rl_pay_wechat, rl_pay_bank, rl_pay_zhifubao;// 主页面、全部、兑用、微信、银行、支付宝
	private CheckBox cb_total_money, cb_redeem, cb_pay_wechat, cb_pay_bank, cb_pay_zhifubao;// 复选框
	private TextView tv_total_money, tv_redeem, tv_total_cost, tv_total;// 总额，兑用，总数
	private Button btn_ensure;
	/**
	 * Cash still to pay by WeChat or bank card. It starts at PayInfo.getTotal_cost() in loadView
	 * and may go below zero; only whether it is above zero changes behaviour.
	 */
	private float totalCost = 0;// 费用,只用于计算需要支付的现金
	/**
	 * Besides choosing the request method, this value is sent as the order_type string ("1") in
	 * requestGetPayInfo.
	 */
	public static final int ORDER_PAY_TYPE = 1;// 订单支付类型
	public static final int PUB_PAY_TYPE = 2;// 相约支付类型
	private String id;
	private int type;// 支付类型
	private PayInfo mPayInfo;// 支付信息
	/**
	 * Assigned in showdialog before the dialog is shown, and read back inside its own
	 * positive-button listener to get the typed password.
	 */
	private AlertDialog dialog;// 弹出支付dialog

	/**
	 * activity的起始方法
	 *
	 * @param activity 起始 Activity 对象
	 * @param id       订单或相约编号
	 * @param type     支付类型
	 */
	public static void startAction(Activity activity, String id, int type) {
		// initData reads these extras back; a missing "type" becomes -1, and then no request is
		// sent in any of the type switches.
		Intent intent = new Intent(activity, DefrayActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_defray);
		main_defray = (RelativeLayout) findViewById(R.id.main_defray);
		rl_total_money = (RelativeLayout) findViewById(R.id.rl_total_money);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		cb_total_money = (CheckBox) findViewById(R.id.cb_total_money);
		rl_redeem = (RelativeLayout) findViewById(R.id.rl_redeem);
		tv_redeem = (TextView) findViewById(R.id.tv_redeem);
		cb_redeem = (CheckBox) findViewById(R.id.cb_redeem);
		tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
		rl_pay_wechat = (RelativeLayout) findViewById(R.id.rl_pay_wechat);
		cb_pay_wechat = (CheckBox) findViewById(R.id.cb_pay_wechat);
		rl_pay_bank = (RelativeLayout) findViewById(R.id.rl_pay_bank);
		cb_pay_bank = (CheckBox) findViewById(R.id.cb_pay_bank);
		rl_pay_zhifubao = (RelativeLayout) findViewById(R.id.rl_pay_zhifubao);
		cb_pay_zhifubao = (CheckBox) findViewById(R.id.cb_pay_zhifubao);
		tv_total = (TextView) findViewById(R.id.tv_total);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		// This one progress dialog is shown by getOrderPayInfo and by every payment path, and
		// dismissed by the response handlers.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在初始化...");
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		rl_total_money.setOnClickListener(this);
		rl_redeem.setOnClickListener(this);
		rl_pay_wechat.setOnClickListener(this);
		rl_pay_bank.setOnClickListener(this);
		rl_pay_zhifubao.setOnClickListener(this);
		btn_ensure.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", -1);
		getOrderPayInfo();
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("支付");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Ticking the balance row subtracts the balance from totalCost, and unticking adds it
			// back. Example: a cost of 50 with a balance of 30 gives 20 still to pay; with a
			// balance of 60 it gives -10, which shows "0元".
			case R.id.rl_total_money:
				if (cb_total_money.isChecked()) {
					cb_total_money.setChecked(false);
					totalCost += mPayInfo.getTotal_money();
				} else {
					cb_total_money.setChecked(true);
					totalCost -= mPayInfo.getTotal_money();
				}
				// At zero or below nothing is left for a third party, so both third-party boxes
				// are cleared and defray will take the password path.
				if (totalCost > 0) {
					tv_total_cost.setText(MathUtils.getDecimalFormat(totalCost) + "元");
				} else {
					tv_total_cost.setText("0" + "元");
					cb_pay_wechat.setChecked(false);
					cb_pay_bank.setChecked(false);
				}
				break;
			case R.id.rl_redeem:
				if (cb_redeem.isChecked()) {
					cb_redeem.setChecked(false);
					totalCost += mPayInfo.getExchange_money();
				} else {
					cb_redeem.setChecked(true);
					totalCost -= mPayInfo.getExchange_money();
				}
				if (totalCost > 0) {
					tv_total_cost.setText(MathUtils.getDecimalFormat(totalCost) + "元");
				} else {
					tv_total_cost.setText("0" + "元");
					cb_pay_wechat.setChecked(false);
					cb_pay_bank.setChecked(false);
				}
				break;
			// WeChat and bank card exclude each other, and neither can be ticked while totalCost
			// is not above zero.
			case R.id.rl_pay_wechat:
				if (totalCost <= 0) {
					cb_pay_wechat.setChecked(false);
					cb_pay_bank.setChecked(false);
				} else {
					cb_pay_wechat.setChecked(true);
					cb_pay_bank.setChecked(false);
				}
				break;
			case R.id.rl_pay_bank:
				if (totalCost <= 0) {
					cb_pay_wechat.setChecked(false);
					cb_pay_bank.setChecked(false);
				} else {
					cb_pay_wechat.setChecked(false);
					cb_pay_bank.setChecked(true);
				}
				break;
			case R.id.btn_ensure:
				defray();
				break;
			case R.id.titlebar_back_view:// 返回
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交支付接口
	 */
	private void defray() {
		// Reached whenever balance and points cover the cost. The user must already have a payment
		// password; otherwise they are sent to set one first.
		if (totalCost <= 0) {// 不需要调起第三方进行支付
			UserInfo mUserInfo = Tools.readUserInfo();
			if (mUserInfo.isIs_paypass()) {// 判断是否设置了支付密码
				showdialog();
			} else {
				// A login_type of "0" goes straight to setting a password. Other login types first
				// need a bound mobile number before the third-party password screen.
				if (mUserInfo.getLogin_type().equals("0")) {
					// 自主注册
					SetPayPassWdActivity.startAction(this);
				} else {
					if (TextUtils.isEmpty(mUserInfo.getMobile())) {
						// 第三方注册,判断是否绑定手机号
						BundPhoneActivity.startAction(this, 1);
					} else {
						ThridSetPayPassActivity.startAction(this);
					}
				}
			}
		} else {
			// The flags are sent as "1"/"0" strings, taken from the balance and points checkboxes.
			String is_account = "0";// 是否使用现金
			String is_credit = "0";// 是否使用积分
			if (cb_total_money.isChecked()) {
				is_account = "1";
			}
			if (cb_redeem.isChecked()) {
				is_credit = "1";
			}
			// WeChat is checked first. If neither third-party box is ticked, nothing is sent.
			if (cb_pay_wechat.isChecked()) { // 微信支付
				pd.setMessage("正在调起支付");
				pd.show();
				switch (type) {
					case ORDER_PAY_TYPE:// 订单支付
						// pay_type "2" is WeChat and "3" is bank card. No password is sent on
						// third-party payments.
						requestOrderPay(id, is_credit, is_account, "2", null);
						break;
					case PUB_PAY_TYPE:// 相约支付
						requestPubPay(id, is_credit, is_account, "2", null);
						break;
					default:
						break;
				}
			} else if (cb_pay_bank.isChecked()) {// 银行卡支付
				pd.setMessage("正在调起支付");
				pd.show();
				switch (type) {
					case ORDER_PAY_TYPE:// 订单支付
						requestOrderPay(id, is_credit, is_account, "3", null);
						break;
					case PUB_PAY_TYPE:// 相约支付
						requestPubPay(id, is_credit, is_account, "3", null);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * 展示支付密码dialog
	 */
	private void showdialog() {
		// The positive listener sets setDismiss(true) first, then switches it back to false
		// whenever the typed password is rejected.
		dialog = new AlertDialog(this).builder().setEtMsg().setTitle("确认支付").setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pay_type = "0";
				String is_account = "0";// 是否使用现金
				String is_credit = "0";// 是否使用积分
				String passWord = dialog.getEditText();
				dialog.setDismiss(true);
				if (TextUtils.isEmpty(passWord)) {
					dialog.setDismiss(false);
					MToast.show("请填写支付密码");
				} else {
					// The password must be exactly six characters, so "12345" is rejected with a
					// different toast than an empty entry.
					if (passWord.length() != 6) {
						dialog.setDismiss(false);
						MToast.show("请填写完整的支付密码");
					} else {
						if (cb_total_money.isChecked()) {
							// pay_type is "0" (balance) whether or not the balance box is ticked:
							// nothing is left for WeChat or bank card on this path.
							pay_type = "0";
							is_account = "1";
						}
						if (cb_redeem.isChecked()) {
							is_credit = "1";
						}
						// Only pay_type "0" (balance) is sent from here, together with the typed
						// password.
						pd.setMessage("正在交易中...");
						pd.show();
						switch (type) {
							case ORDER_PAY_TYPE:// 订单支付
								requestOrderPay(id, is_credit, is_account, pay_type, passWord);
								break;
							case PUB_PAY_TYPE:// 相约支付
								requestPubPay(id, is_credit, is_account, pay_type, passWord);
								break;
							default:
								break;
						}
					}
				}
			}
		}).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * 获取支付信息
	 */
	private void getOrderPayInfo() {
		// The whole form stays hidden until loadView makes it visible. Its rows therefore cannot
		// be clicked before mPayInfo is set.
		main_defray.setVisibility(View.GONE);
		pd.show();
		switch (type) {
			case ORDER_PAY_TYPE:// 订单支付
				// An order sends its id as order_id with a null eat_id; an invitation sends it the
				// other way round.
				requestGetPayInfo(String.valueOf(ORDER_PAY_TYPE), id, null);
				break;
			case PUB_PAY_TYPE:// 相约支付
				requestGetPayInfo(String.valueOf(PUB_PAY_TYPE), null, id);
				break;
			default:
				break;
		}

	}

	/**
	 * 获取支付信息接口
	 */
	private void requestGetPayInfo(String order_type, String order_id, String eat_id) {
		HttpRequestManager.create().requestGetPayInfo(mContext, PreferenceHelper.getString("token", null), order_type, order_id, eat_id, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MLog.i("requestGetOrderPayInfo", response.toString());
				pd.dismiss();
				// The reply wraps everything in "InterMSG": IsSuccess, then either "Result"
				// (parsed by Gson into PayInfo) or "ErrorMsg" (shown as a toast).
				JSONObject obj = (JSONObject) response.opt("InterMSG");
				boolean isSuccess = obj.optBoolean("IsSuccess");
				if (isSuccess) {
					JSONObject result = obj.optJSONObject("Result");
					Gson gson = new Gson();
					mPayInfo = gson.fromJson(result.toString(), PayInfo.class);
					loadView();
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
				// A failure with a plain-text body is routed to the JSON overload, so both kinds
				// of failure show the same toast and dismiss pd.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	/**
	 * 支付信息加载与展现
	 */
	private void loadView() {
		if (mPayInfo != null) {
			main_defray.setVisibility(View.VISIBLE);
			// totalCost is reset to the server's total, discarding any earlier adjustment.
			totalCost = mPayInfo.getTotal_cost();
			// A zero balance hides the balance row, so it cannot be ticked.
			if (mPayInfo.getTotal_money() == 0) {
				rl_total_money.setVisibility(View.GONE);
			}
			if (mPayInfo.getCredit().equals("0")) {
				rl_redeem.setVisibility(View.GONE);
			}
			// The points row is hidden whatever the credit value, so cb_redeem keeps its layout
			// state and is not toggled through a row click.
			rl_redeem.setVisibility(View.GONE);// 隐藏兑用
			tv_total_money.setText(mPayInfo.getTotal_money() + "元");
			tv_redeem.setText(Html.fromHtml("<font color=\"#4d4d4d\">" + mPayInfo.getCredit() + "分(可抵用</font><font color=\"#e75b4c\">" + mPayInfo.getExchange_money() + "元</font><font color=\"#4d4d4d\">)</font>"));
			tv_total_cost.setText(totalCost + "元");
			tv_total.setText(totalCost + "元");
		}
	}

	/**
	 * 提交支付接口
	 *
	 * @param order_id    订单编号
	 * @param is_credit   是否使用积分
	 * @param is_account  是否使用现金
	 * @param pay_type    0：余额、2：微信、3：银行卡
	 * @param pay_pasword 支付密码
	 */
	private void requestOrderPay(String order_id, final String is_credit, final String is_account, final String pay_type, final String pay_pasword) {
		MLog.i("requestOrderPay", "order_id==" + order_id + "===is_credit===" + is_credit + "===is_account====" + is_account + "====pay_type===" + pay_type);
		HttpRequestManager.create().requestOrderPay(mContext, PreferenceHelper.getString("token", null), order_id, is_credit, is_account, pay_type, pay_pasword, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				pd.dismiss();
				String result = new String(bytes);
				MLog.i("requestOrderPay", result);
				try {
					JSONObject obj = new JSONObject(result);
					// Only retcode "SUCCESS" counts as success. Otherwise the server's "msg" is
					// shown if it is not empty.
					String retcode = obj.optString("retcode");
					if (retcode.equals("SUCCESS")) {
						// The branch is picked by the pay_type this request was sent with, not by
						// anything in the reply.
						if (pay_type.equals("0")) {// 余额支付
							MToast.show("支付成功");
							finish();
						}
						if (pay_type.equals("2")) {// 微信支付
							String prepayid = obj.optString("prepayid");
							String noncestr = obj.optString("noncestr");
							String sign = obj.optString("sign");
							String timestamp = obj.optString("timestamp");
							String mpackage = obj.optString("package");
							// Builds the WeChat request from the reply fields prepayid, noncestr,
							// sign, timestamp and package, plus the inherited handler. It calls
							// Reg() and then pay() before closing this screen.
							final WxPayUtils mWxPayUtils = new WxPayUtils(handler, DefrayActivity.this, noncestr, prepayid, sign, timestamp, mpackage);
							MLog.i("~~~", noncestr + prepayid + retcode + sign + timestamp + mpackage);
							mWxPayUtils.Reg();
							mWxPayUtils.pay();
							finish();
						}
						if (pay_type.equals("3")) {// 银行卡支付
							String url = obj.optString("URL");
							Intent intent = new Intent(DefrayActivity.this, BankPayActivity.class);
							intent.putExtra("URL", url);
							// The bank page gets type 2 here. The meal-invitation path doesn't
							// finish this screen.
							intent.putExtra("type", 2);
							startActivity(intent);
							finish();
						}
					} else {
						pd.dismiss();
						String msg = obj.optString("msg");
						if (!TextUtils.isEmpty(msg)) {
							MToast.show(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				pd.dismiss();
				MToast.show("网络信号不好,请稍后再试");
			}
		});
	}

	/**
	 * 提交相约支付接口
	 *
	 * @param eat_id      相约编号
	 * @param is_credit   是否使用积分
	 * @param is_account  是否使用现金
	 * @param pay_type    0：余额、2：微信、3：银行卡
	 * @param pay_pasword 支付密码
	 */
	private void requestPubPay(String eat_id, final String is_credit, final String is_account, final String pay_type, final String pay_pasword) {
		// Same reply handling as requestOrderPay, but sent through requestPubPay with the
		// invitation id in place of the order id.
		MLog.i("requestPubPay", "eat_id==" + eat_id + "===is_credit===" + is_credit + "===is_account====" + is_account + "====pay_type===" + pay_type);
		HttpRequestManager.create().requestPubPay(mContext, PreferenceHelper.getString("token", null), eat_id, is_credit, is_account, pay_type, pay_pasword, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				pd.dismiss();
				String result = new String(bytes);
				MLog.i("requestPubPay", result);
				try {
					JSONObject obj = new JSONObject(result);
					String retcode = obj.optString("retcode");
					if (retcode.equals("SUCCESS")) {
						if (pay_type.equals("0")) {// 余额支付
							MToast.show("支付成功");
							finish();
						}
						if (pay_type.equals("2")) {// 微信支付
							String prepayid = obj.optString("prepayid");
							String noncestr = obj.optString("noncestr");
							String sign = obj.optString("sign");
							String timestamp = obj.optString("timestamp");
							String mpackage = obj.optString("package");
							final WxPayUtils mWxPayUtils = new WxPayUtils(handler, DefrayActivity.this, noncestr, prepayid, sign, timestamp, mpackage);
							MLog.i("~~~", noncestr + prepayid + retcode + sign + timestamp + mpackage);
							mWxPayUtils.Reg();
							mWxPayUtils.pay();
							finish();
						}
						if (pay_type.equals("3")) {// 银行卡支付
							String url = obj.optString("URL");
							Intent intent = new Intent(DefrayActivity.this, BankPayActivity.class);
							intent.putExtra("URL", url);
							intent.putExtra("type", 2);
							startActivity(intent);
						}
					} else {
						pd.dismiss();
						String msg = obj.optString("msg");
						if (!TextUtils.isEmpty(msg)) {
							MToast.show(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				pd.dismiss();
				MToast.show("网络信号不好,请稍后再试");
			}
		});
	}
}
