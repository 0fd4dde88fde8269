package pririrex.appex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PicUtils {

	/**
	 * Decodes the picture file sampled down so that it is about height x width or a little larger
	 * (sampling only halves). A bound of 0 or less leaves that side free; null if the file cannot
	 * be decoded.
	 */
	public static Bitmap compressImageFromFile(String srcPath, float height, float width) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		if (width > 0) {
			sampleSize = Math.max(sampleSize, (int) (opts.outWidth / width));
		}
		if (height > 0) {
			sampleSize = Math.max(sampleSize, (int) (opts.outHeight / height));
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/**
	 * The bitmap as JPEG at the given quality (0-100), base64 on one line, without the
	 * "data:image/jpeg;base64," prefix that the H5 callers add; null for a null bitmap.
	 */
	public static String imgToBase64(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
