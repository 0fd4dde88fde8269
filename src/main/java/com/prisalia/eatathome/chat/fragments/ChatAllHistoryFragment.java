/*
 * Shows a header row that sums up friend notifications, above the chat conversations that have at
 * least one message, newest first. refresh copies the SDK's conversations into a list sorted by
 * the time of the last message, and the inner adapter draws that list. refreshNewFriends reads
 * InviteMessgeDao for the header text and reads the in-memory unread count of the special
 * new-friends user. Both run on the UI thread, do nothing until onViewCreated has set up the
 * adapter and views, and are called from onResume. Tapping the header clears that unread count and
 * opens a dialog where a pending friend invitation can be accepted.
 */
package com.prisalia.eatathome.chat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.chat.Constant;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.InviteMessgeDao;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.InviteMessage;
import com.prisalia.eatathome.chat.domain.InviteMessage.InviteMesageStatus;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.chat.utils.CommonUtils;
import com.prisalia.eatathome.utils.MToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：顶上一行"新吃友"（好友通知及其未读数），下面是各会话，最新的在前，
 * 显示对方昵称头像、最后一条消息和未读数；点击进入聊天。
 */
public class ChatAllHistoryFragment extends Fragment {

	/** 连不上聊天服务器时显示的提示行及其文字（由主界面的连接监听设置） */
	public View errorItem;
	public TextView errorText;

	/**
	 * Backing list of the adapter, changed only inside refresh on the UI thread; because of the
	 * header row, list position p shows index p - 1.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;
	/**
	 * Views of the header row; a null tvNewFriendsLast tells refreshNewFriends that the view does
	 * not exist yet.
	 */
	private TextView tvNewFriendsLast, tvNewFriendsUnread;
	private UserDao userDao;
	private InviteMessgeDao inviteMessgeDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_fragment_conversation_history, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userDao = new UserDao(getActivity());
		inviteMessgeDao = new InviteMessgeDao(getActivity());
		errorItem = view.findViewById(R.id.chat_ll_error_item);
		errorText = (TextView) view.findViewById(R.id.chat_tv_connect_errormsg);

