package com.prisalia.eatathome.wallet;

import android.content.Intent;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.GetCashResultActivity;
import com.prisalia.eatathome.activity.MyWallertActivity;
import com.prisalia.eatathome.activity.WalletWithdrawActivity;
import com.prisalia.eatathome.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WithdrawTest extends WalletSteps {

	/** A payer with 50 in the wallet and a bound card, on the withdraw screen that the wallet opens. */
	private static WalletWithdrawActivity withdrawScreen(UserInfo user) throws Exception {
		recharged(user, "50");
		card(user, "6222021234567890123");
		MyWallertActivity wallet = start(MyWallertActivity.class);
		waitFor(() -> wallet.findViewById(R.id.main_mywallert).isShown());
		click(wallet, R.id.rl_wallert_getcash);
		Intent intent = waitForStarted(wallet);
		return start(WalletWithdrawActivity.class, intent);
	}

	@Test
	public void withdrawsToTheCardWithThePayPassword() throws Exception {
		UserInfo user = payer();
		WalletWithdrawActivity screen = withdrawScreen(user);
		type(screen, R.id.et_money, "30");
		click(screen, R.id.btn_complete);
		confirmDialog(PAY_PASS);
		assertEquals(GetCashResultActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
		assertEquals(20, wallet(user).getInt("total_money"));
	}

	@Test
	public void refusesAnAmountOverTheBalance() throws Exception {
		WalletWithdrawActivity screen = withdrawScreen(payer());
		type(screen, R.id.et_money, "60");
		click(screen, R.id.btn_complete);
		assertEquals("请输入正确的提现金额", waitForToast());
	}

	@Test
	public void refusesAWrongPayPassword() throws Exception {
		UserInfo user = payer();
		WalletWithdrawActivity screen = withdrawScreen(user);
		type(screen, R.id.et_money, "30");
		click(screen, R.id.btn_complete);
		confirmDialog("654321");
		assertEquals("支付密码错误", waitForToast());
		assertFalse(screen.isFinishing());
		assertEquals(50, wallet(user).getInt("total_money"));
	}

	@Test
	public void refusesAZeroAmountOrALoneDecimalPoint() throws Exception {
		WalletWithdrawActivity screen = withdrawScreen(payer());
		type(screen, R.id.et_money, "0");
		click(screen, R.id.btn_complete);
		assertEquals("请输入正确的提现金额", waitForToast());
		type(screen, R.id.et_money, ".");
		click(screen, R.id.btn_complete);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void failureWithAPlainBodyLetsTheUserTryAgain() throws Exception {
		WalletWithdrawActivity screen = withdrawScreen(payer());
		type(screen, R.id.et_money, "30");
		click(screen, R.id.btn_complete);
		backendFails("<html>error</html>");
		confirmDialog(PAY_PASS);
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertTrue(screen.findViewById(R.id.btn_complete).isEnabled());
	}
}
