/*
 * Shows one order's details and lets the user cancel it or pay for it. onCreate reads the order id
 * from the intent, and setData starts OrderDetailTask; when it succeeds, setDetail fills the
 * status, logistics, address, price and product views. Paying selects a channel in the footer,
 * fetches a pay string with PayMsgTask, and payOrder hands it to the UnionPay, Alipay or WeChat
 * SDK. Each flow reports back its own way: UnionPay through onActivityResult, Alipay through a
 * message to handleMessage, and WeChat through an application flag checked in onResume. A reported
 * success reloads the order.
 */
package com.quavaTra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.torberen.R;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.quavaTra.adapter.LogisticsAdapter;
import com.quavaTra.adapter.OrderListItemAdapter;
import com.quavaTra.alipay.Result;
import com.quavaTra.common.Constants;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.request.OrderDetailRequest;
import com.quavaTra.request.OrderModifyRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.OrderDetailResponse;
import com.quavaTra.response.PayResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.wxapi.WeixinPayInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements
		android.os.Handler.Callback, View.OnClickListener {
	private ImageView back;
	private TextView titleView;
	private View scrollView;
	private View msgLayout; // 时间布局
	private TextView timeView; // 时间.
	private View msg2Layout; // 取消布局
	private ImageView statusImg; // 状态图
	private TextView statusView; // 状态文字
	private TextView orderNum; // 订单号
	private TextView operateTime; // 操作时间
	private TextView cancelView; // 取消

	// 物流信息
	private View logisticsLayout;
	private TextView logisticsChannel;
	private TextView logisticsNumber;
	private ListView logisticsListView;
	private TextView logisticsNull;
	private TextView logisticsMore;
	/**
	 * Set only when the loaded order has logistics entries; the "more" button that opens it is
	 * visible only then.
	 */
	private String logisticsUrl;

	private TextView nameView; // 姓名
	private TextView mobileView; // 手机
	private TextView placeView; // 地址

	private TextView sendAddress; // 起送地址
	private TextView logisticsMoney; // 快递费
	private TextView amountView; // 最终金额

	private View payChannelLayout;
	private View payChannelLine;
	private TextView payChannelView;

	private ListView mListView;

	private View orderDetailFooter; // 价格
	private TextView amountView2; // 价格

	private View orderFooter; // 支付
	// 1.支付方式
	private TextView paywayText;
	private View uppayLayout;
	private RadioButton uppayCheck;
	private View alipayLayout;
	private RadioButton alipayCheck;
	private View weixinLayout;
	private RadioButton weixinCheck;

	// 2.支付
	private TextView pay;
	private TextView amount;

	private String orderId;
	/**
	 * When true, only the title changes to the logistics caption; nothing else in this class reads
	 * it.
	 */
	private boolean isLogistics;

	/**
	 * Selected payment channel: 1 UnionPay, 2 Alipay, 3 WeChat. It starts at 2 to match
	 * alipayCheck, which initView checks, and it is sent to the server as a string in PayMsgTask.
	 */
	private int channel = 2;// 渠道

	/**
	 * Message code for the Alipay result; it must differ from MSG_DELAY because both kinds of
	 * message reach the same handleMessage.
	 */
	private static final int SDK_ALIPAY_FLAG = 105;

	private IWXAPI api;

	/**
	 * Holds just the order id added in initView; getPars sends it with WeChat payments.
	 */
	private List<String> orderIdList = new ArrayList<String>();
	/**
	 * Stays 0 until setDetail parses the order's total price, so getPars reports 0 if payment
	 * starts before the first load.
	 */
	private float totalPrice = 0;

	/**
	 * Created in initView with this activity as its callback, so the Alipay thread's result is
	 * processed in handleMessage on the main thread.
	 */
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_detail);

		initView();
		setData();
		setListener();
	}

	private void initView() {
		mHandler = new Handler(this);

		back = (ImageView) findViewById(R.id.orderDetail_back);
		titleView = (TextView) findViewById(R.id.orderDetail_tittle);
		scrollView = findViewById(R.id.orderDetail_scrollView);
		msgLayout = findViewById(R.id.orderDetail_msgLayout);
		timeView = (TextView) findViewById(R.id.orderDetail_time);
		msg2Layout = findViewById(R.id.orderDetail_msg2Layout);
		statusImg = (ImageView) findViewById(R.id.orderDetail_statusImg);
		statusView = (TextView) findViewById(R.id.orderDetail_status);
		orderNum = (TextView) findViewById(R.id.orderDetail_orderNum);
		operateTime = (TextView) findViewById(R.id.orderDetail_operateTime);
		cancelView = (TextView) findViewById(R.id.orderDetail_cancel);

		logisticsLayout = findViewById(R.id.orderDetail_LogisticsLayout);
		logisticsChannel = (TextView) findViewById(R.id.orderDetail_logisticsChannel);
		logisticsNumber = (TextView) findViewById(R.id.orderDetail_logisticsNumber);
		logisticsListView = (ListView) findViewById(R.id.orderDetail_logisticsListView);
		logisticsNull = (TextView) findViewById(R.id.orderDetail_logisticsNull);
		logisticsMore = (TextView) findViewById(R.id.orderDetail_logisticsMore);

		nameView = (TextView) findViewById(R.id.orderDetail_address_name);
		mobileView = (TextView) findViewById(R.id.orderDetail_address_mobile);
		placeView = (TextView) findViewById(R.id.orderDetail_address_place);

		sendAddress = (TextView) findViewById(R.id.orderDetail_sendAddress);
		logisticsMoney = (TextView) findViewById(R.id.orderDetail_logisticsMoney);
		amountView = (TextView) findViewById(R.id.orderDetail_amount);

		payChannelLayout = findViewById(R.id.orderDetail_payChannelLayout);
		payChannelLine = findViewById(R.id.orderDetail_payChannelLine);
		payChannelView = (TextView) findViewById(R.id.orderDetail_payChannel);

		mListView = (ListView) findViewById(R.id.orderDetail_ListView);

		orderDetailFooter = findViewById(R.id.orderDetailFooterLayout);
		paywayText = (TextView) findViewById(R.id.orderFooter_paywayText);
		pay = (TextView) findViewById(R.id.orderFooter_pay);
		amountView2 = (TextView) findViewById(R.id.orderFooter_amount2);

		orderFooter = findViewById(R.id.order_footerLayout);
		uppayLayout = orderFooter.findViewById(R.id.order_footer_uppayLayout);
		uppayCheck = (RadioButton) orderFooter.findViewById(R.id.order_footer_uppay);
		alipayLayout = orderFooter
				.findViewById(R.id.order_footer_alipayLayout);
		alipayCheck = (RadioButton) orderFooter.findViewById(R.id.order_footer_alipay);
		weixinLayout = orderFooter
				.findViewById(R.id.order_footer_weixinLayout);
		weixinCheck = (RadioButton) orderFooter.findViewById(R.id.order_footer_weixin);
		alipayCheck.setChecked(true);
		amount = (TextView) orderFooter.findViewById(R.id.order_footer_amount);

		// A missing "orderId" extra leaves orderId null, and that null is still added to
		// orderIdList and sent in the requests.
		orderId = getIntent().getStringExtra("orderId");
		isLogistics = getIntent().getBooleanExtra("isLogistics", false);
		if (isLogistics) {
			titleView.setText("物流详情");
		}
		orderIdList.add(orderId);
	}

	/**
	 * Also used to reload after a payment succeeds or a cancel fails; each call starts a new
	 * OrderDetailTask.
	 */
	private void setData() {
		OrderDetailTask task = new OrderDetailTask();
		task.execute();
	}

	private void setListener() {
		back.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		pay.setOnClickListener(this);

		// Both the row layout and its radio button go to onClick, so tapping anywhere on a row
		// selects that channel.
		uppayLayout.setOnClickListener(this);
		uppayCheck.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		alipayCheck.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		weixinCheck.setOnClickListener(this);
		
		logisticsMore.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's items are OrderProductInfo, and the product id is passed to
				// ProductDetailActivity as the "id" extra.
				OrderProductInfo product = (OrderProductInfo) parent
						.getAdapter().getItem(position);
				Intent intent = new Intent(OrderDetailActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("id", product.getProductId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs on the main thread from OrderDetailTask. Status "1" (unpaid) shows the pay footer and
	 * countdown; "3" and "4" show the logistics block; "6" shows the cancel notice. Float.valueOf
	 * is applied to the total and freight strings, so each must parse as a number.
	 */
	public void setDetail(OrderDetailResponse response) {

		// 总价
		totalPrice = Float.valueOf(response.getTotalPrice());

		// 状态
		setStatus(response.getOrderStatus());

		// 物流信息.
		if (response.getOrderStatus().equals("3")
				|| response.getOrderStatus().equals("4")) {
			// An order with a channel and number but no detail entries shows the "no logistics"
			// text and hides the "more" link.
			logisticsLayout.setVisibility(View.VISIBLE);
			logisticsChannel.setText(response.getLogisticsChannel());
			logisticsNumber.setText(response.getLogisticsNumber());
			if (response.getLogisticsDetail() != null
					&& response.getLogisticsDetail().size() > 0) {
				LogisticsAdapter adapter = new LogisticsAdapter(
						response.getLogisticsDetail(), OrderDetailActivity.this);
				logisticsListView.setAdapter(adapter);
				logisticsUrl = response.getLogisticsUrl();
				logisticsMore.setVisibility(View.VISIBLE);
				logisticsNull.setVisibility(View.GONE);
			} else {
				logisticsMore.setVisibility(View.GONE);
				logisticsNull.setVisibility(View.VISIBLE);
			}
		} else {
			logisticsLayout.setVisibility(View.GONE);
		}

		// 收件人信息.
		nameView.setText(response.getReceiveName());
		mobileView.setText(response.getReceivePhone());
		// The region names come from the application's local cache and are joined directly to the
		// street address, with no separators.
		String province = mApplication.dbCache.getProvinceById(response
				.getProvince());
		String city = mApplication.dbCache.getCityById(response.getCity());
		String district = mApplication.dbCache.getDistrictById(response
				.getDistrict());
		placeView.setText(province + city + district
				+ response.getReceiveAddress());

		// 支付金额
		if (response.getOrderStatus().equals("1")) {
			// Only unpaid orders show the time row and both footers; any other status hides all
			// three, so no payment can start.
			msgLayout.setVisibility(View.VISIBLE);
			orderFooter.setVisibility(View.VISIBLE);
			orderDetailFooter.setVisibility(View.VISIBLE);

			amount.setText(response.getTotalPrice());
			amountView2.setText("总计￥" + response.getTotalPrice());

			// 剩余时间
			if (!StringUtils.isEmpty(response.getEndSecond())) {
				// endSecond is scaled by 1000 before formatting, so "1800" gives 1,800,000, and
				// that same value seeds the TimeHelper countdown that handleMessage then displays.
				long time = Long.valueOf(response.getEndSecond())
						* 1000;
				timeView.setText(TimeUtils.getDataTime(time));

				// A reload replaces the countdown, so the previous one is stopped first.
				if (timeHelper != null) {
					timeHelper.cancel();
				}
				timeHandler = new Handler(OrderDetailActivity.this);
				timeHelper = new TimeHelper(timeHandler, time);
				timeHelper.showTime();
			}
		} else {
			msgLayout.setVisibility(View.GONE);
			orderFooter.setVisibility(View.GONE);
			orderDetailFooter.setVisibility(View.GONE);
		}

		if (response.getOrderStatus().equals("6")) {
			msg2Layout.setVisibility(View.VISIBLE);
		} else {
			msg2Layout.setVisibility(View.GONE);
		}

		orderNum.setText("订单编号：" + response.getOrderNumber());
		operateTime.setText(response.getOperateTime());

		// Freight "12.5" shows "快递：12.5元". Freight "10" prints as a float, "快递：10.0元". Zero or a
		// negative value takes the free-shipping wording.
		float logistic = Float.valueOf(response.getFreightPrice());
		if (logistic > 0) {
			logisticsMoney.setText("快递：" + logistic + "元");
			sendAddress.setText(response.getSellerName()
					+ response.getSendAddress() + "发货");
		} else {
			logisticsMoney.setText("快递：0元（包邮）");
			sendAddress.setText(response.getSellerName()
					+ response.getSendAddress() + "发货（包邮）");
		}

		amountView.setText("￥" + response.getTotalPrice());

		// A null channel hides the row and its divider. A value other than 1–3 leaves the row
		// visible with whatever text it already had.
		if (response.getPayChannel() != null) {
			if (response.getPayChannel().equals("1")) {
				payChannelView.setText("银联");
			} else if (response.getPayChannel().equals("2")) {
				payChannelView.setText("支付宝");
			} else if (response.getPayChannel().equals("3")) {
				payChannelView.setText("微信");
			}
		} else {
			payChannelLayout.setVisibility(View.GONE);
			payChannelLine.setVisibility(View.GONE);
		}

		// The scroll view is hidden until here, so the user never sees a half-filled detail page.
		OrderListItemAdapter adapter = new OrderListItemAdapter(
				response.getOrderProductList(), OrderDetailActivity.this);
		mListView.setAdapter(adapter);
		scrollView.setVisibility(View.VISIBLE);
	}

	private void setStatus(String status) {
		if ("1".endsWith(status)) {
			statusView.setText("未付款");
			statusImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.nopay));
		} else if ("2".endsWith(status)) {
			statusView.setText("待发货");
			statusImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.waitship));

		} else if ("3".endsWith(status)) {
			statusView.setText("已发货");
			statusImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.shipped));

		} else if ("4".endsWith(status)) {
			statusView.setText("交易成功");
			statusImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.comp));

		} else if ("5".endsWith(status)) {
			statusView.setText("已取消");
			statusImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.cancel));

		} else if ("6".endsWith(status)) {
			statusView.setText("已取消");
			statusImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.cancel));
		}

		// The cancel button appears under the same status test that shows the "未付款" label.
		if ("1".endsWith(status)) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only status "1" is sent. When it succeeds, OrderModifyTask closes this screen.
	 */
	private void cancelOrder() {
		showloading(false);
		OrderModifyTask task = new OrderModifyTask(orderId, "1");
		task.execute();
	}

	/**
	 * 支付 1.先获取支付信息 2.跳到支付界面
	 */
	public void pay() {
		// The spinner is cleared in PayMsgTask.onPostExecute, whether the request fails or
		// succeeds.
		showloading(true);
		PayMsgTask task = new PayMsgTask();
		task.execute();
	}

	/**
	 * 银联支付
	 */
	private void upPay(String str) {
		// The UnionPay result comes back through onActivityResult, which reads the "pay_result"
		// extra.
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, str,
				Constants.UPPAY_SERVERMODE);
	}

	/**
	 * The SDK call runs on its own thread, and the result string goes to mHandler as
	 * SDK_ALIPAY_FLAG, so the toast and reload in handleMessage happen on the main thread.
	 */
	private void alipay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_ALIPAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 调用微信支付
	 * 
	 * @param json
	 */
	private void weixinPay(String json) {
		// The server's pay string here is JSON whose fields are copied one by one into a PayReq.
		WeixinPayInfo wpi = new Gson().fromJson(json, WeixinPayInfo.class);
		api = WXAPIFactory.createWXAPI(OrderDetailActivity.this,
				Constants.WEIXIN_APP_ID, false);

		// If WeChat is not installed, only a toast is shown and no request is sent, so the
		// onResume reload never triggers.
		if (!api.isWXAppInstalled()) {
			showToast("您还没有安装微信");
		} else {
			PayReq req = new PayReq();
			req.appId = wpi.getAppid();
			req.partnerId = wpi.getPartnerid();
			req.prepayId = wpi.getPrepayid();
			req.nonceStr = wpi.getNoncestr();
			req.timeStamp = wpi.getTimestamp();
			req.packageValue = wpi.getPackageName();
			req.sign = wpi.getSign();

			// extData carries the serialized order ids and total price from getPars along with the
			// request.
			OrderResultParameters pars = getPars();
			req.extData = new Gson().toJson(pars);

			Log.d("d", "调起支付的package串：" + req.packageValue);
			// The app id is registered right before sendReq is called.
			api.registerApp(Constants.WEIXIN_APP_ID);
			api.sendReq(req);

		}
	}

	/**
	 * Dispatches on the channel selected when pay was tapped. A channel outside 1–3 does nothing.
	 */
	public void payOrder(String str) {

		if (channel == 1) {// 银联
			upPay(str);
		} else if (channel == 2) {// 支付宝
			alipay(str);
		} else if (channel == 3) {// 微信
			System.out.println("微信支付报文----" + str);
			weixinPay(str);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, or an empty or missing "pay_result", ends here with no toast. A value
		// other than success, fail or cancel (any case) is ignored.
		if (data == null) {
			return;
		}

		String str = data.getExtras().getString("pay_result");
		if (StringUtils.isEmpty(str)) {
			return;
		}

		if (str.equalsIgnoreCase("success")) {
			showToast(" 支付成功！ ");
			setData();
		} else if (str.equalsIgnoreCase("fail")) {
			showToast(" 支付失败！ ");
		} else if (str.equalsIgnoreCase("cancel")) {
			showToast(" 你已取消了本次订单的支付！ ");
		}
	}

	// AsynctTask 网络请求======================================
	class OrderDetailTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			OrderDetailRequest request = new OrderDetailRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setOrderId(orderId);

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
			if (result == null) {
				showToast("连接服务器异常");
				return;
			}

			// Only status 1 counts as success at this outer level. The params string is then
			// parsed into the typed response, and ResponseUtils.isOk checks that as a second
			// level.
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			OrderDetailResponse response = new Gson().fromJson(
					result.getParams(), OrderDetailResponse.class);
			System.out.println("订单详情----" + result.getParams());

			if (!ResponseUtils.isOk(response)) {
				showToast(response.getErrorCode() + "");
				return;
			}

			System.out.println("获得订单详情成功");
			setDetail(response);
		}
	}

	/**
	 * Carries its own orderId and status instead of reading the activity's fields. It follows the
	 * same null, status and isOk checks as OrderDetailTask.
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
			if (result == null) {
				showToast("连接服务器异常");
				return;
			}

			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			ModelResponse response = new Gson().fromJson(result.getParams(),
					ModelResponse.class);
			System.out.println("订单修改----" + result.getParams());

			// A failed cancel (status "1") reloads the order so the screen shows its current
			// state. Other statuses map the error code to a message and keep the screen as it is.
			if (!ResponseUtils.isOk(response)) {
				if (status.equals("1")) {
					showToast("取消失败，请稍后再试");
					setData();
				} else {
					showToast(ErrMsgUtil.getOrderModifyErr(response
							.getErrorCode()));
				}
				return;
			}

			System.out.println("订单修改成功");
			// Success closes the detail screen rather than refreshing it.
			finish();
		}
	}
	// AsynctTask --------

	/*
	 * 用户获取支付信息
	 */
	class PayMsgTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			List<String> orderIdList = new ArrayList<String>();
			orderIdList.add(orderId);

			PayRequeset request = new PayRequeset();
			request.setAccountId(mApplication.getAccountId());
			request.setChannel(channel + "");
			request.setOrderIdList(orderIdList);
			request.setIpAddress(new IpAddressUtil().getLocalIpv4Address());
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
			if (result == null) {
				showToast("连接服务器异常");
				return;
			}

			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			PayResponse response = new Gson().fromJson(result.getParams(),
					PayResponse.class);
			System.out.println("支付报文----------" + result.getParams());

			if (!ResponseUtils.isOk(response)) {
				showToast(ErrMsgUtil.getPayMsgErr(response.getErrorCode()));
				return;
			}

			// The pay string is passed through unchanged, and its format depends on the channel.
			payOrder(response.getPayStr());

		}
	}

	/**
	 * Message code handled by handleMessage for countdown ticks. Its Long payload uses the same
	 * units as the value that seeded TimeHelper.
	 */
	private static final int MSG_DELAY = 1;

	/**
	 * Rebuilt on each setDetail that has an end time, and it also routes messages to this
	 * activity's handleMessage.
	 */
	private Handler timeHandler;
	private TimeHelper timeHelper;

	/**
	 * Both handlers route here. When a tick reaches zero or below, the countdown is cancelled, and
	 * the last positive value stays on screen. Every message returns true, so none is passed on.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_DELAY:
			long count = (Long) msg.obj;
			if (count > 0) {
				timeView.setText(TimeUtils.getDataTime(count));
			} else {
				timeHelper.cancel();
			}
			break;
		case SDK_ALIPAY_FLAG: {
			// Result parses the raw string returned by PayTask.pay. Only "9000" reloads the order;
			// "8000" and every other code just show a toast.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			// 判断resultStatus 为“9000”则代表支付成功，“8000”代表支付结果确认中
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(OrderDetailActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
				setData();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(OrderDetailActivity.this, "支付结果确认中",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OrderDetailActivity.this, "支付失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

		default:
			break;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderDetail_back:
			finish();
			break;
		case R.id.orderDetail_cancel: {
			// The negative button only dismisses the dialog. The positive one starts the cancel
			// request.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定取消订单吗？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelOrder();
				}
			});

			builder.show();
		}
			break;
		case R.id.orderFooter_pay:
			pay();
			break;

		case R.id.order_footer_uppayLayout:
		case R.id.order_footer_uppay:
			// Each channel case sets channel, updates the label and sets all three buttons by
			// hand, so exactly one stays checked.
			channel = 1;
			paywayText.setText("银联支付");
			uppayCheck.setChecked(true);
			alipayCheck.setChecked(false);
			weixinCheck.setChecked(false);
			break;
		case R.id.order_footer_alipayLayout:
		case R.id.order_footer_alipay:
			channel = 2;
			paywayText.setText("支付宝");
			uppayCheck.setChecked(false);
			alipayCheck.setChecked(true);
			weixinCheck.setChecked(false);
			break;
			
		case R.id.order_footer_weixinLayout:
		case R.id.order_footer_weixin:
			channel = 3;
			paywayText.setText("微信支付");
			uppayCheck.setChecked(false);
			alipayCheck.setChecked(false);
			weixinCheck.setChecked(true);
			break;

		case R.id.orderDetail_logisticsMore:
			// logisticsUrl can still be null here only if the link was made visible some other
			// way, because setDetail sets it whenever it shows the link.
			Intent intent = new Intent(this,	LogisticsMoreActivity.class);
			intent.putExtra("url", logisticsUrl);
			startActivity(intent);
			break;
		}
	}

	// 获取微信支付后，通知服务器的参数
	private OrderResultParameters getPars() {
		// Sets the detail flag, the single-order id list and the last loaded total for the WeChat
		// request's extData.
		OrderResultParameters pars = new OrderResultParameters();
		pars.setDetail(true);
		pars.setOrderIdList(orderIdList);
		pars.setTotalPrice(totalPrice);
		return pars;
	}

	/**
	 * 微信支付回调后，重新获取订单信息。
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The application-level flag is set elsewhere after a WeChat payment succeeds. It stays
		// set until onDestroy clears it, so every resume until then reloads the order.
		if (mApplication.isWeiXinPayOk()) {
			setData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the countdown so it no longer sends ticks after the activity is gone.
		if (timeHelper != null) {
			timeHelper.cancel();
		}

		// Cleared here so a WeChat success from this screen does not trigger reloads on a later
		// detail screen.
		mApplication.setWeiXinPayOk(false);
	}
}
