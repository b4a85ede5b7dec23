package com.quavaTra.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import com.quavaTra.common.Client;
import com.quavaTra.common.KplusApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分页列表适配器：建好后在后台加载第一页(executeFirst)；显示到最后一行且isAll为false时，
 * 显示加载中(showLoading)，后台加载下一页(executeNext)并接在后面。某一页加载失败后不再翻页。
 */
public abstract class BasePageListAdapter<T> extends BaseAdapter {

	protected Activity context;
	/** 加载中的列表底部，由showLoading添加和移除 */
	protected ViewFlipper footerView;
	/** 已加载的行 */
	public List<T> linkeList = new ArrayList<T>();
	private Client client;
	private Handler handler = new Handler();
	/** 正在加载（或加载失败）时不再翻页 */
	private boolean loading;

	public BasePageListAdapter(Activity context) {
		this.context = context;
		this.client = ((KplusApplication) context.getApplication()).client;
		load(true);
	}

	public abstract List<T> executeFirst(Client client) throws Exception;

	public abstract List<T> executeNext(Client client) throws Exception;

	/** tempList：已加载的全部行 */
	public abstract boolean isAll(List<T> tempList);

	public abstract int getLayoutId();

	public abstract Map<String, Object> getHolder(View v);

	public abstract void initItem(T item, Map<String, Object> holder);

	public abstract void showLoading(boolean isShow);

	@Override
	public int getCount() {
		return linkeList.size();
	}

	@Override
	public T getItem(int position) {
		return linkeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
			holder = getHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Map<String, Object>) convertView.getTag();
		}
		initItem(linkeList.get(position), holder);
		if (position == linkeList.size() - 1 && !loading && !isAll(linkeList)) {
			load(false);
		}
		return convertView;
	}

	/** 放到主线程队列里开始，不在构造或列表布局的中途改动列表 */
	private void load(final boolean first) {
		loading = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!first) {
					showLoading(true);
				}
				new PageTask(first).execute();
			}
		});
	}

	private class PageTask extends AsyncTask<Void, Void, List<T>> {
		private final boolean first;

		PageTask(boolean first) {
			this.first = first;
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			try {
				return first ? executeFirst(client) : executeNext(client);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<T> result) {
			if (!first) {
				showLoading(false);
			}
			if (result == null) {
				return;
			}
			linkeList.addAll(result);
			loading = false;
			notifyDataSetChanged();
		}
	}
}
