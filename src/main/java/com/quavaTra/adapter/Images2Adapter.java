/*
 * Shows a list of image URLs, each in an image view from image_item2, loaded with display options
 * built here. The row returned is the image view found by id, and its tag holds a map that stores
 * that view under "image".
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torberen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.common.KplusApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品图片适配器
 */
public class Images2Adapter extends BaseAdapter {

	public Activity context;
	public List<String> imgs;
	public LayoutInflater mInflater;
	DisplayImageOptions options;
	KplusApplication mApplication;

	public Images2Adapter(Activity context, List<String> imgs) {
		this.context = context;
		this.mApplication = (KplusApplication) context.getApplication();
		this.mInflater = LayoutInflater.from(context);
		this.imgs = imgs;

		// ImagesAdapter uses the application's options, but these are built here. They skip the
		// memory cache, keep the disk cache, stretch each image to exactly the view size and
		// decode as RGB_565, with default_picture2 as the placeholder.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture2)
				.showImageForEmptyUri(R.drawable.default_picture2)
				.showImageOnFail(R.drawable.default_picture2)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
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
			convertView = mInflater.inflate(R.layout.image_item2, null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
			// The row handed back is the image view itself, so the holder goes on its tag rather
			// than on the inflated root's.
			convertView = imageView;
			holder.put("image", imageView);
			convertView.setTag(holder);
		} else {
			// Unchecked cast: the tag is assumed to be the map set in the branch above.
			holder = (Map<String, Object>) convertView.getTag();
		}

		ImageView img = (ImageView) holder.get("image");
		mApplication.imgLoader.displayImage(getItem(position), img, options);
		return convertView;
	}

}
