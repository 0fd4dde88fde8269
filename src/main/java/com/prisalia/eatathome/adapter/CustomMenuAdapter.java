/*
 * Shows custom dishes as read-only rows, each with a delete button that reports its position to an
 * optional DeleteListener. The adapter never removes items itself, so the owner must change the
 * list and call refresh.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.CookBookInfo.CookBook;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class CustomMenuAdapter extends BaseAdapter {

	private Context context;

	private EditText et_custom_menu;
	private ImageView iv_delete_menu;
	private ImageView iv_add_menu;

	private List<CookBook> list;
	private DeleteListener mDeleteListener;

	public CustomMenuAdapter(Context context, List<CookBook> list) {
		this.context = context;
		this.list = list;
	}

	public void refresh(List<CookBook> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list == null || list.size() == 0) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_custommenu, parent, false);
		}
		et_custom_menu = ViewHolderUtils.get(convertView, R.id.et_custom_menu);
		iv_delete_menu = ViewHolderUtils.get(convertView, R.id.iv_delete_menu);
		iv_add_menu = ViewHolderUtils.get(convertView, R.id.iv_add_menu);

		// The text field is disabled so rows only display names. The add icon is hidden and the
		// delete icon shown on every row.
		et_custom_menu.setEnabled(false);
		et_custom_menu.setText(list.get(position).getMenu());

		iv_add_menu.setVisibility(View.GONE);
		iv_delete_menu.setVisibility(View.VISIBLE);
		// The listener is set again on each bind, so a recycled row reports the position it
		// currently shows.
		iv_delete_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					mDeleteListener.onDelete(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Receives delete taps with the row's index in the list as it was when the row was bound.
	 */
	public interface DeleteListener {
		void onDelete(int position);
	}

	public void setDeleteListener(DeleteListener mDeleteListener) {
		this.mDeleteListener = mDeleteListener;
	}
}
