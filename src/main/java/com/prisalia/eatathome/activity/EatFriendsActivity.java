/*
 * Chat screen with a conversation tab and a contact tab, hosted in a pager that cannot be swiped,
 * so the tabs change only through the two radio buttons. The view setup is done in onCreate, and
 * the inherited initViewFromXML, initListener and initData hooks are left empty. A static instance
 * field lets other code reach the live screen and call the three refresh methods, which forward to
 * the fragments. onDestroy clears that field and the selected-tab marker.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.FragmentViewPagerAdapter;
import com.prisalia.eatathome.chat.atys.ChatManageActivity;
import com.prisalia.eatathome.chat.fragments.ChatAllHistoryFragment;
import com.prisalia.eatathome.chat.fragments.ContactlistFragment;
import com.prisalia.eatathome.customview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 吃友管理页面
 *
 */
public class EatFriendsActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so callers outside this class must check it for
	 * null.
	 */
	public static EatFriendsActivity instance = null;// 吃友管理页面
	private RadioButton radioButton_1, radioButton_2;// 会话，通讯录
	private MyViewPager viewPager;// 会话、通讯录页面容器
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter adapter;
	/**
	 * 标志fragment状态。区别当前在哪个标签
	 */
	private static final int FRAGMENT_TAB_FLAG_ONE = 0;
	private static final int FRAGMENT_TAB_FLAG_TWO = 1;
	public ChatAllHistoryFragment chatHistoryFragment;
	public ContactlistFragment contactListFragment;
	@SuppressWarnings("unused")
	private String TAG;
	/**
	 * -1 matches neither tab, so the first switchTabImg call always updates both buttons.
	 */
	public int current = -1;// 会话，通讯录的判断标志

	/**
	 * activity的起始方法
	 * 
	 * @param activity
	 *            起始 Activity 对象
	 */
	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, EatFriendsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContent(R.layout.activity_eat_friends);
		radioButton_1 = (RadioButton) findViewById(R.id.chat_radio_1);
		radioButton_2 = (RadioButton) findViewById(R.id.chat_radio_2);
		viewPager = (MyViewPager) findViewById(R.id.activity_chat_viewpager);
		// Touch interception and scrolling are both turned off, so swiping cannot desynchronise
		// the pager from the radio buttons.
		viewPager.setTouchIntercept(false);
		viewPager.setCanScroll(false);
		radioButton_1.setOnClickListener(this);
		radioButton_2.setOnClickListener(this);
		titlebar_back_view.setOnClickListener(this);
		titlebar_right_tv.setOnClickListener(this);
		contactListFragment = new ContactlistFragment();
		chatHistoryFragment = new ChatAllHistoryFragment();
		// The list order must match the flags: index 0 is conversations and index 1 is contacts.
		fragments.add(chatHistoryFragment);
		fragments.add(contactListFragment);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		switchFragment(FRAGMENT_TAB_FLAG_ONE);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void fillView() {
		titlebar_right_tv.setVisibility(View.VISIBLE);
		titlebar_title_tv.setText("吃友");
		titlebar_right_tv.setText("管理");
	}

	/**
	 * 更改viewpager的下标和tabImg
	 */
	private void switchFragment(int index) {
		switchTabImg(index);
		viewPager.setCurrentItem(index);
		closeInput();
	}

	/**
	 * 切换标签选中状态
	 */
	private void switchTabImg(int index) {
		// Re-selecting the current tab leaves the buttons alone, but switchFragment still sets the
		// pager item and closes the keyboard.
		if (index != current) {
			switch (index) {
			case FRAGMENT_TAB_FLAG_ONE:
				radioButton_1.setChecked(true);
				radioButton_2.setChecked(false);
				break;
			case FRAGMENT_TAB_FLAG_TWO:
				radioButton_1.setChecked(false);
				radioButton_2.setChecked(true);
				break;
			}
			current = index;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_tv:// 管理
			startActivity(new Intent(this, ChatManageActivity.class));
			break;
		case R.id.chat_radio_1:// 会话
			switchFragment(FRAGMENT_TAB_FLAG_ONE);
			break;
		case R.id.chat_radio_2:// 通讯录
			switchFragment(FRAGMENT_TAB_FLAG_TWO);
			break;
		case R.id.titlebar_back_view:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Resetting to -1 means a new screen starts with no tab marked.
		current = -1;
	}

	/**
	 * 通讯录刷新
	 */
	public void contactListFragmentrefresh() {
		if (contactListFragment != null) {
			contactListFragment.refresh();
		}
	}

	/**
	 * 会话刷新
	 */
	public void chatHistoryFragmentrefresh() {
		if (chatHistoryFragment != null) {
			chatHistoryFragment.refresh();
		}
	}

	/**
	 * 会话中的新朋友刷新
	 */
	public void refreshNewFriends() {
		if (chatHistoryFragment != null) {
			chatHistoryFragment.refreshNewFriends();
		}
	}
}
