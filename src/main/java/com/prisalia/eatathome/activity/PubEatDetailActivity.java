/*
 * Shows the details of an eating order the user published and lets them pay, confirm payment,
 * cancel, rate, chat or open the other party's page, depending on the order's numeric status.
 * startAction passes the order id in the intent. Each onResume hides the content, shows the shared
 * progress dialog and calls requestPubEatDetail, which parses the server reply into
 * mPubEatDetailInfo and calls loadView to fill the views and choose the buttons. Confirming
 * payment and cancelling each ask for confirmation, send a request and, on success, reload the
 * details the same way. Leaving through the title-bar back view or the back key returns the last
 * status with result code 200.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.customview.CircleImageView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.PubEatDetailInfo;
import com.prisalia.eatathome.utils.ImageLoaderUtils;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PubEatDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout main_pubeat_detail;
	private TextView tv_eat_time, tv_where_status, tv_cuisine_name, tv_food_nums, tv_people_num, tv_detail, tv_location;
	private RelativeLayout layout_order_info;
	private CircleImageView civ_user_pic;
	private TextView tv_username, tv_mobile, tv_people_location, tv_state, tv_action;
	private LinearLayout ll_order_number, ll_order_time, ll_my_location, ll_pay_type, ll_status;
	private TextView tv_order_number, tv_order_time, tv_my_location, tv_pay_type, tv_status;
	private LinearLayout ll_star_num;
	private ImageView iv_start_1, iv_start_2, iv_start_3, iv_start_4, iv_start_5;
	private LinearLayout ll_content;
	private TextView tv_content;
	private LinearLayout ll_btn;
	private Button btn_sure, btn_cancle_order;

	/**
	 * Intent extra key that startAction writes and onResume reads back to know which order to
	 * load.
	 */
	private static final String EATID = "eatid";
	/**
	 * One dialog shared by the initial load, the reloads and the pay and cancel submissions. It is
	 * created lazily in onResume, which runs before any click can reach surePay or cancleOrder.
	 */
	private ProgressDialog pd;
	
	/**
	 * Callers supply only the order id. Everything else is fetched from the server once the screen
	 * resumes.
	 */
	public static void startAction(Activity mContext,String eatid){
		Intent intent = new Intent(mContext, PubEatDetailActivity.class);
		intent.putExtra(EATID, eatid);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_pubeat_detail);
		main_pubeat_detail = (RelativeLayout) findViewById(R.id.main_pubeat_detail);
		tv_eat_time = (TextView) findViewById(R.id.tv_eat_time);
		tv_where_status = (TextView) findViewById(R.id.tv_where_status);
		tv_cuisine_name = (TextView) findViewById(R.id.tv_cuisine_name);
		tv_food_nums = (TextView) findViewById(R.id.tv_food_nums);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_location = (TextView) findViewById(R.id.tv_location);

		layout_order_info = (RelativeLayout) findViewById(R.id.layout_order_info);
		civ_user_pic = (CircleImageView) findViewById(R.id.civ_user_pic);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_people_location = (TextView) findViewById(R.id.tv_people_location);
		tv_state = (TextView) findViewById(R.id.tv_state);
        tv_action = (TextView) findViewById(R.id.tv_action);
        // The state label is never used on this screen; loadView hides it again on every load.
        tv_state.setVisibility(View.GONE);
		
		ll_order_number = (LinearLayout) findViewById(R.id.ll_order_number);
		ll_order_time = (LinearLayout) findViewById(R.id.ll_order_time);
		ll_my_location = (LinearLayout) findViewById(R.id.ll_my_location);
		ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_my_location = (TextView) findViewById(R.id.tv_my_location);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_status = (TextView) findViewById(R.id.tv_status);
		
		ll_star_num = (LinearLayout) findViewById(R.id.ll_star_num);
		iv_start_1 = (ImageView) findViewById(R.id.iv_start_1);
		iv_start_2 = (ImageView) findViewById(R.id.iv_start_2);
		iv_start_3 = (ImageView) findViewById(R.id.iv_start_3);
		iv_start_4 = (ImageView) findViewById(R.id.iv_start_4);
		iv_start_5 = (ImageView) findViewById(R.id.iv_start_5);
		
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancle_order = (Button) findViewById(R.id.btn_cancle_order);
	}

	@Override
	protected void initListener() {
		// Every clickable view is routed to this activity's onClick, which dispatches on the view
		// id.
		titlebar_back_view.setOnClickListener(this);
		tv_detail.setOnClickListener(this);

		btn_sure.setOnClickListener(this);
		tv_action.setOnClickListener(this);
		btn_cancle_order.setOnClickListener(this);
		civ_user_pic.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("吃饭订单详情");
		tv_action.setText("聊天");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The id is read again on every resume, so returning from the payment or evaluation screen
		// fetches the order afresh.
		String eatid = getIntent().getStringExtra(EATID);
		// Content stays hidden until loadView makes it visible after a successful load. After a
		// failed request the screen shows only the title bar.
		main_pubeat_detail.setVisibility(View.GONE);
		
		// One dialog for the screen, so a load still pending from before a pause is dismissed too.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
		}
		pd.setMessage("正在加载");
		pd.show();
		requestPubEatDetail(eatid);
	}

	/**
	 * Null until the first successful load, and replaced by each reload. The two back handlers
	 * check for null before reading it.
	 */
	private PubEatDetailInfo mPubEatDetailInfo;

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.btn_sure:
			// The status arrives as a numeric string and is parsed on each tap. Only 1, 4 and 6
			// give this button an action, matching the statuses where loadView shows it.
			int status = Integer.parseInt(mPubEatDetailInfo.getStatus());
			switch (status) {
			case 1:// 待付款
				// Hands the order id and the constant 2 to the payment screen.
				DefrayActivity.startAction(PubEatDetailActivity.this, mPubEatDetailInfo.getId(),2);
				break;
			case 6:// 交易完成
				Intent intent = new Intent(getApplicationContext(),EvaluationActivity.class);
				intent.putExtra("orderId", mPubEatDetailInfo.getOrder_id());
				// The order type is passed as the string "2", next to the order id and the eat id,
				// for the evaluation screen.
				intent.putExtra("orderType", "2");
				intent.putExtra("id", mPubEatDetailInfo.getId());
				startActivity(intent);
				break;
			case 4:// 待确认付款
				surePay();
				break;

			default:
				break;
			}
			break;
		case R.id.btn_cancle_order:
			cancleOrder();
			break;
		case R.id.titlebar_back_view:
			if (mPubEatDetailInfo != null) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("status", mPubEatDetailInfo.getStatus());
				// Result code 200 carries the latest status to the launching screen. If nothing
				// was ever loaded, no result is set before finishing.
				setResult(200, resultIntent);
			}
			finish();
			break;
		case R.id.tv_detail:
			Intent mintent = new Intent(this,CookForItDetailActivity.class);
			mintent.putExtra("CookForItDetail_id", mPubEatDetailInfo.getId());
			startActivity(mintent);
			break;
			case R.id.civ_user_pic://个人主页
				mIntent = new Intent(this,HisMainPageActivity.class);
				mIntent.putExtra("hx_username", mPubEatDetailInfo.getHx_username());
				mIntent.putExtra("user_id", mPubEatDetailInfo.getCooker_id());
				startActivity(mIntent);
				break;
			case R.id.tv_action:// 聊天
				mIntent = new Intent(this, ChatActivity.class);
				// 点击跳到聊天界面的时候进行保存到联系人
				UserDao userdao = new UserDao(this);
				if (userdao.getUser(mPubEatDetailInfo.getHx_username()) == null) {
					User local_user = new User();
					local_user.setUsername(mPubEatDetailInfo.getHx_username());
					local_user.setNick(mPubEatDetailInfo.getUsername());
					local_user.setAvatar(mPubEatDetailInfo.getUser_pic());
					userdao.saveContact_m(local_user);
				}

				mIntent.putExtra("userId", mPubEatDetailInfo.getHx_username());
				startActivity(mIntent);
				break;
			default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled =false;
		// Same result handling as the title-bar back view, so both exits report the status. Any
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mPubEatDetailInfo!=null){
				Intent resultIntent = new Intent();
				resultIntent.putExtra("status", mPubEatDetailInfo.getStatus());
				setResult(200,resultIntent);
			}
			finish();
		handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 我发的吃饭订单详情
	 */
	private void requestPubEatDetail(String eat_id) {
		// The reply wraps everything in an InterMSG object. Its IsSuccess flag decides between
		// parsing Result into the model and toasting ErrorMsg.
		HttpRequestManager.create().requestPubEatDetail(mContext, eat_id, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MLog.i("requestPubEatDetail",response.toString());
				// The dialog is dismissed before either branch runs, so it closes whether the
				// server reports success or an error.
				pd.dismiss();
				JSONObject obj = (JSONObject) response.opt("InterMSG");
				boolean isSuccess = obj.optBoolean("IsSuccess");
				if (isSuccess) {// 成功
					JSONObject result = obj.optJSONObject("Result");
					Gson gson = new Gson();
					// Gson maps Result's fields onto the model, replacing any earlier load, and
					// loadView then redraws every section from it.
					mPubEatDetailInfo = gson.fromJson(result.toString(), PubEatDetailInfo.class);
					loadView();
				} else {// 失败
					String errorMsg = obj.optString("ErrorMsg");
					MToast.show(errorMsg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MLog.e("", "?????????????????????????xxxxxxxxxxxxxxxxxxx");
				MToast.show("网络不好,请稍后再试");
				pd.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON-bodied failure is forwarded to the string overload, so both failure
				// kinds show the same toast and dismiss the dialog.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}
	
	/**
	 * Each call redraws the screen from mPubEatDetailInfo. It works because the same views are
	 * reused across reloads, which is why sections are reset before being chosen.
	 */
	private void loadView(){
		if (mPubEatDetailInfo != null) {
			main_pubeat_detail.setVisibility(View.VISIBLE);
			tv_eat_time.setText(mPubEatDetailInfo.getEat_time());
			// Values 1 to 3 choose a two-colour label. Any other value leaves the text from the
			// previous load or the layout.
			switch (mPubEatDetailInfo.getWhere_status()) {
			case 1:// 去TA家
				tv_where_status.setText(Html.fromHtml("<font color=\"#4d4d4d\">去</font><font color=\"#e75b4c\">TA家</font>"));
				break;
			case 2:// 来我家
				tv_where_status.setText(Html.fromHtml("<font color=\"#4d4d4d\">来</font><font color=\"#e75b4c\">我家</font>"));
				break;
			case 3:// 外卖
				tv_where_status.setText(Html.fromHtml("<font color=\"#e75b4c\">外卖</font>"));
				break;
			}
			tv_cuisine_name.setText(Html.fromHtml("<font color=\"#4d4d4d\">做</font><font color=\"#e75b4c\">"
					+ mPubEatDetailInfo.getCuisine_name() + "</font>"));

			tv_food_nums.setText(Html.fromHtml("<font color=\"#e75b4c\">" + mPubEatDetailInfo.getPeople_num()
					+ "</font><font color=\"#4d4d4d\">人吃</font>"));
			tv_people_num.setText(Html.fromHtml("<font color=\"#4d4d4d\">共</font><font color=\"#e75b4c\">"
					+ mPubEatDetailInfo.getTotal() + "元</font>"));
			tv_location.setText(mPubEatDetailInfo.getLocation());

			// The star, comment and payment-type rows start hidden on every load. Only the paid
			// flag and status 7 turn them back on.
			ll_star_num.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
			ll_pay_type.setVisibility(View.GONE);
			// Without an order there is no counterpart, so the counterpart block and the order
			// rows are hidden; with one (booked since an earlier load) they show again.
			if (!mPubEatDetailInfo.isIs_order()) {// 没有订单信息
				layout_order_info.setVisibility(View.GONE);
				ll_order_number.setVisibility(View.GONE);
				ll_order_time.setVisibility(View.GONE);
				ll_my_location.setVisibility(View.GONE);
			} else {// 有订单信息
				layout_order_info.setVisibility(View.VISIBLE);
				ll_order_number.setVisibility(View.VISIBLE);
				ll_order_time.setVisibility(View.VISIBLE);
				ll_my_location.setVisibility(View.VISIBLE);
				ImageLoaderUtils.getinstance(mContext).getImage(civ_user_pic, mPubEatDetailInfo.getUser_pic());
				tv_username.setText(mPubEatDetailInfo.getUsername());
				tv_mobile.setText(mPubEatDetailInfo.getMobile());
				tv_people_location.setText(mPubEatDetailInfo.getArea());
				tv_state.setVisibility(View.GONE);
				tv_action.setText("聊天");

				tv_order_number.setText(mPubEatDetailInfo.getOrder_number());
				tv_order_time.setText(mPubEatDetailInfo.getPubtime());
				tv_my_location.setText(mPubEatDetailInfo.getC_location());
			}

			// Pay types 0 to 3 each map to a payment-method label. Another value shows the row
			// with whatever text it held before.
			if (mPubEatDetailInfo.isIs_pay()) {// 已支付
				ll_pay_type.setVisibility(View.VISIBLE);
				switch (mPubEatDetailInfo.getPay_type()) {
				case 0:
					tv_pay_type.setText("钱包支付");
					break;
				case 1:
					tv_pay_type.setText("支付宝");
					break;
				case 2:
					tv_pay_type.setText("微信");
					break;
				case 3:
					tv_pay_type.setText("银联");
					break;
				}
			}
			
			// The status decides the label and the buttons. For example, 4 shows both confirm and
			// cancel, 3 and 5 only cancel, 1 and 6 only the main button. Statuses -1, 2 and 7 hide
			// the whole button row, and no branch here makes it visible again.
			int status = Integer.parseInt(mPubEatDetailInfo.getStatus());
			switch (status) {
			case -1:
				tv_status.setText("已取消");
				ll_btn.setVisibility(View.GONE);
				break;
			case 1:
				tv_status.setText("待付款");
				btn_sure.setText("付款");
				btn_sure.setVisibility(View.VISIBLE);
				btn_cancle_order.setVisibility(View.GONE);
				break;
			case 2:
				tv_status.setText("已过期");
				ll_btn.setVisibility(View.GONE);
				break;
			case 3:
				tv_status.setText("预约成功");
				btn_sure.setVisibility(View.GONE);
				btn_cancle_order.setVisibility(View.VISIBLE);
				break;
			case 4:
				tv_status.setText("待确认付款");
				btn_sure.setText("确认付款");
				btn_sure.setVisibility(View.VISIBLE);
				btn_cancle_order.setVisibility(View.VISIBLE);
				break;
			case 5:
				tv_status.setText("预约中");
				btn_sure.setVisibility(View.GONE);
				btn_cancle_order.setVisibility(View.VISIBLE);
				break;
			case 6:
				tv_status.setText("交易完成");
				btn_sure.setText("评价");
				btn_sure.setVisibility(View.VISIBLE);
				btn_cancle_order.setVisibility(View.GONE);
				break;
			case 7:
				tv_status.setText("已评价");
				ll_btn.setVisibility(View.GONE);
				btn_sure.setVisibility(View.GONE);
				btn_cancle_order.setVisibility(View.GONE);
				ll_star_num.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.VISIBLE);
				tv_content.setText(mPubEatDetailInfo.getContent());

				iv_start_1.setImageResource(R.drawable.star_empty);
				iv_start_2.setImageResource(R.drawable.star_empty);
				iv_start_3.setImageResource(R.drawable.star_empty);
				iv_start_4.setImageResource(R.drawable.star_empty);
				iv_start_5.setImageResource(R.drawable.star_empty);
				// The integer score lights stars at half-point thresholds. For example, 3 passes
				// 0.5, 1.5 and 2.5 but not 3.5, so three stars are full. A score of 0 leaves all
				// five empty.
				int score = mPubEatDetailInfo.getStar_num();
				if (score > 0.5) {
					iv_start_1.setImageResource(R.drawable.star_full);
				}
				if (score >= 1.5) {
					iv_start_2.setImageResource(R.drawable.star_full);
				}
				if (score >= 2.5) {
					iv_start_3.setImageResource(R.drawable.star_full);
				}
				if (score >= 3.5) {
					iv_start_4.setImageResource(R.drawable.star_full);
				}
				if (score >= 4.5) {
					iv_start_5.setImageResource(R.drawable.star_full);
				}
				break;
			}

		}
	}

	/**
	 * 确认付款
	 */
	private void surePay() {
		// Asks before confirming payment. Only the positive button reuses the progress dialog and
		// sends the request; the negative listener does nothing.
		AlertDialog ad = new AlertDialog(this).builder();
		ad.setMsg("您真的确定付款吗?");
		ad.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd.setMessage("正在提交...");
				pd.show();
				requestPubSurePay(mPubEatDetailInfo.getId());
			}
		});
		ad.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		ad.show();
	}
	
	private void requestPubSurePay(final String eat_id) {
		// The session token is read from preferences with a null default and sent with the eat id.
		HttpRequestManager.create().requestPubSurePay(mContext, PreferenceHelper.getString("token", null), eat_id,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("requestSurePay",response.toString());
						pd.dismiss();
						JSONObject obj = (JSONObject) response.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {// 成功
							MToast.show("确认付款成功");
							// On success the content is hidden and the order reloaded, so the new
							// status decides the buttons. The dialog is dismissed above and shown
							// again for the reload.
							main_pubeat_detail.setVisibility(View.GONE);
							pd.setMessage("正在加载");
							pd.show();
							requestPubEatDetail(eat_id);
						} else {// 失败
							// A rejected confirmation only toasts the server's message. The
							// displayed order is not reloaded.
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						MToast.show("网络不好,请稍后再试");
						pd.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}
	
	/**
	 * 取消
	 */
	private void cancleOrder() {
		// Same confirmation pattern as surePay, warning that a cancelled order cannot be restored
		// before requesting the refund.
		AlertDialog ad = new AlertDialog(this).builder();
		ad.setMsg("您真的确认取消订单吗?\n取消后,订单将无法恢复");
		ad.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd.setMessage("正在提交...");
				pd.show();
				requestPubDrawback(mPubEatDetailInfo.getId());
			}
		});
		ad.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		ad.show();
	}
	
	private void requestPubDrawback(final String eat_id) {
		// This reply is handled as raw bytes, not through InterMSG. Success is judged by a
		// top-level retcode equal to "SUCCESS".
		HttpRequestManager.create().requestPubDrawback(mContext, PreferenceHelper.getString("token", null), eat_id,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						pd.dismiss();
						// Decodes the bytes with the platform default charset before parsing them
						// as JSON.
						String result = new String(bytes);
						MLog.i("requestDrawback",result);
						try {
							JSONObject obj = new JSONObject(result);
							String retcode = obj.optString("retcode");
							if (retcode.equals("SUCCESS")) {// 返回成功
								MToast.show("申请退款成功");
								main_pubeat_detail.setVisibility(View.GONE);
								pd.setMessage("正在加载");
								pd.show();
								// After a successful refund request the order is reloaded, so the
								// status and buttons reflect the cancellation.
								requestPubEatDetail(eat_id);
							} else {// 返回失败
								MToast.show("申请退款失败");
							}
						} catch (JSONException e) {
							// A malformed reply is only logged. The dialog is already dismissed
							// and the screen keeps its current content.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
						// Any transport failure shows the generic network message and closes the
						// dialog, with no retry.
						MToast.show("网络不好,请稍后再试");
						pd.dismiss();
					}
				});
	}

}
