/*
 * Vertical picker that lays out visibleItems rows of equal height centred on currentItem. It
 * rebuilds every row from the adapter whenever the adapter, the row count or the selection
 * changes. Dragging turns vertical travel into whole rows counted from the item held at
 * touch-down, and selects the clamped result through setCurrentItem. That method rebuilds the rows
 * before notifying listeners, so a listener already sees the new rows. The foreground drawable is
 * painted over the middle child after the children are drawn.
 */
package com.quavaTra.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：显示当前项上下共visibleItems行，当前项在中间一行（盖着前景图）；
 * 上下拖动一行高就换一项，并通知监听者。
 */
public class WheelView extends LinearLayout {

	private AbstractWheelAdapter viewAdapter;
	private int visibleItems = 5;
	/** -1：没有选中项 */
	private int currentItem = -1;
	private Drawable foreground;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;
	/**
	 * Selection at touch-down. Each MOVE adds the drag offset to this value, not to the live
	 * selection, so every move is measured from the start of the gesture.
	 */
	private int downItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource);
		invalidate();
	}

	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		showItems();
	}

	public AbstractWheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围（如-1）表示不选中任何项，不通知；选中另一项时通知监听者
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			// Any out-of-range index collapses to -1, and so does every index while no adapter is
			// set; clearing the selection is therefore the same as passing -1.
			index = -1;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		// Moving to -1 still rebuilds the rows but tells no listener.
		if (index >= 0) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void showItems() {
		removeAllViews();
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// With 5 rows and item 0 selected, first is -2: rows -2 and -1 are hidden placeholders and
		// item 0 lands in the middle row. With -1 selected, first is -3, and only items 0 and 1
		// show, in the last two rows.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			boolean exists = i >= 0 && i < viewAdapter.getItemsCount();
			// 两头没有的项用第一项占位并隐藏，行高保持一致
			View item = viewAdapter.getItem(exists ? i : 0, null, this);
			item.setVisibility(exists ? VISIBLE : INVISIBLE);
			// Zero height with weight 1 splits the wheel's height evenly across the rows.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops an enclosing scroller from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = event.getY();
			downItem = currentItem;
			break;
		case MotionEvent.ACTION_MOVE:
			if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
				// Row height is at least 1, so the division below never uses zero on a view that
				// is shorter than its row count.
				int itemHeight = Math.max(1, getHeight() / visibleItems);
				// Dragging up 2.5 rows from item 0 gives (int) 2.5 = 2, so item 2. The cast
				// truncates toward zero, so a partial row in either direction is dropped.
				int item = downItem + (int) ((downY - event.getY()) / itemHeight);
				// Clamping keeps a drag past either end on the first or the last item.
				setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, item)));
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (foreground != null && getChildCount() > 0) {
			// With an odd row count this is the middle row, the one that holds currentItem.
			View center = getChildAt(getChildCount() / 2);
			foreground.setBounds(0, center.getTop(), getWidth(), center.getBottom());
			foreground.draw(canvas);
		}
	}
}
