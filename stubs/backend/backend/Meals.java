// Stand-in for the app's PHP backend (not part of the app): publishing, booking, paying, confirming, refunds and the records.
package backend;

import static backend.Req.check;
import static backend.Req.obj;
import static backend.Req.ok;
import static backend.Req.yuan;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Cook/Cook, Eat/Eat, Cook/Order, Eat/Order, Cook/Pay, Eat/Pay, Mycook/Mycook and Myeat/Myeat. */
final class Meals {

	/** Points for a meal confirmed: the eater (status 2, "吃饭成功") and the cook (status 3, "做饭成功"). */
	static final int MEAL_POINTS = 10;
	static final int ORDER = 1, EAT = 2;

	private Meals() {
	}

	// ---- publishing ----

	/** The fields both publish screens send, checked. */
	private static void meal(Req r, State.Meal m) {
		check(r.st.cuisineName(r.i("cuisine_id", -1)) != null, "请选择菜系");
		check(!r.s("menus").isEmpty() && r.i("menu_num", 0) > 0, "请选择菜谱");
		long eat = State.parseTime(r.s("eat_time"));
		check(eat > r.st.now(), "请选择正确的用餐时间");
		check(r.i("where_status", 0) >= 1 && r.i("where_status", 0) <= 3, "请选择用餐方式");
		check(!r.s("location").isEmpty(), "请输入地理位置");
		m.id = r.st.newId();
		m.cuisineId = r.i("cuisine_id", -1);
		m.menus = r.s("menus");
		m.menuNum = r.i("menu_num", 0);
		m.eatTime = eat;
		m.whereStatus = r.i("where_status", 0);
		m.foodStatus = r.i("food_status", 1);
		m.x = r.s("x");
		m.y = r.s("y");
		m.location = r.s("location");
		m.pubTime = r.st.now();
		r.st.savePictures(r.s("environment_pics"), m.envPics);
	}

	/** A reviewed cook publishes an offer with seats at a price per person. */
	static JsonObject cookPublish(Req r) {
		State.User u = r.user();
		check(u.cookStatus == 1, "您还未通过厨师认证");
		State.Offer o = new State.Offer();
		int seats = r.i("people_num", 0);
		long percost = r.cents("percost");
		check(seats > 0, "请输入正确的吃饭人数");
		check(percost > 0, "请输入正确的人均费用");
		meal(r, o);
		long end = State.parseTime(r.s("order_endtime"));
		o.endTime = end < 0 ? o.eatTime - 30 * 60 * 1000L : end;
		check(o.endTime <= o.eatTime, "预约截止时间不能晚于用餐时间");
		o.cook = u;
		o.seats = seats;
		o.percost = percost;
		o.cover = r.s("picpath").isEmpty() ? null : r.st.savePicture(r.s("picpath"));
		r.st.savePictures(r.s("cook_pics"), o.cookPics);
		r.st.offers.put(o.id, o);
		return Req.okId(o.id);
	}

	/** An eater publishes a request for a number of people at a total price; it is paid before cooks see it. */
	static JsonObject eaterPublish(Req r) {
		State.User u = r.user();
		State.Eat e = new State.Eat();
		int people = r.i("people_num", 0);
		long total = r.cents("total");
		check(people > 0, "请输入正确的吃饭人数");
		check(total > 0, "请输入正确的总费用");
		meal(r, e);
		e.eater = u;
		e.people = people;
		e.total = total;
		e.state = State.UNPAID;
		r.st.eats.put(e.id, e);
		return Req.okId(e.id);
	}

	static JsonObject menuList(Req r) {
		return ok(obj("list", r.st.menus));
	}

	static JsonObject getEatInfo(Req r) {
		State.User u = r.user();
		State.Eat e = r.st.eats.get(r.i("eat_id", 0));
		check(e != null && e.eater == u, "订单不存在");
		return ok(obj("id", String.valueOf(e.id), "cuisine_name", r.st.cuisineName(e.cuisineId), "menus", e.menus,
				"eat_time", r.st.time(e.eatTime), "people_num", String.valueOf(e.people), "total", yuan(e.total),
				"where_status", String.valueOf(e.whereStatus), "food_status", String.valueOf(e.foodStatus),
				"location", e.location));
	}

	// ---- booking and taking ----

