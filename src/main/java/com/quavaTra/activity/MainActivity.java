/*
 * Drives the home screen: on creation it loads a home list from the server, uses that list to
 * request the detail content, and fills a banner carousel, a "now" product list and a "later"
 * product list, all shown through one ListView with a header and a footer. Loading runs as chained
 * AsyncTasks (HomeListTask, then HomeDetailTask, then setDetail), while cart count, auto-login and
 * region data run as separate tasks whose results go to the shared application object. A Timer
 * thread moves the banner by posting TIME_MSG to a main-thread Handler, and two CountDownTimers
 * tick the per-item second counters and reload the page when they run out. The flags isrefresh and
 * istimeRefresh are set by the home-key receiver and by onPause and onResume, and decide whether
 * the page reloads and whether the timers advance.
 */
package com.quavaTra.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.IndexViewPagerAdapter;
import com.quavaTra.adapter.LaterDetailAdapter;
import com.quavaTra.adapter.NowDetailAdapter;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.HomeDetailRequest;
import com.quavaTra.request.HomeListRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.NationwideRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.HomeDetailResponse;
import com.quavaTra.response.HomeListResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.NationwideResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so the banner Timer, which runs on its own thread, can hand page
 * changes back to the main thread through handleMessage.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * The what value of the message that carries the next banner page index as an Integer in obj.
	 */
	public static final int TIME_MSG = 1;

	private ViewPager myViewPager; // viewPager控件
	private ViewGroup pageIndicator; // 指示页面点容器
	private ImageView userImg; // 用户按钮
	private ImageView cartImg; // 购物车按钮
	private TextView cartCount; // 购物车商品个数
	private View headerView; // 页头布局
	private View footerView; // 页尾布局

	private ListView nowListView; // 现在购listview
	private ListView laterListview;// 以后购listview
	private ImageView[] indicatorImages; // 指示图片
	private List<View> myViewList; // viewpager控件集合
	private ScrollView myScrollView; // 主界面滚动布局
	private TimerTask timeTask; // 定时器任务
	private Timer timer; // 定时器任务
	/**
	 * -1 marks that the carousel has not ticked yet, so the first tick sends page 0 instead of
	 * reading the pager.
	 */
	private int currentItem = -1; // 图片位置
	private Handler mHandler; // handler
	private View nowView; // 现在购布局
	private View laterView;// 以后购布局
	private NowDetailAdapter nowAdapter;
	private LaterDetailAdapter laterAdapter;
	private TextView loadAgain; // 重新加载按钮
	private View loadErrLayout; // 加载失败提示布局

	private CountDownTimer nowTimer; // 现在购计时器
	private CountDownTimer laterTimer; // 以后购计时器

	/**
	 * 渲染时间,长计时器开始,分计时器结束
	 */
	private long startTime, endTime, timeTemp;

	private boolean isAutoPlay = true;
	/**
	 * 退出是的时间间隔
	 */
	private long mExitTime = 0;

	/**
	 * Set when the user leaves with the home key and read in onResume to reload the page; setData
	 * clears it.
	 */
	private boolean isrefresh = false;
	/**
	 * 计时器是否刷新
	 */
	private boolean istimeRefresh = true;

	/**
	 * Reacts only to the system-dialog close broadcast whose "reason" extra is "homekey". It then
	 * stops both countdowns and marks the page for reload on return.
	 */
	private final BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

				if (reason != null
						&& reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					isrefresh = true;
					if (nowTimer != null) {
						nowTimer.cancel();
						// The timers are nulled, not only cancelled, because setNowDetail and
						// setLaterDetail build a new timer only when the field is null.
						nowTimer = null;
					}
					if (laterTimer != null) {
						laterTimer.cancel();
						laterTimer = null;
					}

				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView must find the views before setData and setListener use them,
		// and ListenerHome registers the receiver that onDestroy unregisters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		setData();
		setListener();
		zdLogin();
		ListenerHome();
		getAddress();
		System.out.println("onCreate--------");
	}

	/*
	 * 注册闹钟广播接收者
	 */
	private void registReceiver() {
		AlarmReceiver myReceiver = new AlarmReceiver();
		IntentFilter filter = new IntentFilter();
		System.out.println("ddd" + myReceiver.toString());
		registerReceiver(myReceiver, filter);
	}

	private void ListenerHome() {
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeListenerReceiver, homeFilter);
	}

	private void test() {
		// The int cast applies to the byte count before the two divisions by 1024, so each figure
		// is whole megabytes, truncated.
		int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
		long totalMemory = (int) Runtime.getRuntime().totalMemory() / 1024
				/ 1024;
		long freeMemory = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024;
		System.out.println("---> maxMemory=" + maxMemory + "M,totalMemory="
				+ totalMemory + "M,freeMemory=" + freeMemory + "M");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		userImg = (ImageView) findViewById(R.id.index_user);
		cartImg = (ImageView) findViewById(R.id.index_cart);
		cartCount = (TextView) findViewById(R.id.index_cartCount);

		// Header and footer are inflated with no parent. They are added to nowListView below, so
		// the banner, the now section and the later list (which sits inside the footer) all scroll
		// as one list.
		headerView = getLayoutInflater().inflate(R.layout.index_header, null);
		footerView = getLayoutInflater().inflate(R.layout.index_footer, null);
		myViewPager = (ViewPager) headerView.findViewById(R.id.index_viewPager);
		pageIndicator = (ViewGroup) headerView
				.findViewById(R.id.index_pageIndicator);
		nowView = headerView.findViewById(R.id.index_nowLayout);
		// Unlike the header parts, the now list comes from the activity layout itself.
		nowListView = (ListView) findViewById(R.id.index_nowListView);

		laterView = footerView.findViewById(R.id.index_laterLayout);
		laterListview = (ListView) footerView
				.findViewById(R.id.index_laterListView);
		loadErrLayout = findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView) findViewById(R.id.indexErr_load);

		nowListView.addHeaderView(headerView, null, false); // 头尾不是商品行，不可点选
		nowListView.addFooterView(footerView, null, false);
		nowListView.setFocusable(false);
		laterListview.setFocusable(false);
		myViewList = new ArrayList<View>();
		// The Handler is made on the main thread here, so handleMessage and the banner page
		// changes run on the UI thread.
		mHandler = new Handler(this);

	}

	private void setData() {
		// Starts the two-step load. isrefresh is cleared right away, before the tasks finish, so a
		// failed load does not trigger another reload on the next onResume.
		showloading(true);
		HomeListTask homeListTask = new HomeListTask();
		homeListTask.execute();
		isrefresh = false;
	}

	public void getHomeDetail(HomeListResponse result) {
		showloading(true);
		HomeDetailTask homeDetailTask = new HomeDetailTask(result);
		homeDetailTask.execute();
	}

	private void setListener() {
		userImg.setOnClickListener(this);
		cartImg.setOnClickListener(this);
		loadAgain.setOnClickListener(this);
		nowListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Because a header was added, parent.getAdapter() is the ListView's
						// header-wrapping adapter, whose getItem takes the header offset into
						// account; position 1 maps to the first NowInfo.
						NowInfo itemInfo = (NowInfo) parent.getAdapter()
								.getItem(position);
						redirect(itemInfo.getType(), itemInfo.getId(), itemInfo.getCommonActivitiesName());
					}
				});
		laterListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LaterInfo itemInfo = (LaterInfo) parent.getAdapter()
								.getItem(position);
						redirect(itemInfo.getType(), itemInfo.getId(),itemInfo.getCommonActivitiesName());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_user:// 用户界面
			// Tells the application that the user screen was opened from here.
			mApplication.setFromMain(true);
			Intent intent = new Intent(MainActivity.this, UserActivity.class);
			startActivity(intent);
			break;
		case R.id.index_cart:// 购物车界面
			intent = new Intent(MainActivity.this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.viewPagerItem_img:
			// The tag is the BannerInfo that setViewPagerDetail attached to each banner image.
			BannerInfo item = (BannerInfo) v.getTag();
			redirect(item.getType(), item.getId(),item.getCommonActivitiesName());
			break;
		case R.id.imgView:
		case R.id.clickView:
			@SuppressWarnings("unchecked")
			Map<String, Object> holder = (Map<String, Object>) v.getTag();
			String id = (String) holder.get("id");
			String type = (String) holder.get("type");
			redirect(type, id,null);
			break;
		case R.id.indexErr_load:
			// The retry button reruns the full home load.
			setData();
			break;

		}
	}

	/**
	 * 跳转具体页面
	 * 
	 * @param type
	 * @param id
	 */
	private void redirect(String type, String id,String name) {
		// type must be non-null; any value other than "1", "2" or "3" opens nothing.
		if (type.equals("1")) { // 普通商品
			Intent intent = new Intent(MainActivity.this,
					ProductDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		} else if (type.equals("2")) { // 品牌商品
			Intent intent = new Intent(MainActivity.this, BrandActivity.class);
			intent.putExtra("id", id);
			// Only the brand screen receives the display name.
			intent.putExtra("name",name);
			startActivity(intent);
		} else if (type.equals("3")) { // 广告页面
			Intent intent = new Intent(MainActivity.this,
					AdvertPageActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	/**
	 * 首页数据赋值
	 * 
	 * @param result
	 */
	public void setDetail(HomeDetailResponse result) {
		// Each of the three sections is filled only when its list is non-null and non-empty, and
		// is hidden otherwise.
		if (result.getBannerDetailList() != null
				&& result.getBannerDetailList().size() > 0) {
			myViewPager.setVisibility(View.VISIBLE);
			setViewPager(result.getBannerDetailList()); // banner赋值
		} else {
			myViewPager.setVisibility(View.GONE);
		}

		if (result.getNowDetailList() != null
				&& result.getNowDetailList().size() > 0) {
			setNowDetail(result); // 现在购赋值
		} else {
			nowView.setVisibility(View.GONE);
		}

		if (result.getLaterDetailList() != null
				&& result.getLaterDetailList().size() > 0) {
			setLaterDetail(result); // 以后购赋值
		} else {
			laterView.setVisibility(View.GONE);
		}
	}

	/**
	 * 现在购赋值
	 * 
	 * @param result
	 */
	private void setNowDetail(HomeDetailResponse result) {
		// The first load creates the adapter. Later loads swap its list field and notify, so the
		// ListView keeps the same adapter.
		if (nowAdapter == null) {
			nowAdapter = new NowDetailAdapter(result.getNowDetailList(),
					MainActivity.this);
			nowListView.setAdapter(nowAdapter);
		} else {
			nowAdapter.list = result.getNowDetailList();
			nowAdapter.notifyDataSetChanged();
		}
		nowView.setVisibility(View.VISIBLE);

		// Only the first item's endSecond sets the timer's length; the other items are just
		// decremented along with it.
		if (result.getNowDetailList().get(0).getEndSecond() != null) { // 此处要求后台判断该长计时器的结束时间
			// Measures the time since HomeDetailTask received its result, which set startTime.
			endTime = System.currentTimeMillis(); // 结束计时
			timeTemp = endTime - startTime;
			System.out.println("渲染时间" + timeTemp);

			// 长计时器
			long timeCount = (Long
					.valueOf(result.getNowDetailList().get(0).getEndSecond()) * 1000);
			// A running timer is kept across reloads. Its length stays as it was, but onTick reads
			// nowAdapter.list each time, so newly loaded items are decremented too.
			if (nowTimer == null) {
				nowTimer = new CountDownTimer(timeCount, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Each tick subtracts one from every non-null endSecond string, so "90"
						// becomes "89", and redraws the rows so the counters update.
						for (NowInfo ni : nowAdapter.list) {
							if (ni.getEndSecond() != null) {
								long count = Long.valueOf(ni.getEndSecond()) - 1;
								ni.setEndSecond(count + "");
							}
						}
						nowAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						// 这里要做刷新首页操作
						setData();
						// The field is nulled after setData only starts the async load; the reload
						// result arrives later on the main thread, when setNowDetail finds null
						// and builds a fresh timer.
						nowTimer = null;
					}
				};
				// The timer is started only while the activity is in the foreground, because
				// onPause clears istimeRefresh.
				if (istimeRefresh) {
					nowTimer.start();
				}
			}
		}
	}

	/**
	 * 以后购赋值
	 * 
	 * @param result
	 */
	private void setLaterDetail(HomeDetailResponse result) {
		// Works like setNowDetail but counts down each item's startSecond instead of endSecond.
		laterView.setVisibility(View.VISIBLE);
		if (laterAdapter == null) {
			laterAdapter = new LaterDetailAdapter(result.getLaterDetailList(),
					MainActivity.this);
			laterListview.setAdapter(laterAdapter);
		} else {
			laterAdapter.list = result.getLaterDetailList();
			laterAdapter.notifyDataSetChanged();
		}

		if (result.getLaterDetailList().get(0).getStartSecond() != null) { // 此处要求后台判断该长计时器的结束时间
			endTime = System.currentTimeMillis(); // 结束计时
			timeTemp = endTime - startTime;
			System.out.println("渲染时间2---" + timeTemp);
			// 长计时器
			long timeCount = (Long
					.valueOf(result.getLaterDetailList().get(0).getStartSecond()) * 1000);
			if (laterTimer == null) {
				laterTimer = new CountDownTimer(timeCount, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						for (LaterInfo li : laterAdapter.list) {
							if (li.getStartSecond() != null) {
								long count = Long.valueOf(li.getStartSecond()) - 1;
								li.setStartSecond(count + "");
							}
						}
						laterAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						// 这里要做刷新首页操作
						setData();
						laterTimer = null;
					}
				};
				if (istimeRefresh) {
					laterTimer.start();
				}
			}
		}
	}

	/**
	 * viewPager赋值
	 */
	private void setViewPager(List<BannerInfo> list) {
		// viewSize is the number of banners and dots. The pager may hold more pages, because
		// setViewPagerDetail doubles a list of two.
		final int viewSize = list.size();
		setViewPagerDetail(list);
		indicatorImages = new ImageView[viewSize];
		initPageIndicator(pageIndicator, viewSize, indicatorImages);
		IndexViewPagerAdapter adapter = new IndexViewPagerAdapter(myViewList);
		myViewPager.setAdapter(adapter); // 设置viewPager适配器
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The modulo maps a page to its dot: with two banners doubled to four pages, page
				// 3 lights dot 1 and clears dot 0.
				for (int i = 0; i < indicatorImages.length; i++) {
					indicatorImages[position % viewSize]
							.setBackgroundResource(R.drawable.slides_dot_active);
					if (position % viewSize != i) {
						indicatorImages[i % viewSize]
								.setBackgroundResource(R.drawable.slides_dot);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case 1:// 手势滑动，空闲中
					break;
				case 2:// 界面切换中
					break;
				case 0:// 滑动结束，即切换完毕或者加载完毕

					break;
				}
			}
		});
		// Any touch action except ACTION_UP stops auto-play, and lifting the finger restarts it.
		// Returning false leaves the swipe to the pager.
		myViewPager.setOnTouchListener(new View.OnTouchListener() { // 重写ontouch事件实现手动滚动监听

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					myViewPager.setCurrentItem(myViewPager.getCurrentItem()); // 手势滑动结束之后，重新开始
																				// 设置down或其他手势会出现按钮点击失效
					startScroll();
					break;
				default:
					stopScroll();
					break;
				}
				return false;
			}
		});
		// Auto-play starts as soon as the banners are set.
		startScroll();

	}

	/**
	 * 设置view的具体内容信息
	 */
	private void setViewPagerDetail(List<BannerInfo> list) {
		List<BannerInfo> tempList = new ArrayList<BannerInfo>(); // 临时集合，因为如果viewpager中的viewsize等于2的话就要重加第二遍
		myViewList = new ArrayList<View>(); // 重新加载时换成新的一组页面
		tempList.addAll(list);
		// For exactly two banners the list becomes A, B, A, B, so four pages are built while still
		// only two dots are shown.
		if (list.size() == 2) {
			for (int i = 0; i < list.size(); i++) {
				tempList.add(list.get(i));
			}
		}
		for (int i = 0; i < tempList.size(); i++) {
			View v = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.viewpager_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.viewPagerItem_img);
			mApplication.imgLoader.displayImage(tempList.get(i).getImage(),
					img, mApplication.options);
			img.setOnClickListener(MainActivity.this);
			// The tag lets onClick recover which banner was tapped.
			img.setTag(tempList.get(i));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置居中缩放剪裁
			myViewList.add(v);
		}
	}

	// 初始化指示器页面
	private void initPageIndicator(ViewGroup indicator, int viewSize,
			ImageView[] imgViews) {
		// Old dots are removed first, so a reload does not stack a second set of dots.
		indicator.removeAllViews();
		for (int i = 0; i < viewSize; i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixel values: 10 on the left and bottom.
			margin.setMargins(10, 0, 0, 10);
			ImageView imgView = new ImageView(MainActivity.this);
			imgViews[i] = imgView;
			if (i == 0) {
				imgViews[i].setBackgroundResource(R.drawable.slides_dot_active);
			} else {
				imgViews[i].setBackgroundResource(R.drawable.slides_dot);
			}
			indicator.addView(imgViews[i], margin);
		}
	}

	/**
	 * 图片自动轮播
	 */
	private void startScroll() {
		// At most one task runs at a time; stopScroll nulls timeTask so this check lets a new one
		// start.
		if (timeTask == null) {
			timeTask = new TimerTask() {
				@Override
				public void run() {
					// While the activity is paused, the task keeps firing but sends nothing.
					if (istimeRefresh) {
						// The first tick sends 0. Later ticks read the pager and add one, so from
						// page 2 it sends 3. The index never wraps here.
						if (currentItem == -1) {
							currentItem++;
						} else {
							currentItem = myViewPager.getCurrentItem();
							currentItem++;
						}
						Message message = new Message();
						message.what = TIME_MSG;
						message.obj = currentItem;
						mHandler.sendMessage(message);
					}

				}
			};
			timer = new Timer();
			// Starting at new Date() runs the first tick at once, then one every 4000 ms.
			timer.schedule(timeTask, new Date(), 4000);
		}
	}

	/**
	 * 停止轮播
	 */
	public void stopScroll() {
		if (timer != null) {
			// Timer.cancel drops the scheduled task and ends the timer thread, so a new Timer must
			// be made to restart.
			timer.cancel();
			timer = null;
		}
		// 已取消的任务不能再次调度，清空后才能重新开始轮播
		timeTask = null;

	}

	/**
	 * 执行自动登录功能
	 */
	private void zdLogin() {
		// Auto-login runs only when not logged in, the cached "isAuto" value parses as true
		// (Boolean.valueOf gives false for null), and a username is cached.
		if (!mApplication.isLogin()) { // 判断是否已登录
			boolean isAuto = Boolean.valueOf(mApplication.dbCache
					.getValue("isAuto"));
			if (isAuto) { // 判断是否记住密码
				String userName = mApplication.dbCache.getValue("username");
				mApplication.dbCache.getValue("password");
				if (!StringUtils.isEmpty(userName)) { // 判断用户名是否为空
					LoginTask loginTask = new LoginTask();
					loginTask.execute();
				}
			}
		}
	}

	/**
	 * 请求购物车数量
	 */
	private void setCart() {
		// With a login or a saved cart token, the list is fetched directly; otherwise a temporary
		// token is fetched first, and TempCartTask then fetches the list.
		if (mApplication.isLogin() || !StringUtils.isEmpty(mApplication.getCartToekn())) {
			getCartList();
		} else {
			getTempCart();
		}
	}

	/**
	 * 获取临时cartToken
	 */
	private void getTempCart() {
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}

	/**
	 * 获取购物车商品列表
	 */
	private void getCartList() {
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
	}

	/**
	 * 购物车商品中总数量
	 * 
	 * @param list
	 * @return
	 */
	public int getCartAmount(List<OrderProductInfo> list) {
		// Adds the count strings of all lines: counts "2" and "3" give 5. Integer.valueOf throws
		// NumberFormatException on a non-numeric count.
		int countSize = 0;
		for (OrderProductInfo osi : list) {
			int count = Integer.valueOf(osi.getCount());
			countSize += count;
		}
		return countSize;

	}

	class HomeListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			HomeListRequest request = new HomeListRequest();
			request.setType("123");
			BaseResponse respons = null;
			try {
				// Any exception becomes a null result, which onPostExecute treats as a connection
				// failure.
				respons = mApplication.client.execute(request);
			} catch (Exception e) {
				System.out.println("......" + e.toString());
				e.printStackTrace();
				respons = null;
			}
			return respons;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				// Only this first step shows the retry layout; HomeDetailTask shows a toast on
				// failure instead.
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				loadErrLayout.setVisibility(View.GONE);
				System.out.println("homeList------" + result.getBody());
				// Status 1 means the call succeeded. The params JSON is then parsed, and
				// ResponseUtils.isOk decides whether the content is usable.
				if (result.getStatus() == 1) {
					HomeListResponse response = new Gson().fromJson(
							result.getParams(), HomeListResponse.class);
					if (ResponseUtils.isOk(response)) {
						// Passes the list response on so the detail request can name the sections
						// to load.
						getHomeDetail(response); // 拿到homeListResponse去请求homeDetail
					} else {
						showToast(response.getErrorCode() + "");
					}
				} else {
					showToast(getResponMsg(result.getStatus()));
				}
			}

		}
	}

	class HomeDetailTask extends AsyncTask<Void, Void, BaseResponse> {

		private HomeListResponse input;

		public HomeDetailTask(HomeListResponse input) {
			this.input = input;
		}

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			// type collects one digit per section present, by string concatenation: all three
			// lists give "123", banner and later only give "13".
			String type = "";
			HomeDetailRequest request = new HomeDetailRequest();
			if (input.getBannerList() != null) {
				type = type + 1;
				request.setBannerList(input.getBannerList());
			}
			if (input.getNowList() != null) {
				type = type + 2;
				request.setNowList(input.getNowList());
			}
			if (input.getLaterList() != null) {
				type = type + 3;
				request.setLaterList(input.getLaterList());
			}
			System.out.println("type" + type);
			request.setType(type);
			BaseResponse respons = null;
			try {
				respons = mApplication.client.execute(request);
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
				respons = null;
			}
			return respons;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// Set before setDetail so the set*Detail methods can log how long rendering took.
			startTime = System.currentTimeMillis();
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				System.out.println("homeDetail------" + result.getBody());
				if (result.getStatus() == 1) {
					HomeDetailResponse response = new Gson().fromJson(
							result.getParams(), HomeDetailResponse.class);
					if (ResponseUtils.isOk(response)) {
						setDetail(response);
					} else {
						System.out.println("首页详情错误码"
								+ response.getErrorCode());
						showToast("服务器未知错误");
					}
				} else {
					showToast(getResponMsg(result.getStatus()));
				}
			}
		}

	}

	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			TempCartRequest request = new TempCartRequest();
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is sent as the IMEI to get a temporary cart token.
			String deviceId = tm.getDeviceId();
			request.setImei(deviceId);
			BaseResponse response = null;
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
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				if (result.getStatus() == 1) {
					TempCartResponse response = new Gson().fromJson(
							result.getParams(), TempCartResponse.class);
					if (ResponseUtils.isOk(response)) {
						// The token is stored before getCartList, since an anonymous cart request
						// sends it as the id.
						mApplication.setCartToekn(response.getCartToekn());
						getCartList();
					} else {
						showToast(response.getErrorCode() + "");
					}
				} else {
					showToast(getResponMsg(result.getStatus()));
				}
			}
		}

	}

	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			CartListRequest request = new CartListRequest();
			// Type "1" sends the account id when logged in, and type "2" sends the temporary cart
			// token otherwise.
			if (mApplication.isLogin()) {
				String type = "1"; // 区分是否已登录
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				String type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			BaseResponse response = null;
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
				if (result.getStatus() == 1) {
					CartListResponse response = new Gson().fromJson(
							result.getParams(), CartListResponse.class);
					System.out.println("购物车列表 =--" + result.getParams());
					if (ResponseUtils.isOk(response)) {
						mApplication.setCartList(response.getProductList());
						int amount = getCartAmount(response.getProductList());
						// The badge is shown only for a positive total and hidden for zero.
						if (amount > 0) {
							cartCount.setVisibility(View.VISIBLE);
							cartCount.setText(amount + "");
						} else {
							cartCount.setVisibility(View.GONE);
						}
					} else {
						showToast(response.getErrorCode() + "");
					}
				} else {
					showToast(getResponMsg(result.getStatus()));
				}
			}
		}
	}

	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			// Reads back the credentials cached at the last login, along with the nickname and
			// login type.
			String name = mApplication.dbCache.getValue("username");
			String password = mApplication.dbCache.getValue("password");
			String nickname = mApplication.dbCache.getValue("nickname");
			String type = mApplication.dbCache.getValue("logintype");
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.setName(name);
			loginRequest.setNickname(nickname);
			loginRequest.setType(type + "");
			loginRequest
					.setPassword(password); // 存的已是登录时发送的摘要：Md516(密码+用户名)
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(loginRequest);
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
			if (result != null) {
				if (result.getStatus() == 1) {
					LoginResponse response = new Gson().fromJson(
							result.getParams(), LoginResponse.class);
					if (ResponseUtils.isOk(response)) {
						System.out.println("登录成功");
						// Only a successful response changes login state; failures are silent,
						// since this runs in the background at startup.
						mApplication.setLogin(true);
						mApplication.setAccountId(response.getAccountId());
					}
				}
			}

		}
	}

	/**
	 * On any broadcast it receives, it shows a toast and reloads the home data.
	 */
	public class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("接收到闹钟-------------");
			Toast.makeText(context, "闹钟响了, 可以做点事情了~~", Toast.LENGTH_LONG)
					.show();
			setData();

		}
	}

	/**
	 * 获取地址
	 */
	public void getAddress() {
		AddressRegioninfoTask addressRegioninfoTask = new AddressRegioninfoTask();
		addressRegioninfoTask.execute();
	}

	class AddressRegioninfoTask extends AsyncTask<Void, Void, BaseResponse> {
		/**
		 * Held as a field, so the result stays on the task after doInBackground returns it.
		 */
		BaseResponse response;

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			NationwideRequest request = new NationwideRequest();
			TelephonyManager tm = (TelephonyManager) MainActivity.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			request.setImei(deviceId);

			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.v("获取省市区请求异常", e.toString());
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
				System.out.println("收货地址" + result.getBody());
				if (result.getStatus() == 1) {
					NationwideResponse response = new Gson().fromJson(
							result.getParams(), NationwideResponse.class);
					if (!ResponseUtils.isOk(response)) {
						System.out.println("收货地址失败----"
								+ ErrMsgUtil.getNationwideInfoErr(response
										.getErrorCode())); // 即使失败也不向上层方法抛出异常，这里本地存有最近一次的省市区数据。
					} else {
						// The three region tables are cleared before new data is written, so the
						// lists are replaced, not merged.
						mApplication.dbCache.cleanProvince();
						mApplication.dbCache.cleanCity();
						mApplication.dbCache.cleanDistrict();
						mApplication.dbCache.putProvince(response
								.getProvinceList());
						mApplication.dbCache.putCity(response.getCityList());
						mApplication.dbCache.putDistrict(response
								.getDistrictList());
						// Writing "false" here records in the cache that the region data has been
						// fetched.
						mApplication.dbCache.putValue("getAddress", "false");

					}
				} else {
					System.out.println("收货地址失败----" + result.getStatus());

				}

			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIME_MSG:
			// msg.obj always holds the Integer page index that the banner TimerTask put there.
			int i = (Integer) msg.obj;
			myViewPager.setCurrentItem(i);
			break;
		}
		// Returning true marks the message as handled for every what value.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart badge is refreshed on every return, since the cart may have changed on other
		// screens.
		setCart();
		if (isrefresh) {
			System.out.println("刷新首页");
			setData();
		}
		// Lets the banner task send ticks again and lets newly built countdowns start.
		istimeRefresh = true;
		displayBriefMemory();
	}

	/**
	 * 两次退出功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// A second back press within 2000 ms exits. A press 2500 ms after the last one only
			// shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出格格家", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		finish();
		// finish alone would close just this screen; System.exit also ends the whole process.
		System.exit(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in ListenerHome. The banner timer and both countdowns are
		// stopped, so they do not call into the destroyed activity.
		unregisterReceiver(homeListenerReceiver);
		stopScroll();
		if (nowTimer != null) {
			nowTimer.cancel();
			nowTimer = null;
		}
		if (laterTimer != null) {
			laterTimer.cancel();
			laterTimer = null;
		}
	}

	@Override
	protected void onPause() {
		// Clearing the flag stops banner ticks from sending page changes and keeps newly built
		// countdowns from starting.
		istimeRefresh = false;
		super.onPause();
	}

	private void displayBriefMemory() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// Shifting right by 10 divides the byte count by 1024: 2097152 bytes prints as 2048k.
		Log.i("测试----------", "系统剩余内存:" + (info.availMem >> 10) + "k");
		Log.i("测试----------", "系统是否处于低内存运行："+info.lowMemory);
		Log.i("测试----------", "当系统剩余内存低于"+info.threshold+"时就看成低内存运行");
	}
}
