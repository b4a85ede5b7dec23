/*
 * Shows logistics entries, each an operation time and a content text, in rows of the
 * logistics_item layout. Each row's two text views are cached in a ViewHolder stored in the row's
 * tag.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torberen.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.LogisticsInfo;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	public List<LogisticsInfo> list;
	Activity context;
	KplusApplication mApplication;
	
	public LogisticsAdapter(List<LogisticsInfo> list, Activity context) {
		this.list = list;
		this.context = context;
		mApplication = (KplusApplication) context.getApplicationContext();
	}
	
	public int getCount() {
		// Reports exactly one row, so only the first entry is shown; the list must hold at least
		// one entry, because getView reads position 0.
		return 1;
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
					R.layout.logistics_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.logisticsItem_time);
			holder.content = (TextView) convertView.findViewById(R.id.logisticsItem_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// With a count of one, position is always 0 here.
		LogisticsInfo item = list.get(position);
		
		holder.time.setText(item.getOperateTime());
		holder.content.setText(item.getContent());
		
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView content;
	}
}
