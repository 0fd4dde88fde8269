// Stand-in for the easemob chat SDK (com.easemob.EMEventListener): an in-process replacement, see EMChatManager.
package com.easemob;

/** Receives the events it was registered for with EMChatManager.registerEventListener. */
public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
