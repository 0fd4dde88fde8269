/*
 * Covers the cooks' and eaters' records lists and the detail screens they open, under Robolectric.
 * Each test sets up its state over the backend with the MealSteps helpers and with take. It then
 * logs the right party in, opens a screen with the ids it needs, follows the intents that screen
 * starts and checks the texts the backend data produces. openFirstRow and tab find the list to act
 * on: either the first list by id, or the list of one pager tab once that tab is shown, which
 * starts its load. Evaluations are posted straight to the backend with ids read off the started
 * intent, and the detail screens are then reopened to see them.
 */
package com.prisalia.eatathome.meal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookRecordActivity;
import com.prisalia.eatathome.activity.EatRecordActivity;
import com.prisalia.eatathome.activity.EvaluationActivity;
import com.prisalia.eatathome.activity.OrderEatDetailActivity;
import com.prisalia.eatathome.activity.PubCookDetailActivity;
import com.prisalia.eatathome.activity.PubEatDetailActivity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prisalia.eatathome.activity.ApplyRefundActivity;
import com.prisalia.eatathome.activity.ApplyRefundResultActivity;
import com.prisalia.eatathome.activity.OrderCookDetailActivity;
import com.prisalia.eatathome.activity.OrderDetailsActivity;
import com.prisalia.eatathome.activity.RefundDetailActivity;
import com.prisalia.eatathome.chat.atys.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cook's and the eater's records, and what their detail screens do with an order. */
public class RecordsTest extends MealSteps {

	/** Waits for the records' first row and opens it. */
	private static Intent openFirstRow(android.app.Activity records) throws Exception {
		// lv_eat_order is the list id on both records screens and inside each tab, so this
		// overload serves the first tab.
		return openFirstRow(records, records.findViewById(R.id.lv_eat_order));
	}

	private static Intent openFirstRow(android.app.Activity records, ListView rows) throws Exception {
		// The adapter's count includes headers and footers, so the wait needs more items than
		// those; with one header and one footer it ends when getCount reaches 3.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		// Position getHeaderViewsCount, 1 in that example, is the first data row.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		return waitForStarted(records);
	}

