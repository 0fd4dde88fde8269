/*
 * Second step of adding a bank card. It receives the owner, number and bank name from
 * AddBankCardActivity, shows the bank with the card's last four digits, and asks the user to type
 * the number again. Only an exact match is sent to the server with the stored token. On success, a
 * BankCardInfo holding the returned id, the bank name and the last four digits is set as a
 * RESULT_OK result and the screen closes, and the first step passes that result on.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.BankCardInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddBankCard2Activity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_sure;
	private EditText et_bank_card;

	private TextView tv_bankinfo;
	private String bank_name;// 银行名称
	private String card_owner;// 姓名
	private String card_number;// 银行卡号
	/**
	 * Last four characters of card_number, shown on screen and put into the result.
	 */
	private String last_four;// 后四位

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_add_bankcard2);
		tv_bankinfo = (TextView) findViewById(R.id.tv_bankinfo);
		et_bank_card = (EditText) findViewById(R.id.et_bank_card);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		// Inherited progress dialog, built once here and reused for each submit; a touch outside
		// does not dismiss it, so the user waits for the reply.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		bank_name = getIntent().getStringExtra("bank_name");
		card_owner = getIntent().getStringExtra("card_owner");
		card_number = getIntent().getStringExtra("card_number");
		// Expects the card_number extra to be present with at least four characters; for example,
		// "6222000000001234" gives "1234".
		last_four = card_number.substring(card_number.length() - 4,
				card_number.length());
		tv_bankinfo.setText(bank_name + "(" + last_four + ")");
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("添加银行卡");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		case R.id.btn_sure:
			addBankCard2();
			break;
		default:
			break;
		}
	}

	private void addBankCard2() {
		String card_number_again = et_bank_card.getText().toString();

		if (TextUtils.isEmpty(card_number_again)) {

			MToast.show("请填写银行卡号");
		} else if (!card_number_again.equals(card_number)) {
			MToast.show("请重新确认银行卡号");
		} else {
			pd.setMessage("正在提交中");
			pd.show();
			// Disabled while the request is in flight so a second tap cannot submit twice; both
			// callbacks enable it again.
			btn_sure.setEnabled(false);
			// 关闭输入法
			closeInput();
			requestSureAddCard(card_owner, card_number);
		}
	}

	private void requestSureAddCard(String card_owner, String card_number) {
		HttpRequestManager.create().requestSureAddCard(getApplicationContext(),
				PreferenceHelper.getString("token", null), card_owner,
				card_number, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MLog.i("requestSureAddCard", response.toString());
						btn_sure.setEnabled(true);
						pd.dismiss();
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							MToast.show("银行卡添加成功");
							// Only the id comes from the server; the bank name and the last four
							// digits come from this screen's extras.
							String id = obj.optString("Id");

							Intent mIntent = new Intent();
							BankCardInfo mBankCardInfo = new BankCardInfo();
							mBankCardInfo.setId(id);
							mBankCardInfo.setBank_name(bank_name);
							mBankCardInfo.setLast_four(last_four);
							mIntent.putExtra("BankCardInfo", mBankCardInfo);
							setResult(RESULT_OK, mIntent);
							finish();
						} else {
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						btn_sure.setEnabled(true);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}
				});
	}
}
