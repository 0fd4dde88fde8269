/*
 * ViewPager with two switches. When canScroll is off, it neither intercepts touches nor handles
 * its own, so users cannot swipe pages. When touchIntercept is off, it only stops taking gestures
 * away from its children, and still handles touches that reach it directly.
 */
package com.prisalia.eatathome.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager：setCanScroll(false) 后不响应滑动，
 * setTouchIntercept(false) 后不拦截子控件的触摸事件。切换页面用 setCurrentItem。
 */
public class MyViewPager extends ViewPager {

	private boolean touchIntercept = true;
	private boolean canScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchIntercept(boolean touchIntercept) {
		this.touchIntercept = touchIntercept;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuit means the superclass is not asked at all when either flag is off.
		return touchIntercept && canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
