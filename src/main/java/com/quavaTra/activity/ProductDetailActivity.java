/*
 * Shows one product in a timed sale, loaded by the id in the starting intent, and lets the user
 * add it to a cart. onCreate binds the views and starts ProductBaseTask. Its result fills the
 * gallery, prices, summary rows and sale status, and the status picks a countdown: a Timer posts
 * TIME_MSG to the Handler callback, which runs on the main thread. Pulling up past the summary
 * loads ProductDetailTask once and slides to the detail list, and pulling down there slides back.
 * Cart state lives in mApplication: onResume and each successful add run setCart, which refreshes
 * the cart list, the badge counts and a footer expiry timer, getting a guest cart token first when
 * needed.
 */
package com.quavaTra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.DetailListAdapter;
import com.quavaTra.adapter.Images2Adapter;
import com.quavaTra.adapter.IndexViewPagerAdapter;
import com.quavaTra.adapter.TipListAdapter;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.ProductDetailInfo;
import com.quavaTra.model.ProductSummaryInfo;
import com.quavaTra.model.TipInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.ProductBaseRequest;
import com.quavaTra.request.ProductDetailRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.ProductBaseResponse;
import com.quavaTra.response.ProductDetailResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.PullToRefreshView;
import com.quavaTra.view.pullableview.PullToRefreshLayout;
import com.quavaTra.view.viewflow.GuideListenerNoTitle;
import com.quavaTra.view.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情界面
 */
