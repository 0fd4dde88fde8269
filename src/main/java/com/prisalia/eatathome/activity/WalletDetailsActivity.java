/*
 * Shows the wallet's income and expenditure totals in a list header and pages the individual
 * entries into a list below them. The totals arrive with the launching intent from startAction,
 * while the entries come from requestGetWalletList. Its handler parses the InterMSG envelope,
 * replaces or extends the list that the adapter holds, and turns load-more back on only while
 * pages remain. Every response first passes through xListViewStop, which resets the dialog and the
 * list's pull states.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.WalletDetailsAdapter;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.WallertListInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 钱包收支明细
 */
public class WalletDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String INCOME = "income";
	private static final String EXPENDITURE = "expenditure";

	private RelativeLayout main_wallet_details;
	private XListView mListView;
	private TextView tv_income;
	private TextView tv_expenditure;

	private float income;
	private float expenditure;
	/**
	 * The adapter is built with this same instance, and responses only clear it or append to it
	 * before calling refresh, so the adapter and this field always share one list.
	 */
	private List<WallertListInfo.InOutInfo> list = new ArrayList<>();
	private WalletDetailsAdapter mWalletDetailsAdapter;
	private ProgressDialog pd;

	public static void startAction(Activity activity,float income,float expenditure) {
		Intent intent = new Intent(activity, WalletDetailsActivity.class);
		intent.putExtra(INCOME,income);
		intent.putExtra(EXPENDITURE,expenditure);
		activity.startActivity(intent);
	}
	
	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_pub_detail);

		main_wallet_details = (RelativeLayout) findViewById(R.id.main_pub_detail);
		mListView = (XListView) findViewById(R.id.lv_pub_info);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_wallet_details_top, null);

		// Both pull gestures start off. After the first response, xListViewStop turns refresh on
		// and the success handler decides whether load-more comes back.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.addHeaderView(view);
		tv_income = (TextView) view.findViewById(R.id.tv_income);
		tv_expenditure = (TextView) view.findViewById(R.id.tv_expenditure);
		mWalletDetailsAdapter = new WalletDetailsAdapter(this, list);
		mListView.setAdapter(mWalletDetailsAdapter);


		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载");
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				requestGetWalletList(1);
			}

			@Override
			public void onLoadMore() {
				// mWallertListInfo holds the last parsed page, so the next request is its nowpage
				// plus one; after page 2 this asks for page 3. Until a response has been parsed it
				// is null and nothing is requested.
				if (mWallertListInfo != null) {
					int nowpage = mWallertListInfo.getPager().getNowpage();
					requestGetWalletList(++nowpage);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Missing extras default to 0, so the header then reads 0.0 for both totals.
		income = getIntent().getFloatExtra(INCOME,0);
		expenditure = getIntent().getFloatExtra(EXPENDITURE,0);
		requestGetWalletList(1);
		pd.show();
		// The content stays hidden until a successful response makes it visible; a network failure
		// or an IsSuccess of false leaves it hidden.
		main_wallet_details.setVisibility(View.GONE);
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("收支明细");
		// The float is printed as Java formats it, so 12.5 shows as 总收入:12.5 and 100 shows as
		// 总收入:100.0.
		tv_income.setText("总收入:"+income);
		tv_expenditure.setText("总支出:"+expenditure);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		}
	}

	/**
	 * Overwritten by each successful response and read by onLoadMore to work out the next page
	 * number.
	 */
	private WallertListInfo mWallertListInfo;
	public void requestGetWalletList(final int page) {
		HttpRequestManager.create().requestGetWalletList(mContext, PreferenceHelper.getString("token", null), String.valueOf(page),new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				xListViewStop();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MLog.i("requestGetWalletList", response.toString());
				xListViewStop();
				JSONObject obj = (JSONObject) response.opt("InterMSG");
				boolean isSuccess = obj.optBoolean("IsSuccess");
				if(isSuccess){
					main_wallet_details.setVisibility(View.VISIBLE);
					JSONObject result = obj.optJSONObject("Result");
					Gson gson = new Gson();
					mWallertListInfo = gson.fromJson(result.toString(), WallertListInfo.class);
					List<WallertListInfo.InOutInfo> newlist = mWallertListInfo.getList();
					// Page 1, from the first load or a pull-to-refresh, replaces the list; later
					// pages append to it.
					if (page == 1) {
						list.clear();
					}
					// A page without rows (none at all, or none past the last shown) leaves load-more off.
					if (newlist == null) {
						mWalletDetailsAdapter.refresh(list);
						return;
					}
					list.addAll(newlist);
					mWalletDetailsAdapter.refresh(list);

					int nowpage = mWallertListInfo.getPager().getNowpage();
					int total_page = mWallertListInfo.getPager().getTotal_page();
					// xListViewStop has just turned load-more off, so it returns only while pages
					// remain: nowpage 2 of 3 enables it, while 3 of 3 leaves it off.
					if (nowpage < total_page) {
						mListView.setPullLoadEnable(true);
					}
				}else{
					String errorMsg = obj.optString("ErrorMsg");
					MToast.show(errorMsg);
				}

			}
		});
	}

	/**
	 * Called at the start of each callback, it ends any running refresh or load-more and leaves
	 * refresh on and load-more off.
	 */
	private void xListViewStop() {
		pd.dismiss();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
	}
}
