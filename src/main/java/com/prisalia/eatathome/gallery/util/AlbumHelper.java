/*
 * Reads the path, bucket id and bucket name of every external image from MediaStore, newest
 * modified first, and groups the paths into ImageBucket objects keyed by bucket id, in first-seen
 * order. One shared instance caches the result, and init must give it a ContentResolver before the
 * first query.
 */
package com.prisalia.eatathome.gallery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读取所有图片，按所在相册（文件夹）分组。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept; later init calls change nothing.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * @param refresh true 时重新扫描媒体库，否则用上次扫描的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Clearing first keeps a refresh from appending to the old buckets.
		bucketList.clear();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String path = cur.getString(0);
					if (path == null) {
						continue;
					}
					// String.valueOf turns a null id into "null", so all images without a bucket
					// id share one bucket.
					String bucketId = String.valueOf(cur.getString(1));
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(2);
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					bucket.count++;
					bucket.imageList.add(new ImageItem(path));
				}
			} finally {
				cur.close();
			}
		}
		// Set even when the query gives no cursor, so an empty result is reused until a refresh.
		hasBuildImagesBucketList = true;
	}
}
