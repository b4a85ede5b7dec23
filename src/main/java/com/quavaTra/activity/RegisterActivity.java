/*
 * Drives phone-number registration: a code request, a 60-second resend countdown, the sign-up call
 * and an automatic login afterwards. Click handlers validate input and copy it into the mobile,
 * password and verificationCode fields, which the AsyncTasks then read on a background thread. On
 * success, VerificationTask starts the countdown. A Timer thread posts each remaining second to
 * mHandler, and handleMessage updates the resend button on the UI thread. After the user confirms
 * the success dialog, RegisterTask's result leads to LoginTask. LoginTask stores the session and
 * cached credentials and closes the screen.
 */
package com.quavaTra.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.RegisterRequest;
import com.quavaTra.request.VerificationRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * Message.what used by MyTask for countdown ticks; handleMessage ignores any other code.
	 */
	public static final int TIME_MSG = 0x01;

	private TextView showPwdView;// 显示密码
	private TextView verificationView; // 验证码
	private ImageView back;// 返回
	private Button registerBtn;// 注册
	private EditText mobileView;// 手机号
	private EditText verificationCodeView;//验证码
	private EditText passwordView;// 密码
	private String mobile;// 手机号
	private String verificationCode;// 验证码
	/**
	 * Sent with the code request and stored as logintype by saveData.
	 */
	private int type = 1; // 验证码类型，1为注册
	private String password;// 密码
	private Handler mHandler;
	/**
	 * Seconds left on the resend countdown. It is decremented by the Timer thread and reset to 60
	 * by showTime.
	 */
	private int count = 60;
	private TimerTask mytask;
	private Timer time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		initVeiw();
		setData();
		setListener();
	}

	private void initVeiw() {
		back = (ImageView) findViewById(R.id.back);
		mobileView = (EditText) findViewById(R.id.register_name);
		verificationCodeView = (EditText) findViewById(R.id.register_verificationCode);
		passwordView = (EditText) findViewById(R.id.register_password);
		verificationView = (TextView) findViewById(R.id.register_getVerification);
		showPwdView = (TextView) findViewById(R.id.register_showPwd);
		registerBtn = (Button) findViewById(R.id.register_register);
		// Created on the UI thread, so messages posted from the Timer thread are handled there,
		// where views may be touched.
		mHandler = new Handler(this);
	}

	private void setData() {

	}

	private void setListener() {
		back.setOnClickListener(this);
		verificationView.setOnClickListener(this);
		showPwdView.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register_getVerification:// 获取验证码
			getVerification();
			break;
		case R.id.register_showPwd: // 显示密码
			showPwd();
			break;
		case R.id.register_register: // 注册
			register();
			break;
		default:
			break;
		}

	}

	private void showPwd() {
		// Adding the two flags equals OR-ing them because they occupy separate bits. Only an exact
		// match with the hidden-password type switches to visible. Any other type switches to
		// hidden, including the layout's initial type if it differs.
		if (passwordView.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)) {
			passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
			showPwdView.setText("隐藏密码");
		} else {
			passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					+ InputType.TYPE_CLASS_TEXT);
			showPwdView.setText("显示密码");
		}
	}

	private void register() {
		mobile = mobileView.getText().toString();
		password = passwordView.getText().toString();
		verificationCode = verificationCodeView.getText().toString();
		// Checks run in order and only the first failure is shown. All three values stay in fields
		// because RegisterTask and LoginTask read them later from a background thread.
		if (!StringUtils.isMobile(mobile)) {
			showToast("请输入正确格式的手机号码");
		} else if (!StringUtils.isPassword(password)) {
			showToast("密码必须为6-16位数字和字母");
		} else if (StringUtils.isEmpty(verificationCode)) {
			showToast("请输入验证码");
		} else {
			showloading(true);
			RegisterTask registerTask = new RegisterTask();
			registerTask.execute();
		}

	}

	private void getVerification() {
		mobile = mobileView.getText().toString();
		// Only the phone number is validated here; VerificationTask sends the value just stored in
		// mobile.
		if (!StringUtils.isMobile(mobile)) {
			showToast("请输入正确格式的手机号码");
		} else {
			showloading(true);
			VerificationTask verificationTask = new VerificationTask();
			verificationTask.execute();
		}
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Each tick sends the current value and then decrements, so the messages carry 60, 59,
			// ... down to 0.
			Message message = new Message();
			message.what = TIME_MSG;
			message.obj = count;
			mHandler.sendMessage(message);
			count--;
		}
	}

	// 获取验证码后倒计时
	public void showTime() {
		// Resetting count lets a new countdown start at 60 after the previous one stopped at 0.
		// The first tick fires immediately and then every 1000 ms.
		count = 60;
		time = new Timer();
		mytask = new MyTask();
		time.schedule(mytask, new Date(), 1000);
	}

	// 离开页面时停止倒计时
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// time stays null until a code has been sent successfully, so this check is needed.
		if (time != null) {
			time.cancel();
		}
	}

	// 将登录信息保存
	private void saveData() {
		mApplication.dbCache.putValue("username", mobile);
		mApplication.dbCache.putValue("password", MD5Util.Md516(password + mobile));// 存登录发送的密码摘要，不存明文
		mApplication.dbCache.putValue("logintype", type+"");
		mApplication.dbCache.putValue("isAuto", "true");
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIME_MSG:
			int timeCount = (Integer) msg.obj;
			// From 60 down to 1 the button stays disabled. At 0, about 60 seconds after sending,
			// it becomes clickable again and the timer is cancelled so no further ticks are
			// posted.
			if (timeCount > 0) {
				verificationView.setText(timeCount + "s后重发");
				verificationView.setClickable(false);
			} else {
				verificationView.setText("再次发送");
				verificationView.setClickable(true);
				time.cancel();
			}
			break;

		default:
			break;
		}

		return true;
	}

	class RegisterTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			RegisterRequest request = new RegisterRequest();
			request.setMobileNumber(mobile);
			// The password is sent as Md516 of the password followed by the mobile number.
			// LoginTask and saveData derive the same value, so the automatic login matches what
			// was registered.
			request.setPassword(MD5Util.Md516(password + mobile));
			request.setVerificationCode(verificationCode);
			BaseResponse response;
			try {
				// Any exception becomes null, which onPostExecute reports as a server connection
				// error.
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
			showloading(false);

			if (result == null) {
				showToast("连接服务器异常");
			} else {
				System.out.println("注册-----"+result.getBody());
				// Status 1 means the call itself succeeded; the business result is then parsed
				// from getParams. A non-empty server message takes precedence over the code-based
				// text from ErrMsgUtil.
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					ModelResponse response = gson.fromJson(
							result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response)) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getRegisterErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					} else {
						// Login starts only when the dialog button is pressed, reusing the values
						// captured by register().
						showDialog(RegisterActivity.this, "提示", "注册成功", 0,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										showloading(true);
										LoginTask loginTask = new LoginTask();
										loginTask.execute();
									}
								});
					}
				}
			}
		}
	}

	class VerificationTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			VerificationRequest request = new VerificationRequest();
			request.setMobileNumber(mobile);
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
			showloading(false);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					ModelResponse response = gson.fromJson(
							result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response)) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getVerificationErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					} else {
						// The countdown starts only after the server accepts the request, so a
						// failed send leaves the button clickable.
						showTime();
						showToast("验证码已发送，请注意查收");
					}
				}
			}
		}
	}

	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			LoginRequest request = new LoginRequest();
			request.setName(mobile);
			request.setType(1+"");
			request.setPassword(MD5Util.Md516(password + mobile));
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
			showloading(false);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					LoginResponse response = gson.fromJson(
							result.getParams(), LoginResponse.class);
					if (!ResponseUtils.isOk(response)) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getLoginErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					} else {
						// Session flags are set before saveData caches the credentials with isAuto
						// true; finish then closes the registration screen.
						showToast("登录成功");
						mApplication.setLogin(true);
						mApplication.setAccountId(response.getAccountId());
						saveData();
						mApplication.dbCache.putValue("username", mobile);
						finish();
					}
				}
			}
		}
	}
}
