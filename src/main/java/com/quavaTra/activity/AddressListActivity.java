/*
 * Shows the account's saved addresses in a swipe list, lets the user pick one to hand back to the
 * order screen, and deletes an address through a swipe button. Each onResume reloads the list on a
 * background AsyncTask, so returning from the add or manage screens refreshes it. That task's
 * onPostExecute builds the adapter and also stores the list on the shared application object.
 * Deletion runs a second task and, on success, removes the same AddressInfo from both the
 * adapter's list and the application's list before redrawing. The needCardId extra read at startup
 * is passed on unchanged to the screens this one opens.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.AddressListAdapter;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.request.DeleteAddressRequest;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.view.swipemenulistview.SwipeMenu;
import com.quavaTra.view.swipemenulistview.SwipeMenuCreator;
import com.quavaTra.view.swipemenulistview.SwipeMenuItem;
import com.quavaTra.view.swipemenulistview.SwipeMenuListView;

import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView tittle, addView, manageAddress;
	private SwipeMenuListView addressListView;
	private View loadErrLayout;
	/**
	 * Copied from the launching intent (false when absent) and forwarded to both child screens;
	 * nothing else here reads it.
	 */
	boolean needCardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		initView();
		setListener();
		// Order matters: initView must run before setListener and setListMenu, which dereference
		// the views it looks up. Data is not loaded here but in onResume.
		setListMenu();

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.AddressList_back);
		tittle = (TextView) findViewById(R.id.AddressList_tittle);
		manageAddress = (TextView) findViewById(R.id.AddressList_manage);
		addressListView = (SwipeMenuListView) findViewById(R.id.AddressList_ListView);
		loadErrLayout = findViewById(R.id.addressErr_loadLayout);
		addView = (TextView) findViewById(R.id.addressErr_add);
		needCardId = getIntent().getBooleanExtra("needCardId", false);
	}

	/**
	 * Shows the page spinner and starts a fresh AddressTask; a new task object is needed on each
	 * call because an AsyncTask can only be executed once.
	 */
	private void setData() {
		showloading(true);
		AddressTask addressTask = new AddressTask();
		addressTask.execute();

	}

	private void setListener() {
		back.setOnClickListener(this);
		manageAddress.setOnClickListener(this);
		addView.setOnClickListener(this);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so this click can only fire once setAdapter has
				// installed one.
				AddressInfo item = (AddressInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(AddressListActivity.this, OrderActivity.class);
				intent.putExtra("addressInfo", item);
				// Returns the chosen address to the calling activity under the order screen's
				// result code, then closes this screen.
				setResult(OrderActivity.ORDER_ADDRESS_RESULT_OK, intent);
				finish();
			}
		});
	}

	private void setListMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Builds the only menu item, a red delete button 90 dp wide, so every row's swipe
				// menu has exactly this one entry at index 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item title
				deleteItem.setTitle("删除");
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title fontsize
				deleteItem.setTitleSize(20);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		addressListView.setMenuCreator(creator);
		addressListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				AddressInfo item = (AddressInfo) addressListView.getAdapter().getItem(position);
				// Index 0 is the delete button built by the creator above; this creator makes no
				// other indices.
				switch (index) {
				case 0:
					deleteAddress(item);
					break;

				default:
					break;
				}
				return false;
			}
		});

		addressListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addressErr_add:
			Intent intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("needCardId",needCardId);
			startActivity(intent);
			break;
		case R.id.AddressList_back:
			finish();
			break;
		case R.id.AddressList_manage:
			Intent intent2 = new Intent(this, ManageAddressListActivity.class);
			intent2.putExtra("needCardId", needCardId);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaced by setAdapter after each successful load; DeleteAddressTask edits its list in
	 * place.
	 */
	AddressListAdapter adapter;

	class AddressTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... args) {
			AddressListRequest request = new AddressListRequest();
			request.setAccountId(mApplication.getAccountId());
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.e("qcity", "获取收货地址异常" + e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);

			// A null result means the request threw; the error layout is then shown instead of a
			// toast.
			if (result == null) {
				loadErrLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				loadErrLayout.setVisibility(View.GONE);
			}
			// Status 1 is success; other codes are turned into text by BaseActivity.getResponMsg.
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			// The payload sits in params as JSON and is decoded with Gson into the typed response.
			AddressListResponse response = new Gson().fromJson(result.getParams(), AddressListResponse.class);
			if (!ResponseUtils.isOk(response)) {
				showToast(ErrMsgUtil.getAddressErr(response.getErrorCode()));
				return;
			}
			tittle.setText("选择收货地址");
			// setAdapter may show the error layout hidden above again when the returned list is
			// empty.
			setAdapter(response.getAddressList());
			mApplication.setAddressList(response.getAddressList());
		}
	}

	public void setAdapter(List<AddressInfo> addressList) {
		// Null and empty lists are treated alike: the error layout is shown, but an adapter is
		// still installed, so the list view always reflects the latest data.
		if (addressList == null || addressList.size() < 1) {
			loadErrLayout.setVisibility(View.VISIBLE);
		} else {
			loadErrLayout.setVisibility(View.GONE);
		}
		adapter = new AddressListAdapter(this, addressList);
		addressListView.setAdapter(adapter);
	}
	
	/**
	 * delete the address from account
	 */

	public void deleteAddress(AddressInfo addressInfo) {
		showloading(true);
		// The task holds the address so that its onPostExecute can remove that exact object
		// afterwards.
		DeleteAddressTask deleteAddressTask = new DeleteAddressTask(addressInfo);
		deleteAddressTask.execute();

	}

	class DeleteAddressTask extends AsyncTask<Void, Void, BaseResponse> {
		AddressInfo addressInfo;

		public DeleteAddressTask(AddressInfo addressInfo) {
			this.addressInfo = addressInfo;

		}

		@Override
		protected BaseResponse doInBackground(Void... args) {
			DeleteAddressRequest request = new DeleteAddressRequest();
			request.setAccountId(mApplication.getAccountId());
			System.out.println("delete地址id-----" + addressInfo.getAddressId());
			request.setAddressId(addressInfo.getAddressId());
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.e("qcity", "获取收货地址异常" + e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			// Unlike the list load, a failed delete leaves the list untouched and only shows a
			// toast.
			if (result == null) {
				showToast("连接服务器异常");
				return;
			}
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
			if (!ResponseUtils.isOk(response)) {
				showToast(ErrMsgUtil.getDeleteAddressErr(response.getErrorCode()));
				return;
			}
			// List.remove(Object) matches with equals; the application's copy is edited too, so
			// the list kept on the application matches the displayed one.
			adapter.list.remove(addressInfo);
			mApplication.getAddressList().remove(addressInfo);
			// Redraws the rows after the in-place removal; no reload request is sent.
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate also refreshes the list after returning from
		// AddAddressActivity or ManageAddressListActivity.
		setData();
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels for the current screen and truncates the
		// result; for example, 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
