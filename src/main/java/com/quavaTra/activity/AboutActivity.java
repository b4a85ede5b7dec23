/*
 * Shows the about page from the server in a WebView with a back button. onCreate inflates the
 * layout and then runs initView, setData and setListener in that order, because the last two use
 * the views that initView finds.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torberen.R;
import com.quavaTra.common.Constants;

/**
 * 关于我们：商城服务器上的 about.html
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		setData();
		setListener();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.about_webView);
		back = (ImageView) findViewById(R.id.about_back);
	}

	private void setData() {
		webView.setWebViewClient(new WebViewClient());// 链接在本页打开
		webView.loadUrl(Constants.SERVER_HOST + "about.html");
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_back) {
			finish();
		}
	}
}
