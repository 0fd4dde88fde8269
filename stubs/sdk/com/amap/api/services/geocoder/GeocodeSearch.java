// Stand-in for the AMap search SDK's GeocodeSearch: no server; it answers from the small table of
// places in stubs/sdk/com/amap/places.tsv. An address gets every place whose address contains it
// (none for an unknown name); a point gets the address of the nearest place. Answers are posted on
// the main looper with rCode 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private static List<GeocodeAddress> places;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.point;
		GeocodeAddress nearest = null;
		double best = Double.MAX_VALUE;
		for (GeocodeAddress place : places()) {
			double dy = place.getLatLonPoint().getLatitude() - p.getLatitude();
			double dx = (place.getLatLonPoint().getLongitude() - p.getLongitude()) * Math.cos(Math.toRadians(p.getLatitude()));
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = place;
			}
		}
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest.getFormatAddress()));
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
		for (GeocodeAddress place : places()) {
			if (place.getFormatAddress().contains(query.locationName.trim())) {
				list.add(place);
			}
		}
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

	/** The table of places, read once: address, latitude, longitude a line; # starts a comment. */
	private static synchronized List<GeocodeAddress> places() {
		if (places == null) {
			List<GeocodeAddress> read = new ArrayList<GeocodeAddress>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("stubs/sdk/com/amap/places.tsv"), "UTF-8"))) {
				for (String line; (line = in.readLine()) != null; ) {
					String[] f = line.split("\t");
					if (!line.startsWith("#") && f.length == 3) {
						read.add(new GeocodeAddress(f[0], new LatLonPoint(Double.parseDouble(f[1]), Double.parseDouble(f[2]))));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("the geocoding stand-in's table stubs/sdk/com/amap/places.tsv", e);
			}
			places = read;
		}
		return places;
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
