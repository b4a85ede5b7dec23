/*
 * Shows the account screen. onResume calls setData, which switches the header between a logged-in
 * state (name and avatar) and a logged-out state (login and register links). When logged in,
 * setData also starts three OrderListTask requests, whose results come back through setCounts(int,
 * String) to show or hide the badges over the unpaid, awaiting-shipment and awaiting-receipt
 * entries. Every click wired in setListener goes through onClick, where order and address entries
 * send a logged-out user to LoginActivity instead. The type field is scratch state shared by
 * onClick and setCounts.
 */
package com.quavaTra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.request.OrderListRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.OrderListResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

public class UserActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImg, settingImg, touxiangView;
	private TextView login, register, nameView, address, myOrder, noPaymentCount, waitShippedCount, waitReceiveCount, about;
	private View noPayment, waitShipped, waitReceive, complete, customerServiceLayout;
	private Button logoutBtn;
	
	/**
	 * Order category last chosen or requested: 0 for the all-orders entry, and 1 to 4 for the
	 * unpaid, awaiting-shipment, awaiting-receipt and complete entries, matching the ids in
	 * onClick and the branches in setCounts(int, String).
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		
		initView();
		setListener();
	}

	/**
	 * Must run before setListener and setData, because both dereference these fields.
	 */
	private void initView() {
		backImg = (ImageView) findViewById(R.id.user_back);
		settingImg = (ImageView) findViewById(R.id.user_setting);
		login = (TextView) findViewById(R.id.user_login);
		register = (TextView) findViewById(R.id.user_register);
		nameView = (TextView) findViewById(R.id.user_name);
		touxiangView = (ImageView) findViewById(R.id.user_touxiang);
		address = (TextView) findViewById(R.id.user_address);
		myOrder = (TextView) findViewById(R.id.user_all);
		noPayment = findViewById(R.id.user_noPaymentLayout);
		noPaymentCount = (TextView) findViewById(R.id.user_noPaymentCount);
		waitShipped = findViewById(R.id.user_waitShippedLayout);
		waitShippedCount = (TextView) findViewById(R.id.user_waitShippedCount);
		waitReceive = findViewById(R.id.user_waitReceiveLayout);
		waitReceiveCount = (TextView) findViewById(R.id.user_waitReceiveCount);
		complete = findViewById(R.id.user_completeLayout);
		customerServiceLayout = findViewById(R.id.user_customerServiceLayout);
		about = (TextView) findViewById(R.id.user_about);
		logoutBtn = (Button) findViewById(R.id.user_logout);
	}

	private void setData() {
		if (mApplication.isLogin()) {
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			touxiangView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
			// A stored "logintype" of "1" shows the username; any other value shows the nickname.
			if(mApplication.dbCache.getValue("logintype").equals("1")){
				nameView.setText(mApplication.dbCache.getValue("username"));
			}else{
				nameView.setText(mApplication.dbCache.getValue("nickname"));
			}
			// The ic2 drawable stands in while loading, for an empty URI and on failure; images
			// are cached in memory and on disk and decoded as RGB_565.
			DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic2).showImageForEmptyUri(R.drawable.ic2).showImageOnFail(R.drawable.ic2).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();
			mApplication.imgLoader.displayImage(mApplication.dbCache.getValue("avatar"), touxiangView, options);
			// Badge counts are fetched only when logged in.
			setCounts();
		} else {
			login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			touxiangView.setVisibility(View.GONE);
			nameView.setVisibility(View.GONE);
			// Hiding the badges here keeps counts from a previous session off the screen after
			// logout.
			noPaymentCount.setVisibility(View.GONE);
			waitShippedCount.setVisibility(View.GONE);
			waitReceiveCount.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		address.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		noPayment.setOnClickListener(this);
		waitShipped.setOnClickListener(this);
		waitReceive.setOnClickListener(this);
		complete.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		about.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_back:
			// When the screen was not reached from MainActivity, MainActivity is started with
			// CLEAR_TOP so the user lands there rather than on whatever was below; this screen
			// finishes either way.
			if(!mApplication.isFromMain()){
				Intent intent = new Intent(UserActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.user_setting:
			Intent st = new Intent(UserActivity.this, SettingActivity.class);
			startActivity(st);
			break;
		case R.id.user_login:
			Intent lg = new Intent(UserActivity.this, LoginActivity.class);
			startActivity(lg);
			break;
		case R.id.user_register:
			Intent rg = new Intent(UserActivity.this, RegisterActivity.class);
			startActivity(rg);
			break;
		case R.id.user_all:
			// Each order entry repeats this pattern: logged out goes to login, logged in opens
			// OrderListActivity with the entry's type in the "type" extra.
			if (!mApplication.isLogin()) {
				Intent lg2 = new Intent(UserActivity.this, LoginActivity.class);
				startActivity(lg2);
			} else {
				type = 0;
				Intent lg1 = new Intent(UserActivity.this, OrderListActivity.class);
				lg1.putExtra("type", type);
				startActivity(lg1);
			}
			break;
		case R.id.user_noPaymentLayout:
			if (!mApplication.isLogin()) {
				Intent lg2 = new Intent(UserActivity.this, LoginActivity.class);
				startActivity(lg2);
			} else {
				type = 1;
				Intent lg1 = new Intent(UserActivity.this, OrderListActivity.class);
				lg1.putExtra("type", type);
				startActivity(lg1);
			}
			break;
		case R.id.user_waitShippedLayout:
			if (!mApplication.isLogin()) {
				Intent lg2 = new Intent(UserActivity.this, LoginActivity.class);
				startActivity(lg2);
			} else {
				type = 2;
				Intent lg1 = new Intent(UserActivity.this, OrderListActivity.class);
				lg1.putExtra("type", type);
				startActivity(lg1);
			}
			break;
		case R.id.user_waitReceiveLayout:
			if (!mApplication.isLogin()) {
				Intent lg2 = new Intent(UserActivity.this, LoginActivity.class);
				startActivity(lg2);
			} else {
				type = 3;
				Intent lg1 = new Intent(UserActivity.this, OrderListActivity.class);
				lg1.putExtra("type", type);
				startActivity(lg1);
			}
			break;
		case R.id.user_completeLayout:
			if (!mApplication.isLogin()) {
				Intent lg2 = new Intent(UserActivity.this, LoginActivity.class);
				startActivity(lg2);
			} else {
				type = 4;
				Intent lg1 = new Intent(UserActivity.this, OrderListActivity.class);
				lg1.putExtra("type", type);
				startActivity(lg1);
			}
			break;
		case R.id.user_address:
			if(!mApplication.isLogin()){
				Intent me = new Intent(UserActivity.this, LoginActivity.class);
				startActivity(me);
			}else{
				Intent ds = new Intent(UserActivity.this, ManageAddressListActivity.class);
				startActivity(ds);
			}
			break;
		case R.id.user_customerServiceLayout:
			showPhone();
			break;
		case R.id.user_about:
			Intent ab = new Intent(UserActivity.this, AboutActivity.class);
			startActivity(ab);
			break;
		case R.id.user_logout:
			logout();
			break;
		default:
			break;
		}
	}
	
	/* 初始化订单数量 */
	private void setCounts() {
		// Each task copies the current type in its constructor, so reassigning type afterwards
		// does not change an earlier task; the three requests run independently and may finish in
		// any order.
		type = 1;
		OrderListTask noPayment = new OrderListTask(type);
		noPayment.execute();
		type = 2;
		OrderListTask waitShipped = new OrderListTask(type);
		waitShipped.execute();
		type = 3;
		OrderListTask waitReceive = new OrderListTask(type);
		waitReceive.execute();
	}
	
	/* 根据类型初始化对应订单数量 */
	public void setCounts(int orderType, String orderCount){
		// For example, orderType 2 with "5" shows "5" on waitShippedCount, while null, "" or "0"
		// hides it; types other than 1 to 3 change nothing.
		if(orderType == 1){// 待付款
			if(StringUtils.isEmpty(orderCount) || "0".equals(orderCount)){
				noPaymentCount.setVisibility(View.GONE);
			}else{
				noPaymentCount.setVisibility(View.VISIBLE);
				noPaymentCount.setText(orderCount);
			}
		}else if(orderType == 2){// 待发货
			if(StringUtils.isEmpty(orderCount) || "0".equals(orderCount)){
				waitShippedCount.setVisibility(View.GONE);
			}else{
				waitShippedCount.setVisibility(View.VISIBLE);
				waitShippedCount.setText(orderCount);
			}
		}else if(orderType == 3){// 待收货
			if(StringUtils.isEmpty(orderCount) || "0".equals(orderCount)){
				waitReceiveCount.setVisibility(View.GONE);
			}else{
				waitReceiveCount.setVisibility(View.VISIBLE);
				waitReceiveCount.setText(orderCount);
			}
		}
	}
	
	/* 获取订单数量 */
	class OrderListTask extends AsyncTask<Void, Void, BaseResponse> {
		/**
		 * Fixed per task, so onPostExecute updates the badge for the category this task requested.
		 */
		private int orderType;

		public OrderListTask(int orderType) {
			this.orderType = orderType;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Only the first page is requested; of the reply, only the order count is used.
			OrderListRequest request = new OrderListRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setPage("1");
			request.setType(orderType + "");
			BaseResponse response = null;
			// Any exception leaves response null, which onPostExecute treats as no update.
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			// The badge is only updated when the status is 1 and ResponseUtils accepts the parsed
			// body; otherwise it keeps its previous state.
			if (result != null && result.getStatus() == 1) {
				OrderListResponse response = new Gson().fromJson(result.getParams(), OrderListResponse.class);
				System.out.println("订单列表----" + result.getParams());
				if (ResponseUtils.isOk(response)) {
					setCounts(orderType, response.getOrderCount());
				}
			}
		}
	}

	private void showPhone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String phoneNo = "000-00000000";
		// The tab characters only indent the number inside the dialog message.
		String phone = "\t\t\t\t\t\t\t\t";
		builder.setMessage(phone + phoneNo);
		builder.setPositiveButton("呼叫", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String telUrl = String.format("tel:%s", phoneNo);
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void logout(){
		// Clears the login flag and account id, turns off the automatic login on the next start, and
		// redraws the screen in its logged-out state at once.
		mApplication.setLogin(false);
		mApplication.setAccountId(null);
		mApplication.dbCache.putValue("isAuto", "false");
		setData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors the back arrow in onClick; the key event is still passed to the superclass
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!mApplication.isFromMain()){
				Intent intent = new Intent(UserActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running setData on every return to the screen refreshes the header and badges after a
		// login, a logout or order changes made in other screens.
		setData();
	}
}
