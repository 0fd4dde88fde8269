// Stand-in for the easemob chat SDK (com.easemob.chat.EMMessage): an in-process replacement, see EMChatManager.
package com.easemob.chat;

/** A chat message: who from, to whom (a user, or a group id for a group chat), when, and its body. */
public class EMMessage {

	public enum Type {
		TXT, LOCATION
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** sent by the logged-in user or received by them */
	public Direct direct;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;

	private EMMessage(Direct direct) {
		this.direct = direct;
	}

	/** a message the logged-in user sends; set its receiver with setTo */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(Direct.RECEIVE);
	}

	/** the copy that reaches a receiver's store */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(Direct.RECEIVE);
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		return copy;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** nothing looks a message up by its id: not kept */
	public void setMsgId(String msgId) {
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}
}
