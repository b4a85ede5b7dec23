/*
 * Two callbacks around a ViewFlow screen change: the new position before the change, the direction
 * after it.
 */
package com.quavaTra.view.viewflow;

/**
 * ViewFlow换屏时回调：换之前给出新位置，换之后给出方向（1向后，-1向前）
 */
public interface PostViewSwitchedListener {

	void onBeforeSwitched(int position);

	void onPostViewSwitched(int direction);
}
