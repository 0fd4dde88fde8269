/*
 * Fills listitem_record rows from PubCookInfo.CookData records. The status line is chosen in
 * order: a set is_quick flag shows the cancelled label; otherwise, while show_content's is_end
 * does not read as true, it shows the booking count and remaining time; after that it shows how
 * many have confirmed payment. refresh replaces the list and redraws.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.PubCookInfo;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class PubCookRecordAdapter extends BaseAdapter
{
    private List<PubCookInfo.CookData> list;
    private Context context;


    public PubCookRecordAdapter( Context context,List<PubCookInfo.CookData> list )
    {
        this.context = context;
        this.list = list;
    }


    /**
     * Replaces the list given to the constructor.
     */
    public void refresh(List<PubCookInfo.CookData>list)
    {
        // Accepts null, which getCount treats as an empty list.
        this.list = list;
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
        return list == null ? null : list.size() == 0 ? null : list.get(position) ;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    /**
     * Reassigned on every bind; they refer only to the last row drawn.
     */
    private TextView  tv_eat_time;
    private TextView  tv_status;
    private TextView  tv_where_status;
    private TextView  tv_name;
    private TextView  tv_cuisine_name;
    private TextView  tv_location;
    private TextView  tv_percapita;
    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_record, parent, false);
        }
        tv_eat_time = ViewHolderUtils.get(convertView, R.id.tv_eat_time);
        tv_status = ViewHolderUtils.get(convertView, R.id.tv_status);
        tv_where_status = ViewHolderUtils.get(convertView, R.id.tv_where_status);
        tv_cuisine_name = ViewHolderUtils.get(convertView, R.id.tv_cuisine_name);
        // tv_name is looked up but never set here, so it keeps the layout's text.
        tv_name = ViewHolderUtils.get(convertView, R.id.tv_name);
        tv_percapita =  ViewHolderUtils.get(convertView,R.id.tv_percapita);
        tv_location = ViewHolderUtils.get(convertView, R.id.tv_location);

        //开始赋值
        PubCookInfo.CookData mData = list.get(position);
        // Checked first, so a record with is_quick set shows as cancelled whatever show_content
        // holds. Otherwise, with order_num 4 and remain_time 2h, a record that has not ended shows
        // 4人已预约    剩余2h.
        if (mData.isIs_quick())
        {
            tv_status.setText("已取消");
        } else if (!Boolean.valueOf(mData.getShow_content().getIs_end()))
        {
            tv_status.setText(mData.getShow_content().getOrder_num() + "人已预约    剩余" + mData.getShow_content().getRemain_time());
        } else
        {
            tv_status.setText(mData.getShow_content().getSurepay_num() + "人已确认付款");
        }

        String eat_time = mData.getEat_time();
        tv_eat_time.setText(eat_time);

        // Codes 1 to 3 get labels; any other value leaves the text a recycled row already had.
        switch (Integer.valueOf(mData.getWhere_status()))
        {
            case 1:
                tv_where_status.setText("去他家");
                break;
            case 2:
                tv_where_status.setText("来我家");
                break;
            case 3:
                tv_where_status.setText("外卖");
                break;
        }
        // The per-person cost gets a 元 suffix.
        tv_percapita.setText(mData.getPercost()+"元");
        tv_cuisine_name.setText(mData.getCuisine_name());
        tv_location.setText(mData.getLocation());
        return convertView;
    }
}
