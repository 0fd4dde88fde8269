/*
 * Row of equal-width text tabs tied to a ViewPager, with a grey underline and a coloured indicator
 * bar drawn along the bottom. setViewPager registers a PageListener, rebuilds one TextView per
 * adapter page and styles them. From then on the listener stores the page position and scroll
 * offset that onDraw uses to place the indicator. It also recolours the tabs when a page is
 * selected and forwards each callback to the optional delegate.
 */
package com.prisalia.eatathome.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：标签文字取自适配器的 getPageTitle，各标签平分宽度，
 * 当前页标签下方画指示条并随滑动移动；点击标签切换到对应页。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int COLOR_SELECTED = 0xFFE75B4C;
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_UNDERLINE = 0xFFE5E5E5;

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * These two values come from the last page callback; onDraw places the indicator between tab
	 * currentPosition and the next one according to the offset.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int tabTextSize;
	private final int indicatorHeight;
	private final int underlineHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport stretches the tab container to the scroll view's width, which the
		// weight-1 tabs then share.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default; the underline and indicator are drawn
		// there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		// The underline is half a dp but at least 1 px: density 1.5 gives 0.75, which truncates to
		// 0 and is raised to 1.
		underlineHeight = Math.max(1, (int) (density / 2));
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());
	}

	/** 绑定 ViewPager（须已设置适配器），并按适配器的页标题生成标签 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager must already be non-null. The listener is added before the tabs are built, and
		// rebuilding the tabs does not remove listeners added by earlier calls.
		pager.addOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager with no adapter gets no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the pager field at click time, so the tab switches whichever pager is
					// bound at that moment.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	/** 页面变化回调，转发给调用者 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/** 标签文字大小（像素） */
	public void setTextSize(int textSizePx) {
		tabTextSize = textSizePx;
		updateTabStyles();
	}

	private void updateTabStyles() {
		// Tab colours follow the pager's current item, not currentPosition. With no pager bound,
		// tab 0 is coloured as selected.
		int selected = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		// With no tabs there is nothing to measure, and in the layout editor drawing is skipped.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(COLOR_UNDERLINE);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// Clamped to the last tab, in case the stored position is beyond the tabs built.
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// 滑动中指示条在当前标签和下一个标签之间按偏移量插值
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear interpolation: with tab lefts at 0 and 200 and offset 0.25, left = 0.25*200 +
			// 0.75*0 = 50.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		paint.setColor(COLOR_SELECTED);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// 不经滑动直接切页时也要把指示条移到新页
			currentPosition = position;
			// The offset is cleared so the bar sits fully under the new tab.
			currentPositionOffset = 0f;
			invalidate();
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops, the state snaps to the pager's actual item with no offset, so
			// the bar never rests between two tabs.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
