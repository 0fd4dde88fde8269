/*
 * Shows one meal order fetched from the server by the id given to startAction, and lets the user
 * act on it according to its status. onResume reads the id, shows the shared progress dialog,
 * hides the content and calls requestOrderEatDetail. A successful reply is parsed with Gson into
 * mOrderEatDetailInfo, which loadView turns into text, star icons and button visibility. Button
 * taps read that same object: payment and evaluation open other screens, while confirm-payment and
 * cancel ask through a dialog, post a request, and on success reload the detail through the same
 * path. Leaving by either back route returns result code 200 carrying the loaded status.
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
import com.prisalia.eatathome.model.OrderEatDetailInfo;
import com.prisalia.eatathome.utils.ImageLoaderUtils;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEatDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to MLog when the detail response is printed; the other two requests log under
     * their own literal tags.
     */
    private String TAG = "OrderEatDetailActivity : ";

    /**
     * 订单id
     */
    private static final String ORDER_ID = "order_id";


    /**
     * Root of the order content; hidden before every detail request and shown only when a reply
     * reports success, so empty or stale fields are not seen while loading.
     */
    private RelativeLayout main_ordereat_detail;
    private TextView tv_eat_time;//吃饭时间
    private TextView tv_where_status;//状态：1,去我家/2,来TA家/3,外卖
    private TextView tv_cuisine_name;//菜系名称
    private TextView tv_food_nums;//几个菜
    private TextView tv_people_num;//人均价格
    private TextView tv_detail;//详情
    private TextView tv_location;// 所在地
    private CircleImageView civ_user_pic;//用户头像
    private TextView tv_username; //用户名称
    private TextView tv_mobile;//电话
    private TextView tv_action;//沟通
    private TextView tv_order_number;//订单号
    private TextView tv_pub_time; //下单时间
    private TextView tv_people_num_t; //几人
    private TextView tv_people_location;//区域
    private TextView tv_total; //总价
    private LinearLayout ll_pay_type; //付款方式
    private TextView tv_pay_type; //付款方式
    private TextView tv_state; //状态
    private TextView tv_is_pay;//是否已付款

    private LinearLayout ll_btn; //按钮
    private Button btn_sure; //确认按钮
    private Button btn_cancle_order; //取消订单按钮

    /**
     * One dialog shared by every request on this screen; each request handler dismisses it in both
     * its success and failure paths.
     */
    private ProgressDialog pd;
    /**
     * Last order parsed from a successful detail reply; null until then, which the back handlers
     * check before returning a status. Replaced wholesale on each reload.
     */
    private OrderEatDetailInfo mOrderEatDetailInfo;
    /**
     * Re-read from the launching intent on each onResume and reused by the confirm-payment and
     * cancel requests and by the evaluation screen.
     */
    private String orderId;

    private TextView tv_content;
    private ImageView iv_start_1;
    private ImageView iv_start_2;
    private ImageView iv_start_3;
    private ImageView iv_start_4;
    private ImageView iv_start_5;

    /**
     * 启动方法
     *
     * @param activity 执行启动的Activity
     * @param order_id 订单id
     */
    public static void startAction(Activity activity, String order_id) {
        // Only the id travels, as an intent extra; nothing is fetched until the new screen reaches
        // onResume.
        Intent intent = new Intent(activity, OrderEatDetailActivity.class);
        intent.putExtra(ORDER_ID, order_id);
        activity.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_ordereat_detail);

        main_ordereat_detail = (RelativeLayout) findViewById(R.id.main_ordereat_detail);
        //顶部信息
        tv_eat_time = (TextView) findViewById(R.id.tv_eat_time);
        tv_where_status = (TextView) findViewById(R.id.tv_where_status);
        tv_cuisine_name = (TextView) findViewById(R.id.tv_cuisine_name);
        tv_food_nums = (TextView) findViewById(R.id.tv_food_nums);
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_location = (TextView) findViewById(R.id.tv_location);
        //用户信息
        civ_user_pic = (CircleImageView) findViewById(R.id.civ_user_pic);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_people_location = (TextView) findViewById(R.id.tv_people_location);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_pub_time = (TextView) findViewById(R.id.tv_pub_time);
        tv_people_num_t = (TextView) findViewById(R.id.tv_people_num_t);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_is_pay = (TextView) findViewById(R.id.tv_is_pay);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_start_1 = (ImageView) findViewById(R.id.iv_start_1);
        iv_start_2 = (ImageView) findViewById(R.id.iv_start_2);
        iv_start_3 = (ImageView) findViewById(R.id.iv_start_3);
        iv_start_4 = (ImageView) findViewById(R.id.iv_start_4);
        iv_start_5 = (ImageView) findViewById(R.id.iv_start_5);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancle_order = (Button) findViewById(R.id.btn_cancle_order);

        // These two views are hidden here and loadView never fills them, so they stay hidden for
        // every order.
        tv_state.setVisibility(View.GONE);
        tv_food_nums.setVisibility(View.GONE);

    }

    @Override
    protected void initListener() {
        // Every clickable view routes to the single onClick below, which dispatches on view id.
        titlebar_back_view.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancle_order.setOnClickListener(this);
        civ_user_pic.setOnClickListener(this);
    }

    /**
     * Left empty: the order is loaded in onResume instead, so it is fetched again each time the
     * screen comes back to the front.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("吃饭订单详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just on creation, so returning from payment or evaluation
        // reloads the order. The content stays hidden behind the dialog until the request
        // answers.
        orderId = getIntent().getStringExtra(ORDER_ID);
        // One dialog for the screen, so a load still pending from before a pause is dismissed too.
        if (pd == null) {
            pd = new ProgressDialog(this);
            // Taps outside the dialog do not close it, so it stays up until a request handler
            // dismisses it.
            pd.setCanceledOnTouchOutside(false);
        }
        pd.setMessage("正在加载...");
        pd.show();
        main_ordereat_detail.setVisibility(View.GONE);
        requestOrderEatDetail(orderId);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.titlebar_back_view:
                // Only a loaded order has a status to hand back; if the detail never arrived the
                // screen just finishes with no result set.
                if(mOrderEatDetailInfo!=null){
                    mIntent = new Intent();
                    mIntent.putExtra("status", mOrderEatDetailInfo.getStatus());
                    // Result code 200 carries the order's current status back to the opening
                    // screen, including any change made here such as a confirmed payment or a
                    // cancellation; onKeyDown does the same for the hardware back key.
                    setResult(200, mIntent);
                }
                finish();
                break;
            case R.id.tv_action:
                //沟通
                Intent intent = new Intent(this, ChatActivity.class);
                UserDao userdao = new UserDao(OrderEatDetailActivity.this);
                // If the chat user is not yet in the local UserDao store, a contact is built from
                // the order's chat username, display name and avatar and saved before the chat
                // opens; an existing record is left as it is.
                if (userdao.getUser(mOrderEatDetailInfo.getHx_username()) == null) {
                    // 存入db
                    User local_user = new User();
                    local_user.setUsername(mOrderEatDetailInfo.getHx_username());
                    local_user.setNick(mOrderEatDetailInfo.getUsername());
                    local_user.setAvatar(mOrderEatDetailInfo.getUser_pic());
                    userdao.saveContact_m(local_user);
                }
                // ChatActivity is addressed by the chat username, not by the order's user_id.
                intent.putExtra("userId", mOrderEatDetailInfo.getHx_username());
                startActivity(intent);
                break;
            case R.id.tv_detail:
                //详情
                mIntent = new Intent(this, LookForCookDetailActivity.class);
                // Opens the cook's detail page keyed by cook_id, not by this order's id.
                mIntent.putExtra("LookForCookDetailUrl_id", mOrderEatDetailInfo.getCook_id());
                startActivity(mIntent);
                break;
            case R.id.btn_sure:
                // This one button's action depends on status, matching the label loadView gave it:
                // 1 pay, 4 confirm payment, 5 evaluate. Other statuses do nothing here, and
                // loadView hides the button for 3 and 6. getStatus must hold a decimal integer, as
                // Integer.valueOf throws otherwise.
                switch (Integer.valueOf(mOrderEatDetailInfo.getStatus())) {
                    case 1:
                        // 待付款,付款
                        DefrayActivity.startAction(this,mOrderEatDetailInfo.getId(),1);
                        break;
                    case 4:
                        //待确认付款 确认付款
                        surePay();
                        break;
                    case 5:
                        //交易完成 评价
                        Intent intent2 = new Intent(getApplicationContext(), EvaluationActivity.class);
                        // The evaluation screen gets this screen's orderId together with the cook
                        // id; on return, onResume reloads the order, so a status 6 reply then
                        // shows the comment and stars.
                        intent2.putExtra("orderId", orderId);
                        intent2.putExtra("orderType", "1");
                        intent2.putExtra("id", mOrderEatDetailInfo.getCook_id());
                        startActivity(intent2);
                        break;
                }
                break;
            case R.id.btn_cancle_order:
                cancleOrder();
                break;
            case R.id.civ_user_pic:
                mIntent = new Intent(this,HisMainPageActivity.class);
                // The profile screen receives both the chat username and the user id from the
                // loaded order.
                mIntent.putExtra("hx_username",mOrderEatDetailInfo.getHx_username()); //环信呢称
                mIntent.putExtra("user_id",mOrderEatDetailInfo.getUser_id()); //用户id
                startActivity(mIntent);
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resultFlag;
        // The back key mirrors the title bar back view: it returns the status when loaded,
        // finishes, and reports the key as handled. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mOrderEatDetailInfo!=null){
                Intent mIntent = new Intent();
                mIntent.putExtra("status", mOrderEatDetailInfo.getStatus());
                setResult(200, mIntent);
            }
            finish();
            resultFlag = true;
        } else {
            resultFlag = super.onKeyDown(keyCode, event);
        }
        return resultFlag;
    }

    /**
     * 请求 吃饭订单详情
     *
     * @param orderId
     */
    public void requestOrderEatDetail(String orderId) {
        // The reply is read as an object whose InterMSG member holds IsSuccess, plus Result on
        // success or ErrorMsg on failure.
        HttpRequestManager.create().requestOrderEatDetail(getApplicationContext(),
                orderId, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        MToast.show("网络不好,请稍后再试");
                        pd.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // Failures that arrive with a JSON body are routed into the string
                        // overload, so both kinds show the same toast and dismiss the dialog once.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Dismissed before parsing, so the dialog closes whether the order loads
                        // or the server reports an error.
                        pd.dismiss();
                        MLog.i(TAG, response.toString() + "----");
                        // InterMSG must be present in every reply: opt returns null without it,
                        // and the next line reads from that result directly.
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        if (isSuccess) {
                            // Content becomes visible only on success; on an error reply it stays
                            // hidden and only the server's message is shown.
                            main_ordereat_detail.setVisibility(View.VISIBLE);
                            JSONObject result = obj.optJSONObject("Result");
                            Gson gson = new Gson();
                            // Gson maps Result's fields onto OrderEatDetailInfo by name, and the
                            // new object replaces the previous one before loadView reads it.
                            mOrderEatDetailInfo = gson.fromJson(result.toString(), OrderEatDetailInfo.class);
                            loadView();
                        } else {
                            String errorMsg = obj.optString("ErrorMsg");
                            MToast.show(errorMsg);
                        }
                    }
                });
    }

    /**
     * 数据填充界面
     */
    private void loadView() {
        //吃饭时间
        tv_eat_time.setText(mOrderEatDetailInfo.getEat_time());
        // where_status 1, 2 or 3 picks one of three labels coloured with font tags; any other
        // value leaves the previous text in place, and a non-numeric value makes Integer.valueOf
        // throw.
        switch (Integer.valueOf(mOrderEatDetailInfo.getWhere_status())) {
            case 1:
                //去我家
                tv_where_status.setText(Html.fromHtml("<font color=\"#4d4d4d\">去</font>" +
                        "<font color=\"#e75b4c\">我家</font>"));
                break;
            case 2:
                //来TA家
                tv_where_status.setText(Html.fromHtml("<font color=\"#4d4d4d\">来</font>" +
                        "<font color=\"#e75b4c\">TA家</font>"));
                break;
            case 3:
                //外卖
                tv_where_status.setText(Html.fromHtml("<font color=\"#e75b4c\">外卖</font>"));
                break;
        }

        //菜系名称+是什么菜系
        tv_cuisine_name.setText(Html.fromHtml("<font color=\"#4d4d4d\">做</font>" +
                "<font color=\"#e75b4c\">" + mOrderEatDetailInfo.getCuisine_name() + "</font>"));

        //人均价格
        tv_people_num.setText(Html.fromHtml("<font color=\"#4d4d4d\">人均</font>" +
                "<font color=\"#e75b4c\">" + mOrderEatDetailInfo.getPercost() + "元</font>"));
        //地区
        tv_location.setText(mOrderEatDetailInfo.getLocation());
        //用户信息
        ImageLoaderUtils.getinstance(getApplicationContext()).getImage(civ_user_pic,
                mOrderEatDetailInfo.getUser_pic());//头像
        tv_username.setText(mOrderEatDetailInfo.getUsername());//姓名
        tv_mobile.setText(mOrderEatDetailInfo.getMobile());//电话
        tv_people_location.setText(mOrderEatDetailInfo.getLocation());//区域
        //订单详情
        tv_order_number.setText(mOrderEatDetailInfo.getOrder_number());//订单号
        tv_pub_time.setText(mOrderEatDetailInfo.getPubtime());//下单时间
        // Counts and amounts are shown by plain concatenation: a people_num of 3 reads as 3人, and
        // a total of 120 as ￥120.
        tv_people_num_t.setText(mOrderEatDetailInfo.getPeople_num() + "人");//几人
        tv_total.setText("￥" + mOrderEatDetailInfo.getTotal());//总价

        // Hidden first so that reloading an unpaid order does not keep the row shown from an
        // earlier paid reply; a pay_type outside 0 to 3 leaves tv_pay_type unchanged.
        ll_pay_type.setVisibility(View.GONE);
        if (mOrderEatDetailInfo.isIs_pay()) {
            ll_pay_type.setVisibility(View.VISIBLE);
            //付款方式 0钱包支付，1支付宝，2微信，3银联
            switch (mOrderEatDetailInfo.getPay_type()) {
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
        //状态 -1:已取消 1:待付款 2:已过期 3:预约成功 4:待确认付款 5:交易完成 6:已评价
        switch (Integer.valueOf(mOrderEatDetailInfo.getStatus())){
            // Statuses -1 and 2 hide the whole button row. The others set each button's visibility
            // but leave the row's own visibility as it was, and a status outside -1 to 6 changes
            // none of these views.
            case -1:
                tv_is_pay.setText("已取消");
                // 按钮不显示
                ll_btn.setVisibility(View.GONE);
                break;
            case 1:
                tv_is_pay.setText("待付款");
                btn_sure.setText("付款");
                btn_sure.setVisibility(View.VISIBLE);
                btn_cancle_order.setVisibility(View.GONE);
                break;
            case 2:
                // 过期
                tv_is_pay.setText("已过期");
                ll_btn.setVisibility(View.GONE);
                break;
            case 3:
                tv_is_pay.setText("预约成功");
                btn_sure.setVisibility(View.GONE);
                btn_cancle_order.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_is_pay.setText("待确认付款");
                btn_sure.setText("确认付款");
                btn_sure.setVisibility(View.VISIBLE);
                btn_cancle_order.setVisibility(View.GONE);
                break;
            case 5:
                tv_is_pay.setText("交易完成");
                btn_sure.setText("评价");
                btn_sure.setVisibility(View.VISIBLE);
                btn_cancle_order.setVisibility(View.GONE);
                break;
            case 6:
                tv_is_pay.setText("已评价");

                // The comment and rating rows are looked up here and shown only for status 6; no
                // case in loadView hides them again.
                findViewById(R.id.ll_pinglun).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pingfen).setVisibility(View.VISIBLE);

                tv_content.setText(mOrderEatDetailInfo.getContent()); //评论

                // All five stars are reset to empty before filling, so the result depends only on
                // this order's score and not on an earlier load.
                iv_start_1.setImageResource(R.drawable.star_empty);
                iv_start_2.setImageResource(R.drawable.star_empty);
                iv_start_3.setImageResource(R.drawable.star_empty);
                iv_start_4.setImageResource(R.drawable.star_empty);
                iv_start_5.setImageResource(R.drawable.star_empty);
                float score =  Float.valueOf(mOrderEatDetailInfo.getStar_num());//评分
                // Star n fills once the score reaches n minus 0.5: a score of 3.5 fills stars one
                // to four, and 2.4 fills two. The first star needs strictly more than 0.5, so a
                // score of exactly 0.5 fills none.
                if(score>0.5) iv_start_1.setImageResource(R.drawable.star_full);
                if(score>=1.5) iv_start_2.setImageResource(R.drawable.star_full);
                if(score>=2.5) iv_start_3.setImageResource(R.drawable.star_full);
                if(score>=3.5) iv_start_4.setImageResource(R.drawable.star_full);
                if(score>=4.5) iv_start_5.setImageResource(R.drawable.star_full);

                btn_sure.setVisibility(View.GONE);
                btn_cancle_order.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 确认付款
     */
    private void surePay() {
        // Nothing is sent until the positive button is tapped; the negative listener adds no
        // action of its own.
        AlertDialog ad = new AlertDialog(this).builder();
        ad.setMsg("您真的确定付款吗?");
        ad.setPositiveButton("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared dialog covers the request, and requestOrderSurePay dismisses it in
                // each outcome.
                pd.setMessage("正在提交...");
                pd.show();
                requestOrderSurePay(orderId);
            }
        });
        ad.setNegativeButton("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ad.show();
    }

    /**
     * 取消订单并申请退款
     */
    private void cancleOrder() {
        // Same confirm flow as surePay, but the positive button sends the refund request for this
        // order.
        AlertDialog ad = new AlertDialog(this).builder();
        ad.setMsg("您真的确认取消订单吗?\n取消后,订单将无法恢复");
        ad.setPositiveButton("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("正在提交...");
                pd.show();
                requestOrderDrawback(orderId);
            }
        });
        ad.setNegativeButton("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ad.show();
    }

    /**
     * 请求退款
     *
     * @param order_id
     */
    private void requestOrderDrawback(final String order_id) {
        // A token read from preferences, with a null default when none is stored, is sent
        // alongside the order id.
        HttpRequestManager.create().requestOrderDrawback(getApplicationContext(),
                PreferenceHelper.getString("token", null), order_id,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        pd.dismiss();
                        // Unlike the other two requests, this reply arrives as raw bytes decoded
                        // with the platform default charset, and it is judged by a retcode of
                        // SUCCESS rather than InterMSG.IsSuccess.
                        String result = new String(bytes);
                        MLog.i("requestOrderDrawback", result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.optString("retcode").equals("SUCCESS")) {
                                MToast.show("申请退款成功");
                                // On success the detail is reloaded through the same path as
                                // onResume, hiding the content until the new status arrives; that
                                // reply's handler closes the dialog shown here.
                                pd.setMessage("正在加载...");
                                pd.show();
                                main_ordereat_detail.setVisibility(View.GONE);
                                requestOrderEatDetail(order_id);
                            } else {
                                MToast.show("申请退款失败");
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only printed; the dialog is already
                            // dismissed, and no toast tells the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        MToast.show("网络不好,请稍后再试");
                        pd.dismiss();
                    }
                });
    }

    /**
     * 确认付款
     *
     * @param order_id order_id 订单id
     */
    private void requestOrderSurePay(final String order_id) {
        // Uses the same reply shape as the detail call; success reloads the order so loadView
        // shows the new status, and failures of either overload end in one toast.
        HttpRequestManager.create().requestOrderSurePay(getApplicationContext(),
                PreferenceHelper.getString("token", null), order_id,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MLog.i("requestEaterSurePay", response.toString());
                        pd.dismiss();
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        if (isSuccess) {
                            MToast.show("确认付款成功");
                            pd.setMessage("正在加载...");
                            pd.show();
                            main_ordereat_detail.setVisibility(View.GONE);
                            requestOrderEatDetail(order_id);
                        } else {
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
                        // Like the detail request, a JSON-bodied failure is forwarded to the
                        // string overload so the toast and dismissal happen in one place.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }
                });
    }

}
