/*
 * Shows the splash layout for one second, then opens either the guide screen or the main screen
 * and finishes itself. The guide opens when the installed version code is higher than the saved
 * "versioncode" preference. Meanwhile initData starts repeated network-based location requests.
 * Each fix is stored in preferences as latitude, longitude and address strings. The LocationSource
 * methods manage a separate location manager that activate creates and deactivate destroys.
 */
package com.prisalia.eatathome.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Util;

public class SplashActivity extends BaseActivity implements LocationSource,
		AMapLocationListener {
	private final static int sleepTime = 1000;
	private RelativeLayout rl_splash;

	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * 定位信息
	 */
	private double location_latitude, location_lontitude;
	private String address;

	@Override
	protected void initViewFromXML() {
		hideTitleBar();
		setContent(R.layout.activity_splash);
		rl_splash = (RelativeLayout) findViewById(R.id.rl_splash);
		// Alpha from 1 to 1 leaves the view fully opaque, so the animation only serves as a 1000
		// ms timer whose end triggers navigation.
		AlphaAnimation animation = new AlphaAnimation(1, 1);
		animation.setDuration(sleepTime);
		rl_splash.startAnimation(animation);
		animation.setAnimationListener(new AnimationImpl());
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		initLocation();
	}

	private void initLocation() {
		// 创建定位对象
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 周期定位
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);

		// 关闭gps设备
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	protected void fillView() {
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 位置改变回调
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		// Each fix overwrites the previous one in both the fields and preferences. Numbers are
		// stored with String.valueOf, so readers must parse them back from strings.
		location_latitude = aMapLocation.getLatitude();
		location_lontitude = aMapLocation.getLongitude();
		address = aMapLocation.getAddress();
		PreferenceHelper.putString("location_latitude",
				String.valueOf(aMapLocation.getLatitude()));
		PreferenceHelper.putString("location_lontitude",
				String.valueOf(aMapLocation.getLongitude()));
		PreferenceHelper.putString("location_address",aMapLocation.getAddress());

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The null check stops repeated activate calls from creating and registering a second
		// manager.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, -1, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		// Updates are removed and the manager destroyed before the field is cleared, so a later
		// activate starts with a new one.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	private class AnimationImpl implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// 是否第一次启动
			int currentVersion = Util
					.getVersionCode(getApplicationContext());
			int lastVersion = PreferenceHelper
					.getInt("versioncode", 0);
			// On a fresh install the saved value is 0, so any version code of 1 or more opens the
			// guide. This method does not write the saved value.
			if (currentVersion > lastVersion) {// 第一次启动
												// 显示引导页
				GuideActivity.startAction(SplashActivity.this);
				finish();
			} else {// 启动主界面

				MainActivity.startAction(SplashActivity.this);
				finish();
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}
}
