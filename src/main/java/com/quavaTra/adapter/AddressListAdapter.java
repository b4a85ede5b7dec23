/*
 * Feeds a list view with shipping addresses. Each row shows the name and mobile number, then a
 * full address built from the province, city and district names looked up by id in the
 * application's dbCache, followed by the detail text. Rows are recycled through a holder stored in
 * the view's tag, and only the first row shows the check mark.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.AddressInfo;

import java.util.List;

/**
 * 收货地址列表适配器
 */
public class AddressListAdapter extends BaseAdapter {

	private KplusApplication mApplication;
	private Activity context;
	public List<AddressInfo> list;

	public AddressListAdapter(Activity context, List<AddressInfo> list) {
		this.context = context;
		this.list = list;
		// The application object is cast to KplusApplication so that getView can reach its dbCache
		// for id-to-name lookups.
		mApplication = (KplusApplication) context.getApplication();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row reuses the holder from its tag, so every field is reset below, including the
	 * check mark's visibility.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.address_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.address_item_name);
			holder.mobile = (TextView) convertView
					.findViewById(R.id.address_item_mobile);
			holder.place = (TextView) convertView
					.findViewById(R.id.address_item_place);
			holder.check = (ImageView) convertView
					.findViewById(R.id.address_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AddressInfo ai = (AddressInfo) getItem(position);

		holder.name.setText(ai.getName());
		holder.mobile.setText(ai.getMobile());

		String province = mApplication.dbCache.getProvinceById(ai.getProvince());
		String city = mApplication.dbCache.getCityById(ai.getCity());
		String district = mApplication.dbCache.getDistrictById(ai.getDistrict());
		// The four parts are joined directly with no separator between them.
		String place = province + city + district + ai.getDetail();
		holder.place.setText(place);

		// Only position 0 is marked. Other rows are set INVISIBLE, which keeps their space, so a
		// recycled first row loses its mark when it is rebound.
		if (position == 0) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView name, mobile, place;
		ImageView check;
	}
}
