/*
 * Lists points-history records. Each row shows a label chosen from the record's status code, the
 * record's time, and the points with a sign taken from the credit type. A row is inflated only
 * when none is recycled, and its child views are looked up through ViewHolderUtils on every bind.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.model.IntegralListInfo.IntegralInfo;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {

	private Context context;

	private TextView tv_status_name;
	private TextView tv_time;
	private TextView tv_credit;

	private List<IntegralInfo> list;

	public IntegralAdapter(Context context, List<IntegralInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void refresh(List<IntegralInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_integral, parent, false);
		}
		tv_status_name = ViewHolderUtils.get(convertView, R.id.tv_status_name);
		tv_time = ViewHolderUtils.get(convertView, R.id.tv_time);
		tv_credit = ViewHolderUtils.get(convertView, R.id.tv_credit);

		IntegralInfo mIntegralInfo = list.get(position);

		// Codes 1 to 5 and -1 each map to a fixed label. Any other code leaves the label text as
		// it was.
		switch (mIntegralInfo.getStatus()) {
		case 1:
			tv_status_name.setText("注册赠送");
			break;
		case 2:
			tv_status_name.setText("吃饭成功");
			break;
		case 3:
			tv_status_name.setText("做饭成功");
			break;
		case 4:
			tv_status_name.setText("吃货部落");
			break;
		case 5:
			tv_status_name.setText("兑换一顿饭");
			break;
		case -1:
			tv_status_name.setText("系统返还");
			break;

		default:
			break;
		}
		// Credit type "1" gets a plus sign and any other type gets a minus. For example, credit 20
		// shows as +20 for type "1" and as -20 for type "2". The credit type must be non-null
		// here.
		if (mIntegralInfo.getCredit_type().equals("1"))
			tv_credit.setText("+" + mIntegralInfo.getCredit());
		else
			tv_credit.setText("-" + mIntegralInfo.getCredit());
		tv_time.setText(mIntegralInfo.getPubtime());
		return convertView;
	}
}