	/** An eater books seats of an offer, while booking is open and not more than are left. */
	static JsonObject eaterSubmitOrder(Req r) {
		State st = r.st;
		State.User u = r.user();
		State.Offer o = st.offers.get(r.i("cook_id", 0));
		check(o != null && !o.cancelled, "该饭局已取消");
		check(o.cook != u, "不能预约自己发布的饭局");
		check(st.now() < o.endTime, "预约已截止");
		int people = r.i("people_num", 0);
		check(people > 0, "请选择预约人数");
		check(people <= o.seats - st.seatsTaken(o), "预约人数已满");
		State.Order order = new State.Order();
		order.id = st.newId();
		order.offer = o;
		order.eater = u;
		order.people = people;
		order.total = o.percost * people;
		order.state = State.UNPAID;
		order.pubTime = st.now();
		order.number = st.number();
		order.x = r.s("x");
		order.y = r.s("y");
		order.location = r.s("location");
		o.orders.add(order);
		st.orders.put(order.id, order);
		return ok(obj("order_id", String.valueOf(order.id)));
	}

	/** A reviewed cook takes an eater's paid request that no cook has taken yet. */
	static JsonObject cookerSubmitOrder(Req r) {
		State st = r.st;
		State.User u = r.user();
		check(u.cookStatus == 1, "您还未通过厨师认证");
		State.Eat e = st.eats.get(r.i("eat_id", 0));
		check(e != null, "订单不存在");
		check(e.eater != u, "不能接自己发布的订单");
		check(st.eatStatus(e) == 5, "该订单已被预约或已失效");
		State.CookOrder c = new State.CookOrder();
		c.id = st.newId();
		c.eat = e;
		c.cook = u;
		c.number = st.number();
		c.pubTime = st.now();
		c.x = r.s("x");
		c.y = r.s("y");
		c.location = r.s("location");
		e.taken = c;
		e.state = State.TAKEN;
		st.cookOrders.put(c.id, c);
		return ok(obj("id", String.valueOf(c.id)));
	}

	// ---- paying ----

	/** The amount still to pay for the user's unpaid order (kind ORDER) or request (kind EAT). */
	private static long payable(State st, State.User u, int kind, int id) {
		if (kind == ORDER) {
			State.Order o = st.orders.get(id);
			check(o != null && o.eater == u, "订单不存在");
			check(st.orderStatus(o) == 1, "订单不是待付款状态");
			return o.total;
		}
		State.Eat e = st.eats.get(id);
		check(e != null && e.eater == u, "订单不存在");
		check(st.eatStatus(e) == 1, "订单不是待付款状态");
		return e.total;
	}

	static JsonObject getPayInfo(Req r) {
		State st = r.st;
		State.User u = r.user();
		int kind = r.i("order_type", 0);
		check(kind == ORDER || kind == EAT, "订单不存在");
		int id = r.i(kind == ORDER ? "order_id" : "eat_id", 0);
		long cost = payable(st, u, kind, id);
		long credit = st.credit(u);
		return ok(obj("order_id", String.valueOf(id), "total_cost", yuan(cost), "total_money", yuan(st.balance(u)),
				"credit", String.valueOf(credit), "exchange_money", yuan(Math.min(credit, cost)),
				"order_type", String.valueOf(kind)));
	}

	/**
	 * Cook/Pay pay and Eat/Pay pay: pay_type 0 from the balance with the pay password; 2 WeChat and
	 * 3 the bank's page through billing, for what the balance (is_account) does not cover. Points
	 * (is_credit) count 100 to the yuan.
	 */
	static JsonObject pay(Req r, int kind) {
		State st = r.st;
		State.User u = r.user();
		int id = r.i(kind == ORDER ? "order_id" : "eat_id", 0);
		long cost = payable(st, u, kind, id);
		boolean points = "1".equals(r.s("is_credit"));
		long rest = cost - (points ? Math.min(st.credit(u), cost) : 0);
		String type = r.s("pay_type");
		if (type.equals("0")) {
			Accounts.checkPayPass(u, r.s("pay_pasword"));
			payFromWallet(st, u, kind, id, 0, points);
			return obj("retcode", "SUCCESS", "msg", "支付成功");
		}
		check(type.equals("2") || type.equals("3"), "请选择支付方式");
		long outside = rest - ("1".equals(r.s("is_account")) ? Math.min(st.balance(u), rest) : 0);
		check(outside > 0, "余额足够支付,请使用余额支付");
		return Wallet.billing(st, u, outside, Integer.parseInt(type), kind, id, points);
	}

