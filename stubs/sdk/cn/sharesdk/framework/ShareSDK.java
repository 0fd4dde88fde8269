// Stand-in for ShareSDK's ShareSDK entry point (third-party sign-in): no cloud, platforms are local.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
