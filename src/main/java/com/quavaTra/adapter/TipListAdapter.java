/*
 * Lists product tip names in a ListView. It inflates tip_item once per recycled row and reuses
 * that row's TextView through the view tag.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.model.TipInfo;

import java.util.List;

/**
 * 商品小贴士列表适配器
 */
public class TipListAdapter extends BaseAdapter {

	List<TipInfo> list;
	Activity context;

	public TipListAdapter(List<TipInfo> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TipInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.tip_item, null);
			// Caching the TextView as the tag lets a reused convertView skip findViewById.
			convertView.setTag(convertView.findViewById(R.id.tipItem_name));
		}
		TextView name = (TextView) convertView.getTag();
		name.setText(list.get(position).getName());
		return convertView;
	}
}
