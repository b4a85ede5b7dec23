/*
 * Callbacks that let a position indicator follow a ViewFlow's switches and its scrolling.
 */
package com.quavaTra.view.viewflow;

import android.view.View;

/**
 * ViewFlow的位置指示器
 */
public interface FlowIndicator {

	void onSwitched(View view, int position);

	void onScrolled(int h, int v, int oldh, int oldv);

	void setViewFlow(ViewFlow view);
}
