package com.prisalia.eatathome.gallery.util;

import java.util.ArrayList;

/**
 * 相册选图的共享状态。
 */
public class Bimp {

	/** 已加载到发布页网格中的图片数，GridAdapter.loading() 用 */
	public static int max = 0;

	/** 相册页当前选中的图片，完成或取消时清空 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
