package com.quavaTra.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavaTra.view.pullableview.PullToRefreshLayout;

/**
 * 详情列表外的下拉/上拉：下拉回调OnHeaderRefreshListener，上拉回调OnFooterRefreshListener
 * （拉动的判断同PullToRefreshLayout）
 */
public class PullToRefreshView extends PullToRefreshLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(PullToRefreshView.this);
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (onFooterRefreshListener != null) {
					onFooterRefreshListener.onFooterRefresh(PullToRefreshView.this);
				}
			}
		});
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	/** 不要上拉 */
	public void setfooterhidden() {
		canLoadMore = false;
	}

	public void onHeaderRefreshComplete() {
		refreshFinish(0);
	}

	public void onFooterRefreshComplete() {
		loadmoreFinish(0);
	}
}
