/*
 * Binds NowInfo records to nowdetail_item rows. The constructor fixes one set of image options and
 * reads the screen width. getView reuses the row's ViewHolder, then sizes and loads the main image
 * and shows the remaining time from the item's end second. It switches between the countdown and
 * an overlay image by status, and rebuilds the label icon strip each time.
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
import com.quavaTra.model.NowInfo;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.TimeUtils;

import java.util.List;

public class NowDetailAdapter extends BaseAdapter {

	public List<NowInfo> list;
	Activity context;
	KplusApplication mApplication;
	/**
	 * Used for both the main image and the label icons; EXIF orientation is ignored here.
	 */
	private DisplayImageOptions options; 
	private int imgWidth;
	
	public NowDetailAdapter(List<NowInfo> list, Activity context) {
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
		.considerExifParams(false)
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
					R.layout.nowdetail_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.nowDetail_img);
			holder.ovewImg = (ImageView) convertView.findViewById(R.id.nowDetail_overImg);
			holder.leftDesc = (TextView)convertView.findViewById(R.id.nowDetail_leftDesc);
			holder.rightDesc = (TextView)convertView.findViewById(R.id.nowDetail_rightDesc);
			holder.time = (TextView)convertView.findViewById(R.id.nowDetail_time);
			holder.timeLayout = convertView.findViewById(R.id.nowDetail_timeLayout);
			holder.laberLayout = (LinearLayout)convertView.findViewById(R.id.nowDetail_laberLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		NowInfo item = list.get(position);
		
		// Screens 710 to 730 wide keep the layout's size. Others get width minus 40 and a height
		// of (width-40)*260/600. For example, width 720 is left alone, while width 480 gives 440
		// by 190 after integer division.
		if(!(imgWidth>=710 && imgWidth<=730)){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth-40, (imgWidth-40)*260/600);
			holder.img.setLayoutParams(lp);
		}
		mApplication.imgLoader.displayImage(item.getImage(),  holder.img,options);
		
		holder.leftDesc .setText(item.getLeftDesc());
		holder.rightDesc.setText(item.getRightDesc());
		// The end time in seconds is scaled to milliseconds and shown after a one-character
		// prefix; a non-numeric value throws NumberFormatException.
		holder.time.setText("剩" + TimeUtils.getDataTime2(Long.valueOf(item.getEndSecond())*1000));
		
		// Status "3" shows the overlay image and hides both the time text and its container; any
		// other status does the reverse. Both branches set all three views, so a recycled row
		// never keeps the previous item's state. getStatus must not return null here.
		if(item.getStatus().equals("3")) {
			holder.ovewImg.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.GONE);
			holder.timeLayout.setVisibility(View.GONE);
		}else{
			holder.ovewImg.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.timeLayout.setVisibility(View.VISIBLE);
		}
		
		//标签
		if(holder.laberLayout.getChildCount() > 0) {
			// Label icons left over from a recycled row are removed first, so this item's labels
			// replace them rather than adding to them.
			holder.laberLayout.removeAllViews();
		}
		if(item.getLaberList() != null && item.getLaberList().size() >0 ){
			for(int i=0;i<item.getLaberList().size();i++) {
				ImageView laberImg = new ImageView(context);
				// Fixed 70 by 60 pixel icons with an 8 pixel left margin, each loaded
				// asynchronously into a fresh ImageView.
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
	 * Child views cached in the row's tag; timeLayout is a plain View because it is only shown or
	 * hidden.
	 */
	static class ViewHolder {
		ImageView img;
		ImageView ovewImg;
		TextView leftDesc;
		TextView rightDesc;
		TextView time;
		View timeLayout;
		LinearLayout laberLayout;
	}
}
