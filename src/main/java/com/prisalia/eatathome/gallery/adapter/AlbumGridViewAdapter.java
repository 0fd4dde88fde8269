/*
 * Shows each ImageItem of dataList in one grid cell, marked as picked when selectedDataList
 * contains it. Both lists are kept by reference, so changes the caller makes to them appear after
 * notifyDataSetChanged. A tap on a cell's toggle reaches the registered OnItemClickListener with
 * the position, the toggle's new checked state and the check-mark view. The adapter itself never
 * edits selectedDataList or the mark after binding; that is left to the listener.
 */
package com.prisalia.eatathome.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.gallery.util.ImageItem;
import com.prisalia.eatathome.utils.MyImgCache;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.ArrayList;

/**
 * 相册网格：每格一张缩略图，盖着一个透明的 ToggleButton 负责选中，选中时显示勾选标记。
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	/**
	 * Membership is tested with contains, and ImageItem does not override equals, so only the very
	 * object taken from dataList counts as selected.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview,
					parent, false);
		}
		ImageView imageView = ViewHolderUtils.get(convertView, R.id.plugin_camera_image);
		ToggleButton toggleButton = ViewHolderUtils.get(convertView, R.id.plugin_camera_toggle);
		ImageView choosetbn = ViewHolderUtils.get(convertView, R.id.plugin_camera_choosed);

		ImageItem item = dataList.get(position);
		imageView.setImageBitmap(MyImgCache.getInstance().getCacheBitMapThumbnail(item.getImagePath()));

		// Both states are set on every bind, because a recycled cell still shows the previous
		// item's checked state and mark.
		boolean selected = selectedDataList.contains(item);
		toggleButton.setChecked(selected);
		choosetbn.setVisibility(selected ? View.VISIBLE : View.GONE);
		// onClick reads the position from this tag, so it always refers to the item bound last to
		// this cell, not to one from before recycling.
		toggleButton.setTag(position);
		toggleButton.setOnClickListener(new ToggleClickListener(choosetbn));
		return convertView;
	}

	private class ToggleClickListener implements View.OnClickListener {
		private final ImageView chooseBt;

		ToggleClickListener(ImageView chooseBt) {
			this.chooseBt = chooseBt;
		}

		@Override
		public void onClick(View view) {
			// 点击时 ToggleButton 已经切换了选中状态
			ToggleButton toggleButton = (ToggleButton) view;
			int position = (Integer) toggleButton.getTag();
			// The bounds check drops a click whose tagged position is past the end, e.g. position
			// 5 after the list has shrunk to 5 items.
			if (mOnItemClickListener != null && dataList != null && position < dataList.size()) {
				mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(),
						chooseBt);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt);
	}
}
