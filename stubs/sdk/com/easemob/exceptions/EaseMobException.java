// Stand-in for the easemob chat SDK (com.easemob.exceptions.EaseMobException): an in-process replacement, see EMChatManager.
package com.easemob.exceptions;

/** Failure of a chat server call. */
public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
