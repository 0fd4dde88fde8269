// Stand-in for the easemob chat SDK (com.easemob.chat.EMContactManager) and its cloud: an in-process
// replacement, see EMChatManager.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contacts and invitations. An invitation waits on the server until the invited user accepts it;
 * both become each other's contacts and the contact listener hears of it. "Another user" acts
 * through the static methods {@link #invite(String, String)}, {@link #agree(String)} and
 * {@link #delete(String)}.
 */
public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	/** user name → that user's contacts */
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** invited user → (inviter → reason) */
	private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	private List<String> blackList = new ArrayList<String>();
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** invites a user to be the logged-in user's contact; fails for a name that has no account */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		String me = loggedIn();
		if (toAddUsername == null || toAddUsername.equals(me)) {
			throw new EaseMobException("can't add " + toAddUsername);
		}
		if (!EMChatManager.getInstance().hasAccount(toAddUsername)) {
			throw new EaseMobException("user does not exist: " + toAddUsername);
		}
		synchronized (this) {
			invitationsTo(toAddUsername).put(me, reason);
		}
	}

	/** the logged-in user's contacts */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactsOf(loggedIn()));
	}

	public synchronized List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackList);
	}

	public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		loggedIn();
		return new ArrayList<String>(blackList);
	}

	public synchronized void saveBlackList(List<String> list) {
		blackList = new ArrayList<String>(list);
	}

	/** the logged-in user accepts an invitation from inviter */
	void accept(String inviter) throws EaseMobException {
		String me = loggedIn();
		synchronized (this) {
			if (invitationsTo(me).remove(inviter) == null) {
				throw new EaseMobException("no invitation from " + inviter);
			}
			befriend(me, inviter);
		}
		if (contactListener != null) {
			contactListener.onContactAdded(new ArrayList<String>(Collections.singletonList(inviter)));
		}
	}

	/** Stand-in: user {@code from} invites the logged-in user; the listener gets onContactInvited. */
	public static void invite(String from, String reason) {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new IllegalStateException("nobody is logged in");
		}
		synchronized (instance) {
			instance.invitationsTo(me).put(from, reason);
		}
		if (instance.contactListener != null) {
			instance.contactListener.onContactInvited(from, reason);
		}
	}

	/**
	 * Stand-in: {@code username} accepts the logged-in user's invitation (made with addContact);
	 * the listener gets onContactAdded and onContactAgreed.
	 */
	public static void agree(String username) {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (instance) {
			if (me == null || instance.invitationsTo(username).remove(me) == null) {
				throw new IllegalStateException(me + " has not invited " + username);
			}
			instance.befriend(me, username);
		}
		if (instance.contactListener != null) {
			instance.contactListener.onContactAdded(new ArrayList<String>(Collections.singletonList(username)));
			instance.contactListener.onContactAgreed(username);
		}
	}

	/**
	 * Stand-in: {@code username} deletes the logged-in user from their contacts; each leaves the
	 * other's contacts, and the listener gets onContactDeleted.
	 */
	public static void delete(String username) {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (instance) {
			if (me == null || !instance.contactsOf(username).remove(me)) {
				throw new IllegalStateException(me + " is not a contact of " + username);
			}
			instance.contactsOf(me).remove(username);
		}
		if (instance.contactListener != null) {
			instance.contactListener.onContactDeleted(new ArrayList<String>(Collections.singletonList(username)));
		}
	}

	private static String loggedIn() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException("not logged in");
		}
		return me;
	}

	private void befriend(String a, String b) {
		contactsOf(a).add(b);
		contactsOf(b).add(a);
	}

	private Set<String> contactsOf(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	private Map<String, String> invitationsTo(String user) {
		Map<String, String> map = invitations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			invitations.put(user, map);
		}
		return map;
	}
}
