/*
 * Shows one dot image per data item inside the given ViewGroup and highlights the dot for the
 * current page. initView must run first to build the dots. After that, onBeforeSwitched recolours
 * them, wrapping the position by the list size so a position past the end still maps to a dot. The
 * other listener and indicator callbacks do nothing.
 */
package com.quavaTra.view.viewflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torberen.R;

import java.util.List;

public class GuideListenerNoTitle implements PostViewSwitchedListener,
		FlowIndicator {

	private List<String> data;
	private ViewGroup group;
	Context context;

	public GuideListenerNoTitle(Context context, ViewGroup group,
			List<String> data) {
		this.context = context;
		this.group = group;
		this.data = data;
	}

	public void initView() {
		// Clearing first keeps repeated calls from stacking a second row of dots.
		group.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			ImageView view = new ImageView(this.context);
			view.setPadding(10, 0, 10, 0);
			view.setImageResource(R.drawable.slides_dot);
			group.addView(view);
		}
	}

	@Override
	public void onSwitched(View view, int position) {

	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {

	}

	@Override
	public void setViewFlow(ViewFlow view) {
	}

	@Override
	public void onBeforeSwitched(int position) {
		// Position 7 with 3 items gives dot 1. An empty list makes the remainder throw
		// ArithmeticException.
		position = position % data.size();
		int childcount = group.getChildCount();
		for (int i = 0; i < childcount; i++) {
			// The cast holds only while the group contains just the ImageViews added by initView.
			ImageView view = (ImageView) group.getChildAt(i);
			if (i == position) {
				view.setImageResource(R.drawable.slides_dot_active);
			} else {
				view.setImageResource(R.drawable.slides_dot);
			}
		}
	}

	@Override
	public void onPostViewSwitched(int direction) {
	}
}
