// Stand-in for the easemob chat SDK (com.easemob.chat.LocationMessageBody): an in-process replacement, see EMChatManager.
package com.easemob.chat;

/** A place; only its address is read back. */
public class LocationMessageBody extends MessageBody {
	private final String address;

	public LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
