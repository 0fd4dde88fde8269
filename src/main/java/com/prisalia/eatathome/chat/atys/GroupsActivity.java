/*
 * Lists the groups returned by EMGroupManager by name; tapping a row opens ChatActivity with that
 * group's id. The list is rebuilt on every onResume, and instance points to the live screen until
 * it is destroyed.
 */
package com.prisalia.eatathome.chat.atys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.prisalia.eatathome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊：当前用户所在的群，点击进入群聊。
 */
public class GroupsActivity extends com.prisalia.eatathome.activity.BaseActivity {

	/** 正在显示的群聊列表，没有时为 null；群变化时主界面调用其 onResume 刷新 */
	public static GroupsActivity instance;

	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.chat_activity_groups);
		// Static handle cleared in onDestroy only if it still refers to this instance.
		instance = this;
		ListView lvGroups = (ListView) findViewById(R.id.chat_lv_groups);
		lvGroups.setEmptyView(findViewById(R.id.chat_tv_groups_empty));
		adapter = new ArrayAdapter<String>(this, R.layout.chat_row_group, R.id.chat_tv_group_name);
		lvGroups.setAdapter(adapter);
		lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
				// groups and the adapter's names are filled in the same order, so the row position
				// indexes the group.
				intent.putExtra("groupId", groups.get(position).getGroupId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText(R.string.chat_groups_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists are rebuilt together on each resume to keep their positions aligned.
		groups.clear();
		groups.addAll(EMGroupManager.getInstance().getAllGroups());
		adapter.clear();
		for (EMGroup group : groups) {
			adapter.add(group.getGroupName());
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
