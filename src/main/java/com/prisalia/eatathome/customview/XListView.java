/*
 * ListView with a pull-down refresh header and a footer that loads more on tap or when the list is
 * scrolled to the end. Each drag move changes the height of the header's content view. On release,
 * a height at or above mHeaderHeight starts a refresh and calls onRefresh; anything less collapses
 * the header. The footer is added once in setAdapter. It starts loads through startLoadMore, which
 * requires loading to be enabled and no load already running. Callers end each operation with
 * stopRefresh or stopLoadMore. The list registers itself as the real scroll listener, so a
 * caller's scroll listener is stored and forwarded.
 */
package com.prisalia.eatathome.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalia.eatathome.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表始终带一个刷新头（位置0），所以数据项的位置要减1；加载更多的脚在 setAdapter 时加上，
 * 只在 setPullLoadEnable(true) 时可见。下拉超过刷新头的高度后松手回调 onRefresh，
 * 点击"查看更多"或滑动到底部回调 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	/**
	 * -1 means no previous y for the current gesture; it is reset when a gesture ends.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	/** 刷新头完整高度，下拉超过它松手即刷新 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		// The full height is read from the hint's declared layout height before the content is
		// collapsed.
		mHeaderHeight = mHeaderHint.getLayoutParams().height;
		// The header starts collapsed; it is only opened by dragging.
		setHeaderHeight(0);
		// Added as a non-selectable header, so it always takes position 0.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer text stays hidden until setPullLoadEnable(true).
		mFooterHint.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚只加一次，且要在 setAdapter 之前加
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh is running, the header stays open until stopRefresh, even if pull
		// refresh is disabled.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling loading also clears any running load state and resets the text.
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterHint.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.GONE);
		}
	}

	/** 刷新结束，收起刷新头 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// Collapses the header whether or not a refresh was running.
		setHeaderHeight(0);
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights from upward drags are clamped to 0. The hint switches to "release" text
		// once the height reaches the full height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		// During a refresh the hint shows the refreshing text, so it is not overwritten here.
		if (!mPullRefreshing) {
			mHeaderHint.setText(lp.height >= mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen y is used, so the delta is not affected by the list moving under the
			// finger.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// The header grows or shrinks only while the top of the list is visible and the header
			// is already open or the finger moves down. Because of the 1.8 damping, a 90 px drag
			// grows it by 50 px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				setHeaderHeight(visible + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list pinned to the top while the header resizes. Returning true
				// consumes the move so the list does not also scroll.
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			// Up, cancel and any other action end the drag and either start a refresh or collapse
			// the header.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (mEnablePullRefresh
						&& mHeaderContent.getLayoutParams().height >= mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeaderHint.setText("正在刷新...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在底部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so this fires when the footer row is in
			// view. startLoadMore ignores it unless loading is enabled and no load is running.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The list keeps itself as the real scroll listener and passes every scroll on to the
		// caller's listener.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
