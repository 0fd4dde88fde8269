/*
 * Posts a system notification for a new chat message. onNewMsg returns early when the notification
 * setting is off or the helper reports a foreground activity. Otherwise it builds a notification
 * titled with the sender's nickname and the message digest, with sound and vibration taken from
 * HXSDKModel. Tapping it opens ChatActivity for the group or the sender. A single fixed id is
 * used, so each new message replaces the previous notification.
 */
package com.prisalia.eatathome.chat.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.applib.model.HXSDKModel;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.chat.utils.CommonUtils;

/**
 * 新消息的系统通知：应用不在前台时显示"昵称: 内容"，点开进入与该用户（或该群）的聊天。
 * 关闭了新消息通知时不显示；声音和振动按设置。
 */
public class HXNotifier {

	private static final String CHANNEL_ID = "chat_messages";
	/**
	 * Used both as the notification id and the PendingIntent request code; with
	 * FLAG_UPDATE_CURRENT the reused intent carries the latest message's chat target.
	 */
	private static final int NOTIFY_ID = 341;

	private final Context appContext;

	HXNotifier(Context context) {
		appContext = context;
	}

	public void onNewMsg(EMMessage message) {
		HXSDKHelper helper = HXSDKHelper.getInstance();
		HXSDKModel model = helper.getModel();
		// Foreground means at least one activity is in HXSDKHelper's pushed list.
		if (!model.getSettingMsgNotification() || helper.hasForegroundActivity()) {
			return;
		}
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from O on; calling create again with the same id on each
			// message does not add a second channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					appContext.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		// Bitmask of the enabled defaults: with both settings on it is DEFAULT_SOUND |
		// DEFAULT_VIBRATE, and with both off it is 0, giving a silent notification.
		int defaults = 0;
		if (model.getSettingMsgSound()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (model.getSettingMsgVibrate()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}

		User user = new UserDao(appContext).getUser(message.getFrom());
		// Falls back to the sender id when no local user or nickname is stored.
		String nick = user != null && user.getNick() != null ? user.getNick() : message.getFrom();
		String text = CommonUtils.getMessageDigest(message, appContext);

		Intent intent = new Intent(appContext, ChatActivity.class);
		// Group chats are keyed by the group id in the message's recipient; single chats are keyed
		// by the sender.
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			intent.putExtra("groupId", message.getTo());
		} else {
			intent.putExtra("userId", message.getFrom());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_IMMUTABLE exists from M on, so it is added only there.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags);

		// An icon id of 0 means the app has none set, so the system chat icon is used.
		int icon = appContext.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(nick)
				.setContentText(text)
				.setTicker(nick + ": " + text)
				.setWhen(message.getMsgTime())
				.setAutoCancel(true)
				.setDefaults(defaults)
				.setContentIntent(pendingIntent);
		manager.notify(NOTIFY_ID, builder.build());
	}
}
