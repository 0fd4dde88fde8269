// Stand-in for the easemob chat SDK (com.easemob.chat.EMGroupManager) and its cloud: an in-process
// replacement, see EMChatManager.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups and their members. As with the SDK's default of accepting group invitations, an invited
 * user joins at once; "another user" invites through the static {@link #invite}.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** the groups are kept in memory: nothing to load */
	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new EaseMobException("not logged in");
		}
		return getAllGroups();
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}

	/** the groups the logged-in user is a member of */
	public synchronized List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(me)) {
				mine.add(group);
			}
		}
		return mine;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	synchronized List<String> members(EMGroup group) {
		return new ArrayList<String>(group.members);
	}

	/**
	 * Stand-in: {@code inviter} invites the logged-in user into a group (made when new, with the
	 * inviter as member); the user joins and the listeners get onInvitationReceived.
	 */
	public static void invite(String groupId, String groupName, String inviter, String reason) {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new IllegalStateException("nobody is logged in");
		}
		synchronized (instance) {
			EMGroup group = instance.groups.get(groupId);
			if (group == null) {
				group = new EMGroup(groupId, groupName);
				instance.groups.put(groupId, group);
			}
			for (String user : new String[]{inviter, me}) {
				if (!group.members.contains(user)) {
					group.members.add(user);
				}
			}
		}
		for (GroupChangeListener listener : instance.listeners) {
			listener.onInvitationReceived(groupId, groupName, inviter, reason);
		}
	}
}
