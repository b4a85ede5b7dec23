/*
 * Shows a two-page guide on first launch and goes straight to MainActivity once the guide has been
 * seen. isGuide is read from dbCache and set to true when page 1 is selected. That happens either
 * by swiping or by the three-second timer that moves there. Dot indicators follow the current
 * page, and tapping the second page's image opens MainActivity.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torberen.R;
import com.quavaTra.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页面
 *
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager myViewPager;
	private List<View> myViewList;
	private ViewGroup pageIndicator;// 小圆点
	private ImageView[] indicatorImages;// 小圆点

	private boolean isGuide;// 是否已显示过引导页

	private int[] pics = { R.drawable.two, R.drawable.third };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Boolean.valueOf returns false for a missing or non-"true" value, so the guide is shown
		// on first launch.
		isGuide = Boolean.valueOf(mApplication.dbCache.getValue("isGuide"));
		if (isGuide) {
			Intent main = new Intent(SplashActivity.this,MainActivity.class);
			startActivity(main);
			finish();
		} else {
			initView();
			setData();
			setListener();
		}
	}

	private void initView() {
		myViewPager = (ViewPager) findViewById(R.id.splash_viewPage);
		pageIndicator = (ViewGroup) findViewById(R.id.splash_pageIndicator);
	}

	private void setData() {

		myViewList = new ArrayList<View>();
		setViewPagerDetail();// 设置View里面详情

		// Sized only after setViewPagerDetail has filled myViewList, giving one dot per page.
		indicatorImages = new ImageView[myViewList.size()];// 初始化小圆点切换页面
		initPageIndicator(pageIndicator, myViewList, indicatorImages);// 设置小圆点

		// 设置ViewPage Adapter
		ViewPageAdapter adapter = new ViewPageAdapter(myViewList);
		myViewPager.setAdapter(adapter);
		// 设置ViewPage的滑动监听
		myViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						// The selected dot is set active and every other dot reset. The modulo
						// keeps the index within the two pages.
						for (int i = 0; i < indicatorImages.length; i++) {// 切换小圆点
							indicatorImages[arg0 % myViewList.size()]
									.setBackgroundResource(R.drawable.slides_dot_active);
							if (arg0 % myViewList.size() != i) {
								indicatorImages[i % myViewList.size()]
										.setBackgroundResource(R.drawable.slides_dot);
							}
						}

						// Reaching the second page counts as having seen the guide.
						if (arg0 == 1) {
							mApplication.dbCache.putValue("isGuide", "true");
						}
					}
				});
	}

	private void setListener() {
		// Interval and total are both 3000 ms, so onFinish fires once and moves to page 1. That
		// triggers onPageSelected, which records the guide as seen.
		CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {// 3秒后切换到第二页

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				myViewPager.setCurrentItem(1);
			}
		};
		countDownTimer.start();

	}

	// 设置View
	private void setViewPagerDetail() {
		// The loop bound must stay within the length of pics. Only the last page's image gets the
		// click handler.
		for (int i = 0; i < 2; i++) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.splash_viewpager_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.splash_itme_img);
			img.setImageDrawable(getResources().getDrawable(pics[i]));
			if (i == 1) {
				img.setOnClickListener(this);
			}
			myViewList.add(v);
		}
	}

	// 设置pageindicator
	private void initPageIndicator(ViewGroup indicator, List<View> viewList,
			ImageView[] imgViews) {

		indicator.removeAllViews();
		for (int i = 0; i < viewList.size(); i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 10 to the left of each dot and 10 below it.
			layoutParams.setMargins(10, 0, 0, 10);

			imgViews[i] = new ImageView(SplashActivity.this);
			if (i == 0) {
				imgViews[i].setBackgroundResource(R.drawable.slides_dot_active);
			} else {
				imgViews[i].setBackgroundResource(R.drawable.slides_dot);
			}
			indicator.addView(imgViews[i], layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the second page's image is registered, so this case is reached from the last guide
		// page.
		case R.id.splash_itme_img:
			Intent main = new Intent(SplashActivity.this,MainActivity.class);
			startActivity(main);
			finish();
			break;

		default:
			break;
		}

	}

}
