/*
 * Shows one place on a map. onCreate reads the string extras LATITUDE, LONTITUDE and ADDRESS, and
 * shows the address above the map. If the coordinates parse, it adds a marker titled with the
 * address, opens its info window and animates the camera there at zoom 16. The four BaseActivity
 * hooks are empty because all setup happens after super.onCreate, and the map view's lifecycle is
 * forwarded from the activity callbacks.
 */
package com.prisalia.eatathome.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.MToast;

/**
 * 在地图上显示一个地点：intent 的 LATITUDE、LONTITUDE（字符串）处放一个标记，ADDRESS 为标记标题，并显示在地图上方。
 */
public class MapShowActivity extends BaseActivity {
	private MapView mapView;
	private static final float ZOOM_LEVEL = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_map_show);
		mapView = (MapView) findViewById(R.id.map);
		// MapView 需要转发生命周期：这里 onCreate，其余在下面
		mapView.onCreate(savedInstanceState);
		titlebar_title_tv.setText("位置信息");

		String latitude = getIntent().getStringExtra("LATITUDE");
		String lontitude = getIntent().getStringExtra("LONTITUDE");
		String address = getIntent().getStringExtra("ADDRESS");
		((TextView) findViewById(R.id.tv_address)).setText(address);
		LatLng latLng;
		try {
			// Double.valueOf throws NullPointerException for a missing extra and
			// NumberFormatException for non-numeric text; both are RuntimeException and are caught
			// here.
			latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(lontitude));
		} catch (RuntimeException e) {
			// 坐标缺失或不是数字：只显示地址
			MToast.show("无法获取该地点的位置");
			// Returning leaves the map without a marker, but mapView is already assigned, so the
			// lifecycle forwarding below still works.
			return;
		}
		AMap aMap = mapView.getMap();
		Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(address));
		marker.showInfoWindow();
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
	}

	@Override
	protected void initViewFromXML() {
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
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
