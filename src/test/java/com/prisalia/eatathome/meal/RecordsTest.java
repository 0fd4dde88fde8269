package com.prisalia.eatathome.meal;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookRecordActivity;
import com.prisalia.eatathome.activity.EatRecordActivity;
import com.prisalia.eatathome.activity.EvaluationActivity;
import com.prisalia.eatathome.activity.OrderEatDetailActivity;
import com.prisalia.eatathome.activity.PubCookDetailActivity;
import com.prisalia.eatathome.activity.PubEatDetailActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The cook's and the eater's records, and what their detail screens do with an order. */
public class RecordsTest extends MealSteps {

	/** Waits for the records' first row and opens it. */
	private static Intent openFirstRow(android.app.Activity records) throws Exception {
		ListView rows = records.findViewById(R.id.lv_eat_order);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		return waitForStarted(records);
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
		assertEquals("-1", status(eater, eatId));
	}

	@Test
	public void cookCancelsUnbookedOfferFromRecords() throws Exception {
		String cook = cook(), offerId = offer(cook);
		login(cook, PASSWORD);
		Intent detail = openFirstRow(start(CookRecordActivity.class));
		assertEquals(offerId, detail.getStringExtra("cook_id"));
		PubCookDetailActivity screen = start(PubCookDetailActivity.class, detail);
		waitFor(() -> screen.findViewById(R.id.btn_cancle_order).isShown());
		click(screen, R.id.btn_cancle_order);
		confirm("您真的确认取消订单吗?\n取消后,订单将无法恢复");
		assertEquals("取消订单成功", waitForToast());
	}

	@Test
	public void eaterConfirmsBookedMealAfterItsTimeThenEvaluates() throws Exception {
		String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 50 * 60 * 1000L));
		String offerId = offer(cook(), soon), eater = payer("200"), token = token(eater);
		String orderId = result(post("Cook/Order", "submit_order", "token", token, "cook_id", offerId, "people_num", "1",
				"x", "39.9", "y", "116.4", "location", "北京")).getString("order_id");
		post("Cook/Pay", "pay", "token", token, "order_id", orderId, "is_credit", "0", "is_account", "1", "pay_type", "0", "pay_pasword", PAY);
		server.advanceClock(60 * 60 * 1000L);
		login(eater, PASSWORD);
		OrderEatDetailActivity screen = start(OrderEatDetailActivity.class, new Intent().putExtra("order_id", orderId));
		waitFor(() -> screen.findViewById(R.id.btn_sure).isShown());
		click(screen, R.id.btn_sure);
		confirm("您真的确定付款吗?");
		assertEquals("确认付款成功", waitForToast());
		OrderEatDetailActivity done = start(OrderEatDetailActivity.class, new Intent().putExtra("order_id", orderId));
		waitFor(() -> done.findViewById(R.id.btn_sure).isShown());
		click(done, R.id.btn_sure);
		assertEquals(EvaluationActivity.class.getName(), waitForStarted(done).getComponent().getClassName());
	}
}
