/*
 * Sets up process-wide services at start-up and exposes them through static fields. It publishes
 * the backend address to preferences for the HTML pages, then starts the chat helper, crash
 * collection, and the image loader with three display presets. Account accessors delegate to the
 * shared mMyHXSDKHelper, and clearLoginInfo wipes every stored login and profile key. The display
 * presets and applicationContext are assigned only in onCreate, so they are null before it runs.
 */
package com.prisalia.eatathome;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.http.net.impl.NetImpl;
import com.prisalia.eatathome.utils.CrushException;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import org.json.JSONObject;

import java.util.Map;

/**
 * @description 全局应用程序类
 */
public class MyApplication extends Application {
	/** application instance */
	static MyApplication instance;
	
	/** 图片缓存异步加载器 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Presets built in initImageLoader. options uses the general placeholder, optionsAdv the
	 * banner, and optionsAvatar the default avatar.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions optionsAdv;
	public static DisplayImageOptions optionsAvatar;
	public static String picTempPath = "";
	public static Context applicationContext; 
	
	/**
	 * Preference key for the stored user name, cleared with the other login keys in
	 * clearLoginInfo.
	 */
	public final String PREF_USERNAME = "username";
	public static boolean isLogin =false;
	public static String currentUserNick = "";
	public static MyHXSDKHelper mMyHXSDKHelper = new MyHXSDKHelper();

	
	@Override
	public void onCreate() {
		super.onCreate();
		
		/**分享登陆sdk初始化*/
		ShareSDK.initSDK(getApplicationContext());
		
		instance = this;
		// applicationContext must be set before mMyHXSDKHelper.onInit, which receives it.
		// JSONObject.quote wraps the address in escaped double quotes, so Datas.getItem can splice
		// the stored value straight into a JavaScript call as a string literal.
		applicationContext = this;
		// The HTML pages read the backend's address through _data.getItem('server', …).
		PreferenceHelper.putString("server", JSONObject.quote(NetImpl.server()));

		// 初始化环信sdk
		mMyHXSDKHelper.onInit(applicationContext);
		/** crash收集初始化 */
		CrushException.getInstance(this).init(this);
		/** 图片加载 */
		initImageLoader(this);
		super.onCreate();
	}

	/**
	 * Configures the shared loader with up to 50*1024*1024 = 52,428,800 bytes each of memory and
	 * disk cache. Disk file names are MD5 hashes of the image URI, and thread priority is lowered.
	 * LIFO order makes the most recently requested images load first.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.memoryCacheSize(50*1024*1024);//内存缓存
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50*1024*1024); // 50 Mb 磁盘缓存
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		imageLoader.init(config.build());
		// Each preset shows one drawable while loading, for an empty URI and on failure. It caches
		// in memory and on disk, honours EXIF orientation, and decodes to RGB_565, which uses 2
		// bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.find_bg_default)
				.showImageForEmptyUri(R.drawable.find_bg_default).showImageOnFail(R.drawable.find_bg_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		optionsAdv = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner)
				.showImageForEmptyUri(R.drawable.banner).showImageOnFail(R.drawable.banner)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		optionsAvatar = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	
	
	/***************************** 环信封装逻辑 ******************************************/
	/**
	 * 0.0 MyApplication public 获取 MyApplication instance
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * 0.1 MyApplication public 获取当前用户的好友列表
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		// This and the account accessors below only forward to the shared helper, so they return
		// or change whatever it holds.
		return mMyHXSDKHelper.getContactList();
	}

	/**
	 * 0.2 MyApplication public 设置当前用户的好友列表
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		mMyHXSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return mMyHXSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return mMyHXSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		mMyHXSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		mMyHXSDKHelper.setPassword(pwd);
	}

	/**
	 * 0.3 MyApplication public 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		// The outcome is delivered to emCallBack rather than returned.
		mMyHXSDKHelper.logout(emCallBack);
	}

	/**清除登陆用户信息*/
	public void clearLoginInfo() {
		// Clears locally stored login data only. The chat session is ended separately through
		// logout.
		Tools.clearUserInfo();
		PreferenceHelper.putString("loginInfo", null);
		PreferenceHelper.putString(AppConstats.TOKEN, null);
		PreferenceHelper.putString(AppConstats.USER_ID, null);
		
		PreferenceHelper.putString(PREF_USERNAME, null);
		PreferenceHelper.putString(AppConstats.PASSWORD, null);
		PreferenceHelper.putString(AppConstats.HX_USERNAME, null);
		PreferenceHelper.putString(AppConstats.HX_PASSWORD, null);
		
		PreferenceHelper.putString(AppConstats.OPENID, null);
		PreferenceHelper.putString(AppConstats.NICKNAME, null);
		PreferenceHelper.putString(AppConstats.AVATAR, null);
		PreferenceHelper.putString(AppConstats.SEX, null);
		PreferenceHelper.putString(AppConstats.LOGIN_TYPE, null);
	}
	
}
