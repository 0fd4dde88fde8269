/*
 * Grid adapter that shows the menu name of each selected CookBook in a TextView row layout. The
 * list can be swapped with refresh, and a null list is treated as empty.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.CookBookInfo.CookBook;

import java.util.List;

/**
 * 已选菜谱的网格，每格显示一道菜名。
 */
public class CookBookSelectedAdapter extends BaseAdapter {

	private Context context;

	private List<CookBook> list;

	public CookBookSelectedAdapter(Context context, List<CookBook> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的列表（保留传入的引用）并刷新。
	 */
	public void refresh(List<CookBook> list) {
		// Keeps the caller's list itself, so later edits to that list show up on the next notify.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero items, so getItem and getView are not asked for positions.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_cookbook_selected,
					parent, false);
		}
		((TextView) convertView).setText(list.get(position).getMenu());
		return convertView;
	}
}
