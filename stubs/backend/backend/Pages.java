// Stand-in for the app's PHP backend (not part of the app): what the HTML pages ask for and post.
package backend;

import static backend.Req.check;
import static backend.Req.obj;
import static backend.Req.ok;
import static backend.Req.yuan;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The records the pages in the app's assets load themselves (an offer, a request, a user, the signed-in
 * user), and what they post: profile changes, evaluations and foodie club posts.
 */
final class Pages {

	private Pages() {
	}

	/** Cook/Show detail: an offer with its cook, as the offer page shows it and hands it to booking. */
	static JsonObject offer(Req r) {
		State st = r.st;
		State.Offer o = st.offers.get(r.i("cook_id", 0));
		check(o != null, "饭局不存在");
		State.User u = o.cook;
		return ok(obj("id", String.valueOf(o.id), "user_id", String.valueOf(u.id), "username", u.username,
				"user_pic", u.userPic, "hx_username", u.hxUser, "mobile", u.mobile,
				"area", u.address.isEmpty() ? o.location : u.address, "cuisine_name", st.cuisineName(o.cuisineId),
				"menus", o.menus, "menu_num", String.valueOf(o.menuNum), "eat_time", st.time(o.eatTime),
				"order_endtime", st.time(o.endTime), "where_status", o.whereStatus, "location", o.location,
				"x", o.x, "y", o.y, "people_total", o.seats, "rest_peoples", o.seats - st.seatsTaken(o),
				"percost", yuan(o.percost), "cover", o.cover, "cook_pics", o.cookPics, "env_pics", o.envPics,
				"star", st.rating(u), "comment_num", st.evaluationCount(u)));
	}

	/** Eat/Eat detail: an eater's request with its eater, as the request page shows it and hands it on. */
	static JsonObject request(Req r) {
		State st = r.st;
		State.Eat e = st.eats.get(r.i("eat_id", 0));
		check(e != null, "订单不存在");
		State.User u = e.eater;
		return ok(obj("id", String.valueOf(e.id), "user_id", String.valueOf(u.id), "username", u.username,
				"user_pic", u.userPic, "hx_username", u.hxUser, "mobile", u.mobile, "area", e.location,
				"cuisine_name", st.cuisineName(e.cuisineId), "menus", e.menus, "menu_num", String.valueOf(e.menuNum),
				"people_num", e.people, "total", yuan(e.total), "food_status", e.foodStatus,
				"eat_time", st.time(e.eatTime), "where_status", e.whereStatus, "location", e.location, "x", e.x,
				"y", e.y, "env_pics", e.envPics, "star", st.rating(u),
				"comment_num", st.evaluationCount(u)));
	}

	private static JsonObject user(State st, State.User u) {
		return obj("id", String.valueOf(u.id), "username", u.username, "user_pic", u.userPic,
				"hx_username", u.hxUser, "is_cook", u.cookStatus == 1, "star", st.rating(u),
				"comment_num", st.evaluationCount(u));
	}

	/** User/User info: another user's page. */
	static JsonObject info(Req r) {
		State.User u = r.st.users.get(r.i("user_id", 0));
		check(u != null, "用户不存在");
		return ok(user(r.st, u));
	}

	/** User/User my: the signed-in user with points and balance. */
	static JsonObject my(Req r) {
		State.User u = r.user();
		JsonObject me = user(r.st, u);
		me.addProperty("credit", r.st.credit(u));
		me.add("total_money", yuan(r.st.balance(u)));
		return ok(me);
	}

	/** User/User set: a new nickname and/or picture (base64 or a data: URI). */
	static JsonObject set(Req r) {
		State.User u = r.user();
		String sent = r.s("user_pic");
		String pic = sent.isEmpty() ? null : r.st.savePicture(sent);
		check(pic != null || sent.isEmpty(), "图片无法识别");
		check(pic != null || !r.s("username").isEmpty(), "请输入昵称");
		if (!r.s("username").isEmpty()) {
			u.username = r.s("username");
		}
		if (pic != null) {
			u.userPic = pic;
		}
		return ok(obj("username", u.username, "user_pic", u.userPic), "保存成功");
	}

	/** Comment/Comment add: the eater rates the cook of a finished booking (type 1) or taken request (type 2). */
	static JsonObject evaluate(Req r) {
		State st = r.st;
		State.User u = r.user();
		int star = r.i("star_num", 0);
		check(star >= 1 && star <= 5, "请选择评分");
		State.Evaluation v = new State.Evaluation();
		v.orderId = r.i("id", 0);
		v.type = r.i("type", 0);
		if (v.type == Meals.ORDER) {
			State.Order o = st.orders.get(v.orderId);
			check(o != null && o.eater == u, "订单不存在");
			check(st.orderStatus(o) == 5, "订单完成后才能评价");
			o.state = State.EVALUATED;
			v.to = o.offer.cook;
			v.meal = o.offer;
		} else {
			State.CookOrder c = st.cookOrders.get(v.orderId);
			check(c != null && c.eat.eater == u, "订单不存在");
			check(st.eatStatus(c.eat) == 6, "订单完成后才能评价");
			c.eat.state = State.EVALUATED;
			v.to = c.cook;
			v.meal = c.eat;
		}
		v.from = u;
		v.star = star;
		v.content = r.s("content");
		v.time = st.nowText();
		st.evaluations.add(0, v);
		return ok(null, "评价成功");
	}

	/** Comment/Comment list: the evaluations of an offer (cookId), of a user (cooker_id) or of an order (orderId). */
	static JsonObject evaluations(Req r) {
		State st = r.st;
		List<JsonObject> rows = new ArrayList<>();
		for (State.Evaluation v : st.evaluations) {
			if (v.type == Meals.ORDER && v.meal.id == r.i("cookId", -1) || v.to.id == r.i("cooker_id", -1)
					|| v.orderId == r.i("orderId", -1)) {
				rows.add(obj("username", v.from.username,
						"user_pic", v.from.userPic, "star_num", v.star, "content", v.content, "pubtime", v.time,
						"cuisine_name", st.cuisineName(v.meal.cuisineId)));
			}
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** Club/Club list: the foodie club's posts, newest first. */
	static JsonObject posts(Req r) {
		List<JsonObject> rows = new ArrayList<>();
		for (State.Post p : r.st.posts) {
			rows.add(obj("user_id", String.valueOf(p.user.id), "username", p.user.username,
					"user_pic", p.user.userPic, "hx_username", p.user.hxUser, "content", p.content, "pics", p.pics,
					"pubtime", p.time));
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** Club/Club add: a signed-in user posts words with pictures (a JSON array of base64 or data: URIs). */
	static JsonObject post(Req r) {
		State.Post p = new State.Post();
		p.user = r.user();
		r.st.savePictures(r.s("pics"), p.pics);
		check(!r.s("content").isEmpty() || !p.pics.isEmpty(), "请输入内容");
		p.id = r.st.newId();
		p.content = r.s("content");
		p.time = r.st.nowText();
		r.st.posts.add(0, p);
		return Req.okId(p.id);
	}
}
