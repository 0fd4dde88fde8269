// Stand-in for the easemob chat SDK (com.easemob.chat.EMChatManager) and its cloud: a small working
// in-process replacement. State lives in memory for the life of the process.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat server and the client in one: accounts (made with {@link #createAccountOnServer}), the
 * logged-in user, and each user's conversations. A message sent to another user is stored in the
 * sender's conversation and, as received and unread, in the receiver's. Callbacks and listeners
 * are called on the caller's thread, before the call returns.
 * <p>
 * Since there is no second device, "another user" acts through the static methods
 * {@link #receive(EMMessage)} and {@link #disconnect(int)} here,
 * {@link EMContactManager#invite(String, String)} / {@link EMContactManager#agree(String)} /
 * {@link EMContactManager#delete(String)} and
 * {@link EMGroupManager#invite(String, String, String, String)}.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** user name → password */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** user name → that user's conversations, by the other user's name or the group id */
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** registers an account; fails when the name or password is empty or the name is taken */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new EaseMobException("username and password must not be empty");
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	synchronized boolean hasAccount(String username) {
		return accounts.containsKey(username);
	}

	/** logs in a registered account with its password */
	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && password.equals(accounts.get(username));
			if (ok) {
				currentUser = username;
			}
		}
		if (!ok) {
			callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid username or password");
			return;
		}
		callback.onSuccess();
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** the logged-in user's name, or null */
	public String getCurrentUser() {
		return currentUser;
	}

	/** the conversations are kept in memory: nothing to load */
	public void loadAllConversations() {
	}

	/** the nick is for push notifications, which the stand-in has none of */
	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** the listener gets the given events (all events when none are given) */
	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, events == null ? new ArrayList<EMNotifierEvent.Event>() : Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public void activityResumed() {
	}

	/** unread messages over all the logged-in user's conversations */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : store(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** the logged-in user's conversation with a user or group (created empty when new) */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** the logged-in user's conversations by user name or group id */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(store(currentUser));
	}

	/** stores a message in the logged-in user's conversation, calling no listener */
	public synchronized void saveMessage(EMMessage message) {
		conversation(currentUser, key(message)).addMessage(message);
	}

	/** sends a message from the logged-in user to its receiver (a user, or the members of a group) */
	public void sendMessage(EMMessage message) throws EaseMobException {
		synchronized (this) {
			String me = currentUser;
			if (me == null) {
				throw new EaseMobException("not logged in");
			}
			if (TextUtils.isEmpty(message.getTo())) {
				throw new EaseMobException("no receiver");
			}
			message.setFrom(me);
			message.direct = EMMessage.Direct.SEND;
			conversation(me, message.getTo()).addMessage(message);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
				if (group == null) {
					throw new EaseMobException("no such group: " + message.getTo());
				}
				for (String member : EMGroupManager.getInstance().members(group)) {
					if (!member.equals(me)) {
						conversation(member, message.getTo()).addMessage(message.receivedCopy());
					}
				}
			} else {
				conversation(message.getTo(), me).addMessage(message.receivedCopy());
			}
		}
	}

	/** accepts a contact invitation the logged-in user received */
	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().accept(username);
	}

	/**
	 * Stand-in: another user's message reaches the logged-in user (or, when it is addressed with
	 * setTo to someone else, waits in that user's store). Listeners get EventNewMessage.
	 */
	public static void receive(EMMessage message) {
		instance.deliver(message);
	}

	/** Stand-in: the server drops the connection with an {@link EMError} code. */
	public static void disconnect(int error) {
		for (EMConnectionListener listener : instance.connectionListeners) {
			listener.onDisconnected(error);
		}
	}

	private void deliver(EMMessage message) {
		boolean live;
		synchronized (this) {
			message.direct = EMMessage.Direct.RECEIVE;
			String user = message.getTo();
			if (message.getChatType() == EMMessage.ChatType.GroupChat || user == null) {
				user = currentUser;
			}
			if (user == null) {
				throw new IllegalStateException("no receiver: nobody is logged in");
			}
			if (message.getTo() == null) {
				message.setTo(user);
			}
			conversation(user, key(message)).addMessage(message);
			live = user.equals(currentUser);
		}
		if (live) {
			fire(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
		}
	}

	private void fire(EMNotifierEvent event) {
		List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (this) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
				if (entry.getValue().isEmpty() || entry.getValue().contains(event.getEvent())) {
					targets.add(entry.getKey());
				}
			}
		}
		for (EMEventListener listener : targets) {
			listener.onEvent(event);
		}
	}

	/** the conversation a message belongs to, seen from the logged-in user */
	private static String key(EMMessage message) {
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			return message.getTo();
		}
		return message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
	}

	private Map<String, EMConversation> store(String user) {
		if (user == null) {
			return new HashMap<String, EMConversation>();
		}
		Map<String, EMConversation> store = stores.get(user);
		if (store == null) {
			store = new HashMap<String, EMConversation>();
			stores.put(user, store);
		}
		return store;
	}

	private EMConversation conversation(String user, String key) {
		Map<String, EMConversation> store = store(user);
		EMConversation conversation = store.get(key);
		if (conversation == null) {
			conversation = new EMConversation(key, EMGroupManager.getInstance().getGroup(key) != null);
			store.put(key, conversation);
		}
		return conversation;
	}
}
