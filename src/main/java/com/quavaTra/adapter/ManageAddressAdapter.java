/*
 * Lists saved addresses, one manage_address_item row each, showing name, mobile and a full place
 * string. The place is built by turning the stored province, city and district ids into names
 * through the application's dbCache, then appending the detail text.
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

public class ManageAddressAdapter extends BaseAdapter {
	
	private Activity context;
	private KplusApplication mApplication;
	public List<AddressInfo> list;
	
	public ManageAddressAdapter(Activity context, List<AddressInfo> list) {
		this.context = context;
		this.list = list;
		// getApplication is cast to KplusApplication, whose dbCache resolves the region ids in
		// getView.
		mApplication = (KplusApplication)context.getApplication();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.manage_address_item, null);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.address_item_name);
			holder.mobile = (TextView)convertView.findViewById(R.id.address_item_mobile);
			holder.place = (TextView)convertView.findViewById(R.id.address_item_place);
			holder.check = (ImageView)convertView.findViewById(R.id.address_item_check);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		AddressInfo ai = (AddressInfo) getItem(position);
		holder.name.setText(ai.getName());
		holder.mobile.setText(ai.getMobile());
		
		String provinceName = mApplication.dbCache.getProvinceById(ai.getProvince());
		String cityName = mApplication.dbCache.getCityById(ai.getCity());
		String districtName = mApplication.dbCache.getDistrictById(ai.getDistrict());
		// The parts are joined with no separator, in province, city, district, detail order; a
		// lookup that returns null shows as the text null through string concatenation.
		String place = provinceName + cityName + districtName + ai.getDetail();
		
		holder.place.setText(place);
		
		return convertView;
	}
	
	/**
	 * Row child views kept in the row tag so recycled rows skip the lookups.
	 */
	static class ViewHolder{
		ImageView check;
		TextView mobile,place,name;
	}
}
