/*
 * Shows one booking request to a cook and lets the cook accept it. The booking arrives as a JSON
 * string in the launching intent; initData parses it, keeps its id and fills the views. Pressing
 * the confirm button sends that id together with the location saved in preferences. A reply whose
 * InterMSG.IsSuccess is true leads through a dialog to the order detail screen with the returned
 * id; otherwise the server message is toasted.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.customview.CircleImageView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.ImageLoaderUtils;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CookerSubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civ_user_pic;
    private TextView tv_username,tv_mobile,tv_area,tv_eat_time,tv_cuisine_name,tv_people_num,tv_food_status,tv_location,tv_total;
    private LinearLayout ll_state;
    private Button btn_ensure;
    /**
     * The booking id parsed in initData and sent when the cook confirms; it stays null if the JSON
     * cannot be parsed.
     */
    private String eat_id;

    /**
     * Callers pass the booking as a JSON string, and initData reads it back under the same extra
     * key.
     */
    public static void startAction(Activity activity, String cookForItStr){
        Intent intent=new Intent(activity,CookerSubmitOrderActivity.class);
        intent.putExtra("cookForItStr",cookForItStr);
        activity.startActivity(intent);
    }


    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_cooker_submit_order);

        civ_user_pic = (CircleImageView) findViewById(R.id. civ_user_pic);
        tv_username= (TextView) findViewById(R.id.tv_username);
        tv_mobile= (TextView) findViewById(R.id.tv_mobile);
        tv_area= (TextView) findViewById(R.id.tv_people_location);
        ll_state= (LinearLayout) findViewById(R.id.ll_state);
        tv_eat_time= (TextView) findViewById(R.id.tv_eat_time);
        tv_cuisine_name= (TextView) findViewById(R.id.tv_cuisine_name);
        tv_people_num= (TextView) findViewById(R.id.tv_people_num);
        tv_food_status= (TextView) findViewById(R.id.tv_food_status);
        tv_location= (TextView) findViewById(R.id.tv_location);
        tv_total= (TextView) findViewById(R.id.tv_total);

        btn_ensure= (Button) findViewById(R.id.btn_ensure);

        // The state row is kept hidden on this screen.
        ll_state.setVisibility(View.GONE);

        pd=new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {

        titlebar_back_view.setOnClickListener(this);

        btn_ensure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        String cookForItStr=intent.getStringExtra("cookForItStr");
        try {
            MLog.i("jumpToEatSubscribe",cookForItStr);
            // Fields are read with opt methods, so a missing key yields an empty string or 0
            // rather than an exception; only malformed JSON reaches the catch, which leaves the
            // views unfilled. For example, a missing people_num shows as 0人.
            JSONObject obj=new JSONObject(cookForItStr);
            eat_id=obj.optString("id");//订单ID
            String user_pic=obj.optString("user_pic");//用户头像
            String username=obj.optString("username");//用户名称
            String mobile=obj.optString("mobile");//手机号
            String area=obj.optString("area");//位置
            String eat_time=obj.optString("eat_time");//用餐时间
            String cuisine_name=obj.optString("cuisine_name");//预设菜名
            String menu_num=obj.optString("menu_num");
            int people_num=obj.optInt("people_num");//用餐人数
            int food_status=obj.optInt("food_status");//1=自备,2=代买
            String total=obj.optString("total");//订单总额

            ImageLoaderUtils.getinstance(mContext).getImage(civ_user_pic,user_pic);
            tv_username.setText(username);
            tv_mobile.setText(mobile);
            tv_area.setText(area);
            tv_eat_time.setText(eat_time);
            // Three coloured spans form one line: the dish names, the count with its unit, then a
            // trailing character; with menu_num "3" the middle span reads "  3个".
            tv_cuisine_name.setText(Html.fromHtml("<font color=\"#4d4d4d\">"+cuisine_name+"</font>"+
                    "<font color=\"#e75b4c\">  "+menu_num+"个</font>"+"<font color=\"#4d4d4d\">"+"菜"+"</font>"));
            tv_people_num.setText(people_num+"人");
            // Only codes 1 and 2 set a label; any other value leaves the layout's text in place.
            switch (food_status){
                case 1:tv_food_status.setText("自备");break;
                case 2:tv_food_status.setText("希望代买");break;
            }
            // The location comes from saved preferences, not from the booking JSON; the same
            // preference keys supply the location sent on confirm.
            tv_location.setText(PreferenceHelper.getString("location_address",null));
            tv_total.setText(total + "元");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void fillView() {
        titlebar_title_tv.setText("提交预约");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ensure:

                cookerSubmitOrder();

                break;

            case R.id.titlebar_back_view:
                finish();
                break;
            default:break;
        }
    }

    private void cookerSubmitOrder(){
        // Latitude, longitude and address come from preferences and are null if never saved; they
        // are passed on as they are.
        String x= PreferenceHelper.getString("location_latitude",null);
        String y= PreferenceHelper.getString("location_lontitude",null);
        String location=PreferenceHelper.getString("location_address",null);
        pd.setMessage("正在提交中...");
        pd.show();
        requestCookerSubmitOrder(eat_id,x,y,location);
    }


    public void requestCookerSubmitOrder(String eat_id, String x,String y,String location){
        HttpRequestManager.create().requestCookerSubmitOrder(mContext,PreferenceHelper.getString("token",null),
                eat_id,x,y,location,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestCookerSubmitOrder",response.toString());

                pd.dismiss();
                JSONObject obj= (JSONObject) response.opt("InterMSG");
                boolean isSuccess=obj.optBoolean("IsSuccess");
                // On success the new order id under Result goes to the dialog; otherwise the
                // ErrorMsg text is toasted. The progress dialog has already been dismissed in both
                // cases.
                if (isSuccess){
                    String id=obj.optJSONObject("Result").optString("id");
                    MLog.i("~~~",id+"~~~");
                    showDilaog(id);
                }else {
                    String errorMsg=obj.optString("ErrorMsg");
                    MToast.show(errorMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MToast.show("网络不好,请稍后再试");
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The string failure variant forwards to the JSON one with a null body, so both
                // failure paths toast and dismiss the dialog.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * The dialog's button opens the order detail screen for the id returned by the server and
     * closes this screen.
     */
    private void showDilaog(final String id){
        AlertDialog ad = new AlertDialog(this).builder();
        ad.setMsg("预约成功,请联系对方确认信息,并按时准备饭菜.");
        ad.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCookDetailActivity.startAction(CookerSubmitOrderActivity.this,id);
                finish();
            }
        });
        ad.show();
    }
}
