/*
 * Tests booking a cook's offer on EaterSubmitOrderActivity and taking an eater's request on
 * CookerSubmitOrderActivity, both fed JSON through intent extras. Offers, requests and funded
 * users are set up over the backend with MealSteps helpers; each test then clicks through the
 * screen and checks the started activity, the toast, a dialog or the failure message.
 */
package com.prisalia.eatathome.meal;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookForItDetailActivity;
import com.prisalia.eatathome.activity.CookerSubmitOrderActivity;
import com.prisalia.eatathome.activity.DefrayActivity;
import com.prisalia.eatathome.activity.EaterSubmitOrderActivity;
import com.prisalia.eatathome.activity.OrderCookDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Booking seats of a cook's offer, and a cook taking an eater's request. */
public class BookingTest extends MealSteps {

	/**
	 * Builds the offer the booking screen reads from "lookForCookStr": the id picks the backend
	 * offer, and rest_peoples 4 caps how many seats can be chosen.
	 */
	private static EaterSubmitOrderActivity booking(String offerId) throws Exception {
		String offer = new JSONObject().put("id", offerId).put("username", "王师傅").put("eat_time", MEAL_TIME)
				.put("cuisine_name", "川菜").put("rest_peoples", 4).put("percost", 30).toString();
		return start(EaterSubmitOrderActivity.class, new Intent().putExtra("lookForCookStr", offer));
	}

	@Test
	public void eaterBooksSeatsAndGoesToPay() throws Exception {
		String offerId = offer(cook());
		loggedIn();
		EaterSubmitOrderActivity screen = booking(offerId);
		// Adds a seat before submitting the booking.
		click(screen, R.id.shop_car_item_sum);
		click(screen, R.id.btn_ensure);
		Intent pay = waitForStarted(screen);
		assertEquals(DefrayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen is started with type 1 for this booking.
		assertEquals(1, pay.getIntExtra("type", 0));
		assertEquals("预约提交成功", waitForToast());
	}

	@Test
	public void seatsCannotExceedWhatIsLeft() throws Exception {
		String offerId = offer(cook());
		loggedIn();
		EaterSubmitOrderActivity screen = booking(offerId);
		// Six clicks go past the 4 seats left, and the count stops at 4.
		for (int i = 0; i < 6; i++) click(screen, R.id.shop_car_item_sum);
		assertEquals("4", screen.<TextView>findViewById(R.id.shop_car_item_editNum).getText().toString());
	}

	@Test
	public void clearedSeatCountKeepsTheLastCount() throws Exception {
		EaterSubmitOrderActivity screen = booking("1");
		// With the field cleared, minus and then plus still give "2": the screen keeps its last
		// count instead of reading the empty text.
		type(screen, R.id.shop_car_item_editNum, "");
		click(screen, R.id.shop_car_item_min);
		click(screen, R.id.shop_car_item_sum);
		assertEquals("2", screen.<TextView>findViewById(R.id.shop_car_item_editNum).getText().toString());
	}

	@Test
	public void failedBookingIsShown() throws Exception {
		EaterSubmitOrderActivity screen = booking("1");
		// Failure is switched on only after the screen has started, so only the submit request
		// fails.
		backendFails("<html>error</html>");
		click(screen, R.id.btn_ensure);
		failureShown();
	}

	@Test
	public void failedTakingOfRequestIsShown() throws Exception {
		String eat = new JSONObject().put("id", "1").toString();
		CookerSubmitOrderActivity screen = start(CookerSubmitOrderActivity.class, new Intent().putExtra("cookForItStr", eat));
		backendFails("<html>error</html>");
		click(screen, R.id.btn_ensure);
		failureShown();
	}

	@Test
	public void reviewedCookTakesPaidRequestAndSeesTheOrder() throws Exception {
		// A payer funded with 200 yuan publishes a request and pays it from the balance; the cook
		// then takes it.
		String eatId = request(payer("200"), true);
		login(cook(), PASSWORD);
		String eat = new JSONObject().put("id", eatId).put("eat_time", MEAL_TIME).put("people_num", 2).put("total", "100")
				.put("area", "北京东城").toString();
		CookerSubmitOrderActivity screen = start(CookerSubmitOrderActivity.class, new Intent().putExtra("cookForItStr", eat));
		assertEquals("北京东城", screen.<TextView>findViewById(R.id.tv_people_location).getText().toString());
		click(screen, R.id.btn_ensure);
		// Dismissing the notice dialog leads on to the order detail screen.
		inDialog("我知道了").performClick();
		Intent detail = waitForStarted(screen);
		assertEquals(OrderCookDetailActivity.class.getName(), detail.getComponent().getClassName());
		OrderCookDetailActivity order = start(OrderCookDetailActivity.class, detail);
		// The detail loads from the backend, so the test waits for the cuisine label.
		waitFor(() -> order.<TextView>findViewById(R.id.tv_cuisine_name).getText().toString().equals("做川菜"));
	}

	@Test
	public void unreviewedUserCannotTakeRequest() throws Exception {
		loggedIn();
		CookForItDetailActivity screen = start(CookForItDetailActivity.class, new Intent().putExtra("CookForItDetail_id", "1"));
		Object app = shadowOf((WebView) screen.findViewById(R.id.wv_eatathome)).getJavascriptInterface("_app");
		// The bridge method is looked up by reflection because its class is not used here by name.
		Method subscribe = app.getClass().getMethod("jumpToEatSubscribe", String.class);
		subscribe.invoke(app, "{\"id\":\"1\"}");
		// The dialog asks for cook review, and nothing is started.
		inDialog("您还未进行厨师认证,请申请厨师认证");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
