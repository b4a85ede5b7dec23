/*
 * Shows a logistics tracking page in a WebView, with JavaScript on and a back button. The page URL
 * is the "url" extra of the launching Intent. initView finds the views, setData then loads the
 * page, and setListener wires the back button.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torberen.R;

/**
 * 物流详情：订单详情传入的物流查询页（extra "url"）
 */
public class LogisticsMoreActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_more);
		initView();
		setData();
		setListener();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.logisticsMore_webView);
		back = (ImageView) findViewById(R.id.logisticsMore_back);
	}

	private void setData() {
		webView.getSettings().setJavaScriptEnabled(true);// 物流查询页需要脚本
		webView.setWebViewClient(new WebViewClient());// 链接在本页打开
		// The extra is used as given, and getStringExtra returns null when the launching code did
		// not set it.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logisticsMore_back) {
			finish();
		}
	}
}
