/*
 * Exercises the pay screen for a published request under Robolectric. Each test builds its own
 * accounts and request with the MealSteps helpers and drives the screen. It then checks both the
 * toast or next screen and the status the backend reports. payScreen is the common entry point: it
 * opens the screen for one request and blocks until its main layout shows, so later clicks hit a
 * loaded screen.
 */
package com.prisalia.eatathome.meal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.BankPayActivity;
import com.prisalia.eatathome.activity.DefrayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying a published request on the pay screen: from the balance, by bank. */
public class PayTest extends MealSteps {

	private static DefrayActivity payScreen(String eatId) throws Exception {
		// The type extra 2 is the same value the publish flow puts on its intent when it sends a
		// new request here, as PublishTest asserts.
		DefrayActivity screen = start(DefrayActivity.class, new Intent().putExtra("id", eatId).putExtra("type", 2));
		// Waiting for main_defray to become visible keeps the following clicks from landing before
		// the pay info has loaded.
		waitFor(() -> screen.findViewById(R.id.main_defray).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void balancePaysWithThePayPassword() throws Exception {
		String eater = payer("200"), eatId = request(eater, false);
		login(eater, PASSWORD);
		DefrayActivity screen = payScreen(eatId);
		click(screen, R.id.rl_total_money);
		click(screen, R.id.btn_ensure);
		enterPayPassword(PAY);
		assertEquals("支付成功", waitForToast());
		assertTrue(screen.isFinishing());
		// A paid request reads status 5, while the refused password in the next test leaves it at
		// 1.
		assertEquals("5", status(eater, eatId));
	}

	@Test
	public void wrongPayPasswordIsRefused() throws Exception {
		String eater = payer("200"), eatId = request(eater, false);
		login(eater, PASSWORD);
		DefrayActivity screen = payScreen(eatId);
		click(screen, R.id.rl_total_money);
		click(screen, R.id.btn_ensure);
		enterPayPassword("654321");
		assertEquals("支付密码错误", waitForToast());
		assertEquals("1", status(eater, eatId));
	}

	@Test
	public void failedPayInfoIsShown() throws Exception {
		backendFails("<html>error</html>");
		// Neither an account nor a login is set up, since the test only checks that the failed
		// load is reported.
		start(DefrayActivity.class, new Intent().putExtra("id", "1").putExtra("type", 2));
		failureShown();
	}

	@Test
	public void byBankOpensTheBanksPageTitledPay() throws Exception {
		String eater = newAccount(PASSWORD), eatId = request(eater, false);
		login(eater, PASSWORD);
		DefrayActivity screen = payScreen(eatId);
		click(screen, R.id.rl_pay_bank);
		click(screen, R.id.btn_ensure);
		Intent bank = waitForStarted(screen);
		assertEquals(BankPayActivity.class.getName(), bank.getComponent().getClassName());
		BankPayActivity page = start(BankPayActivity.class, bank);
		assertEquals("支付", ((TextView) page.findViewById(R.id.titlebar_title_tv)).getText().toString());
	}
}
