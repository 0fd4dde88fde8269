// Stand-in for the easemob chat SDK (com.easemob.EMError): an in-process replacement, see EMChatManager.
package com.easemob;

/** Error codes handed to EMCallBack.onError and EMConnectionListener.onDisconnected (the SDK's values). */
public class EMError {
	/** login with an unknown user or a wrong password */
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	/** the same account signed in on another device */
	public static final int CONNECTION_CONFLICT = -1014;
	/** the account was removed on the server */
	public static final int USER_REMOVED = -1023;
}
