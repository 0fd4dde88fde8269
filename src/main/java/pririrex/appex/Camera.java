/*
 * Bridges a WebView page to the camera and photo album. The page calls getPicture with its options
 * and the names of JavaScript callbacks, which are kept in fields. The method then starts a
 * capture or album activity for result from the hosting Activity or Fragment. When handling the
 * result, the host reads the stored callbacks, output URI, quality, count and size through the
 * getters. Each call overwrites the previous request's settings, so only the latest request's
 * values remain.
 */
package pririrex.appex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.gallery.activity.AlbumActivity;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;

import java.io.File;

public class Camera {
	private Context mContext;

	WebView mWebView;
	Handler mHandler;
	
	private String mQuality;
	private String mWidth;
	private String mHeight;
	private String mCount;
	private String gSuccessHandler;
	private String gErrorHandler;
	/**
	 * Output file URI handed to the camera app. It is set only by camera requests and kept for the
	 * host to read back.
	 */
	private Uri cacheUri;
	private Activity mActivity;
	private Fragment mFragment;

	/**
	 * Request codes given to startActivityForResult: 1 for the camera and 0 for the album.
	 */
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final String COUNT = "count";
	public static final int QUALITY_LOW = 10;
	public static final int QUALITY_MEDIUM = 30;
	public static final int QUALITY_HIGH = 60;
	public static final int QUALITY_VERYHIGH = 80;
	public static final int QUALITY_MAXIMUM = 100;

	//以下为其构造函数
	public Camera(Context c, Activity a, WebView w, Handler h) {
		this.mActivity = a;
		mWebView = w;
		mHandler = h;
		this.mContext = c;
	}
	/**
	 * Only one of mActivity or mFragment is set. getPicture launches through the Fragment when
	 * present, otherwise through the Activity.
	 */
	public Camera(Context c, Fragment f, WebView w, Handler h) {
		this.mFragment = f;
		mWebView = w;
		mHandler = h;
		this.mContext = c;
	}

// * @description 从相机或图库获取照片
// * @param mode 从哪儿弹出来 相机 1 图库 2
// * @param count 从图库选择的数量
// * @param quality 压缩质量(0~100)
// 			QUALITY_LOW 10 低
// 			QUALITY_MEDIUM 30 中
// 			QUALITY_HIGH 60 较高
// 			QUALITY_VERYHIGH 80 高
// 			QUALITY_MAXIMUM 100 最高
// * @param width 目标宽度
// * @param height 目标高度
// * @param successHandler 成功回调
// * @param errorHandler 失败回调
	@JavascriptInterface
	public void getPicture(final String mode, final String count, final String quality, final String width, final String height, final String successHandler, final String errorHandler) {
		this.mQuality = quality;
		this.mWidth = width;
		this.mHeight = height;
		this.mCount = count;
		this.gSuccessHandler = successHandler;
		this.gErrorHandler = errorHandler;

		MLog.i("~~~~~","getPicture___________________________" + "===mode==" + mode + "===quality==" + mQuality + "===width===" + mWidth + "===height====" + mHeight);
		// A null or non-numeric mode throws NumberFormatException here, after the settings above
		// are already stored. Numbers other than 1 and 2 reach default and start nothing.
		Integer model = Integer.valueOf(mode);
		switch (model) {
		/**
		 * 从图库
		 */
		case 2:
			Intent intent = new Intent(mContext,AlbumActivity.class);
			// count is forwarded as the raw string; getCount parses it separately.
			intent.putExtra(COUNT, count);

			if(mFragment ==null){
				mActivity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}else{
				mFragment.startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}

			break;
		/**
		 * 从相机
		 */
		case 1:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 有SD卡
				Intent intentCarmera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is named after the current time in milliseconds under ImageCachePath,
				// and any file already at that path is deleted first.
				File cacheFile = new File(AppConstats.ImageCachePath + System.currentTimeMillis() + ".jpg");
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				cacheUri = Uri.fromFile(cacheFile);
				intentCarmera.putExtra(MediaStore.EXTRA_OUTPUT, cacheUri);

				if(mFragment==null){
					mActivity.startActivityForResult(intentCarmera, CAMERA_REQUEST_CODE);
				}else{
					mFragment.startActivityForResult(intentCarmera, CAMERA_REQUEST_CODE);
				}
			} else {
				// Without mounted external storage, no capture starts and neither JavaScript
				// callback is invoked.
				MToast.show("请先插入SD卡");
			}
			break;
		default:
			break;
		}
	}

	public String getgSuccessHandler() {
		return gSuccessHandler;
	}

	public String getgErrorHandler() {
		return gErrorHandler;
	}

	public Uri getCacheUri() {
		return cacheUri;
	}

	/**
	 * The getters parse the stored strings on every call, so a non-numeric quality or count throws
	 * NumberFormatException here.
	 */
	public int getQuality() {
		return Integer.valueOf(this.mQuality);
	}

	public int getCount() {
		return Integer.valueOf(this.mCount);
	}

	/**
	 * Float.valueOf accepts fractions, for example "320.5" gives 320.5f.
	 */
	public float getWidth() {
		return Float.valueOf(this.mWidth);
	}

	public float getHeight() {
		return Float.valueOf(this.mHeight);
	}
}
