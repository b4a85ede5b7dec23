/*
 * Supplies banner views to a ViewPager from a fixed list, cycling through it so the pager can keep
 * paging forward. Each View instance is re-parented into whichever page needs it.
 */
package com.quavaTra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图适配器：页数不设尽头，第position页显示第position % size张，可以一直往后翻
 * （只有一张时就一页）
 */
public class IndexViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public IndexViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 pages, so instantiateItem is never asked to take a modulo by zero.
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 views, position 7 shows views.get(1).
		View view = views.get(position % views.size());
		// 同一张图可能还挂在别的页上，先取下来
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不移除：这张图可能已挂到另一页上，移除会让那页变空
	}
}
