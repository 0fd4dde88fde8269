/*
 * Static shared settings: the selectable image limit and a list of activities.
 */
package com.prisalia.eatathome.gallery.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	// 设置图片可选择的个数
	public static int num = 6;
	// Activity管理
	public static List<Activity> activityList = new ArrayList<Activity>();

}
