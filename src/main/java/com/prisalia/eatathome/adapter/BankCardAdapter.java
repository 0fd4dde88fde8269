/*
 * Binds a list of bank cards to rows showing the bank icon, bank name and last four digits, with a
 * marker on any card flagged as checked. refresh swaps the whole list and redraws. getView
 * inflates a row only when no recycled one is given, and it looks up the row's child views through
 * ViewHolderUtils on every bind.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.BankCardInfo;
import com.prisalia.eatathome.utils.ShowBanckIconUtils;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

	private Context context;

	private ImageView iv_bank;

	private TextView tv_bank_name;

	private TextView tv_last_four;

	private ImageView iv_arrow;

	private List<BankCardInfo> list;

	public BankCardAdapter(Context context, List<BankCardInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void refresh(List<BankCardInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until a list is supplied.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_bankcard, parent, false);
		}
		// These view fields hold only the row being bound right now, and every getView call
		// overwrites them.
		iv_bank = ViewHolderUtils.get(convertView, R.id.iv_bank);

		tv_bank_name = ViewHolderUtils.get(convertView, R.id.tv_bank_name);

		tv_last_four = ViewHolderUtils.get(convertView, R.id.tv_last_four);

		iv_arrow = ViewHolderUtils.get(convertView, R.id.iv_arrow);

		BankCardInfo mBankCardInfo = list.get(position);
		tv_bank_name.setText(mBankCardInfo.getBank_name());
		tv_last_four.setText(String.format("尾号%s   快捷", mBankCardInfo.getLast_four()));

		// Both branches set visibility because a recycled row may still carry the marker from an
		// earlier card.
		if (mBankCardInfo.isChecked()) {
			iv_arrow.setImageResource(R.drawable.selected_bank);
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			iv_arrow.setVisibility(View.GONE);
		}
		ShowBanckIconUtils.showBankIcon(mBankCardInfo.getBank_type(), iv_bank);
		return convertView;
	}
}
