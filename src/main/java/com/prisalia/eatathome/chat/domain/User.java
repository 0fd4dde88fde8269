/*
 * Plain data holder for a chat user; UserDao stores the username, nick, avatar and header, while
 * the unread count lives only in memory.
 */
package com.prisalia.eatathome.chat.domain;

/**
 * 聊天用户：环信用户名、昵称、头像，以及通讯录按拼音分组用的 header。
 * 特殊用户名 "item_new_friends"（新吃友）的未读数是新的好友通知数。
 */
public class User {
	private String username;
	private String nick;
	private String avatar;
	/**
	 * UserDao.save skips this field when it is null, which keeps the stored value;
	 * ContactlistFragment fills it with a capital letter or "#" when it is empty.
	 */
	private String header;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
