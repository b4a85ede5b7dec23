/*
 * Shows the signed-in account's orders under five filter tabs, with paging, a shared payment
 * countdown and a confirm-receipt action. A tab click or onResume calls setData, which resets page
 * to 1 and runs OrderListTask. On success that task stores the parsed response in orderLisresponse
 * and builds a new OrderPageListAdapter. The adapter's executeFirst hands back that stored list,
 * and its executeNext fetches later pages by raising the shared page field. Row buttons send their
 * order id back to onClick through view tags, and confirming receipt runs OrderModifyTask, which
 * reloads the list when it succeeds.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.OrderListItemAdapter;
import com.quavaTra.common.Client;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.OrderListRequest;
import com.quavaTra.request.OrderModifyRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.OrderListResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.view.BasePageListAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements OnClickListener {
	private ImageView back;
	private TextView allView;
	private TextView nopaymentView;
	private TextView waitshippedView;
	private TextView shippedView;
	private TextView completeView;
	private ListView orderListView;
	/**
	 * Replaced by a new instance on every successful list load; the countdown timer walks this
	 * adapter's linkeList on each tick.
	 */
	private OrderPageListAdapter adapter;  
	private View loadErrLayout;
	/**
	 * Tab filter sent as a string with every list request: 0 is the all tab, and 1 to 4 match the
	 * nopayment, waitshipped, shipped and complete tabs.
	 */
	private int type;
	private CountDownTimer timeTask;
	/**
	 * Guards setTimeStart, so no further timer is created while this is true.
	 */
	private boolean isTimeStart = false;
	/**
	 * Server page number shared by both request paths: setData resets it to 1, and executeNext
	 * pre-increments it, so the first next-page request asks for page 2.
	 */
	private int page = 1;
	/**
	 * Latest successful list response; executeFirst reads it, so it must be assigned before the
	 * adapter is created.
	 */
	private OrderListResponse orderLisresponse;
	/**
	 * Footer last added by showLoading, kept so OrderListTask can remove it before attaching a new
	 * adapter.
	 */
	private View tempView;
	/**
	 * When true, leaving through the back button or back key opens UserActivity before this screen
	 * finishes.
	 */
	private boolean isOrderResult=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		// Views must be looked up before setListener attaches listeners to them; the list itself
		// is first loaded by onResume, not here.
		initView();
		setListener();
	}
	
	private void initView() {
		back=(ImageView) findViewById(R.id.order_back);
		allView=(TextView) findViewById(R.id.order_tab_all);
		nopaymentView=(TextView) findViewById(R.id.order_tab_nopayment);
		waitshippedView=(TextView) findViewById(R.id.order_tab_waitshipped);
		shippedView=(TextView) findViewById(R.id.order_tab_shipped);
		completeView=(TextView) findViewById(R.id.order_tab_complete);
		orderListView=(ListView) findViewById(R.id.order_listView);
		loadErrLayout=findViewById(R.id.orderErr_loadLayout);
		// A missing extra yields 0, which selects the all tab.
		type = getIntent().getIntExtra("type", 0);
		isOrderResult=getIntent().getBooleanExtra("isOrderResult", false);
		setStatus();
	}
	
	private void setData() {
		// Reset so a reload starts from the first page even after paging has advanced it.
		page=1;
		OrderListTask orderListTask=new OrderListTask();
		orderListTask.execute();
	}
	
	private void setListener() {
		back.setOnClickListener(this);
		allView.setOnClickListener(this);
		nopaymentView.setOnClickListener(this);
		waitshippedView.setOnClickListener(this);
		shippedView.setOnClickListener(this);
		completeView.setOnClickListener(this);
		orderListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are OrderInfo objects, and a row click opens that order's detail screen by
				// its id.
				OrderInfo itemInfo = (OrderInfo)parent.getAdapter().getItem(position);
				Intent intent=new Intent(OrderListActivity.this,OrderDetailActivity.class);
				intent.putExtra("orderId", itemInfo.getOrderId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.order_back:
			// Opens UserActivity only when the screen was reached with isOrderResult true; finish
			// runs in both cases.
			if(isOrderResult==true){
		    intent=new Intent(this,UserActivity.class);
		    startActivity(intent);
			}
			finish();
			break;
		// Each tab case sets type, reloads from page 1, and marks only its own tab as selected.
		case R.id.order_tab_all:
			type=0;
			setData();
			allView.setSelected(true);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(false);
			shippedView.setSelected(false);
			completeView.setSelected(false);
			break;
		case R.id.order_tab_nopayment:
			type=1;
			setData();
			allView.setSelected(false);
			nopaymentView.setSelected(true);
			waitshippedView.setSelected(false);
			shippedView.setSelected(false);
			completeView.setSelected(false);
			break;
		case R.id.order_tab_waitshipped:
			type=2;
			setData();
			allView.setSelected(false);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(true);
			shippedView.setSelected(false);
			completeView.setSelected(false);
			break;
		case R.id.order_tab_shipped:
			type=3;
			setData();
			allView.setSelected(false);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(false);
			shippedView.setSelected(true);
			completeView.setSelected(false);
			break;
		case R.id.order_tab_complete:
			type=4;
			setData();
			allView.setSelected(false);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(false);
			shippedView.setSelected(false);
			completeView.setSelected(true);
			break;
		case R.id.orderListItem_pay://去付款
			// The tag is the order id that initItem set on this button.
			String orderId=(String) v.getTag();
			intent=new Intent(this,OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		case R.id.orderListItem_confirm://确认收货
			orderId=(String) v.getTag();
			confirm(orderId);
			break;
		case R.id.orderListItem_logistics://去物流
			orderId=(String) v.getTag();
			intent=new Intent(this,OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			// Same detail screen as the pay button, but with isLogistics set to true.
			intent.putExtra("isLogistics", true);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Marks the tab that matches type as selected; a type outside 0 to 4 leaves every tab
	 * unchanged.
	 */
	private void setStatus() {
		if (type==0) {
			allView.setSelected(true);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(false);
			shippedView.setSelected(false);
			completeView.setSelected(false);
		}else if(type==1){
			allView.setSelected(false);
			nopaymentView.setSelected(true);
			waitshippedView.setSelected(false);
			shippedView.setSelected(false);
			completeView.setSelected(false);
		}else if(type==2){
			allView.setSelected(false);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(true);
			shippedView.setSelected(false);
			completeView.setSelected(false);
		}else if(type==3){
			allView.setSelected(false);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(false);
			shippedView.setSelected(true);
			completeView.setSelected(false);
		}else if(type==4){
			allView.setSelected(false);
			nopaymentView.setSelected(false);
			waitshippedView.setSelected(false);
			shippedView.setSelected(false);
			completeView.setSelected(true);
		}
	}
	
	/**
	 * Asks for confirmation. The positive button shows loading and sends status "2" for this order
	 * through OrderModifyTask, and the negative button only dismisses the dialog.
	 */
	private void confirm(final String orderId) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("是否确认收货？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showloading(true);
				OrderModifyTask orderModifyTask=new OrderModifyTask(orderId,"2");
				orderModifyTask.execute();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	public void setTimeStart(OrderListResponse response) {
		// The timer starts only if none is running yet, the list is non-empty, the first order has
		// an endSecond and an adapter exists.
		if (!isTimeStart && response.getOrderList() != null && response.getOrderList().size() > 0 && 
				!StringUtils.isEmpty(response.getOrderList().get(0).getEndSecond()) && adapter != null) {
			// The timer's length comes from the first order alone; for example, an endSecond of
			// "90" gives 90000 ms, which is about 90 one-second ticks. A non-numeric endSecond
			// makes Long.valueOf throw.
			long timeCount = Long.valueOf(response.getOrderList().get(0).getEndSecond()) * 1000;
			timeTask = new CountDownTimer(timeCount, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Each tick lowers every order's endSecond that is still above zero by one, so the
					// rows' remaining time counts down to zero without asking the server again.
					for (OrderInfo oi : adapter.linkeList) {
						if(!StringUtils.isEmpty(oi.getEndSecond())&&Long.valueOf(oi.getEndSecond())>0){
							long count=Long.valueOf(oi.getEndSecond())-1;
							oi.setEndSecond(""+count);
						}
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFinish() {

				}
			};
			timeTask.start();
			// Set after start so later polling calls from OrderListTask return without making a
			// second timer.
			isTimeStart = true;
		}

	}

	//计算商品总金额
	public String getAmount(List<OrderProductInfo> list) {
		BigDecimal num=new BigDecimal(0);
		for (OrderProductInfo osi : list) {
			float salePrice=Float.valueOf(osi.getSalesPrice());
			int count=Integer.valueOf(osi.getCount());
			BigDecimal bd=new BigDecimal(Float.toString(count*salePrice));
			num=num.add(bd);
		}
		return num.toString();
	}

	/**
	 * Fetches the current page and type in the background. An exception becomes a null result,
	 * which onPostExecute reports as a connection error.
	 */
	class OrderListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			OrderListRequest request = new OrderListRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setPage(page+"");
			request.setType(type+"");
			BaseResponse response;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// Hides loading before any branch, so it also runs on failure.
			showloading(false);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				// Status 1 means the outer call succeeded, and params then holds the JSON for an
				// OrderListResponse.
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					OrderListResponse response = gson.fromJson(result.getParams(), OrderListResponse.class);
					System.out.println("订单列表----"+result.getParams());
					if (ResponseUtils.isOk(response) == false) {
						showToast(ErrMsgUtil.getOrderListErr(response.getErrorCode()));
					} else {
						System.out.println("获得订单列表成功");
						// An empty list shows the empty layout, but the adapter is still rebuilt
						// below so the old rows disappear.
						if(response.getOrderList()==null||response.getOrderList().size()<1){
							loadErrLayout.setVisibility(View.VISIBLE);
						}else{
							loadErrLayout.setVisibility(View.GONE);
						}
						orderLisresponse=response;
						// Removes the footer that the previous adapter's showLoading left on the
						// ListView before a new adapter is attached.
						orderListView.removeFooterView(tempView);
						// The new adapter's executeFirst reads orderLisresponse, which is assigned
						// just above.
						adapter = new OrderPageListAdapter(OrderListActivity.this);
						orderListView.setAdapter(adapter);
						// 倒计时开始
						new CountDownTimer(5000, 500) {
							@Override
							public void onTick(long millisUntilFinished) {
								setTimeStart(orderLisresponse);
							}

							@Override
							public void onFinish() {

							}
						}.start();
						
					}
				} 
			}
		}
	}
	
	 /**
	  * Paging adapter whose first page comes from the stored response and whose later pages come
	  * from the network. It also binds each row and adds or removes a loading footer.
	  */
	 class OrderPageListAdapter extends BasePageListAdapter<OrderInfo> {

		/**
		 * Order count reported by the server, used by isAll to decide when paging stops.
		 */
		private int total = 0;

		public OrderPageListAdapter(Activity context) {
			super(context);
		}

		@Override
		public List<OrderInfo> executeFirst(Client client) throws Exception {//第一次
			// No request is made here; the first page is the response OrderListTask already
			// fetched.
			total = Integer.valueOf(orderLisresponse.getOrderCount());
			return orderLisresponse.getOrderList();
 		}

		@Override
		public List<OrderInfo> executeNext(Client client) throws Exception {
			OrderListRequest request = new OrderListRequest();
			request.setAccountId(mApplication.getAccountId());
			// The pre-increment advances the shared page before the request, so successive calls
			// ask for pages 2, 3 and so on until setData resets it.
			request.setPage((++page) + "");
			request.setType(type+"");
			BaseResponse response = mApplication.client.execute(request);
			Gson gson = new Gson();
			OrderListResponse result = gson.fromJson(response.getParams(), OrderListResponse.class);
			return result.getOrderList();
		}

		@Override
		public boolean isAll(List<OrderInfo> tempList) {
			// True once tempList holds at least total items. For example, with a total of 25, a
			// size of 25 gives 0 < 1, which is true, and a size of 20 gives 5, which is false.
			return total - tempList.size() < 1;
		}

		@Override
		public void initItem(final OrderInfo it, Map<String, Object> holder) {
			TextView status = (TextView) holder.get("status");
			TextView amount = (TextView) holder.get("amount");
			TextView timeNotice = (TextView) holder.get("timeNotice");
			ImageView timeNoticeImg = (ImageView) holder.get("timeNoticeImg");
			TextView code = (TextView) holder.get("code");
			TextView time = (TextView) holder.get("time");
			TextView pay = (TextView) holder.get("pay");
			TextView confirm = (TextView) holder.get("confirm");
			TextView logistics = (TextView) holder.get("logistics");
			ListView itemListView = (ListView) holder.get("itemListView");
			status.setText(getOrderStatus(it.getStatus()));//订单状态
			
			// Always shows two decimals, so a totalPrice of "12.5" displays as "12.50".
			DecimalFormat df = new DecimalFormat("0.00");
			String totalPrice=df.format(Float.valueOf(it.getTotalPrice()));
			amount.setText(totalPrice);
			if(!StringUtils.isEmpty(it.getEndSecond())){
				// endSecond is in seconds and is turned into milliseconds for
				// TimeUtils.getDataTime; the per-second timer lowers it, and notifyDataSetChanged
				// rebinds this text.
				timeNotice.setText(TimeUtils.getDataTime(Long.valueOf(it.getEndSecond())*1000));
			}
			code.setText("订单编号："+it.getOrderNumber());
			time.setText(it.getOperateTime());
			
			//显示哪些按钮通过状态来判断
			if (it.getStatus().equals("1")) {
				timeNotice.setVisibility(View.VISIBLE);
				timeNoticeImg.setVisibility(View.VISIBLE);
				pay.setVisibility(View.VISIBLE);
			} else {
				pay.setVisibility(View.GONE);
				timeNotice.setVisibility(View.GONE);
				timeNoticeImg.setVisibility(View.GONE);
			}
			
			if (it.getStatus().equals("3")) {
				confirm.setVisibility(View.VISIBLE);
				logistics.setVisibility(View.VISIBLE);
			} else {
				confirm.setVisibility(View.GONE);
				logistics.setVisibility(View.GONE);
			}
			
			// The tags carry the order id to the activity's onClick. The cast works because the
			// context is OrderListActivity.this, passed in by OrderListTask.
			confirm.setTag(it.getOrderId());
			pay.setTag(it.getOrderId());
			logistics.setTag(it.getOrderId());
			confirm.setOnClickListener((OnClickListener) context);
			pay.setOnClickListener((OnClickListener) context);
			logistics.setOnClickListener((OnClickListener) context);
			// Nested list of this order's products; tapping a product opens the whole order's
			// detail screen.
			OrderListItemAdapter itemListAdapter = new OrderListItemAdapter(it.getOrderDetailList(), context);
			itemListView.setAdapter(itemListAdapter);
			itemListView.setOnItemClickListener(new OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(context,OrderDetailActivity.class);
					intent.putExtra("orderId", it.getOrderId());
					context.startActivity(intent);
				}
			});
		}

		@Override
		public Map<String, Object> getHolder(View v) {//初始化ViewHolder
			Map<String, Object> root = new HashMap<String, Object>();
			TextView status = (TextView) v.findViewById(R.id.orderListItem_status);
			TextView amount = (TextView) v.findViewById(R.id.orderListItem_amount);
			TextView timeNotice = (TextView) v.findViewById(R.id.orderListItem_timeNotice);
			ImageView timeNoticeImg = (ImageView) v.findViewById(R.id.orderListItem_timeNoticeImg);
			TextView code = (TextView) v.findViewById(R.id.orderListItem_code);
			TextView time = (TextView) v.findViewById(R.id.orderListItem_time);
			TextView pay = (TextView) v.findViewById(R.id.orderListItem_pay);
			TextView confirm=(TextView) v.findViewById(R.id.orderListItem_confirm);
			TextView logistics=(TextView) v.findViewById(R.id.orderListItem_logistics);
			ListView itemListView=(ListView) v.findViewById(R.id.orderListItem_listView);
			root.put("status", status);
			root.put("amount", amount);
			root.put("timeNotice", timeNotice);
			root.put("timeNoticeImg", timeNoticeImg);
			root.put("code", code);
			root.put("time", time);
			root.put("pay", pay);
			root.put("confirm", confirm);
			root.put("logistics", logistics);
			root.put("itemListView", itemListView);
			return root;
		}

		@Override
		public int getLayoutId() {
			return R.layout.order_list_item;
		}

		@Override
		public void showLoading(boolean isShow) {
			if (isShow) {
				// Inflates the footer as a ViewFlipper and adds it as non-selectable. It is also
				// stored in tempView so a later reload can remove it.
				footerView = (ViewFlipper) LayoutInflater.from(context).inflate(R.layout.list_foot, null);
				tempView=footerView;
				orderListView.addFooterView(footerView, null, false);
			} else {
				orderListView.removeFooterView(footerView);
			}
		}
	}

	
	 /**
	  * Sends a new status for one order. A successful change reloads the list so the row shows its
	  * updated state.
	  */
	 class OrderModifyTask extends AsyncTask<Void, Void, BaseResponse> {
		 String orderId;
		 String status;
		
		
		public OrderModifyTask(String orderId, String status) {
			this.orderId = orderId;
			this.status = status;
		}
		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			OrderModifyRequest request = new OrderModifyRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setOrderId(orderId);
			request.setStatus(status);
			BaseResponse response;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// Hides the loading that the confirm dialog's positive button showed.
			showloading(false);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					ModelResponse response = gson.fromJson(result.getParams(), ModelResponse.class);
					System.out.println("订单修改----"+result.getParams());
					if (ResponseUtils.isOk(response) == false) {
						showToast(ErrMsgUtil.getOrderModifyErr(response.getErrorCode()));
					} else {
						System.out.println("订单修改成功");
						// Reloads from the first page; setData also resets page.
						page=1;
						setData();
					}
				} 
			}
		}
	}
	 
	 /**
	  * Maps a status code to its label: unpaid, awaiting shipment, shipped, trade complete, or
	  * cancelled for both "5" and "6". Any other value returns an empty string. The test is
	  * "1".endsWith(status), so an empty status matches the first branch, because every string
	  * ends with "".
	  */
	 private CharSequence getOrderStatus(String status){
	   String msg="";
	   if ("1".endsWith(status)) {
		    msg="未付款";
		}else if ("2".endsWith(status)) {
		    msg="待发货";
		}else if ("3".endsWith(status)) {
		    msg="已发货";
		}else if ("4".endsWith(status)) {
		    msg="交易成功";
		}else if ("5".endsWith(status)) {
		    msg="已取消";
		}else if ("6".endsWith(status)) {
		    msg="已取消";
		}
	   return msg;
	}
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		// Does the same as the back button, opening UserActivity first when isOrderResult is true,
		// then still passes the key to super.
		if (keyCode ==  KeyEvent.KEYCODE_BACK){
			if (isOrderResult == true) {
				intent = new Intent(this, UserActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return  super.onKeyDown(keyCode, event);
	}
	 @Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the detail screen shows any status change.
		setData();
	}
	 
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the per-second countdown so it no longer changes the adapter's orders after the
		// screen is destroyed.
		if (timeTask != null) {
			timeTask.cancel();
		}
	}

}
