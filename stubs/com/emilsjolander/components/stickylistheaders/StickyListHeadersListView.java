// Stand-in for the old StickyListHeaders list
// com.emilsjolander.components.stickylistheaders.StickyListHeadersListView (library not served here).
// A plain ListView: each group's header view is shown above the first row of its group (not pinned
// while scrolling). List positions stay those of the adapter's rows (plus any addHeaderView views).
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SectionedAdapter(adapter));
	}

	/** Wraps each row in a column holding its group's header (first row of a group only) and the row. */
	static class SectionedAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter delegate;

		SectionedAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper;
			View oldHeader = null;
			View oldRow = null;
			if (convertView instanceof LinearLayout && convertView.getTag() == SectionedAdapter.class) {
				wrapper = (LinearLayout) convertView;
				oldHeader = wrapper.getChildAt(0);
				oldRow = wrapper.getChildAt(1);
				wrapper.removeAllViews();
			} else {
				wrapper = new LinearLayout(parent.getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.setTag(SectionedAdapter.class);
			}
			View header = delegate.getHeaderView(position, oldHeader, wrapper);
			boolean firstOfGroup = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
			header.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
			View row = delegate.getView(position, oldRow, wrapper);
			detach(header);
			detach(row);
			wrapper.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			wrapper.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return wrapper;
		}

		private static void detach(View v) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
	}
}
