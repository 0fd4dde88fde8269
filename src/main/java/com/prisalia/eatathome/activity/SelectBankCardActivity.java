/*
 * Lets the user pick a bank card from a list loaded from the server, and returns the pick to the
 * caller in a "BankCardInfo" extra. The result is sent when the user leaves through the title-bar
 * back view or the back key. initData reads an "id" extra as the preselected card, hides the
 * layout behind a progress dialog and loads the list. current_position is the shared selection
 * state. Item clicks, reloads and both exit paths all read or change it. A footer row opens
 * AddBankCardActivity, and a card it returns is appended to the list.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.BankCardAdapter;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.BankCardInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelectBankCardActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout main_select_bankcard;
	private XListView mListView;
	private View view;
	/**
	 * Replaced by a new object on every reload, so the adapter is refreshed with the current
	 * reference each time.
	 */
	private List<BankCardInfo> list = new ArrayList<BankCardInfo>();
	private BankCardAdapter mBankCardAdapter;

	/**
	 * Index into list of the chosen card; -1 means nothing is chosen.
	 */
	private int current_position = -1;
	/**
	 * Starts as the id passed by the caller and is updated from the current choice before each
	 * reload, so the choice survives a refresh.
	 */
	private String card_id;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_select_bankcard);
		main_select_bankcard = (LinearLayout) findViewById(R.id.main_select_bankcard);
		mListView = (XListView) findViewById(R.id.lv_bankcard);
		view = LayoutInflater.from(this).inflate(R.layout.layout_add_bankcard,
				null);
		mListView.addFooterView(view);
		// Both pulls start off; pull-to-refresh is switched on only after the first load ends,
		// whether it succeeds or fails.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		mBankCardAdapter = new BankCardAdapter(this, list);
		mListView.setAdapter(mBankCardAdapter);
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		view.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				requestGetCardList();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter positions are one ahead of list indices, so position 3 gives current_position 2.
		// Every card is unchecked and only card 2 is checked. A position past the end checks
		// nothing, and the exit paths ignore such an index.
		current_position = position - 1;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(false);
			if (i == position - 1) {
				list.get(i).setChecked(true);
			}
		}
		mBankCardAdapter.refresh(list);
	}

	@Override
	protected void initData() {
		card_id = getIntent().getStringExtra("id");
		pd.setMessage("正在加载中");
		pd.show();
		main_select_bankcard.setVisibility(View.GONE);
		requestGetCardList();
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("选择银行卡");

	}

	@Override
	public void onClick(View v) {

		if (v == view) {
			Intent intent = new Intent(this, AddBankCardActivity.class);
			// Request code 7 is the one onActivityResult looks for to append the new card.
			startActivityForResult(intent, 7);
		}

		else if (v == titlebar_back_view) {
			Intent mIntent = new Intent();
			// 没有选中的银行卡时不返回结果
			if (current_position >= 0 && current_position < list.size()) {
				// If nothing is chosen, finish runs with no result set, so the caller receives a
				// cancelled result.
				mIntent.putExtra("BankCardInfo", list.get(current_position));
				setResult(RESULT_OK, mIntent);
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			// 没有选中的银行卡时不返回结果
			if (current_position >= 0 && current_position < list.size()) {
				mIntent.putExtra("BankCardInfo", list.get(current_position));
				setResult(RESULT_OK, mIntent);
			}
			finish();
			// Returning true consumes the key, so the base class does not also handle the back
			// press.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 7:
				// The new card is appended unchecked and current_position is left alone, so it is
				// not selected automatically.
				BankCardInfo mBankCardInfo = (BankCardInfo) data
						.getSerializableExtra("BankCardInfo");
				list.add(mBankCardInfo);
				mBankCardAdapter.refresh(list);
				break;

			default:
				break;
			}
		}
	}

	private void requestGetCardList() {
		HttpRequestManager.create().requestGetCardList(
				getApplicationContext(),
				PreferenceHelper.getString("token", null),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MLog.i("requestGetCardList", response.toString());

						// The layout, progress dialog and refresh header are restored before the
						// reply is parsed, so they recover even when the server reports an error.
						main_select_bankcard.setVisibility(View.VISIBLE);
						pd.dismiss();
						mListView.stopRefresh();
						mListView.setPullRefreshEnable(true);

						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							// json解析
							JSONObject result = obj.optJSONObject("Result");
							Type type = new TypeToken<ArrayList<BankCardInfo>>() {
							}.getType();
							Gson gson = new Gson();
							// This replaces list with a new object. The card picked so far stays
							// picked: the loop below selects it again by its id, or none if it is gone.
							if (current_position >= 0 && current_position < list.size()) {
								card_id = list.get(current_position).getId();
							}
							// The index is reset before the search, so a card that no longer
							// exists leaves nothing chosen. Example: the chosen card with id X was
							// at index 2 and is now at index 0, so current_position becomes 0. If
							// several cards share the id, the last one found wins.
							current_position = -1;
							list = gson.fromJson(
									result.optJSONArray("list").toString(),
									type);

							//判断设置当前被选中的位置
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getId().equals(card_id)) {
									current_position = i;
									list.get(i).setChecked(true);
								}
							}

							mBankCardAdapter.refresh(list);

						} else {
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						main_select_bankcard.setVisibility(View.VISIBLE);
						pd.dismiss();
						mListView.stopRefresh();
						mListView.setPullRefreshEnable(true);

						MToast.show("网络不好,请稍后再试");

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A plain-text failure is routed to the JSON failure handler, so both
						// failure kinds restore the UI and show the same toast.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});

	}
}
