// Stand-in for the easemob chat SDK (com.easemob.chat.EMChat): an in-process replacement, see EMChatManager.
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** The SDK holds events back until the app says it is ready; the stand-in delivers them at once. */
	public void setAppInited() {
	}
}
