/*
 * Handles the chat SDK's connection events for this app. When the account is logged in elsewhere
 * or removed, it opens MainActivity with a true boolean extra named after the event. It does
 * nothing if MainActivity.instance is already set or the app context is not yet known.
 */
package com.prisalia.eatathome;

import android.content.Intent;

import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.chat.Constant;
import com.prisalia.eatathome.chat.applib.controller.HXSDKHelper;

/**
 * 本应用的环信封装：帐号在别处登录或被移除时，若主界面不在，则打开主界面并带上
 * "conflict" / "account_removed"，由主界面提示用户。
 */
public class MyHXSDKHelper extends HXSDKHelper {

	@Override
	protected void onConnectionConflict() {
		showMain("conflict");
	}

	@Override
	protected void onCurrentAccountRemoved() {
		showMain(Constant.ACCOUNT_REMOVED);
	}

	private void showMain(String extra) {
		// 主界面在时它自己的连接监听会弹出提示
		if (MainActivity.instance != null || appContext == null) {
			return;
		}
		Intent intent = new Intent(appContext, MainActivity.class);
		// NEW_TASK is required because the start comes from the application context rather than an
		// activity, and CLEAR_TOP brings an existing MainActivity to the top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(extra, true);
		appContext.startActivity(intent);
	}
}
