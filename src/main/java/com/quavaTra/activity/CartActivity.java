/*
 * Shows the shopping cart, lets the user change or delete items, and turns the cart into an order.
 * Every server call runs in an AsyncTask inner class that builds a request in doInBackground and
 * handles the result on the UI thread. Each result is handled the same way: no response, then a
 * non-1 status, then a Gson-parsed response that fails ResponseUtils.isOk. The fields type and
 * orderType choose the identity sent: "1" sends the account id when logged in, and "2" sends the
 * stored cart token otherwise. A successful submit leads to confirm, which opens OrderActivity; a
 * successful merge reloads the cart through CartHelper.
 */
package com.quavaTra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.CartAdapter;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.MergerCartRequest;
import com.quavaTra.request.SubmitCartRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.SubmitCartResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.view.swipemenulistview.SwipeMenu;
import com.quavaTra.view.swipemenulistview.SwipeMenuCreator;
import com.quavaTra.view.swipemenulistview.SwipeMenuItem;
import com.quavaTra.view.swipemenulistview.SwipeMenuListView;

import java.math.BigDecimal;
import java.util.List;

public class CartActivity extends BaseActivity implements View.OnClickListener,Handler.Callback,CartAdapter.OperateCart{
	/**
	 * Built with this activity as its Handler.Callback, so the countdown's messages are handled in
	 * handleMessage on the UI thread.
	 */
	private Handler mHandler;
	private ImageView back;
	private TextView timeView,numberView,amountView,amount2View,orderView,goView;
	private View msg1Layout,msg2Layout,loadErrLayout;
	private SwipeMenuListView cartListView;
	private View footerView;
	private LinearLayout msgLayout;
	private TimeHelper timeHelper;
	/**
	 * Set by setDetail and handleMessage when the countdown reaches zero, and passed to each new
	 * CartAdapter; an adapter already built keeps the value it was given.
	 */
	private boolean isTimeOut = false;
	/**
	 * Sent to ConfirmTask and OrderActivity; "2" adds the cart token to the confirm request. Kept
	 * equal to type wherever either is set.
	 */
	private String orderType = "1";
	/**
	 * "1" makes the cart, edit and submit requests send the account id; "2" makes them send the
	 * cart token. Any other value sends neither type nor id.
	 */
	private String type = "1";
	/**
	 * Set to true by the swipe delete so editCart skips the confirm dialog;
	 * EditCartrTask.onPostExecute sets it back to false.
	 */
	private boolean isLeftDelete = false;
	/**
	 * Replaced by each setAdapter call; setAmount and EditCartrTask read and change its list
	 * directly, so they need setAdapter to have run first.
	 */
	private CartAdapter adapter;
	private boolean isCartLogin = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
		initView();
		setListener();
		setListMenu();
		System.out.println("px--------dp"+ px2dip(this ,100));
	}
	
	private void initView(){
		mHandler = new Handler(this);
		back = (ImageView)findViewById(R.id.back);
		timeView = (TextView)findViewById(R.id.cart_time);
		numberView = (TextView)findViewById(R.id.cart_number);
		amountView = (TextView)findViewById(R.id.cart_amout);
		amount2View = (TextView)findViewById(R.id.cart_amout2);
		orderView = (TextView)findViewById(R.id.cart_order);
		msg1Layout = findViewById(R.id.cart_msg1Layout);
		msg2Layout = findViewById(R.id.cart_msg2Layout);
		cartListView = (SwipeMenuListView)findViewById(R.id.cart_ListView);
		footerView = this.getLayoutInflater().inflate(R.layout.cart_footer, null);
		msgLayout = (LinearLayout) footerView.findViewById(R.id.cartFooter_msgLayout);
		loadErrLayout = findViewById(R.id.cartErr_loadLayout);
		goView = (TextView)findViewById(R.id.cartErr_go);
		cartListView.addFooterView(footerView);
		
		
		// Chooses the identity before the first request; MergerCartTask makes the same choice
		// again after a merge.
		if(mApplication.isLogin()){
			type = "1";
			orderType = "1";
		}else{
			type = "2";
			orderType = "2";
		}
	}
	

	/**
	 * Hands cart loading to CartHelper, passing the current type, so the reload follows the login
	 * state chosen last. Called from onResume, after a temp cart is made, and after a submit that
	 * finds missing stock.
	 */
	private void setData(){
		CartHelper cartHleper = new CartHelper(CartActivity.this,type);
		cartHleper.getCartData();
	}
	
	/**
	 * 购物车列表请求
	 */
	private void getCartList(){
		showloading(true);
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
		
	}
	
	private void setListener(){
		back.setOnClickListener(this);
		orderView.setOnClickListener(this);
		goView.setOnClickListener(this);
		
	}
	
	private void setListMenu(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Builds the one swipe action, delete, whose width is 90 dp turned into pixels by
				// dp2px.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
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
		// set creator
		cartListView.setMenuCreator(creator);
		
		// listener item click event
		cartListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Reads the item through the list view's adapter, which includes the footer, and
				// passes its position to editCart.
				OrderProductInfo item  = (OrderProductInfo)cartListView.getAdapter().getItem(position);
				switch (index) {
				case 0:
					// delete
					isLeftDelete = true;
					// A count of 0 means delete. isLeftDelete is set first so editCart sends the
					// request at once without showing the confirm dialog.
					editCart(item,0,position);
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
		
		// listener item expand
		cartListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// swipe start (open)
			}
			
			@Override
			public void onSwipeEnd(int position) {
				// swipe end (close) 
			}	
		});
	}
	
	
	
	
	/**
	 * 非登录用户获取购物车数据
	 */
	private void getTempCart(){
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}
	
	
	/**
	 * 设置金额
	 */
	public void setDetail(CartListResponse response){
		//判断是否有商品
		if(response.getProductList()!=null&&response.getProductList().size()>=1){
			loadErrLayout.setVisibility(View.GONE);
		}else{
			loadErrLayout.setVisibility(View.VISIBLE);
		}
		
		//添加底部提示信息
		if(response.getTips()!=null&&response.getTips().size()>0){
			// Old tips are cleared only when new ones arrive; a response without tips leaves the
			// previous ones on screen.
			msgLayout.removeAllViews();
			for(String msg:response.getTips()){
				TextView child = new TextView(this);
				child.setText(msg);
				child.setTextSize(12);
				child.setTextColor(getResources().getColor(R.color.grey));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 10, 0, 0);
				child.setLayoutParams(params);
				msgLayout.addView(child);
			}
		}
		
		//设置头部倒计时信息
		long time = Long.valueOf(response.getEndSecond()) * 1000;
		if(time>0){
			isTimeOut = false;
			msg1Layout.setVisibility(View.VISIBLE);
			msg2Layout.setVisibility(View.GONE);
			timeView.setText(TimeUtils.getDataTime(time));
			// Any earlier countdown is cancelled so two timers never post to the same handler
			// after a reload.
			if(timeHelper!=null){
				timeHelper.cancel();
			}
			timeHelper = new TimeHelper(mHandler,time);
			timeHelper.showTime();
		}else {
			isTimeOut = true;
			msg1Layout.setVisibility(View.GONE);
			msg2Layout.setVisibility(View.VISIBLE);
		}

		// Runs after isTimeOut is set so the new adapter is built with the current timeout state.
		setAdapter(response.getProductList());
		setAmount();
	}
	
	
	public void setAdapter(List<OrderProductInfo> productList){
		adapter = new CartAdapter(productList,CartActivity.this,isTimeOut);
		cartListView.setAdapter(adapter);
		
	}

	/***
	 * 根据list计算总数目和总金额
	 */
	@Override
	public void setAmount(){
		// Adds price times count over every item with BigDecimal, which avoids floating-point
		// rounding. For example, items at "12.50" × "2" and "3.00" × "1" give 25.00 + 3.00 =
		// 28.00, shown as "28.00元" and "￥28.00", with 3 goods in total.
		int countSize = 0;
		BigDecimal num = new BigDecimal(0);
		for(OrderProductInfo osi : adapter.list){
			// The count string is parsed twice: as an int for the item total and as a BigDecimal
			// for the amount.
			int count = Integer.valueOf(osi.getCount());
			BigDecimal price = new BigDecimal(osi.getSalesPrice());
			BigDecimal count2 = new BigDecimal(osi.getCount());
			BigDecimal bd=price.multiply(count2);  
			num=num.add(bd);
			countSize = countSize + count;
		}
		amountView.setText(num.toString()+"元");
		amount2View.setText("￥"+num.toString());
		numberView.setText("商品总数："+countSize);
	}
	
	@Override
	public void editCart(OrderProductInfo item,int count,int position) {
		// A count below 1 from the adapter, such as pressing minus at 1, asks for confirmation
		// first; a swipe delete skips that step. Any other count is sent to the server at once.
		if(count<1&&!isLeftDelete){
			showDeleteDialog(item,count,position);
		}else{
			showloading(true);
			EditCartrTask editCartTask = new EditCartrTask(item,count,position);
			editCartTask.execute();
		}
	}
	
	/**
	 * Sends the same EditCartrTask as a direct edit, but only when the user presses the positive
	 * button; pressing cancel only closes the dialog.
	 */
	private void showDeleteDialog(final OrderProductInfo item,final int count,final int position){
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setMessage("是否确认删除该商品？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showloading(true);
				EditCartrTask editCartTask = new EditCartrTask(item,count,position);
				editCartTask.execute();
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
	
	/**
	 * 提交购物车
	 */
	private void submitCart(){
		showloading(true);
		SubmitCartTask submitCartTask = new SubmitCartTask();
		submitCartTask.execute();
	}
	
	/**
	 * 确认订单
	 */
	private void confirm(){
		showloading(true);
		ConfirmTask confirmTask = new ConfirmTask();
		confirmTask.execute();
	}
	
	/**
	 * 合并购物车
	 */
	private void mergerCart(){
		showloading(true);
		MergerCartTask mergerCartTask = new MergerCartTask();
		mergerCartTask.execute();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Both order ids share one branch. A guest is sent to LoginActivity with the isCartLogin
		// extra instead of submitting; once logged in, onResume merges the carts.
		case R.id.cart_order:
		case R.id.cartFooter_order:
			if(!mApplication.isLogin()){
				Intent intent =new Intent(CartActivity.this, LoginActivity.class);
				isCartLogin = true;
				intent.putExtra("isCartLogin", isCartLogin);
				startActivity(intent);
			}else{
				submitCart();
			}
			break;
		case R.id.cartErr_go:
			Intent intent2 = new Intent(CartActivity.this, MainActivity.class);
			// CLEAR_TOP goes back to an existing MainActivity instance and removes the activities
			// above it, this cart included.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		}
	}
	
	/**
	 * Converts through the display metrics; at density 2.0, 90 dp gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	public static int px2dip(Context context, float pxValue)
	{
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // The 0.5 added before truncation rounds to the nearest value; at density 2.0, 100 px
	    // gives 100 / 2 + 0.5 = 50.5, which becomes 50.
	    return (int) (pxValue / scale + 0.5f);
	}
	
	
	/**
	 * Fetches the full cart. On success it stores the product list in the application and then
	 * draws it with setDetail.
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			CartListRequest request = new CartListRequest();
			if("1".equals(type)){
				request.setType(type);
				request.setId(mApplication.getAccountId());
			}else if("2".equals(type)){
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			
			BaseResponse response = null;
			try {
				// Any exception leaves response null, which onPostExecute shows as a connection
				// error.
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
			if(result==null){
				showToast("连接服务器异常");
			}else{
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					// Status 1 only means the call went through; the payload in params is parsed
					// and checked separately with ResponseUtils.isOk.
					CartListResponse response = new Gson().fromJson(result.getParams(), CartListResponse.class);
					if (!ResponseUtils.isOk(response)) {
						showToast(""+response.getErrorCode());
					} else {
						mApplication.setCartList(response.getProductList());
						setDetail(response);
					}
				}
			}
		}
	}
	
	
	/**
	 * Sends a new count for one product, where 0 means delete. It then updates the local list in
	 * place instead of reloading the cart.
	 */
	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse>{
		private OrderProductInfo itemInfo;
		private int  count ;
		private int  position ;
		
		public EditCartrTask(OrderProductInfo itemInfo, int count,int position) {
			super();
			this.itemInfo = itemInfo;
			this.count = count;
			this.position = position;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			EditCartRequest request = new EditCartRequest();
			if("1".equals(type)){
				request.setType(type);
				request.setId(mApplication.getAccountId());
			}else if("2".equals(type)){
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			request.setProductId(itemInfo.getProductId() + "");
			request.setCount(count+"");
			BaseResponse response = null;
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
			// Cleared before any result check so a failed swipe delete does not make the next
			// minus-to-zero skip the dialog.
			isLeftDelete = false;
			if(result==null){
				showToast("连接服务器异常");
			}else{
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					EditCartResponse response = new Gson().fromJson(result.getParams(), EditCartResponse.class);
					if (!ResponseUtils.isOk(response)) {
						// The server's own message is shown when there is one; otherwise the error
						// code is turned into text through ErrMsgUtil.
						if(StringUtils.isEmpty(response.getErrorMessage())){
							showToast(ErrMsgUtil.getEditErr(response.getErrorCode()));
						}else{
							showToast(response.getErrorMessage());
						}
					} else {
						if(count<1){
							showToast("删除成功");
							// Removal matches the item object taken from the adapter; after that
							// the totals are recalculated and the empty-cart view is shown when
							// nothing is left.
							adapter.list.remove(itemInfo);
							adapter.notifyDataSetChanged();
							setAmount();
							if(adapter.list.size()<1){
								loadErrLayout.setVisibility(View.VISIBLE);
							}
						}else{
							// The item is changed in place and written back at its position, so
							// the list order stays the same.
							itemInfo.setCount(count+"");
							adapter.list.set(position, itemInfo);
							adapter.notifyDataSetChanged();
							setAmount();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks the server to check the cart before ordering; the response lists products that are
	 * lacking or unlocked.
	 */
	class SubmitCartTask extends AsyncTask<Void, Void, BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			SubmitCartRequest request = new SubmitCartRequest();
			if("1".equals(type)){
				request.setType(type);
				request.setId(mApplication.getAccountId());
			}else if("2".equals(type)){
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			BaseResponse response = null;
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
			if(result==null){
				showToast("连接服务器异常");
			}else{
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					SubmitCartResponse response = new Gson().fromJson(result.getParams(), SubmitCartResponse.class);
					System.out.println("购物车提交-----------"+result.getParams());
					if (!ResponseUtils.isOk(response)) {
						showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode()));
					} else {
						System.out.println("lack size--"+response.getLack().size());
						System.out.println("unlock size--"+response.getUnlock().size());
						// Checkout goes on only when both lists are empty. Otherwise the user is
						// told some goods are short and the cart is reloaded to show current
						// stock.
						if(response.getLack().size()==0&&response.getUnlock().size()==0){
							confirm();
						}else{
							showToast("部分商品数量不足或已抢完");
							setData();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Creates the order from the checked cart. The account id and type are always sent; the cart
	 * token is added only when orderType is "2".
	 */
	class ConfirmTask extends AsyncTask<Void, Void, BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			ConfirmOrderRequest request = new ConfirmOrderRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType(type);
			if("2".equals(orderType)){request.setCartToken(mApplication.getCartToekn());}
			BaseResponse response = null;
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
			if(result==null){
				showToast("连接服务器异常");
			}else{
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					ConfirmOrderResponse response = new Gson().fromJson(result.getParams(), ConfirmOrderResponse.class);
					System.out.println("确认订单--------"+result.getParams());
					if (!ResponseUtils.isOk(response)) {
						if(StringUtils.isEmpty(response.getErrorMessage())){
							showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode()));
						}else{
							showToast(response.getErrorMessage());	
						}
					} else {
						Intent intent  = new Intent(CartActivity.this,OrderActivity.class);
						// The parsed response and orderType go to OrderActivity as extras, so the
						// order screen needs no second request.
						intent.putExtra("confirmOrderResponse", response);
						intent.putExtra("orderType",orderType);
						startActivity(intent);
					}
				}
			}
		}
		
	}
	
	/**
	 * Gets a cart token for a guest by sending the device IMEI from TelephonyManager. On success
	 * it stores the token in the application and reloads the cart.
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			TempCartRequest request = new TempCartRequest();
			TelephonyManager tm = (TelephonyManager) CartActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			request.setImei(deviceId);
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			if(result==null){
				showToast("连接服务器异常");
			}else{
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					TempCartResponse response = new Gson().fromJson(result.getParams(), TempCartResponse.class);
					if (!ResponseUtils.isOk(response)) {
						showToast(""+response.getErrorCode());
					} else {
						// The token must be stored before setData, because later cart requests
						// with type "2" read it from the application.
						mApplication.setCartToekn(response.getCartToekn());
						setData();
					}
				}
			}
		}
	}
	
	/**
	 * Sends both the cart token and the account id so the server can merge the guest cart into the
	 * account cart.
	 */
	class MergerCartTask extends AsyncTask<Void, Void, BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			MergerCartRequest request = new MergerCartRequest();
			request.setCartToekn(mApplication.getCartToekn());
			request.setAccountId(mApplication.getAccountId());
			
			BaseResponse response = null;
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
			if(result==null){
				showToast("连接服务器异常");
			}else{
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response)) {
						showToast(ErrMsgUtil.getLoginErr(response.getErrorCode()));
					} else {
						System.out.println("合并成功-------");
						
						// The type is chosen again after the merge, so the reload that follows
						// uses the account id whenever the user is logged in.
						if(mApplication.isLogin()){
							type = "1";
							orderType = "1";
						}else{
							type = "2";
							orderType = "2";
						}
						CartHelper cartHelper = new CartHelper(CartActivity.this, type);
						cartHelper.getCartData();
					}
				}
			}
		}
	}



	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			long timeCount = (Long)msg.obj;
			if(timeCount>0){
				timeView.setText(TimeUtils.getDataTime(timeCount));
			}else{
				timeHelper.cancel();
				isTimeOut = true;
				msg2Layout.setVisibility(View.VISIBLE);
				msg1Layout.setVisibility(View.GONE);
			}
			break;
		}
		// Returns true for every message, so the Handler does no handling of its own.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown started in setDetail, if there is one, when the screen is
		// destroyed.
		if(timeHelper!=null){
			timeHelper.cancel();
		}
		mApplication.imgLoader.clearMemoryCache();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including after a return from login or the order screen. When
		// logged in, a merge runs alongside the reload and reloads again when it succeeds.
		setData();
		if(mApplication.isLogin()){
			mergerCart();  
		}
	
	}
}
