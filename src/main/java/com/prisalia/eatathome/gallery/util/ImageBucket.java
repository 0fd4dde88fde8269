/*
 * Plain holder for one album: its name, image count and images.
 */
package com.prisalia.eatathome.gallery.util;

import java.util.List;

/**
 * 相册bean
 */
public class ImageBucket {

	public int count = 0; // 包含照片总数
	public String bucketName; // 相册名称
	public List<ImageItem> imageList; // 所有图片的list

}
