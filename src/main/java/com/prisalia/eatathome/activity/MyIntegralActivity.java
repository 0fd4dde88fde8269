/*
 * Hosts three points screens in a swipeable pager with a tab strip above it. initViewFromXML
 * builds parallel fragment and title lists, whose indexes must line up, and hands them to the
 * pager's adapter. initListener then binds the tab strip to that pager. The page-change callbacks
 * are empty, so tab switching is handled by the pager and strip alone.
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
import com.prisalia.eatathome.fragment.GetIntegralFragment;
import com.prisalia.eatathome.fragment.IntegralDetailFragment;
import com.prisalia.eatathome.fragment.IntegralExchangeFragment;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private CookOrderPagerAdapter mCookOrderPagerAdapter;

    private PagerSlidingTabStrip vpi_tabintegral;
    private ViewPager vp_integral;
    private List<Fragment> fragments;
    private List<String> titles;

    public static void startAction(Activity act) {
        Intent intent = new Intent(act, MyIntegralActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_myintegral);
        vpi_tabintegral = (PagerSlidingTabStrip) findViewById(R.id.vpi_tabintegral);
        vp_integral = (ViewPager) findViewById(R.id.vp_integral);
        // The tab text size is read from a dimension resource, converted to pixels.
        vpi_tabintegral.setTextSize(getResources().getDimensionPixelSize(R.dimen.record_tab_text_size));

        fragments = initFragment();
        titles = initTitles();
        // titles[i] labels fragments[i], so a new tab must be added to both lists at the same
        // position.
        mCookOrderPagerAdapter = new CookOrderPagerAdapter(getSupportFragmentManager(), fragments, titles);
        vp_integral.setAdapter(mCookOrderPagerAdapter);
    }

    /**
     * Assigns the field and also returns it; the caller then stores the same list again.
     */
    private List<String> initTitles() {
        titles = new ArrayList<>();
        titles.add("积分明细");
        titles.add("获取积分");
        titles.add("兑换明细");
        return titles;
    }

    private List<Fragment> initFragment() {
        fragments = new ArrayList<>();
        fragments.add(new IntegralDetailFragment());//积分明细
        fragments.add(new GetIntegralFragment());//获取积分
        fragments.add(new IntegralExchangeFragment());//兑换明细
        return fragments;
    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(this);

        // setViewPager builds the tabs from the adapter already set in initViewFromXML. The page
        // listener is registered on the strip, which passes the pager's page events on to it.
        vpi_tabintegral.setViewPager(vp_integral);
        vpi_tabintegral.setOnPageChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("我的积分");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_view:
                finish();
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
