/*
 * Shows the detail of one cooking order. The order id arrives as an intent extra, and a progress
 * dialog covers the hidden content while HttpRequestManager fetches the order. The JSON result is
 * parsed with Gson into OrderCookDetailInfo, and loadView then makes the content visible and fills
 * each view, using small HTML snippets to colour labels grey and values red. The parsed order
 * object is shared state: the click handlers for the cooking detail, the chat and the user avatar
 * all read ids from it, so they depend on a successful request having run first. The title bar's
 * right text opens the evaluations for this order.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.customview.CircleImageView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.OrderCookDetailInfo;
import com.prisalia.eatathome.utils.ImageLoaderUtils;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单中心 做饭订单详情
 */
public class OrderCookDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_eat_time;
    private TextView tv_where_status;
    private TextView tv_cuisine_name;
    private TextView tv_food_nums;
    private TextView tv_people_num;
    private TextView tv_detail;
    private TextView tv_location, tv_status;
    private CircleImageView civ_user_pic;
    private TextView tv_username;
    private TextView tv_mobile;
    private TextView tv_people_location;
    private TextView tv_state, tv_my_location;
    private TextView tv_action, tv_order_time;
    private TextView tv_order_id;
    private ProgressDialog pd;
    /**
     * Set only when the server reports success; it stays null after a failed or unsuccessful
     * request.
     */
    private OrderCookDetailInfo mOrderCookDetailInfo;
    private RelativeLayout main_ordercook_detail;
    /**
     * Read from the launching intent in initData and reused both for the detail request and as the
     * evaluation lookup key.
     */
    private String order_id;

    /**
     * Passes the order id under the key "order_id", the same key initData reads, so the two must
     * stay in step.
     */
    public static void startAction(Activity activity, String order_id) {
        Intent intent = new Intent(activity, OrderCookDetailActivity.class);
        intent.putExtra("order_id", order_id);
        activity.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_ordercook_detail);
        main_ordercook_detail = (RelativeLayout) findViewById(R.id.main_ordercook_detail);
        tv_eat_time = (TextView) findViewById(R.id.tv_eat_time);
        tv_where_status = (TextView) findViewById(R.id.tv_where_status);
        tv_cuisine_name = (TextView) findViewById(R.id.tv_cuisine_name);
        tv_food_nums = (TextView) findViewById(R.id.tv_food_nums);
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_location = (TextView) findViewById(R.id.tv_location);
        civ_user_pic = (CircleImageView) findViewById(R.id.civ_user_pic);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_people_location = (TextView) findViewById(R.id.tv_people_location);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_action = (TextView) findViewById(R.id.tv_action);

        // The state label is hidden here and nothing in this activity shows it again; the order
        // state is written to tv_status instead.
        tv_state.setVisibility(View.GONE);

        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_my_location = (TextView) findViewById(R.id.tv_my_location);
        tv_status = (TextView) findViewById(R.id.tv_status);

    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        titlebar_right_tv.setOnClickListener(this);
        civ_user_pic.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        order_id = getIntent().getStringExtra("order_id");
        //加载完成前隐藏内容
        main_ordercook_detail.setVisibility(View.GONE);

        // The dialog cannot be dismissed by tapping outside it; the failure and success callbacks
        // each dismiss it once the request finishes.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载");
        pd.show();

        requestOrderCookDetail(order_id);
    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("做饭订单详情");
        // The text is set here, but loadView makes this view visible only when the order carries a
        // comment.
        titlebar_right_tv.setText("查看评价");
        tv_action.setText("聊天");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_view:
                finish();
                break;
            // Sends this order's id as EvaluationId, paired with the EvaluationType value
            // "orderId".
            case R.id.titlebar_right_tv: {
                Intent mIntent = new Intent(getApplicationContext(), EvaluationReceivedActivity.class);
                mIntent.putExtra("EvaluationId", order_id);
                mIntent.putExtra("EvaluationType", "orderId");
                startActivity(mIntent);
                break;
            }
            // Opens the cooking post behind this order through its eat_id; like the chat and
            // avatar cases, it needs mOrderCookDetailInfo to have been loaded.
            case R.id.tv_detail: {//做饭详情
                Intent mintent = new Intent(this, CookForItDetailActivity.class);
                mintent.putExtra("CookForItDetail_id", mOrderCookDetailInfo.getEat_id());
                startActivity(mintent);
                break;
            }
            case R.id.tv_action: {//做饭聊天
                Intent intent = new Intent(this, ChatActivity.class);
                UserDao userdao = new UserDao(this);
                // A local contact is built from the order's chat username, nickname and picture
                // only when none exists yet, so an existing record is left untouched before the
                // chat opens with that username.
                if (userdao.getUser(mOrderCookDetailInfo.getHx_username()) == null) {
                    User local_user = new User();
                    local_user.setUsername(mOrderCookDetailInfo.getHx_username());
                    local_user.setNick(mOrderCookDetailInfo.getUsername());
                    local_user.setAvatar(mOrderCookDetailInfo.getUser_pic());
                    userdao.saveContact_m(local_user);
                }
                intent.putExtra("userId", mOrderCookDetailInfo.getHx_username());
                startActivity(intent);

                break;
            }
            // Passes both the chat username and the user id of the user in this order.
            case R.id.civ_user_pic: {//个人主页
                Intent intent = new Intent(this, HisMainPageActivity.class);
                intent.putExtra("hx_username", mOrderCookDetailInfo.getHx_username());
                intent.putExtra("user_id", mOrderCookDetailInfo.getUser_id());
                startActivity(intent);
                break;
            }
        }
    }


    /**
     * 获取订单详情
     *
     * @param order_id
     */
    private void requestOrderCookDetail(String order_id) {

        // The response is read as an InterMSG object that holds IsSuccess, Result and ErrorMsg.
        HttpRequestManager.create().requestOrderCookDetail(this.mContext, order_id, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On a network failure only a message is shown, and the content stays hidden.
                MToast.show("网络信号不好,请稍后再试");
                pd.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestOrderCookDetail", response.toString());
                pd.dismiss();
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                // optBoolean yields false when IsSuccess is missing, so such a response takes the
                // error branch.
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    Gson gson = new Gson();
                    // Result is parsed into OrderCookDetailInfo before loadView runs, so every
                    // getter it calls reads the new data.
                    mOrderCookDetailInfo = gson.fromJson(result.toString(), OrderCookDetailInfo.class);
                    loadView();
                } else {
                    String errorMsg = obj.optString("ErrorMsg");
                    MToast.show(errorMsg);
                }
            }
        });
    }

    /**
     * Runs only after a successful parse; it reveals the hidden content and writes the order's
     * fields into their views.
     */
    private void loadView() {

        main_ordercook_detail.setVisibility(View.VISIBLE);
        // The evaluation link is only ever made visible here and never hidden, so its starting
        // visibility comes from the layout.
        if (mOrderCookDetailInfo.isIs_comment()) {
            titlebar_right_tv.setVisibility(View.VISIBLE);
        }
        tv_eat_time.setText(mOrderCookDetailInfo.getEat_time());
        //  1 表示去 TA家，2 表示来我家，3 表示外卖
        switch (Integer.valueOf(mOrderCookDetailInfo.getWhere_status())) {
            case 1:
                tv_where_status.setText(Html.fromHtml("<font color=\"#4d4d4d\">去</font><font color=\"#e75b4c\">TA家</font>"));
                break;
            case 2:
                tv_where_status.setText(Html.fromHtml("<font color=\"#4d4d4d\">来</font><font color=\"#e75b4c\">我家</font>"));
                break;
            case 3:
                tv_where_status.setText(Html.fromHtml("<font color=\"#e75b4c\">外卖</font>"));
                break;
        }

        // Each snippet colours its fixed wording #4d4d4d and the order's own value #e75b4c; for a
        // people_num of 4, tv_food_nums reads 4 in red, then 人吃 in grey.
        tv_cuisine_name.setText(Html.fromHtml("<font color=\"#4d4d4d\">做</font><font color=\"#e75b4c\">" + mOrderCookDetailInfo.getCuisine_name() + "</font>"));
        tv_food_nums.setText(Html.fromHtml("<font color=\"#e75b4c\">" + mOrderCookDetailInfo.getPeople_num() + "</font><font color=\"#4d4d4d\">人吃</font>"));
        // tv_people_num shows the order total, not the head count: a total of 58 renders as 共 in
        // grey, then 58元 in red.
        tv_people_num.setText(Html.fromHtml("<font color=\"#4d4d4d\">共</font><font color=\"#e75b4c\">" +
                mOrderCookDetailInfo.getTotal() + "元" + "</font>"));
        tv_location.setText(mOrderCookDetailInfo.getLocation());
        ImageLoaderUtils.getinstance(mContext).getImage(civ_user_pic, mOrderCookDetailInfo.getUser_pic());
        tv_username.setText(mOrderCookDetailInfo.getUsername());
        tv_mobile.setText(mOrderCookDetailInfo.getMobile());
        tv_people_location.setText(mOrderCookDetailInfo.getArea());
        tv_order_time.setText(mOrderCookDetailInfo.getPubtime());
        tv_my_location.setText(mOrderCookDetailInfo.getMy_location());
        //-1 订单取消，1 已付款，2 待确认付款，3 已完成
        switch (Integer.parseInt(mOrderCookDetailInfo.getStatus())) {
            case -1:
                tv_status.setText("订单取消");
                break;
            case 1:
                tv_status.setText("已付款");
                break;
            case 2:
                tv_status.setText("待确认付款");
                break;
            case 3:
                tv_status.setText("已完成");
                break;
        }

    }

}
