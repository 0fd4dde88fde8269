/*
 * Shows a cook's detail page, a bundled H5 page in a WebView, and lets that page drive native
 * screens through three JavaScript bridges named _geolocation, _data and _app. The cook id from
 * the launching intent is added to the asset URL as the cookId query value. The WebViewClient
 * keeps bundled asset pages inside the WebView, sends other non-file links to an outside app, and
 * fires the page's deviceready event after each load. Calls from the page into _app move onto the
 * UI thread before they open chat, the dialer, ordering, a profile, reviews or a map, show a
 * toast, or save an image.
 */
package com.prisalia.eatathome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;
import pririrex.appex.Geolocation;

import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.MyHXSDKHelper;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.BitmapUtils;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LookForCookDetailActivity extends BaseActivity {
	private WebView wv_eatathome;

	/**
	 * Bridge objects built with this activity, the WebView and the activity's handler, and exposed
	 * to the page as _data and _geolocation.
	 */
	private Datas mDatas;
	private Geolocation mGeolocation;

	@Override
	protected void initViewFromXML() {
		hideTitleBar();
		setContent(R.layout.fragment_eat);

		wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
		mDatas = new Datas(this, wv_eatathome, handler);

		WebSettings settings = wv_eatathome.getSettings();
		// With LOAD_NO_CACHE every load goes back to the source, so the page is read from the
		// assets each time instead of from a cached copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置跟js交互的方法
		settings.setJavaScriptEnabled(true);
		mGeolocation = new Geolocation(this, wv_eatathome, handler);
		// The bridges are registered before loadUrl, so their names already exist when the first
		// page's scripts run.
		wv_eatathome.addJavascriptInterface(mGeolocation, "_geolocation");
		wv_eatathome.addJavascriptInterface(mDatas, "_data");
		wv_eatathome.addJavascriptInterface(new CookForItDetailAtyInterface(
				getApplicationContext()), "_app");
		// If the extra is missing, id is null and string concatenation puts the text "null" into
		// the cookId query value.
		String id = getIntent().getStringExtra("LookForCookDetailUrl_id");
		wv_eatathome.loadUrl("file:///android_asset/h5/1-1findCook.shtml?cookId="+id);
		wv_eatathome.setWebViewClient(new WebViewClient() {
			/*
			 * H5方法加载需要引用这个方法
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Asset pages load in place. A non-file URL such as http or tel goes to an outside
				// app, and only if one resolves. Null URLs and file URLs outside the assets are
				// dropped. Returning true in every case means the WebView never navigates on its
				// own.
				if (isAssetPage(url)) {
					view.loadUrl(url);
				} else if (url != null && !url.startsWith("file:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				/*
				 * 页面加载判断参数
				 */
				view.loadUrl("javascript:$.jwv.event.deviceready()");
			}
		});

		wv_eatathome.setWebChromeClient(new WebChromeClient() {
		});
	}

	private static boolean isAssetPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme())
				&& TextUtils.isEmpty(uri.getAuthority()) && path != null
				&& path.startsWith("/android_asset/") && !path.contains("..");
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

	/**
	 * Exposed as _app. The page calls these methods off the UI thread, so each one that touches
	 * views or starts activities wraps its work in runOnUiThread.
	 */
	public class CookForItDetailAtyInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		public CookForItDetailAtyInterface(Context c) {
			mContext = c;
		}

		/**
		 * 跳转至聊天页面
		 * 
		 * @param nickname
		 *            用户昵称
		 * @param hx_id
		 *            用户环信ID
		 * @param user_pic
		 *            用户头像
		 */
		@JavascriptInterface
		public void jumpToChat(final String nickname, final String hx_id,
				final String user_pic) {
			MLog.i("~~~", nickname + "===" + hx_id + "===" + user_pic);
			runOnUiThread(new Runnable() {
				public void run() {
					MLog.i("jumpToChat",
							nickname + "====" + hx_id + "====" + user_pic);
					// Chat needs both locally stored user info and a logged-in chat SDK session.
					// If either is missing, the login screen opens instead.
					if (Tools.readUserInfo() != null
							&& MyHXSDKHelper.getInstance().isLogined()) {
						if (MyApplication.getInstance().getUserName()
								.equals(hx_id)) {
							MToast.show("不能和自己聊天哦");
						} else {
							UserDao dao = new UserDao(getApplicationContext());
							User local_user = new User();
							local_user.setUsername(hx_id);
							local_user.setNick(nickname);
							local_user.setAvatar(user_pic);
							// The peer's nick and avatar are stored as a local contact under
							// hx_id, the same id that is passed to ChatActivity as userId.
							dao.saveContact_m(local_user);
							Intent mIntent = new Intent(
									getApplicationContext(),
									ChatActivity.class);
							// With CLEAR_TOP, an existing ChatActivity in the task is brought
							// forward and the activities above it are removed.
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							mIntent.putExtra("userId", hx_id);
							LookForCookDetailActivity.this.startActivity(mIntent);
						}
					} else {
						LoginActivity.startAction(LookForCookDetailActivity.this);
					}
				}
			});
		}

		/**
		 * 跳转至拨打电话页面
		 * 
		 * @param phoneNum
		 *            电话号码
		 */
		@JavascriptInterface
		public void jumpToCallPhone(final String phoneNum) {
			runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL only opens the dialer with the number filled in. It does not
					// place the call.
					intent.setData(Uri.parse("tel:" + phoneNum));
					if (intent.resolveActivity(getPackageManager()) != null) {
						// 系统中存在能处理拨号的activity时才跳转
						startActivity(intent);
					}
				}
			});
		}

		/**
		 * 跳转至选座订座
		 * 
		 * @param jsonString
		 *            预约信息JSON，其中rest_peoples为剩余可预约人数
		 */
		@JavascriptInterface
		public void jumpToEatSubscribe(final String jsonString) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject mJsonObject = new JSONObject(jsonString);
						// optInt gives 0 when the key is missing or not numeric, so "{}" counts as
						// fully booked. Malformed JSON throws a JSONException, which is only
						// printed.
						int rest_peoples = mJsonObject.optInt("rest_peoples");
						if (rest_peoples <= 0) {
							MToast.show("预约人数已满");
						} else {
							UserInfo mUserInfo = Tools.readUserInfo();
							if (mUserInfo == null) {
								LoginActivity.startAction(LookForCookDetailActivity.this);
							} else {
								// The checks run in order: seats left, then login, then a bound
								// phone number. Only the final path passes the whole JSON on to
								// order submission and closes this screen.
								if (TextUtils.isEmpty(mUserInfo.getMobile())) {
									BundPhoneActivity.startAction(
											LookForCookDetailActivity.this, 0);
								} else {
									EaterSubmitOrderActivity.startAction(
											LookForCookDetailActivity.this,
											jsonString);
									finish();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}

		/**
		 * 跳转首页
		 */
		@JavascriptInterface
		public void jumpToHome() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Going home only closes this activity, which returns to whatever screen lies
					// beneath it.
					finish();
				}
			});
		}

		/**
		 * 跳转个人主页
		 */
		@JavascriptInterface
		public void jumpToHisMainPage(final String user_id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent mIntent = new Intent(getApplicationContext(),
							HisMainPageActivity.class);
					mIntent.putExtra("user_id", user_id);
					LookForCookDetailActivity.this.startActivity(mIntent);
				}
			});
		}

		/**
		 * 跳转评价
		 */
		@JavascriptInterface
		public void jumpToEvaluationReceived(final String cookId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 跳转接收评价页面
					Intent mIntent = new Intent(getApplicationContext(),
							EvaluationReceivedActivity.class);
					mIntent.putExtra("EvaluationId", cookId);
					mIntent.putExtra("EvaluationType", "cookId");
					LookForCookDetailActivity.this.startActivity(mIntent);
				}
			});
		}

		/**
		 * 跳转至地图页面
		 */
		@JavascriptInterface
		public void jumpToMap(final String x, final String y,
				final String location) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent mIntent = new Intent(getApplicationContext(),
							MapShowActivity.class);
					// x is sent as LATITUDE and y as LONTITUDE, together with the address text.
					mIntent.putExtra("LATITUDE", x);
					mIntent.putExtra("LONTITUDE", y);
					mIntent.putExtra("ADDRESS", location);
					LookForCookDetailActivity.this.startActivity(mIntent);
				}
			});
		}

		/**
		 * 错误提示
		 */
		@JavascriptInterface
		public void toastWarning(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.show(msg);
				}
			});
		}

		@JavascriptInterface
		public void saveImage(final String url) {
			String decodeUrl = null;
			String fileName = null;
			try {
				decodeUrl = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.e("haha", decodeUrl);
			if (decodeUrl != null && decodeUrl.length() != 0) {
				fileName = decodeUrl.substring(decodeUrl.lastIndexOf("/") + 1);
			}
			final String finalDecodeUrl = decodeUrl;
			final String finalFileName = fileName;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final AlertDialog ad = new AlertDialog(LookForCookDetailActivity.this)
							.builder();
					ad.setMsg("您确定要保存图片吗?");
					ad.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The bitmap fetch and the MediaStore insert run on a new thread, so
							// the confirm click does not block the UI thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap = BitmapUtils
											.getNetworkBitmap(finalDecodeUrl);
									MediaStore.Images.Media.insertImage(
											getContentResolver(), bitmap, finalFileName,
											"");
									// Asks the media scanner to scan the external storage root so
									// gallery apps pick up the newly inserted image.
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
													.parse("file://"
															+ Environment
																	.getExternalStorageDirectory())));
								}
							}).start();
						}
					});
					ad.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					ad.show();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
