/*
 * ListView with a pull-down header for refresh and a footer for loading more. The header is row 0
 * and its content height follows the finger; the footer is added once in setAdapter, and
 * updateFooter picks its look from the loading, enabled and no-more flags. Touch handling only
 * measures drags and decides on release. The owner must call stopRefresh or stopLoadMore, because
 * no new refresh or load starts before it does.
 */
package com.evdelin.apple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apple.view.listview.IXListViewListener;
import com.evdelin.apple.R;

/**
 * 下拉刷新、上拉(或点底部)加载更多的 ListView。
 * 头部占第 0 行(未下拉时高度为 0)，底部在 setAdapter 时加上。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Drag is damped by this factor: a 90 px finger move grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;

	/**
	 * -1 means no position has been recorded since the last up or cancel.
	 */
	private float mLastY = -1;
	/**
	 * Upward distance dragged while the last row is visible, compared with mFooterHeight on
	 * release.
	 */
	private float mPullUp = 0;

	// header
	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private int mFooterHeight;
	private boolean mEnablePullLoad = false;
	private boolean mShowNoMore = false;
	private boolean mPullLoading = false;
	/**
	 * Guards against adding the footer twice when the adapter is replaced.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The list listens to its own scrolling so it can forward it to mListViewListener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.xlistview_footer_text);
		mFooterHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_footer_height);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling also drops a running refresh and collapses the header without calling the
		// listener.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 是否可以加载更多
	 * @param showNoMore 不能加载时是否在底部显示"没有更多了"
	 */
	public void setPullLoadEnable(boolean enable, boolean showNoMore) {
		mEnablePullLoad = enable;
		mShowNoMore = showNoMore;
		// Disabling also ends a running load, so a later stopLoadMore does nothing.
		if (!enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/** 加载完成 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	private void startRefresh() {
		// The flag is set before resizing so the header shows the progress bar and loading text
		// while held at full height.
		mPullRefreshing = true;
		setHeaderVisibleHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignored while disabled, already loading or refreshing, so repeated drags or footer taps
		// send only one onLoadMore.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		// Set before the callback so a stopLoadMore made inside onLoadMore still resets the
		// footer.
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			// The hint switches to ready once the header reaches full height, matching the release
			// rule in onTouchEvent.
			mHeaderHint.setText(height >= mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void updateFooter() {
		// Priority is loading, then normal, then no-more, else hidden.
		if (mPullLoading) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText(R.string.xlistview_footer_hint_loading);
		} else if (mEnablePullLoad) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.xlistview_footer_hint_normal);
		} else if (mShowNoMore) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.no_more);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger while the list is at the top and the user is pulling
			// down or the header is already partly open, so dragging up shrinks it again;
			// otherwise an upward move while the last row, the footer, is visible adds to mPullUp.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉头部
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				// Keeps the header row pinned to the top while it grows.
				setSelection(0);
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉
				mPullUp -= deltaY;
			}
			break;
		default:
			// On up or cancel, a header at full height starts a refresh and a shorter one
			// collapses; an upward pull longer than the footer height starts loading, so with a 50
			// px footer 60 px does and 40 px does not.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() >= mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mPullUp > mFooterHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwards every scroll callback without its arguments.
		if (mListViewListener != null) {
			mListViewListener.onScroll();
		}
	}
}
