/*
 * Draws a small red rounded label over another view. The constructor styles the label and starts
 * it hidden. When the target has a ViewGroup parent, it puts a FrameLayout in the target's place
 * at the same index with the same layout params, and places the target and the label inside it.
 * Corner placement and margin are kept in two fields, which applyLayoutParams turns into
 * FrameLayout gravity and margins. show() and hide() only toggle visibility.
 */
package com.prisalia.eatathome.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标控件上的小红点（如未读消息数）。
 * 构造时把目标控件用一个 FrameLayout 包起来放回原位置，徽标作为该 FrameLayout 的子控件叠在目标上。
 * 位置：1 左上，2 右上，3 左下，4 右下，5 居中。默认隐藏，show() 显示。
 */
public class BadgeView extends TextView {

	private int badgePosition = 2;
	private int badgeMargin = 0;

	public BadgeView(Context context, View target) {
		super(context);
		// Sizes are given in dp and converted to pixels. At density 2 the side padding is 10 px,
		// the minimum size 32 px and the corner radius 16 px, which is half the minimum height, so
		// a one-digit badge is round.
		float density = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int padding = (int) (5 * density);
		setPadding(padding, 0, padding, 0);
		setMinWidth((int) (16 * density));
		setMinHeight((int) (16 * density));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * density);
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		// Without a ViewGroup parent the badge is never attached. The position and margin setters
		// then change nothing visible, because applyLayoutParams finds no FrameLayout params.
		if (target != null && target.getParent() instanceof ViewGroup) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		// The container takes over the target's slot and original params, so weights and margins
		// in the surrounding layout still apply to the same space.
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		// 目标原来的宽高（按权重分配的宽度 0 改为填满容器），外边距留在容器上
		FrameLayout.LayoutParams targetLp = new FrameLayout.LayoutParams(
				lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
				lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height, Gravity.CENTER);
		container.addView(target, targetLp);
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Gravity is applied here because setters called on an unattached badge had no params to
		// edit; their stored values take effect now.
		applyLayoutParams();
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyLayoutParams();
	}

	/** 徽标距容器边缘的距离（像素） */
	public void setBadgeMargin(int margin) {
		badgeMargin = margin;
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 5:
			lp.gravity = Gravity.CENTER;
			break;
		// Covers position 2 and any value outside 1 to 5, placing the badge at the top right.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		lp.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
