/*
 * Shows the cook order records as two tabs, published cooking and booked cooking, each backed by
 * its own fragment in a ViewPager. initViewFromXML builds the fragment list and the title list in
 * matching order and passes both to the pager adapter. initListener binds the tab strip to that
 * pager and routes the title bar's back view to finish the activity.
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
import com.prisalia.eatathome.fragment.OrderCookRecFragment;
import com.prisalia.eatathome.fragment.PubCookRecFragment;

import java.util.ArrayList;
import java.util.List;

public class CookRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private ViewPager vp_cook;
    private PagerSlidingTabStrip  vpi_tab;
    private List<Fragment> fragments;
    /**
     * Opens this screen from any activity, with no extras.
     */
    public static void startAction(Activity activity) {
       Intent intent = new Intent(activity, CookRecordActivity.class);
       activity.startActivity(intent);
    }

	@Override
	protected void initViewFromXML() {
       setContent(R.layout.activity_cook_order);
        vpi_tab=(PagerSlidingTabStrip ) findViewById(R.id.vpi_tab);
        vp_cook=(ViewPager) findViewById(R.id.vp_cook);
        vpi_tab.setTextSize(getResources().getDimensionPixelSize(R.dimen.record_tab_text_size));
        // Fragments and titles are paired by index: tab 0 shows PubCookRecFragment under the first
        // title, and tab 1 shows OrderCookRecFragment under the second.
        fragments=initFragment();
        titles= initTitles();
        mCookOrderPagerAdapter=new CookOrderPagerAdapter(getSupportFragmentManager(), fragments, titles);
        vp_cook.setAdapter(mCookOrderPagerAdapter);
	}

	@Override
	protected void initListener() {
        titlebar_back_view.setOnClickListener(this);
        vpi_tab.setViewPager(vp_cook);
        // Page-change callbacks come to this activity, but all three handlers are empty, so
        // switching tabs triggers nothing extra.
        vpi_tab.setOnPageChangeListener(this);
	}

	@Override
	protected void initData() {

	}
    // 标题集合
    private List<String> titles;
    private CookOrderPagerAdapter mCookOrderPagerAdapter;
    
	/**
	 * Besides returning the list, this assigns the titles field directly.
	 */
	private List<String> initTitles() {
		// 定义标题
		titles=new ArrayList<String>();
	    titles.add("发布的做饭");
	    titles.add("预约的做饭");
		return titles;
	}
    private List<Fragment> initFragment() {
        fragments=new ArrayList<>();
        fragments.add(new PubCookRecFragment());
        fragments.add(new OrderCookRecFragment());
        return fragments;
    }
	@Override
	protected void fillView() {
      titlebar_title_tv.setText("做饭订单");
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		// The back view is the only view wired to this listener.
		case R.id.titlebar_back_view:
			finish();
			break;
		}
	}

}
