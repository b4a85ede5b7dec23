/*
 * Lists the parts of an order being confirmed. Each row is numbered from 1 and shows the seller,
 * the ship-from address, the freight for the current province and the total price. Each row also
 * hosts a nested list of that part's products through a new OrderListItemAdapter. Freight comes
 * from getFreight, and a result of zero is shown as free shipping.
 */
package com.quavaTra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.model.ConfirmOrderInfo;
import com.quavaTra.model.FreightInfo;

import java.util.List;

/**
 * 确认订单列表
 */
public class ConfirmOrderAdapter extends BaseAdapter {

	private Context context;
	public List<ConfirmOrderInfo> list;

	/**
	 * The province whose freight rule applies. Rows read it when they are bound.
	 */
	private String provinceId;

	public ConfirmOrderAdapter(List<ConfirmOrderInfo> list, String provinceId, Context context) {
		this.list = list;
		this.provinceId = provinceId;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_list_item, null);
			holder = new ViewHolder();
			holder.sellerName = (TextView) convertView.findViewById(R.id.confirmOrder_item_sellerName);
			holder.sendAddress = (TextView) convertView.findViewById(R.id.confirmOrder_item_sendAddress);
			holder.logisticsMoney = (TextView) convertView.findViewById(R.id.confirmOrder_item_logisticsMoney);
			holder.amount = (TextView) convertView.findViewById(R.id.confirmOrder_item_amount);
			holder.itemListView = (ListView) convertView.findViewById(R.id.confirmOrder_item_listView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConfirmOrderInfo itemInfo = list.get(position);
		holder.sellerName.setText("订单" + (position + 1));

		float money = getFreight(this.provinceId, itemInfo.getFreights());
		// Zero also covers the case where no freight rule matches the province.
		if (money > 0) {
			holder.logisticsMoney.setText("快递：" + money + "元");
			holder.sendAddress.setText(itemInfo.getSellerName() + itemInfo.getSendAddress() + "发货");
		} else {
			holder.logisticsMoney.setText("快递：0元（包邮）");
			holder.sendAddress.setText(itemInfo.getSellerName() + itemInfo.getSendAddress() + "发货（包邮）");
		}
		holder.amount.setText("￥" + itemInfo.getTotalPrice());

		// A new adapter is built on every bind, so a recycled row never keeps another part's
		// products.
		OrderListItemAdapter adapter = new OrderListItemAdapter(itemInfo.getOrderDetailList(), context);
		holder.itemListView.setAdapter(adapter);
		return convertView;
	}

	/** 获取指定省份快递金额 */
	private float getFreight(String p, List<FreightInfo> list) { // p代表省份
		// Scans the freight entries in order and returns the money of the first entry whose
		// province ids include p. For example, p "11" against [{ids ["12"], "8"}, {ids
		// ["11","13"], "10"}] gives 10.0, and no match gives 0. The money string must parse as a
		// float, or Float.valueOf throws.
		float f = 0;
		for (FreightInfo fi : list) {
			for (String pu : fi.getProvinceIds()) {
				if (pu.equals(p)) {
					f = Float.valueOf(fi.getLogisticsMoney());
					return f;
				}
			}
		}
		return f;
	}

	class ViewHolder {
		TextView sellerName, sendAddress, logisticsMoney, amount;
		ListView itemListView;
	}

	/**
	 * Only stores the value and does not notify, so rows use the new province from their next
	 * getView on.
	 */
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
}
