// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with an address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String address;

	public AMapLocation(String provider) {
		super(provider);
	}

	void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
