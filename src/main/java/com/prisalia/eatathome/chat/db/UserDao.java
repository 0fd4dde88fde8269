/*
 * Keeps chat users in one table keyed by username, with a contact flag that separates friends from
 * users kept only for their nick and avatar. Every write goes through save, which updates the row
 * for that username and inserts one only when the update matched nothing. saveContactList clears
 * the flag on every row and then re-flags the given users inside one transaction. Reads map rows
 * back to User through read.
 */
package com.prisalia.eatathome.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisalia.eatathome.chat.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存的聊天用户。saveContact 保存好友；saveContact_m 只记下某个用户的昵称和头像
 * （聊天对象、发消息的人），不把他变成好友。
 */
public class UserDao {

	/**
	 * Obtained with DbOpenHelper.getInstance, the same call InviteMessgeDao uses.
	 */
	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** 保存好友 */
	public void saveContact(User user) {
		save(dbHelper.getWritableDatabase(), user, true);
	}

	/** 保存用户的昵称头像，已是好友的仍是好友 */
	public void saveContact_m(User user) {
		save(dbHelper.getWritableDatabase(), user, false);
	}

	/** 以这份列表作为当前的好友列表 */
	public void saveContactList(List<User> users) {
		// The flag is cleared first and re-added in the same transaction, so users missing from
		// the list leave the friend list but keep their nick and avatar. If anything throws before
		// setTransactionSuccessful, endTransaction rolls all of it back and the old friend list
		// stays.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(DbOpenHelper.USER_IS_CONTACT, 0);
			db.update(DbOpenHelper.USER_TABLE, values, null, null);
			for (User user : users) {
				save(db, user, true);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The user's nick when known, else the chat name itself. */
	public String getNick(String username) {
		User user = getUser(username);
		// Falls back to the username when there is no row or the stored nick is null; an empty
		// nick is returned as it is.
		return user != null && user.getNick() != null ? user.getNick() : username;
	}

	/** 本地已知的用户，没有则为 null */
	public User getUser(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.USER_TABLE, null,
				DbOpenHelper.USER_USERNAME + " = ?", new String[]{String.valueOf(username)}, null, null, null);
		try {
			// Only the first matching row is read.
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** 好友列表，以用户名为键 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.USER_TABLE, null,
				DbOpenHelper.USER_IS_CONTACT + " = ?", new String[]{"1"}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = read(cursor);
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/** 不再是好友（昵称头像仍保留，用于显示以前的消息） */
	public void deleteContact(String username) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.USER_IS_CONTACT, 0);
		dbHelper.getWritableDatabase().update(DbOpenHelper.USER_TABLE, values,
				DbOpenHelper.USER_USERNAME + " = ?", new String[]{username});
	}

	/**
	 * Sets the contact flag to 1 only when contact is true and never clears it. Saving with
	 * contact false therefore leaves an existing friend a friend, and a newly inserted row gets no
	 * flag value from this call.
	 */
	private static void save(SQLiteDatabase db, User user, boolean contact) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.USER_NICK, user.getNick());
		values.put(DbOpenHelper.USER_AVATAR, user.getAvatar());
		// A null header is left out, so an update keeps the stored header; nick and avatar, by
		// contrast, are overwritten even when they are null.
		if (user.getHeader() != null) {
			values.put(DbOpenHelper.USER_HEADER, user.getHeader());
		}
		if (contact) {
			values.put(DbOpenHelper.USER_IS_CONTACT, 1);
		}
		int updated = db.update(DbOpenHelper.USER_TABLE, values, DbOpenHelper.USER_USERNAME + " = ?",
				new String[]{user.getUsername()});
		if (updated == 0) {
			// The username is added only for the insert, because the update matches on it through
			// the where clause.
			values.put(DbOpenHelper.USER_USERNAME, user.getUsername());
			db.insert(DbOpenHelper.USER_TABLE, null, values);
		}
	}

	private static User read(Cursor cursor) {
		User user = new User();
		user.setUsername(cursor.getString(cursor.getColumnIndex(DbOpenHelper.USER_USERNAME)));
		user.setNick(cursor.getString(cursor.getColumnIndex(DbOpenHelper.USER_NICK)));
		user.setAvatar(cursor.getString(cursor.getColumnIndex(DbOpenHelper.USER_AVATAR)));
		user.setHeader(cursor.getString(cursor.getColumnIndex(DbOpenHelper.USER_HEADER)));
		return user;
	}
}
