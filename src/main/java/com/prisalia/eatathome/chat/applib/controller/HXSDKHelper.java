/*
 * Process-wide wrapper around the chat SDK. A subclass constructor registers itself as the
 * singleton, and onInit must run before getNotifier or getContactList do useful work. The chat id
 * and password live in preferences, the contact list is cached in memory after its first load from
 * UserDao, and a pushed activity list tells HXNotifier whether the app is in the foreground. SDK
 * disconnects for a removed account or a login elsewhere are routed to the two abstract hooks.
 */
package com.prisalia.eatathome.chat.applib.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.chat.applib.model.HXSDKModel;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信 SDK 的封装：启动 SDK，保存当前聊天账号和密码、好友列表，登录状态和退出，
 * 设置（model）和新消息通知（notifier）。子类的构造方法即设置单例。
 */
public abstract class HXSDKHelper {

	/**
	 * Set by the constructor, so it is null until a subclass is instantiated and it refers to the
	 * most recent one.
	 */
	private static HXSDKHelper me;

	protected Context appContext;
	private final HXSDKModel model = new HXSDKModel();
	private HXNotifier notifier;
	private Map<String, User> contactList;
	/** 前台的界面（MainActivity 在 onResume/onStop 里加入和移除） */
	private final List<Activity> activityList = new ArrayList<Activity>();
	private boolean listening;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** 应用启动时调用：按保存的设置配置聊天 SDK，监听连接（帐号被移除、在别处登录） */
	public synchronized void onInit(Context context) {
		appContext = context;
		// Dropping the cache makes the next getContactList reload from the database.
		contactList = null;
		notifier = new HXNotifier(context);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// Copies the saved notification setting into the SDK options so both agree.
		options.setNotificationEnable(model.getSettingMsgNotification());
		EMChatManager.getInstance().setChatOptions(options);
		// Repeated onInit calls add the connection listener only once.
		if (!listening) {
			listening = true;
			EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
				@Override
				public void onConnected() {
				}

				@Override
				public void onDisconnected(int error) {
					// Only these two disconnect errors are acted on; other disconnects are
					// ignored.
					if (error == EMError.USER_REMOVED) {
						onCurrentAccountRemoved();
					} else if (error == EMError.CONNECTION_CONFLICT) {
						onConnectionConflict();
					}
				}
			});
		}
	}

	/** 同一帐号在别处登录 */
	protected abstract void onConnectionConflict();

	/** 当前帐号已被移除 */
	protected abstract void onCurrentAccountRemoved();

	public HXSDKModel getModel() {
		return model;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/** 聊天 SDK 有登录的用户 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** 当前聊天账号（环信用户名），没有时为空串 */
	public String getHXId() {
		return PreferenceHelper.getString(AppConstats.HX_USERNAME, "");
	}

	public void setHXId(String hxId) {
		PreferenceHelper.putString(AppConstats.HX_USERNAME, hxId);
	}

	public String getPassword() {
		return PreferenceHelper.getString(AppConstats.HX_PASSWORD, null);
	}

	public void setPassword(String password) {
		PreferenceHelper.putString(AppConstats.HX_PASSWORD, password);
	}

	/** 好友列表；登录后第一次取时从本地数据库读 */
	public synchronized Map<String, User> getContactList() {
		if (contactList == null) {
			// Before login or before onInit, a fresh empty map is returned and not cached, so a
			// later call after login still reads the database.
			if (!isLogined() || appContext == null) {
				return new HashMap<String, User>();
			}
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 退出聊天登录并清空内存中的好友列表 */
	public void logout(EMCallBack callback) {
		setContactList(null);
		EMChatManager.getInstance().logout(callback);
	}

	public synchronized void pushActivity(Activity activity) {
		// Ignores duplicates and inserts at the front, so the newest activity comes first.
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Package-private; HXNotifier uses it to suppress notifications.
	 */
	synchronized boolean hasForegroundActivity() {
		return !activityList.isEmpty();
	}
}
