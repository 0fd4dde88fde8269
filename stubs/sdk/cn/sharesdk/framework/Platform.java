// Stand-in for ShareSDK's Platform (SinaWeibo, QQ, Wechat): authorize() succeeds at once with a
// local test identity derived from the platform name, as the real SDK reports after the user
// approved; the listener is called on a background thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	/** The action code the SDK passes to the listener for authorization. */
	private static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				db.set(name + "-test-user", name + " user", "", "m");
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_AUTHORIZING,
							new HashMap<String, Object>());
				}
			}
		}, "ShareSDK-" + name).start();
	}
}
