/*
 * Feeds province names to the wheel widget. The wheel calls getItemsCount and getItem to draw
 * rows, and callers read the selected model through getItemInfo at the same index.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.view.wheel.AbstractWheelAdapter;

import java.util.List;

/**
 * 省份选择列表适配器
 */
public class ProvinceAdapter extends AbstractWheelAdapter {

	List<ProvinceInfo> list;
	Activity context;

	public ProvinceAdapter(Activity context, List<ProvinceInfo> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Returns the ProvinceInfo model for a wheel index, while getItem returns the row view.
	 */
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
			// The TextView is stored as the tag, so a recycled row skips the findViewById lookup.
			convertView.setTag(convertView.findViewById(R.id.place_item_text));
		}

		TextView place = (TextView) convertView.getTag();
		// The list reference is kept rather than copied, so changes to its contents show on the
		// next redraw.
		place.setText(list.get(index).getName());
		return convertView;
	}
}
