/*
 * Resolves names to ids in the app's own package through the context stored by init; an unknown
 * name gives id 0.
 */
package com.prisalia.eatathome.gallery.util;

import android.content.Context;

/**
 * 按名字取资源id（drawable、控件id、字符串），使用前先 init。
 */
public class Res {

	private static Context context;

	public static void init(Context c) {
		// The application context is stored so that the static field does not keep an Activity
		// alive.
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	private static int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableID(String name) {
		return getId(name, "drawable");
	}

	public static int getWidgetID(String name) {
		return getId(name, "id");
	}

	public static String getString(String name) {
		return context.getString(getId(name, "string"));
	}
}
