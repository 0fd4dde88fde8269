/*
 * Hosts two publishing pages in a swipeable pager with a tab strip, and the title bar's right
 * button publishes from whichever page is showing. initViewFromXML builds the fragment list and
 * title list in matching order and hands both to the pager adapter. initListener then links the
 * tab strip to the pager. Every page change asks the server for the cook status. The answer is
 * used only if the second page is still showing: it may open a dialog and is passed to that page's
 * fragment.
 */
package com.prisalia.eatathome.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.CookOrderPagerAdapter;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.customview.PagerSlidingTabStrip;
import com.prisalia.eatathome.fragment.RelCookForItFragment;
import com.prisalia.eatathome.fragment.RelLookForCookFragment;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ReleaseActivity02 extends BaseActivity implements
		View.OnClickListener {

	private PagerSlidingTabStrip vpi_tab_release;

	private ViewPager vp_cook_release;

	private List<Fragment> fragments;
	private List<String> titles;
	private CookOrderPagerAdapter mCookOrderPagerAdapter;

	/**
	 * Kept as fields so onClick can call each page's publish method directly instead of asking the
	 * adapter for its fragments.
	 */
	private RelLookForCookFragment mRelLookForCookFragment;// 找人做饭
	private RelCookForItFragment mRelCookForItFragment;// 做饭给ta

	private int cookerStatus = -2;

	@Override
	protected void initViewFromXML() {
		// The layout must be set first, since every findViewById below looks up views inside it.
		setContent(R.layout.activity_release);
		vpi_tab_release = (PagerSlidingTabStrip) findViewById(R.id.vpi_tab_release);
		vp_cook_release = (ViewPager) findViewById(R.id.vp_cook_release);
		vpi_tab_release
				.setTextSize(getResources().getDimensionPixelSize(R.dimen.record_tab_text_size));

		titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		titlebar_title_tv.setText("发布");

		// Fragments and titles are built in the same order (index 0 and 1), so each tab label
		// lines up with its page in the adapter.
		fragments = initFragment();
		titles = initTitles();

		mCookOrderPagerAdapter = new CookOrderPagerAdapter(
				getSupportFragmentManager(), fragments, titles);
		vp_cook_release.setAdapter(mCookOrderPagerAdapter);

		titlebar_right_tv.setText("完成");
		titlebar_right_tv.setVisibility(View.VISIBLE);

	}

	private List<String> initTitles() {
		titles = new ArrayList<String>();
		titles.add("找人做饭");
		titles.add("给TA做饭");

		return titles;
	}

	private List<Fragment> initFragment() {

		mRelLookForCookFragment = new RelLookForCookFragment();
		mRelCookForItFragment = new RelCookForItFragment();

		fragments = new ArrayList<Fragment>();
		fragments.add(mRelLookForCookFragment);
		fragments.add(mRelCookForItFragment);

		return fragments;
	}

	@Override
	protected void initListener() {
		titlebar_right_tv.setOnClickListener(this);
		titlebar_back_view.setOnClickListener(this);

		// The listener is registered on the tab strip, which has just been given the pager, rather
		// than on the pager itself.
		vpi_tab_release.setViewPager(vp_cook_release);
		vpi_tab_release.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// This fires on any selected page, including a return to page 0; the response is
				// discarded unless page 1 is current when it arrives.
				requestCheckCookerStatus();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void fillView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.titlebar_back_view:
			finish();
			break;

		case R.id.titlebar_right_tv:
			// The pager index matches the order set in initFragment: 0 publishes through the first
			// fragment and 1 through the second. No other index exists with two pages.
			final int i = vp_cook_release.getCurrentItem();
			switch (i) {
			case 0:
				mRelLookForCookFragment.eaterPublish();
				break;

			case 1:
				mRelCookForItFragment.cookerPublish();

				break;
			}
			break;
		default:
			break;
		}
	}

	// 厨师状态检测
	public void requestCheckCookerStatus() {

		HttpRequestManager.create().requestCheckCookerStatus(mContext,
				PreferenceHelper.getString("token", null),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);// -1
																		// 未注册
																		// 0
																		// 审核中
																		//
																		// 2
																		// 审核失败
						MLog.i("requestCheckCookerStatus", response.toString());

						// The reply is expected to wrap everything in "InterMSG", with "IsSuccess"
						// as the flag and "Result.status" as the code.
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							JSONObject result = obj.optJSONObject("Result");
							int cookerStatus = result.optInt("status");
							// 当前是发布给他页面
							if (vp_cook_release.getCurrentItem() == 1) {
								cookerStausCheck(cookerStatus);
								mRelCookForItFragment.setCookerStatus(cookerStatus);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed request only falls through to the base handler, so the user
						// sees no dialog or message.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * Codes -1 and 2 show a dialog whose confirm button opens CookerRegisterActivity. Code 0 shows
	 * an information dialog whose button only closes it. Any other value, such as 1, shows
	 * nothing.
	 */
	private void cookerStausCheck(int cookerStatus) {
		switch (cookerStatus) {
		// 未申请
		case -1:
			AlertDialog ad = new AlertDialog(ReleaseActivity02.this).builder();
			ad.setMsg("您还未进行厨师认证,请申请厨师认证");
			ad.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ReleaseActivity02.this,
							CookerRegisterActivity.class));
				}
			});
			ad.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			ad.show();
			break;

		// -1 未注册 0 审核中 2 审核失败
		// 审核中
		case 0:
			AlertDialog mAlertDialog = new AlertDialog(ReleaseActivity02.this)
					.builder();
			mAlertDialog.setMsg("您的厨师认证正在审核中,请稍后.");
			mAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			mAlertDialog.show();
			break;

		// 审核失败
		case 2:
			AlertDialog mad = new AlertDialog(ReleaseActivity02.this).builder();
			mad.setMsg("您的厨师认证未通过,请重新申请厨师认证");
			mad.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ReleaseActivity02.this,
							CookerRegisterActivity.class));
				}
			});
			mad.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			mad.show();

			break;

		default:
			break;
		}
	}
}
