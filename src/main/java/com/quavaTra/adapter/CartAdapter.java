/*
 * Shows cart items with their name, count, price and image, and sends quantity changes back to the
 * hosting context. Both click handlers cast that context to OperateCart, so it must implement the
 * interface. An item is editable only when the adapter is not timed out and the item's status is
 * "1". In that case the plus/minus layout is shown and the plain count is hidden; otherwise the
 * reverse. Any status other than "1" also shows the overlay image. The handlers pass the new count
 * and the row position to editCart and leave changes to the list to the host.
 */
package com.quavaTra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderProductInfo;

import java.util.List;

/**
 * 购物车列表
 */
public class CartAdapter extends BaseAdapter {

	private Context context;
	public List<OrderProductInfo> list;

	/**
	 * Set once in the constructor. When true, every row is read-only whatever its status.
	 */
	private boolean isTimeOut = false;
	private KplusApplication mApplication;

	public CartAdapter(List<OrderProductInfo> list, Context context, boolean isTimeOut) {
		this.list = list;
		this.context = context;
		this.isTimeOut = isTimeOut;
		this.mApplication = (KplusApplication) context.getApplicationContext();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cart_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.cartItem_name);
			holder.num = (TextView) convertView.findViewById(R.id.cartItem_num);
			holder.num2 = (TextView) convertView.findViewById(R.id.cartItem_num2);
			holder.price = (TextView) convertView.findViewById(R.id.cartItem_price);
			holder.operateLayout = convertView.findViewById(R.id.cartItem_operateLayout);
			holder.img = (ImageView) convertView.findViewById(R.id.cartItem_img);
			holder.overImg = (ImageView) convertView.findViewById(R.id.cartItem_overImg);
			holder.add = (ImageView) convertView
					.findViewById(R.id.cartItem_add);
			holder.subtraction = (ImageView) convertView
					.findViewById(R.id.cartItem_subtraction);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderProductInfo itemInfo = list.get(position);
		holder.name.setText(itemInfo.getShortName());
		// Both count views get the same text, and the check below makes only one of them visible.
		holder.num.setText(itemInfo.getCount());
		holder.num2.setText(itemInfo.getCount());
		holder.price.setText("￥" + itemInfo.getSalesPrice());
		if (true != isTimeOut && itemInfo.getStatus().equals("1")) { // 1代表正常，可以编辑
			holder.num2.setVisibility(View.GONE);
			holder.operateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.num2.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.GONE);
		}

		if (!itemInfo.getStatus().equals("1")) {
			holder.overImg.setVisibility(View.VISIBLE);
		} else {
			holder.overImg.setVisibility(View.GONE);
		}
		// Uses the application-wide display options rather than options of its own.
		mApplication.imgLoader.displayImage(itemInfo.getImage(), holder.img, mApplication.options);

		// A new listener is attached on each bind so it captures this row's item and position. The
		// count is parsed from the item's current string, so "3" sends 4.
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OperateCart oc = (OperateCart) context;
				int count = Integer.valueOf(itemInfo.getCount());
				oc.editCart(itemInfo, count + 1, position);
			}
		});

		holder.subtraction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OperateCart oc = (OperateCart) context;
				int count = Integer.valueOf(itemInfo.getCount());
				// Normally sends count minus one, so "3" sends 2. Only a status other than "1"
				// with a count of 1 sends count minus two, which is -1.
				if (itemInfo.getStatus().equals("1") || count != 1) {
					oc.editCart(itemInfo, count - 1, position);
				} else {
					oc.editCart(itemInfo, count - 2, position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name, num, num2, price;
		View operateLayout;
		ImageView add, subtraction, img, overImg;
	}

	/**
	 * The host implements this interface. editCart receives the item, the requested count and the
	 * item's row position. setAmount is not called from this adapter.
	 */
	public interface OperateCart { // 操作接口
		public void setAmount();

		public void editCart(OrderProductInfo info, int count, int position);
	}
}
