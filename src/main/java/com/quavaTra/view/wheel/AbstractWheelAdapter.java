/*
 * Gives a wheel its item count and builds the view for each index; WheelView always passes null as
 * convertView.
 */
package com.quavaTra.view.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据：项数和每一项的视图
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
