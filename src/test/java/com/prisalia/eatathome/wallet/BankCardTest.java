/*
 * Tests the bank-card screens: adding a card from a withdraw screen that has none, picking another
 * bound card, and refusing bad input or an unreadable backend answer. Each screen is built from
 * the intent the one before it started, and results are handed back by hand with receiveResult, so
 * a flow runs forward screen by screen and then back from the last one to the first.
 */
package com.prisalia.eatathome.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.AddBankCard2Activity;
import com.prisalia.eatathome.activity.AddBankCardActivity;
import com.prisalia.eatathome.activity.SelectBankCardActivity;
import com.prisalia.eatathome.activity.WalletWithdrawActivity;
import com.prisalia.eatathome.model.BankCardInfo;
import com.prisalia.eatathome.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BankCardTest extends WalletSteps {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The withdraw screen as MyWallertActivity starts it (with the bound card, if any). */
	private static ActivityController<WalletWithdrawActivity> withdraw(BankCardInfo card) {
		// is_bankcard follows whether a card was passed, and the card extra is added only when it
		// is non-null, so withdraw(null) gives a screen with no card extra at all.
		Intent intent = new Intent().putExtra("total_money", 50f).putExtra("is_bankcard", card != null);
		if (card != null) intent.putExtra("BankCardInfo", card);
		return Robolectric.buildActivity(WalletWithdrawActivity.class, intent).setup();
	}

	/** Hands a result back to the screen that asked for it, which then resumes. */
	private static void returnTo(ActivityController<?> to, Intent asked, Activity from) {
		// The caller is paused before the result arrives and resumed after it, as when a started
		// screen finishes over it; the code and intent are read from the screen that set them.
		to.pause();
		shadowOf(to.get()).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		to.resume();
	}

	@Test
	public void addsACardFromTheWithdrawScreenWithoutOne() throws Exception {
		loggedIn();
		ActivityController<WalletWithdrawActivity> withdraw = withdraw(null);
		click(withdraw.get(), R.id.ll_add_bank);
		Intent asked = waitForStarted(withdraw.get());
		AddBankCardActivity first = start(AddBankCardActivity.class, asked);
		type(first, R.id.et_card_name, "张三");
		type(first, R.id.et_card, "6222021234567890123");
		click(first, R.id.btn_next);
		Intent next = waitForStarted(first);
		AddBankCard2Activity second = start(AddBankCard2Activity.class, next);
		// The second screen shows the bank with the number's last four digits, 0123 for this
		// number.
		assertEquals("中国工商银行(0123)", text(second, R.id.tv_bankinfo));
		type(second, R.id.et_bank_card, "6222021234567890123");
		click(second, R.id.btn_sure);
		waitFor(second::isFinishing);
		assertEquals("银行卡添加成功", waitForToast());
		// Results go back in the order the screens close: the second screen's to the first, then
		// the first's to the withdraw screen.
		shadowOf(first).receiveResult(next, Activity.RESULT_OK, shadowOf(second).getResultIntent());
		returnTo(withdraw, asked, first);
		assertEquals(View.VISIBLE, withdraw.get().findViewById(R.id.ll_select_bankcard).getVisibility());
		assertEquals("中国工商银行", text(withdraw.get(), R.id.tv_bank_name));
	}

	@Test
	public void picksAnotherCardForTheWithdrawal() throws Exception {
		// Two cards are bound and the withdraw screen starts with the second one (4567), so the
		// tap at list position 1 must switch it to the first card, 0123.
		UserInfo user = payer();
		card(user, "6222021234567890123");
		BankCardInfo bound = new BankCardInfo();
		bound.setId(card(user, "6225881234567894567"));
		bound.setBank_name("招商银行");
		bound.setLast_four("4567");
		ActivityController<WalletWithdrawActivity> withdraw = withdraw(bound);
		click(withdraw.get(), R.id.ll_select_bankcard);
		Intent asked = waitForStarted(withdraw.get());
		SelectBankCardActivity select = start(SelectBankCardActivity.class, asked);
		ListView list = (ListView) select.findViewById(R.id.lv_bankcard);
		// The wrapped adapter is counted so that header rows are left out; both cards must have
		// loaded before the tap.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		// The screen is left through its back view before its result is handed to the withdraw
		// screen.
		click(select, R.id.titlebar_back_view);
		returnTo(withdraw, asked, select);
		assertEquals("中国工商银行", text(withdraw.get(), R.id.tv_bank_name));
		assertEquals("尾号0123   快捷", text(withdraw.get(), R.id.tv_last_four));
	}

	@Test
	public void refusesACardWithoutHolderName() throws Exception {
		AddBankCardActivity screen = start(AddBankCardActivity.class);
		type(screen, R.id.et_card, "6222021234567890123");
		click(screen, R.id.btn_next);
		assertEquals("请填写持卡人姓名", waitForToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void refusesCardNumbersThatDiffer() throws Exception {
		AddBankCard2Activity screen = start(AddBankCard2Activity.class, new Intent().putExtra("card_owner", "张三")
				.putExtra("card_number", "6222021234567890123").putExtra("bank_name", "中国工商银行"));
		type(screen, R.id.et_bank_card, "6222021234567890124");
		click(screen, R.id.btn_sure);
		assertEquals("请重新确认银行卡号", waitForToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void cardListShowsAFailureWithAPlainBody() throws Exception {
		// The backend answers with an HTML body instead of JSON; the list screen must show the
		// network toast and keep its main view visible.
		backendFails("<html>error</html>");
		SelectBankCardActivity screen = start(SelectBankCardActivity.class);
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_select_bankcard).getVisibility());
	}
}
