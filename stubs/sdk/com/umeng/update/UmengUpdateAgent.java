// Stand-in for Umeng's UmengUpdateAgent: no update server; every check reports "no update"
// (status 1, no response) to the listener set at the time, posted on the main looper as the
// answer of the real check arrives later.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	/** Back to the default settings: no listener. */
	public static void setDefault() {
		listener = null;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void silentUpdate(Context context) {
		reportNoUpdate();
	}

	public static void forceUpdate(Context context) {
		reportNoUpdate();
	}

	/** There is never an update to show: does nothing. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	private static void reportNoUpdate() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}
}
