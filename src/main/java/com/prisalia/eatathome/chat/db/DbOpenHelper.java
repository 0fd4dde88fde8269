/*
 * SQLite helper for the chat database, chat.db. It holds a users table (nickname, avatar, header,
 * and an is_contact flag that defaults to 0) and a table of new-friend and group invitation
 * messages. Column names are package-visible constants so that UserDao and related classes build
 * queries with the same names. getInstance returns one shared helper per application context.
 */
package com.prisalia.eatathome.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天的本地数据库：用户（昵称、头像，is_contact 标记好友）和新吃友通知。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "chat.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Usernames are the primary key, so a second row for the same user conflicts instead of
	 * duplicating.
	 */
	static final String USER_TABLE = "users";
	static final String USER_USERNAME = "username";
	static final String USER_NICK = "nick";
	static final String USER_AVATAR = "avatar";
	static final String USER_HEADER = "header";
	static final String USER_IS_CONTACT = "is_contact";

	static final String INVITE_TABLE = "new_friends_msgs";
	/**
	 * Same column name as USER_USERNAME, but it belongs to the separate invitation table.
	 */
	static final String INVITE_FROM = "username";
	static final String INVITE_GROUP_ID = "groupid";
	static final String INVITE_GROUP_NAME = "groupname";
	static final String INVITE_REASON = "reason";
	static final String INVITE_TIME = "time";
	static final String INVITE_STATUS = "status";

	private static DbOpenHelper instance;
	private final Context appContext;

	private DbOpenHelper(Context appContext) {
		super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = appContext;
	}

	/** 一个应用实例共用一个 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A new helper is made only on first use or when the application context differs.
		if (instance == null || instance.appContext != appContext) {
			instance = new DbOpenHelper(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + USER_TABLE + " (" + USER_USERNAME + " TEXT PRIMARY KEY, "
				+ USER_NICK + " TEXT, " + USER_AVATAR + " TEXT, " + USER_HEADER + " TEXT, "
				+ USER_IS_CONTACT + " INTEGER NOT NULL DEFAULT 0)");
		// id autoincrements so each invitation row gets its own key even when other columns
		// repeat.
		db.execSQL("CREATE TABLE " + INVITE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ INVITE_FROM + " TEXT, " + INVITE_GROUP_ID + " TEXT, " + INVITE_GROUP_NAME + " TEXT, "
				+ INVITE_REASON + " TEXT, " + INVITE_TIME + " INTEGER, " + INVITE_STATUS + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
