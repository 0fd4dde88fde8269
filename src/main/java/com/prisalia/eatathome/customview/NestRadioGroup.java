/*
 * LinearLayout that keeps RadioButtons at any depth below it mutually exclusive. Each added view
 * is searched recursively, and every RadioButton found gets the shared child listener. When a
 * button becomes checked, that listener unchecks the previously checked id, records the new id in
 * mCheckedId and reports it to the group listener.
 */
package com.prisalia.eatathome.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的RadioGroup：RadioButton 可以放在任意层的子布局里，组内所有 RadioButton 互斥。
 * 选中变化时回调 OnCheckedChangeListener.onCheckedChanged(group, checkedId)；
 * 布局中 android:checked="true" 的按钮作为初始选中项（此时不回调）。
 */
public class NestRadioGroup extends LinearLayout {

	private int mCheckedId = -1;
	/**
	 * Unchecking the old button fires the child listener again; this flag makes that nested call
	 * return at once.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (mProtectFromCheckedChange || !isChecked) {
						return;
					}
					int id = buttonView.getId();
					// Re-checking the already-checked button leaves the others alone and just
					// reports the same id again.
					if (mCheckedId != -1 && mCheckedId != id) {
						mProtectFromCheckedChange = true;
						// findViewById searches the whole subtree, so the old button can sit in
						// any nested layout.
						View old = findViewById(mCheckedId);
						if (old instanceof CompoundButton) {
							((CompoundButton) old).setChecked(false);
						}
						mProtectFromCheckedChange = false;
					}
					mCheckedId = id;
					if (mOnCheckedChangeListener != null) {
						mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, id);
					}
				}
			};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Only the views inside the child at the moment it is added are searched. Buttons added
		// later to a nested layout get no listener.
		super.addView(child, index, params);
		// 布局填充时子布局在加入本组之前已经带好了自己的子控件，这里一并找出其中的 RadioButton
		track(child);
	}

	private void track(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// A button without an id gets its hash code as id, so the id recorded in
				// mCheckedId can be found again with findViewById.
				button.setId(button.hashCode());
			}
			button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			if (button.isChecked()) {
				// A button that is already checked becomes the initial mCheckedId. The group
				// listener hears about it only if it was set before this view was added.
				mChildOnCheckedChangeListener.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				track(group.getChildAt(i));
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}
}
