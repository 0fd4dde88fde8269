/*
 * Binds a list of PubEatInfo.EatData records to rows built from the listitem_record layout. The
 * list comes in through the constructor or refresh, and getCount and getItem treat a null list as
 * empty. getView reuses a recycled row when one is given, looks up its text views and fills them
 * from the record at that position, turning the numeric status and place codes into Chinese
 * labels.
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
import com.prisalia.eatathome.model.PubEatInfo;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class PubEatRecordAdapter extends BaseAdapter {

	private Context context;
	private List<PubEatInfo.EatData> list;
	
	public PubEatRecordAdapter(Context context,List<PubEatInfo.EatData> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Swaps in the new list reference without copying it, then notifies observers so the list view
	 * asks for the count and rows again.
	 */
	public void refresh(List<PubEatInfo.EatData> list) {
		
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
	 * These fields are shared by every row, and each getView call overwrites them with the current
	 * row's views, so they only hold valid views during that call.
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
		
		PubEatInfo.EatData eatData = list.get(position);
		tv_eat_time.setText(eatData.getEat_time());
		
		// The status must parse as an int. -1 is cancelled, and 1 to 7 run from awaiting payment
		// through expired, booked and completed to reviewed. Any other code sets no text.
		switch (Integer.parseInt(eatData.getStatus())) {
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
			tv_status.setText("预约中");
			break;
		case 6:
			tv_status.setText("交易完成");
			break;
		case 7:
			tv_status.setText("已评价");
			break;

		default:
			break;
		}
		
		// 1 means going to the other person's home, 2 means coming to mine and 3 means takeaway.
		switch (Integer.valueOf(eatData.getWhere_status())) {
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
		tv_cuisine_name.setText(eatData.getCuisine_name());
		tv_name.setText("吃饭人数:");
		// With 4 people and a total of 120, this reads 4人, four non-breaking spaces, 共120元, with
		// the two numbers in one colour and the words in another.
		tv_percapita.setText(Html.fromHtml("<font color=\"#e75b4c\">" + eatData.getPeople_num() + "</font>" + "<font color=\"#4d4d4d\">人&nbsp;&nbsp;&nbsp;&nbsp;共</font>" + "<font color=\"#e75b4c\">" + eatData.getTotal() + "</font>" + "<font color=\"#4d4d4d\">元</font>"));
		
		
		tv_location.setText(eatData.getLocation());
		
		return convertView;
	}

}
