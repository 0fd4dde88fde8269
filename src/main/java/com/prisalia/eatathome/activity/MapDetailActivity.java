/*
 * Shows a map point given by the LATITUDE and LONTITUDE intent extras and lets the user change it
 * by tapping the map or by searching an address. It returns the chosen lat, lon and add when the
 * title bar's done button is tapped. Reverse geocoding turns a point into an address. Forward
 * geocoding turns search text into one or more hits, and several hits are listed in a popup. The
 * reverse callback, a single search hit and a list pick each update the shared lat/lon/add
 * selection and call drawMyLocation. That method waits until onMapLoaded has set isMapLoad before
 * it places the marker. The MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.prisalia.eatathome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.AMapUtil;
import com.prisalia.eatathome.utils.MToast;

import java.util.ArrayList;
import java.util.List;

public class MapDetailActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnMapLoadedListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Set only by onMapLoaded, and gates every marker draw.
	 */
	private boolean isMapLoad = false;
	/**
	 * Zoom used when the camera follows a drawn marker. A single search hit first moves the camera
	 * at zoom 15.
	 */
	private float zoomLevel = 16;
	private GeocodeSearch geocoderSearch;
	private LinearLayout layout;
	private String latitude, lontitude, address;

	private RelativeLayout rl_layout;
	private EditText et_search;
	private TextView tv_search;

	private PopupWindow mPop;
	private ArrayAdapter<String> arrayAdapter;
	private ListView rootList;
	/**
	 * The last forward-geocode result. Popup rows index into its address list, and addList holds
	 * the formatted addresses in the same order.
	 */
	private GeocodeResult mGeocodeResult;
	private LatLonPoint latLonPoint;
	private ArrayList<String> addList = null;
	/**
	 * The selection returned on completion. It stays 0.0, 0.0 and null until a geocode callback or
	 * a list pick fills it.
	 */
	private double lon;
	private double lat;
	private String add;
	private String addressName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_map_detail);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get the saved state here and the later lifecycle calls below, or the
		// map does not render or restore.
		mapView.onCreate(savedInstanceState);
		rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		titlebar_title_tv.setText("位置信息");
		titlebar_right_tv.setVisibility(View.VISIBLE);
		titlebar_right_tv.setText("完成");
		titlebar_right_tv.setOnClickListener(this);
		titlebar_back_view.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		latitude = getIntent().getStringExtra("LATITUDE");
		lontitude = getIntent().getStringExtra("LONTITUDE");
		address = getIntent().getStringExtra("ADDRESS");
		// Both extras must be present and numeric, because Double.valueOf throws on null or
		// unparsable text.
		latLonPoint = new LatLonPoint(Double.valueOf(latitude),
				Double.valueOf(lontitude));
		initMapView();
		// The starting lookup draws the first marker and fills the search box with the looked-up
		// address.
		getAddress(latLonPoint);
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

	private void initMapView() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMapClickListener(this);
		}

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/***
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 0 is handled, and other codes do nothing. The box shows the address
		// with "附近" appended, while add keeps the bare address. For example, "X路1号" shows as
		// "X路1号附近" and is returned as "X路1号".
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";
				// The coordinates come from the latLonPoint field, which holds the point last sent
				// to getAddress, either the initial one or a map tap.
				lat = latLonPoint.getLatitude();
				lon = latLonPoint.getLongitude();
				add = result.getRegeocodeAddress().getFormatAddress();
				drawMyLocation(result.getRegeocodeAddress().getFormatAddress(),
						latLonPoint.getLatitude(), latLonPoint.getLongitude());
				et_search.setText(addressName);
			} else {
				MToast.show("对不起，没有搜索到相关数据！");
			}
		}
	}

	/***
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Unlike the reverse callback, rCode is not checked. The outcome depends only on the hit
		// list: one hit is taken directly, several open a picker, and none or a null result shows
		// a toast.
		mGeocodeResult = result;
		if (result != null && result.getGeocodeAddressList() != null
				&& result.getGeocodeAddressList().size() > 0) {
			if (result.getGeocodeAddressList().size() == 1) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()),
						15));
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				lat = address.getLatLonPoint().getLatitude();
				lon = address.getLatLonPoint().getLongitude();
				add = address.getFormatAddress();
				drawMyLocation(add, lat, lon);
			} else {
				addList = new ArrayList<String>();
				for (int i = 0; i < result.getGeocodeAddressList().size(); i++) {
					addList.add(result.getGeocodeAddressList().get(i)
							.getFormatAddress());
				}
				showPopListMenu(rl_layout, rl_layout.getWidth(),
						rl_layout.getHeight(), addList);
			}

		} else {
			MToast.show("对不起，没有搜索到相关数据！");
		}
	}

	/**
	 * 响应地理编码
	 */
	public void getLatlon(String name) {
		GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查找范围
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_search:
			// A search runs only for non-empty text, so the prefilled "…附近" text is searched as it
			// stands.
			String s = et_search.getText().toString();
			if (TextUtils.isEmpty(s)) {
				MToast.show("请输入搜索内容");
			} else {
				getLatlon(s);
				closeInput();
			}
			break;
		case R.id.titlebar_right_tv:
			// lat and lon go back as double extras and add as a string under the keys "lat", "lon"
			// and "add".
			Intent intent = new Intent();
			intent.putExtra("lon", lon);
			intent.putExtra("lat", lat);
			intent.putExtra("add", add);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		}
	}

	/**
	 * 在地图上添加marker
	 */
	private void drawMyLocation(final String title,
			final double latitude, final double longitude) {
		// Before the map has loaded, the call reposts itself every 1000 ms with no limit. Once it
		// has loaded, clear() removes earlier markers so only one stays. The anchor 0.5/0.5
		// centers the icon on the point, and the camera moves with tilt 30 and bearing 0.
		if (isMapLoad) {
			aMap.clear();
			LatLng latLng = new LatLng(latitude, longitude);
			final MarkerOptions markerOption = new MarkerOptions();
			markerOption.title(title);
			markerOption.snippet(title);
			markerOption.position(latLng);
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.anchor(0.5f, 0.5f);
			final Marker marker = aMap.addMarker(markerOption);
			marker.showInfoWindow();
			marker.setVisible(true);
			aMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(latLng, zoomLevel, 0,
							30)));
		} else {
			// 地图尚未加载完成，稍后重试
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					drawMyLocation(title, latitude, longitude);
				}
			}, 1000);
		}
	}

	@Override
	public void onMapLoaded() {
		isMapLoad = true;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null here makes the SDK keep its default info-window frame and fill it with
		// getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		TextView tv = new TextView(this);
		tv.setText(marker.getTitle());
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(10);
		return tv;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
		// Returning true consumes the click, so the SDK's default marker-click handling is
		// skipped.
		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap changes the selection only after the reverse-geocode callback for that point
		// succeeds.
		latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		getAddress(latLonPoint);
	}

	private void showPopListMenu(View view, int width, int height,
			List<String> result) {
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.activity_selectarea, null);
		rootList = (ListView) layout.findViewById(R.id.listview);
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, result);
		rootList.setAdapter(arrayAdapter);
		arrayAdapter.notifyDataSetChanged();
		// A focusable popup with a background drawable is dismissed by an outside touch or the
		// back key.
		mPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.showAsDropDown(view, 5, 1);
		mPop.update();
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes both mGeocodeResult's list and addList, which were filled in
				// the same order by onGeocodeSearched.
				lat = mGeocodeResult.getGeocodeAddressList().get(position)
						.getLatLonPoint().getLatitude();
				lon = mGeocodeResult.getGeocodeAddressList().get(position)
						.getLatLonPoint().getLongitude();
				add = addList.get(position);
				if (addList != null && mGeocodeResult != null) {
					drawMyLocation(add, lat, lon);
					mPop.dismiss();
				}
			}
		});
	}
}
