/*
 * Shows the result screen after an order is submitted. It reads the order ids, total price and
 * paid flag from the launching intent, then fetches payment details for the first order in the
 * background. setDetail fills in the order number, time and payment channel, and shows either a
 * success panel or an unpaid panel with a countdown. The pay button sends a pay request for every
 * order using the channel from those details, and payOrder passes the returned pay string to
 * UnionPay, Alipay or WeChat by channel code. A UnionPay or Alipay success sets isPay and fetches
 * the details again, which switches the screen to the success panel.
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
import com.quavaTra.alipay.Result;
import com.quavaTra.common.Constants;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.request.PayDetailRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PayDetailResponse;
import com.quavaTra.response.PayResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.wxapi.WeixinPayInfo;

import java.util.List;

/**
 * 提交订单成功界面
 *
 */
public class OrderResultActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Message code for the Alipay result. It shares handleMessage with the countdown ticks (code
     * 1), so it must stay distinct from 1.
     */
    private static final int SDK_ALIPAY_FLAG = 105;
    private View successLayout;
    private View failureLayout;

    private TextView timeView;// 剩余时间
    private TextView payView;// 去支付
    private TextView orderCodeView;// 订单号
    private TextView orderTimeView;// 订单时间
    private TextView priceView;// 订单总价
    private TextView payWayView;// 支付方式
    private TextView redirectView;// 查看订单
    private TextView toMain;// 返回首页

    private String  orderId;// 订单ID
    private String channel;// 支付渠道

    /**
     * Starts from the intent extra and turns true after a UnionPay or Alipay success. It chooses
     * which panel setDetail shows and which list type the order-list link opens.
     */
    private boolean  isPay;// 是否支付成功
    private float    totalPrice = 0;
    private TimeHelper timeHelper;
    private Handler timeHandler;
    protected Handler mHandler;
    /**
     * Holds every submitted order. Only the first is used for the detail lookup; all of them go
     * into the pay request and the WeChat extData.
     */
    private List<String>      orderIdList;// 订单ID集合
     //微信支付接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_result);

        initView();
        setData();
        setListener();
    }

    private void initView() {
        // mHandler and timeHandler both use this activity as their callback, so Alipay results and
        // countdown ticks reach the same handleMessage switch. Both are created on the main
        // thread, so that is where messages are handled.
        mHandler = new Handler(this);
        successLayout = findViewById(R.id.orderResult_successLayout);
        failureLayout = findViewById(R.id.orderResult_failureLayout);
        timeView = (TextView)findViewById(R.id.orderResult_time);
        payView = (TextView)findViewById(R.id.orderResult_pay);
        orderCodeView = (TextView)findViewById(R.id.orderResult_orderCode);
        orderTimeView = (TextView)findViewById(R.id.orderResult_orderTime);
        priceView = (TextView)findViewById(R.id.orderResult_totalPrice);
        payWayView = (TextView)findViewById(R.id.orderResult_payWay);
        redirectView = (TextView)findViewById(R.id.orderResult_redirect);
        toMain = (TextView)findViewById(R.id.orderResult_toMain);


        timeHandler = new Handler(this);
        // The intent must carry a serializable "Parameters" with at least one order id, or reading
        // the first id fails. "isPay" defaults to false.
        isPay = getIntent().getBooleanExtra("isPay", false);
        OrderResultParameters pars = (OrderResultParameters)getIntent()
                .getSerializableExtra("Parameters");

        orderIdList = pars.getOrderIdList();
        orderId = orderIdList.get(0);
        totalPrice = pars.getTotalPrice();
        // The price comes from the intent; the detail response never changes it.
        priceView.setText("￥" + totalPrice);
    }

    private void setData() {
        // Each call starts a new task. It runs at creation and again after a payment success so
        // the panels are redrawn with isPay set.
        PayDetailTask payDetailTask = new PayDetailTask();
        payDetailTask.execute();
    }

    private void setListener() {
        payView.setOnClickListener(this);
        redirectView.setOnClickListener(this);
        toMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderResult_pay:
                pay();
                break;
            case R.id.orderResult_redirect:
                // 进入订单列表
                mApplication.setFromMain(false);
                Intent intent = new Intent(OrderResultActivity.this, OrderListActivity.class);
                intent.putExtra("isOrderResult", true);
                // The order list opens with type 2 after payment and type 1 otherwise. This
                // activity finishes, so Back does not return here.
                if (isPay) {
                    intent.putExtra("type", 2);
                } else {
                    intent.putExtra("type", 1);
                }
                startActivity(intent);
                finish();
                break;
            case R.id.orderResult_toMain:
                // 回到首页
                Intent mainIntent = new Intent(this,MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // including this one, are removed. This branch does not call finish itself.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 设置订单相关信息
     *
     * @param response
     */
    public void setDetail(PayDetailResponse response) {
        // For example, with three orders this shows the first order's number followed by "等3个订单".
        if (orderIdList.size() > 1) {
            orderCodeView.setText(response.getOrderNumber() + "等" + orderIdList.size() + "个订单");

        } else {
            orderCodeView.setText(response.getOrderNumber());

        }
        orderTimeView.setText(response.getOperateTime());
        String payway = "";
        // channel is assigned only here, so pay relies on a detail fetch having finished first.
        // Codes 1, 2 and 3 map to UnionPay, Alipay and WeChat; any other code leaves the label
        // blank, and payOrder does nothing for it.
        channel = response.getPayChannel();
        if (channel.equals("1")) {
            payway = "银联支付";
        } else if (channel.equals("2")) {
            payway = "支付宝支付";
        } else if (channel.equals("3")) {
            payway = "微信支付";
        }
        payWayView.setText(payway);
        if (isPay) {
            successLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
            payView.setVisibility(View.GONE);
            // Paid on this screen: the unpaid countdown stops, or at zero it would disable the
            // order-list link.
            if (timeHelper != null) {
                timeHelper.cancel();
            }
        } else {
            successLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
            payView.setVisibility(View.VISIBLE);
            // getEndSecond gives the remaining seconds, converted here to milliseconds. For
            // example, "900" becomes 900000 ms, which is shown through TimeUtils.getDataTime and
            // then counted down by TimeHelper.
            long time = Long.valueOf(response.getEndSecond()) * 1000;
            timeView.setText(TimeUtils.getDataTime(time));
            // A new countdown is created on each unpaid detail fetch and posts to timeHandler.
            // handleMessage case 1 reads its remaining time as a Long.
            timeHelper = new TimeHelper(timeHandler, time);
            timeHelper.showTime();
        }
    }

    /**
     * 支付
     */
    public void pay() {
        // The loading indicator is hidden again in PayMsgTask.onPostExecute, whatever the outcome.
        showloading(true);
        PayMsgTask payMsgTask = new PayMsgTask();
        payMsgTask.execute();
    }

    /**
     * 发送支付报文
     *
     * @param payUrl
     */
    public void payOrder(String payUrl) {
        System.out.println("进入支付");
        // Uses the same channel codes as setDetail; each SDK call receives the server's pay string
        // unchanged.
        if (channel.equals("1")) {
            upPay(payUrl);
        } else if (channel.equals("2")) {
            alipay(payUrl);
        } else if (channel.equals("3")) {
            System.out.println("微信支付报文----"+payUrl);
            weixinPay(payUrl);
        }
    }




    /**
     * 银联支付
     * @param payUrl
     */
    private void upPay(String payUrl) {
        // Starts the UnionPay plugin activity with payUrl and the configured server mode. Its
        // result comes back through onActivityResult as the "pay_result" extra.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
                payUrl, Constants.UPPAY_SERVERMODE);
    }

    /**
     * 支付宝
     */
    private void alipay(final String payInfo) {

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread. The result
        // string is posted to mHandler so the UI is updated on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderResultActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_ALIPAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        /** 在子线程中调用 **/
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 微信
     */
    private void weixinPay(String payJson) {
        // The server's WeChat pay string is JSON whose fields are copied one-to-one into PayReq.
        // Nothing in this activity receives the WeChat outcome, and isPay is not changed on this
        // path.
        WeixinPayInfo wpi = new Gson().fromJson(payJson, WeixinPayInfo.class);
        api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false);

        // Without WeChat installed the user only gets a toast, and no request is sent.
        if (!api.isWXAppInstalled()) {// 判断是否安装微信
            showToast("您还没有安装微信");
        } else {// 获取订单信息并支付
            PayReq req = new PayReq();
            req.appId = wpi.getAppid();
            req.partnerId = wpi.getPartnerid();
            req.prepayId = wpi.getPrepayid();
            req.nonceStr = wpi.getNoncestr();
            req.timeStamp = wpi.getTimestamp();
            req.packageValue = wpi.getPackageName();
            req.sign = wpi.getSign();

            OrderResultParameters pars = new OrderResultParameters();
            pars.setOrderIdList(orderIdList);
            pars.setTotalPrice(totalPrice);
            // extData carries the order ids and total as JSON, read back by WXPayEntryActivity.
            req.extData = new Gson().toJson(pars);
            Log.d("d","调起支付的package串："+req.packageValue);
            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            api.registerApp(Constants.WEIXIN_APP_ID);
            api.sendReq(req);
        }

    }

    /**
     * 发送支付报文的异步任务
     *
     */
    class PayMsgTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            BaseResponse response = null;
            // The request carries the account, the channel from the detail response, every order
            // id and the device's local IP. Any exception leaves the response null, which
            // onPostExecute reports as a connection error.
            PayRequeset request = new PayRequeset();
            request.setAccountId(mApplication.getAccountId());
            request.setChannel(channel);
            request.setOrderIdList(orderIdList);
            request.setIpAddress(new IpAddressUtil().getLocalIpAddress());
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
            int status = result.getStatus();
            // Status 1 means the call itself succeeded and params holds the PayResponse JSON.
            // ResponseUtils.isOk then checks the business result; on failure the error code is
            // turned into a message by ErrMsgUtil.
            if (status == 1) {
                PayResponse response = new Gson().fromJson(result.getParams(),
                        PayResponse.class);
                System.out.println("支付报文----------"+result.getParams());
                if (ResponseUtils.isOk(response)) {
                    payOrder(response.getPayStr());
                } else {
                    showToast(ErrMsgUtil.getPayMsgErr(response.getErrorCode()));
                }
            } else {
                showToast(getResponMsg(result.getStatus()));
            }
        }
    }

    /**
     * 获取支付详情的异步任务
     *
     */
    class PayDetailTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            BaseResponse response = null;
            PayDetailRequest request = new PayDetailRequest();
            request.setAccountId(mApplication.getAccountId());
            // Only the first order id is queried, even when several orders were submitted
            // together.
            request.setOrderId(orderId);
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
            // Hides the loading indicator in every outcome, including after the retry that follows
            // a payment success.
            showloading(false);
            if (result == null) {
                showToast("连接服务器异常");
                return;
            }
            int status = result.getStatus();
            if (status == 1) {
                PayDetailResponse response = new Gson().fromJson(
                        result.getParams(), PayDetailResponse.class);
                System.out.println("支付详情----"+result.getParams());
                if (ResponseUtils.isOk(response)) {
                    setDetail(response);
                } else {
                    // Shows the raw error code as the toast text; there is no message lookup here.
                    showToast(response.getErrorCode() + "");
                }
            } else {
                showToast(getResponMsg(result.getStatus()));
            }
        }
    }

    /*
     * 支付完成后的回调函数
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the UnionPay result. A missing intent or an empty "pay_result" is ignored, and
        // values other than success, fail or cancel (in any case) produce no toast.
        if (data == null) {
            return;
        }

        String payResult = data.getExtras().getString("pay_result");
        if (StringUtils.isEmpty(payResult)) {
            return;
        }

        if (payResult.equalsIgnoreCase("success")) {
            showToast(" 支付成功！ ");
            // Marks the order paid and fetches the details again, so setDetail shows the success
            // panel, hides the pay button and cancels the countdown.
            isPay = true;
            setData();
        } else if (payResult.equalsIgnoreCase("fail")) {
            showToast(" 支付失败！ ");
        } else if (payResult.equalsIgnoreCase("cancel")) {
            showToast(" 你已取消了本次订单的支付！ ");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 倒计时
                // A positive remaining time refreshes the label. At zero or below, the countdown
                // is cancelled and the order-list link stops accepting clicks.
                long timeCount = (Long)msg.obj;
                if (timeCount > 0) {
                    timeView.setText(TimeUtils.getDataTime(timeCount));
                } else {
                    timeHelper.cancel();
                    redirectView.setClickable(false);
                }
                break;

            case SDK_ALIPAY_FLAG: {//支付宝
                // Only "9000" counts as paid and triggers a refresh. "8000" shows a pending toast
                // and leaves isPay unchanged; every other status is shown as a failure.
                Result resultObj = new Result((String) msg.obj);
                String resultStatus = resultObj.resultStatus;

                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(OrderResultActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    isPay = true;
                    setData();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OrderResultActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    Toast.makeText(OrderResultActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                }
                break;
            }
            default:
                break;
        }
        // Returns true for every message, so unknown codes are treated as handled as well.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared image loader's memory cache and stops any countdown started in
        // setDetail.
        mApplication.imgLoader.clearMemoryCache();// 清除图片内存缓存
        if (timeHelper != null) {
            timeHelper.cancel();
        }
    }
}