	/** Switches the records to the tab, as a swipe does (its list loads once shown), and returns the tab's list. */
	private static ListView tab(FragmentActivity records, int index) {
		((ViewPager) records.findViewById(R.id.vp_cook)).setCurrentItem(index);
		// The tab's fragment is found by the android:switcher:<pager id>:<index> tag that
		// FragmentPagerAdapter gives it, and the list is read from its view.
		return records.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_cook + ":" + index)
				.getView().findViewById(R.id.lv_eat_order);
	}

	/** The cook takes the eater's paid request over the backend; returns the order id. */
	private static String take(String cook, String eatId) throws Exception {
		// The order is taken with fixed coordinates and place, and its id comes back in the
		// result's id field.
		return result(post("Eat/Order", "submit_order", "token", token(cook), "eat_id", eatId, "x", "39.9", "y", "116.4",
				"location", "北京")).getString("id");
	}

	@Test
	public void eaterCancelsPaidRequestFromRecordsAndIsRefunded() throws Exception {
		String eater = payer("200"), eatId = request(eater, true);
		login(eater, PASSWORD);
		Intent detail = openFirstRow(start(EatRecordActivity.class));
		assertEquals(eatId, detail.getStringExtra("eatid"));
		PubEatDetailActivity screen = start(PubEatDetailActivity.class, detail);
		waitFor(() -> screen.findViewById(R.id.main_pubeat_detail).getVisibility() == View.VISIBLE);
		click(screen, R.id.btn_cancle_order);
		confirm("您真的确认取消订单吗?\n取消后,订单将无法恢复");
		assertEquals("申请退款成功", waitForToast());
		// After the refund, the request's status reads -1.
		assertEquals("-1", status(eater, eatId));
	}

	@Test
	public void cookCancelsUnbookedOfferFromRecords() throws Exception {
		String cook = cook(), offerId = offer(cook);
		login(cook, PASSWORD);
		Intent detail = openFirstRow(start(CookRecordActivity.class));
		// The cook's row hands its offer id on as the cook_id extra, where the eater's row above
		// uses eatid.
		assertEquals(offerId, detail.getStringExtra("cook_id"));
		PubCookDetailActivity screen = start(PubCookDetailActivity.class, detail);
		// The cancel button is clicked only once it is shown, so the click lands after the detail
		// has loaded.
		waitFor(() -> screen.findViewById(R.id.btn_cancle_order).isShown());
		click(screen, R.id.btn_cancle_order);
		confirm("您真的确认取消订单吗?\n取消后,订单将无法恢复");
		assertEquals("取消订单成功", waitForToast());
	}

	/** The stars of a detail screen that show full. */
	private static int fullStars(android.app.Activity screen) {
		int full = 0;
		for (int id : new int[] {R.id.iv_start_1, R.id.iv_start_2, R.id.iv_start_3, R.id.iv_start_4, R.id.iv_start_5}) {
			// A star counts as full when its drawable's shadow records star_full as the resource
			// it was created from; five views are checked, so the result lies between 0 and 5.
			full += shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.star_full ? 1 : 0;
		}
		return full;
	}

	/** After the meal the eater confirms it, evaluates it on the page; the record and the cook's offer show the evaluation. */
	@Test
	public void eaterConfirmsBookedMealAfterItsTimeThenEvaluates() throws Exception {
		// The cook's offer, the eater's booking and the eater's token are all set up over the
		// backend before any screen opens.
		String cook = cook(), offerId = offer(cook, soon()), eater = payer("200"), token = token(eater);
		String orderId = book(eater, offerId, true);
		hourPasses();
		login(eater, PASSWORD);
		OrderEatDetailActivity screen = start(OrderEatDetailActivity.class, new Intent().putExtra("order_id", orderId));
		waitFor(() -> screen.findViewById(R.id.btn_sure).isShown());
		click(screen, R.id.btn_sure);
		// The first btn_sure opens a payment confirm dialog; once that is accepted, the toast
		// reports success.
		confirm("您真的确定付款吗?");
		assertEquals("确认付款成功", waitForToast());
		// The same button, on a freshly opened screen for the confirmed order, now starts the
		// evaluation screen instead.
		OrderEatDetailActivity done = start(OrderEatDetailActivity.class, new Intent().putExtra("order_id", orderId));
		waitFor(() -> done.findViewById(R.id.btn_sure).isShown());
		click(done, R.id.btn_sure);
		Intent evaluate = waitForStarted(done);
		assertEquals(EvaluationActivity.class.getName(), evaluate.getComponent().getClassName());
		// The evaluation is posted straight to Comment/Comment with the orderId and orderType
		// extras of the started intent, rather than through the evaluation screen.
		post("Comment/Comment", "add", "token", token, "id", evaluate.getStringExtra("orderId"),
				"type", evaluate.getStringExtra("orderType"), "star_num", "4", "content", "好吃");
		OrderEatDetailActivity evaluated = start(OrderEatDetailActivity.class, new Intent().putExtra("order_id", orderId));
		// The reopened detail is ready once its state label reads 已评价; its content and four full
		// stars must match what was posted.
		waitFor(() -> "已评价".equals(((TextView) evaluated.findViewById(R.id.tv_is_pay)).getText().toString()));
		assertEquals("好吃", ((TextView) evaluated.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(4, fullStars(evaluated));
		login(cook, PASSWORD);
		PubCookDetailActivity offer = start(PubCookDetailActivity.class, new Intent().putExtra("cook_id", offerId));
		waitFor(() -> offer.findViewById(R.id.titlebar_right_tv).isShown());
		click(offer, R.id.titlebar_right_tv);
		Intent evaluations = waitForStarted(offer);
		// From an offer, the evaluations screen is keyed by the offer id with type cookId, while
		// from a taken request's order below it gets type orderId.
		assertEquals(offerId, evaluations.getStringExtra("EvaluationId"));
		assertEquals("cookId", evaluations.getStringExtra("EvaluationType"));
	}

	/** The eater evaluates a request the cook made on the page; the request shows it, the cook's order links to it. */
	@Test
	public void eaterEvaluatesTakenRequestAndCookSeesIt() throws Exception {
		String eater = payer("200"), eatId = request(eater, true, soon()), cook = cook(), orderId = take(cook, eatId);
		hourPasses();
		String token = token(eater);
		// The eater's confirmation is sent over the backend here, so the screen opens on a request
		// whose btn_sure starts the evaluation.
		post("Eat/Order", "sure_pay", "token", token, "eat_id", eatId);
		login(eater, PASSWORD);
		PubEatDetailActivity done = start(PubEatDetailActivity.class, new Intent().putExtra("eatid", eatId));
		waitFor(() -> done.findViewById(R.id.btn_sure).isShown());
		click(done, R.id.btn_sure);
		Intent evaluate = waitForStarted(done);
		// The evaluate intent carries the cook's order id, not the request id.
		assertEquals(orderId, evaluate.getStringExtra("orderId"));
		post("Comment/Comment", "add", "token", token, "id", orderId, "type", evaluate.getStringExtra("orderType"),
				"star_num", "3", "content", "不错");
		PubEatDetailActivity evaluated = start(PubEatDetailActivity.class, new Intent().putExtra("eatid", eatId));
		waitFor(() -> "已评价".equals(((TextView) evaluated.findViewById(R.id.tv_status)).getText().toString()));
		assertEquals("不错", ((TextView) evaluated.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(3, fullStars(evaluated));
		login(cook, PASSWORD);
		OrderCookDetailActivity order = start(OrderCookDetailActivity.class, new Intent().putExtra("order_id", orderId));
		waitFor(() -> order.findViewById(R.id.titlebar_right_tv).isShown());
		click(order, R.id.titlebar_right_tv);
		assertEquals("orderId", waitForStarted(order).getStringExtra("EvaluationType"));
	}

	@Test
	public void failedOrderLoadIsShown() throws Exception {
		backendFails("{}");
		start(OrderEatDetailActivity.class, new Intent().putExtra("order_id", "1"));
		failureShown();
	}

	@Test
	public void failedRequestLoadIsShown() throws Exception {
		backendFails("{}");
		start(PubEatDetailActivity.class, new Intent().putExtra("eatid", "1"));
		failureShown();
	}

	@Test
	public void failedConfirmOfBookedMealIsShown() throws Exception {
		String eater = payer("200"), orderId = book(eater, offer(cook(), soon()), true);
		hourPasses();
		login(eater, PASSWORD);
		OrderEatDetailActivity screen = start(OrderEatDetailActivity.class, new Intent().putExtra("order_id", orderId));
		waitFor(() -> screen.findViewById(R.id.btn_sure).isShown());
		// backendFails is set only after the detail has loaded, so just the confirm that follows
		// the dialog fails.
		backendFails("{}");
		click(screen, R.id.btn_sure);
		confirm("您真的确定付款吗?");
		failureShown();
	}

	@Test
	public void failedConfirmOfTakenRequestIsShown() throws Exception {
		String eater = payer("200"), eatId = request(eater, true, soon());
		take(cook(), eatId);
		hourPasses();
		login(eater, PASSWORD);
		PubEatDetailActivity screen = start(PubEatDetailActivity.class, new Intent().putExtra("eatid", eatId));
		waitFor(() -> screen.findViewById(R.id.btn_sure).isShown());
		// As above, the failure is armed after loading, here for the confirm of a taken request.
		backendFails("{}");
		click(screen, R.id.btn_sure);
		confirm("您真的确定付款吗?");
		failureShown();
	}

	/** The request loads unbooked; a cook takes it meanwhile, and coming back shows its order. */
	@Test
	public void requestTakenMeanwhileShowsItsOrderOnReturn() throws Exception {
		String eater = payer("200"), eatId = request(eater, true);
		login(eater, PASSWORD);
		// The controller keeps hold of this one screen so that pause and resume can be driven on
		// it later.
		ActivityController<PubEatDetailActivity> shown = Robolectric.buildActivity(PubEatDetailActivity.class,
				new Intent().putExtra("eatid", eatId)).setup();
		PubEatDetailActivity screen = shown.get();
		waitFor(() -> screen.findViewById(R.id.main_pubeat_detail).isShown());
		// The take happens over the backend while the screen is up; only the pause and resume that
		// follow make the screen show the order number and the order block.
		take(cook(), eatId);
		shown.pause().resume();
		waitFor(() -> ((TextView) screen.findViewById(R.id.tv_order_number)).length() > 0);
		assertTrue(screen.findViewById(R.id.layout_order_info).isShown());
		assertTrue(screen.findViewById(R.id.ll_order_number).isShown());
	}

	@Test
	public void cookOpensTakenRequestFromSecondTab() throws Exception {
		String cook = cook(), orderId = take(cook, request(payer("200"), true));
		login(cook, PASSWORD);
		CookRecordActivity records = start(CookRecordActivity.class);
		// Tab 1 holds the taken request's order, and its row opens the cook's order detail with
		// the order_id extra.
		Intent detail = openFirstRow(records, tab(records, 1));
		assertEquals(OrderCookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderId, detail.getStringExtra("order_id"));
	}

	@Test
	public void eaterOpensBookedOfferFromSecondTab() throws Exception {
		String eater = newAccount(PASSWORD), orderId = book(eater, offer(cook()), false);
		login(eater, PASSWORD);
		EatRecordActivity records = start(EatRecordActivity.class);
		Intent detail = openFirstRow(records, tab(records, 1));
		assertEquals(OrderEatDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderId, detail.getStringExtra("order_id"));
	}

	@Test
	public void recordsLoadMoreFromFooterAndRefreshFromPull() throws Exception {
		String cook = cook();
		// Eleven offers are one more than the first load shows. The list waits for 10 rows plus
		// its frame with the footer hint visible, a click on the hint loads the eleventh and hides
		// the hint, and a pull down reloads back to 10.
		for (int i = 0; i < 11; i++) offer(cook);
		login(cook, PASSWORD);
		ListView rows = start(CookRecordActivity.class).findViewById(R.id.lv_eat_order);
		// frame counts the list's header and footer views, which getCount includes, so frame + 10
		// means ten data rows.
		int frame = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
		// The last adapter position is the footer, and getView there returns the footer view
		// itself, so more is the hint view the list actually shows.
		View more = rows.getAdapter().getView(rows.getCount() - 1, null, rows).findViewById(R.id.xlistview_footer_hint);
		waitFor(() -> rows.getCount() == frame + 10 && more.getVisibility() == View.VISIBLE);
		more.performClick();
		waitFor(() -> rows.getCount() == frame + 11);
		assertEquals(View.GONE, more.getVisibility());
		// A down at y 10, a move to y 400 and an up at y 400, all at x 0, play a pull-down drag on
		// the list, which refreshes it to the first page.
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		waitFor(() -> rows.getCount() == frame + 10);
	}

	/** A records tab whose first load fails takes its loading dialog down, on each tab of both records. */
	@Test
	public void recordTabsDropTheirDialogWhenTheLoadFails() throws Exception {
		backendFails("{}");
		// before holds the previous tab's dialog, so each tab must show a dialog of its own rather
		// than one reused across tabs or screens.
		android.app.Dialog before = null;
		for (Class<? extends FragmentActivity> screen : java.util.Arrays.asList(EatRecordActivity.class, CookRecordActivity.class)) {
			FragmentActivity records = start(screen);
			for (int i = 0; i < 2; i++) {
				tab(records, i);
				android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				assertTrue(loading != before);
				waitFor(() -> !loading.isShowing());
				before = loading;
			}
		}
	}

	@Test
	public void offerDetailListsItsEaterWhomTheCookCanContact() throws Exception {
		String cook = cook(), offerId = offer(cook), eater = newAccount(PASSWORD);
		book(eater, offerId, false);
		login(cook, PASSWORD);
		PubCookDetailActivity screen = start(PubCookDetailActivity.class, new Intent().putExtra("cook_id", offerId));
		ListView eaters = screen.findViewById(R.id.lv_pubcook_info);
		waitFor(eaters::isShown);
		View row = eaters.getAdapter().getView(0, null, eaters);
		// The eater's row names the user as 用户 plus the account string from index 7 on, and gives
		// the new booking's state as 待付款.
		assertEquals("用户" + eater.substring(7), ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		// The row's tv_action starts the chat, keyed by the eater's hx_username taken from the
		// backend account.
		row.findViewById(R.id.tv_action).performClick();
		Intent chat = waitForStarted(screen);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(account(eater).getString("hx_username"), chat.getStringExtra("userId"));
	}

	@Test
	public void cookOnTakenRequestSeesItPaidAndCanChatOrViewTheRequest() throws Exception {
		String eater = payer("200"), eatId = request(eater, true), cook = cook(), orderId = take(cook, eatId);
		login(cook, PASSWORD);
		OrderCookDetailActivity screen = start(OrderCookDetailActivity.class, new Intent().putExtra("order_id", orderId));
		waitFor(() -> screen.findViewById(R.id.main_ordercook_detail).isShown());
		// The status label reads 已付款 for this order; tv_action then chats with the eater by
		// hx_username, and tv_detail opens the request under the CookForItDetail_id extra.
		assertEquals("已付款", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
		click(screen, R.id.tv_action);
		assertEquals(account(eater).getString("hx_username"), waitForStarted(screen).getStringExtra("userId"));
		click(screen, R.id.tv_detail);
		assertEquals(eatId, waitForStarted(screen).getStringExtra("CookForItDetail_id"));
	}

	@Test
	public void refundScreensLeadOnFromOrderDetails() throws Exception {
		// Both OrderDetailsActivity and ApplyRefundActivity are started with no extras. The test
		// checks only the state label, the refund screen's title, and that the result screen's
		// back view finishes it.
		OrderDetailsActivity order = start(OrderDetailsActivity.class);
		assertEquals("待收货", ((TextView) order.findViewById(R.id.tv_order_state)).getText().toString());
		click(order, R.id.tv_order_operation);
		RefundDetailActivity refund = start(RefundDetailActivity.class, waitForStarted(order));
		assertEquals("退款详情", ((TextView) refund.findViewById(R.id.titlebar_title_tv)).getText().toString());
		// The apply screen is opened directly rather than from the refund detail.
		ApplyRefundActivity apply = start(ApplyRefundActivity.class);
		click(apply, R.id.btn_commit_apply);
		ApplyRefundResultActivity done = start(ApplyRefundResultActivity.class, waitForStarted(apply));
		click(done, R.id.titlebar_back_view);
		assertTrue(done.isFinishing());
	}
}
