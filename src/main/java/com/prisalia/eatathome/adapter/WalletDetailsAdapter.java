/*
 * Binds wallet transaction entries (WallertListInfo.InOutInfo) to rows built from the
 * listitem_wallet_details layout. The list is set at construction or replaced by refresh, and a
 * null list counts as empty. Each row shows the money source and time, and then a signed, coloured
 * amount chosen by the entry's in/out flag.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.WallertListInfo;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class WalletDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<WallertListInfo.InOutInfo> list;

	public WalletDetailsAdapter(Context context,
			List<WallertListInfo.InOutInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the given list reference and triggers a redraw of the bound list view.
	 */
	public void refresh(List<WallertListInfo.InOutInfo> list) {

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
	 * These fields are reassigned for every row in getView and are not tied to any single
	 * position.
	 */
	private TextView tv_money_source, tv_pubtime, tv_money;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_wallet_details, parent, false);
		}

		tv_money_source = ViewHolderUtils.get(convertView, R.id.tv_money_source);
		tv_pubtime = ViewHolderUtils.get(convertView, R.id.tv_pubtime);
		tv_money = ViewHolderUtils.get(convertView, R.id.tv_money);

		WallertListInfo.InOutInfo mInOutInfo = list.get(position);
		
		tv_money_source.setText(mInOutInfo.getMoney_source());
		tv_pubtime.setText(mInOutInfo.getPubtime());
		
		// -1: money out, 1: money in
		switch (mInOutInfo.getIn_out()) {
		// An outgoing 20 reads -20 in one colour, and an incoming 20 reads +20 in another. Any
		// other flag value sets neither text nor colour.
		case -1:
			tv_money.setText("-" + mInOutInfo.getMoney());
			tv_money.setTextColor(Color.parseColor("#e65d4a"));
			break;
		case 1:
			tv_money.setText("+" + mInOutInfo.getMoney());
			tv_money.setTextColor(Color.parseColor("#ffb126"));
			break;

		default:
			break;
		}
		
		return convertView;
	}

}
