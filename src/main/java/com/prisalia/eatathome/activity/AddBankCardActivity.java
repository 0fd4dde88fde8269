/*
 * First step of adding a bank card. It checks that the owner name and the number are not empty,
 * then asks the server which bank issues the number. It then opens AddBankCard2Activity with the
 * owner, number and bank name under request code 7. When that step returns RESULT_OK, its
 * BankCardInfo is passed on unchanged as this screen's own result and the screen closes, so the
 * caller gets one result for both steps.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.BankCardInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_card_name;
	private EditText et_card;
	private Button btn_next;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_add_bankcard);
		et_card_name = (EditText) findViewById(R.id.et_card_name);
		et_card = (EditText) findViewById(R.id.et_card);
		btn_next = (Button) findViewById(R.id.btn_next);

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	protected void initData() {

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
		case R.id.btn_next:
			addBankCard();
			break;
		default:
			break;
		}
	}

	private void addBankCard() {
		String card_owner = et_card_name.getText().toString();
		// The owner is checked before the number, so only the first missing field is reported.
		if (TextUtils.isEmpty(card_owner)) {

			MToast.show("请填写持卡人姓名");
		} else {

			String card_number = et_card.getText().toString();
			if (TextUtils.isEmpty(card_number)) {

				MToast.show("请填写银行卡号");
			} else {
				pd.setMessage("正在提交中");
				pd.show();
				// Blocked during the bank lookup; both callbacks enable it again and dismiss the
				// dialog.
				btn_next.setEnabled(false);
				// 关闭输入法
				closeInput();
				requestGetCardBank(card_owner, card_number);
			}

		}
	}

	private void requestGetCardBank(final String card_owner,
			final String card_number) {
		HttpRequestManager.create().requestGetCardBank(getApplicationContext(),
				card_number, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MLog.i("requestGetCardBank", response.toString());
						btn_next.setEnabled(true);
						pd.dismiss();
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							// The bank name is read from InterMSG.Result; a failed check shows
							// ErrorMsg and stays on this screen with the input kept.
							String bank_name = obj.optJSONObject("Result")
									.optString("bank_name");
							Intent intent = new Intent(AddBankCardActivity.this,
									AddBankCard2Activity.class);
							intent.putExtra("card_owner", card_owner);
							intent.putExtra("card_number", card_number);
							intent.putExtra("bank_name", bank_name);
							// Request code 7 matches the case handled in onActivityResult.
							startActivityForResult(intent, 7);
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
						btn_next.setEnabled(true);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as Back from step two, leaves this screen open
		// with what was typed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 7:
				BankCardInfo mBankCardInfo = (BankCardInfo) data
						.getSerializableExtra("BankCardInfo");
				Intent mIntent = new Intent();
				// Forwarded so that whoever started this activity receives the card added by step
				// two.
				mIntent.putExtra("BankCardInfo", mBankCardInfo);
				setResult(RESULT_OK, mIntent);
				finish();
				break;

			default:
				break;
			}
		}
	}
}
