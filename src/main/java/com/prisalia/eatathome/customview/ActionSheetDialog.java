/*
 * Builds a bottom sheet menu in a fixed call order. builder inflates the layout and creates the
 * Dialog; the setters then configure title and cancel behavior and collect items; show turns the
 * collected items into rows and displays the dialog. A tap on an item or on the cancel text runs
 * its listener first and then dismisses. Back and outside taps reach the cancel listener through
 * the dialog's own cancel callback.
 */
package com.prisalia.eatathome.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisalia.eatathome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿iOS风格的底部选择菜单：标题、若干选项和一个"取消"按钮。
 * 选项点击回调 OnSheetItemClickListener.onClick(which)，which 从1开始。
 */
public class ActionSheetDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	/**
	 * Decides whether the first item gets a divider above it, separating it from the title.
	 */
	private boolean showTitle = false;
	private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
	private OnCancelClickListener cancelListener;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/** 创建对话框及其布局，须在其它设置方法之前调用 */
	public ActionSheetDialog builder() {
		// Inflated without a parent, so the sheet's width comes from setMinimumWidth, the full
		// screen width in pixels.
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		sLayout_content = (ScrollView) view.findViewById(R.id.view_sheet_scroll);
		lLayout_content = (LinearLayout) view.findViewById(R.id.view_sheet_content);
		txt_title = (TextView) view.findViewById(R.id.view_sheet_title);
		txt_cancel = (TextView) view.findViewById(R.id.view_sheet_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				// dismiss does not fire the dialog's OnCancelListener, so the cancel button
				// reaches the listener once, through onClick(View).
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ViewDialogStyle);
		dialog.setContentView(view);
		// 返回键或点击外部取消时，同样通知取消监听
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (cancelListener != null) {
					cancelListener.onClick();
				}
			}
		});
		Window window = dialog.getWindow();
		// Anchored to the bottom-left with zero offsets; together with the full-width view, the
		// sheet spans the bottom edge.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		// Needs builder to have run first, since txt_title is assigned there.
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		// Needs builder to have run first, since dialog is created there.
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem  选项文字
	 * @param color    选项文字颜色，null 为蓝色
	 * @param listener 点击回调，参数为选项序号（从1开始）
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void setOnCancelClickListener(OnCancelClickListener listener) {
		cancelListener = listener;
	}

	private void setSheetItems() {
		int size = sheetItemList.size();
		if (size == 0) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		// 选项过多时限制高度，可滚动
		if (size >= 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
			params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
			sLayout_content.setLayoutParams(params);
		}
		for (int i = 1; i <= size; i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			// A divider goes above every item except the first when there is no title, so dividers
			// only ever sit between rows.
			if (showTitle || i > 1) {
				View line = new View(context);
				line.setBackgroundColor(0xFFDDDDDD);
				lLayout_content.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (density / 2))));
			}
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			// A null color falls back to Blue; the hex strings come from SheetItemColor and are
			// parsed with Color.parseColor.
			textView.setTextColor(Color.parseColor((sheetItem.color == null ? SheetItemColor.Blue
					: sheetItem.color).getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sheetItem.itemClickListener != null) {
						// index is 1-based, so the third added item reports 3.
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
		}
	}

	public void show() {
		// Rows are created here, so every addSheetItem call has to come before show.
		setSheetItems();
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/** 取消监听：点击"取消"按钮调用 onClick(View)，返回键或点击外部取消调用 onClick() */
	public interface OnCancelClickListener {
		void onClick(View v);

		void onClick();
	}

	private static class SheetItem {
		final String name;
		final OnSheetItemClickListener itemClickListener;
		final SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			// Null or empty text becomes an empty string.
			this.name = TextUtils.isEmpty(name) ? "" : name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Hex color strings, read by Color.parseColor in setSheetItems.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
