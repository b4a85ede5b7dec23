/*
 * Displays a web page in an in-app WebView, taking its URL either straight from the launching
 * intent or from the server. When the link extra is empty, a background CustomTask asks the server
 * for the details of the activity named by the id extra and loads the URL it returns. Otherwise
 * the link is loaded at once and the id is not used.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.request.CustomDetailRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CustomDetailResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

/**
 * advert webview
 */
public class AdvertPageActivity extends BaseActivity {
	private WebView myWebView;
	private String customActivitiesId, link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		initView();
		setData();
	}

	private void initView() {
		myWebView = (WebView) findViewById(R.id.advert_webView);

		customActivitiesId = getIntent().getStringExtra("id");
		link = getIntent().getStringExtra("link");
	}

	private void setData() {
		if (StringUtils.isEmpty(link)) {
			showloading(true);
			CustomTask customTask = new CustomTask();
			customTask.execute();
		} else {
			setDetail(link);
		}
	}

	class CustomTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			CustomDetailRequest request = new CustomDetailRequest();
			// customActivitiesId is null if the intent had no id extra; it is passed to the
			// request exactly as read.
			request.setCustomActivitiesId(customActivitiesId);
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
			// Every failure branch here ends with a toast and leaves the WebView without a page.
			if (result == null) {
				showToast("连接服务器异常");
				return;
			}
			System.out.println("homeList------" + result.getBody());
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}
			CustomDetailResponse response = new Gson().fromJson(result.getParams(), CustomDetailResponse.class);

			if (!ResponseUtils.isOk(response)) {
				// The numeric error code is shown as raw text by concatenating it onto an empty
				// string.
				showToast("" + response.getErrorCode());
				return;
			}
			setDetail(response.getUrl());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setDetail(String url) {
		WebSettings webSettings = myWebView.getSettings();

		// JavaScript is on while file access is off; wide viewport plus overview mode fit the page
		// width to the screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		myWebView.loadUrl(url);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.setWebViewClient(new webViewClient());
	}

	private class webViewClient extends WebViewClient {

		/**
		 * 防止加载网页时调起系统浏览器
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the navigation was handled here, and loadUrl
			// performs it in the same view.
			view.loadUrl(url);
			return true;
		}

	}

}
