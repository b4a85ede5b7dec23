/*
 * Shows a confirmed order passed in through the intent, lets the user choose a delivery address
 * and a payment channel, then creates the order on the server and pays for it. onCreate reads the
 * ConfirmOrderResponse extra, fills the item list and starts a countdown. onResume refreshes the
 * address list, which leads through onSuccess and setAddress to the address fields and a total
 * that includes per-province freight. The pay button checks the address, then runs AddOrderTask,
 * which stores the returned order ids and starts PayMsgTask, whose pay string payOrder sends to
 * the channel's SDK. Alipay results come back through mHandler, UnionPay results through
 * onActivityResult, and a countdown reaching zero closes the screen.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.quavaTra.adapter.ConfirmOrderAdapter;
import com.quavaTra.alipay.Result;
import com.quavaTra.common.Constants;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.ConfirmOrderInfo;
import com.quavaTra.model.FreightInfo;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.request.AddOrderRequest;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.AddOrderResponse;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.PayResponse;
import com.quavaTra.util.AddressListHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.wxapi.WeixinPayInfo;

import java.util.List;

/**
 * Acts as click listener, as callback for both handlers and as address-list callback, so UI
 * events, countdown ticks, Alipay results and address refreshes all arrive at this one object on
 * the main thread.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
		AddressListHelper.AddressListSuccess {
	/**
	 * Must stay different from 1, which handleMessage treats as a countdown tick, because both
	 * handlers deliver into the same callback.
	 */
	private static final int SDK_ALIPAY_FLAG = 105;  						// 支付宝支付结果消息

	/**
	 * Created again on each WeChat payment attempt in weixinPay.
	 */
	private IWXAPI api;

	/**
	 * Receives the Alipay result that the background payment thread posts, so the result is
	 * handled on the UI thread.
	 */
	protected Handler mHandler;

	/**
	 * Handed to TimeHelper, which posts the countdown ticks that handleMessage reads under case 1.
	 */
	private Handler timeHandler;

	/**
	 * Used as the request code for both AddAddressActivity and AddressListActivity, so
	 * onActivityResult handles their results in one branch.
	 */
	public static final int ORDER_ADDRESS_REQUEST = 1;
	/**
	 * Result code that onActivityResult takes to mean an AddressInfo extra came back.
	 */
	public static final int ORDER_ADDRESS_RESULT_OK = 2;

	private ImageView back; 						// 返回键
	private ScrollView mscrollView;
	private TextView timeView; 						// 倒计时时间
	private LinearLayout msg2Layout; 				// 说明信息布局

	private View addressLayout; 					// 点击跳转地址列表
	private TextView addressName; 					// 收货人姓名
	private TextView addressMobile; 				// 收货人手机号
	private TextView addressPlace; 					// 收货地址
	private TextView addressCardId; 				// 收货人身份证号
	private TextView addressMsg; 					// 地址列表空时的提示

	private ListView orderListView; 				// 订单列表
	private TextView payView; 						// 支付按钮
	private TextView amount2View; 					// 总计金额
	private TextView paywayView; 					// 支付方式

	private View orderFooter;  						// 底部布局
	private View uppayView; 						// 银联支付布局
	private RadioButton uppayBtn;
	private View alipayView; 						// 支付宝
	private RadioButton alipayBtn;
	private View weixinView; 						// 微信支付
	private RadioButton weixinBtn;
	private TextView amountView; 					// 金额

	/**
	 * Starts at 2 to match alipayBtn being checked in initView; PayMsgTask sends it to the server
	 * as a decimal string.
	 */
	private int channel = 2; 						// 支付方式（1：银联支付，2：支付宝，3：微信支付）
	private String orderType; 						// 订单类型
	private List<ConfirmOrderInfo> list; 			// 订单列表
	private String addressId; 						// 收货地址id
	private String provinceId; 						// 省份id
	private boolean needCardId = false; 			// 是否需要身份证id
	/**
	 * Rebuilt by getAmount each time the address or province changes; sent with the new order and
	 * copied into the result parameters.
	 */
	private float totalPrice = 0; 					// 总价

	/**
	 * Null until AddOrderTask succeeds; PayMsgTask and getPars both read it, so payment must only
	 * start after the order exists.
	 */
	private List<String> orderIdList;
	private TimeHelper timeHelper;

	/**
	 * Required intent extra: initView dereferences it at once.
	 */
	private ConfirmOrderResponse confirmOrderResponse; 			// 确认订单信息

	private ConfirmOrderAdapter adapter;

	private AddressInfo addressInfo; 				// 收货地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setData, which reads confirmOrderResponse and the views that
		// initView fills in.
		setContentView(R.layout.order);
		initView();
		setData();
		setListener();

	}

	private void initView() {

		// Both handlers pass this activity as callback, so their messages are told apart only by
		// msg.what.
		timeHandler = new Handler(this);
		mHandler = new Handler(this);

		back = (ImageView) findViewById(R.id.order_back);
		mscrollView = (ScrollView) findViewById(R.id.order_scrollView);
		timeView = (TextView) findViewById(R.id.order_time);
		msg2Layout = (LinearLayout) findViewById(R.id.order_msg2Layout);
		addressLayout = findViewById(R.id.order_addressLayout);
		addressName = (TextView) findViewById(R.id.order_address_name);
		addressMobile = (TextView) findViewById(R.id.order_address_mobile);
		addressPlace = (TextView) findViewById(R.id.order_address_place);
		addressCardId = (TextView) findViewById(R.id.order_address_cardId);
		addressMsg = (TextView) findViewById(R.id.order_address_msg);
		orderListView = (ListView) findViewById(R.id.order_ListView);
		payView = (TextView) findViewById(R.id.orderFooter_pay);
		amount2View = (TextView) findViewById(R.id.orderFooter_amount2);
		paywayView = (TextView) findViewById(R.id.orderFooter_paywayText);

		// Inflated without a parent and added below the list as a footer further down, so the
		// payment choices scroll with the items.
		orderFooter = getLayoutInflater().inflate(R.layout.order_footer, null);
		uppayView = orderFooter.findViewById(R.id.order_footer_uppayLayout);
		uppayBtn = (RadioButton) orderFooter.findViewById(R.id.order_footer_uppay);
		alipayView = orderFooter.findViewById(R.id.order_footer_alipayLayout);
		alipayBtn = (RadioButton) orderFooter.findViewById(R.id.order_footer_alipay);
		weixinView = orderFooter.findViewById(R.id.order_footer_weixinLayout);
		weixinBtn = (RadioButton) orderFooter.findViewById(R.id.order_footer_weixin);
		// Checked by default to agree with the initial channel value of 2.
		alipayBtn.setChecked(true);
		amountView = (TextView) orderFooter.findViewById(R.id.order_footer_amount);

		orderType = getIntent().getStringExtra("orderType");
		confirmOrderResponse = (ConfirmOrderResponse) getIntent().getSerializableExtra("confirmOrderResponse");
		list = confirmOrderResponse.getConfirmOrderList();
		addressId = confirmOrderResponse.getAddressId();

		// Any isBonded value other than "0" or "1" leaves needCardId at its default of false.
		if ("0".equals(confirmOrderResponse.getIsBonded())) {
			// 不需要身份证ID
			needCardId = false;
		} else if ("1".equals(confirmOrderResponse.getIsBonded())) {
			// 需要身份证ID
			needCardId = true;
		}

		orderListView.addFooterView(orderFooter);

		// 父布局获取焦点
		addressLayout.setFocusable(true);
		mscrollView.smoothScrollTo(0, 20);

	}

	private void setData() {
		// 设置倒计时
		long time = Long.valueOf(confirmOrderResponse.getEndSecond()) * 1000;
		timeView.setText(TimeUtils.getDataTime(time));
		timeHelper = new TimeHelper(timeHandler, time);
		timeHelper.showTime();
		setNoticeMsg();

		// provinceId is still null here because no address has been loaded, so the adapter and
		// total start without freight; setDefaultAddress updates both later.
		adapter = new ConfirmOrderAdapter(list, provinceId, OrderActivity.this);
		orderListView.setAdapter(adapter);
		getAmount(list, provinceId);

	}

	// 给底部说明信息布局设置值
	private void setNoticeMsg() {
		// Views are removed before re-adding so repeated calls do not stack duplicate tips.
		if (confirmOrderResponse.getTips() != null && confirmOrderResponse.getTips().size() > 0) {
			msg2Layout.setVisibility(View.VISIBLE);
			msg2Layout.removeAllViews();
			for (String msg : confirmOrderResponse.getTips()) {
				View child = getLayoutInflater().inflate(R.layout.order_msg_item, null);
				TextView text = (TextView) child.findViewById(R.id.orderMsgItem_msg);
				text.setText(msg);
				text.setTextSize(12);
				text.setTextColor(getResources().getColor(R.color.grey));
				msg2Layout.addView(child);
			}
		} else
			msg2Layout.setVisibility(View.GONE);
	}

	/**
	 * Uses the address list cached in the application when present; otherwise AddressTask fetches
	 * it and does the same lookup and display in its onPostExecute.
	 */
	private void setAddress() {
		if (mApplication.getAddressList() != null) {
			addressInfo = getAddressById(addressId);
			setDefaultAddress(addressInfo);
		} else {
			showloading(true);
			AddressTask addressTask = new AddressTask();
			addressTask.execute();
		}
	}

	// 获取总金额
	private void getAmount(List<ConfirmOrderInfo> list, String provinceId) {
		// Reset first because this runs again whenever the province changes; without it totals
		// would keep adding up. Example: items of 10.5 and 20 with freights of 5 and 0 for the
		// chosen province give 35.5.
		totalPrice = 0;
		for (ConfirmOrderInfo coi : list) {
			totalPrice = totalPrice + Float.valueOf(coi.getTotalPrice());
			if (!StringUtils.isEmpty(provinceId)) {
				totalPrice += getFreight(provinceId, coi.getFreights());
			}
		}
		amountView.setText(totalPrice + "");
		amount2View.setText("总计￥" + totalPrice);
	}

	// 根据provinceId获取对应商品的运费
	private float getFreight(String provinceId, List<FreightInfo> list) {
		// Returns the logistics money of the first FreightInfo whose province ids contain
		// provinceId, or 0 when none does; it is called once per item.
		for (FreightInfo fi : list) {
			for (String p : fi.getProvinceIds()) {
				if (p.equals(provinceId)) {
					return Float.valueOf(fi.getLogisticsMoney());
				}
			}
		}
		return 0;
	}

	/**
	 * A null address shows the empty-list prompt and clears every field; a real address also sets
	 * provinceId and recomputes totals and item freight.
	 */
	private void setDefaultAddress(AddressInfo addressInfo) {
		if (addressInfo == null) {
			addressMsg.setVisibility(View.VISIBLE);
			addressMobile.setText("");
			addressName.setText("");
			addressPlace.setText("");
			addressCardId.setText("");
		} else {
			addressMsg.setVisibility(View.GONE);
			addressName.setText("收货人：" + addressInfo.getName());
			addressMobile.setText(addressInfo.getMobile());
			String provinceName = mApplication.dbCache.getProvinceById(addressInfo.getProvince());
			String cityName = mApplication.dbCache.getCityById(addressInfo.getCity());
			String districtName = mApplication.dbCache.getDistrictById(addressInfo.getDistrict());
			String place = "收货地址：" + provinceName + cityName + districtName + addressInfo.getDetail();
			addressPlace.setText(StringUtils.stringFilter(StringUtils.ToDBC(place)));
			if (needCardId) {
				addressCardId.setText("身份证号：" + addressInfo.getCardID());
			} else {
				addressCardId.setText("");
			}
			// The address's province decides freight, so the total and the adapter are both
			// refreshed to stay consistent with it.
			provinceId = addressInfo.getProvince();
			getAmount(list, provinceId);
			// The adapter is created in setData; this check skips the refresh if that has not
			// happened yet.
			if (adapter != null) {
				adapter.setProvinceId(provinceId);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Looks up addressId in the cached list; a null id or a missing match gives null.
	 */
	private AddressInfo getAddressById(String id) {
		if (mApplication.getAddressList() != null) {
			for (AddressInfo aInfo : mApplication.getAddressList()) {
				if (id != null && id.equals(aInfo.getAddressId()))
					return aInfo;
			}
		}
		return null;
	}

	/**
	 * The row layouts and their radio buttons share one listener so tapping either selects the
	 * same channel.
	 */
	private void setListener() {
		back.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		payView.setOnClickListener(this);
		uppayView.setOnClickListener(this);
		uppayBtn.setOnClickListener(this);
		alipayView.setOnClickListener(this);
		alipayBtn.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		weixinBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;

		case R.id.orderFooter_pay:
			// Checks run in order: an id is chosen, it resolved to an address, and a card id
			// exists when one is needed; only then is the order created.
			if (StringUtils.isEmpty(addressId)) {
				showToast("请选择一个收货地址");
			} else if (addressInfo == null) {
				showToast("请选择一个收货地址");
			} else if (needCardId && StringUtils.isEmpty(addressInfo.getCardID())) {
				showToast("请在收货地址中填入身份证信息");
				// Opens the current address for editing with the same request code, so the updated
				// address comes back through onActivityResult.
				Intent intent = new Intent(this, AddAddressActivity.class);
				intent.putExtra("needCardId", needCardId);
				intent.putExtra("addressInfo", addressInfo);
				startActivityForResult(intent, ORDER_ADDRESS_REQUEST);
			} else {
				addOrder();
			}
			break;

		case R.id.order_addressLayout:
			// With no resolved address the user adds a new one; otherwise they choose from the
			// existing list.
			if (addressInfo == null) {
				Intent intent = new Intent(this, AddAddressActivity.class);
				intent.putExtra("needCardId", needCardId);
				startActivityForResult(intent, ORDER_ADDRESS_REQUEST);
			} else {
				Intent intent = new Intent(this, AddressListActivity.class);
				intent.putExtra("needCardId", needCardId);
				startActivityForResult(intent, ORDER_ADDRESS_REQUEST);
			}
			break;

		// Each channel branch sets all three buttons explicitly so exactly one stays checked and
		// matches channel.
		case R.id.order_footer_alipayLayout:
		case R.id.order_footer_alipay:
			channel = 2;
			paywayView.setText("支付宝");
			uppayBtn.setChecked(false);
			alipayBtn.setChecked(true);
			weixinBtn.setChecked(false);
			break;

		case R.id.order_footer_weixinLayout:
		case R.id.order_footer_weixin:
			channel = 3;
			paywayView.setText("微信支付");
			uppayBtn.setChecked(false);
			alipayBtn.setChecked(false);
			weixinBtn.setChecked(true);
			break;

		case R.id.order_footer_uppayLayout:
		case R.id.order_footer_uppay:
			channel = 1;
			paywayView.setText("银联支付");
			uppayBtn.setChecked(true);
			alipayBtn.setChecked(false);
			weixinBtn.setChecked(false);
			break;

		default:
			break;
		}
	}

	// 添加订单
	public void addOrder() {
		// First step of the chain AddOrderTask, then pay, then PayMsgTask, then payOrder.
		showloading(true);
		AddOrderTask addOrderTask = new AddOrderTask();
		addOrderTask.execute();
	}

	// 支付
	public void pay() {
		showloading(true);
		PayMsgTask payMsgTask = new PayMsgTask();
		payMsgTask.execute();
	}

	// 根据接口返回的Url进行支付
	public void payOrder(String payUrl) {
		// Channel values other than 1, 2 and 3 start no payment.
		if (channel == 1) {
			upPay(payUrl);
		} else if (channel == 2) {
			alipay(payUrl);
		} else if (channel == 3) {
			System.out.println("微信支付报文----" + payUrl);
			weixinPay(payUrl);
		}
	}

	// 银联支付
	private void upPay(String payUrl) {
		// onActivityResult reads this payment's outcome from the pay_result extra.
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, payUrl, Constants.UPPAY_SERVERMODE);
	}

	// 微信支付
	private void weixinPay(String payJson) {
		// The server's pay string is JSON here; its fields are copied one by one into the PayReq.
		WeixinPayInfo wpi = new Gson().fromJson(payJson, WeixinPayInfo.class);

		api = WXAPIFactory.createWXAPI(OrderActivity.this, Constants.WEIXIN_APP_ID, false);
		// 判断是否安装了微信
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

			// The same OrderResultParameters used for the result screen are attached to the
			// request as JSON in extData.
			OrderResultParameters pars = getPars();
			req.extData = new Gson().toJson(pars);
			Log.d("d", "调起支付的package串：" + req.packageValue);
			// The app id is registered right before sendReq.
			api.registerApp(Constants.WEIXIN_APP_ID);
			api.sendReq(req);
		}
	}

	/**
	 * Builds the order ids, the current total and a false detail flag into the parameters passed
	 * to every OrderResultActivity launch.
	 */
	private OrderResultParameters getPars() {
		OrderResultParameters pars = new OrderResultParameters();
		pars.setOrderIdList(orderIdList);
		pars.setTotalPrice(totalPrice);
		pars.setDetail(false);
		return pars;
	}

	// 支付宝支付
	private void alipay(final String payInfo) {

		// PayTask.pay blocks until the payment finishes, so it runs on a new thread and hands its
		// raw result string back through mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 構造PayTask 对象
				PayTask alipay = new PayTask(OrderActivity.this);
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

	// 选择地址及银联支付付款后的回调
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// An address result is handled first; every non-null result then also goes through the
		// pay_result check.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ORDER_ADDRESS_REQUEST) {
			switch (resultCode) {
			case ORDER_ADDRESS_RESULT_OK:
				// 选择了一个地址，对收货地址进行填充
				addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
				// Updating addressId lets the pay checks pass; onResume, which runs after this,
				// refreshes the list and redraws the address found by this id.
				addressId = addressInfo.getAddressId();
				System.out.println(addressInfo.getCity() + "---------" + addressInfo.getCardID());
				break;
			default:
				break;
			}
		}

		// No intent comes back when the launched screen closes without setting one, so there is no
		// address or pay result to read.
		if (data == null)
			return;

		// An empty or missing pay_result leaves the screen unchanged.
		String str = data.getExtras().getString("pay_result");

		if (!StringUtils.isEmpty(str)) {
			// Matching ignores case and any other value is ignored; both fail and cancel open the
			// result screen with isPay false.
			if (str.equalsIgnoreCase("success")) {
				showToast(" 支付成功！ ");
				Intent intent = new Intent(this, OrderResultActivity.class);
				intent.putExtra("isPay", true);
				OrderResultParameters pars = getPars();
				intent.putExtra("Parameters", pars);
				startActivity(intent);
			} else if (str.equalsIgnoreCase("fail")) {
				showToast(" 支付失败！ ");
				Intent intent = new Intent(this, OrderResultActivity.class);
				intent.putExtra("isPay", false);
				OrderResultParameters pars = getPars();
				intent.putExtra("Parameters", pars);
				startActivity(intent);
			} else if (str.equalsIgnoreCase("cancel")) {
				showToast(" 你已取消了本次订单的支付！ ");
				Intent intent = new Intent(this, OrderResultActivity.class);
				intent.putExtra("isPay", false);
				OrderResultParameters pars = getPars();
				intent.putExtra("Parameters", pars);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj carries the remaining milliseconds as a Long; at zero or below the timer is
		// cancelled and the screen closes.
		switch (msg.what) {
		case 1:
			// 刷新倒计时
			long timeCount = (Long) msg.obj;
			if (timeCount > 0) {
				timeView.setText(TimeUtils.getDataTime(timeCount));
			} else {
				timeHelper.cancel();
				finish();
			}
			break;

		case SDK_ALIPAY_FLAG: {
			// Result parses the raw string returned by PayTask.pay.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, OrderResultActivity.class);
				intent.putExtra("isPay", true);
				OrderResultParameters pars = getPars();
				intent.putExtra("Parameters", pars);
				startActivity(intent);
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(OrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(OrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, OrderResultActivity.class);
					intent.putExtra("isPay", false);
					OrderResultParameters pars = getPars();
					intent.putExtra("Parameters", pars);
					startActivity(intent);

				}
			}
			break;
		}
		default:
			break;
		}

		return true;
	}

	// 支付失败调用
	private void faileto() {
		// Used by PayMsgTask for every failure path, so the result screen opens with isPay false.
		showToast(" 支付失败！ ");
		Intent intent = new Intent(this, OrderResultActivity.class);
		intent.putExtra("isPay", false);
		OrderResultParameters pars = getPars();
		intent.putExtra("Parameters", pars);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks being posted to this finished activity.
		if (timeHelper != null)
			timeHelper.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更新地址列表
		AddressListHelper mHelper = new AddressListHelper(this);
		mHelper.getAddress();

	}

	// 获取地址列表回调
	@Override
	public void onSuccess() {
		// 获取地址成功
		setAddress();
	}

	// 添加订单
	class AddOrderTask extends AsyncTask<Void, Void, BaseResponse> {

		/**
		 * Runs off the main thread; any exception is swallowed and gives null, which onPostExecute
		 * reports as a connection error.
		 */
		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddOrderRequest request = new AddOrderRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setAddressId(addressId);
			request.setType(orderType);
			request.setChannel("3");
			if ("2".equals(orderType)) {
				// 如果是购物车提交进来，才用token
				request.setCartToken(mApplication.getCartToekn());
			}
			request.setConfirmId(confirmOrderResponse.getConfirmId());
			// The float total is sent in its string form, e.g. 35.5 becomes "35.5".
			request.setTotalPrice(totalPrice + "");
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
			} else {
				// Failure is checked at two levels: the wrapper status must be 1, then the parsed
				// params must pass ResponseUtils.isOk.
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					AddOrderResponse response = new Gson().fromJson(result.getParams(), AddOrderResponse.class);
					System.out.println("增加订单-------" + result.getParams());
					if (!ResponseUtils.isOk(response)) {
						// 数据返回异常
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							// Falls back to a message looked up by error code when the server
							// sends no text.
							showToast(ErrMsgUtil.getAddOrderErr(response.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					} else {
						// Stored before pay because PayMsgTask sends these ids.
						orderIdList = response.getOrderIds();
						pay();
					}
				}
			}

		}

	}

	// 获取收货地址列表的asyncTask
	class AddressTask extends AsyncTask<Void, Void, BaseResponse> {

		/**
		 * Only run when the application holds no cached address list.
		 */
		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddressListRequest addressListRequest = new AddressListRequest();
			addressListRequest.setAccountId(mApplication.getAccountId());
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(addressListRequest);
			} catch (Exception e) {
				Log.e("示例商城", "获取收货地址异常" + e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					AddressListResponse response = new Gson().fromJson(result.getParams(), AddressListResponse.class);
					if (!ResponseUtils.isOk(response)) {
						showToast(ErrMsgUtil.getAddressErr(response.getErrorCode()));
					} else {
						// Caching the list in the application lets later setAddress calls skip
						// this request.
						mApplication.setAddressList(response.getAddressList());
						addressInfo = getAddressById(addressId);
						setDefaultAddress(addressInfo);
					}
				}
			}

		}
	}

	// 进行支付的asyncTask
	class PayMsgTask extends AsyncTask<Void, Void, BaseResponse> {

		/**
		 * Sends the chosen channel, the order ids and the device's local IPv4 address.
		 */
		@Override
		protected BaseResponse doInBackground(Void... params) {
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
			// A null result, a bad status and a failed body all lead to the same failure screen.
			if (result == null) {
				faileto();
			} else {
				if (result.getStatus() != 1) {
					faileto();
				} else {
					PayResponse response = new Gson().fromJson(result.getParams(), PayResponse.class);
					System.out.println("支付报文----------" + result.getParams());
					if (!ResponseUtils.isOk(response)) {
						faileto();
					} else {
						// The pay string's form depends on channel: passed as is to UnionPay or
						// Alipay, parsed as JSON for WeChat.
						payOrder(response.getPayStr());
					}
				}
			}

		}

	}

}
