/*
 * Home screen with two text tabs over a two-page ViewPager. initView creates the page fragments
 * once, attaches them through an adapter on the child fragment manager and colours the tabs.
 * initListener makes a tab click change the page and a page change recolour the tabs, so both
 * paths end in selectTab.
 */
package com.prisalia.eatathome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：顶部两个标签切换“找人做饭”（厨师发布的饭局）和“给TA做饭”（吃货发布的需求）。
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
	private TextView tv_tab_look_cook, tv_tab_cook_for_he;
	private ViewPager vp_main;
	/**
	 * The list outlives the view. The isEmpty check below stops duplicate pages from being added
	 * when initView runs again for a recreated view.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void initView() {
		tv_tab_look_cook = (TextView) getView().findViewById(R.id.tv_tab_look_cook);
		tv_tab_cook_for_he = (TextView) getView().findViewById(R.id.tv_tab_cook_for_he);
		vp_main = (ViewPager) getView().findViewById(R.id.vp_main);
		// 页序：0 找人做饭，1 给TA做饭
		if (fragments.isEmpty()) {
			fragments.add(new LookForCookFragment02());
			fragments.add(new CookForHeFragment02());
		}
		// The child fragment manager is used because the pages are nested inside this fragment.
		vp_main.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(), fragments));
		// Colours the tabs to match the starting page, since onPageSelected has not fired yet.
		selectTab(vp_main.getCurrentItem());
	}

	@Override
	public void initListener() {
		tv_tab_look_cook.setOnClickListener(this);
		tv_tab_cook_for_he.setOnClickListener(this);
		vp_main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_look_cook:
			// The tab is recoloured by the page listener's onPageSelected, not here.
			vp_main.setCurrentItem(0);
			break;
		case R.id.tv_tab_cook_for_he:
			vp_main.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/** 选中的标签白字，另一个浅色字 */
	private void selectTab(int position) {
		int on = getResources().getColor(R.color.base_tab_selected);
		int off = getResources().getColor(R.color.base_tab_normal);
		// Only positions 0 and 1 light a tab; any other value leaves both in the normal colour.
		tv_tab_look_cook.setTextColor(position == 0 ? on : off);
		tv_tab_cook_for_he.setTextColor(position == 1 ? on : off);
	}
}
