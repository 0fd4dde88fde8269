/*
 * Hosts two swipeable pages in a ViewPager, the conversation history at index 0 and the contact
 * list at index 1, and keeps two radio buttons in step with the page shown. A tap on a radio
 * button goes through switchFragment, which checks the button, moves the pager and hides the soft
 * keyboard. A swipe goes through onPageSelected, which only updates the buttons and hides the
 * title bar's right-hand views. Both paths share current, the last page whose button was checked,
 * so repeat updates are skipped. The public refresh methods forward to the child pages once
 * onActivityCreated has created them.
 */
package com.prisalia.eatathome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.FragmentViewPagerAdapter;
import com.prisalia.eatathome.chat.atys.ChatManageActivity;
import com.prisalia.eatathome.chat.atys.GroupsActivity;
import com.prisalia.eatathome.chat.fragments.ChatAllHistoryFragment;
import com.prisalia.eatathome.chat.fragments.ContactlistFragment;
import com.prisalia.eatathome.utils.InputUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息碎片
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

	private static final int FRAGMENT_TAB_FLAG_ONE = 0;
	private static final int FRAGMENT_TAB_FLAG_TWO = 1;
	public ContactlistFragment contactListFragment; // 通讯录fragment
	public ChatAllHistoryFragment chatHistoryFragment; // 对话fragment
	// fragmetn的List集合
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentViewPagerAdapter adapter;
	private ViewPager viewPager;

	private RadioButton radioButton_1;
	private RadioButton radioButton_2;
	/**
	 * Index of the page whose radio button is checked; -1 means none, so the next switchTabImg
	 * call always updates the buttons.
	 */
	public int current = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity rather than this fragment's view, so these ids must
		// already be in the activity's hierarchy when onActivityCreated runs.
		radioButton_1 = (RadioButton) getActivity().findViewById(
				R.id.chat_radio_1);
		radioButton_2 = (RadioButton) getActivity().findViewById(
				R.id.chat_radio_2);
		viewPager = (ViewPager) getActivity().findViewById(
				R.id.activity_chat_viewpager);

		final TextView tvTitleRight = (TextView) getActivity().findViewById(
				R.id.titlebar_right_tv);
		final ImageView ivTitleRight = (ImageView) getActivity().findViewById(
				R.id.titlebar_right_view);

		tvTitleRight.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);

		// 滑动通知viewpager切换tabButton
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When switchFragment has already set current to this position, this call leaves
				// the buttons as they are.
				switchTabImg(position);
				switch (position) {
				// 消息页隐藏标题栏右侧按钮
				case FRAGMENT_TAB_FLAG_ONE:

					tvTitleRight.setVisibility(View.GONE);
					ivTitleRight.setVisibility(View.GONE);
					break;
				// 通讯录页隐藏标题栏右侧按钮
				case FRAGMENT_TAB_FLAG_TWO:

					tvTitleRight.setVisibility(View.GONE);
					ivTitleRight.setVisibility(View.GONE);
					break;

				}
			}
		});

		radioButton_1.setOnClickListener(this);
		radioButton_2.setOnClickListener(this);

		// A recreated view keeps the pages made the first time.
		if (fragments.isEmpty()) {
			contactListFragment = new ContactlistFragment();
			chatHistoryFragment = new ChatAllHistoryFragment();
			// Insertion order fixes the page indexes: conversations at 0 and contacts at 1,
			// matching FRAGMENT_TAB_FLAG_ONE and FRAGMENT_TAB_FLAG_TWO.
			fragments.add(chatHistoryFragment); // 添加对话fragment
			fragments.add(contactListFragment); // 添加通讯录fragment
		}

		// The child fragment manager keeps the pages nested inside this fragment rather than in
		// the activity.
		adapter = new FragmentViewPagerAdapter(getChildFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);

		switchFragment(FRAGMENT_TAB_FLAG_ONE); // 开始显示对话
	}

	private void switchFragment(int fragmentNum) {
		switchTabImg(fragmentNum);
		viewPager.setCurrentItem(fragmentNum);
		// 切换tab隐藏输入法
		InputUtils.closeInput(getActivity());
	}

	private void switchTabImg(int position) {
		// A position other than 0 or 1 leaves both buttons untouched but still becomes current.
		if (position != current) {
			switch (position) {
			case FRAGMENT_TAB_FLAG_ONE:
				radioButton_1.setChecked(true);
				radioButton_2.setChecked(false);
				break;
			case FRAGMENT_TAB_FLAG_TWO:
				radioButton_1.setChecked(false);
				radioButton_2.setChecked(true);
				break;
			}
			current = position;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_view: {
			startActivity(new Intent(getActivity(), GroupsActivity.class));
		}
			break;
		case R.id.titlebar_right_tv: {
			startActivity(new Intent(getActivity(), ChatManageActivity.class));
		}
			break;
		case R.id.chat_radio_1: {
			switchFragment(FRAGMENT_TAB_FLAG_ONE);
		}
			break;
		case R.id.chat_radio_2: {
			switchFragment(FRAGMENT_TAB_FLAG_TWO);
		}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting to -1 means that after the view is rebuilt, the first switchTabImg sets the
		// new radio buttons instead of being skipped as a repeat of the old position.
		current = -1;
	}

	/**
	 * 联系人列表界面刷新
	 */
	public void contactListFragmentrefresh() {
		// The pages are created only in onActivityCreated, so a call made before that does
		// nothing.
		if (contactListFragment != null) {
			contactListFragment.refresh();
		}
	}

	/**
	 * 会话列表界面刷新
	 */
	public void chatHistoryFragmentrefresh() {
		if (chatHistoryFragment != null) {
			chatHistoryFragment.refresh();
		}
	}

	/**
	 * 新的朋友刷新
	 */
	public void refreshNewFriends(){
		// New-friend updates go to the conversation page, not to the contact list.
		if(chatHistoryFragment != null ){
			chatHistoryFragment.refreshNewFriends();
		}
	}

}
