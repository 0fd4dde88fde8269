// Stand-in for the app's PHP backend (not part of the app): the backend's data, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Users, offers, requests, orders, wallets and points; every handler works on it under its lock. */
final class State {

	static final String TIME = "yyyy-MM-dd HH:mm";

	/** A registered user: account, chat account, cook registration, cards, wallet rows and points. */
	static final class User {
		int id;
		String mobile = "", password, username, userPic;
		String openid, loginType = "0";
		String hxUser, hxPass, payPass;
		/** Cook registration: -1 none, 0 pending, 1 passed, 2 failed. */
		int cookStatus = -1;
		String realname = "", idcard = "", address = "", regTime = "";
		final List<Card> cards = new ArrayList<>();
		final List<Move> moves = new ArrayList<>();
		final List<Point> points = new ArrayList<>();
	}

	/** A bank card bound to a user. */
	static final class Card {
		int id, bankType;
		String owner, number, bankName;
	}

	/** One wallet movement: in_out 1 in, -1 out. */
	static final class Move {
		int inOut;
		long cents;
		String source, time;
	}

	/** One points row: status as IntegralAdapter names it, creditType "1" gained, "2" spent. */
	static final class Point {
		int status;
		String creditType, time;
		long credit;
	}

	/** How an order or request was paid. */
	static final class Payment {
		int payType;
		long cents, points;
	}

	/** Fields both kinds of publication share. */
	static class Meal {
		int id, cuisineId, menuNum, whereStatus, foodStatus;
		String menus, x, y, location;
		long eatTime, pubTime;
		final List<String> envPics = new ArrayList<>();
		final Set<Integer> praisers = new LinkedHashSet<>();
	}

	/** A cook's published offer with seats (Cook/Cook publish). */
	static final class Offer extends Meal {
		User cook;
		String cover;
		final List<String> cookPics = new ArrayList<>();
		long endTime, percost;
		int seats;
		boolean cancelled;
		final List<Order> orders = new ArrayList<>();
	}

	/** An eater's booking of an offer. Stored state: UNPAID, PAID, DONE, EVALUATED, CANCELLED. */
	static final class Order {
		int id, people, state;
		Offer offer;
		User eater;
		long total, pubTime;
		String number, x, y, location;
		Payment pay;
	}

	/** An eater's published request (Eat/Eat publish), taken by one cook. */
	static final class Eat extends Meal {
		User eater;
		int people, state;
		long total;
		Payment pay;
		/** The cook's order once a cook takes the request. */
		CookOrder taken;
	}

	/** A cook taking an eater's request (Eat/Order submit_order). */
	static final class CookOrder {
		int id;
		Eat eat;
		User cook;
		String number, x, y, location;
		long pubTime;
		boolean cancelled;
	}

	/** A payment waiting for billing (WeChat or the bank's page). */
	static final class Pending {
		String number;
		User user;
		long cents;
		int payType;
		/** 0 recharge, 1 an Order, 2 an Eat. */
		int kind, targetId;
		boolean points, paid;
	}

	/** An eater's evaluation of the cook of a finished booking (type 1, an Order) or taken request (type 2, a CookOrder). */
	static final class Evaluation {
		int type, orderId, star;
		User from, to;
		Meal meal;
		String content, time;
	}

	/** A foodie club post. */
	static final class Post {
		int id;
		User user;
		String content, time;
		final List<String> pics = new ArrayList<>();
	}

