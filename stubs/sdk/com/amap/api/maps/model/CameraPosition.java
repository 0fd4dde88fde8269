// Stand-in for the AMap SDK's CameraPosition: where the map looks (target, zoom, tilt, bearing);
// nothing is drawn, so it is not kept.
package com.amap.api.maps.model;

public final class CameraPosition {
	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
	}
}
