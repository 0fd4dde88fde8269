/*
 * Wraps one image path, set once in the constructor and never changed.
 */
package com.prisalia.eatathome.gallery.util;

/**
 * 相册中的一张图片。选中列表按对象本身比较，同一张图片在一次相册扫描中只有一个对象。
 */
public class ImageItem {

	private String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
