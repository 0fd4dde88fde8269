/*
 * Fills listitem_record rows from OrderEatInfo.OrderEat records, showing meal time, status, place
 * type, cuisine, per-person cost and location. The constructor and refresh take a raw List, so
 * elements are cast to OrderEat only when getView reads them. refresh replaces the list and
 * redraws attached views.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.OrderEatInfo;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

/**
 * 吃饭记录adapter
 */
public class OrderEatRecordAdapter extends BaseAdapter
{
    private List<OrderEatInfo.OrderEat> list;
    private Context context;
    private int type;


    /**
     * The raw List is stored as given; a list holding other types fails with ClassCastException
     * inside getView, not here.
     */
    public OrderEatRecordAdapter( Context context, List list )
    {
        this.context = context;
        this.list = list;

    }

    /**
     * Accepts null, which getCount reports as zero rows.
     */
    public void refresh(List list)
    {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Reassigned on every bind; they point at the views of the row drawn last.
     */
    private TextView tv_eat_time;
    private TextView tv_name;
    private TextView tv_status;
    private TextView tv_percapita;
    private TextView tv_where_status;
    private TextView tv_cuisine_name;
    private TextView tv_location;


    @Override
    public int getCount()
    {
        return list == null? 0 :list.size() ;
    }

    @Override
    public Object getItem( int position )
    {
        // Null for a null or empty list; a bad position on a non-empty list still throws.
        return list == null ? null :list.size() ==0? null:list.get(position) ;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_record, parent, false);
        }
        tv_eat_time = ViewHolderUtils.get(convertView, R.id.tv_eat_time);
        tv_status = ViewHolderUtils.get(convertView, R.id.tv_status);
        tv_where_status = ViewHolderUtils.get(convertView, R.id.tv_where_status);
        tv_cuisine_name = ViewHolderUtils.get(convertView, R.id.tv_cuisine_name);
        tv_name = ViewHolderUtils.get(convertView, R.id.tv_name);
        tv_percapita = ViewHolderUtils.get(convertView, R.id.tv_percapita);
        tv_location = ViewHolderUtils.get(convertView, R.id.tv_location);
        OrderEatInfo.OrderEat orderEat = list.get(position);
        tv_eat_time.setText(orderEat.getEat_time());
        // Codes -1 and 1 to 6 have labels; any other value sets nothing, so a recycled row keeps
        // its former status text.
        switch (Integer.valueOf(orderEat.getStatus())){
            case -1:
                tv_status.setText("已取消");
                break;
            case 1:
                tv_status.setText("待付款");
                break;
            case 2:
                tv_status.setText("已过期");
                break;
            case 3:
                tv_status.setText("预约成功");
                break;
            case 4:
                tv_status.setText("待确认付款");
                break;
            case 5:
                tv_status.setText("交易完成");
                break;
            case 6:
                tv_status.setText("已评价");
                break;
        }
        // Codes 1 to 3 are labelled; other values leave the old text.
        switch (Integer.valueOf(orderEat.getWhere_status())){
            case 1:
                tv_where_status.setText("我家");
                break;
            case 2:
                tv_where_status.setText("TA家");
                break;
            case 3:
                tv_where_status.setText("外卖");
                break;
        }
        tv_cuisine_name.setText(orderEat.getCuisine_name());
        // The cost gets a 元 suffix; tv_name is never set here, so it keeps the layout's text.
        tv_percapita.setText(orderEat.getPercost()+"元");
        tv_location.setText(orderEat.getLocation());

        return convertView;
    }
}
