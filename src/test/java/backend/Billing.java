package backend;

/** For tests alone: billing reports a payment (WeChat prepayid, or the bank page's order number) paid. */
public final class Billing {
	private Billing() {
	}

	public static void markPaid(BackendServer server, String orderNumber) {
		synchronized (server.state) {
			Wallet.markPaid(server.state, orderNumber);
		}
	}
}
