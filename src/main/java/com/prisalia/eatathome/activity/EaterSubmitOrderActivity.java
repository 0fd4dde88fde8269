/*
 * Lets a diner book seats at a cook's meal and submit the order. startAction passes the meal as
 * JSON text; initData parses it, fills the header views and keeps cook_id, the per-head price
 * percost and the remaining seats people_total. The minus and plus buttons move the party size num
 * between 1 and people_total and refresh both price labels with percost times num. The confirm
 * button posts the order with the stored location; on success it opens DefrayActivity for payment
 * with the returned order id and closes this screen.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.CircleImageView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.ImageLoaderUtils;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交食客订单
 * */
public class EaterSubmitOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private CircleImageView civ_user_pic;
	private TextView tv_username;
	private TextView tv_mobile;
	private TextView tv_location,tv_eat_time;
	private TextView tv_cuisine_name;
	private TextView tv_booking_number;
	private TextView tv_address;
	private TextView tv_subtotal;
	private TextView tv_total;
	private EditText editNumEditView;
	private ImageView minusImageView;
	private ImageView addImageView;
	private LinearLayout ll_state;
	private Button btn_ensure;
	private String cook_id;
	private ProgressDialog pd;
	private long percost;//人均多少钱
	private int num=1;//实际预约用餐的人数
	private int people_total;//订单还需要多少人 订单总人数
	/**
	 * lookForCookStr must be the JSON text of a meal listing; initData reads it back under the
	 * same extra key.
	 */
	public static void startAction(Activity activity, String lookForCookStr) {
		Intent intent = new Intent(activity, EaterSubmitOrderActivity.class);
		intent.putExtra("lookForCookStr", lookForCookStr);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_eater_submit_reservation);
		civ_user_pic = (CircleImageView) findViewById(R.id.civ_user_pic);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_location = (TextView) findViewById(R.id.tv_people_location);
		ll_state =(LinearLayout) findViewById(R.id.ll_state);
		tv_eat_time = (TextView) findViewById(R.id.tv_eat_time);
		tv_cuisine_name = (TextView) findViewById(R.id.tv_cuisine_name);
		tv_booking_number = (TextView) findViewById(R.id.tv_booking_number);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_subtotal = (TextView) findViewById(R.id.tv_subtotal);
		tv_total = (TextView) findViewById(R.id.tv_total);
		btn_ensure= (Button) findViewById(R.id.btn_ensure);
		minusImageView = (ImageView) findViewById(R.id.shop_car_item_min);
		addImageView = (ImageView) findViewById(R.id.shop_car_item_sum);
		editNumEditView = (EditText) findViewById(R.id.shop_car_item_editNum);
		ll_state.setVisibility(View.GONE);
		// pd is shown when the order is sent and dismissed in every response callback.
		pd=new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在提交中...");
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		btn_ensure.setOnClickListener(this);
		minusImageView.setOnClickListener(this);
		addImageView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String lookForCookStr = getIntent().getStringExtra("lookForCookStr");
		try {
			MLog.i("jumpToEatSubscribe", lookForCookStr);
			JSONObject obj = new JSONObject(lookForCookStr);
			// optString and optInt return empty text or 0 for a missing key, so a listing without
			// rest_peoples leaves people_total at 0, and the plus button can then never raise the
			// count above 1.
			cook_id = obj.optString("id");
			String user_pic = obj.optString("user_pic");//用户头像
			String username= obj.optString("username");//用户昵称
			String mobile = obj.optString("mobile");//手机号码
			String area = obj.optString("area");//地区
			String eat_time = obj.optString("eat_time");//日期
			String cuisine_name = obj.optString("cuisine_name");//菜系
			people_total = obj.optInt("rest_peoples");//剩余几位
			percost = obj.optLong("percost");
			ImageLoaderUtils.getinstance(mContext).getImage(civ_user_pic, user_pic);
			tv_username.setText(username);
			tv_mobile.setText(mobile);
			tv_location.setText(area);
			tv_eat_time.setText(eat_time);
			tv_cuisine_name.setText(cuisine_name);
			// Renders the remaining seats and the per-head price as HTML so the price can take its
			// own color.
			tv_booking_number.setText(Html.fromHtml("<font color=\"#4d4d4d\">"+people_total+"人(人均</font><font color=\"#e75b4c\">"+percost+"元</font><font color=\"#4d4d4d\">)</font>"));
			tv_address.setText(PreferenceHelper.getString("location_address", null));
			// Both price labels start at one person's price because num starts at 1.
			tv_subtotal.setText(percost+"元");
			tv_total.setText(percost+"元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("提交预约");
		editNumEditView.setText(num+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;
		case R.id.btn_ensure://确定并支付
			eaterSubmitOrder();
			break;
		case R.id.shop_car_item_min://减数量
			// Reads the count from the field rather than num, so a typed value is the one
			// adjusted; an empty or unreadable field keeps the last count.
			try {
				num = Integer.valueOf(editNumEditView.getText().toString());
			} catch (NumberFormatException e) {
			}
			// Keeps the count at 1 or more: from 2 it drops to 1, and at 1 nothing changes.
			if ((num - 1) >= 1) {
				num--;
				editNumEditView.setText(num+"");
				// percost is a long, so the product is computed as a long; at 50 per head and 3
				// people both labels show 150.
				tv_subtotal.setText((percost*num)+"元");
				tv_total.setText((percost*num)+"元");
			}
			break;
		case R.id.shop_car_item_sum://加数量
			try {
				num = Integer.valueOf(editNumEditView.getText().toString());
			} catch (NumberFormatException e) {
			}
			// Caps the count at the remaining seats: with people_total 3, taps go from 1 to 2 to
			// 3, and further taps change nothing.
			if(num<people_total){
				num++;
				editNumEditView.setText(num+"");
				tv_subtotal.setText((percost*num)+"元");
				tv_total.setText((percost*num)+"元");
			}
			break;
		default:
			break;
		}
	}
	private void eaterSubmitOrder(){
		pd.show();
		// The party size sent is the field's current text, not num, so a value typed without
		// pressing plus or minus is sent as typed.
		String people_num = editNumEditView.getText().toString();
		// Latitude, longitude and address come from saved preferences; the address key is the same
		// one initData shows in tv_address.
		String x = PreferenceHelper.getString("location_latitude", null);
		String y = PreferenceHelper.getString("location_lontitude", null);
		String location = PreferenceHelper.getString("location_address", null);
		requestEaterSubmitOrder(cook_id, people_num,x,y,location);
		MLog.i("requestEaterSubmitOrder", people_num+"===="+x+"==="+y+"===="+location);
	}

	private void requestEaterSubmitOrder(String cook_id,String people_num,String x,String y,String location){
		HttpRequestManager.create().requestEaterSubmitOrder(mContext,
				PreferenceHelper.getString("token", null),
				cook_id,people_num,x,y,location,
				new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MLog.i("requestEaterSubmitOrder", response.toString());
				pd.dismiss();
				// The server wraps its result in InterMSG; IsSuccess reads as false when absent,
				// which takes the error branch.
				JSONObject obj=(JSONObject) response.opt("InterMSG");
				boolean isSuccess = obj.optBoolean("IsSuccess");
				if(isSuccess){
					MToast.show("预约提交成功");
					String order_id = obj.optJSONObject("Result").optString("order_id");
					// Payment continues in DefrayActivity with the new order id, and finish
					// removes this form so that back does not return to it.
					DefrayActivity.startAction(EaterSubmitOrderActivity.this, order_id, DefrayActivity.ORDER_PAY_TYPE);
					finish();
				}else{
					// ErrorMsg is the server's message, shown as is; it is empty if missing.
					String errorMsg = obj.optString("ErrorMsg");
					MToast.show(errorMsg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MToast.show("网络不好,请稍后再试");
				pd.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Routes the text-body failure to the JSON overload with a null body, so both
				// failure kinds show the same toast and dismiss pd; the cast picks that overload.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			
		});
	}
}
