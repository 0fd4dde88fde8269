/*
 * Three chat settings (notification, sound, vibrate) stored in PreferenceHelper as the strings
 * "true" or "false". A key that has never been written reads as the default "true".
 */
package com.prisalia.eatathome.chat.applib.model;

import com.prisalia.eatathome.utils.PreferenceHelper;

/**
 * 聊天的设置：新消息通知、声音、振动，保存在应用的偏好设置里，默认都打开。
 */
public class HXSDKModel {

	private static final String KEY_NOTIFICATION = "chat_setting_notification";
	private static final String KEY_SOUND = "chat_setting_sound";
	private static final String KEY_VIBRATE = "chat_setting_vibrate";

	public void setSettingMsgNotification(boolean enable) {
		put(KEY_NOTIFICATION, enable);
	}

	public boolean getSettingMsgNotification() {
		return get(KEY_NOTIFICATION);
	}

	public void setSettingMsgSound(boolean enable) {
		put(KEY_SOUND, enable);
	}

	public boolean getSettingMsgSound() {
		return get(KEY_SOUND);
	}

	public void setSettingMsgVibrate(boolean enable) {
		put(KEY_VIBRATE, enable);
	}

	public boolean getSettingMsgVibrate() {
		return get(KEY_VIBRATE);
	}

	private static boolean get(String key) {
		// Boolean.parseBoolean returns true only for "true" in any case, so any other stored text
		// reads as false.
		return Boolean.parseBoolean(PreferenceHelper.getString(key, "true"));
	}

	private static void put(String key, boolean value) {
		// Writes "true" or "false", the two values get reads back.
		PreferenceHelper.putString(key, String.valueOf(value));
	}
}
