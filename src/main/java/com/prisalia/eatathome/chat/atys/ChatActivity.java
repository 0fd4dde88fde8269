/*
 * Conversation screen for one user (extra userId) or one group (extra groupId), keyed by
 * toChatUsername. The BaseActivity hooks bind the views, read the intent and then call refresh.
 * refresh reloads every message from the conversation, marks them read and scrolls to the end.
 * Sending text or a location builds a message for the same key and refreshes again. The
 * new-message listener is registered only between onResume and onPause: it refreshes for this
 * conversation and passes other messages to the notifier. activityInstance exposes the visible
 * screen statically.
 */
package com.prisalia.eatathome.chat.atys;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.applib.controller.HXSDKHelper;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.utils.CommonUtils;
import com.prisalia.eatathome.utils.MToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面：与一个用户（extra "userId" 为其环信用户名）或一个群（extra "groupId"）的会话。
 * 显示会话的消息，发送文字和位置（位置由 RequestLocationActivity 选定），打开即标为已读；
 * 界面在前台时收到本会话的新消息即刷新。
 */
public class ChatActivity extends com.prisalia.eatathome.activity.BaseActivity implements EMEventListener, View.OnClickListener {

	/**
	 * Matched in onActivityResult to recognise the RequestLocationActivity result.
	 */
	private static final int REQUEST_CODE_LOCATION = 1;

	/** 正在显示的聊天界面，没有时为 null */
	public static ChatActivity activityInstance;

	private String toChatUsername;
	private boolean isGroup;
	private EMConversation conversation;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	private ListView lvMessages;
	private EditText etMessage;
	private MessageAdapter adapter;
	private UserDao userDao;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.chat_activity_chat);
		// Cleared in onDestroy only if it still points to this instance, so a newer screen's
		// reference survives.
		activityInstance = this;
		lvMessages = (ListView) findViewById(R.id.chat_lv_messages);
		etMessage = (EditText) findViewById(R.id.chat_et_message);
		userDao = new UserDao(this);
		adapter = new MessageAdapter();
		lvMessages.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.chat_btn_send).setOnClickListener(this);
		findViewById(R.id.chat_btn_location).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Runs before fillView, which needs toChatUsername and conversation.
		readIntent(getIntent());
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText(getToChatNickname());
		refresh();
	}

	private void readIntent(Intent intent) {
		String groupId = intent.getStringExtra("groupId");
		// groupId takes precedence; when it is present, userId is not read.
		isGroup = groupId != null;
		toChatUsername = isGroup ? groupId : intent.getStringExtra("userId");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent before the conversation is
		// reloaded.
		setIntent(intent);
		readIntent(intent);
		fillView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume also shows messages that arrived while the screen was paused and
		// the listener was off.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
			return;
		}
		EMMessage message = (EMMessage) event.getData();
		// Matches the key the way readIntent does: the recipient group id for group messages, the
		// sender for single chats; a message from the user being chatted with gives that user's
		// name, which equals toChatUsername.
		String key = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
		if (toChatUsername.equals(key)) {
			// refresh touches views, so it is posted through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		} else {
			// 别的会话的消息：主界面在聊天界面打开时不处理，这里提醒
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
		}
	}

	/** 重新显示会话的消息并标为已读 */
	private void refresh() {
		// A full reload rather than an append, so the list always matches the conversation;
		// resetting the unread count marks everything shown as read.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			lvMessages.setSelection(messages.size() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.chat_btn_send:
				// Trimmed first, so a message of only whitespace counts as empty.
				String text = etMessage.getText().toString().trim();
				if (text.length() == 0) {
					MToast.show(getString(R.string.chat_empty_message));
				} else if (send(EMMessage.Type.TXT, new TextMessageBody(text))) {
					// The input is cleared only when sendMessage did not throw, so failed text
					// stays editable.
					etMessage.setText("");
				}
				break;
			case R.id.chat_btn_location:
				startActivityForResult(new Intent(this, RequestLocationActivity.class), REQUEST_CODE_LOCATION);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker and missing data.
		if (requestCode != REQUEST_CODE_LOCATION || resultCode != RESULT_OK || data == null) {
			return;
		}
		String latitude = data.getStringExtra("latitude");
		String longitude = data.getStringExtra("longitude");
		String address = data.getStringExtra("address");
		try {
			// parseDouble throws NullPointerException for a missing value and
			// NumberFormatException for bad text, both caught below.
			send(EMMessage.Type.LOCATION, new LocationMessageBody(address,
					Double.parseDouble(latitude), Double.parseDouble(longitude)));
		} catch (RuntimeException e) {
			// 没有位置（null）或不是数字
			MToast.show(getString(R.string.location_error));
		}
	}

	private boolean send(EMMessage.Type type, MessageBody body) {
		EMMessage message = EMMessage.createSendMessage(type);
		// New messages default to single chat, so the group type is set explicitly.
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setTo(toChatUsername);
		message.addBody(body);
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			MToast.show(getString(R.string.chat_send_failed) + e.getMessage());
			return false;
		}
		// Refresh shows the message just sent.
		refresh();
		return true;
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/** 对方的昵称（本地没有时为用户名），群聊时为群名 */
	public String getToChatNickname() {
		if (isGroup) {
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			return group != null ? group.getGroupName() : toChatUsername;
		}
		return userDao.getNick(toChatUsername);
	}

	private class MessageAdapter extends BaseAdapter {
		/**
		 * Reads the activity's messages list directly; times are shown as month-day hour:minute.
		 */
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_row_message, parent, false);
			}
			EMMessage message = getItem(position);
			// Direction decides the label, the bubble drawable and the side of the row.
			boolean mine = message.direct == EMMessage.Direct.SEND;
			TextView tvName = (TextView) convertView.findViewById(R.id.chat_tv_msg_name);
			TextView tvContent = (TextView) convertView.findViewById(R.id.chat_tv_msg_content);
			String name = mine ? getString(R.string.chat_me) : userDao.getNick(message.getFrom());
			tvName.setText(name + "  " + timeFormat.format(new Date(message.getMsgTime())));
			tvContent.setText(CommonUtils.getMessageDigest(message, ChatActivity.this));
			tvContent.setBackgroundResource(mine ? R.drawable.chat_bg_bubble_send : R.drawable.chat_bg_bubble_receive);
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
