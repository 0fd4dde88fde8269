// Stand-in for the easemob chat SDK (com.easemob.chat.TextMessageBody): an in-process replacement, see EMChatManager.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
