// Stand-in for the AMap SDK's Marker: a marker kept by AMap, not drawn.
package com.amap.api.maps.model;

public final class Marker {
	private final String title;
	private final LatLng position;

	/** Created by AMap.addMarker. */
	public Marker(MarkerOptions options) {
		title = options.title;
		position = options.position;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Nothing is drawn: no effect. */
	public void setVisible(boolean visible) {
	}

	/** Nothing is drawn: no effect. */
	public void showInfoWindow() {
	}
}
