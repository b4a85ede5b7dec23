/*
 * Signs a shopper in with a phone number and password or through QQ, WeChat or Weibo, then
 * continues the cart flow. Each entry point stores the login type in the shared field type and
 * fills name, nickname and avatar, then calls login(). login() starts LoginTask, which posts the
 * credentials and, on success, saves them for automatic login. The screen either merges the guest
 * cart into the account and closes, or, when opened from the cart, runs SubmitCartTask and then
 * ConfirmTask and hands the confirmed order to OrderActivity. Each network step is an AsyncTask
 * that starts the next step from onPostExecute, so the steps always run in this order.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torberen.R;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quavaTra.common.Constants;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.MergerCartRequest;
import com.quavaTra.request.SubmitCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.SubmitCartResponse;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.view.LoginButton;
import com.quavaTra.weibo.User;
import com.quavaTra.weibo.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private EditText nameView;
	private EditText passwordView;
	private Button loginBtn;
	private TextView registerView;
	private TextView findPwdView;
	private View weixinLoginView;
	private View qqLoginView;
	private View weiboLoginView;
	/**
	 * True when the screen was opened from the cart with the isCartLogin extra. After a successful
	 * login it chooses between submitting the cart and merging it, and it travels through WeChat
	 * as the request state.
	 */
	private boolean isCartLogin = false;
	private String name;
	private String password;
	private String avatar = "";//用户头像地址
	private String nickname;//微信，qq昵称
	/**
	 * Set by onClick before each flow starts, because the QQ, Weibo and WeChat results arrive
	 * later in callbacks that read it. It is also sent to the server and saved as logintype.
	 */
	private int type = 1;//登录类型 1.注册登陆 2.qq登陆 3.微信登录,4.微博登陆
	private IWXAPI api;
	private LoginButton weiboLoginBtn;
	/**
	 * Static, so the QQ token created in qqLogin() is still reachable when the login callback
	 * builds UserInfo from it.
	 */
	public static QQAuth mQQAuth;
	private UserInfo mInfo;

	/**
	 * initView must run before setData, because setData configures weiboLoginBtn, which initView
	 * looks up. setListener runs last, once every view field is assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		setData();
		setListener();
		System.out.println("login----------oncreat");
	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.back);
		registerView = (TextView) this.findViewById(R.id.login_register);
		findPwdView = (TextView) this.findViewById(R.id.login_findPwd);

		nameView = (EditText) this.findViewById(R.id.login_name);
		passwordView = (EditText) this.findViewById(R.id.login_password);
		loginBtn = (Button) this.findViewById(R.id.login_login);

		qqLoginView = this.findViewById(R.id.login_qqLogin);
		weixinLoginView = this.findViewById(R.id.login_weixinLogin);
		weiboLoginView = this.findViewById(R.id.login_weiboLogin);
		weiboLoginBtn = (LoginButton)this.findViewById(R.id.login_weiboLogin2);
		isCartLogin = getIntent().getBooleanExtra("isCartLogin", false);
		mAuthInfo= new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.shop.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// One SsoHandler serves two paths: weiboLogin() starts authorization with it, and
		// onActivityResult passes the returned result back to it.
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
	}

	private void setData() {
		// The cart token is requested only when none is stored yet, so the later merge and submit
		// requests have a token to send.
		if (StringUtils.isEmpty(mApplication.getCartToekn())) {//判断是否获取过购物车链接码
			CartHelper cartHleper = new CartHelper(this, "2");
			cartHleper.getCartData();
		}
		AuthInfo mWeiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.shop.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The Weibo login button gets its own AuthInfo and listener, so its authorization does not
		// depend on mSsoHandler. Both routes end in WeiboListener.
		weiboLoginBtn.setWeiboAuthInfo(mWeiboAuthInfo, new WeiboListener());
	}

	private void setListener() {
		back.setOnClickListener(this);
		registerView.setOnClickListener(this);
		findPwdView.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		weixinLoginView.setOnClickListener(this);
		weiboLoginView.setOnClickListener(this);
		weiboLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on ids not listed here do nothing. Each login case sets type first, because the
		// flows it starts finish in callbacks that read that field.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.login_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_login:
			type = 1;
			login();
			break;
		case R.id.login_findPwd:
			Intent intent2 = new Intent(LoginActivity.this, FindPwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.login_qqLogin:
			type = 2;
			qqLogin();
			break;
		case R.id.login_weixinLogin:
			type = 3;
			weixinLogin();
			break;
		case R.id.login_weiboLogin:
			type = 4;
			weiboLogin();
			break;
		}
	}

	private SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	/**
	 * Authorization finishes in WeiboListener.onComplete, which runs only after onActivityResult
	 * forwards the result to authorizeCallBack.
	 */
	private void weiboLogin() {
		mSsoHandler.authorize(new WeiboListener());
	}

	private void weixinLogin() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(LoginActivity.this, Constants.WEIXIN_APP_ID, false);
		}
		// Without the WeChat app installed, no request is sent and only a toast is shown.
		if (!api.isWXAppInstalled()) {
			showToast("您还没有安装微信");
		} else {
			api.registerApp(Constants.WEIXIN_APP_ID);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The cart flag becomes the string "true" or "false" in the request state, so it comes
			// back with the WeChat reply.
			req.state = isCartLogin+"";
			api.sendReq(req);
		}
	}

	private void qqLogin() {
		mQQAuth = QQAuth.createInstance(Constants.QQ_APP_ID, getApplicationContext());
		Tencent mTencent = Tencent.createInstance(Constants.QQ_APP_ID, getApplicationContext());
		// On success the openid becomes the login name. A second request, handled by
		// QqInfoListener, then fetches the nickname and avatar and finally calls login().
		IUiListener listener = new IUiListener() {//登录回调
			@Override
			public void onError(UiError arg0) {
				showToast("qq登录错误");
			}
			@Override
			public void onComplete(Object arg0) {
				try {
					JSONObject obj = (JSONObject)arg0;
					name = obj.getString("openid");
					mInfo = new UserInfo(getApplicationContext(),mQQAuth.getQQToken());
					mInfo.getUserInfo(new QqInfoListener());
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			@Override
			public void onCancel() {
				showToast("qq登录取消");
			}
		};
		// The login window opens only when there is no valid session.
		if (!mTencent.isSessionValid()) {
			System.out.println("进入登录");
			mTencent.login(this, "all", listener); 
		}
		
		
	}
	
	/**
	 * Second stage of QQ login: it receives the profile and starts the server login. A
	 * JSONException here is only logged, so login() is not called.
	 */
	class QqInfoListener implements IUiListener{
		
		@Override
		public void onCancel() {
			showToast("qq信息获取取消");
		}

		@Override
		public void onComplete(Object arg0) {
			// Hides the keyboard before the server request starts, in case a text field still has
			// focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()   
				        .getWindowToken(), 0);  
			}
			System.out.println("软键盘隐藏XloginXXXXX");
			JSONObject response = (JSONObject) arg0;
			try {
				nickname = response.getString("nickname");
				avatar = response.getString("figureurl");
				login();
			} catch (JSONException e) {
				System.out.println("获取qq昵称异常");
				e.printStackTrace();
			}  
		}

		@Override
		public void onError(UiError arg0) {
			showToast("qq信息获取出错");
		}
		
	}

	/**
	 * Only the phone-and-password type is checked locally. The other types rely on name and
	 * nickname already being set by their callbacks. Invalid input stops here with a toast, and no
	 * task starts.
	 */
	private void login() {
		InputMethodManager inputMethodManager =  	(InputMethodManager)getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE);
		// Hides the keyboard if it is showing.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if (type == 1) {
			name = nameView.getText().toString();
			password = passwordView.getText().toString();
			if (!StringUtils.isMobile(name)) {
				showToast("请输入正确格式的手机号码");
				return;
			}
			if (!StringUtils.isPassword(password)) {
				showToast("密码必须为6-16位数字和字母");
				return;
			}
		}
		// The loading indicator stays up until LoginTask.onPostExecute turns it off, on every
		// result path.
		showloading(true);
		LoginTask loginTask = new LoginTask();
		loginTask.execute();
	}

	/**
	 * Runs the login request off the UI thread. Any exception from the client is caught and turned
	 * into a null result, which onPostExecute reports as a connection error.
	 */
	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			LoginRequest request = new LoginRequest();
			request.setName(name);
			request.setNickname(nickname);
			request.setType(type + "");
			// The password is never sent as typed. For example, password "abc123" with name
			// "13800000000" sends the Md516 digest of "abc12313800000000".
			request.setPassword(MD5Util.Md516(password + name));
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
			// A status other than 1 is a transport-level failure, and its message comes from
			// getResponMsg. Business errors come later, from the parsed LoginResponse.
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}
			LoginResponse response = new Gson().fromJson(result.getParams(), LoginResponse.class);
			if (!ResponseUtils.isOk(response)) {
				// The server's own error message wins; an error-code lookup is used only when that
				// message is empty.
				if (StringUtils.isEmpty(response.getErrorMessage())) {
					showToast(ErrMsgUtil.getLoginErr(response.getErrorCode()));
				} else {
					showToast(response.getErrorMessage());
				}
			} else {
				showToast("登录成功");
				mApplication.setLogin(true);
				mApplication.setAccountId(response.getAccountId());
				// saveData must run after accountId is set, so that automatic login has everything
				// stored.
				saveData();
				
				if (type == 1) {
					mApplication.dbCache.putValue("username", name);
				}
				// A normal login merges the guest cart and closes at once. A cart login goes on to
				// submit the cart.
				if (!isCartLogin) {
					mergerCart();
					finish();
				} else {
					submitCart();
				}
			}
		}
	}

	/**
	 * Stores the same digest that LoginTask sends. For third-party types, where password is null,
	 * the digest is built from an empty password, so the value is just the digest of name.
	 */
	private void saveData() {
		mApplication.dbCache.putValue("username", name);
		// 存自动登录要发送的密码摘要，不存明文（第三方登录没有密码）
		mApplication.dbCache.putValue("password", MD5Util.Md516((password == null ? "" : password) + name));
		mApplication.dbCache.putValue("logintype", type+"");
		mApplication.dbCache.putValue("nickname", nickname);
		mApplication.dbCache.putValue("avatar", avatar);
		mApplication.dbCache.putValue("isAuto", "true");
	}
	
	/*
	 * 合并购物车
	 */
	public void mergerCart() {
		showloading(true);
		MergerCartTask mergerCartTask = new MergerCartTask();
		mergerCartTask.execute();
	}

	/**
	 * Sends the stored cart token together with the new account id. Because the caller finishes
	 * the activity right after starting this task, its toasts and the cart refresh happen while
	 * the screen is closing.
	 */
	class MergerCartTask extends AsyncTask<Void, Void, BaseResponse> {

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
			if (!ResponseUtils.isOk(response)) {
				showToast(ErrMsgUtil.getLoginErr(response.getErrorCode()));
			} else {

				// After a successful merge, the cart data is fetched again.
				CartHelper cartHelper = new CartHelper(LoginActivity.this, "1");//登陆合并后重新获取购物车
				cartHelper.getCartData();
			}
			finish();
		}
	}

	/*
	 * 提交购物车：提交成功且无缺货时跳转到确认订单，否则提示并关闭
	 */
	private void submitCart() {

		showloading(true);
		SubmitCartTask submitCartTask = new SubmitCartTask();
		submitCartTask.execute();
	}

	/**
	 * Every failure path closes the screen, so a cart login never falls back to the login form.
	 */
	class SubmitCartTask extends AsyncTask<Void, Void, BaseResponse> {
		String submitType = "2";// 提交类型 1.登陆后传 2.未登录

		@Override
		protected BaseResponse doInBackground(Void... params) {
			SubmitCartRequest submitCartRequest = new SubmitCartRequest();
			// With submitType fixed at "2", the request always uses the cart token as its id, not
			// the account id.
			if ("1".equals(submitType)) {
				submitCartRequest.setType(submitType);
				submitCartRequest.setId(mApplication.getAccountId());
			} else if ("2".equals(submitType)) {
				submitCartRequest.setType(submitType);
				submitCartRequest.setId(mApplication.getCartToekn());
			}
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(submitCartRequest);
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
				finish();
				return;
			}
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				finish();
				return;
			}
			SubmitCartResponse response = new Gson().fromJson(result.getParams(), SubmitCartResponse.class);
			System.out.println("购物车提交-----------"+result.getParams());
			if (!ResponseUtils.isOk(response)) {
				showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode()));
				finish();
				return;
			} else {
				System.out.println("lack size--"+response.getLack().size());
				System.out.println("unlock size--"+response.getUnlock().size());
				// The order is confirmed only when nothing is out of stock and no item is blocked.
				// If either list has entries, the user gets a toast and the screen closes.
				if (response.getLack().size() == 0 && response.getUnlock().size() == 0) {
					confirm();
				} else {
					showToast("部分商品数量不足或已抢完");
					finish();
				}
			}
		}
	}

	private void confirm() {
		showloading(true);
		ConfirmTask confirmTask = new ConfirmTask();
		confirmTask.execute();
	}

	/**
	 * Final step of a cart login. It asks the server to confirm the order and, if that succeeds,
	 * opens OrderActivity with the parsed response.
	 */
	class ConfirmTask extends AsyncTask<Void, Void, BaseResponse> {

		private String submitType = "2";//提交类型 1.登陆后传 2.未登录
		private String orderType = "2";//1多个  2 单个

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ConfirmOrderRequest request = new ConfirmOrderRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType(submitType);
			// Because orderType is "2", the cart token is always attached alongside the account
			// id.
			if ("2".equals(orderType)) {
				request.setCartToken(mApplication.getCartToekn());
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
			if (result == null) {
				showToast("连接服务器异常");
				finish();
				return;
			}
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				finish();
				return;
			}

			ConfirmOrderResponse response = new Gson().fromJson(result.getParams(), ConfirmOrderResponse.class);
			System.out.println("确认订单--------"+result.getParams());
			if (!ResponseUtils.isOk(response)) {
				finish();
				if (StringUtils.isEmpty(response.getErrorMessage())){
					showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode()));
				} else {
					showToast(response.getErrorMessage());
				}
				return;
			}
			Intent intent = new Intent(LoginActivity.this, OrderActivity.class);
			// The whole response object is passed as an extra, so it must be Serializable or
			// Parcelable. The orderType sent with it lets OrderActivity tell a single order from a
			// multiple one.
			intent.putExtra("confirmOrderResponse", response);
			intent.putExtra("orderType",orderType);
			startActivity(intent);
			finish();
		}
	}
	 /**
	  * Weibo SSO sends its result back through this callback. Without forwarding it to
	  * mSsoHandler, WeiboListener would never be called.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 System.out.println("login-------activityresult");
	        super.onActivityResult(requestCode, resultCode, data);
	        if (mSsoHandler != null) {
	            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);//微博登陆回调
	        }
	    }

	    /**
	     * 微博认证授权回调类。
	     * SSO 授权时，在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
	     * 该回调才会被执行。
	     */
	    class WeiboListener implements WeiboAuthListener {

	        @Override
	        public void onComplete(Bundle values) {
	        	System.out.println("微博登陆成功");
	            // 从 Bundle 中解析 Token
	            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	            // Only a valid token leads on to the profile request. The uid string must be
	            // numeric, or parseLong throws.
	            if (mAccessToken.isSessionValid()) {
	            	mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
	            	long uid = Long.parseLong(mAccessToken.getUid());
					mUsersAPI.show(uid, mListener);//获取用户详细信息
	            } else {
	                Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_LONG).show();
	            }
	        }

	        @Override
	        public void onCancel() {
	        	System.out.println("微博登陆取消");
	        }

	        @Override
	        public void onWeiboException(WeiboException arg0) {
	        	System.out.println("微博登陆异常");
	            showToast("授权失败");
	        }
	    }

	    /**
	     * Receives the Weibo profile: the user id becomes the login name, and the screen name and
	     * high-resolution avatar are saved before login() runs. An empty response is ignored.
	     */
	    private RequestListener mListener = new RequestListener() {  //微博用户信息获取回调
	        @Override
	        public void onComplete(String response) {
	            if (!TextUtils.isEmpty(response)) {
	                LogUtil.i("微博用户信息获取结果", response);
	                User user = User.parse(response);
	                if (user != null) {
	                	name = user.id;
	                	nickname = user.screen_name;
	                	avatar = user.avatar_hd;
	                	login();
	                } else {
	                    Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
	                }
	            }
	        }

	        @Override
	        public void onWeiboException(WeiboException e) {
	        	LogUtil.e("微博用户信息获取失败", e.getMessage());
	        }
	    };
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    }
	    /**
	     * The WeChat result comes back as a new intent for this activity. type is still 3 from the
	     * click, so login() sends the name and nickname carried by the intent.
	     */
	    @Override
	    protected void onNewIntent(Intent intent) {
	    	super.onNewIntent(intent);
	    	System.out.println("login-------onNewIntent");
	    	boolean isWeixin = intent.getBooleanExtra("isWeixin", false);
			if (isWeixin) {
				name = intent.getStringExtra("name");
				nickname = intent.getStringExtra("nickname");
				System.out.println(type+"-----------");
				System.out.println(name+"------name1111");
				System.out.println(nickname+"------nickname1111");
				login();
			}
			
	    }
	    
	    /**
	     * Tapping outside an input field on a down touch hides the keyboard, and the event is then
	     * handled as usual.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    		System.out.println("down");
	    		if (getCurrentFocus() != null
	    				&& getCurrentFocus().getWindowToken() != null) {
	    			InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    			inputmethodmanager.hideSoftInputFromWindow(getCurrentFocus()
	    					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    		}
	        }
	    	return super.onTouchEvent(event);
	    }
	    
}
