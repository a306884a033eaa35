/*
 * Vertical pager that stacks its children one viewport apart and scrolls itself between them. A
 * vertical drag is taken from the children only when a page exists that way and the content under
 * the finger cannot scroll further. onTouchEvent then follows the finger and snaps on release by a
 * quarter-height rule. The Scroller animates each snap, advanced per frame in computeScroll, and
 * mCurrentPage holds the snap target.
 */
package com.evdelin.apple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 上下翻页的容器：每个子 View 占满一页，自上而下排列。
 * 上下滑动(当前页的内容已滑到头时)或 pageUp() 切换页面。
 */
public class VerticalViewPager extends ViewGroup {

	private static final int SNAP_DURATION = 300;

	private Scroller mScroller;
	private int mTouchSlop;
	private int mCurrentPage = 0;

	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDragging = false;

	public VerticalViewPager(Context context) {
		super(context);
		init(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Each child is measured to exactly the parent's size, so every page fills one viewport.
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*height to (i+1)*height; with height 1000, page 2 sits at 2000 to
			// 3000.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		if (changed && mScroller.isFinished()) {
			scrollTo(0, mCurrentPage * height);
		}
	}

	/** 回到上一页 */
	public void pageUp() {
		if (mCurrentPage > 0) {
			snapToPage(mCurrentPage - 1);
		}
	}

	public int getCurrentItem() {
		return mCurrentPage;
	}

	public void setCurrentItem(int page) {
		// Clamps to existing pages: with three children, 5 becomes 2 and -1 becomes 0.
		snapToPage(Math.max(0, Math.min(page, getChildCount() - 1)));
	}

	private void snapToPage(int page) {
		mCurrentPage = page;
		// Distance from the current scroll to the page top: height 1000, scrollY 1300 and page 1
		// give -300, animated over SNAP_DURATION ms.
		int dy = page * getHeight() - getScrollY();
		mScroller.startScroll(0, getScrollY(), 0, dy, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				int direction = dy < 0 ? 1 : -1;
				boolean hasPage = direction > 0 ? mCurrentPage < getChildCount() - 1 : mCurrentPage > 0;
				// The touch point is shifted by this pager's scroll and the page's offset into the
				// page's own space: with scrollY 1000 on page 1, a touch at y 200 stays y 200
				// inside it.
				View page = getChildAt(mCurrentPage);
				// 当前页的内容还能往这个方向滑，就交给内容
				if (hasPage && page != null && !canScroll(page, direction,
						(int) ev.getX() + getScrollX() - page.getLeft(), (int) ev.getY() + getScrollY() - page.getTop())) {
					mDragging = true;
					mLastY = ev.getY();
				}
			}
			break;
		default:
			mDragging = false;
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up by 30 px gives delta 30 and scrolls 30 px further down, clamped
			// between the first and last page.
			int delta = (int) (mLastY - ev.getY());
			mLastY = ev.getY();
			int maxY = (getChildCount() - 1) * getHeight();
			int y = Math.max(0, Math.min(getScrollY() + delta, maxY));
			scrollTo(0, y);
			return true;
		default:
			mDragging = false;
			int height = getHeight();
			// Quarter-height rule: with height 1000 on page 1, scrollY 1300 (offset 300) moves to
			// page 2, while scrollY 1200 snaps back to page 1.
			int offset = getScrollY() - mCurrentPage * height;
			int page = mCurrentPage;
			if (offset > height / 4) {
				page++;
			} else if (offset < -height / 4) {
				page--;
			}
			setCurrentItem(page);
			return true;
		}
	}

	/** View 内坐标 (x,y) 下的内容能否往 direction 方向(1 向下, -1 向上)滚动 */
	private boolean canScroll(View v, int direction, int x, int y) {
		// ScrollView 里的内容(如首页撑满高度的列表)随 ScrollView 滚动，只问 ScrollView
		if (v instanceof ScrollView) {
			// A ScrollView moves all its content together, so only its own range matters.
			return v.canScrollVertically(direction);
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Tried from last child to first, topmost first; only a visible child under the point
			// is searched, with the point moved into its coordinates.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + v.getScrollX() - child.getLeft();
				int cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == View.VISIBLE
						&& cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return v.canScrollVertically(direction);
	}
}
