/*
 * Shows a sectioned list of dishes that can be checked and searched. cookBookList is the list on
 * screen, and copyCookBookList is a backup of the full data that the filter searches. The filter
 * refills the shown list with its matches, while every other notifyDataSetChanged copies the shown
 * list into the backup. Tapping a row toggles its checkbox, stores the flag in the dish and
 * reports the position to an optional SelectedListener.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.utils.CharacterParserUtil;
import com.prisalia.eatathome.model.CookBookInfo;
import com.prisalia.eatathome.model.CookBookInfo.CookBook;
import com.prisalia.eatathome.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class CookBookAdapter extends ArrayAdapter<CookBook> {
	private LayoutInflater layoutInflater;
	private int res;
	private Context context;

	private List<CookBook> cookBookList;

	/**
	 * This is the full data that performFiltering reads, and it starts as a copy of the
	 * constructor list.
	 */
	private List<CookBook> copyCookBookList;

	List<String> list;
	private MyFilter myFilter;
	/**
	 * The flag is true only around the notify in publishResults, so filtered results are never
	 * copied into the backup.
	 */
	private boolean notiyfyByFilter;
	private SelectedListener mSelectedListener;

	public CookBookAdapter(Context context, int resource, List<CookBook> objects) {
		super(context, resource, objects);
		this.context = context;
		this.res = resource;
		this.cookBookList = objects;

		copyCookBookList = new ArrayList<CookBookInfo.CookBook>();
		copyCookBookList.addAll(objects);

		layoutInflater = LayoutInflater.from(context);
	}

	public void refresh(List<CookBook> cookBookList) {
		this.cookBookList = cookBookList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cookBookList == null ? 0 : cookBookList.size();
	}

	@Override
	public CookBook getItem(int position) {
		return (cookBookList == null || cookBookList.size() == 0) ? null : cookBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(res, null);
			holder.rl_cookbook = (RelativeLayout) convertView.findViewById(R.id.rl_cookbook);
			holder.cb_cookbook = (CheckBox) convertView.findViewById(R.id.cb_cookbook);
			holder.tv_cookbook = (TextView) convertView.findViewById(R.id.tv_cookbook);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CookBook mCookBook = cookBookList.get(position);
		String header = mCookBook.getFirst();
		String menu = mCookBook.getMenu();
		boolean isChecked = mCookBook.isChecked();
		if (isChecked) {
			holder.cb_cookbook.setChecked(true);
			holder.tv_cookbook.setSelected(true);
		} else {
			holder.cb_cookbook.setChecked(false);
			holder.tv_cookbook.setSelected(false);
		}
		holder.tv_cookbook.setText(menu);

		// Show the section header only where it changes from the previous item
		if (position != 0 && (header == null || header.equals(getItem(position - 1).getFirst()))) {
			holder.tvHeader.setVisibility(View.GONE);
		} else {
			// An empty letter hides the header even on the first row of a section.
			if ("".equals(header)) {
				holder.tvHeader.setVisibility(View.GONE);
			} else {
				holder.tvHeader.setVisibility(View.VISIBLE);
				holder.tvHeader.setText(header);
			}
		}
		// The listener captures this row's position and holder. It is set again on each bind, so a
		// recycled row acts on the item it currently shows.
		holder.rl_cookbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.cb_cookbook.toggle();
				if (holder.cb_cookbook.isChecked()) {
					CookBookAdapter.this.cookBookList.get(position).setChecked(true);
					holder.tv_cookbook.setSelected(true);
					if (mSelectedListener != null) {
						mSelectedListener.onSelected(position);
					}
				} else {
					CookBookAdapter.this.cookBookList.get(position).setChecked(false);
					holder.tv_cookbook.setSelected(false);
					if (mSelectedListener != null) {
						mSelectedListener.onCancleSelected(position);
					}
				}
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		RelativeLayout rl_cookbook;
		CheckBox cb_cookbook;
		TextView tv_cookbook;
		TextView tvHeader;
	}

	/**
	 * 
	 * 标题字母搜索
	 */
	public int getPositionForSection(String s) {
		// Returns the first index whose letter equals s exactly, or -1 when none matches. The
		// search runs over the shown list, so after filtering the index points into the filtered
		// rows.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = cookBookList.get(i).getFirst();
			MLog.i("getPositionForSection", s + "=====" + sortStr);
			if (s.equals(sortStr)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	/**
	 * 
	 * 过滤数据事件
	 * 
	 */
	private class MyFilter extends Filter {

		private CharacterParserUtil characterParser = CharacterParserUtil.getInstance();

		/**
		 * Runs on the filter's worker thread while holding the filter's lock, the same lock
		 * notifyDataSetChanged takes before rewriting the backup.
		 */
		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			// 过滤内容时，保存的过滤后的结果
			FilterResults results = new FilterResults();
			if (prefix == null || prefix.length() == 0) {
				// 如果搜索框为空，那么就显示所有的数据

				results.values = copyCookBookList;
				// An empty query returns the backup itself, which publishResults copies into the
				// shown list, bringing back every row.
				results.count = copyCookBookList.size();

			} else {
				// 如果搜索框不空，那么过滤出包含我们输入的字符串的数据
				String prefixString = prefix.toString().toLowerCase();

				int count = copyCookBookList.size();

				final ArrayList<CookBook> newValues = new ArrayList<CookBookInfo.CookBook>();

				for (int i = 0; i < count; i++) {
					CookBook mCookBook = copyCookBookList.get(i);
					String menu = mCookBook.getMenu();

					// A dish matches in one of three ways, tried in order: the query appears
					// anywhere in its name, the string from getSelling for the name starts with
					// the query, or a space-separated word of the name starts with it. Each dish
					// is added at most once.
					if (menu.indexOf(prefixString) != -1) {
						newValues.add(mCookBook);
					}
					// 中文搜索
					else if (characterParser.getSelling(menu).startsWith(prefixString)) {
						newValues.add(mCookBook);
					} else {
						String[] words = menu.split(" ");
						final int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(mCookBook);
								break;
							}
						}

					}

				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list is emptied and refilled in place, so it stays the same object.
			cookBookList.clear();
			cookBookList.addAll((ArrayList<CookBook>) results.values);

			// When there are matches, the flag stops notifyDataSetChanged from copying filtered
			// rows into the backup. When there are none, the view is invalidated instead.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
				notiyfyByFilter = false;
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Any change not caused by the filter, such as refresh or a direct edit, becomes the new
		// unfiltered backup, once a filter running on its worker thread has finished reading it.
		if (!notiyfyByFilter) {
			// The copy is made under the filter's lock, so a running filter sees the backup either
			// before or after the rewrite, never partway through.
			synchronized (getFilter()) {
				copyCookBookList.clear();
				copyCookBookList.addAll(cookBookList);
			}
		}
	}

	public void setSelectedListener(SelectedListener mSelectedListener) {
		this.mSelectedListener = mSelectedListener;
	}

	public interface SelectedListener {
		void onSelected(int position);

		void onCancleSelected(int position);
	}
}
