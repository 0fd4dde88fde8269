/*
 * Fills the shared listitem_record row from OrderCookInfo.CookData records, showing meal time,
 * status, place type, cuisine, a styled headcount-and-total line and location. Status and place
 * codes arrive as strings and are parsed to pick fixed labels. refresh replaces the list and
 * redraws.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.OrderCookInfo;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class OrderCookRecordAdapter extends BaseAdapter
{

    private List<OrderCookInfo.CookData> list;
    private Context context;

    public OrderCookRecordAdapter( Context context,List<OrderCookInfo.CookData> list )
    {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list given to the constructor.
     */
    public void refresh(List<OrderCookInfo.CookData> list)
    {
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
        // Null for a null or empty list; a bad position on a non-empty list still throws.
        return list == null ? null : list.size() == 0 ? null : list.get(position) ;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    /**
     * Reassigned on every bind; they refer only to the row drawn last.
     */
    private TextView tv_eat_time;
    private TextView tv_status;
    private TextView tv_where_status;
    private TextView tv_cuisine_name;
    private TextView tv_name;
    private TextView tv_percapita;
    private TextView tv_location;


    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_record, parent, false);
        }
        tv_eat_time = ViewHolderUtils.get(convertView,R.id.tv_eat_time);
        tv_status =  ViewHolderUtils.get(convertView, R.id.tv_status);
        tv_where_status = ViewHolderUtils.get(convertView, R.id.tv_where_status);
        tv_cuisine_name = ViewHolderUtils.get(convertView, R.id.tv_cuisine_name);
        tv_name = ViewHolderUtils.get(convertView, R.id.tv_name);
        tv_percapita =  ViewHolderUtils.get(convertView,R.id.tv_percapita);
        tv_location = ViewHolderUtils.get(convertView, R.id.tv_location);

        //开始赋值
        OrderCookInfo.CookData mCookData = list.get(position);
        tv_eat_time.setText(mCookData.getEat_time());
        // A non-numeric status throws NumberFormatException. Codes -1 and 1 to 3 have labels; any
        // other code leaves the text a recycled row already had.
        switch (Integer.parseInt(mCookData.getStatus()))
        {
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
        // Same parsing rule for the place code: 1, 2 and 3 are labelled, and other values keep the
        // old text.
        switch (Integer.parseInt(mCookData.getWhere_status()))
        {
            case 1://去他家
                tv_where_status.setText("去他家");
                break;
            case 2: //来我家
                tv_where_status.setText("来我家");
                break;
            case 3://外卖
                tv_where_status.setText("外卖");
                break;
        }
        tv_cuisine_name.setText(mCookData.getCuisine_name());
        // Among the adapters here that inflate listitem_record, only this one writes tv_name; the
        // others leave the layout's text.
        tv_name.setText("吃饭人数:");
        // Headcount and total are drawn in one colour and the unit words in another, with four
        // non-breaking spaces between; 3 people and a total of 90 read as 3人    共90元.
        tv_percapita.setText(Html.fromHtml("<font color=\"#e75b4c\">"+
                mCookData.getPeople_num() +
                "</font><font color=\"#4d4d4d\">人&nbsp;&nbsp;&nbsp;&nbsp;共</font><font color=\"#e75b4c\">"+
                mCookData.getTotal() + "</font><font color=\"#4d4d4d\">元</font>"));
        tv_location.setText(mCookData.getLocation());

        return convertView;
    }
}
