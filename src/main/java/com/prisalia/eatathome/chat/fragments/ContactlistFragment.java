/*
 * Lists the user's friends grouped by the first letter of the pinyin of their display name. load
 * copies the friend map from MyHXSDKHelper and drops the two special entries, blacklisted users
 * and null values. It then fills in missing usernames and headers on those same User objects and
 * sorts them. The adapter shows a group heading only on the first row of each header. refresh runs
 * load and the list update on the UI thread, and onResume calls it.
 */
package com.prisalia.eatathome.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.MyHXSDKHelper;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.Constant;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.chat.utils.CharacterParserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：好友按昵称拼音的首字母（header）分组排序，"#" 排在最后；点击进入聊天。
 */
public class ContactlistFragment extends Fragment {

	/**
	 * Filled only by load on the UI thread; positions match list rows one to one, since no header
	 * view is added.
	 */
	private final List<User> contacts = new ArrayList<User>();
	private ContactAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_fragment_contact_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.chat_lv_contacts);
		listView.setEmptyView(view.findViewById(R.id.chat_tv_contacts_empty));
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", contacts.get(position).getUsername());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 重新读取好友列表 */
	public void refresh() {
		final Activity activity = getActivity();
		// Returns when the fragment is not attached or the adapter has not been created yet.
		if (activity == null || adapter == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				load();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void load() {
		final CharacterParserUtil parser = CharacterParserUtil.getInstance();
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
		contacts.clear();
		for (Map.Entry<String, User> entry : MyHXSDKHelper.getInstance().getContactList().entrySet()) {
			String username = entry.getKey();
			if (Constant.NEW_FRIENDS_USERNAME.equals(username) || Constant.SYSTEM_MESSAGE.equals(username)
					|| blackList.contains(username) || entry.getValue() == null) {
				continue;
			}
			User user = entry.getValue();
			// A user stored without a username takes its map key, which displayName and the chat
			// intent rely on.
			if (user.getUsername() == null) {
				user.setUsername(username);
			}
			// The header is computed once and kept on the shared User object, so later loads reuse
			// it; a header saved through UserDao also skips this step.
			if (TextUtils.isEmpty(user.getHeader())) {
				String selling = parser.getSelling(displayName(user)).toUpperCase();
				// Example: a nick whose pinyin starts with "hong" gives "HONG…" and header "H"; an
				// empty result, a leading digit or any other non A–Z character gives "#".
				char first = selling.length() > 0 ? selling.charAt(0) : '#';
				user.setHeader(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
			}
			contacts.add(user);
		}
		Collections.sort(contacts, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				// "#" is forced last, because '#' has a lower char code than 'A' and compareTo
				// would otherwise put it first.
				boolean aOther = "#".equals(a.getHeader());
				boolean bOther = "#".equals(b.getHeader());
				if (aOther != bOther) {
					return aOther ? 1 : -1;
				}
				// Within one header, contacts are ordered by full pinyin ignoring case, so
				// "hongshaorou" comes before "huanggua"; the pinyin is worked out again on every
				// comparison.
				int byHeader = a.getHeader().compareTo(b.getHeader());
				return byHeader != 0 ? byHeader
						: parser.getSelling(displayName(a)).compareToIgnoreCase(parser.getSelling(displayName(b)));
			}
		});
	}

	private static String displayName(User user) {
		// A null or empty nick falls back to the username.
		return TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public User getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_row_contact, parent, false);
			}
			User user = getItem(position);
			TextView tvHeader = (TextView) convertView.findViewById(R.id.chat_tv_header);
			ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.chat_iv_contact_avatar);
			TextView tvName = (TextView) convertView.findViewById(R.id.chat_tv_contact_name);
			// Relies on the sort keeping equal headers next to each other, so the heading appears
			// once, on the first row of each run.
			boolean firstOfGroup = position == 0 || !user.getHeader().equals(getItem(position - 1).getHeader());
			tvHeader.setText(user.getHeader());
			tvHeader.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
			tvName.setText(displayName(user));
			MyApplication.imageLoader.displayImage(user.getAvatar(), ivAvatar, MyApplication.optionsAvatar);
			return convertView;
		}
	}
}
