// Stand-in for the easemob chat SDK (com.easemob.chat.EMConversation): an in-process replacement, see EMChatManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages the logged-in user exchanged with one user or in one group, in arrival order. */
public class EMConversation {
	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	/** the other user's name, or the group id */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** marks the conversation read */
	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}
}
