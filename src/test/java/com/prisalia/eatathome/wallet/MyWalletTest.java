package com.prisalia.eatathome.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.MyIntegralActivity;
import com.prisalia.eatathome.activity.MyWallertActivity;
import com.prisalia.eatathome.activity.SetPayPassWdActivity;
import com.prisalia.eatathome.activity.WalletDetailsActivity;
import com.prisalia.eatathome.activity.WalletRechargeActivity;
import com.prisalia.eatathome.activity.WalletWithdrawActivity;
import com.prisalia.eatathome.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyWalletTest extends WalletSteps {

	private static MyWallertActivity shown() throws Exception {
		MyWallertActivity screen = start(MyWallertActivity.class);
		waitFor(() -> screen.findViewById(R.id.main_mywallert).getVisibility() == View.VISIBLE);
		return screen;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Class<?> opened(MyWallertActivity screen, int row) throws Exception {
		click(screen, row);
		return Class.forName(waitForStarted(screen).getComponent().getClassName());
	}

	@Test
	public void showsBalanceAndEachRowLeadsToItsScreen() throws Exception {
		recharged(payer(), "50");
		MyWallertActivity screen = shown();
		assertEquals("￥50.0", text(screen, R.id.tv_total_money));
		assertEquals(WalletDetailsActivity.class, opened(screen, R.id.rl_my_wallet));
		assertEquals(MyIntegralActivity.class, opened(screen, R.id.rl_my_integral));
		assertEquals(WalletRechargeActivity.class, opened(screen, R.id.rl_wallert_recharge));
		// the pay password was set after login: the wallet's flag, once stored, routes Withdraw
		assertEquals(WalletWithdrawActivity.class, opened(screen, R.id.rl_wallert_getcash));
	}

	@Test
	public void withoutPayPasswordLeadsToSettingOne() throws Exception {
		loggedIn();
		MyWallertActivity screen = shown();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还没有设置支付密码", ((TextView) dialog.findViewById(R.id.view_alert_msg)).getText().toString());
		dialog.findViewById(R.id.view_alert_pos).performClick();
		assertEquals(SetPayPassWdActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
		assertEquals(SetPayPassWdActivity.class, opened(screen, R.id.rl_wallert_getcash));
	}

	@Test
	public void detailsShowTotalsAndMovements() throws Exception {
		UserInfo user = payer();
		recharged(user, "50");
		post("Wallet/Wallet", "get_cash", "token", user.getToken(), "card_id", card(user, "6222021234567890123"),
				"money", "20", "pay_password", PAY_PASS);
		MyWallertActivity wallet = shown();
		click(wallet, R.id.rl_my_wallet);
		Intent intent = waitForStarted(wallet);
		WalletDetailsActivity screen = start(WalletDetailsActivity.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.lv_pub_info);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		assertEquals("总收入:50.0", text(screen, R.id.tv_income));
		assertEquals("总支出:20.0", text(screen, R.id.tv_expenditure));
		View newest = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("提现到中国工商银行(0123)", ((TextView) newest.findViewById(R.id.tv_money_source)).getText().toString());
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A later page comes back without rows: another account (no movements) signed in since the first. */
	@Test
	public void detailsLoadingMoreAPageWithoutRowsKeepsTheRows() throws Exception {
		UserInfo user = payer();
		for (int i = 0; i < 11; i++) recharged(user, "1");
		ListView list = (ListView) start(WalletDetailsActivity.class).findViewById(R.id.lv_pub_info);
		waitFor(() -> rows(list) == 10);
		loggedIn();
		View more = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_hint);
		more.performClick();
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(10, rows(list));
	}

	@Test
	public void walletAndDetailsCloseTheirDialogOnAFailureWithAPlainBody() throws Exception {
		loggedIn();
		backendFails("<html>error</html>");
		start(MyWallertActivity.class);
		assertEquals("网络不好,请稍后再试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		start(WalletDetailsActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
