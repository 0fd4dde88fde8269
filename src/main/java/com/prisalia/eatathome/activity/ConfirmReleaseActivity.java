/*
 * Shows the details of one record fetched by the eat_id intent extra and, on confirm, opens
 * DefrayActivity with that record's id. initData reads eat_id and the stored token, and
 * requestGetEatInfo fetches the record. A successful reply is mapped by Gson into mGetEatInfo and
 * written to the labels by loadView. The confirm button only moves on once that field holds a
 * record with an id.
 */
package com.prisalia.eatathome.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.GetEatInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConfirmReleaseActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_price, tv_cuisine, tv_dishes, tv_eattime,
			tv_peoplecount, tv_way, tv_eatprice, tv_ingredients, tv_location;
	private Button btn_pay;
	/**
	 * Set only by a successful reply in requestGetEatInfo and never cleared afterwards.
	 */
	private GetEatInfo mGetEatInfo;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_confirm_release);
		btn_pay = (Button) findViewById(R.id.btn_ensure);
		tv_price = (TextView) findViewById(R.id.tv_total);
		tv_cuisine = (TextView) findViewById(R.id.tv_cuisine);
		tv_dishes = (TextView) findViewById(R.id.tv_dishes);
		tv_eattime = (TextView) findViewById(R.id.tv_eattime);
		tv_peoplecount = (TextView) findViewById(R.id.tv_peoplecount);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_eatprice = (TextView) findViewById(R.id.tv_eatprice);
		tv_ingredients = (TextView) findViewById(R.id.tv_ingredients);
		tv_location = (TextView) findViewById(R.id.tv_location);
	}

	@Override
	protected void initListener() {
		btn_pay.setOnClickListener(this);
		titlebar_back_view.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titlebar_title_tv.setText("确认发布");
		String eat_id = getIntent().getStringExtra("eat_id");
		// The token comes from PreferenceHelper with null as the default, so null is passed when
		// nothing is stored under "token".
		requestGetEatInfo(getApplicationContext(),
				PreferenceHelper.getString("token", null), eat_id);
	}

	@Override
	protected void fillView() {
	}

	public void requestGetEatInfo(Context context, String token, String eat_id) {
		HttpRequestManager.create().requestGetEatInfo(context, token, eat_id,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("~~~", response.toString());
						// Only a true IsSuccess inside InterMSG is acted on. A false result, or an
						// HTTP failure, leaves the labels as the layout set them and shows no
						// message.
						JSONObject obj = (JSONObject) response
								.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							JSONObject result = obj
									.optJSONObject("Result");
							// Result is turned back into a JSON string so Gson can map its keys
							// onto GetEatInfo's fields.
							Gson gson = new Gson();
							mGetEatInfo = gson.fromJson(result.toString(),
									GetEatInfo.class);
							loadView(mGetEatInfo);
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

	private void loadView(GetEatInfo mGetEatInfo) {
		// Total is shown twice: with a 元 suffix on the total line and without it on the price
		// line.
		tv_price.setText(mGetEatInfo.getTotal() + "元");
		tv_cuisine.setText(mGetEatInfo.getCuisine_name());
		tv_dishes.setText(mGetEatInfo.getMenus());
		tv_location.setText(mGetEatInfo.getLocation());
		tv_eatprice.setText(mGetEatInfo.getTotal());
		tv_peoplecount.setText(mGetEatInfo.getPeople_num());
		tv_eattime.setText(mGetEatInfo.getEat_time());
		// where_status is converted with Integer.valueOf, and 1, 2 and 3 select the three way
		// labels. Any other number leaves tv_way showing what the layout gave it.
		switch (Integer.valueOf(mGetEatInfo.getWhere_status())) {
		case 1:
			tv_way.setText("去你家");
			break;
		case 2:
			tv_way.setText("来我家");
			break;
		case 3:
			tv_way.setText("外卖");
			break;
		default:
			break;
		}
		// food_status 1 shows 自备 and 2 shows 代买; other values leave the label unchanged.
		switch (Integer.valueOf(mGetEatInfo.getFood_status())) {
		case 1:
			tv_ingredients.setText("自备");
			break;
		case 2:
			tv_ingredients.setText("代买");
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure:
			// 信息尚未加载完成时不跳转
			if (mGetEatInfo != null && mGetEatInfo.getId() != null) {
				Intent mIntent = new Intent(getApplicationContext(),
						DefrayActivity.class);
				// The payment screen receives the record id and PUB_PAY_TYPE. This screen then
				// finishes, so going back from payment skips the confirm step.
				mIntent.putExtra("id", mGetEatInfo.getId());
				mIntent.putExtra("type", DefrayActivity.PUB_PAY_TYPE);
				startActivity(mIntent);
				finish();
			}
			break;
		case R.id.titlebar_back_view:
			finish();
			break;

		default:
			break;
		}

	}
}
