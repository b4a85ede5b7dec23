/*
 * Shows orders in order_list_item rows, each with status text, total, order number, time, action
 * buttons and a nested ListView of the order's products fed by OrderListItemAdapter. Status "1"
 * reveals the pay button and countdown, and status "3" reveals the confirm and logistics buttons.
 * The buttons carry the order id in their tag and report clicks to the hosting OrderListActivity.
 * Tapping the row or any product opens OrderDetailActivity with that id, and isAll compares the
 * loaded list with the expected total.
 */
package com.quavaTra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.activity.OrderDetailActivity;
import com.quavaTra.activity.OrderListActivity;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;

import java.math.BigDecimal;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	public List<OrderInfo> list;
	private Context context;
	/**
	 * Expected overall number of orders, compared with the loaded list size in isAll and
	 * changeable through setTotal.
	 */
	private int total;

	public OrderListAdapter(List<OrderInfo> list, Context context, int total) {
		this.list = list;
		this.total = total;
		this.context = context;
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
					R.layout.order_list_item, null);
			holder = new ViewHolder();
			holder.status = (TextView) convertView
					.findViewById(R.id.orderListItem_status);
			holder.amount = (TextView) convertView
					.findViewById(R.id.orderListItem_amount);
			holder.timeNotice = (TextView) convertView
					.findViewById(R.id.orderListItem_timeNotice);
			holder.timeNoticeImg = (ImageView) convertView
					.findViewById(R.id.orderListItem_timeNoticeImg);
			holder.code = (TextView) convertView
					.findViewById(R.id.orderListItem_code);
			holder.time = (TextView) convertView
					.findViewById(R.id.orderListItem_time);
			holder.pay = (TextView) convertView
					.findViewById(R.id.orderListItem_pay);
			holder.confirm = (TextView) convertView
					.findViewById(R.id.orderListItem_confirm);
			holder.logistics = (TextView) convertView
					.findViewById(R.id.orderListItem_logistics);
			holder.itemListView = (ListView) convertView
					.findViewById(R.id.orderListItem_listView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderInfo itemInfo = list.get(position);
		// 状态
		holder.status.setText(getOrderStatus(itemInfo.getStatus()));
		// 金额
		holder.amount.setText(itemInfo.getTotalPrice());
        // 时间
        if (!StringUtils.isEmpty(itemInfo.getEndSecond())) {
            // The end second is scaled to milliseconds for formatting; the text is left unchanged
            // when the value is empty, and a non-numeric value throws NumberFormatException.
            holder.timeNotice.setText(TimeUtils.getDataTime(Long.valueOf(itemInfo.getEndSecond()) * 1000));
        }
		// 订单号
		holder.code.setText("订单编号：" + itemInfo.getOrderNumber());
		// 时间
		holder.time.setText(itemInfo.getOperateTime());
		// 待付款倒计时
		if (itemInfo.getStatus().equals("1")) {
			// Only status "1" shows the countdown, its icon and the pay button; the else branch
			// hides them so a recycled row doesn't keep them.
			holder.timeNotice.setVisibility(View.VISIBLE);
			holder.timeNoticeImg.setVisibility(View.VISIBLE);
			holder.pay.setVisibility(View.VISIBLE);
		} else {
			holder.pay.setVisibility(View.GONE);
			holder.timeNotice.setVisibility(View.GONE);
			holder.timeNoticeImg.setVisibility(View.GONE);
		}
		// 已发货未确认收货
		if (itemInfo.getStatus().equals("3")) {
			// Only status "3" shows the confirm and logistics buttons, with the same show-or-hide
			// pairing for recycled rows.
			holder.confirm.setVisibility(View.VISIBLE);
			holder.logistics.setVisibility(View.VISIBLE);
		} else {
			holder.confirm.setVisibility(View.GONE);
			holder.logistics.setVisibility(View.GONE);
		}
		// The order id goes into each button's tag so the single activity listener can tell which
		// order a click belongs to.
		holder.confirm.setTag(itemInfo.getOrderId());
		holder.pay.setTag(itemInfo.getOrderId());
		holder.logistics.setTag(itemInfo.getOrderId());
		// context must be an OrderListActivity, which acts as the click listener; any other
		// context throws ClassCastException here.
		holder.confirm.setOnClickListener((OrderListActivity) context);
		holder.pay.setOnClickListener((OrderListActivity) context);
		holder.logistics.setOnClickListener((OrderListActivity) context);

		// itemlist
		OrderListItemAdapter adapter = new OrderListItemAdapter(
				itemInfo.getOrderDetailList(), context);
		// A new product adapter is created on every bind, so the nested list always shows this
		// row's order even when the row view is reused.
		holder.itemListView.setAdapter(adapter);
		holder.itemListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context,
								OrderDetailActivity.class);
						intent.putExtra("orderId", itemInfo.getOrderId());
						context.startActivity(intent);
					}
				});
		// This row listener and the nested list's item listener both start OrderDetailActivity
		// with the same orderId extra, so a tap on the header or on a product opens the same
		// order.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderId", itemInfo.getOrderId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	

	/**
	 * Sums count times sale price over the products. Each price is parsed as a float, multiplied
	 * in float, and then turned into a BigDecimal through its string form. For example, 10.5 x 2
	 * plus 3.0 x 1 gives 21.0 + 3.0 = "24.0", and an empty list gives "0". Non-numeric strings
	 * throw NumberFormatException.
	 */
	public String getAmount(List<OrderProductInfo> list) {
		BigDecimal num = new BigDecimal(0);
		for (OrderProductInfo osi : list) {

			float salePrice = Float.valueOf(osi.getSalesPrice());
			int count = Integer.valueOf(osi.getCount());

			BigDecimal b1 = new BigDecimal(Float.toString(count * salePrice));
			num = num.add(b1);
		}
		return num.toString();
	}

	/**
	 * Maps status codes "1" to "6" to display labels, with "5" and "6" sharing one label; any
	 * other code yields an empty string.
	 */
	private CharSequence getOrderStatus(String status) {
		String msg = "";
		if ("1".endsWith(status)) {
			msg = "未付款";
		} else if ("2".endsWith(status)) {
			msg = "待发货";
		} else if ("3".endsWith(status)) {
			msg = "已发货";
		} else if ("4".endsWith(status)) {
			msg = "交易成功";
		} else if ("5".endsWith(status)) {
			msg = "已取消";
		} else if ("6".endsWith(status)) {
			msg = "已取消";
		}
		return msg;
	}

	class ViewHolder {
		TextView status;
		TextView amount;
		TextView timeNotice;
		ImageView timeNoticeImg;
		TextView code;
		TextView time;
		TextView pay;
		TextView confirm;
		TextView logistics;
		ListView itemListView;
	}

	/**
	 * True once the loaded list holds at least total entries, since (total - 1) < size is size >=
	 * total. With total 20, 20 loaded gives true and 19 loaded gives false.
	 */
	public boolean isAll() {
		return (total - 1) < list.size();
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
