/*
 * Hosts the foodie-community HTML page bundled in the app's assets inside a WebView and connects
 * it to native features. Datas, Camera and Geolocation objects share the activity's handler and
 * are exposed to the page's JavaScript. An inner object is exposed alongside them for navigation,
 * toasts and friend requests. Links inside the app's asset folder stay in the WebView, while any
 * other link is handed to an external app. Pictures picked or captured for the page come back
 * through onActivityResult, where they are compressed to the size and quality read from the Camera
 * object, Base64-encoded and passed to the page's JavaScript success callback.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import pririrex.appex.Camera;
import pririrex.appex.Datas;
import pririrex.appex.Geolocation;
import pririrex.appex.utils.PicUtils;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.gallery.util.FileSizeUtil;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;

public class FoodieClubActivity extends BaseActivity{
  
	private Datas mDatas;
	private Camera mCamera;
	private Geolocation mGeolocation;
	private WebView wv_eatathome;

	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, FoodieClubActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		hideTitleBar();
		setContent(R.layout.fragment_eat);
		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);

		// All three bridge objects get the same WebView and handler, so they can post script calls
		// back to the page.
		mDatas = new Datas(this, wv_eatathome, handler);
		mCamera = new Camera(this, this, wv_eatathome, handler);
		mGeolocation = new Geolocation(this, wv_eatathome, handler);
		// Skips the cache so the bundled page is loaded fresh each time.
		wv_eatathome.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_eatathome.getSettings().setJavaScriptEnabled(true);
		// The second argument is the global name the page's JavaScript uses to reach each object,
		// for example _camera.
		wv_eatathome.addJavascriptInterface(mCamera, "_camera");
		wv_eatathome.addJavascriptInterface(mDatas, "_data");
		wv_eatathome.addJavascriptInterface(mGeolocation, "_geolocation");
		wv_eatathome.addJavascriptInterface(new JumpToMainAtyInterface(
				getApplicationContext()), "_app");
		wv_eatathome.loadUrl("file:///android_asset/h5/2-3chowhoundTribe.shtml");
		
		// Every branch returns true, so the WebView never follows a link on its own; asset pages
		// load only through the explicit loadUrl.
		wv_eatathome.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAppAssetUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						// Non-asset links, such as http pages or tel: links, open in whichever app
						// handles them. When no such app exists, the exception is only logged.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						MLog.e("~~~", "no activity for " + url);
					}
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Fires the page's deviceready event once loading has finished, so scripts waiting
				// for it can start using the bridge objects.
				view.loadUrl("javascript:$.jwv.event.deviceready()");


			}
		});
	}

	private static boolean isAppAssetUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme())
				&& path != null
				&& path.startsWith("/android_asset/")
				&& !path.contains("..");
	}

	@Override
	protected void initListener() {}

	@Override
	protected void initData() {}

	@Override
	protected void fillView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Back first walks the WebView's history and closes the screen only when there is none. Other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(wv_eatathome.canGoBack()){
				wv_eatathome.goBack();
			}else{
				finish();
			}
			flag = true;
		} else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick sends nothing to the page, not even the error callback.
        if(resultCode != RESULT_OK) return;
        
        Bitmap bit;
        String imgBase64 = "";
        switch (requestCode) {
        // Request code 0 carries an array of picked file paths in the "filenames" extra. Each file
        // is compressed to the Camera's height and width and encoded at its quality as a JPEG data
        // URI.
        case 0:
            String[] filenames = data.getStringArrayExtra("filenames");
            String[] uris = new String[filenames.length];
            for (int i = 0; i < filenames.length; i++) {
                System.out.println(FileSizeUtil.getAutoFileOrFilesSize(filenames[i])+"~~~~~");
                bit = PicUtils.compressImageFromFile(filenames[i],
                        mCamera.getHeight(), mCamera.getWidth());
                imgBase64 = PicUtils.imgToBase64(bit, mCamera.getQuality());
                uris[i] = "data:image/jpeg;base64," + imgBase64;
            }
            // Builds a JavaScript argument list holding one array of quoted strings. Two images
            // give "(['data:image/jpeg;base64,A','data:image/jpeg;base64,B'])". Base64 text
            // contains no quote characters, so the quoting holds.
            StringBuilder sb = new StringBuilder();

            sb.append("([");
            sb.append("'");
            for (int i = 0; i < uris.length; i++) {
                if (i != uris.length - 1) {
                    sb.append(uris[i]+"','");
                } else {
                    sb.append(uris[i]+"'])");
                }
            }
            final String uristr = sb.toString();
            // The script call is the success handler name followed by the argument list, for
            // example onPick(['...']). When no success handler is set but an error handler is, the
            // error handler is called with no arguments.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamera.getgSuccessHandler() != null)
                        wv_eatathome.loadUrl("javascript:"
                                + mCamera.getgSuccessHandler() + uristr);
                    MLog.i("~~~", "javascript:"
                            + mCamera.getgSuccessHandler() + uristr);
                    if (mCamera.getgSuccessHandler() == null && mCamera.getgErrorHandler() != null)
                        wv_eatathome.loadUrl("javascript:"
                                + mCamera.getgErrorHandler());
                }
            });

            break;
        // Request code 1 is a camera capture written to the Camera's cache URI. The single picture
        // is sent as a one-element array in the same format.
        case 1:
        	// from capture
        	bit = PicUtils.compressImageFromFile(mCamera.getCacheUri().getPath(),
                    mCamera.getHeight(), mCamera.getWidth());
            imgBase64 = PicUtils.imgToBase64(bit, mCamera.getQuality());
            final String res = "(['data:image/jpeg;base64," + imgBase64+ "'])";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamera.getgSuccessHandler() != null)
                        wv_eatathome.loadUrl("javascript:"
                                + mCamera.getgSuccessHandler() + res);
                    MLog.i("~~~", res);
                    if (mCamera.getgSuccessHandler() == null && mCamera.getgErrorHandler() != null)
                        wv_eatathome.loadUrl("javascript:"
                                + mCamera.getgErrorHandler());

                }
            });
            break;

        }

		
	}
	
	/**
	 * Methods marked with JavascriptInterface are called by the page on a thread other than the
	 * main thread. For that reason each one posts its work with runOnUiThread before touching
	 * views or starting activities.
	 */
	public class JumpToMainAtyInterface {
		Context mContext;

		public JumpToMainAtyInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void jumpToHome() {// 回到主页面
			MLog.e("", "1111111111111111111111111111111111111111111111111111");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(wv_eatathome.canGoBack()){
						wv_eatathome.goBack();
					}else{
						finish();
					}
				}
			});
		}

		@JavascriptInterface
		public void jumpToHisMainPage(final String user_id) {// 跳转到 用户个人信息 页
			MLog.e("", "2222222222222222222222222222222222222222222222222222222");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent mIntent = new Intent(getApplicationContext(),HisMainPageActivity.class);
					mIntent.putExtra("user_id", user_id);
					startActivity(mIntent);
				}
			});
		}

		@JavascriptInterface
		public void jumpToAddFriend(final String nickName,final String user_pic,final String hx_username) {// 添加好友
			MLog.e("", "333333333333333333333333333333333333333333333333333333333333333333");
			MLog.i("~~~",nickName+user_pic+hx_username);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Adding yourself is refused, and so is adding an existing contact. Existing
					// contacts on the blacklist get their own message. Otherwise a request with a
					// fixed greeting is sent, and any EaseMobException message is shown in a short
					// toast.
					if (MyApplication.getInstance().getUserName()
							.equals(hx_username)) {
						String str = getString(R.string.not_add_myself);
						MToast.show(str);
						return;
					}
					if (MyApplication.getInstance().getContactList()
							.containsKey(hx_username)) {
						// 提示已在好友列表中(在黑名单列表里)，无需添加
						if (EMContactManager.getInstance()
								.getBlackListUsernames().contains(hx_username)) {
							MToast.show("此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可");
							return;
						}
						String strin = getString(R.string.This_user_is_already_your_friend);
						MToast.show(strin);
						return;
					}
					User local_user = new User();
					local_user.setUsername(hx_username);
					local_user.setNick(nickName);
					local_user.setAvatar(user_pic);
					// Keeps the post's nickname and avatar for hx_username.
					new UserDao(getApplicationContext()).saveContact_m(local_user);
					try {
						String reason = "加个好友呗";
						EMContactManager.getInstance().addContact(
								hx_username, reason);
						String sentText = getResources().getString(
								R.string.send_successful);
						Toast.makeText(getApplicationContext(), sentText, Toast.LENGTH_SHORT)
								.show();
					} catch (EaseMobException e) {
						String failedText = getResources().getString(
								R.string.Request_add_buddy_failure);
						Toast.makeText(getApplicationContext(),
								failedText + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});

		}

		@JavascriptInterface
		public void toastWarning(final String msg) {// 全局提示
			MLog.e("", "4444444444444444444444444444444444444444444444");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.show(msg);
				}
			});
		}
		
		@JavascriptInterface
		public void jumpToLogin() {// 跳转到登录页面
			MLog.e("", "55555555555555555555555555555555555555555555555555");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent mIntent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(mIntent);
				}
			});
		}

	}

}