	/** Pays an order or request from the wallet (and points): the money is held until the eater confirms. */
	static void payFromWallet(State st, State.User u, int kind, int id, int payType, boolean points) {
		long cost = payable(st, u, kind, id);
		long byPoints = points ? Math.min(st.credit(u), cost) : 0;
		long cents = cost - byPoints;
		check(cents <= st.balance(u), "余额不足");
		State.Payment p = new State.Payment();
		p.payType = payType;
		p.cents = cents;
		p.points = byPoints;
		st.move(u, -1, cents, kind == ORDER ? "预约饭局付款" : "发布吃饭付款");
		st.point(u, 5, -byPoints);
		if (kind == ORDER) {
			State.Order o = st.orders.get(id);
			o.pay = p;
			o.state = State.PAID;
		} else {
			State.Eat e = st.eats.get(id);
			e.pay = p;
			e.state = State.PAID;
		}
	}

	/** Gives back what was paid, money and points. */
	private static void refund(State st, State.User u, State.Payment p) {
		if (p != null) {
			st.move(u, 1, p.cents, "订单退款");
			st.point(u, -1, p.points);
		}
	}

	/** The eater confirms the meal: the held money goes to the cook, both earn points. */
	private static void complete(State st, State.User eater, State.User cook, long total) {
		st.move(cook, 1, total, "做饭收入");
		st.point(eater, 2, MEAL_POINTS);
		st.point(cook, 3, MEAL_POINTS);
	}

	/** Cook/Order sure_pay: the eater confirms a booked meal whose time has come. */
	static JsonObject orderSurePay(Req r) {
		State.User u = r.user();
		State.Order o = r.st.orders.get(r.i("order_id", 0));
		check(o != null && o.eater == u, "订单不存在");
		check(r.st.orderStatus(o) == 4, "订单不是待确认付款状态");
		o.state = State.DONE;
		complete(r.st, u, o.offer.cook, o.total);
		return ok(null, "确认付款成功");
	}

	/** Eat/Order sure_pay: the eater confirms the meal a cook made for the request. */
	static JsonObject pubSurePay(Req r) {
		State.User u = r.user();
		State.Eat e = r.st.eats.get(r.i("eat_id", 0));
		check(e != null && e.eater == u, "订单不存在");
		check(r.st.eatStatus(e) == 4, "订单不是待确认付款状态");
		e.state = State.DONE;
		complete(r.st, u, e.taken.cook, e.total);
		return ok(null, "确认付款成功");
	}

	/** Cook/Pay draw_back: the eater cancels a booking, unpaid or paid; a paid one is refunded and frees its seats. */
	static JsonObject orderDrawback(Req r) {
		State.User u = r.user();
		State.Order o = r.st.orders.get(r.i("order_id", 0));
		check(o != null && o.eater == u, "订单不存在");
		int status = r.st.orderStatus(o);
		check(status == 1 || status == 3, "该订单不能取消");
		refund(r.st, u, o.state == State.PAID ? o.pay : null);
		o.state = State.CANCELLED;
		return obj("retcode", "SUCCESS", "msg", "申请退款成功");
	}

	/** Eat/Pay draw_back: the eater cancels a request before it is confirmed; what was paid comes back. */
	static JsonObject pubDrawback(Req r) {
		State.User u = r.user();
		State.Eat e = r.st.eats.get(r.i("eat_id", 0));
		check(e != null && e.eater == u, "订单不存在");
		int status = r.st.eatStatus(e);
		check(status == 1 || status == 3 || status == 4 || status == 5, "该订单不能取消");
		refund(r.st, u, e.state == State.UNPAID ? null : e.pay);
		if (e.taken != null) {
			e.taken.cancelled = true;
		}
		e.state = State.CANCELLED;
		return obj("retcode", "SUCCESS", "msg", "申请退款成功");
	}

	/** Cook/Cook quick: the cook cancels an offer nobody has paid for yet; unpaid bookings lapse with it. */
	static JsonObject pubCookDrawback(Req r) {
		State.User u = r.user();
		State.Offer o = r.st.offers.get(r.i("cook_id", 0));
		check(o != null && o.cook == u, "订单不存在");
		check(!o.cancelled, "订单已取消");
		check(!hasPaid(r.st, o), "已有人付款预约,不能取消");
		o.cancelled = true;
		return ok(null, "取消订单成功");
	}

	private static boolean hasPaid(State st, State.Offer o) {
		for (State.Order order : o.orders) {
			if (st.orderStatus(order) >= 3) {
				return true;
			}
		}
		return false;
	}

	// ---- records ----

