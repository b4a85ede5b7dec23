/*
 * Shows a list of image URLs, each in the image view from image_item, loaded with the
 * application-wide display options. The row returned is that image view. Its tag holds a map with
 * the view under "image", which is read back when the row is recycled.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torberen.R;
import com.quavaTra.common.KplusApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品图片适配器
 */
public class ImagesAdapter extends BaseAdapter {

	public Activity context;
	public List<String> imgs;
	public LayoutInflater mInflater;
	KplusApplication mApplication;

	public ImagesAdapter(Activity context, List<String> imgs) {
		this.context = context;
		this.mApplication = (KplusApplication) context.getApplication();
		this.mInflater = LayoutInflater.from(context);
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public String getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> holder;

		if (convertView == null) {
			holder = new HashMap<String, Object>();

			convertView = mInflater.inflate(R.layout.image_item, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imgView);
			// Replacing convertView makes the image view the row, so the tag set next is on the
			// view the list will recycle.
			convertView = imageView;

			holder.put("image", imageView);
			convertView.setTag(holder);

		} else {
			holder = (Map<String, Object>) convertView.getTag();
		}

		ImageView img = (ImageView) holder.get("image");
		// getItem returns the URL string, which is passed straight to the loader.
		mApplication.imgLoader.displayImage(getItem(position), img,
				mApplication.options);

		return convertView;
	}

}
