/*
 * Small static helpers for the chat screens: getTopActivity reads the class name of the frontmost
 * activity from ActivityManager, and getMessageDigest turns an SDK message into one line of
 * preview text.
 */
package com.prisalia.eatathome.chat.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.prisalia.eatathome.R;

import java.util.List;

public class CommonUtils {

	/** 最上层界面的类名，取不到时为空串 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost running task is requested; a null or empty result, or a task without a
		// top activity, gives an empty string.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return "";
	}

	/** 消息的文字摘要：文字消息为其内容，位置消息为"[位置] 地址" */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		if (message.getBody() instanceof LocationMessageBody) {
			return context.getString(R.string.chat_location_digest, ((LocationMessageBody) message.getBody()).getAddress());
		}
		// Other message bodies, such as images or voice, give an empty string, so the conversation
		// list shows no preview for them.
		return "";
	}
}
