// Stand-in for the easemob chat SDK (com.easemob.EMNotifierEvent): an in-process replacement, see EMChatManager.
package com.easemob;

/** An SDK event; for EventNewMessage the data is the received EMMessage. */
public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