		ListView listView = (ListView) view.findViewById(R.id.chat_lv_conversations);
		// Added as a list header, so it takes position 0 in click callbacks and pushes every
		// adapter item down by one.
		View newFriendsRow = LayoutInflater.from(getActivity()).inflate(R.layout.chat_row_new_friends, listView, false);
		tvNewFriendsLast = (TextView) newFriendsRow.findViewById(R.id.chat_tv_new_friends_last);
		tvNewFriendsUnread = (TextView) newFriendsRow.findViewById(R.id.chat_tv_new_friends_unread);
		listView.addHeaderView(newFriendsRow);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					showNewFriends();
					return;
				}
				// Position 0 is the header, so position 1 maps to index 0.
				EMConversation conversation = conversations.get(position - 1);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Group chats are passed as "groupId" and one-to-one chats as "userId", each
				// carrying the conversation's name.
				intent.putExtra(conversation.isGroup() ? "groupId" : "userId", conversation.getUserName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		refreshNewFriends();
	}

	/** 重新读取会话 */
	public void refresh() {
		final Activity activity = getActivity();
		// Returns silently when the fragment is not attached or onViewCreated has not run yet,
		// since there is then no activity to post to or no adapter to update.
		if (activity == null || adapter == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				conversations.clear();
				for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
					// Conversations without a last message are skipped, which also keeps the
					// comparator and getView from reading a null message.
					if (conversation.getLastMessage() != null) {
						conversations.add(conversation);
					}
				}
				Collections.sort(conversations, new Comparator<EMConversation>() {
					@Override
					public int compare(EMConversation a, EMConversation b) {
						long ta = a.getLastMessage().getMsgTime();
						long tb = b.getLastMessage().getMsgTime();
						// Newest first: a message at time 200 sorts before one at 100, and equal
						// times keep their relative order because Collections.sort is stable.
						return ta == tb ? 0 : (ta > tb ? -1 : 1);
					}
				});
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 刷新"新吃友"一行：最新一条通知和未读数 */
	public void refreshNewFriends() {
		final Activity activity = getActivity();
		// Same guard as refresh; tvNewFriendsLast is set only in onViewCreated.
		if (activity == null || tvNewFriendsLast == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<InviteMessage> messages = inviteMessgeDao.getMessagesList();
				// The DAO returns newest first, so index 0 is the latest notification.
				tvNewFriendsLast.setText(messages.isEmpty() ? getString(R.string.chat_no_new_friends) : describe(messages.get(0)));
				// The count comes from the user stored under NEW_FRIENDS_USERNAME in the
				// application's contact map; when that entry is missing the badge shows 0 and is
				// hidden.
				User newFriends = MyApplication.getInstance().getContactList().get(Constant.NEW_FRIENDS_USERNAME);
				int unread = newFriends == null ? 0 : newFriends.getUnreadMsgCount();
				tvNewFriendsUnread.setText(String.valueOf(unread));
				tvNewFriendsUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 列出好友通知（已读），点击别人的好友邀请即同意 */
	private void showNewFriends() {
		// Read before the counter is reset, so the dialog lists every stored notification.
		final List<InviteMessage> messages = inviteMessgeDao.getMessagesList();
		User newFriends = MyApplication.getInstance().getContactList().get(Constant.NEW_FRIENDS_USERNAME);
		if (newFriends != null) {
			// Opening the list counts as reading it: the counter is reset, the main screen badge
			// is updated and the header row is refreshed before the dialog appears.
			newFriends.setUnreadMsgCount(0);
		}
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).updateUnreadLable();
		}
		refreshNewFriends();
		if (messages.isEmpty()) {
			MToast.show(getString(R.string.chat_no_new_friends));
			return;
		}
		String[] items = new String[messages.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = describe(messages.get(i));
		}
		// The items are in the same order as messages, so which indexes straight into that list.
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.chat_new_friends)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InviteMessage message = messages.get(which);
						// An AlertDialog item list closes on any tap; only a BEINVITEED item also
						// starts accept.
						if (message.getStatus() == InviteMesageStatus.BEINVITEED) {
							accept(message.getFrom());
						}
					}
				})
				.setNegativeButton(R.string.chat_close, null)
				.show();
	}

	private void accept(String from) {
		try {
			// The local status becomes AGREED only if this SDK call returns without throwing; on
			// EaseMobException the row stays BEINVITEED and the error text is shown.
			EMChatManager.getInstance().acceptInvitation(from);
			// Matches only friend rows from this sender, so group rows from the same user are
			// untouched and the next describe shows the agreed text.
			inviteMessgeDao.updateStatus(from, InviteMesageStatus.AGREED);
			MToast.show(getString(R.string.chat_invitation_accepted, userDao.getNick(from)));
			refreshNewFriends();
		} catch (EaseMobException e) {
			MToast.show(getString(R.string.chat_accept_failed) + e.getMessage());
		}
	}

	/** 一条通知的文字，如"张三 请求加你为吃友：加个好友呗" */
	private String describe(InviteMessage message) {
		String nick = userDao.getNick(message.getFrom());
		// A null reason becomes empty text, so the format string never prints "null".
		String reason = message.getReason() == null ? "" : message.getReason();
		if (message.getStatus() == null) {
			// A row without a status shows only the nick.
			return nick;
		}
		switch (message.getStatus()) {
			case BEINVITEED:
				return getString(R.string.chat_invite_beinvited, nick, reason);
			case BEAGREED:
				return getString(R.string.chat_invite_beagreed, nick);
			case BEAPPLYED:
				return getString(R.string.chat_invite_beapplyed, nick, message.getGroupName(), reason);
			default:
				// AGREED is the only constant not handled by the cases above.
				return getString(R.string.chat_invite_agreed, nick);
		}
	}

	private class ConversationAdapter extends BaseAdapter {
		/**
		 * Month, day and 24-hour time without a year; used only from getView on the UI thread.
		 */
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field below is set on each call so that nothing is left
			// over from a previous conversation.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_row_conversation, parent, false);
			}
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.chat_iv_avatar);
			TextView tvName = (TextView) convertView.findViewById(R.id.chat_tv_name);
			TextView tvTime = (TextView) convertView.findViewById(R.id.chat_tv_time);
			TextView tvMessage = (TextView) convertView.findViewById(R.id.chat_tv_message);
			TextView tvUnread = (TextView) convertView.findViewById(R.id.chat_tv_unread);

			// Stays null for group chats, so the image loader is always called and a reused row's
			// old avatar is replaced.
			String avatar = null;
			if (conversation.isGroup()) {
				EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
				// Falls back to the raw group id when the group is not known locally.
				tvName.setText(group != null ? group.getGroupName() : conversation.getUserName());
			} else {
				User user = userDao.getUser(conversation.getUserName());
				tvName.setText(user != null && user.getNick() != null ? user.getNick() : conversation.getUserName());
				avatar = user == null ? null : user.getAvatar();
			}
			MyApplication.imageLoader.displayImage(avatar, ivAvatar, MyApplication.optionsAvatar);
			tvTime.setText(timeFormat.format(new Date(last.getMsgTime())));
			// Messages that are neither text nor location give empty text.
			tvMessage.setText(CommonUtils.getMessageDigest(last, getActivity()));
			int unread = conversation.getUnreadMsgCount();
			tvUnread.setText(String.valueOf(unread));
			tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
