/*
 * Shows a paged list of dishes fetched from the server, with three tabs that send sort codes 1, 2
 * and 3 and a fourth tab that opens a dialog for picking a cuisine filter. Every list fetch goes
 * through loadData, which sends nowPage, sort, cuisine_id and the stored token. On success it
 * replaces the list when page 1 was asked for and appends otherwise. Pull-to-refresh, tab clicks,
 * cuisine picks and login or logout broadcasts change those fields before calling loadData.
 * Cancelling the cuisine dialog restores the sort, the filter and the tab that were saved when the
 * tab was clicked.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookForItDetailActivity;
import com.prisalia.eatathome.adapter.CookForHeAdapter;
import com.prisalia.eatathome.customview.ActionSheetDialog;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.CookListInfo;
import com.prisalia.eatathome.model.CuisineInfo;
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

public class CookForHeFragment02 extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private XListView xls_cook;

	private CookForHeAdapter detailAdapter;

	/**
	 * Item list handed to the adapter; each change to it here is followed by notifyDataSetChanged.
	 */
	private List<CookListInfo> detailList = new ArrayList<CookListInfo>();
	/**
	 * Page number sent with the next request; it is set to 1 for a refresh, a tab click or a login
	 * change.
	 */
	private int nowPage = 1;
	private RadioGroup rg_sort;
	private RadioButton rb_food_series, rb_near, rb_time, rb_evaluate;
	private int sort = 3;// 排序条件
	private int cuisine_id = 0;// 菜系ID
	/**
	 * Page number the server reported in its last successful reply. Load-more asks for this plus
	 * one, so a reported 2 leads to a request for page 3.
	 */
	private int nowpage;
	// 上次选中的索引
	private int lastSelectedIndex;
	// 这次选中的索引
	private int currentSelectedIndex;
	// 上次的排序和菜系，取消菜系选择时恢复
	private int lastSort, lastCuisine_id;

	private RelativeLayout rl_no_data;

	/**
	 * Reloads from page 1 on the login or logout broadcasts, because loadData sends the stored
	 * token and the results can change with it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("loginSuccess")
					|| action.equals("logoutSuccess")) {
				delayRequestData();
			}
		}
	};
	private String lastSelectedStr;
	private List<CuisineInfo> cuisineList = new ArrayList<CuisineInfo>();

	/**
	 * 登录注销后延时请求数据
	 */
	private void delayRequestData() {
		// Fires once after 100 ms; the list is cleared and reloaded from page 1 only then.
		new CountDownTimer(100, 100) {
			@Override
			public void onTick(long l) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myContentView = inflater.inflate(R.layout.cook_for_he, container,
				false);
		initView(myContentView);
		initListener();
		return myContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches cuisines only while none are held, so a recreated view does not fetch them
		// again; if the fetch fails, the dialog has no items.
		if(cuisineList.size() == 0) loadCuisineList(getActivity());
	}

	// 获取控件
	private void initView(View v) {
		// Requests page 1 only when no items are held, so a view rebuilt over a kept list reuses
		// that list instead of reloading.
		if (detailList.size() == 0) {
			nowPage = 1;
			loadData();
		}
		xls_cook = (XListView) v.findViewById(R.id.xls_cook);
		rg_sort = (RadioGroup) v.findViewById(R.id.rg_sort);
		rb_food_series = (RadioButton) v.findViewById(R.id.rb_food_series);
		rb_near = (RadioButton) v.findViewById(R.id.rb_near);
		rb_time = (RadioButton) v.findViewById(R.id.rb_time);
		rb_evaluate = (RadioButton) v.findViewById(R.id.rb_evaluate);

		rl_no_data = (RelativeLayout) v.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);

		// Load-more starts off; loadData turns it on only when the server reports that more pages
		// remain.
		xls_cook.setPullLoadEnable(false);
		xls_cook.setPullRefreshEnable(true);
		detailAdapter = new CookForHeAdapter(getActivity(), detailList);
		xls_cook.setAdapter(detailAdapter);
		// Starts on the tab that sends sort 3, matching the field's default, so the first request
		// and the checked tab agree.
		currentSelectedIndex = R.id.rb_time;
		rg_sort.check(R.id.rb_time);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginSuccess");
		intentFilter.addAction("logoutSuccess");
		// Registered against the activity here and unregistered in onDestroy, so the two calls
		// must stay paired over the fragment's life.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	// 监听器的处理
	private void initListener() {
		rb_time.setOnClickListener(this);
		rb_near.setOnClickListener(this);
		rb_evaluate.setOnClickListener(this);
		rb_food_series.setOnClickListener(this);

		rb_time.setOnCheckedChangeListener(this);
		rb_near.setOnCheckedChangeListener(this);
		rb_evaluate.setOnCheckedChangeListener(this);
		rb_food_series.setOnCheckedChangeListener(this);
		rb_time.setChecked(true);

		// 列表的监听
		xls_cook.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				nowPage = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				// Builds the next page from the page the server last reported rather than from
				// nowPage, then passes it to loadData through nowPage.
				nowPage = nowpage + 1;
				loadData();
			}
		});

		xls_cook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(getActivity(),
						CookForItDetailActivity.class);
				// Maps a list position to an item index by subtracting one, with positions 0 and 1
				// both opening item 0; for example, position 4 opens detailList.get(3).
				if (position - 1 > 0) {
					mIntent.putExtra("CookForItDetail_id", detailList.get(
							position - 1).getId());
				} else {
					mIntent.putExtra("CookForItDetail_id", detailList.get(0)
							.getId());
				}
				startActivity(mIntent);
			}
		});

	}

	// 网络数据获取
	public void loadData() {
		HttpRequestManager.create().requestCookForHeList(getActivity(),
				PreferenceHelper.getString("token", null), nowPage, sort,
				cuisine_id, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Stops both spinners and disables load-more first; the branch below turns
						// load-more back on only if more pages remain.
						xListViewStop();
						try {
							final JSONObject obj = (JSONObject) response
									.opt("InterMSG");
							boolean isSuccess = obj.optBoolean("IsSuccess");
							if (isSuccess) {
								JSONObject result = obj.optJSONObject("Result");
								nowpage = ((JSONObject) result.get("pager"))
										.optInt("nowpage");
								int total_page = ((JSONObject) result
										.get("pager")).optInt("total_page");
								// A page-1 reply replaces the list, so a refresh or a filter
								// change keeps no old rows.
								if (nowPage == 1) {
									detailList.clear();
									detailAdapter.notifyDataSetChanged();
								}
								// A page past the last one means no results. For example,
								// total_page 0 with nowpage 1 shows the no-data panel when nothing
								// was loaded before, and any earlier items stay visible.
								if(nowpage > total_page){
									if (detailList.size() == 0) {
										rl_no_data.setVisibility(View.VISIBLE);
									} 
								}else {
									rl_no_data.setVisibility(View.GONE);
									// With total_page 3, pages 1 and 2 turn load-more back on and
									// page 3 leaves it off.
									if(nowpage < total_page){
										xls_cook.setPullLoadEnable(true);
									}
									JSONArray list = result.optJSONArray("list");
									List<CookListInfo> currentList = JSONTool
											.getObjectArray(list.toString(),
													CookListInfo.class);
									detailList.addAll(currentList);
									detailAdapter.notifyDataSetChanged();
								}
							} else {
								// A server-side failure shows the returned message; a reply that
								// cannot be parsed falls into the catch and is only printed.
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
						// Failure stops the spinners but leaves load-more as it was;
						// pull-to-refresh stays enabled for another try.
						xls_cook.stopLoadMore();
						xls_cook.stopRefresh();
					}
				});
	}

	// 获取数据成功后停止列表的刷新和加载
	private void xListViewStop() {
		xls_cook.stopLoadMore();
		xls_cook.stopRefresh();
		xls_cook.setPullLoadEnable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// Every tab click resets the page, the cuisine filter and its label before the switch sets
		// the sort; a cancelled cuisine dialog puts the sort and the filter back.
		lastSort = sort;
		lastCuisine_id = cuisine_id;
		nowPage = 1;
		cuisine_id = 0;
		sort = 1;
		rb_food_series.setText(getString(R.string.food_series));

		lastSelectedIndex = currentSelectedIndex;
		currentSelectedIndex = v.getId();
		// The three sort tabs clear the list before loading, so rows in the old order never mix
		// in. The cuisine tab leaves the list and sort 1 in place until a cuisine is picked.
		switch (v.getId()) {
			case R.id.rb_evaluate :
				sort = 1;
				detailList.clear();
				detailAdapter.notifyDataSetChanged();
				loadData();
				break;
			case R.id.rb_near :
				sort = 2;
				detailList.clear();
				detailAdapter.notifyDataSetChanged();
				loadData();
				break;
			case R.id.rb_time :
				sort = 3;
				detailList.clear();
				detailAdapter.notifyDataSetChanged();
				loadData();
				break;
			case R.id.rb_food_series :
				selectFoodSeries();
				break;
		}
	}

	/**
	 * 加载所有菜系类型
	 */
	public void loadCuisineList(Context context) {
		// On success this replaces cuisineList with the Result array; a parse error or a network
		// failure leaves the previous list, which starts out empty.
		HttpRequestManager.create().requestGetCuisineList(context,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							JSONArray result = response.getJSONObject(
									"InterMSG").getJSONArray("Result");
							MLog.e("~~~","菜系为" +result.toString());
							cuisineList = JSONTool.getObjectArray(
									result.toString(), CuisineInfo.class);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * 选择菜系
	 */
	private void selectFoodSeries() {
		// Ignores taps on the cuisine tab for 200 ms so that a quick double tap does not open two
		// dialogs.
		rb_food_series.setClickable(false);
		new CountDownTimer(200, 200) {
			@Override
			public void onTick(long l) {
			}

			@Override
			public void onFinish() {
				rb_food_series.setClickable(true);
			}
		}.start();
		
		final ActionSheetDialog cuisineDialog = new ActionSheetDialog(getActivity())
				.builder().setTitle("请选择操作").setCancelable(true)
				.setCanceledOnTouchOutside(true);
		
		// Adds one sheet item per cuisine, each capturing its own id and name.
		for (int i = 0; i < cuisineList.size(); i++) {
			final String id = cuisineList.get(i).getId();
			final String cuisine_name = cuisineList.get(i).getCuisine_name();
			cuisineDialog.addSheetItem(cuisine_name, ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The id string must parse as a decimal integer. Picking clears the
							// list and reloads page 1 with the sort that onClick set to 1.
							cuisine_id = Integer.valueOf(id);
							rb_food_series.setText(cuisine_name);
							// Kept so that a later cancel can restore this label when the cuisine
							// tab was the previous selection.
							lastSelectedStr = cuisine_name;
							detailList.clear();
							detailAdapter.notifyDataSetChanged();
							loadData();
						}
					});
		}
		// Both cancel overloads dismiss the dialog and restore the previous tab, sort and filter,
		// undoing the reset made in onClick.
		cuisineDialog.setOnCancelClickListener(new ActionSheetDialog.OnCancelClickListener() {
			@Override
			public void onClick(View v) {
				cuisineDialog.dismiss();
				recoverLastControl();
			}
			@Override
			public void onClick() {
				cuisineDialog.dismiss();
				recoverLastControl();
			}
		});
		cuisineDialog.show();
	}

	/**
	 * 将控件恢复到上次选择时的状态
	 */
	private void recoverLastControl() {
		// Used on cancel to put the radio check, the cuisine label, the sort and the cuisine filter
		// back as they were before the dialog opened.
		sort = lastSort;
		cuisine_id = lastCuisine_id;
		currentSelectedIndex = lastSelectedIndex;
		// Checking the old tab fires onCheckedChanged, which restores the text sizes and the
		// triangle icon. No reload is needed because a cuisine tab click does not clear the list.
		rg_sort.check(lastSelectedIndex);
		if(lastSelectedIndex == R.id.rb_food_series){
			rb_food_series.setText(lastSelectedStr);
		}else{
			rb_food_series.setText(getResources().getString(R.string.food_series));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked tab uses size 16 and an unchecked tab size 14, in TextView's default sp unit.
		if (isChecked) {
			buttonView.setTextSize(16);
		} else {
			buttonView.setTextSize(14);
		}
		if (buttonView.equals(rb_food_series)) {
			if (isChecked) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.triangle_click);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				buttonView.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.triangle);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				buttonView.setCompoundDrawables(null, null, drawable, null);
			}

		}
	}
}
