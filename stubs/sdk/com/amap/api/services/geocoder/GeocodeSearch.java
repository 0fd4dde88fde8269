// Stand-in for the AMap search SDK's GeocodeSearch: no server; it answers from what it is given.
// A point gets the configured address (FixSettings) when it is the configured fix, else its
// "lat,lon" text; an address gets one match at the configured fix. Answers are posted on the main
// looper with rCode 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.FixSettings;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.point;
		boolean isFix = Math.abs(p.getLatitude() - FixSettings.latitude()) < 1e-6
				&& Math.abs(p.getLongitude() - FixSettings.longitude()) < 1e-6;
		final RegeocodeResult result = new RegeocodeResult(
				new RegeocodeAddress(isFix ? FixSettings.address() : p.toString()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
		list.add(new GeocodeAddress(query.locationName,
				new LatLonPoint(FixSettings.latitude(), FixSettings.longitude())));
		final GeocodeResult result = new GeocodeResult(list);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, 0);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
