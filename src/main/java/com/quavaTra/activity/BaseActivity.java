/*
 * Shared base for the app's screens: it fetches the application singleton in onCreate and offers
 * helpers for the in-layout loading indicator, alert and loading dialogs, and toasts. It also
 * reports resume and pause to the Umeng analytics agent. Subclasses must call super.onCreate
 * before they use mApplication.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torberen.R;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.ToastUtil;

public class BaseActivity extends Activity {
	public Dialog mDialog;
	/**
	 * Null until onCreate runs; subclasses use it for the network client and shared data.
	 */
	public KplusApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
	}

	/**
	 * Looks up R.id.page_loading in the current content view, so it works only after
	 * setContentView with a layout that contains that view.
	 */
	public void showloading(boolean b) {
		if (b) {
			findViewById(R.id.page_loading).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.page_loading).setVisibility(View.GONE);
		}
	}

	/**
	 * 显示系统对话框
	 * 
	 * @param listener
	 *            点击确定后执行的事件
	 */
	public void showDialog(Activity context, String strTitle, String strText, int icon, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder tDialog = null;
		tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton("确定", listener);
		tDialog.show();
	}

	/**
	 * 快速显示提示信息
	 */
	public void showToast(String msg) {
		ToastUtil.showToast(this, msg);
	}

	/**
	 * 返回状态码对应的提示信息
	 */
	public String getResponMsg(int code) {
		// Codes 0, 1 and 2 have messages; any other code returns an empty string.
		String msg = "";
		if (code == 0) {
			msg = "处理失败";
		} else if (code == 1) {
			msg = "处理成功";
		} else if (code == 2) {
			msg = "无效密钥";
		}
		return msg;
	}

	public void showLoadingDialog(Boolean b, String msg) {
		if (!b) {
			if (mDialog != null) {
				// cancel hides the dialog but keeps it in mDialog for reuse.
				mDialog.cancel();
			}
			return;
		}
		// The dialog is built once and reused; msg only sets the text on first creation, so later
		// calls keep the first message.
		if (mDialog != null) {
			mDialog.show();
		} else {
			LayoutInflater factory = getLayoutInflater();
			View view = factory.inflate(R.layout.loading_dialog, null);
			TextView tv = (TextView) view.findViewById(R.id.LoadingDialog_msg);
			tv.setText(msg);

			mDialog = new Dialog(this, R.style.dialog);
			mDialog.setContentView(view);
			mDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the analytics agent sees matching resume and
		// pause calls for every screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
