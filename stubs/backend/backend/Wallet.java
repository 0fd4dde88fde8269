// Stand-in for the app's PHP backend (not part of the app): wallet, details, recharge through billing, bank cards, withdrawal.
package backend;

import static backend.Req.check;
import static backend.Req.obj;
import static backend.Req.ok;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Wallet/Wallet. */
final class Wallet {

	private Wallet() {
	}

	static JsonObject getWallet(Req r) {
		State st = r.st;
		State.User u = r.user();
		JsonObject w = obj("total_money", Req.yuan(st.balance(u)), "income", Req.yuan(st.total(u, 1)),
				"expenditure", Req.yuan(st.total(u, -1)), "credit", st.credit(u),
				"is_bankcard", !u.cards.isEmpty(), "is_paypassword", u.payPass != null);
		if (!u.cards.isEmpty()) {
			State.Card c = u.cards.get(u.cards.size() - 1);
			w.add("card_id", Req.json(String.valueOf(c.id)));
			w.add("bank_name", Req.json(c.bankName));
			w.add("last_four", Req.json(lastFour(c)));
			w.add("bank_type", Req.json(c.bankType));
		}
		return ok(w);
	}

	static JsonObject getWalletList(Req r) {
		State.User u = r.user();
		List<JsonObject> rows = new ArrayList<>();
		for (State.Move m : u.moves) {
			rows.add(obj("in_out", m.inOut, "money", Req.yuan(m.cents), "money_source", m.source, "pubtime", m.time));
		}
		return ok(Req.page(rows, r.i("nowpage", 1)));
	}

	/** recharge_type 2 WeChat, 3 the bank's page: nothing is credited until billing reports it paid. */
	static JsonObject recharge(Req r) {
		State.User u = r.user();
		long cents = r.cents("money");
		check(cents > 0, "请输入正确的充值金额");
		int type = r.i("recharge_type", 0);
		check(type == 2 || type == 3, "不支持的充值方式");
		return billing(r.st, u, cents, type, 0, 0, false);
	}

	/**
	 * Opens a billing payment and answers what the app needs to start it: the WeChat prepay fields
	 * (WxPayUtils) or the address of the bank's page (BankPayActivity).
	 */
	static JsonObject billing(State st, State.User u, long cents, int payType, int kind, int targetId, boolean points) {
		State.Pending p = new State.Pending();
		p.number = st.number();
		p.user = u;
		p.cents = cents;
		p.payType = payType;
		p.kind = kind;
		p.targetId = targetId;
		p.points = points;
		st.pendings.put(p.number, p);
		JsonObject answer = obj("retcode", "SUCCESS", "order_number", p.number);
		if (payType == 2) {
			answer.add("prepayid", Req.json(p.number));
			answer.add("noncestr", Req.json(Long.toHexString(st.random.nextLong())));
			answer.add("timestamp", Req.json(String.valueOf(st.now() / 1000)));
			answer.add("package", Req.json("Sign=WXPay"));
			answer.add("sign", Req.json(Integer.toHexString((p.number + cents).hashCode()).toUpperCase()));
		} else {
			answer.add("URL", Req.json(st.baseUrl + "/bank?order_number=" + p.number));
		}
		return answer;
	}

	static JsonObject getCardBank(Req r) {
		String number = r.s("card_number").replace(" ", "");
		check(number.matches("\\d{16,19}"), "请输入正确的银行卡号");
		JsonObject bank = r.st.bankOf(number);
		check(bank != null, "暂不支持该银行的银行卡");
		return ok(obj("bank_name", bank.get("bank_name"), "bank_type", bank.get("bank_type")));
	}

	static JsonObject addCard(Req r) {
		State.User u = r.user();
		String owner = r.s("card_owner");
		String number = r.s("card_number").replace(" ", "");
		check(!owner.isEmpty(), "请填写持卡人姓名");
		check(number.matches("\\d{16,19}"), "请输入正确的银行卡号");
		JsonObject bank = r.st.bankOf(number);
		check(bank != null, "暂不支持该银行的银行卡");
		for (State.Card c : u.cards) {
			check(!c.number.equals(number), "该银行卡已添加");
		}
		State.Card c = new State.Card();
		c.id = r.st.newId();
		c.owner = owner;
		c.number = number;
		c.bankName = bank.get("bank_name").getAsString();
		c.bankType = bank.get("bank_type").getAsInt();
		u.cards.add(c);
		return Req.okId(c.id);
	}

	static JsonObject getCardList(Req r) {
		State.User u = r.user();
		List<JsonObject> list = new ArrayList<>();
		for (State.Card c : u.cards) {
			list.add(obj("id", String.valueOf(c.id), "bank_name", c.bankName, "last_four", lastFour(c),
					"bank_type", c.bankType));
		}
		return ok(obj("list", list));
	}

	/** Withdrawal to one of the user's cards, with the pay password, not over the balance. */
	static JsonObject getCash(Req r) {
		State.User u = r.user();
		State.Card card = null;
		for (State.Card c : u.cards) {
			if (String.valueOf(c.id).equals(r.s("card_id"))) {
				card = c;
			}
		}
		check(card != null, "请选择银行卡");
		long cents = r.cents("money");
		check(cents > 0, "请输入正确的提现金额");
		Accounts.checkPayPass(u, r.s("pay_password"));
		check(cents <= r.st.balance(u), "余额不足");
		r.st.move(u, -1, cents, "提现到" + card.bankName + "(" + lastFour(card) + ")");
		return ok(null, "提现申请已提交");
	}

	private static String lastFour(State.Card c) {
		return c.number.substring(c.number.length() - 4);
	}
}
