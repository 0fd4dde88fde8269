// Part of the AMap stand-in (no such class in the AMap SDK): the device's location fix, taken from
// the system properties eatathome.latitude, eatathome.longitude and eatathome.address.
package com.amap.api.location;

public final class FixSettings {
	private FixSettings() {
	}

	public static double latitude() {
		return Double.parseDouble(System.getProperty("eatathome.latitude", "31.2304"));
	}

	public static double longitude() {
		return Double.parseDouble(System.getProperty("eatathome.longitude", "121.4737"));
	}

	public static String address() {
		return System.getProperty("eatathome.address", "上海市黄浦区人民广场");
	}
}
