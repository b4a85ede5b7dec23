/*
 * Shows one adapter item at a time as the frame's only child, and steps to the neighbouring item
 * when a horizontal swipe travels further than the touch slop. setAdapter and snapToScreen both
 * set mCurrentScreen and then rebuild the child through showScreen, which hands the previous child
 * back to the adapter for reuse. The listener hears onBeforeSwitched on every rebuild that has
 * items, but hears onPostViewSwitched only from snapToScreen.
 */
package com.quavaTra.view.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 一次显示adapter的一项（一屏）；横向滑动换到下一屏或上一屏
 */
public class ViewFlow extends FrameLayout {

	private Adapter adapter;
	private int mCurrentScreen;
	private PostViewSwitchedListener listener;
	/**
	 * Minimum horizontal travel in pixels, scaled for the display, before a swipe counts.
	 */
	private final int slop;
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		mCurrentScreen = 0;
		showScreen();
	}

	public void setPostViewSwitchedListener(PostViewSwitchedListener listener) {
		this.listener = listener;
	}

	public int getmCurrentScreen() {
		return mCurrentScreen;
	}

	/** 换到第whichScreen屏；超出范围不动 */
	public void snapToScreen(int whichScreen) {
		if (adapter == null || whichScreen < 0 || whichScreen >= adapter.getCount()
				|| whichScreen == mCurrentScreen) {
			return;
		}
		// Direction is taken from the old position before it is overwritten: going from 2 to 5
		// gives 1, and going from 2 to 0 gives -1.
		int direction = whichScreen > mCurrentScreen ? 1 : -1;
		mCurrentScreen = whichScreen;
		showScreen();
		if (listener != null) {
			listener.onPostViewSwitched(direction);
		}
	}

	private void showScreen() {
		// The outgoing child is kept before removal so the adapter can reuse it as convertView;
		// with an empty adapter it is simply dropped.
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		if (listener != null) {
			listener.onBeforeSwitched(mCurrentScreen);
		}
		addView(adapter.getView(mCurrentScreen, old, this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A finger moving left gives a negative dx and advances. For example, down at 300 and
			// up at 180 gives dx -120, which beats a slop of 24 and requests the next screen;
			// snapToScreen ignores a step past either end.
			float dx = event.getX() - downX;
			if (Math.abs(dx) > slop) {
				snapToScreen(mCurrentScreen + (dx < 0 ? 1 : -1));
			}
			break;
		}
		// Returning true also on ACTION_DOWN keeps the gesture, so the UP event reaches this view.
		return true;
	}
}
