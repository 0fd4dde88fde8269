// Stand-in for Umeng's UmengUpdateAgent: no update server; the newest version is the setting
// eatathome.newestVersion (e.g. 1.1). A check compares it with the app's versionName and reports
// an update (status 0) when it is newer, else "no update" (status 1, no response), to the listener
// set at the time, posted on the main looper as the answer of the real check arrives later.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_UPDATE = 0, STATUS_NO_UPDATE = 1;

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
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	/** A plain dialog naming the newer version. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本 " + response.version)
				.setNegativeButton("以后再说", null).show();
	}

	private static void check(Context context) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final String newest = System.getProperty("eatathome.newestVersion");
		final boolean newer = newest != null && compare(newest, current) > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					UpdateResponse response = null;
					if (newer) {
						response = new UpdateResponse();
						response.version = newest;
					}
					listener.onUpdateReturned(newer ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
				}
			}
		});
	}

	/** Compares dotted version names part by part as numbers (1.10 is newer than 1.9). */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
