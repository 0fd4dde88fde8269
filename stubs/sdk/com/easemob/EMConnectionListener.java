// Stand-in for the easemob chat SDK (com.easemob.EMConnectionListener): an in-process replacement, see EMChatManager.
package com.easemob;

/** Connection to the chat server; onDisconnected gets an {@link EMError} code. */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
