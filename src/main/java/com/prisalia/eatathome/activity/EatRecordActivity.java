/*
 * Shows the user's eating records as two swipeable tabs: a ViewPager holds one fragment for
 * published meals and one for reserved meals, and a PagerSlidingTabStrip above it shows the
 * matching titles. initViewFromXML builds both lists and the adapter. initListener then binds the
 * tab strip to that pager, so it needs the views and adapter to be set already.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.CookOrderPagerAdapter;
import com.prisalia.eatathome.customview.PagerSlidingTabStrip;
import com.prisalia.eatathome.fragment.OrderEatRecFragment;
import com.prisalia.eatathome.fragment.PubEatRecFragment;

import java.util.ArrayList;
import java.util.List;

public class EatRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager vp_cook;
	private PagerSlidingTabStrip vpi_tab;
	private List<Fragment> fragments;
	private List<String> titles;
	private CookOrderPagerAdapter mCookOrderPagerAdapter;
	/**
	 * Opens this screen from any activity; it takes no extras.
	 */
	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, EatRecordActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_cook_order);
		vpi_tab = (PagerSlidingTabStrip) findViewById(R.id.vpi_tab);
		vp_cook = (ViewPager) findViewById(R.id.vp_cook);
		vpi_tab.setTextSize(getResources().getDimensionPixelSize(R.dimen.record_tab_text_size));
		// The fragment list and the title list are paired by index, so a new tab needs an entry at
		// the same position in both initFragment and initTitles.
		fragments = initFragment();
		titles = initTitles();
		mCookOrderPagerAdapter=new CookOrderPagerAdapter(getSupportFragmentManager(), fragments,titles);
		vp_cook.setAdapter(mCookOrderPagerAdapter);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		vpi_tab.setViewPager(vp_cook);
	}
	@Override
	protected void initData() {
		
	}
	/**
	 * Also stores the new list in the titles field before returning it, so the assignment in
	 * initViewFromXML writes the same list again.
	 */
	private List<String> initTitles() {		
		titles = new ArrayList<String>();
		titles.add("发布的吃饭");
		titles.add("预约的吃饭");
		return titles;
	}
	
	private List<Fragment> initFragment() {		
		fragments = new ArrayList<Fragment>();
		fragments.add(new PubEatRecFragment());
		fragments.add(new OrderEatRecFragment());
		return fragments;
	}
	@Override
	protected void fillView() {
		titlebar_title_tv.setText("吃饭记录");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;

		default:
			break;
		}
	}

}
