/*
 * Shows one card per LookListInfo entry: a cover image sized to the screen width, the poster's
 * avatar, name, distance, cuisine, headcount, meal time, a place label and a like counter. Tapping
 * a card's like area calls requestLookPraise with the token read at that moment. When no user info
 * is saved, that method opens LoginActivity. Otherwise it sends the toggle request, and a
 * successful response writes the new count and liked state into the row's views and into the same
 * LookListInfo object, so a later redraw of that row shows the updated values.
 */
package com.prisalia.eatathome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.LoginActivity;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.LookListInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LookCookAdapter extends BaseAdapter
{
    /**
     * Held as an Activity rather than a plain Context because getView reads the window's display
     * width from it.
     */
    private Activity context;
    /**
     * Assigned only in the constructor and shared with the caller; praise responses change its
     * elements in place.
     */
    private List<LookListInfo> list;
    /**
     * Reassigned on every getView call, so it points only at the row bound most recently; each
     * click listener is attached to the view found during its own bind.
     */
    private LinearLayout  ll_zan;


    public LookCookAdapter( Activity context,List<LookListInfo> list )
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size() ;
    }

    @Override
    public Object getItem( int position )
    {
        // Null for a null or empty list; with a non-empty list, an out-of-range position still
        // throws from List.get.
        return list!=null && list.size()!=0? list.get(position):null ;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        // Captured final so the like listener created below acts on the item bound now; a later
        // bind of a recycled view installs a new listener.
        final LookListInfo info = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_lookforcook, parent, false);
        }
        final ImageView img_bg= (ImageView) convertView.findViewById(R.id.img_bg);
        ImageView img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
        final TextView tv_nickname= (TextView) convertView.findViewById(R.id.tv_nickname);
        TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan); //点赞
        final ImageView iv_zan= (ImageView) convertView.findViewById(R.id.img_praise);
        final TextView tv_praise= (TextView) convertView.findViewById(R.id.tv_praise);
        // Set on every bind, replacing the listener from the view's previous position; the token
        // is read at click time, so a login made after drawing is picked up.
        ll_zan.setOnClickListener(new View.OnClickListener()
        {//点赞
            @Override
            public void onClick( View v )
            {
                requestLookPraise(context,PreferenceHelper.getString("token",""),info,tv_praise,iv_zan);
            }

        });

        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tv_people_num= (TextView) convertView.findViewById(R.id.tv_people_num);
        TextView tv_to_where = (TextView) convertView.findViewById(R.id.tv_to_where);
        TextView tv_food_series = (TextView) convertView.findViewById(R.id.tv_food_series);

        //根据屏幕宽度修改控件的宽度
        ViewGroup.LayoutParams layoutParams = img_bg.getLayoutParams();
        // Width is read on each bind, and the height keeps a 1.75 width-to-height ratio: a
        // 1080-pixel display gives 1080 / 1.75 = 617.14, cast down to 617.
        int displayWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.width = displayWidth;
        layoutParams.height = (int) ( displayWidth / 1.75);
        img_bg.setLayoutParams(layoutParams);

        MyApplication.imageLoader.displayImage(info.getCook_pic(), img_bg, MyApplication.options);
        MyApplication.imageLoader.displayImage(info.getUser_pic(),img_avatar,MyApplication.options);
        tv_nickname.setText(info.getUsername());
        tv_distance.setText(info.getDistance() + "  km");
        tv_praise.setText(""+info.getPraise_num());
        tv_food_series.setText(info.getCuisine_name());
        // Both branches set an image, so a recycled view never keeps the previous row's icon.
        if(info.is_praise()){
            iv_zan.setImageResource(R.drawable.praise);
        }else{
            iv_zan.setImageResource(R.drawable.praise_nor);
        }
        tv_people_num.setText(info.getPeople_total()+ "人");
        tv_time.setText(info.getEat_time());

        // Only codes 1 and 2 get their own labels; every other value, including 0 or an unknown
        // code, shows the takeout label.
        if (1 == info.getWhere_status()) {
            tv_to_where.setText(context.getString(R.string.my_home));
        } else if (2 == info.getWhere_status()) {
            tv_to_where.setText(context.getString(R.string.his_home));
        } else {
            tv_to_where.setText(context.getString(R.string.takeout));
        }
        return convertView;
    }

    /**
     * Takes the row's text and image views directly so the callback can update that row without
     * redrawing the list. When Tools.readUserInfo returns null, the login screen is opened and no
     * request is sent.
     */
    public void requestLookPraise(Context context, String token, final LookListInfo info, final TextView tv, final ImageView iv)
    {
        if(Tools.readUserInfo() == null){
            Intent mIntent =new Intent(context,LoginActivity.class);
            context.startActivity(mIntent);
        }else{
            HttpRequestManager.create().requestLookPraise(context,token,info.getId()+"" , new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    super.onSuccess(statusCode, headers, response);
                    MLog.i("~~~",response.toString());
                    try {
                        // The count and action are expected under InterMSG.Result. A missing key
                        // throws JSONException, which is only printed, and values read before it
                        // stay applied: a missing operation leaves the new count on screen but the
                        // icon and flag unchanged.
                        JSONObject result = response.getJSONObject("InterMSG").getJSONObject("Result");
                        int praise_num = result.getInt("praise_num");
                        tv.setText(""+praise_num);
                        info.setPraise_num(praise_num);
                        // The server names the action it took; the cancel-like text clears the
                        // flag and shows the outline icon, the like text sets both, and any other
                        // value changes neither.
                        if(result.getString("operation").equals("取消点赞")){
                            iv.setImageResource(R.drawable.praise_nor);
                            info.setIs_praise(false);
                        }else if(result.getString("operation").equals("点赞")){
                            iv.setImageResource(R.drawable.praise);
                            info.setIs_praise(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request changes nothing on screen, so the count and icon keep their
                // earlier values.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });

    }
    }
}
