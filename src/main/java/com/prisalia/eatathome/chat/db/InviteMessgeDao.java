/*
 * Stores friend and group notifications in one table reached through DbOpenHelper and reads them
 * back as InviteMessage objects. saveMessage writes one row per call, with the status kept as the
 * enum name. getMessagesList rebuilds the objects newest first. updateStatus and deleteMessage
 * pick rows by the sender's name.
 */
package com.prisalia.eatathome.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.prisalia.eatathome.chat.domain.InviteMessage;
import com.prisalia.eatathome.chat.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新吃友通知（好友邀请、同意、入群申请）的本地保存。
 */
public class InviteMessgeDao {

	/**
	 * Obtained with DbOpenHelper.getInstance, the same call UserDao uses for its helper.
	 */
	private final DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Each call inserts a new row and never updates one, so saving the same invitation twice
	 * leaves two rows, and both appear in the list.
	 */
	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.INVITE_FROM, message.getFrom());
		values.put(DbOpenHelper.INVITE_GROUP_ID, message.getGroupId());
		values.put(DbOpenHelper.INVITE_GROUP_NAME, message.getGroupName());
		values.put(DbOpenHelper.INVITE_REASON, message.getReason());
		values.put(DbOpenHelper.INVITE_TIME, message.getTime());
		// The status is stored as the constant's name, for example BEINVITEED, and a null status
		// stays null; getMessagesList turns it back with valueOf, which throws on a name that is
		// no longer a constant.
		values.put(DbOpenHelper.INVITE_STATUS, message.getStatus() == null ? null : message.getStatus().name());
		dbHelper.getWritableDatabase().insert(DbOpenHelper.INVITE_TABLE, null, values);
	}

	/** 全部通知，最新的在前 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		// Rows with the same time are then ordered by higher id first.
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.INVITE_TABLE, null, null, null,
				null, null, DbOpenHelper.INVITE_TIME + " DESC, id DESC");
		try {
			while (cursor.moveToNext()) {
				InviteMessage message = new InviteMessage();
				message.setFrom(cursor.getString(cursor.getColumnIndex(DbOpenHelper.INVITE_FROM)));
				message.setGroupId(cursor.getString(cursor.getColumnIndex(DbOpenHelper.INVITE_GROUP_ID)));
				message.setGroupName(cursor.getString(cursor.getColumnIndex(DbOpenHelper.INVITE_GROUP_NAME)));
				message.setReason(cursor.getString(cursor.getColumnIndex(DbOpenHelper.INVITE_REASON)));
				message.setTime(cursor.getLong(cursor.getColumnIndex(DbOpenHelper.INVITE_TIME)));
				String status = cursor.getString(cursor.getColumnIndex(DbOpenHelper.INVITE_STATUS));
				message.setStatus(status == null ? null : InviteMesageStatus.valueOf(status));
				messages.add(message);
			}
		} finally {
			// Closed in finally, so the cursor is released even when valueOf throws while reading
			// a row.
			cursor.close();
		}
		return messages;
	}

	/** 改变某用户的好友通知的状态（如同意了他的邀请） */
	public void updateStatus(String from, InviteMesageStatus status) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.INVITE_STATUS, status.name());
		// The "group id IS NULL" condition limits the change to friend notifications, so a group
		// application from the same user keeps its status.
		dbHelper.getWritableDatabase().update(DbOpenHelper.INVITE_TABLE, values,
				DbOpenHelper.INVITE_FROM + " = ? AND " + DbOpenHelper.INVITE_GROUP_ID + " IS NULL", new String[]{from});
	}

	public void deleteMessage(String from) {
		// Unlike updateStatus, this matches on the sender only, so friend and group rows from that
		// user are all removed.
		dbHelper.getWritableDatabase().delete(DbOpenHelper.INVITE_TABLE, DbOpenHelper.INVITE_FROM + " = ?",
				new String[]{from});
	}
}