	static final int UNPAID = 1, PAID = 2, TAKEN = 3, DONE = 4, EVALUATED = 5, CANCELLED = -1;

	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, User> tokens = new HashMap<>();
	final Map<String, String> captchas = new HashMap<>();
	final Map<String, String> lastCaptcha = new HashMap<>();
	final Map<Integer, Offer> offers = new LinkedHashMap<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	final Map<Integer, Eat> eats = new LinkedHashMap<>();
	final Map<Integer, CookOrder> cookOrders = new LinkedHashMap<>();
	final Map<String, Pending> pendings = new HashMap<>();
	final Map<String, byte[]> pictures = new HashMap<>();
	/** Evaluations and foodie club posts, newest first. */
	final List<Evaluation> evaluations = new ArrayList<>();
	final List<Post> posts = new ArrayList<>();
	final Random random = new Random();
	private static final AtomicInteger INSTANCES = new AtomicInteger();
	/** Which stand-in this is in the process: chat account names carry it, the chat stand-in being one for all. */
	final int instance = INSTANCES.incrementAndGet();
	private int nextId = 1;
	private long clockOffset;

	/** Content data loaded from the data folder. */
	final JsonArray cuisines, menus, adverts, banks;
	String baseUrl = "";

	State(Path data) throws IOException {
		cuisines = load(data.resolve("cuisines.json"));
		menus = load(data.resolve("menus.json"));
		adverts = load(data.resolve("adverts.json"));
		banks = load(data.resolve("banks.json"));
	}

