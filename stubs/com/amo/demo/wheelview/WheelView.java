// Stand-in for the android-wheel view com.amo.demo.wheelview.WheelView (library not served here).
// A plain column: the previous item, the current item with its label, the next item; tapping the
// previous or next item moves the wheel there and tells the listeners, as a scroll would.
package com.amo.demo.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the android-wheel WheelView, which is a View that draws its items itself and is moved by
 * dragging and flinging, this is a LinearLayout of three TextViews and cannot be scrolled.
 */
public class WheelView extends LinearLayout {

	/** Text size in pixels, shared by all wheels. */
	public static int TEXT_SIZE = 24;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final TextView prevView;
	private final TextView currentView;
	private final TextView nextView;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		prevView = addItemView(Color.GRAY);
		currentView = addItemView(Color.BLACK);
		nextView = addItemView(Color.GRAY);
		prevView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(currentItem - 1);
			}
		});
		nextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(currentItem + 1);
			}
		});
	}

	private TextView addItemView(int color) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(color);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		refresh();
	}

	public void setLabel(String label) {
		this.label = label;
		refresh();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (wrapped when cyclic, ignored when out of range) and tells the listeners. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			refresh();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private String itemAt(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		if (isCyclic) {
			int count = adapter.getItemsCount();
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}

	private void refresh() {
		String prev = itemAt(currentItem - 1);
		String cur = itemAt(currentItem);
		String next = itemAt(currentItem + 1);
		prevView.setText(prev == null ? "" : prev);
		currentView.setText(cur == null ? "" : (label == null ? cur : cur + label));
		nextView.setText(next == null ? "" : next);
		prevView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
		currentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
		nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
	}
}
