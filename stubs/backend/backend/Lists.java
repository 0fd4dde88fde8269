// Stand-in for the app's PHP backend (not part of the app): the home lists, praise, adverts, cuisines and points.
package backend;

import static backend.Req.check;
import static backend.Req.obj;
import static backend.Req.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Cook/Show, Eat/Eat get_list, the praise endpoints, Cook/Cook get_advers and Credit/Credit. */
final class Lists {

	private Lists() {
	}

	/** Kilometres between the position the app sent and a meal's place; -1 when either is unknown. */
	private static double distance(Req r, State.Meal m) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(r.s("x"))), lon1 = Math.toRadians(Double.parseDouble(r.s("y")));
			double lat2 = Math.toRadians(Double.parseDouble(m.x)), lon2 = Math.toRadians(Double.parseDouble(m.y));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
		} catch (NumberFormatException | NullPointerException e) {
			return -1;
		}
	}

	/** Sorts as the home tabs ask: 1 by the publisher's rating, 2 by distance, otherwise newest first. */
	private static void sort(final Req r, List<? extends State.Meal> meals) {
		final int sort = r.i("sort", 3);
		Collections.sort(meals, new Comparator<State.Meal>() {
			@Override
			public int compare(State.Meal a, State.Meal b) {
				if (sort == 2) {
					double da = distance(r, a), db = distance(r, b);
					int c = Double.compare(da < 0 ? Double.MAX_VALUE : da, db < 0 ? Double.MAX_VALUE : db);
					if (c != 0) {
						return c;
					}
				}
				if (sort == 1) {
					int c = Double.compare(r.st.rating(publisher(b)), r.st.rating(publisher(a)));
					if (c != 0) {
						return c;
					}
				}
				return Long.compare(b.pubTime, a.pubTime);
			}
		});
	}

	private static State.User publisher(State.Meal m) {
		return m instanceof State.Offer ? ((State.Offer) m).cook : ((State.Eat) m).eater;
	}

	private static boolean cuisineMatches(Req r, State.Meal m) {
		int cuisine = r.i("cuisine_id", 0);
		return cuisine <= 0 || m.cuisineId == cuisine;
	}

	private static List<JsonObject> praisers(State st, State.Meal m) {
		List<JsonObject> pics = new ArrayList<>();
		for (int id : m.praisers) {
			State.User u = st.users.get(id);
			pics.add(obj("user_id", String.valueOf(u.id), "user_pic", u.userPic));
		}
		return pics;
	}

	/** Cook/Show get_list: the offers open for booking, filtered by cuisine and where_status. */
	static JsonObject cookList(Req r) {
		State st = r.st;
		State.User me = st.tokens.get(r.s("token"));
		int where = r.i("where_status", 0);
		List<State.Offer> found = new ArrayList<>();
		for (State.Offer o : st.offers.values()) {
			if (!o.cancelled && st.now() < o.endTime && cuisineMatches(r, o) && (where <= 0 || o.whereStatus == where)) {
				found.add(o);
			}
		}
		sort(r, found);
		List<JsonObject> rows = new ArrayList<>();
		for (State.Offer o : found) {
			String pic = o.cover != null ? o.cover : o.cookPics.isEmpty() ? "" : o.cookPics.get(0);
			rows.add(obj("id", String.valueOf(o.id), "username", o.cook.username, "user_id", o.cook.id,
					"user_pic", o.cook.userPic, "hx_username", o.cook.hxUser, "cook_pic", pic, "per_starnum", st.rating(o.cook),
					"distance", Math.max(distance(r, o), 0), "eat_time", st.time(o.eatTime),
					"cuisine_name", st.cuisineName(o.cuisineId), "people_total", o.seats,
					"rest_peoples", o.seats - st.seatsTaken(o), "percost", Req.yuan(o.percost),
					"where_status", o.whereStatus, "praise_num", o.praisers.size(), "praise_pics", praisers(st, o),
					"is_praise", me != null && o.praisers.contains(me.id)));
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** Eat/Eat get_list: the paid requests no cook has taken yet, filtered by cuisine. */
	static JsonObject eatList(Req r) {
		State st = r.st;
		State.User me = st.tokens.get(r.s("token"));
		List<State.Eat> found = new ArrayList<>();
		for (State.Eat e : st.eats.values()) {
			if (st.eatStatus(e) == 5 && st.now() < e.eatTime && cuisineMatches(r, e)) {
				found.add(e);
			}
		}
		sort(r, found);
		List<JsonObject> rows = new ArrayList<>();
		for (State.Eat e : found) {
			rows.add(obj("id", String.valueOf(e.id), "username", e.eater.username, "user_id", e.eater.id,
					"user_pic", e.eater.userPic, "hx_username", e.eater.hxUser,
					"cuisine_name", st.cuisineName(e.cuisineId), "people_num", String.valueOf(e.people),
					"total", Req.yuan(e.total), "eat_time", st.time(e.eatTime), "distance", Math.max(distance(r, e), 0),
					"where_status", e.whereStatus, "praise_num", e.praisers.size(),
					"is_praise", me != null && e.praisers.contains(me.id)));
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** A praise counts once per user; praising again takes it back. */
	private static JsonObject praise(Req r, State.Meal m) {
		State.User u = r.user();
		check(m != null, "内容不存在");
		boolean added = m.praisers.add(u.id);
		if (!added) {
			m.praisers.remove(u.id);
		}
		return ok(obj("praise_num", m.praisers.size(), "operation", added ? "点赞" : "取消点赞"));
	}

	static JsonObject cookPraise(Req r) {
		return praise(r, r.st.offers.get(r.i("cook_id", 0)));
	}

	static JsonObject eatPraise(Req r) {
		return praise(r, r.st.eats.get(r.i("eat_id", 0)));
	}

	/** The banner: each advert's picture is served by the stand-in, its link as the data file gives it. */
	static JsonObject adverts(Req r) {
		List<JsonObject> list = new ArrayList<>();
		int n = 0;
		for (JsonElement e : r.st.adverts) {
			list.add(obj("link", e.getAsJsonObject().get("link"), "picPath", r.st.baseUrl + "/pic/adv" + n++ + ".png"));
		}
		return ok(obj("list", list));
	}

	static JsonObject cuisines(Req r) {
		return ok(r.st.cuisines);
	}

	/** Credit/Credit get_list: credit_type 0 every row, 1 points gained, 2 points spent. */
	static JsonObject integralList(Req r) {
		State.User u = r.user();
		String type = r.s("credit_type");
		List<JsonObject> rows = new ArrayList<>();
		for (State.Point p : u.points) {
			if (type.equals("0") || type.isEmpty() || type.equals(p.creditType)) {
				rows.add(obj("status", p.status, "credit_type", p.creditType, "credit", p.credit, "pubtime", p.time));
			}
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}
}