	private static JsonArray load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		return new JsonParser().parse(text).getAsJsonArray();
	}

	int newId() {
		return nextId++;
	}

	long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	void advanceClock(long millis) {
		clockOffset += millis;
	}

	String time(long millis) {
		return new SimpleDateFormat(TIME).format(new Date(millis));
	}

	String nowText() {
		return time(now());
	}

	/** Parses "yyyy-MM-dd HH:mm" as the publish screens send it; -1 if it is not such a time. */
	static long parseTime(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(TIME);
			f.setLenient(false);
			return f.parse(text.trim()).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/** A number for an order or a billing payment: date, time and a running id. */
	String number() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + String.format("%04d", newId());
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	User byHx(String hx) {
		for (User u : users.values()) {
			if (u.hxUser.equals(hx)) {
				return u;
			}
		}
		return null;
	}

	String newToken(User u) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		tokens.put(token, u);
		return token;
	}

	/** Issues a six-digit captcha for a mobile; it replaces any earlier one and is good for one check. */
	String issueCaptcha(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(mobile, code);
		lastCaptcha.put(mobile, code);
		System.out.println("[backend] captcha for " + mobile + ": " + code);
		return code;
	}

	/** Checks a captcha against the one issued to the mobile, using it up when it matches. */
	boolean useCaptcha(String mobile, String code) {
		if (code.isEmpty() || !code.equals(captchas.get(mobile))) {
			return false;
		}
		captchas.remove(mobile);
		return true;
	}

	// ---- wallet and points ----

	long balance(User u) {
		long sum = 0;
		for (Move m : u.moves) {
			sum += m.inOut * m.cents;
		}
		return sum;
	}

	long total(User u, int inOut) {
		long sum = 0;
		for (Move m : u.moves) {
			if (m.inOut == inOut) {
				sum += m.cents;
			}
		}
		return sum;
	}

	void move(User u, int inOut, long cents, String source) {
		if (cents <= 0) {
			return;
		}
		Move m = new Move();
		m.inOut = inOut;
		m.cents = cents;
		m.source = source;
		m.time = nowText();
		u.moves.add(0, m);
	}

	long credit(User u) {
		long sum = 0;
		for (Point p : u.points) {
			sum += "1".equals(p.creditType) ? p.credit : -p.credit;
		}
		return sum;
	}

	void point(User u, int status, long credit) {
		if (credit == 0) {
			return;
		}
		Point p = new Point();
		p.status = status;
		p.creditType = credit > 0 ? "1" : "2";
		p.credit = Math.abs(credit);
		p.time = nowText();
		u.points.add(0, p);
	}

	// ---- states as the screens show them ----

	/** Seats of an offer held by its bookings that are not cancelled or expired. */
	int seatsTaken(Offer o) {
		int n = 0;
		for (Order order : o.orders) {
			int s = orderStatus(order);
			if (s != -1 && s != 2) {
				n += order.people;
			}
		}
		return n;
	}

	/** OrderEatDetailActivity: -1 cancelled, 1 unpaid, 2 expired, 3 booked, 4 to confirm, 5 done, 6 evaluated. */
	int orderStatus(Order o) {
		switch (o.state) {
			case UNPAID:
				return o.offer.cancelled || now() >= o.offer.endTime ? 2 : 1;
			case PAID:
				return now() >= o.offer.eatTime ? 4 : 3;
			case DONE:
				return 5;
			case EVALUATED:
				return 6;
			default:
				return -1;
		}
	}

	/** PubEatDetailActivity: -1 cancelled, 1 unpaid, 2 expired, 3 taken, 4 to confirm, 5 waiting for a cook, 6 done, 7 evaluated. */
	int eatStatus(Eat e) {
		switch (e.state) {
			case UNPAID:
				return now() >= e.eatTime ? 2 : 1;
			case PAID:
				return 5;
			case TAKEN:
				return now() >= e.eatTime ? 4 : 3;
			case DONE:
				return 6;
			case EVALUATED:
				return 7;
			default:
				return -1;
		}
	}

	/** OrderCookDetailActivity: -1 cancelled, 1 paid, 2 to confirm, 3 done. */
	int cookOrderStatus(CookOrder c) {
		if (c.cancelled) {
			return -1;
		}
		int s = eatStatus(c.eat);
		return s == 3 ? 1 : s == 4 ? 2 : s >= 6 ? 3 : -1;
	}

	// ---- evaluations ----

	/** The evaluation of an Order or CookOrder, or null. */
	Evaluation evaluation(int orderId) {
		for (Evaluation e : evaluations) {
			if (e.orderId == orderId) {
				return e;
			}
		}
		return null;
	}

	/** A user's rating: the average of the stars received, to one decimal; 0 with none. */
	double rating(User u) {
		int n = 0, sum = 0;
		for (Evaluation e : evaluations) {
			if (e.to == u) {
				n++;
				sum += e.star;
			}
		}
		return n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0;
	}

	int evaluationCount(User u) {
		int n = 0;
		for (Evaluation e : evaluations) {
			n += e.to == u ? 1 : 0;
		}
		return n;
	}

	// ---- content data ----

	String cuisineName(int id) {
		for (JsonElement e : cuisines) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("id").getAsString().equals(String.valueOf(id))) {
				return c.get("cuisine_name").getAsString();
			}
		}
		return null;
	}

	/** The bank of a card number by the longest matching prefix of the bank table, or null. */
	JsonObject bankOf(String number) {
		JsonObject best = null;
		for (JsonElement e : banks) {
			JsonObject b = e.getAsJsonObject();
			String prefix = b.get("prefix").getAsString();
			if (number.startsWith(prefix)
					&& (best == null || prefix.length() > best.get("prefix").getAsString().length())) {
				best = b;
			}
		}
		return best;
	}

	/** Keeps an uploaded picture (base64, or a data: URI) and gives the address it is served at. */
	String savePicture(String base64) {
		String data = base64.trim();
		int comma = data.indexOf(',');
		if (data.startsWith("data:") && comma > 0) {
			data = data.substring(comma + 1);
		}
		byte[] bytes;
		try {
			bytes = java.util.Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		String name = "up" + newId() + ".jpg";
		pictures.put(name, bytes);
		return baseUrl + "/pic/" + name;
	}

	/** Pictures sent as a JSON array of base64 strings (Util.getImgJsonArrayByPath), kept one by one. */
	void savePictures(String json, List<String> into) {
		if (json == null || json.trim().isEmpty()) {
			return;
		}
		JsonElement parsed;
		try {
			parsed = new JsonParser().parse(json);
		} catch (RuntimeException e) {
			return;
		}
		if (!parsed.isJsonArray()) {
			return;
		}
		for (JsonElement e : parsed.getAsJsonArray()) {
			String url = e.isJsonPrimitive() ? savePicture(e.getAsString()) : null;
			if (url != null) {
				into.add(url);
			}
		}
	}
}
