/*
 * Hosts a local HTML settings page in a WebView and connects it to native code by exposing a
 * Camera, a Datas and an inner bridge object to JavaScript as _camera, _data and _app. A photo
 * picked from the gallery (request 0) or taken with the camera (request 1) is sent to the system
 * crop activity. The cropped result (request 12) is compressed, base64-encoded and handed back to
 * the page through the success callback that the camera object holds. The inner bridge lets the
 * page navigate back, store the avatar and nickname in the saved user info, and show toasts.
 * cropImage must run before the crop result arrives, because it sets the MyApplication.picTempPath
 * file that the result handler reads.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Camera;
import pririrex.appex.Datas;
import pririrex.appex.MyWebChromeClient;
import pririrex.appex.utils.PicUtils;

import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.FileHelper;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSettingActivity extends BaseActivity {

	private WebView wv_eatathome;
	private Camera mCamera;
	private Datas mDatas;
	public static final int RESULT_REQUEST_CODE = 12;


	/**
	 * Starts this screen with a plain intent that carries no extras.
	 */
	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, PersonalSettingActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void initViewFromXML() {
		hideTitleBar();
		setContent(R.layout.fragment_eat);
		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
		String loginInfo = PreferenceHelper.getString("loginInfo", null);
		// The stored login info is only checked here for presence and logged; nothing else in this
		// method uses it.
		MLog.i("~~~~", "loginInfo present: " + (loginInfo != null));
		
		// The Camera and Datas objects get the WebView and the handler so they can later call back
		// into the page.
		mCamera = new Camera(this, this, wv_eatathome, handler);
		mDatas = new Datas(this, wv_eatathome, handler);
		
		WebSettings settings = wv_eatathome.getSettings();
		// LOAD_NO_CACHE makes each page load skip the WebView cache, so asset edits always show.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// The interfaces are added before loadUrl so the page's scripts can reach _camera, _data
		// and _app on this first load.
		wv_eatathome.addJavascriptInterface(mCamera, "_camera");
		wv_eatathome.addJavascriptInterface(mDatas, "_data");
		wv_eatathome.addJavascriptInterface(new JumpToMainAtyInterface(this.getApplicationContext()), "_app");
		wv_eatathome.loadUrl("file:///android_asset/h5/5-1-1mySet.shtml");
		wv_eatathome.setWebChromeClient(new MyWebChromeClient());
		wv_eatathome.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link navigation inside this WebView instead of
				// handing it to a browser.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After every page load finishes, fires the page's deviceready event so its
				// scripts start only once the bridges are in place.
				view.loadUrl("javascript:$.jwv.event.deviceready()");
			}
		});
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void fillView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history and closes the activity only when there is
		// no history left; returning true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_eatathome.canGoBack()) { // 表示按返回键 时的操作
				wv_eatathome.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the page gets no callback for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The gallery result lists file paths under "filenames"; cropping only happens
				// when the camera's count is 1, so with a count of 3, for example, nothing is
				// cropped or returned to the page.
				String[] imgs = data.getStringArrayExtra("filenames");
				if (mCamera.getCount() == 1) {
					cropImage(Uri.fromFile(new File(imgs[0])),RESULT_REQUEST_CODE);
				}
				break;
			case 1:
				// The camera wrote its photo to the cache URI; it is cropped only if that file
				// really exists.
				final String path = mCamera.getCacheUri().getPath();

				if (path != null) {
					if (FileHelper.checkFileExists(path)) {
						cropImage(Uri.fromFile(new File(path)),RESULT_REQUEST_CODE);
					}
				}
				break;
			case RESULT_REQUEST_CODE :
				// Reads the file that cropImage set as the crop output, shrinks it to the camera's
				// height and width, and encodes it at the camera's quality; with a success handler
				// named cb the page receives javascript:cb(['data:image/jpeg;base64,...']).
				Bitmap bitmap = PicUtils.compressImageFromFile(MyApplication.picTempPath, mCamera.getHeight(), mCamera.getWidth());
				
				final String base64code = PicUtils.imgToBase64(bitmap, mCamera.getQuality());
				final String base64result = "(['data:image/jpeg;base64,"+base64code+"'])";
				
				// The JavaScript call is posted to the handler so loadUrl runs on the UI thread;
				// the error handler is called with no arguments only when no success handler is
				// set.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mCamera.getgSuccessHandler() != null) {
							wv_eatathome.loadUrl("javascript:" + mCamera.getgSuccessHandler()+base64result);
						} else if (mCamera.getgErrorHandler() != null) {
							wv_eatathome.loadUrl("javascript:" + mCamera.getgErrorHandler());
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	public void cropImage(Uri uri,int requestCode) {  
		// Each call uses a new file name based on the current time, so one crop never overwrites
		// the output of an earlier one.
		MyApplication.picTempPath = AppConstats.ImageCachePath+System.currentTimeMillis()+".jpg";
		int outputX = 300;
		int outputY = 300;
		// Equal aspect values give a square 1:1 crop, and the output is 300 by 300 pixels.
		int aspectX = 300;
		int aspectY = 300;

		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("output",Uri.fromFile(new File(MyApplication.picTempPath)));
		intent.putExtra("noFaceDetection", true); // no face detection
		// With return-data false, the crop activity writes to the output URI instead of putting a
		// bitmap in the result intent, which is why the request 12 branch reads the file.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	public class JumpToMainAtyInterface {

		Context mContext;

		/** Instantiate the interface and set the context */
		public JumpToMainAtyInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void jumpToHome() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (wv_eatathome.canGoBack()) { // 表示按返回键 时的操作
						wv_eatathome.goBack();
					} else {
						finish();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void saveUserPic(String user_pic) {
			UserInfo userInfo = Tools.readUserInfo();
			userInfo.setUser_pic(user_pic);
			
			JSONObject loginInfo = new JSONObject();
			try {
				loginInfo.put("id", String.valueOf(userInfo.getId()));
				loginInfo.put("token", String.valueOf(userInfo.getToken()));
				loginInfo.put("user_pic", String.valueOf(userInfo.getUser_pic()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PreferenceHelper.putString("loginInfo", loginInfo.toString());
			Tools.saveUserInfo(userInfo);
		}
		
		@JavascriptInterface
		public void saveUserNickName(String nickName) {
			UserInfo userInfo = Tools.readUserInfo();
			userInfo.setUsername(nickName);
			
			Tools.saveUserInfo(userInfo);
		}
		
		@JavascriptInterface
		public void toastWarning(String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.show(msg);
				}
			});
		}
		
		@JavascriptInterface
		public void saveSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.show("保存成功");
				}
			});
		}

	}


}
