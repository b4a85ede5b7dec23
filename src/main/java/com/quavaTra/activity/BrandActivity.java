/*
 * Shows one group-buy activity whose id and title come from the launching intent. CommonListTask
 * loads the banner, countdown and product ids, then CommonDetailTask loads those products into the
 * list. A cart click stores the product id in productId and sends an edit request with the new
 * quantity. Every onResume and every successful add goes through setCart, which may fetch a guest
 * cart token first and then reloads the cart list into the application and the badge. The status
 * field, written by the list task, decides how the countdown handler words each tick.
 */
package com.quavaTra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.BrandAdapter;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.CommonDetailRequest;
import com.quavaTra.request.CommonListRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.CommonDetailResponse;
import com.quavaTra.response.CommonListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;

import java.util.List;

public class BrandActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private ImageView backImg,cartImg;
	private TextView titleView,cartCount,timeView;
	private ListView brandListView;
	private View brandHeader;
	private ImageView topImg;
	private TimeHelper timeHelper;
	private Handler mHandler;
	private String commonActivitiesId;
	private String title;
	private View timeLayout;
	/**
	 * Product status from the last list response: "1" or "2" shows time remaining, "3" shows time
	 * until the sale opens.
	 */
	private String status;
	/**
	 * Cart owner kind used only by addCart's CartHelper path: "1" for a logged-in account, "2" for
	 * a guest.
	 */
	String type="1";
	/**
	 * Id of the product whose cart button was last tapped; getCount and EditCartrTask read it
	 * later, so it must be set before addCart runs.
	 */
	String productId;
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand);
		initView();
		setData();
		setListener();
	}

	private void initView() {
		backImg=(ImageView)findViewById(R.id.brand_back);
		cartImg=(ImageView)findViewById(R.id.brand_cart);
		titleView=(TextView)findViewById(R.id.brand_title);
		cartCount=(TextView)findViewById(R.id.brand_cartCount);
		brandListView=(ListView)findViewById(R.id.brand_listView);
		// The header is inflated with no parent and added to the list before any adapter is set,
		// which older Android list views require.
		brandHeader=getLayoutInflater().inflate(R.layout.brand_header, null);
		topImg=(ImageView)brandHeader.findViewById(R.id.brand_img);
		timeLayout=brandHeader.findViewById(R.id.brand_timeLayout);
		timeView=(TextView)brandHeader.findViewById(R.id.brand_time);
		// The activity id drives the first request; if the extra is missing the request is still
		// sent with a null id.
		commonActivitiesId=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("name");
		if(!StringUtils.isEmpty(title)){
			titleView.setText(title);
		}
		mHandler=new Handler(this);
		brandListView.addHeaderView(brandHeader);
	}

	private void setData() {
		showloading(true);
		CommonListTask commonListTask=new CommonListTask();
		commonListTask.execute();
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		cartImg.setOnClickListener(this);
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include the header row, whose item is null in the wrapping adapter, so
				// the null check keeps header taps from opening a detail page.
				ActivitiesProductInfo item=(ActivitiesProductInfo) parent.getAdapter().getItem(position);
				if(item!=null){
					Intent intent=new Intent(BrandActivity.this,ProductDetailActivity.class);
					intent.putExtra("id", item.getProductId());
					startActivity(intent);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brand_back:
			finish();
			break;
		case R.id.brand_cart:
			Intent intent=new Intent(this,CartActivity.class);
			startActivity(intent);
			break;
		case R.id.brandItem_cart:
			// The per-row cart button carries its product id as the view tag.
			productId=(String) v.getTag();
			 addCart();
			break;
		}
	}

    /**
     * With a cached cart list the quantity can be computed locally and sent at once. With no
     * cached list nothing is added; the cart is fetched through CartHelper instead, so a later tap
     * can succeed.
     */
    public void addCart(){
        if(mApplication.getCartList()!=null){
                    showLoadingDialog(true, "正在加入购物车…");
                    EditCartrTask addCartTask=new EditCartrTask(getCount());
                    addCartTask.execute();
        }else{
                type="2";
                if(mApplication.isLogin()){
                    type="1";
                }else{
                    type="2";
                }
                CartHelper cartHelper=new CartHelper(this, type);
                cartHelper.getCartData();
        }
    }

    /**
     * Returns the absolute quantity to send, not a delta: one more than the cached count for this
     * product, or 1 if absent. Example: a cached count of "2" gives 3. If several entries match,
     * the last one wins.
     */
    private int getCount(){
        int count=1;
        if(mApplication.getCartList()!=null&&mApplication.getCartList().size()>=1){
            for(OrderProductInfo opi:mApplication.getCartList()){
                if(opi.getProductId().equals(productId)){
                    int num=Integer.valueOf(opi.getCount());
                    count=num+1;
                }
            }
        }
        return count;
    }
	
	public void getCommonDetail(List<String> productIdList){
		showloading(true);
		CommonDetailTask commonDetailTask=new CommonDetailTask(productIdList);
		commonDetailTask.execute();
	}
	
	
	public void setAdapter(List<ActivitiesProductInfo> productDetailList){
		BrandAdapter adapter=new BrandAdapter(productDetailList, this);
		brandListView.setAdapter(adapter);
	}
	
	/**
	 * A logged-in user or a guest who already holds a cart token can read the cart directly;
	 * otherwise a guest token must be obtained first.
	 */
	private void setCart(){
		if(mApplication.isLogin()||!StringUtils.isEmpty(mApplication.getCartToekn())){
			getCartList();
		}else{
			getTempCart();
		}
	}
	private void getTempCart(){
		TempCartTask tempCartTask=new TempCartTask();
		 tempCartTask.execute();
	 }
	 
	private void getCartList(){
		CartListTask cartListTask=new CartListTask();
		cartListTask.execute();
	 }
	 
	 /**
	  * Sums the count strings of all entries for the badge, e.g. "2" and "3" give 5; an empty list
	  * gives 0.
	  */
	 public int getCartAmount(List<OrderProductInfo> list){
		 int countSize = 0;
		 for(OrderProductInfo osi:list){
			 int count = Integer.valueOf(osi.getCount());
			 countSize += count;
		 }
		return countSize;
	 }
	
	/*  
	* (non-Javadoc)  
	* @see android.os.Handler.Callback#handleMessage(android.os.Message)  
	*/
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The handler returns true for every message so the Handler does no further processing.
		case 1:/*倒计时消息，obj为剩余时间*/
			long timeCount  = (Long)msg.obj;
			// A positive remaining time only updates the label; at zero or below the countdown
			// stops and the whole page reloads, which fetches a fresh status and countdown.
			if (timeCount > 0) {
				if(status.equals("1")||status.equals("2")){
					timeView.setText("剩"+TimeUtils.getDataTime2(timeCount));
				}else if(status.equals("3")){
					timeView.setText(TimeUtils.getDataTime2(timeCount)+"后开抢");
				}
			} else {
				timeHelper.cancel();
				setData();
			}
			break;
		default:
			break;
		}
		return true;
	}

	
	/*  
	* (non-Javadoc)  
	* @see com.quavaTra.activity.BaseActivity#onResume()  
	*/
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here keeps the cart badge current after returning from the cart or product
		// pages.
		setCart();
	}

	
	/*  
	* (non-Javadoc)  
	* @see com.quavaTra.activity.BaseActivity#onDestroy()  
	*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is only created after a successful list load, so it may still be null
		// here.
		if(timeHelper!=null){
			timeHelper.cancel();
		}
	}
	
	/**
	 * CommonListTask团购商品列表
	 */
	class CommonListTask extends AsyncTask<Void, Void, BaseResponse>{
		
		/*  
		* (non-Javadoc)  
		* @see android.os.AsyncTask#doInBackground(Params[])  
		*/
		@Override
		protected BaseResponse doInBackground(Void... params) {
			CommonListRequest request=new CommonListRequest();
			request.setCommonActivitiesId(commonActivitiesId);
			BaseResponse response = null;
			try {
				// Any exception leaves the response null, which onPostExecute reports as a
				// connection failure.
				response=mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		
		/*  
		* (non-Javadoc)  
		* @see android.os.AsyncTask#onPostExecute(java.lang.Object)  
		*/
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if(result==null){
				showToast("连接服务器异常");
			}else{
				System.out.println("commonList------"+result.getBody());
				// A status of 1 means the call itself succeeded; only then is the JSON payload in
				// getParams parsed and checked with ResponseUtils.
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					CommonListResponse response=new Gson().fromJson(result.getParams(), CommonListResponse.class);
					if(!ResponseUtils.isOk(response)){
						showToast("服务器未知错误");
					}else{
						mApplication.imgLoader.displayImage(response.getBannerImage(), topImg, mApplication.options);
						// Statuses other than 1, 2 and 3, and an empty second, hide the countdown entirely.
						status=response.getProductStatus();
						if(StringUtils.isEmpty(response.getSecond())){
							timeLayout.setVisibility(View.GONE);
						}else if(status.equals("1")||status.equals("2")){
							// The server gives seconds; multiplying by 1000 gives the milliseconds
							// TimeUtils formats, e.g. "90" becomes 90000.
							timeView.setText("剩"+TimeUtils.getDataTime2(Long.valueOf(response.getSecond())*1000));
						}else if(status.equals("3")){
							timeView.setText(TimeUtils.getDataTime2(Long.valueOf(response.getSecond())*1000)+"后开抢");
						}else{
							timeLayout.setVisibility(View.GONE);
						}
						// The countdown starts whenever seconds are present, even when the label
						// was hidden for an unknown status.
						if(!StringUtils.isEmpty(response.getSecond())){
							timeHelper=new TimeHelper(mHandler, Long.valueOf(response.getSecond())*1000);
							timeHelper.showTime();
						}
						// Loading is turned off above and on again here, because the product
						// details need a second request.
						getCommonDetail(response.getProductIdList());
					}
				}
			}
		}
	}
	
	
	/**
	 * CommonDetailTask获取团购列表详情
	 */
	class CommonDetailTask extends AsyncTask<Void, Void, BaseResponse>{
		/**
		 * Product ids taken from the list response; they are sent unchanged in the detail request.
		 */
		private List<String> productIdList;
		
		public CommonDetailTask(List<String> productIdList) {
			this.productIdList=productIdList;
		}

		/*  
		* (non-Javadoc)  
		* @see android.os.AsyncTask#doInBackground(Params[])  
		*/
		@Override
		protected BaseResponse doInBackground(Void... params) {
			CommonDetailRequest request=new CommonDetailRequest();
			request.setProductIdList(productIdList);
			BaseResponse response = null;
			try {
				response=mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		
		/*  
		* (non-Javadoc)  
		* @see android.os.AsyncTask#onPostExecute(java.lang.Object)  
		*/
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if(result==null){
				showToast("连接服务器异常");
			}else{
				System.out.println("commonDetail------"+result.getBody());
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					CommonDetailResponse response=new Gson().fromJson(result.getParams(), CommonDetailResponse.class);
					if(!ResponseUtils.isOk(response)){
						showToast(""+response.getErrorCode());
					}else{
						// A new adapter replaces any earlier one, so a reload after the countdown
						// ends rebuilds the whole list.
						setAdapter(response.getProductDetailList());
					}
				} 
			}
		}
		
	}
	
	/**
	 * EditCartrTask增加购物车
	 */
	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse>{
		/**
		 * The absolute quantity from getCount, sent as a string.
		 */
		private int count;
		
		public EditCartrTask(int count) {
			this.count=count;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected BaseResponse doInBackground(Void... params) {
			EditCartRequest request=new EditCartRequest();
			// Logged-in users are identified by account id with type "1", guests by cart token
			// with type "2"; CartListTask uses the same pairing.
			if(mApplication.isLogin()){
				request.setType("1");
				request.setId(mApplication.getAccountId());
			}else{
				request.setType("2");
				request.setId(mApplication.getCartToekn());
			}
			request.setProductId(productId);
			request.setCount(String.valueOf(count));
			BaseResponse response = null;
			try {
				response=mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showLoadingDialog(false, null);
			if(result==null){
				showToast("连接服务器异常");
			}else{
				if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else{
					EditCartResponse response=new Gson().fromJson(result.getParams(), EditCartResponse.class);
					if(!ResponseUtils.isOk(response)){
						// A server message is shown when present; otherwise the error code is
						// mapped to text by ErrMsgUtil.
						if(StringUtils.isEmpty(response.getErrorMessage())){
							showToast(ErrMsgUtil.getEditCartErr(response.getErrorCode()));
						}else{
							showToast(response.getErrorMessage());
						}
					}else{
						showToast("加入购物车成功");
                        // After a successful add the cart is reloaded so both the cached list and
                        // the badge show the new quantity.
                        setCart();
					}
				}
			}
		}
		
	}
	
	/**
	 * TempCartTask游客身份获取购物车
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			TempCartRequest request=new TempCartRequest();
			// The device id from TelephonyManager identifies the guest to the server when it asks
			// for a temporary cart.
			TelephonyManager tm = (TelephonyManager) BrandActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			request.setImei(deviceId);
			BaseResponse response=null;
			try {
				response=mApplication.client.execute(request);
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
					TempCartResponse response=new Gson().fromJson(result.getParams(), TempCartResponse.class);
					if(!ResponseUtils.isOk(response)){
						showToast(""+response.getErrorCode());
					}else{
						// The token is stored in the application, so later setCart calls skip this
						// step and go straight to the cart list.
						mApplication.setCartToekn(response.getCartToekn());
						getCartList();
					}
				}
			}
		}
		
	}
	
	
	/**
	 * CartListTask得到购物车列表
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CartListRequest request=new CartListRequest();
			if(mApplication.isLogin()){
				request.setType("1");
				request.setId(mApplication.getAccountId());
			}else{
				request.setType("2");
				request.setId(mApplication.getCartToekn());
			}
			BaseResponse response=null;
			try {
				response=mApplication.client.execute(request);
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
					CartListResponse response=new Gson().fromJson(result.getParams(), CartListResponse.class);
					System.out.println("购物车列表 =--"+result.getParams());
					if(!ResponseUtils.isOk(response)){
						showToast(""+response.getErrorCode());
					}else{
						// The cached list replaced here is what addCart and getCount rely on.
						mApplication.setCartList(response.getProductList());
						int amount=getCartAmount(response.getProductList());
						// The badge is shown only for a positive total and hidden for an empty
						// cart.
						if(amount>0){
							cartCount.setVisibility(View.VISIBLE);
							cartCount.setText(amount+"");
						}
						else{
							cartCount.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
	}

}
