/*
 * Holds app-wide constants. The storage paths are built once, when the class is first used, under
 * the external storage root. The remaining constants are preference keys for the login,
 * chat-account, profile and location values that the other classes store and read.
 */
package com.prisalia.eatathome;

import com.prisalia.eatathome.utils.EnvironmentStateUtils;

public class AppConstats {
	
	/**
	 * Set once per process, so the storage root stays fixed while the app runs. Every path below
	 * is plain concatenation on it: a root of /sdcard gives /sdcard/eatathome/ImageCache/.
	 */
	public static final String ExternalStorageRootPath = EnvironmentStateUtils.getExternalStorageDirectory().getPath();
	public static final String BasePath = ExternalStorageRootPath+"/eatathome/";
	public static final String FileCachePath = BasePath+"FileCache/";
	public static final String ImageCachePath = BasePath+"ImageCache/";
	public static final String DOWNLOADPath = BasePath +"DWONLOAD/";
	
	/**
	 * Geolocation reads these location values back and writes latitude and longitude into
	 * JavaScript without quotes, so they only work as bare numbers.
	 */
	public static final String LOCATION_LATITUDE = "location_latitude";//纬度
	public static final String LOCATION_LONTITUDE = "location_lontitude";//经度
	public static final String LOCATION_ADDRESS = "location_address";
	
	public static final String TOKEN = "token";
	public static final String USER_ID = "user_id";
	public static final String MOBILE = "mobile";
	
	public static final String PASSWORD = "password";
	
	public static final String HX_USERNAME = "hx_username";
	public static final String HX_PASSWORD = "hx_password";
	
	public static final String VERSIONCODE = "versioncode";
	
	public static final String OPENID = "openid";
	public static final String NICKNAME = "nickname";
	public static final String AVATAR = "avatar";
	public static final String SEX = "sex";
	public static final String LOGIN_TYPE = "login_type";//登陆类型
	
	public static final String LOGIN_SUCCESS = "loginSuccess";
	public static final String LOGOUT_SUCCESS = "logoutSuccess";
}
