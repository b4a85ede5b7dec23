/*
 * Shows the products of one order as order_list_item_item rows, each with short name, quantity
 * after an x, price after a currency sign, and a picture. The order list creates one instance per
 * order row. Each instance builds its own image options with the default_picture3 placeholder and
 * stretched scaling.
 */
package com.quavaTra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderProductInfo;

import java.util.List;

public class OrderListItemAdapter extends BaseAdapter {

	public List<OrderProductInfo> list;
	private Context context;
	private KplusApplication mApplication;
	/**
	 * Placeholder, caching and scaling settings for product pictures; EXACTLY_STRETCHED scales
	 * each image to the target view's size.
	 */
	public DisplayImageOptions options; 

	public OrderListItemAdapter(List<OrderProductInfo> list, Context context) {
		this.list = list;
		this.context = context;
		
		// The application context is cast to KplusApplication, whose imgLoader loads the pictures
		// in getView.
		mApplication = (KplusApplication) context.getApplicationContext();
		
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.default_picture3)
		.showImageForEmptyUri(R.drawable.default_picture3)
		.showImageOnFail(R.drawable.default_picture3)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.orderListItem_item_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.orderListItem_item_num);
			holder.price = (TextView) convertView
					.findViewById(R.id.orderListItem_item_price);
			holder.img = (ImageView) convertView
					.findViewById(R.id.orderListItem_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderProductInfo itemInfo = list.get(position);
		holder.name.setText(itemInfo.getShortName());
		// Count and price are shown as the raw strings with only a prefix added; nothing is parsed
		// here.
		holder.num.setText("x" + itemInfo.getCount());
		holder.price.setText("￥" + itemInfo.getSalesPrice());
		// Loading is asynchronous; the placeholder shows while loading and also when the URI is
		// empty or loading fails.
		mApplication.imgLoader.displayImage(itemInfo.getImage(), holder.img,options);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView price;
		TextView num;
	}
}