public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshLayout mPullToRefreshLayout;
	private TextView titleView;// 商品标题
	private TextView salePrice;// 销售价
	private TextView initialPrice;// 原始价
	private TextView timeView;// 时间
	private TextView sellCountView;// 销售数量
	private TextView stockView;// 库存数量
	private TextView useMethod;// 使用方法
	private View useMethodLayout;
	private TextView gegeSay;// 歌歌说
	private TextView brand;// 品牌
	private View brandLayout;
	private TextView specification;// 规格
	private View specificationLayout;
	private TextView placeOfOrigin;// 产地
	private View placeOfOriginLayout;
	private TextView storageMethod;// 存储方法
	private View storageMethodLayout;
	private TextView durabilityPeriod;// 保质期
	private View durabilityPeriodLayout;
	private TextView peopleFor;// 适合人群
	private View peopleForLayout;
	private TextView foodMethod;// 食用方法
	private View foodMethodLayout;
	private TextView manufacturerDate;// 生产日期
	private View manufacturerDateLayout;
	private TextView tip;// 小贴士
	private View tipLayout;
    private View tipLine;
	private ImageView backImg;
	private TextView cartCount;
	private TextView cartCount2;
	private ImageView cartImg;
	private ImageView footerCartImg;
	private ImageView footerTimeImg;
	private ScrollView myScrollView;
	private ViewPager myViewPager;
	private View timeLayout;
	private ViewGroup pageIndicator;
	private ImageView[] indicatorImages;
	private List<View> myViewList;
	private LinearLayout msgLayout;// 歌哥说布局
	private PullToRefreshView mPullToRefreshView;
	private ListView detailListView;
	private ListView tipListView;
	private View loadmoreView;
	// 底部
	private TextView footerAddCart;
	private TextView footerPrice;
	private TextView footerTime;
	private ImageView choiceImg;
	private View AddCartLayout;

	/**
	 * Page index the gallery auto-scroll last moved to; -1 means the scroller has not run yet, so
	 * its first tick goes to page 0 instead of reading the pager.
	 */
	private int currentItem = -1;
	/**
	 * Countdown TimerTask and its Timer; showTime checks whether task is non-null so it never
	 * starts a second countdown while one runs.
	 */
	private YourTask task;
	private Timer countTimer;
	private ProductBaseTask productBaseTask;
	private ProductDetailTask productDetailTask;
	private CartListTask cartListTask;
	private TimeHelper timeHelper;
	private Handler mHandler;
	/**
	 * Set once the detail list has loaded; after that a pull-up only switches pages instead of
	 * requesting again.
	 */
	private boolean isMoreDetail = false;
	/**
	 * Sale state from the server: "1" on sale, "2" taken but unpaid, "3" not started, "4" ended.
	 * setStatus, clickCart and handleMessage all branch on it.
	 */
	private String status;
	/**
	 * startTime is taken when the base response arrives and endTime in setStatus; timeTemp is
	 * their difference, printed as the render time.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Milliseconds left on the sale countdown. setStatus writes it on the main thread and YourTask
	 * lowers it on the Timer thread, both while holding the activity's lock.
	 */
	private Long count;
	private long timeTemp;
	private DetailListAdapter detailAdapter;
	/**
	 * Per-order limit from the base response; addCart refuses when the new quantity would exceed
	 * it.
	 */
	private int restriction;
	public static final int TIME_MSG = 10;
	public static final int VIEWPAGER_TIME_MSG = 20;
	private Timer timer;
	private TimerTask timeTask;
	/**
	 * Cart owner kind sent with cart requests and rewritten by each cart task: "1" for a logged-in
	 * account, "2" for a guest cart token.
	 */
	private String type = "1";
	private String productId;
	private ViewFlow viewFlow;
	private ViewGroup dotParent;
	/**
	 * Screen width in pixels, filled by getScreen and used for both sides of each slider image.
	 */
	private int imgWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		// Drops bitmaps cached in memory before this page's gallery images load.
		mApplication.imgLoader.clearMemoryCache();
		// Views must be bound before setData, because the task's result writes straight into them.
		initView();
		setData();
		setListener();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.productDetail_back);
		cartImg = (ImageView) findViewById(R.id.productDetail_cart);
		cartCount = (TextView) findViewById(R.id.productDetail_cartCount);
		myScrollView = (ScrollView) findViewById(R.id.productDetail_scrollView);
		myViewPager = (ViewPager) findViewById(R.id.productDetail_viewPager);
		pageIndicator = (ViewGroup) findViewById(R.id.productDetail_pageIndicator);
		titleView = (TextView) findViewById(R.id.productDetail_title);
		salePrice = (TextView) findViewById(R.id.productDetail_salePrice);
		initialPrice = (TextView) findViewById(R.id.productDetail_initialPrice);
		timeLayout = findViewById(R.id.productDetail_timeLayout);
		timeView = (TextView) findViewById(R.id.productDetail_time);
		sellCountView = (TextView) findViewById(R.id.productDetail_sellCount);
		stockView = (TextView) findViewById(R.id.productDetail_stock);
		msgLayout = (LinearLayout) findViewById(R.id.productDetail_msgLayout);
		gegeSay = (TextView) findViewById(R.id.productDetail_gegeSay);
		brandLayout = findViewById(R.id.productDetail_brandLayout);
		brand = (TextView) findViewById(R.id.productDetail_brand);
		specificationLayout = findViewById(R.id.productDetail_specificationLayout);
		specification = (TextView) findViewById(R.id.productDetail_specification);
		placeOfOriginLayout = findViewById(R.id.productDetail_placeOfOriginLayout);
		placeOfOrigin = (TextView) findViewById(R.id.productDetail_placeOfOrigin);
		storageMethodLayout = findViewById(R.id.productDetail_storageMethodLayout);
		storageMethod = (TextView) findViewById(R.id.productDetail_storageMethod);
		durabilityPeriodLayout = findViewById(R.id.productDetail_durabilityPeriodLayout);
		durabilityPeriod = (TextView) findViewById(R.id.productDetail_durabilityPeriod);
		peopleForLayout = findViewById(R.id.productDetail_peopleForLayout);
		peopleFor = (TextView) findViewById(R.id.productDetail_peopleFor);
		foodMethodLayout = findViewById(R.id.productDetail_foodMethodLayout);
		foodMethod = (TextView) findViewById(R.id.productDetail_foodMethod);
		useMethodLayout = findViewById(R.id.productDetail_useMethodLayout);
		useMethod = (TextView) findViewById(R.id.productDetail_useMethod);
		manufacturerDateLayout = findViewById(R.id.productDetail_manufacturerDateLayout);
		manufacturerDate = (TextView) findViewById(R.id.productDetail_manufacturerDate);
		tipLayout = findViewById(R.id.productDetail_tipLayout);
		tip = (TextView) findViewById(R.id.productDetail_tip);
		tipLine = findViewById(R.id.productDetail_tipLine);
		tipListView = (ListView) findViewById(R.id.productDetail_tipListView);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.productDetail__pullToRefreshLayout);
		loadmoreView = findViewById(R.id.productDetail_loadmore_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.productDetail_refreshView);
		detailListView = (ListView) findViewById(R.id.productDetail_detailListView);

		AddCartLayout = findViewById(R.id.productDetail_footer_addCartLayout);
		footerAddCart = (TextView) findViewById(R.id.productDetail_footer_addCart);
		footerPrice = (TextView) findViewById(R.id.productDetail_footer_price);
		footerTime = (TextView) findViewById(R.id.productDetail_footer_time);
		footerCartImg = (ImageView) findViewById(R.id.productDetail_footer_cart);
		cartCount2 = (TextView) findViewById(R.id.productDetail_footer_cartCount2);
		footerTimeImg = (ImageView) findViewById(R.id.productDetail_footer_timeImg);
		choiceImg = (ImageView) findViewById(R.id.productDetail_footer_choiceImg);

		// Product id from the starting intent; the product requests and the cart-edit request all
		// send it.
		productId = getIntent().getStringExtra("id");

		mPullToRefreshView.setfooterhidden();
		myScrollView.scrollTo(0, 50);
		myScrollView.smoothScrollTo(0, 20);
		tipListView.setFocusable(false);
		// Built with this activity as the callback, so messages posted from timer threads are
		// handled by handleMessage on the main thread.
		mHandler = new Handler(this);

	}

	/**
	 * Starts the base-info request. It runs on create, on pull-to-refresh, when a countdown ends
	 * and after cart error 4, and each call replaces productBaseTask, so recycle cancels only the
	 * latest one.
	 */
	private void setData() {
		productBaseTask = new ProductBaseTask();
		productBaseTask.execute();
	}

	private void setCart() {
		// Logged-in users, and guests who already hold a cart token, can read the cart directly;
		// other guests need a token first.
		if (mApplication.isLogin() || !StringUtils.isEmpty(mApplication.getCartToekn())) {
				getCartList();
		} else {
			getTempCart();
		}
	}

	/**
	 * Shows the loading indicator, which ProductDetailTask's onPostExecute hides again.
	 */
	public void getProductDetail() {
		showloading(true);
		productDetailTask = new ProductDetailTask();
		productDetailTask.execute();
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		cartImg.setOnClickListener(this);
		footerAddCart.setOnClickListener(this);
		footerCartImg.setOnClickListener(this);
		footerPrice.setOnClickListener(this);
		footerTime.setOnClickListener(this);
		footerTimeImg.setOnClickListener(this);
		tipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tip row opens its link in AdvertPageActivity.
				TipInfo itemInfo = (TipInfo) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(ProductDetailActivity.this,
						AdvertPageActivity.class);
				intent.putExtra("link", itemInfo.getLink());
				startActivity(intent);
			}
		});

		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductDetailInfo info = (ProductDetailInfo) parent
						.getAdapter().getItem(position);
				// A row opens only when isLink is not "0" and linkType is "2"; linkType "1" and
				// any other value do nothing.
				if ("0".equals(info.getIsLink())) {
					return;
				}

				if ("1".equals(info.getLinkType())) {
					return;
				}

				if ("2".equals(info.getLinkType())) {
					Intent intent = new Intent(ProductDetailActivity.this,
							AdvertPageActivity.class);
					intent.putExtra("link", info.getLink());
					startActivity(intent);
				}
			}
		});

		mPullToRefreshLayout.setOnRefreshListener(new MyListener());

		mPullToRefreshView.setOnHeaderRefreshListener(this);

		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.productDetail_back:
			finish();
			break;
		case R.id.productDetail_cart:
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.productDetail_footer_addCart:
			clickCart();
			break;
		// The footer cart icon falls through to the time and price cases, so all of them open
		// CartActivity.
		case R.id.productDetail_footer_cart:

		case R.id.productDetail_footer_timeImg:
		case R.id.productDetail_footer_time:
		case R.id.productDetail_footer_price:
			Intent intent2 = new Intent(this, CartActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the summary page from the base response and ends with setStatus, which needs status to
	 * be assigned first.
	 */
	public void setProductBase(ProductBaseResponse response) {
		showTextView();
		setViewPager(response.getImageList());
		titleView.setText(response.getName());
		// Prefixed with the fullwidth yen sign; the low price is shown as the sale price, and the
		// high price is struck through as the original.
		footerPrice.setText("\uffe5" + response.getLowPrice());
		salePrice.setText("\uffe5" + response.getLowPrice());
		initialPrice.setText("\uffe5" + response.getHighPrice());
		initialPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		sellCountView.setText(response.getSellCount());
		stockView.setText(response.getStockCount());
		// Notes are rebuilt only when the list is non-empty, so an empty or missing list on reload
		// leaves the earlier notes on screen.
		if (!(response.getNotes() == null) && response.getNotes().size() > 0) {
			msgLayout.removeAllViews();
			for (String msg : response.getNotes()) {
				TextView child = new TextView(this);
				child.setText(msg);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 10, 0, 0);
				child.setLayoutParams(params);
				child.setTextSize(12);
				msgLayout.addView(child);
			}
		}

		gegeSay.setText(StringUtils.stringFilter(StringUtils
				.ToDBC(response.getGegeSay())));
		// Integer.valueOf throws NumberFormatException when the restriction text is not a decimal
		// integer, and then the rest of this method does not run.
		restriction = Integer.valueOf(response.getRestriction());
		setSummary(response.getSummary());
		if (!(response.getTipList() == null) && response.getTipList().size() > 0) {
			setTip(response.getTipList());
            tipLine.setVisibility(View.VISIBLE);
		} else {
            tipLine.setVisibility(View.GONE);
        }
		// Stored before setStatus reads it to choose the countdown and the button text.
		status = response.getProductStatus();
		setStatus(response.getSecond());

	}

	private void showTextView() {
		loadmoreView.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Each row shows when its field is non-empty and is hidden otherwise. Nothing here makes a
	 * hidden row visible again, so a field that was empty once stays hidden on later reloads. The
	 * summary must be non-null, since its brand is read first.
	 */
	private void setSummary(ProductSummaryInfo summary) {
		 System.out.println("brand-------"+summary.getBrand());
		if (!StringUtils.isEmpty(summary.getBrand())) {
			brand.setText(summary.getBrand());
		} else {
			brandLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getSpecification())) {
			specification.setText(summary.getSpecification());
		} else {
			specificationLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getPlaceOfOrigin())) {
			placeOfOrigin.setText(summary.getPlaceOfOrigin());
		} else {
			placeOfOriginLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getStorageMethod())) {
			storageMethod.setText(summary.getStorageMethod());
		} else {
			storageMethodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getDurabilityPeriod())) {
			durabilityPeriod.setText(summary.getDurabilityPeriod());
		} else {
			durabilityPeriodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getPeopleFor())) {
			peopleFor.setText(summary.getPeopleFor());
		} else {
			peopleForLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getFoodMethod())) {
			foodMethod.setText(summary.getFoodMethod());
		} else {
			foodMethodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getUseMethod())) {
			useMethod.setText(summary.getUseMethod());
		} else {
			useMethodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getManufacturerDate())) {
			manufacturerDate.setText(summary.getManufacturerDate());
		} else {
			manufacturerDateLayout.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(summary.getTip())) {
			tip.setText(summary.getTip());
		} else {
			tipLayout.setVisibility(View.GONE);
		}
	}

	private void setTip(List<TipInfo> tipList) {
		// The adapter is set only once, so a reload keeps the first tip list.
		if (tipListView.getAdapter() == null) {
			TipListAdapter adapter = new TipListAdapter(tipList, this);
			tipListView.setAdapter(adapter);
		}
	}

	/**
	 * Converts the remaining seconds to milliseconds, then sets the label, the button and the
	 * countdown for the status. It is synchronized on the activity, as YourTask is, so a
	 * concurrent decrement cannot overwrite the new count.
	 */
	private synchronized void setStatus(String time) {
		if (StringUtils.isEmpty(time)) {
			count = 0l;
		} else {
			endTime = System.currentTimeMillis();
			timeTemp = endTime - startTime;
			System.out.println("详情渲染时间" + timeTemp);
			// One extra second is added. For time "90", count is 91000, and the ticks carry 91000,
			// 90000 and so on down to 0, so the countdown stops about 91 seconds after it starts.
			// An empty time gives count 0, so for statuses 1 to 3 the first tick reaches zero and
			// reloads the product.
			count = Long.valueOf(time) * 1000 + 1000;
		}
		String time2 = TimeUtils.getDataTime2(count);
		if ("1".equals(status)) {
			// 进行中
			timeView.setText("剩" + time2);
			timeView.setVisibility(View.VISIBLE);
			footerAddCart.setText("加入购物车");
			choiceImg.setVisibility(View.GONE);
			// showTime starts a countdown only when none is running; on a reload the running Timer
			// keeps going and picks up the new count.
			showTime();
		} else if ("2".equals(status)) {
			// 有人拍下未付款，还有机会
			timeView.setText("剩" + time2);
			timeView.setVisibility(View.VISIBLE);
			footerAddCart.setText("还有机会");
			choiceImg.setVisibility(View.VISIBLE);
			showTime();
		} else if ("4".equals(status)) {
			// 已结束
			timeView.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			footerAddCart.setText("已抢完");
			choiceImg.setVisibility(View.GONE);
			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				// 兼容16以下版本
				AddCartLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.index_btn_grey));
			} else {
				// 16或者以上版本
				AddCartLayout.setBackground(getResources().getDrawable(
						R.drawable.index_btn_grey));
			}

			footerAddCart.setBackgroundColor(getResources()
					.getColor(R.color.grey2));
		} else if ("3".equals(status)) {
			// 待开抢
			timeView.setText(time2 + "后开抢");
			timeView.setVisibility(View.VISIBLE);
			choiceImg.setVisibility(View.GONE);
			footerAddCart.setText("即将开始");
			showTime();
		}
	}

	/**
	 * Only status "1" adds to the cart. "2" and "3" show a hint, while "4" and an unset status do
	 * nothing.
	 */
	private void clickCart() {
		if ("1".equals(status)) {
			addCart();
		} else if ("2".equals(status)) {
			showToast("此商品有人拍下未付款，还有机会购买，试着下拉刷新页面看看吧~");
		} else if ("4".equals(status)) {
			// 已抢完，不做处理
		} else if ("3".equals(status)) {
			showToast("现在还抢不了哦～");
		}
	}

	/**
	 * Needs the cart list cached in mApplication to work out the new quantity. Without it, this
	 * call only starts CartHelper to fetch cart data, and the user must tap again to add.
	 */
	public void addCart() {
		if (mApplication.getCartList() != null) {

			int count = getCount();

			// The quantity checked is the total after adding. With restriction 3 and 2 already in
			// the cart, getCount gives 3 and the add goes ahead; with 3 in the cart it gives 4 and
			// is refused.
			if (count > restriction) {
				showToast("数量有限，限购" + restriction + "件哦");
			} else {
				showLoadingDialog(true, "正在加入购物车…");
				// The request carries the new total quantity, not a single unit.
				EditCartrTask addCartTask = new EditCartrTask(getCount());
				addCartTask.execute();
			}
		} else {
			String type;
			if (mApplication.isLogin()) {
				type = "1";
			} else {
				type = "2";
			}
			CartHelper cartHelper = new CartHelper(this, type);
			cartHelper.getCartData();
		}
	}

	/**
	 * Returns one more than the cart's count for this product, or 1 when the product is absent or
	 * the cart is empty. If several entries match, the last one wins.
	 */
	private int getCount() {
		int count = 1;

		if (mApplication.getCartList() == null
				|| mApplication.getCartList().size() < 1) {
			return count;
		}
		for (OrderProductInfo opi : mApplication.getCartList()) {
			if (opi.getProductId().equals(productId)) {
				int num = Integer.valueOf(opi.getCount());
				count = num + 1;
			}
		}
		return count;
	}

	private void getScreen() {
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		imgWidth = dm.widthPixels;

	}

	/**
	 * 设置轮播图片
	 * 
	 * @param list
	 */
	private void setViewPager(List<String> list) {
		// One page and one dot are built per URL, so indicatorImages and myViewList have the same
		// length, which onPageSelected relies on.
		myViewPager.setVisibility(View.VISIBLE);
		myViewList = new ArrayList<View>();
		setViewPagerDetail(list);
		// 创建底部指示位图
		indicatorImages = new ImageView[myViewList.size()];
		initPageIndicator(pageIndicator, myViewList, indicatorImages);
		IndexViewPagerAdapter adapter = new IndexViewPagerAdapter(myViewList);
		myViewPager.setAdapter(adapter);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Marks the selected page's dot active and every other dot plain; taking the
				// position modulo the page count keeps the index inside the dots array.
				for (int i = 0; i < indicatorImages.length; i++) {
					indicatorImages[position % myViewList.size()]
							.setBackgroundResource(R.drawable.slides_dot_active);
					// 不是当前图片的点
					if (position % myViewList.size() != i) {
						indicatorImages[i % myViewList.size()]
								.setBackgroundResource(R.drawable.slides_dot);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Asks the parent not to intercept touches while paging, so the enclosing scroll
				// view does not take over a horizontal swipe.
				myViewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				switch (state) {
				default:
					break;
				}

			}
		});

		myViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event to the pager's own handling after the parent
				// has been told not to intercept.
				return false;
			}
		});

	}

	private void setViewPagerDetail(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			// Inflated with the application context; the shared image loader fills each image.
			View v = LayoutInflater.from(mApplication).inflate(
					R.layout.viewpager_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.viewPagerItem_img);
			mApplication.imgLoader.displayImage(list.get(i), img,
					mApplication.options);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			myViewList.add(v);
		}
	}

	/**
	 * 设置viewPager底部指示点
	 * 
	 * @param indicator
	 * @param viewList
	 * @param imgViews
	 */
	private void initPageIndicator(ViewGroup indicator, List<View> viewList,
			ImageView[] imgViews) {
		// Old dots are removed first so that a reload does not add a second row of them.
		indicator.removeAllViews();// 移除所有

		for (int i = 0; i < viewList.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 0, 0, 10);
			ImageView imgView = new ImageView(this);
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
	 * Posts the next page index to the Handler every 4000 ms, starting now, and creates the task
	 * only once, guarded by timeTask. The first tick sends 0; after that each tick reads the
	 * pager's current page and adds 1, so page 2 gives 3.
	 */
	private void startScroll() {
		if (timeTask == null) {
			timeTask = new TimerTask() {
				@Override
				public void run() {
					if (currentItem != -1) {
						currentItem = myViewPager.getCurrentItem();
					}
					currentItem = currentItem + 1;
					Message message = new Message();
					message.what = VIEWPAGER_TIME_MSG;
					message.obj = currentItem;
					mHandler.sendMessage(message);
				}
			};
			timer = new Timer();
			timer.schedule(timeTask, new Date(), 4000);
		}

	}

	/**
	 * Cancels the auto-scroll Timer; recycle also clears timeTask.
	 */
	public void stopScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	/**
	 * Sets up an endless image slider. The adapter reports Integer.MAX_VALUE items and maps each
	 * position back into the URL list, and a CountDownTimer moves forward one screen every 5000
	 * ms.
	 */
	private void setSlider(List<String> urlList) {
		getScreen();
		dotParent.removeAllViews();
		GuideListenerNoTitle guiListener = new GuideListenerNoTitle(this,
				dotParent, urlList);
		guiListener.initView();
		viewFlow.setPostViewSwitchedListener(guiListener);
		viewFlow.setAdapter(new Images2Adapter(this, urlList) {
			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public String getItem(int position) {
				// With 3 URLs, position 7 maps to index 7 % 3 = 1.
				return imgs.get(position % imgs.size());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View root = super.getView(position, convertView, parent);
				ImageView img = (ImageView) root.findViewById(R.id.imgView);

				// Each image is a square as wide as the screen, using the width from getScreen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						imgWidth, imgWidth);
				img.setLayoutParams(params);
				return root;
			}
		});

		// With Long.MAX_VALUE as the duration, onFinish is in practice never reached; the timer is
		// not kept in a field.
		new CountDownTimer(Long.MAX_VALUE, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
				viewFlow.snapToScreen(viewFlow.getmCurrentScreen() + 1);
			}

			@Override
			public void onFinish() {

			}
		}.start();
	}

	private void getTempCart() {
		
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}

	private void getCartList() {
		showloading(true);
		cartListTask = new CartListTask();
		cartListTask.execute();
	}

	/**
	 * Fetches base info for productId off the main thread; any exception is printed and becomes a
	 * null result.
	 */
	class ProductBaseTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ProductBaseRequest request = new ProductBaseRequest();
			request.setProductId(productId);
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
			// Starts the render-time measurement that setStatus ends.
			startTime=System.currentTimeMillis();
			super.onPostExecute(result);
			showloading(false);
			// Ends the pull-to-refresh started in MyListener.onRefresh, whatever the result.
			mPullToRefreshLayout.refreshFinish(0);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				System.out.println("productBase-------"+result.getBody());
				// Status 1 means the call itself succeeded; the product JSON is then in getParams,
				// and ResponseUtils checks the result it carries.
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					ProductBaseResponse response = new Gson().fromJson(
							result.getParams(), ProductBaseResponse.class);
					if (!ResponseUtils.isOk(response)) {
						showToast(response.getErrorCode() + "");
					} else {
						setProductBase(response);
					}
				}
			}
		}
	}

	/**
	 * Loads the long detail list shown below the summary.
	 */
	class ProductDetailTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ProductDetailRequest request = new ProductDetailRequest();
			request.setProductId(productId);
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
			// The load-more is finished whatever the outcome, so the footer never stays stuck.
			mPullToRefreshLayout.loadmoreFinish(0);
			if (result == null) {
				showToast("连接服务器异常");
			} else {
				System.out.println("productDetail-------"+result.getBody());
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					ProductDetailResponse response = new Gson().fromJson(
							result.getParams(), ProductDetailResponse.class);
					if (!ResponseUtils.isOk(response)) {
						showToast(response.getErrorCode() + "");
					} else {
						isMoreDetail = true;
						// The adapter is built only on the first success; later pull-ups switch
						// pages in onLoadMore without a request.
						if (detailAdapter == null) {
							detailAdapter = new DetailListAdapter(response
									.getProductDetailList(), getScreenWidth());
							detailListView.setAdapter(detailAdapter);
							pageSwitch(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Gets a guest cart token tied to the device id from TelephonyManager, stores it in
	 * mApplication and then loads the cart list with it.
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			TempCartRequest request = new TempCartRequest();
			TelephonyManager tm = (TelephonyManager) getSystemService(
					Context.TELEPHONY_SERVICE);
			// getDeviceId requires the READ_PHONE_STATE permission.
			String deviceId = tm.getDeviceId();
			request.setImei(deviceId);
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
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("连接服务器异常");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				TempCartResponse response = new Gson().fromJson(
						result.getParams(), TempCartResponse.class);
				if (!ResponseUtils.isOk(response)) {
					showToast(response.getErrorCode() + "");
				} else {
					// Storing the token first makes CartListTask, and later setCart calls, take
					// the guest-token path.
					mApplication.setCartToekn(response.getCartToekn());
					getCartList();
				}
			}

		}

	}

	/**
	 * Reads the cart for the account or the guest token, then refreshes the badges and the footer
	 * expiry timer.
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			CartListRequest request = new CartListRequest();
			if (mApplication.isLogin()) {
				type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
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
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {

				CartListResponse response = new Gson().fromJson(
						result.getParams(), CartListResponse.class);
				 System.out.println("购物车列表 =--"+result.getParams());

				if (!ResponseUtils.isOk(response)) {
					showToast(response.getErrorCode() + "");
				} else {
					// Cached in mApplication, where addCart and getCount read it.
					mApplication.setCartList(response.getProductList());
					int amount = getCartAmount(response.getProductList());
					if (amount > 0) {
						cartCount.setVisibility(View.VISIBLE);
						cartCount2.setVisibility(View.VISIBLE);
						cartCount.setText(amount + "");
						cartCount2.setText(amount + "");
					} else {
						cartCount.setVisibility(View.GONE);
						cartCount2.setVisibility(View.GONE);
					}

					// 显示购物车过期时间
					if (amount == 0) {
						footerTimeImg.setVisibility(View.GONE);
						footerTime.setVisibility(View.GONE);
					} else {
						// endSecond is in seconds, so "600" gives 600000 ms; zero or less hides
						// the footer time.
						long cartTime = Long.valueOf(response.getEndSecond()) * 1000;
						if (cartTime > 0) {
							String time2 = TimeUtils.getDataTime(cartTime);
							footerTime.setText(time2);
							// Any earlier helper is cancelled so that only one ticks into
							// footerTime.
							if (timeHelper != null) {
								timeHelper.cancel();
							}
							timeHelper = new TimeHelper(mHandler, cartTime);
							timeHelper.showTime();

							footerTime.setVisibility(View.VISIBLE);
							footerTimeImg.setVisibility(View.VISIBLE);
						} else {
							footerTimeImg.setVisibility(View.GONE);
							footerTime.setVisibility(View.GONE);
						}
					}

				}

			}
		}
	}

	/**
	 * Sums the quantities, so counts "2" and "3" give 5. Each count must parse as an integer.
	 */
	public int getCartAmount(List<OrderProductInfo> list) {
		int countSize = 0;
		for (OrderProductInfo osi : list) {
			int count = Integer.valueOf(osi.getCount());
			countSize += count;
		}
		return countSize;
	}

	/**
	 * Sets this product's quantity in the cart to the total that addCart passes in.
	 */
	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {

		private int count;

		public EditCartrTask(int count) {
			this.count = count;
		}

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			EditCartRequest request = new EditCartRequest();
			if (mApplication.isLogin()) {
				type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			request.setProductId(productId);
			request.setCount(count + "");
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
			showLoadingDialog(false, null);
			if (result == null) {
				showToast("连接服务器异常");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				EditCartResponse response = new Gson().fromJson(
						result.getParams(), EditCartResponse.class);
				if (!ResponseUtils.isOk(response)) {
					// 错误码为4时重新请求商品信息
					if (response.getErrorCode() == 4) {
						setData();
					}
					// The server's message is preferred; when it is empty, ErrMsgUtil maps the
					// code to one.
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil
								.getEditCartErr(response.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
				} else {
					ToastUtil.showToast(ProductDetailActivity.this, "加入购物车成功");
					// Re-reading the cart updates the badges and the cached list, so the next
					// getCount sees the new quantity.
					setCart();
				}
			}
		}
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * true slides the summary up and out and brings the detail list in from below; false does the
	 * reverse. Visibility is set before each animation starts.
	 */
	public void pageSwitch(boolean ispull) {
		if (ispull) {
			// 详情界面
			myScrollView.setVisibility(View.GONE);
			Animation translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.out_to_up);
			myScrollView.startAnimation(translateAnimation);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.in_from_down);
			mPullToRefreshView.startAnimation(translateAnimation);
		} else {

			myScrollView.setVisibility(View.VISIBLE);
			Animation translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.in_from_up);
			myScrollView.startAnimation(translateAnimation);
			mPullToRefreshView.setVisibility(View.GONE);
			translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.out_to_down);
			mPullToRefreshView.startAnimation(translateAnimation);
		}
	}

	public void showTime() {
		// The countdown is stopped through task.cancel() and countTimer.cancel(), and task is set
		// back to null so a later showTime can start it again.
		if (task == null) {
			task = new YourTask();
			countTimer = new Timer();
			// The first tick fires at once, then one every 1000 ms.
			countTimer.schedule(task, new Date(), 1000);
		}
	}

	/**
	 * A pull-down on the summary reloads base info after 1000 ms; a pull-up opens the detail page.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// The Handler is created on the main thread, so setData runs there a second later, and
			// the resulting task calls refreshFinish.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					setData();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Once the details are loaded, the page switches without a request and the load-more
			// closes at once.
			if (isMoreDetail) {
				pageSwitch(true);
				pullToRefreshLayout.loadmoreFinish(0);
				return;
			}
			// handleMessage is called directly rather than sent, so the request starts here;
			// ProductDetailTask closes the load-more when it returns.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (!isMoreDetail) {
						getProductDetail();
					} else {
						pullToRefreshLayout.loadmoreFinish(0);
						pageSwitch(true);
					}

				}
			}.handleMessage(null);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull on the detail view has no action and is closed at once.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down on the detail list returns to the summary; the zero delay runs the switch
		// after the current touch handling.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageSwitch(false);
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns true for every message, marking each one handled.
		switch (msg.what) {
		case VIEWPAGER_TIME_MSG:
			// Page index posted by startScroll.
			int i = (Integer) msg.obj;
			myViewPager.setCurrentItem(i);
			break;
		// The what 1 case carries a Long of cart-expiry milliseconds; at zero or below the helper
		// is cancelled and the footer keeps its last text.
		case 1:
			long timeCount2 = (Long) msg.obj;
			if (timeCount2 > 0) {
				footerTime.setText(TimeUtils.getDataTime(timeCount2));
			} else {
				timeHelper.cancel();
			}
			break;
		case TIME_MSG:
			// The message value only decides whether time is up. The label is formatted from the
			// field count, which YourTask lowers right after sending, so the label can run one
			// second ahead of the message.
			long timeCount = (Long) msg.obj;
			if (timeCount > 0) {
				if (status.equals("1") || status.equals("2")) {
					timeView.setText("剩" + TimeUtils.getDataTime2(count));
				} else if (status.equals("3")) {
					timeView.setText(TimeUtils.getDataTime2(count) + "后开抢");
				}

			} else {
				// At zero the countdown stops and task is cleared, so the reload's setStatus can
				// start a new one through showTime.
				task.cancel();
				countTimer.cancel();
				task = null;
				setData();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Runs once a second on the countdown Timer's thread.
	 */
	public class YourTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = TIME_MSG;
			// The current value is sent first and then decremented, so ticks carry count, count -
			// 1000, and so on, one per second.
			// Locked with setStatus, so a reload's new count is not overwritten by this decrement.
			synchronized (ProductDetailActivity.this) {
				message.obj = count;
				mHandler.sendMessage(message);
				count = count - 1000;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this page, for example after the cart was edited in
		// CartActivity, so the badges and the cached cart list stay current.
		setCart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycle();
	}

	/**
	 * Stops countdowns, requests and timers, then releases adapters and views.
	 */
	private void recycle() {
		if (task != null) {
			task.cancel();
			countTimer.cancel();
			task = null;
		}
		// Responses that arrive after this would reach the views and the handler cleared below.
		if (productBaseTask != null) {
			productBaseTask.cancel(true);
		}
		if (productDetailTask != null) {
			productDetailTask.cancel(true);
		}
		if (cartListTask != null) {
			cartListTask.cancel(true);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;
		}

		if (timeHelper != null) {
			timeHelper.cancel();
		}
		// Cleared only after the timers above are cancelled, since their tasks post through this
		// handler.
		mHandler = null;
		if (detailAdapter != null) {
			detailAdapter.clearn();
			detailAdapter = null;
		}

		if (myViewPager != null) {
			myViewPager.removeAllViews();
			myViewPager = null;
		}
		if (tipListView != null) {
			tipListView.removeAllViewsInLayout();
			tipListView = null;
		}
		if (detailListView != null) {
			detailListView.removeAllViewsInLayout();
			detailListView = null;
		}
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.recycle();
			mPullToRefreshLayout.removeAllViews();
			mPullToRefreshLayout = null;
		}

		if (mPullToRefreshView != null) {
			mPullToRefreshView.removeAllViews();
			mPullToRefreshView = null;
		}

	}
}
