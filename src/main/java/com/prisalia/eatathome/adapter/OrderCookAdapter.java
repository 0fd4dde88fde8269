/*
 * Shows one row per PubCookDetailInfo.eaterInfo entry with avatar, name, phone, area, an order
 * status label, order time, headcount, total and a chat action. refresh swaps in a new list and
 * redraws. The chat action first makes sure a local contact record exists for the entry's
 * hx_username in UserDao, then opens ChatActivity with that username. Tapping the avatar opens
 * HisMainPageActivity with the username and the user id.
 */
package com.prisalia.eatathome.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.HisMainPageActivity;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.customview.CircleImageView;
import com.prisalia.eatathome.model.PubCookDetailInfo;
import com.prisalia.eatathome.utils.ImageLoaderUtils;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class OrderCookAdapter extends BaseAdapter
{

    private Activity context;
    /**
     * These view fields are overwritten on each getView and hold the views of the row bound last;
     * the click listeners read only the captured eaterInfo and context.
     */
    private CircleImageView civ_user_pic;
    private TextView tv_username;
    private TextView tv_mobile;
    private TextView tv_people_location;
    private TextView tv_state;
    private TextView tv_action;
    private TextView tv_order_time;
    private TextView tv_people_num;
    private TextView tv_total;




    private List<PubCookDetailInfo.eaterInfo> list;

    public OrderCookAdapter( Activity context,List<PubCookDetailInfo.eaterInfo>list )
    {
        this.context = context;
        this.list=list;
        
    }
    
    /**
     * Replaces the list reference and redraws attached views; null is accepted and shows an empty
     * list.
     */
    public void refresh(List<PubCookDetailInfo.eaterInfo>list)
    {
        this.list=list;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size() ;
    }

    @Override
    public Object getItem( int position )
    {
        // Null for a null or empty list; an out-of-range position on a non-empty list still
        // throws.
        return list!=null && list.size()!=0? list.get(position):null ;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_order_cook, parent, false);
        }
        // Lookups run on every bind, whether the row was just inflated or recycled.
        civ_user_pic = ViewHolderUtils.get(convertView,R.id.civ_user_pic);
        tv_username = ViewHolderUtils.get(convertView,R.id.tv_username);
        tv_mobile = ViewHolderUtils.get(convertView,R.id.tv_mobile);
        tv_people_location = ViewHolderUtils.get(convertView,R.id.tv_people_location);
        tv_state = ViewHolderUtils.get(convertView,R.id.tv_state);
        tv_action = ViewHolderUtils.get(convertView,R.id.tv_action);
        tv_order_time= ViewHolderUtils.get(convertView,R.id.tv_order_time);
        tv_people_num = ViewHolderUtils.get(convertView,R.id.tv_people_num);
        tv_total = ViewHolderUtils.get(convertView,R.id.tv_total);


       final PubCookDetailInfo.eaterInfo eaterInfo = list.get(position);
        //头像
        ImageLoaderUtils.getinstance(context).getImage(civ_user_pic,eaterInfo.getUser_pic());
        //昵称
        tv_username.setText(eaterInfo.getUsername());
        //电话
        tv_mobile.setText(eaterInfo.getMobile());
        //地址
        tv_people_location.setText(eaterInfo.getArea());

        // Status arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException. Codes -1 and 1 to 5 have labels; any other code sets nothing, so
        // a recycled row keeps the status text of the row it showed before.
        switch (Integer.parseInt(eaterInfo.getStatus())){
            case -1:
                tv_state.setText("订单取消");
                break;
            case 1:
                tv_state.setText("待付款");
                break;
            case 2:
                tv_state.setText("已过期");
                break;
            case 3:
                tv_state.setText("已付款");
                break;
            case 4:
                tv_state.setText("待确认付款");
                break;
            case 5:
                tv_state.setText("交易完成");
                break;
        }
        tv_action.setText("聊天");

        // Concatenating with an empty string turns any value type into text, and a null value
        // prints as null.
        tv_order_time.setText(""+eaterInfo.getPubtime());  //订单时间
        tv_people_num.setText(eaterInfo.getPeople_num()+"人");  //订单人数
        tv_total.setText(eaterInfo.getTotal()+"元");  //订单金额
        tv_action.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // 进入聊天界面
                Intent intent = new Intent(context, ChatActivity.class);
                // A contact built from the entry's name and avatar is saved only when none exists
                // for this hx_username; an existing record is left untouched even if the name or
                // avatar has since changed.
                UserDao userdao = new UserDao(context);
                if (userdao.getUser(eaterInfo.getHx_username()) == null) {
                    User local_user = new User();
                    local_user.setUsername(eaterInfo.getHx_username());
                    local_user.setNick(eaterInfo.getUsername());
                    local_user.setAvatar(eaterInfo.getUser_pic());
                    userdao.saveContact_m(local_user);
                }

                // ChatActivity receives the chat username under the userId key, not the numeric
                // user id.
                intent.putExtra("userId",eaterInfo.getHx_username());
                context.startActivity(intent);
            }
        });

        // The profile screen gets both identifiers, the chat username and the user id, under
        // separate keys.
        civ_user_pic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                //头像跳转页面
                Intent intent = new Intent(context, HisMainPageActivity.class);
                intent.putExtra("hx_username",eaterInfo.getHx_username());
                intent.putExtra("user_id",eaterInfo.getUser_id());
                context.startActivity(intent);
            }
        });
        return convertView;

    }


}
