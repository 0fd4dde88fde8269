package com.prisalia.eatathome.wallet;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.BankPayActivity;
import com.prisalia.eatathome.activity.WalletRechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RechargeTest extends WalletSteps {

	@Test
	public void byBankLoadsTheBanksPageTitledRecharge() throws Exception {
		loggedIn();
		WalletRechargeActivity screen = start(WalletRechargeActivity.class);
		type(screen, R.id.et_money, "20");
		click(screen, R.id.rl_pay_bank);
		click(screen, R.id.btn_next);
		Intent intent = waitForStarted(screen);
		BankPayActivity bank = start(BankPayActivity.class, intent);
		assertEquals("充值", ((TextView) bank.findViewById(R.id.titlebar_title_tv)).getText().toString());
		String url = intent.getStringExtra("URL");
		assertEquals(url, shadowOf((WebView) bank.findViewById(R.id.wv_eatathome)).getLastLoadedUrl());
	}

	@Test
	public void refusesALoneDecimalPoint() throws Exception {
		WalletRechargeActivity screen = start(WalletRechargeActivity.class);
		type(screen, R.id.et_money, ".");
		click(screen, R.id.btn_next);
		assertEquals("请输入大于0的充值金额", waitForToast());
	}

	@Test
	public void byAlipaySaysItIsNotAvailableAndLeavesNoDialog() throws Exception {
		WalletRechargeActivity screen = start(WalletRechargeActivity.class);
		type(screen, R.id.et_money, "20");
		click(screen, R.id.rl_pay_zhifubao);
		click(screen, R.id.btn_next);
		assertEquals("暂不支持支付宝支付", waitForToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
