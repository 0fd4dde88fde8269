/*
 * Shows the detail of one published cooking order. It is loaded from the server by the cook id
 * passed in the intent and stays hidden until the response arrives. Cancelling asks for
 * confirmation, sends a drawback request and, on success, reloads the detail so the screen shows
 * the new state. loadView picks exactly one of three views: a cancelled label, a cancel button, or
 * the list of eaters. Leaving through the back key or the title bar arrow returns result code 200
 * with is_quick, but only when a detail has been loaded.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.OrderCookAdapter;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.PubCookDetailInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PubCookDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key; the launching screen must put the order id under this key, otherwise
	 * cook_id is null.
	 */
	private static final String COOK_ID = "cook_id";
	// data
	private List<PubCookDetailInfo.eaterInfo> list = new ArrayList<PubCookDetailInfo.eaterInfo>();
	private  PubCookDetailInfo mPubCookDetailInfo;

	// add progressbar
	private ProgressDialog pd;
	// centerview
	private TextView tv_eat_time, tv_where_status, tv_cuisine_name,
			tv_food_nums, tv_people_num,tv_location, tv_detail, tv_status;
	private Button btn_cancle_order;
	private ListView mListView;

	private OrderCookAdapter mResInfoAdapter;

	private String cook_id;
	private RelativeLayout main_pub_detail;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_pubcook_detail);
		main_pub_detail = (RelativeLayout) findViewById(R.id.main_pub_detail);
		mListView = (ListView) findViewById(R.id.lv_pubcook_info);
		tv_eat_time = (TextView) findViewById(R.id.tv_eat_time);
		tv_where_status = (TextView) findViewById(R.id.tv_where_status);
		tv_cuisine_name = (TextView) findViewById(R.id.tv_cuisine_name);
		tv_food_nums = (TextView) findViewById(R.id.tv_food_nums);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_location = (TextView) findViewById(R.id.tv_location);
		btn_cancle_order = (Button) findViewById(R.id.btn_cancle_order);
		tv_status = (TextView) findViewById(R.id.tv_status);
		// textview let it invisible
		tv_food_nums.setVisibility(View.GONE);
		mResInfoAdapter = new OrderCookAdapter(this, list);
		mListView.setAdapter(mResInfoAdapter);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		titlebar_right_tv.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
		btn_cancle_order.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// getStringExtra returns null when the caller left the extra out, and that null is then
		// sent with every request.
		cook_id = getIntent().getStringExtra(COOK_ID);
		
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载");
		pd.show();
		// The content stays hidden until the detail arrives, so empty fields are never shown.
		main_pub_detail.setVisibility(View.GONE);
		// 请求网络
		requestPubCookDetail(cook_id);
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("做饭订单详情");
		titlebar_right_tv.setText("查看评价");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Works like the title bar back arrow: code 200 and is_quick are set only after a
		// successful load; otherwise the activity finishes without setting a result.
		if (keyCode == event.KEYCODE_BACK) {
			if(mPubCookDetailInfo != null){
				Intent mIntent = new Intent();
				mIntent.putExtra("is_quick", mPubCookDetailInfo.getCook_info().isIs_quick());
				setResult(200, mIntent);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle_order:
			// 取消订单
			cancleOrder();
			break;
		case R.id.titlebar_right_tv:
			MToast.show("查看评价");
			// Opens the evaluations screen for this order, passing the same cook id together with
			// the type "cookId".
			Intent mIntent = new Intent(
					getApplicationContext(),EvaluationReceivedActivity.class);
			// 传递订单id
			mIntent.putExtra("EvaluationId", cook_id);
			mIntent.putExtra("EvaluationType", "cookId");
			startActivity(mIntent);
			break;
		case R.id.tv_detail:
			Intent intent = new Intent(this, LookForCookDetailActivity.class);
			intent.putExtra("LookForCookDetailUrl_id",
					cook_id);
			startActivity(intent);
			break;
		case R.id.titlebar_back_view:
			if(mPubCookDetailInfo != null){
				Intent resultIntent = new Intent();
				resultIntent.putExtra("is_quick", mPubCookDetailInfo.getCook_info().isIs_quick());
				setResult(200, resultIntent);
			}
			finish();
			break;
		}
	}

	/**
	 * 取消订单
	 */
	private void cancleOrder() {
		// 确认弹出框
		AlertDialog ad = new AlertDialog(this).builder();
		ad.setMsg("您真的确认取消订单吗?\n取消后,订单将无法恢复");
		ad.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single progress dialog is reused, with its message changed to match the
				// current request.
				pd.setMessage("正在提交...");
				pd.show();
				// 请求网络
				requestPubCookDrawback(cook_id);
			}
		});
		ad.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不做处理
			}

		});
		ad.show();

	}

	/**
	 * 请求网络
	 */
	private void requestPubCookDrawback(String cook_id) {
		HttpRequestManager
				.create()
				.requestPubCookDrawback(
						mContext,
						PreferenceHelper.getString("token",
								null), cook_id, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								pd.dismiss();
								// The server wraps each reply in InterMSG; IsSuccess chooses the
								// branch, and ErrorMsg carries the text that is shown on failure.
								JSONObject obj = response.optJSONObject("InterMSG");
								boolean isSuccess = obj.optBoolean("IsSuccess");
								if (isSuccess) {  
									MToast.show("取消订单成功");
									// 还原viewstate
									main_pub_detail.setVisibility(View.GONE);
									
									// 重新又请求网络
									// 请求网络
									pd.setMessage("正在加载");
									pd.show();
									requestPubCookDetail(cook_id);
								} else {
									String errorMsg = obj.optString("ErrorMsg");
									MToast.show(errorMsg);

								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
								MToast.show("网络信号不好,请稍后再试");
								pd.dismiss();
							}

						});
	}

	/**
	 * 请求网络
	 */
	private void requestPubCookDetail(String cookid) {

		HttpRequestManager.create().requestPubCookDetail(mContext, cookid,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// On a network failure the dialog is dismissed, but the content stays
						// hidden because loadView never runs.
						MToast.show("网络信号不好,请稍后再试");
						pd.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("requestPubCookDetail", response.toString());
						pd.dismiss();
						JSONObject obj = response.optJSONObject("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							JSONObject result = obj.optJSONObject("Result");
							Gson gson = new Gson();
							// Gson maps Result onto PubCookDetailInfo, and the field is kept for
							// the back handling that reads is_quick.
							mPubCookDetailInfo = gson.fromJson(
									result.toString(), PubCookDetailInfo.class);
							loadView();

						} else {
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}
				});
	}

	/**
	 * 加载View
	 */
	private void loadView() {

		main_pub_detail.setVisibility(View.VISIBLE);

		tv_eat_time.setText(mPubCookDetailInfo.getCook_info().getEat_time());

		// where_status arrives as a numeric string: 1 shows "go to their home", 2 "come to my
		// home" and 3 takeaway; any other value leaves the text as it was.
		switch (Integer.valueOf(mPubCookDetailInfo.getCook_info()
				.getWhere_status())) {
		case 1:
			tv_where_status.setText(Html
					.fromHtml("<font color=\"#4d4d4d\">去</font><font color=\"#e75b4c\">TA家</font>"));
			break;
		case 2:
			tv_where_status.setText(Html
					.fromHtml("<font color=\"#4d4d4d\">来</font><font color=\"#e75b4c\">我家</font>"));
			break;
		case 3:
			tv_where_status
					.setText(Html.fromHtml("<font color=\"#e75b4c\">外卖</font>"));
			break;
		}
		// Each label is drawn grey (#4d4d4d) and each value red (#e75b4c); a percost of 30, for
		// example, shows as 人均30元.
		tv_cuisine_name.setText(Html.fromHtml("<font color=\"#4d4d4d\">做</font><font color=\"#e75b4c\">"+mPubCookDetailInfo.getCook_info().getCuisine_name()+"</font>"));
		tv_people_num.setText(Html.fromHtml("<font color=\"#4d4d4d\">人均</font><font color=\"#e75b4c\">"+mPubCookDetailInfo.getCook_info().getPercost()+"元</font>"));
		tv_location.setText(mPubCookDetailInfo.getCook_info().getLocation());
		// The evaluations link is made visible only when is_comment is true; this method never
		// hides it.
		if(mPubCookDetailInfo.isIs_comment()){
			titlebar_right_tv.setVisibility(View.VISIBLE);
		}

		list = mPubCookDetailInfo.getList();
		// All three state views are hidden first, so a reload after cancelling does not leave the
		// cancel button showing.
		mListView.setVisibility(View.GONE);
		btn_cancle_order.setVisibility(View.GONE);
		tv_status.setVisibility(View.GONE);

		// is_quick is checked first, then is_button, then the list; if both flags are true, only
		// the cancelled label is shown.
		if (mPubCookDetailInfo.getCook_info().isIs_quick()) {
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText("已取消");
		} else if (mPubCookDetailInfo.getCook_info().isIs_button()) {
			btn_cancle_order.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mResInfoAdapter.refresh(list);

		}

	}

}
