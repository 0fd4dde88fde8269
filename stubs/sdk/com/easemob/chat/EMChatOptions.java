// Stand-in for the easemob chat SDK (com.easemob.chat.EMChatOptions): an in-process replacement, see EMChatManager.
package com.easemob.chat;

/** Chat options of the SDK; the stand-in shows no notification of its own, so there is nothing to keep. */
public class EMChatOptions {
	public void setNotificationEnable(boolean enable) {
	}
}
