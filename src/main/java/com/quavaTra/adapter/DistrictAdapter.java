/*
 * Supplies district names to a wheel picker. Each item is a place_item view whose tag holds its
 * text view, so a recycled view only needs new text. getItemInfo exposes the DistrictInfo model,
 * because getItem returns a view.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.view.wheel.AbstractWheelAdapter;

import java.util.List;

/**
 * 区县选择列表适配器
 */
public class DistrictAdapter extends AbstractWheelAdapter {

	List<DistrictInfo> list;
	Activity context;

	public DistrictAdapter(List<DistrictInfo> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	public Object getItemInfo(int position) {
		return list.get(position);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.place_item, null);
			TextView place = (TextView) convertView
					.findViewById(R.id.place_item_text);
			convertView.setTag(place);
		}

		// The tag is read for new and recycled views alike, so the setTag call above must come
		// first.
		TextView place = (TextView) convertView.getTag();
		place.setText(list.get(index).getName());
		return convertView;
	}
}
