/*
 * Binds brand products to a list. Each row shows the name, the low price as the sale price, the
 * struck-through high price, the buyer count and an image loaded with this class's options. A
 * badge and a cart button are chosen by the product's type code. The activity inflates the rows
 * and handles clicks on each cart button, which carries the product id as its tag. The constructor
 * stores the given list in both list and Alllist, then calls addData, which appends entries from
 * Alllist in the number that getNum gives.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActivitiesProductInfo;

import java.util.List;

/**
 * 品牌商品列表适配器
 */
public class BrandAdapter extends BaseAdapter {

	BrandActivity context;
	KplusApplication mApplication;
	/**
	 * This field is static, so each new adapter rebuilds it and all instances share it. RGB_565
	 * halves bitmap memory compared with ARGB_8888, and default_picture is shown while loading,
	 * for an empty URI and on failure.
	 */
	private static DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	/**
	 * Upper bound on how many entries one addData call appends.
	 */
	int pageSize = 20;
	List<ActivitiesProductInfo> list, Alllist;

	public BrandAdapter(List<ActivitiesProductInfo> list, BrandActivity context) {
		this.Alllist = list;
		this.list = list;
		this.context = context;
		mApplication = (KplusApplication) context.getApplicationContext();

		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture)
				.showImageOnFail(R.drawable.default_picture).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		addData(0); // 增加初始数据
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
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.brand_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.brandItem_img);
			holder.overImg = (ImageView) convertView.findViewById(R.id.brandItem_overImg);
			holder.cartImg = (ImageView) convertView.findViewById(R.id.brandItem_cart);
			holder.name = (TextView) convertView.findViewById(R.id.brandItem_name);
			holder.salePrice = (TextView) convertView.findViewById(R.id.brandItem_salePrice);
			holder.initialPrice = (TextView) convertView.findViewById(R.id.brandItem_initialPrice);
			holder.sellCount = (TextView) convertView.findViewById(R.id.brandItem_sellCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActivitiesProductInfo item = list.get(position);
		holder.name.setText(item.getName());
		holder.salePrice.setText("￥" + item.getLowPrice());
		// Set on every bind because holders are recycled.
		holder.initialPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 添加中划线
		holder.initialPrice.setText("￥" + item.getHighPrice());
		holder.sellCount.setText(item.getSellCount() + "人已购买");

		// Type "2" shows the chance badge together with the cart button. Types "3" and "4" show
		// their own badges and hide the cart. Any other type hides the badge. getType() must not
		// return null here.
		if (item.getType().equals("2")) {
			holder.overImg.setVisibility(View.VISIBLE);
			holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.chance));
			holder.cartImg.setVisibility(View.VISIBLE);
		} else if (item.getType().equals("3")) { // 即将开始
			holder.overImg.setVisibility(View.VISIBLE);
			holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.begin));
			holder.cartImg.setVisibility(View.GONE);
		} else if (item.getType().equals("4")) { // 已经结束
			holder.overImg.setVisibility(View.VISIBLE);
			holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.over2));
			holder.cartImg.setVisibility(View.GONE);
		} else { // 正常销售
			holder.overImg.setVisibility(View.GONE);
			holder.cartImg.setVisibility(View.VISIBLE);
		}

		// The activity's click handler reads this tag to learn which product was tapped.
		holder.cartImg.setTag(item.getProductId());
		holder.cartImg.setOnClickListener(context);
		mApplication.imgLoader.displayImage(item.getImage(), holder.img, options);

		return convertView;
	}

	/** 增加数据 */
	private void addData(int position) {
		// Copies getNum() entries from Alllist starting at position. For example, position 20 with
		// a count of 20 copies indexes 20 to 39.
		int num = getNum(); // 还需要增加的数目
		for (int i = 0; i < num; i++) {
			list.add(Alllist.get(position + i));
		}
	}

	/** 计算还需要显示的商品数目 */
	private int getNum() {
		// Returns the gap between Alllist and list, capped at pageSize. Sizes 45 and 20 give 20,
		// sizes 30 and 20 give 10, and equal sizes give 0.
		if (Alllist.size() - list.size() > pageSize) {
			return pageSize;
		} else {
			return (Alllist.size() - list.size());
		}
	}

	/** 判断是否已经显示了全部商品 */
	@SuppressWarnings("unused")
	private boolean isAll() {
		// Uses <=, so a list larger than Alllist also counts as complete.
		if (Alllist.size() <= list.size()) {
			return true;
		} else {
			return false;
		}
	}

	static class ViewHolder {
		ImageView img;
		ImageView overImg; // 结束标识
		ImageView cartImg;
		TextView name, salePrice, initialPrice, sellCount;
	}

}
