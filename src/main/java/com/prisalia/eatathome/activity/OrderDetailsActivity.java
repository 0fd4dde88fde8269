/*
 * Lays out a shop order's detail screen from a local type value; no order data is fetched.
 * fillView picks one of four order states and sets the state label's text, colour and left icon,
 * along with the action buttons, to match. Of the four states, only the waiting-for-shipment state
 * also hides the express block and the shipment time row. The action button and the cancel-pay
 * button open the refund detail and apply-for-refund screens, and the back arrow closes the
 * screen.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisalia.eatathome.R;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_order; // 订单图片
    private TextView tv_order_name; // 订单名称
    private TextView tv_product_num; // 商品数量
    private TextView tv_product_price; // 商品价格
    private TextView tv_free_delivery_state; // 包邮状态
    private TextView tv_order_state; // 订单状态
    private TextView tv_order_operation; // 操作
    private TextView tv_cancel_pay; // 取消支付
    private RelativeLayout rl_express_info; // 物流信息
    private TextView tv_express_name; // 快递的名称
    private TextView tv_logistics_tracking; // 物流追踪
    private TextView tv_delivery_address; // 收货地址
    private TextView tv_delivery_name; // 收货人姓名
    private TextView tv_delivery_phone; // 收货人电话
    private TextView tv_order_no; // 订单编号
    private TextView tv_place_order_time; // 下单时间
    private TextView tv_payment_time; // 付款时间
    private LinearLayout ll_delivery_time; // 发货时间
    private TextView tv_delivery_time; // 发货时间
    private TextView tv_payment_type; // 支付方式

    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_order_details);
        iv_order = (ImageView) findViewById(R.id.iv_order);
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
        tv_product_num = (TextView) findViewById(R.id.tv_product_num);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_free_delivery_state = (TextView) findViewById(R.id.tv_free_delivery_state);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_operation = (TextView) findViewById(R.id.tv_order_operation);
        tv_cancel_pay = (TextView) findViewById(R.id.tv_cancel_pay);
        rl_express_info = (RelativeLayout) findViewById(R.id.rl_express_info);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_logistics_tracking = (TextView) findViewById(R.id.tv_logistics_tracking);
        tv_delivery_address = (TextView) findViewById(R.id.tv_delivery_address);
        tv_delivery_name = (TextView) findViewById(R.id.tv_delivery_name);
        tv_delivery_phone = (TextView) findViewById(R.id.tv_delivery_phone);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_place_order_time = (TextView) findViewById(R.id.tv_place_order_time);
        tv_payment_time = (TextView) findViewById(R.id.tv_payment_time);
        ll_delivery_time = (LinearLayout) findViewById(R.id.ll_delivery_time);
        tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);
        tv_payment_type = (TextView) findViewById(R.id.tv_payment_type);
    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(this);
        tv_order_operation.setOnClickListener(this);
        tv_cancel_pay.setOnClickListener(this);
        tv_logistics_tracking.setOnClickListener(this);
    }

    /**
     * Nothing is loaded here, so all displayed text comes from the layout and fillView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("订单详情");

        // type picks which state the switch below renders; a value outside 0 to 3 matches no case
        // and leaves the layout's default texts and visibility.
        int type = 1;// 订单类型，这里写个类型判断用去布局的显示
        switch (type) {
            case 0: // 等待发货
                tv_order_state.setText("等待发货");
                tv_order_state.setTextColor(Color.parseColor("#888888"));
                Drawable drawable = getResources().getDrawable(R.drawable.order_waiting_delivery);
                // setCompoundDrawables draws the icon with its own bounds, so they are set to its
                // minimum size first; without bounds the icon would have no size and would not
                // show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_order_state.setCompoundDrawables(drawable, null, null, null);
                // The waiting state hides the cancel-pay button together with the express block
                // and the shipment time row.
                tv_cancel_pay.setVisibility(View.GONE);
                tv_order_operation.setText("取消发货");
                rl_express_info.setVisibility(View.GONE);
                ll_delivery_time.setVisibility(View.GONE);
                break;
            case 1: // 待收货
                tv_order_state.setText("待收货");
                tv_order_state.setTextColor(Color.parseColor("#f97564"));
                Drawable drawable1 = getResources().getDrawable(R.drawable.order_waiting_receipt);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tv_order_state.setCompoundDrawables(drawable1, null, null, null);
                // Cases 0 to 2 all hide the cancel-pay button; case 3 leaves it as the layout set
                // it.
                tv_cancel_pay.setVisibility(View.GONE);
                tv_order_operation.setText("确认收货");
                break;
            case 2: // 已收货
                tv_order_state.setText("已收货");
                tv_order_state.setTextColor(Color.parseColor("#6cca6d"));
                Drawable drawable2 = getResources().getDrawable(R.drawable.order_have_receipt);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tv_order_state.setCompoundDrawables(drawable2, null, null, null);
                tv_cancel_pay.setVisibility(View.GONE);
                tv_order_operation.setText("申请退款");
                break;
            case 3: // 退款中
                tv_order_state.setText("退款中");
                tv_order_state.setTextColor(Color.parseColor("#f5b650"));
                Drawable drawable3 = getResources().getDrawable(R.drawable.order_refund);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                tv_order_state.setCompoundDrawables(drawable3, null, null, null);
                // The refund state changes only the label, its colour and icon, and the action
                // text.
                tv_order_operation.setText("退款详情");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_view: // 返回
                finish();
                break;
            // Opens the refund detail screen whatever text fillView gave this button, whether it
            // reads 确认收货, 申请退款 or another label.
            case R.id.tv_order_operation: // 退款详情
                RefundDetailActivity.startAction(this);
                break;
            case R.id.tv_cancel_pay: // 申请退款
                // Opens the refund application screen from the cancel-pay button, which cases 0 to
                // 2 hide.
                ApplyRefundActivity.startAction(this);
                break;
            case R.id.tv_logistics_tracking: // 物流追踪
                break;

        }
    }
}
