// Stand-in for the easemob chat SDK (com.easemob.EMCallBack): an in-process replacement, see EMChatManager.
package com.easemob;

/** Result of an asynchronous SDK call (login, logout). The stand-in calls it on the caller's thread. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
