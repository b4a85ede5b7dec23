/*
 * Binds a list of LaterInfo records to rows of the laterdetail_item layout. The constructor gets
 * the application object, which supplies the shared image loader. It also builds image options for
 * the label icons and reads the screen width once. getView reuses each row's ViewHolder and sizes
 * the main image from that width. It then fills the text and start time and rebuilds the row's
 * strip of label icons from scratch.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torberen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.TimeUtils;

import java.util.List;

public class LaterDetailAdapter extends BaseAdapter {

	public List<LaterInfo> list;
	Activity context;
	KplusApplication mApplication;
	/**
	 * Placeholder and caching settings used here only for the small label icons; the main image is
	 * loaded with the application's own options.
	 */
	private DisplayImageOptions options; 
	/**
	 * Screen width read once at construction and used by getView to size the main image.
	 */
	private int imgWidth;

	public LaterDetailAdapter(List<LaterInfo> list, Activity context) {
		this.list = list;
		this.context = context;
		mApplication = (KplusApplication) context.getApplicationContext();
		
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.default_picture)
		.showImageForEmptyUri(R.drawable.default_picture)
		.showImageOnFail(R.drawable.default_picture)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
				
		imgWidth = ScreenUtils.getScreenWidth(context);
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
			convertView = context.getLayoutInflater().inflate(
					R.layout.laterdetail_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.laterDetail_img);
			holder.leftDesc = (TextView)convertView.findViewById(R.id.laterDetail_leftDesc);
			holder.rightDesc = (TextView)convertView.findViewById(R.id.laterDetail_rightDesc);
			holder.time = (TextView)convertView.findViewById(R.id.laterDetail_time);
			holder.notice = (TextView)convertView.findViewById(R.id.laterDetail_notice);
			holder.laberLayout = (LinearLayout)convertView.findViewById(R.id.laterDetail_laberLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LaterInfo item = list.get(position);
		
		// Widths from 710 to 730 keep the size from the layout file. Any other width gets an image
		// 40 narrower than the screen with a 600:260 shape. For example, width 1080 gives 1040
		// wide and 1040*260/600 = 450 high after integer division.
		if(!(imgWidth>=710 && imgWidth<=730)){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth-40, (imgWidth-40)*260/600);
			holder.img.setLayoutParams(lp);
		}
		
		mApplication.imgLoader.displayImage(item.getImage(), holder.img,mApplication.options);
		holder.leftDesc .setText(item.getLeftDesc());
		holder.rightDesc.setText(item.getRightDesc());
		// The start time is in seconds, so it is scaled to milliseconds before formatting;
		// Long.valueOf throws NumberFormatException if the value is not a number.
		holder.time.setText(TimeUtils.getDataTime2(Long.valueOf(item.getStartSecond())*1000));
		
		//标签
		if(holder.laberLayout.getChildCount() > 0) {
			// A recycled row still holds the previous item's label icons, so they are cleared
			// first; without this, icons would pile up as the list scrolls.
			holder.laberLayout.removeAllViews();
		}
		if(item.getLaberList() != null && item.getLaberList().size() >0 ){
			for(int i=0;i<item.getLaberList().size();i++) {
				ImageView laberImg = new ImageView(context);
				// Each label becomes a new 70 by 60 pixel ImageView with an 8 pixel left gap,
				// loaded asynchronously with this adapter's options; a null or empty label list
				// leaves the strip empty.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70, 60);
				params.setMargins(8, 0, 0, 0);
				laberImg.setLayoutParams(params);
				mApplication.imgLoader.displayImage(item.getLaberList().get(i), laberImg,options);
				holder.laberLayout.addView(laberImg);
			}
		}
		return convertView;
	}

	/**
	 * Keeps a row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		ImageView img;
		ImageView ovewImg;
		TextView leftDesc;
		TextView rightDesc;
		TextView time;
		TextView notice;
		LinearLayout laberLayout;
	}
}
