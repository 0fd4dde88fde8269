/*
 * Shows a stored location on an AMap map and returns it to the caller when the user confirms.
 * onCreate starts the MapView, reads latitude, longitude and address from preferences, sets up the
 * title bar, and then tries to draw. Drawing waits for the map's load callback by reposting itself
 * every second. The lifecycle overrides forward each event to the MapView, and onDestroy also
 * drops any pending redraw.
 */
package com.prisalia.eatathome.chat.atys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

public class RequestLocationActivity extends BaseActivity implements AMap.OnMapLoadedListener{

	private MapView mapView;
	private AMap aMap;
	private float zoomLevel = 16;
	private String latitude,lontitude,address;
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_location);
		
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before getMap is called in initMapView, and the stored
		// location must be read before initMapView uses it.
		mapView.onCreate(savedInstanceState);
		readLocationFromSp();
		initViews();
		initMapView();
	}
	
	private void readLocationFromSp() {
		latitude = PreferenceHelper.getString("location_latitude", null);
		lontitude = PreferenceHelper.getString("location_lontitude", null);
		address = PreferenceHelper.getString("location_address", null);
		
		// A missing value only shows a toast. The screen stays open, and confirming returns
		// whatever was read, possibly null.
		if(latitude == null || lontitude == null || address == null) {
			MToast.show(getString(R.string.location_error));
		}
	}
	
	private void initViews() {
		
		
		TextView titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
		TextView titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		
		titlebar_title_tv.setText("位置信息");
		titlebar_right_tv.setVisibility(View.VISIBLE);
		titlebar_right_tv.setText("确认");
		titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The result reuses the launching intent, with the coordinates as strings under
				// the keys latitude and longitude.
				Intent intent = getIntent();
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", lontitude);
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});
		findViewById(R.id.titlebar_back_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				back(v);
			}
		});
	}
	
	
	private void initMapView() {
		// The null check means the load listener is attached only once.
		if(aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
		}
		
		// no stored location: nothing to draw
		if(latitude == null || lontitude == null) {
			return;
		}
		// The stored strings must parse as doubles.
		drawMyLocation(address,Double.valueOf(latitude),Double.valueOf(lontitude));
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
		// Removing every pending runnable stops the retry loop from drawing on a destroyed map.
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
	}

	
	/**
	 * Set by onMapLoaded and checked by drawMyLocation. Both run on the main thread because the
	 * handler posts there.
	 */
	private boolean isMapLoad;
	// retries every second until the map has finished loading
	private void drawMyLocation(final String title,final double latitude,final double longitude) {
		// There is no retry cap. Posting stops once isMapLoad is true or the screen is destroyed.
		if(isMapLoad) {
			
			// Clearing first leaves only one marker on the map on each draw.
			aMap.clear();
			
			LatLng latLng = new LatLng(latitude, longitude);
			
			MarkerOptions markerOption = new MarkerOptions();
	        markerOption.title(title);
	        markerOption.position(latLng);
	        markerOption.perspective(true);
	        markerOption.draggable(true);
	        markerOption.anchor(0.5f, 0.5f);
	        
	        Marker marker = aMap.addMarker(markerOption);
	        marker.showInfoWindow();
	        marker.setVisible(true);
	        // Moves the camera to the point at zoomLevel 16, with 0 and 30 as the last two camera
	        // arguments.
	        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoomLevel, 0, 30)));
		} else {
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
}
