/*
 * Binds PubCookInfo.CookData records to rows built from the listitem_record layout, with the row
 * wording chosen by one of four type constants. The constructor stores the list only for
 * PUB_COOK_TYPE, so other types show nothing until refresh supplies one. getView fills each row's
 * status from the record's show_content, fills the time, place and cuisine fields, and then uses
 * the type to pick between a head-count label and a per-person cost label.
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

public class RecordAdapter extends BaseAdapter {

	private Context context;
	private List<PubCookInfo.CookData> list;
	/**
	 * Holds one of the type constants below and is read only in getView to choose the label pair.
	 */
	private int type;
	
	public static final int PUB_EAT_TYPE = 0;
	public static final int ORDER_EAT_TYPE = 1;
	public static final int PUB_COOK_TYPE = 3;
	public static final int ORDER_COOK_TYPE = 4;
	
	/**
	 * The list is taken as a raw List. For a type such as ORDER_EAT_TYPE it is dropped and stays
	 * null, so getCount returns 0.
	 */
	public RecordAdapter(Context context, List list, int type) {
		// only the published-cook list is kept here
		switch (type) {
		case PUB_COOK_TYPE:
			this.list = list;
			break;
		default:
			break;
		}
		this.context = context;
		this.type = type;
	}
	
	public void refresh(List list) {
		
		this.list = list;
		
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These fields are overwritten on each getView call and refer only to the row being bound at
	 * that moment.
	 */
	private TextView tv_eat_time,tv_status,tv_where_status,tv_cuisine_name,tv_name,tv_percapita,tv_location;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_record, parent, false);
		}
		
		tv_eat_time = ViewHolderUtils.get(convertView, R.id.tv_eat_time);
		tv_status = ViewHolderUtils.get(convertView, R.id.tv_status);
		tv_where_status = ViewHolderUtils.get(convertView, R.id.tv_where_status);
		tv_cuisine_name = ViewHolderUtils.get(convertView, R.id.tv_cuisine_name);
		tv_name = ViewHolderUtils.get(convertView, R.id.tv_name);
		tv_percapita = ViewHolderUtils.get(convertView, R.id.tv_percapita);
		tv_location = ViewHolderUtils.get(convertView, R.id.tv_location);
		
		PubCookInfo.CookData cookData = list.get(position);
		
		// Before the end, the row shows the order count and remaining hours, so 3 orders with 5
		// hours left reads 3人 剩余5小时. After the end, it shows how many people have confirmed
		// payment.
		if(!Boolean.valueOf(cookData.getShow_content().getIs_end())) {
			tv_status.setText(cookData.getShow_content().getOrder_num()+"人 剩余"+cookData.getShow_content().getRemain_time()+"小时");
		} else {
			tv_status.setText(cookData.getShow_content().getSurepay_num()+"人已确认付款");
		}
		
		String eat_time = cookData.getEat_time();
		tv_eat_time.setText(eat_time);
		
		switch (Integer.valueOf(cookData.getWhere_status())) {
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
		tv_cuisine_name.setText(cookData.getCuisine_name());
		
		// PUB_EAT_TYPE and ORDER_COOK_TYPE get a people label. ORDER_EAT_TYPE and PUB_COOK_TYPE
		// get a per-person cost, so a percost of 30 shows 30元.
		if(type == PUB_EAT_TYPE || type == ORDER_COOK_TYPE) {
			tv_name.setText("人数:");
			tv_percapita.setText("5人");
		} else if(type == ORDER_EAT_TYPE || type == PUB_COOK_TYPE) {
			
			tv_name.setText("人均:");
			tv_percapita.setText(cookData.getPercost()+"元");
		}
		
		return convertView;
	}

}
