// Stand-in for the easemob chat SDK (com.easemob.util.EMLog): writes to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
