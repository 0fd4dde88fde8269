// Stand-in for the AMap SDK's CameraUpdate: a change of the camera, applied by AMap.animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final Float zoom;

	CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target, zoom != null ? zoom : current.zoom, current.tilt,
				current.bearing);
	}
}
