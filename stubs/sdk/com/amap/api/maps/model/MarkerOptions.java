// Stand-in for the AMap SDK's MarkerOptions: the settings of a marker to add.
package com.amap.api.maps.model;

public final class MarkerOptions {
	String title;
	LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** Shown in the info window, which is not drawn: ignored. */
	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Drawing only: ignored, nothing is drawn. */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	/** Dragging needs a drawn map: ignored. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** Drawing only: ignored, nothing is drawn. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
