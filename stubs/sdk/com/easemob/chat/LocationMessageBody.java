// Stand-in for the easemob chat SDK (com.easemob.chat.LocationMessageBody): an in-process replacement, see EMChatManager.
package com.easemob.chat;

/** A place: its address and coordinates. */
public class LocationMessageBody extends MessageBody {
	private final String address;
	private final double latitude;
	private final double longitude;

	public LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
