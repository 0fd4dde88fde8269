/*
 * Shows a server-fetched, paginated list of LookListInfo items in an XListView, with an optional
 * auto-advancing advertisement banner added as a list header. Tapping a sort button sets `sort`;
 * the two dropdown buttons open action sheets that set `cuisine_id` or `where_status`. Each choice
 * clears `detailList`, resets `nowPage` to 1 and calls loadData, whose handler appends parsed
 * items and toggles the empty view and load-more. Login and logout broadcasts trigger a delayed
 * reload with the current filters. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the banner timer runs between onStart and onPause.
 */
package com.prisalia.eatathome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.LookForCookDetailActivity;
import com.prisalia.eatathome.adapter.AdvViewPagerAdapter;
import com.prisalia.eatathome.adapter.LookCookAdapter;
import com.prisalia.eatathome.customview.ActionSheetDialog;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.Advertisement;
import com.prisalia.eatathome.model.CuisineInfo;
import com.prisalia.eatathome.model.LookListInfo;
import com.prisalia.eatathome.utils.JSONTool;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookForCookFragment02 extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private View viewAdv;
	private ViewPager vp_adv;
	private RadioButton rb_near;
	private RadioGroup rg_sort;
	private RadioButton rb_time;
	private RadioButton rb_evaluate;
	private RadioButton rb_food_series;
	private LookCookAdapter detailAdapter;
	private List<CuisineInfo> cuisineList = new ArrayList<CuisineInfo>();
	private List<LookListInfo> detailList = new ArrayList<LookListInfo>();
	private XListView xls_cook;
	private int nowPage = 1;// 请求的页码
	/**
	 * onLoadMore derives the next request from this value, so after a failed load-more it is
	 * unchanged and the retry asks for the same page again.
	 */
	private int nowpage;// 服务器返回的当前页码
	/**
	 * In onClick, rb_evaluate sets 1, rb_near sets 2 and rb_time sets 3; the default of 3 matches
	 * rb_time, which initView checks first.
	 */
	private int sort = 3;// 0：默认 1：评价最高2：距离最近3：次数最多
	/**
	 * Set from the chosen CuisineInfo id in selectFoodSeries and reset to 0 by
	 * clearHistorySelected, so any sort-button tap drops the cuisine filter.
	 */
	private int  cuisine_id = 0;//菜系
	private int  where_status = 0;// 0：默认 1：我家  2：他家  3：外卖
	private RelativeLayout rl_no_data;
	/**
	 * Label of the latest action-sheet choice, shared by both dialogs; recoverLastControl puts it
	 * back on a button when a dialog is cancelled.
	 */
	private String lastSelectedStr;
	private RadioButton rb_to_where;
	/**
	 * View ids of radio buttons: onClick moves the current id into lastSelectedIndex before
	 * storing the new one, so a cancelled dialog can re-check the button that was active before.
	 */
	private int currentSelectedIndex;
	private int lastSelectedIndex;

	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	    View v = inflater.inflate(R.layout.look_people_cook, container, false);
		// initView must run first because initListener attaches listeners to the views it looks
		// up.
		initView(v);
		initListener();
	    return v;
    }
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetch only when empty, so recreating the view from the back stack reuses the ads and
		// cuisines already held by the fragment.
		if (advList.size() == 0) {
			loadAdv();
		}
		if (cuisineList.size() == 0) {
			loadCuisineList(getActivity());
		}
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Restarts the banner auto-advance that onPause cancels.
		if (myCountDownTimer != null) {
			myCountDownTimer.start();
		}
		// Hidden on each start; loadData's handler shows it again only when the server reports no
		// pages and the list is empty.
		rl_no_data.setVisibility(View.GONE);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginSuccess");
		intentFilter.addAction("logoutSuccess");
		// Registered on the host activity, so onDestroy must unregister the same receiver.
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if (myCountDownTimer != null) {
			myCountDownTimer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	
	private void initView(View v)
	{
		// Only the first view creation triggers the initial request; the response arrives
		// asynchronously, after the views below are assigned.
		if (detailList.size() == 0) {
		    currentSelectedIndex = R.id.rb_time;
		    lastSelectedIndex = R.id.rb_time;
			loadData();
		}

		xls_cook = (XListView) v.findViewById(R.id.xls_cook);
		rl_no_data = (RelativeLayout) v.findViewById(R.id.rl_no_data);
		
		rg_sort = (RadioGroup) v.findViewById(R.id.rg_sort);
		rb_evaluate = (RadioButton) v.findViewById(R.id.rb_evaluate);
		rb_near = (RadioButton) v.findViewById(R.id.rb_near);
		rb_time = (RadioButton) v.findViewById(R.id.rb_time);
		rb_food_series = (RadioButton) v.findViewById(R.id.rb_food_series);
		rb_to_where = (RadioButton) v.findViewById(R.id.rb_to_where);

		// Load-more stays off until a response reports more pages.
		xls_cook.setPullLoadEnable(false);
		xls_cook.setPullRefreshEnable(true);
		
		detailAdapter = new LookCookAdapter(getActivity(), detailList);
		if (detailAdapter != null) {
			xls_cook.setAdapter(detailAdapter);
		}
		currentSelectedIndex =R.id.rb_time;
		rg_sort.check(R.id.rb_time);
		
		// If ads were loaded before the view was recreated, rebuild the banner now; otherwise
		// loadAdv's handler builds it.
		if (advList.size() != 0) {
			initAdvView();
		}
	}

	private void initListener() {
		rb_evaluate.setOnClickListener(this);
		rb_near.setOnClickListener(this);
		rb_time.setOnClickListener(this);
		rb_food_series.setOnClickListener(this);
		rb_to_where.setOnClickListener(this);
		
		rb_evaluate.setOnCheckedChangeListener(this);
		rb_near.setOnCheckedChangeListener(this);
		rb_time.setOnCheckedChangeListener(this);
		rb_food_series.setOnCheckedChangeListener(this);
		rb_to_where.setOnCheckedChangeListener(this);
		
		xls_cook.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 刷新
				nowPage = 1;
				// The handler clears detailList when nowPage is 1, so the old rows are replaced
				// rather than duplicated.
				loadData();
			}

			/* 加载更多 */
			@Override
			public void onLoadMore() {
				// Based on the server's page, e.g. server reported page 2, so page 3 is requested.
				nowPage = nowpage + 1;
				loadData();
			}
		});
		xls_cook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
			        AdapterView<?> parent, View view, int position, long id)
			{
				Intent mIntent = new Intent(getActivity(), LookForCookDetailActivity.class);
				// The refresh header (and the banner, once added) sit above the data.
				int headers = xls_cook.getHeaderViewsCount();
				// Example with one header: position 3 maps to item 2, while position 1 (item 0)
				// and position 0 (the header) both fall to the else branch and open item 0.
				if (position - headers > 0) {
					mIntent.putExtra("LookForCookDetailUrl_id",
							detailList.get(position - headers).getId());
				} else {
					mIntent.putExtra("LookForCookDetailUrl_id",
							detailList.get(0).getId()); 
				} 
				startActivity(mIntent);
			}
		});
	}
	

	// 去哪里吃饭
	private void selectToWhere() {
		// Blocks repeat taps for 200 ms; the timer's onFinish makes the button clickable again.
		rb_to_where.setClickable(false);
		new CountDownTimer(200, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				rb_to_where.setClickable(true);
			}
		}.start();

		final ActionSheetDialog toWhereDialog = new ActionSheetDialog(
				getActivity()).builder().setTitle("\u8bf7\u9009\u62e9\u64cd\u4f5c")
				.setCancelable(true).setCanceledOnTouchOutside(true);
				
		// Four items set where_status to 0, 1, 2 and 3. Each reloads from page 1 but keeps sort
		// and cuisine_id, so these filters combine.
		toWhereDialog.addSheetItem(getResources().getString(R.string.to_where),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								lastSelectedStr =  getResources().getString(R.string.to_where);
								rb_to_where.setText(lastSelectedStr);
								detailList.clear();
								detailAdapter.notifyDataSetChanged();
								where_status = 0;
								nowPage = 1;
								loadData();
							}
						}).addSheetItem(getResources().getString(R.string.my_home),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								lastSelectedStr= getResources().getString(R.string.my_home);
								rb_to_where.setText(lastSelectedStr);
								detailList.clear();
								detailAdapter.notifyDataSetChanged();
								where_status = 1;
								nowPage = 1;
								loadData();
							}
						}).addSheetItem(getResources().getString(R.string.his_home),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								lastSelectedStr = getResources().getString(R.string.his_home);
								rb_to_where.setText(lastSelectedStr);
								detailList.clear();
								detailAdapter.notifyDataSetChanged();
								where_status = 2;
								nowPage = 1;
								loadData();
							}
						}).addSheetItem(
						getResources().getString(R.string.takeout),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								lastSelectedStr = getResources().getString(R.string.takeout);
								rb_to_where.setText(lastSelectedStr);
								detailList.clear();
								detailAdapter.notifyDataSetChanged();
								where_status = 3;
								nowPage = 1;
								loadData();
							}
						});
		// Both callback forms dismiss and restore the previous button, since tapping this button
		// already checked it in the RadioGroup.
		toWhereDialog.setOnCancelClickListener(new ActionSheetDialog.OnCancelClickListener() {
			@Override
			public void onClick() {
				toWhereDialog.dismiss();
				recoverLastControl();
			}
			@Override
			public void onClick(View v) {
				toWhereDialog.dismiss();
				recoverLastControl();
			};
		});
		toWhereDialog.show();
	}

	
	/* 菜系按钮 */
	private void selectFoodSeries() {
		rb_food_series.setClickable(false);
		new CountDownTimer(200, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				rb_food_series.setClickable(true);
			}
		}.start();

		final ActionSheetDialog cuisineDialog = new ActionSheetDialog(
				getActivity()).builder().setTitle("\u8bf7\u9009\u62e9\u64cd\u4f5c")
				.setCancelable(true).setCanceledOnTouchOutside(true);
		// One sheet item per loaded cuisine; if cuisineList is still empty (not loaded or request
		// failed), the dialog offers only cancel.
		for(int i = 0; i<cuisineList.size(); i++){
			// Copied into final locals so each item's listener keeps its own id and name.
			final String id = cuisineList.get(i).getId();
			final String cuisine_name = cuisineList.get(i).getCuisine_name();
			cuisineDialog.addSheetItem(
				cuisine_name, ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// where_status and sort are left as they are, so the cuisine filter
						// combines with them.
						cuisine_id = Integer.valueOf(id);
						rb_food_series.setText(cuisine_name);
						lastSelectedStr = cuisine_name;
						detailList.clear();
						detailAdapter.notifyDataSetChanged();
						nowPage = 1;
						loadData();
					}
				});
		}
		cuisineDialog.setOnCancelClickListener(
				new ActionSheetDialog.OnCancelClickListener() {
			@Override
			public void onClick() {
				cuisineDialog.dismiss();
				recoverLastControl();
			}
			@Override
			public void onClick(View v) {
				cuisineDialog.dismiss();
				recoverLastControl();
			};
		});
		cuisineDialog.show();
	}
	
	
	
	
	

	// 恢复上一个操作控件
	private void recoverLastControl() {
		currentSelectedIndex = lastSelectedIndex;
		// Re-checking through the RadioGroup also unchecks the dialog button that was just tapped.
		rg_sort.check(lastSelectedIndex);
		// Example: a cuisine was chosen, then rb_to_where was tapped and cancelled;
		// lastSelectedIndex is rb_food_series, so its label returns to the cuisine name and
		// rb_to_where shows its default text.
		if(lastSelectedIndex == R.id.rb_food_series){
			rb_food_series.setText(lastSelectedStr);
			rb_to_where.setText(getString(R.string.to_where));
		}else if(lastSelectedIndex == R.id.rb_to_where){
			rb_to_where.setText(lastSelectedStr);
			rb_food_series.setText(getResources().getString(R.string.food_series));
		}
	}

	/**清除所有按钮选中状态 */
	private void clearHistorySelected() {
		// sort is not touched here; each sort case in onClick sets it after this call and before
		// loadData.
		detailList.clear();
		detailAdapter.notifyDataSetChanged();
		nowPage = 1;
		cuisine_id = 0;
		where_status = 0;
		
		rb_food_series.setText(getString(R.string.food_series));
		rb_to_where.setText(getString(R.string.to_where));
	}
	
	

	/* 广告Banner */
	private ArrayList<View> advViews;
	/**
	 * Holds one dot per ad only when there are several ads; it stays empty for a single ad, which
	 * also stops the auto-advance timer and the dot updates.
	 */
	private ArrayList<ImageView> pointImg = new ArrayList<ImageView>();
	private List<Advertisement> advList = new ArrayList<Advertisement>();
	private void initAdvView() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		
		// Inflated with no parent, because the list takes ownership once it is added as a header.
		viewAdv = layoutInflater.inflate(R.layout.cook_for_he_header, null);
		vp_adv = (ViewPager) viewAdv.findViewById(R.id.vp_adv);
		LinearLayout ll_point = (LinearLayout) viewAdv
				.findViewById(R.id.ll_point);

		advViews = new ArrayList<View>();
		pointImg.clear();
		// A single ad gets no indicator dots, only its image page.
		if (advList.size() == 1) {
			ImageView img_adv = (ImageView) layoutInflater.inflate(
					R.layout.adv_img, null);
			img_adv.setTag(advList.get(0).getLink());
			MyApplication.imageLoader.displayImage(advList.get(0).getPicPath(),
					img_adv, MyApplication.optionsAdv);
			advViews.add(img_adv);
		} else {
			for (int i = 0; i < advList.size(); i++) {
				ImageView img_point = (ImageView) layoutInflater.inflate(
						R.layout.adv_point, null);
				img_point.setImageResource(R.drawable.point);
				pointImg.add(img_point);
				ll_point.addView(img_point);
				ImageView img_adv = (ImageView) layoutInflater.inflate(
						R.layout.adv_img, null);
				img_adv.setTag(advList.get(i).getLink());
				MyApplication.imageLoader.displayImage(
						advList.get(i).getPicPath(), img_adv,
						MyApplication.optionsAdv);
				advViews.add(img_adv);
			}
			// Marks the first dot to match the pager's initial page.
			pointImg.get(0).setSelected(true);
		}
		AdvViewPagerAdapter advViewPagerAdapter = new AdvViewPagerAdapter(
				getActivity(), advViews);
		vp_adv.setAdapter(advViewPagerAdapter);
		if (xls_cook.getHeaderViewsCount() > 0) {
			xls_cook.removeHeaderView(viewAdv);
		}
		// Adding the banner increases getHeaderViewsCount, which the item-click handler subtracts
		// to find the data index.
		xls_cook.addHeaderView(viewAdv);
		initAdvListener();
	}

	private void initAdvListener() {
		if (vp_adv != null) {
			vp_adv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// 每次切换广告位时，为当前的页码小圆点添加选中状态
					if (advViews.size() > 1) {
						for (ImageView img : pointImg) {
							img.setSelected(false);
						}
						// The modulo maps any pager position onto a dot; with 3 ads, position 4
						// selects dot 1.
						pointImg.get(position % pointImg.size()).setSelected(
								true);
					}
				}
			});
		}
	}

	/* 接收登录、登出的广播 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			String action = intent.getAction();
			// Both actions reload the list the same way; loadData reads the token again, so the
			// request reflects the new login state.
			if (action.equals("loginSuccess")) {
				delayRequestData();

			} else  if (action.equals("logoutSuccess")) {
				MLog.e("", "收到登出的广播~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				delayRequestData();
			}
		}
	};

	/* 延时网络请求 */
	private void delayRequestData() {
		// After 100 ms, reloads page 1 with the current sort and filters.
		new CountDownTimer(100, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				detailList.clear();
				detailAdapter.notifyDataSetChanged();
				nowPage = 1;
				loadData();
			}
		}.start();
	}

	@Override
	public void onClick(View v)
	{
		// Records the previous selection before changing it, which recoverLastControl depends on.
		lastSelectedIndex = currentSelectedIndex;
		currentSelectedIndex = v.getId();
		switch (v.getId())
		{
			case R.id.rb_evaluate:
				clearHistorySelected();
				sort = 1;
				loadData();
				break;

			case R.id.rb_near:
				clearHistorySelected();
				sort = 2;
				loadData();
				break;
				
			case R.id.rb_time:
				clearHistorySelected();
				sort = 3;
				loadData();
				break;

			// The dropdown buttons do not reload here; loading happens only when a sheet item is
			// chosen.
			case R.id.rb_food_series:
				selectFoodSeries();
				break;

			case R.id.rb_to_where:
				selectToWhere();
				break;

		
			default:
				break;
		}
	}
	
	
	/* 网络请求菜谱 */
	public void loadData()
	{
		// The token is read from preferences on every call and is null when none is stored.
		HttpRequestManager.create().requestLookCookList(getActivity(),
		        PreferenceHelper.getString("token", null),
				nowPage, sort, cuisine_id, where_status,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("requestLookCookList", response.toString());
						// Stops both animations and turns load-more off; it is turned on again
						// below only if more pages remain.
						xListViewStop();

						JSONObject obj = (JSONObject) response
								.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						try {
							if (isSuccess) {
								JSONObject result = obj
										.optJSONObject("Result");
								// Stored in the field so the next onLoadMore can build on it.
								nowpage = ((JSONObject) result.get("pager")).optInt("nowpage");
								int total_page = ((JSONObject) result.get("pager")).optInt("total_page");

								// Covers pull-to-refresh, which resets nowPage without clearing
								// the list first.
								if (nowPage == 1) {
									detailList.clear();
									detailAdapter.notifyDataSetChanged();
								}
								
								// 无数据
								if (nowpage > total_page) {
									if (detailList.size() == 0) {
										rl_no_data.setVisibility(View.VISIBLE);
									}

								} else {
									rl_no_data.setVisibility(View.GONE);
									// Example: nowpage 2 of total_page 3 enables load-more; on the
									// last page it stays off from xListViewStop.
									if (nowpage < total_page) {
										xls_cook.setPullLoadEnable(true);
									}
									JSONArray list = (JSONArray) result
											.opt("list");

									List<LookListInfo> currentList = JSONTool
											.getObjectArray(list.toString(),
													LookListInfo.class);
									detailList.addAll(currentList);
									detailAdapter.notifyDataSetChanged();
								}
							} else {
								String errorMsg = obj.optString("ErrorMsg");
								MToast.show(errorMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Only the animations stop; load-more keeps its previous setting, so the
						// user can pull again.
						xls_cook.stopLoadMore();
						xls_cook.stopRefresh();
					}
				});
	}

	/**
	 * Called at the start of every successful list response, before the page data is read.
	 */
	private void xListViewStop() {
		xls_cook.stopLoadMore();
		xls_cook.stopRefresh();
		xls_cook.setPullLoadEnable(false);
	}
	
	
	/* 网络请求广告数据 */
	private void loadAdv() {
		HttpRequestManager.create().requestAdvertisement(getActivity(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Ads are read from InterMSG.Result.list.
					JSONObject result = (JSONObject)((JSONObject)response.opt("InterMSG")).opt("Result");
					MLog.i("~~~", result.toString());
					JSONArray adv = (JSONArray) result.opt("list");
					// Replaces the whole list; an empty or null result leaves the banner unbuilt.
					advList = JSONTool.getObjectArray(adv.toString(),
							Advertisement.class);
					if(advList==null||advList.size()==0){
						return;
					}
					initAdvView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	
	/* 网络请求菜系列表 */
	public void loadCuisineList(Context context) {
		HttpRequestManager.create().requestGetCuisineList(context, new JsonHttpResponseHandler() {
			@Override
	    	public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Here Result is an array of cuisines, unlike the object used in the other
					// responses.
					JSONArray result = response.getJSONObject("InterMSG").getJSONArray("Result");
					MLog.e("~~~", "菜系为" + result.toString());
					// selectFoodSeries reads this list each time the dialog opens, so cuisines
					// that arrive later still appear.
					cuisineList = JSONTool.getObjectArray(result.toString(),
							CuisineInfo.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every button gets larger text when checked and smaller text when unchecked.
		if(isChecked){
			buttonView.setTextSize(16);
		}else {
			buttonView.setTextSize(14);
		}
		if(buttonView.equals(rb_food_series)|| buttonView.equals(rb_to_where)){
			if(isChecked){
				Drawable drawable = getResources().getDrawable(R.drawable.triangle_click);
				// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
				// intrinsic minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				buttonView.setCompoundDrawables(null, null, drawable, null);
			}else {
				Drawable drawable = getResources().getDrawable(R.drawable.triangle);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				buttonView.setCompoundDrawables(null, null, drawable, null);
			}
			
		}
	}
	
	// 每5秒自动切换一次广告页
	private CountDownTimer myCountDownTimer = new CountDownTimer(Integer.MAX_VALUE,5000) {
		// The total duration of Integer.MAX_VALUE ms (about 24.8 days) keeps the timer ticking
		// every 5000 ms until onPause cancels it.
		@Override
		public void onTick(long millisUntilFinished) {
			// pointImg fills only in initAdvView's multi-ad branch, after vp_adv is assigned, so
			// this check also keeps vp_adv non-null here.
			if (pointImg.size() > 0) {
				vp_adv.setCurrentItem(vp_adv.getCurrentItem() + 1, true);
			}
		}
		@Override
		public void onFinish() {}
	};
}
