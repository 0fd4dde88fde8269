/*
 * Withdraws money from the wallet to a bank card once the user confirms with a six-character
 * payment password. The launching intent supplies the balance cap and an optional bound card. A
 * card can be picked or added through two screens that both return with request code 7, and
 * onActivityResult and onResume redraw the card row. getCash checks the card and amount and opens
 * a password dialog; only after that does it call requestGetCash. That call's handlers re-enable
 * the submit button and either open the result screen or show the server's message.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.BankCardInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.ShowBanckIconUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class WalletWithdrawActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_select_bankcard;
	private TextView tv_bank_name;
	private TextView tv_last_four;
	private ImageView iv_arrow;
	private ImageView iv_bank;

	private LinearLayout ll_add_bank;
	private EditText et_money;
	private TextView tv_payment_date;
	private EditText et_pay_passwd;
	private TextView tv_forget_paypassword;
	private Button btn_complete;

	private boolean is_bankcard;
	/**
	 * Upper limit for a withdrawal, read from the total_money extra. It is 0 when the extra is
	 * absent, and then every positive amount fails the range check.
	 */
	private float total_money;

	private AlertDialog dialog;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_wallet_withdraw);
		ll_select_bankcard = (LinearLayout) findViewById(R.id.ll_select_bankcard);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_last_four = (TextView) findViewById(R.id.tv_last_four);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ll_add_bank = (LinearLayout) findViewById(R.id.ll_add_bank);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_payment_date = (TextView) findViewById(R.id.tv_payment_date);
		et_pay_passwd = (EditText) findViewById(R.id.et_pay_passwd);
		tv_forget_paypassword = (TextView) findViewById(R.id.tv_forget_paypassword);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		iv_bank = (ImageView)findViewById(R.id.iv_bank);

		// One dialog serves every submit, and getCash sets its message just before each show.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		ll_select_bankcard.setOnClickListener(this);
		ll_add_bank.setOnClickListener(this);
		tv_forget_paypassword.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		total_money = getIntent().getFloatExtra("total_money", 0);
		is_bankcard = getIntent().getBooleanExtra("is_bankcard", false);
		mBankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("BankCardInfo");
		// The cap is printed as Java formats a float, so 50 shows as 本次最多提现50.0元.
		et_money.setHint("本次最多提现" + total_money + "元");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the current card: the bound one from the launching intent, or one picked or added since.
		if (mBankCardInfo != null) {
			ll_select_bankcard.setVisibility(View.VISIBLE);
			tv_bank_name.setText(mBankCardInfo.getBank_name());
			MLog.e("~~~",mBankCardInfo.getBank_type()+"~");
			ShowBanckIconUtils.showBankIcon(mBankCardInfo.getBank_type(),iv_bank);
			tv_last_four.setText(String.format("尾号%s   快捷", mBankCardInfo.getLast_four()));
			ll_add_bank.setVisibility(View.GONE);
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			ll_select_bankcard.setVisibility(View.GONE);
		}
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("钱包提现");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_bankcard:
			Intent mIntent = new Intent(this, SelectBankCardActivity.class);
			// This row is shown only while mBankCardInfo is non-null (see onResume and
			// onActivityResult), which getId depends on here.
			mIntent.putExtra("id", mBankCardInfo.getId());
			startActivityForResult(mIntent, 7);
			break;
		case R.id.ll_add_bank:
			Intent intent = new Intent(this, AddBankCardActivity.class);
			// Adding a card reuses request code 7, so a newly added card and a picked card go
			// through the same branch in onActivityResult.
			startActivityForResult(intent, 7);
			break;
		case R.id.tv_forget_paypassword:
			FindPayPassWdActivity.startAction(this);
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		case R.id.btn_complete:
			getCash();
			break;
		}
	}

	private BankCardInfo mBankCardInfo;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick keeps the previous card. The result must
		// carry a BankCardInfo extra, and onResume, which Android calls after this, redraws the
		// same fields.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 7:
				mBankCardInfo = (BankCardInfo) data.getSerializableExtra("BankCardInfo");
				ll_select_bankcard.setVisibility(View.VISIBLE);
				tv_bank_name.setText(mBankCardInfo.getBank_name());
				tv_last_four.setText(String.format("尾号%s   快捷", mBankCardInfo.getLast_four()));
				ShowBanckIconUtils.showBankIcon(mBankCardInfo.getBank_type(),iv_bank);
				ll_add_bank.setVisibility(View.GONE);
				iv_arrow.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void getCash() {
		// The checks stop at the first failure: card first, then an empty amount, then the range
		// check below.
		if (mBankCardInfo == null) {
			MToast.show("请选择银行卡");
			return;
		}
		String money = et_money.getText().toString();
		if (TextUtils.isEmpty(money)) {
			MToast.show("请输入提现金额");
			return;
		}
		// A lone decimal point, zero and amounts above the balance are rejected, so withdrawing
		// exactly total_money is allowed.
		if (money.equals(".") || Float.parseFloat(money) <= 0 || Float.parseFloat(money) > total_money) {
			MToast.show("请输入正确的提现金额");
			return;
		}

		// Nothing is sent until the password is confirmed, and the listener uses money exactly as
		// it was entered at this point.
		dialog = new AlertDialog(this).builder().setEtMsg().setTitle("确认支付")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dismiss flag is set first and cleared on each rejected input, so it
						// stays true only for a password of exactly six characters: 12345 is
						// refused and 123456 goes through.
						dialog.setDismiss(true);
						String  pay_password = dialog.getEditText();
						if (TextUtils.isEmpty(pay_password)){
							dialog.setDismiss(false);
							MToast.show("请填写支付密码");
						}else if (pay_password.length() != 6){
							dialog.setDismiss(false);
							MToast.show("请填写完整的支付密码");
						}else {
							pd.setMessage("正在提交中");
							pd.show();
							// Turning the button off blocks a second withdrawal while this one is
							// pending, and each response path below turns it back on.
							btn_complete.setEnabled(false);
							closeInput();
							requestGetCash(mBankCardInfo.getId(), money, pay_password);
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.show();
	}

	private void requestGetCash(String card_id, String money, String pay_password) {
		HttpRequestManager.create().requestGetCash(getApplicationContext(),
				PreferenceHelper.getString("token", null), card_id, money, pay_password,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						MLog.i("requestGetCash", response.toString());
						pd.dismiss();
						btn_complete.setEnabled(true);
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						// On success the screen gives way to the result screen. On a business
						// failure it stays open and shows the server's ErrorMsg so the user can
						// try again.
						if (isSuccess) {
							Intent intent = new Intent(WalletWithdrawActivity.this, GetCashResultActivity.class);
							startActivity(intent);
							finish();
						}else{
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						pd.dismiss();
						btn_complete.setEnabled(true);
						MToast.show("网络不好,请稍后再试");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// A failure with a string body goes through the JSON overload, so the
						// dialog, button and message are handled in one place.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}
}