	/** Mycook pub_list: the cook's offers, newest first. */
	static JsonObject pubCookList(Req r) {
		State st = r.st;
		State.User u = r.user();
		List<JsonObject> rows = new ArrayList<>();
		for (State.Offer o : st.offers.values()) {
			if (o.cook != u) {
				continue;
			}
			int booked = 0, confirmed = 0;
			for (State.Order order : o.orders) {
				int s = st.orderStatus(order);
				booked += s == 1 || s >= 3 ? order.people : 0;
				confirmed += s >= 5 ? order.people : 0;
			}
			boolean end = st.now() >= o.endTime;
			JsonObject show = obj("order_num", String.valueOf(booked), "remain_time", remain(o.endTime - st.now()),
					"is_end", String.valueOf(end), "surepay_num", String.valueOf(confirmed));
			rows.add(0, obj("id", String.valueOf(o.id), "cuisine_name", st.cuisineName(o.cuisineId), "percost", yuan(o.percost),
					"eat_time", st.time(o.eatTime), "location", o.location, "where_status", String.valueOf(o.whereStatus),
					"x", o.x, "y", o.y, "order_endtime", st.time(o.endTime), "show_content", show, "is_quick", o.cancelled));
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** Time left to book, as the cook's records show it. */
	private static String remain(long millis) {
		if (millis <= 0) {
			return "0分钟";
		}
		long minutes = millis / 60000, days = minutes / 1440, hours = minutes % 1440 / 60;
		return (days > 0 ? days + "天" : "") + (hours > 0 ? hours + "小时" : "") + minutes % 60 + "分钟";
	}

	/** Mycook pub_detail: one offer with the eaters who booked it. */
	static JsonObject pubCookDetail(Req r) {
		State st = r.st;
		State.Offer o = st.offers.get(r.i("cook_id", 0));
		check(o != null, "订单不存在");
		boolean booked = false;
		List<JsonObject> eaters = new ArrayList<>();
		for (State.Order order : o.orders) {
			int s = st.orderStatus(order);
			booked |= s == 1 || s >= 3;
			State.User e = order.eater;
			eaters.add(obj("user_id", String.valueOf(e.id), "username", e.username, "user_pic", e.userPic,
					"mobile", e.mobile, "area", order.location, "pubtime", st.time(order.pubTime),
					"people_num", String.valueOf(order.people), "total", yuan(order.total),
					"status", String.valueOf(Math.min(s, 5)), "hx_username", e.hxUser));
		}
		boolean button = !o.cancelled && !booked && st.now() < o.endTime;
		JsonObject info = obj("id", String.valueOf(o.id), "eat_time", st.time(o.eatTime),
				"cuisine_name", st.cuisineName(o.cuisineId), "percost", yuan(o.percost), "location", o.location,
				"where_status", String.valueOf(o.whereStatus), "is_quick", o.cancelled, "is_button", button);
		boolean comment = false;
		for (State.Evaluation v : st.evaluations) {
			comment |= v.meal == o;
		}
		return ok(obj("is_comment", comment, "is_button", button, "is_quick", o.cancelled, "cook_info", info, "list", eaters));
	}

	/** Mycook order_list: the requests the cook took, newest first. */
	static JsonObject orderCookList(Req r) {
		State st = r.st;
		State.User u = r.user();
		List<JsonObject> rows = new ArrayList<>();
		for (State.CookOrder c : st.cookOrders.values()) {
			if (c.cook == u) {
				State.Eat e = c.eat;
				rows.add(0, obj("id", String.valueOf(c.id), "eat_time", st.time(e.eatTime),
						"status", String.valueOf(st.cookOrderStatus(c)), "where_status", String.valueOf(e.whereStatus),
						"cuisine_name", st.cuisineName(e.cuisineId), "people_num", String.valueOf(e.people),
						"total", yuan(e.total), "location", e.location));
			}
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** Mycook order_detail: a taken request with the eater who published it. */
	static JsonObject orderCookDetail(Req r) {
		State st = r.st;
		State.CookOrder c = st.cookOrders.get(r.i("order_id", 0));
		check(c != null, "订单不存在");
		State.Eat e = c.eat;
		State.User eater = e.eater;
		return ok(obj("eat_id", String.valueOf(e.id), "hx_username", eater.hxUser, "username", eater.username,
				"user_pic", eater.userPic, "user_id", String.valueOf(eater.id), "eat_time", st.time(e.eatTime),
				"where_status", String.valueOf(e.whereStatus), "cuisine_name", st.cuisineName(e.cuisineId),
				"people_num", String.valueOf(e.people), "total", yuan(e.total), "location", e.location,
				"mobile", eater.mobile, "area", e.location, "pubtime", st.time(c.pubTime), "my_location", c.location,
				"status", String.valueOf(st.cookOrderStatus(c)), "is_comment", st.evaluation(c.id) != null));
	}

	/** Myeat pub_list: the eater's requests, newest first. */
	static JsonObject pubEatList(Req r) {
		State st = r.st;
		State.User u = r.user();
		List<JsonObject> rows = new ArrayList<>();
		for (State.Eat e : st.eats.values()) {
			if (e.eater == u) {
				rows.add(0, obj("id", String.valueOf(e.id), "eat_time", st.time(e.eatTime),
						"status", String.valueOf(st.eatStatus(e)), "where_status", String.valueOf(e.whereStatus),
						"cuisine_name", st.cuisineName(e.cuisineId), "people_num", String.valueOf(e.people),
						"total", yuan(e.total), "location", e.location));
			}
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** Myeat pub_order_detail: one request, with the cook who took it. */
	static JsonObject pubEatDetail(Req r) {
		State st = r.st;
		State.Eat e = st.eats.get(r.i("eat_id", 0));
		check(e != null, "订单不存在");
		State.CookOrder c = e.taken;
		State.User cook = c == null ? null : c.cook;
		boolean paid = e.pay != null;
		State.Evaluation v = c == null ? null : st.evaluation(c.id);
		return ok(obj("id", String.valueOf(e.id), "status", String.valueOf(st.eatStatus(e)),
				"eat_time", st.time(e.eatTime), "cuisine_name", st.cuisineName(e.cuisineId),
				"people_num", String.valueOf(e.people), "total", yuan(e.total), "location", e.location,
				"where_status", e.whereStatus, "is_order", c != null, "is_pay", paid,
				"pay_type", paid ? e.pay.payType : 0, "star_num", v == null ? 0 : v.star, "content", v == null ? "" : v.content,
				"order_id", c == null ? "" : String.valueOf(c.id), "order_number", c == null ? "" : c.number,
				"pubtime", c == null ? "" : st.time(c.pubTime), "c_location", c == null ? "" : c.location,
				"cooker_id", cook == null ? "" : String.valueOf(cook.id), "hx_username", cook == null ? "" : cook.hxUser,
				"username", cook == null ? "" : cook.username, "user_pic", cook == null ? "" : cook.userPic,
				"mobile", cook == null ? "" : cook.mobile, "area", cook == null ? "" : cook.address));
	}

	/** Myeat order_list: the offers the eater booked, newest first. */
	static JsonObject orderEatList(Req r) {
		State st = r.st;
		State.User u = r.user();
		List<JsonObject> rows = new ArrayList<>();
		for (State.Order o : st.orders.values()) {
			if (o.eater == u) {
				State.Offer f = o.offer;
				String status = String.valueOf(st.orderStatus(o));
				rows.add(0, obj("id", String.valueOf(o.id), "cuisine_name", st.cuisineName(f.cuisineId),
						"percost", yuan(f.percost), "eat_time", st.time(f.eatTime), "location", f.location,
						"where_status", String.valueOf(f.whereStatus), "x", f.x, "y", f.y,
						"order_endtime", st.time(f.endTime), "order_status", status, "status", status));
			}
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** Myeat order_detail: one booking, with the cook of the offer. */
	static JsonObject orderEatDetail(Req r) {
		State st = r.st;
		State.Order o = st.orders.get(r.i("order_id", 0));
		check(o != null, "订单不存在");
		State.Offer f = o.offer;
		State.User cook = f.cook;
		boolean paid = o.pay != null;
		State.Evaluation v = st.evaluation(o.id);
		return ok(obj("id", String.valueOf(o.id), "status", String.valueOf(st.orderStatus(o)),
				"hx_username", cook.hxUser, "username", cook.username, "user_pic", cook.userPic,
				"user_id", String.valueOf(cook.id), "cook_id", String.valueOf(f.id), "eat_time", st.time(f.eatTime),
				"where_status", String.valueOf(f.whereStatus), "cuisine_name", st.cuisineName(f.cuisineId),
				"percost", yuan(f.percost), "location", f.location, "mobile", cook.mobile, "order_number", o.number,
				"pubtime", st.time(o.pubTime), "people_num", String.valueOf(o.people), "total", yuan(o.total),
				"content", v == null ? "" : v.content, "star_num", String.valueOf(v == null ? 0 : v.star), "is_pay", paid, "pay_type", paid ? o.pay.payType : 0));
	}
}
