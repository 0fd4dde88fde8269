package backend;

/** For tests alone: billing reports a payment (WeChat prepayid, or the bank page's order number) paid. */
public final class Billing {
	private Billing() {
	}

	/** The money comes into the wallet, then pays what it was for. */
	public static void markPaid(BackendServer server, String orderNumber) {
		State st = server.state;
		synchronized (st) {
			State.Pending p = st.pendings.get(orderNumber);
			if (p == null) {
				throw new IllegalArgumentException("unknown order number " + orderNumber);
			}
			if (p.paid) {
				return;
			}
			p.paid = true;
			st.move(p.user, 1, p.cents, p.payType == 2 ? "微信充值" : "银行卡充值");
			if (p.kind != 0) {
				try {
					Meals.payFromWallet(st, p.user, p.kind, p.targetId, p.payType, p.points);
				} catch (Req.Fail e) {
					// The order can no longer be paid (cancelled, expired, taken): the money stays in the wallet.
					System.out.println("[backend] payment " + orderNumber + " kept in the wallet: " + e.getMessage());
				}
			}
		}
	}
}
