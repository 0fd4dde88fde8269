// Stand-in for the AMap SDK's CameraUpdate: a change of the camera, which AMap.animateCamera takes
// (nothing is drawn, so it has no effect).
package com.amap.api.maps;

public final class CameraUpdate {
	CameraUpdate() {
	}
}
