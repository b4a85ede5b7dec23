/*
 * Renders a product's detail content as a list in which each entry is either an image or a text
 * block, chosen by its content type. Images load through the application's loader with this
 * adapter's options. Each image is sized to the given width less 40, with the height following the
 * item's own aspect ratio. clearn empties the list and refreshes the attached view.
 */
package com.quavaTra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torberen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ProductDetailInfo;

import java.util.List;

public class DetailListAdapter extends BaseAdapter {

	KplusApplication mApplication;
	DisplayImageOptions options;

	List<ProductDetailInfo> list;
	int imgWidth;

	public DetailListAdapter(List<ProductDetailInfo> list, int imgWidth) {
		this.list = list;
		this.imgWidth = imgWidth;

		// No context is passed in, so the application singleton is used, and it also serves as the
		// inflater's context.
		mApplication = KplusApplication.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture)
				.showImageOnFail(R.drawable.default_picture)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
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

		if (convertView == null) {
			convertView = LayoutInflater.from(mApplication).inflate(
					R.layout.detail_item, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.detail_text);
			holder.img = (ImageView) convertView.findViewById(R.id.detail_img);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		ProductDetailInfo item = list.get(position);
		// Type "1" is an image and type "2" is text. Any other type leaves both views as the
		// recycled row had them.
		if (item.getContentType().equals("1")) { // 图片
			// Uses integer division. For imgWidth 720 and a 640x480 item, the view is 680 wide and
			// 680*480/640 = 510 high. The width and height strings must be numeric, and the width
			// must not be zero.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth - 40,
					(imgWidth - 40) * Integer.valueOf(item.getHeight())
							/ Integer.valueOf(item.getWidth()));
			holder.img.setLayoutParams(lp);
			mApplication.imgLoader.displayImage(item.getContent(), holder.img,
					options);
			holder.img.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);

		} else if (item.getContentType().equals("2")) { // 文字
			holder.text.setText(item.getContent());
			holder.img.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView img;
	}

	/**
	 * The list is cleared and notifyDataSetChanged is called before the field is set to null.
	 */
	public void clearn() {
		list.clear();
		notifyDataSetChanged();
		list = null;
	}
}
