// Stand-in for the easemob chat SDK (com.easemob.chat.EMNotifier): an in-process replacement, see EMChatManager.
package com.easemob.chat;

import android.content.Context;

/** The SDK's own new-message alert (sound, vibration); the stand-in makes none. */
public class EMNotifier {
	private static EMNotifier instance;

	public static synchronized EMNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new EMNotifier();
		}
		return instance;
	}

	public void notifyOnNewMsg() {
	}
}
