// Stand-in for the easemob chat SDK (com.easemob.chat.EMChatOptions): an in-process replacement, see EMChatManager.
package com.easemob.chat;

/** Chat options of the SDK; the stand-in keeps them but shows no notification of its own. */
public class EMChatOptions {
	private boolean notificationEnable = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}
}
