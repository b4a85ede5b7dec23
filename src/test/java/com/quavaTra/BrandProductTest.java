/*
 * Exercises the brand list, advert web page and product detail screens against the shop server
 * inherited from ShopTestBase, whose data and clock the tests rely on. Each test opens an
 * activity, waits with until for its asynchronous load, and then checks views by id through the
 * small text, shown, list and row helpers. drag synthesises a vertical swipe to work the
 * pull-to-refresh layouts. server.advance moves the server's time so that countdowns and sale
 * states change without real waiting.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavaTra.activity.AdvertPageActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.Constants;
import com.torberen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BrandProductTest extends ShopTestBase {

    /**
     * Waits for more than one entry because the list's first entry is a header; the count passes
     * one only after product rows have arrived.
     */
    private static BrandActivity brand(String id, String name) {
        BrandActivity a = open(BrandActivity.class, new Intent().putExtra("id", id).putExtra("name", name));
        until("brand rows", () -> list(a, R.id.brand_listView).getCount() > 1);
        return a;
    }

    private static ProductDetailActivity product(String id) {
        ProductDetailActivity a = open(ProductDetailActivity.class, new Intent().putExtra("id", id));
        // Visibility of the summary scroll view is taken as the sign that the product has loaded.
        until("the product", () -> shown(a, R.id.productDetail_scrollView));
        return a;
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Builds the row afresh from the adapter with no convertView, so a row can be checked even
     * when it is not on screen.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger moved dy pixels down (up when negative) over the view. */
    private static void drag(View v, int dy) {
        // All events share one down time. The finger moves in ten steps, 10 ms apart, from y=300
        // to 300+dy at a fixed x of 100. For dy=-500 it ends at y=-200, an upward swipe.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void brandPageShowsItsCountdownAndRowsByTypeAndATapOpensTheProduct() {
        BrandActivity a = brand("201", "田园优选");
        assertEquals("田园优选", text(a, R.id.brand_title));
        // The displayed time is passed as the failure message, so a mismatch shows what was
        // actually on screen.
        assertTrue(text(a, R.id.brand_time), text(a, R.id.brand_time).startsWith("剩1天23小时59分"));
        ListView list = list(a, R.id.brand_listView);
        // One header row plus four product rows.
        assertEquals(1 + 4, list.getCount());
        View oats = row(list, 1);
        assertEquals("有机燕麦片 1kg", text(oats, R.id.brandItem_name));
        assertEquals("￥39.90", text(oats, R.id.brandItem_salePrice));
        assertEquals("￥59.00", text(oats, R.id.brandItem_initialPrice));
        TextView was = oats.findViewById(R.id.brandItem_initialPrice);
        // The original price must be drawn struck through.
        assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("120人已购买", text(oats, R.id.brandItem_sellCount));
        // types 1 on sale, 2 held, 4 over, 3 not started: badge, cart button
        int[][] badgeCart = { { R.drawable.chance, 1 }, { R.drawable.over2, 0 }, { R.drawable.begin, 0 } };
        assertFalse(shown(oats, R.id.brandItem_overImg));
        assertTrue(shown(oats, R.id.brandItem_cart));
        // Rows 2 to 4 follow the order of badgeCart. Each must show the listed badge drawable, and
        // must show the cart button only where the second value is 1.
        for (int i = 0; i < 3; i++) {
            View r = row(list, i + 2);
            assertTrue(shown(r, R.id.brandItem_overImg));
            assertEquals(badgeCart[i][0], shadowOf(((ImageView) r.findViewById(R.id.brandItem_overImg))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(badgeCart[i][1] == 1, shown(r, R.id.brandItem_cart));
        }

        // Position 0 is the header and starts nothing; position 2 is the product with id 102.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));
    }

    @Test
    public void brandCountdownSaysWhenItStartsAndIsHiddenOnceOver() {
        BrandActivity later = brand("202", "海外直供");
        // The pattern accepts any minute from 50 to 59 and any seconds, leaving room for time that
        // passes between the server's answer and the read.
        assertTrue(text(later, R.id.brand_time), text(later, R.id.brand_time).matches("1小时5\\d分\\d+秒后开抢"));

        // Moves the server clock so that brand 201's sale is over when the page is reopened, which
        // hides the countdown block.
        server.advance(300000);
        BrandActivity over = brand("201", "田园优选");
        assertFalse(shown(over, R.id.brand_timeLayout));
        Object rows = list(over, R.id.brand_listView).getAdapter();
        // Lets 2.5 seconds of wall time pass and then requires the very same adapter object. That
        // holds only if the page did not rebuild its list while no countdown is running.
        long end = System.currentTimeMillis() + 2500;
        until("2.5 s", () -> System.currentTimeMillis() > end);
        assertSame("no reloads without a countdown", rows, list(over, R.id.brand_listView).getAdapter());
    }

    @Test
    public void advertPageLoadsTheUrlFetchedForItsIdOrTheLinkItIsGiven() {
        AdvertPageActivity ad = open(AdvertPageActivity.class, new Intent().putExtra("id", "301"));
        WebView web = ad.findViewById(R.id.advert_webView);
        // An id is resolved through the server, so the loaded URL is polled for. A link extra is
        // loaded directly, so the second page is checked at once.
        until("the advert page", () -> (server.url() + "advert/301.html").equals(shadowOf(web).getLastLoadedUrl()));

        ad = open(AdvertPageActivity.class, new Intent().putExtra("link", "http://example.com/a.html"));
        assertEquals("http://example.com/a.html", shadowOf((WebView) ad.findViewById(R.id.advert_webView)).getLastLoadedUrl());
    }

    @Test
    public void productPageShowsItsSummaryTipsCartAndPullsToTheDetailList() {
        ProductDetailActivity p = product("101");
        // The page indicator holds one child per banner page, and product 101 has two.
        assertEquals(2, ((ViewGroup) p.findViewById(R.id.productDetail_pageIndicator)).getChildCount());
        assertEquals("有机燕麦片 1kg", text(p, R.id.productDetail_title));
        assertEquals("￥39.90", text(p, R.id.productDetail_salePrice));
        assertEquals("￥59.00", text(p, R.id.productDetail_initialPrice));
        assertEquals("120", text(p, R.id.productDetail_sellCount));
        assertEquals("50", text(p, R.id.productDetail_stock));
        assertEquals(2, ((ViewGroup) p.findViewById(R.id.productDetail_msgLayout)).getChildCount());
        assertEquals("早餐一碗,饱腹又健康。", text(p, R.id.productDetail_gegeSay));
        assertEquals("1kg/袋", text(p, R.id.productDetail_specification));
        assertTrue(shown(p, R.id.productDetail_foodMethodLayout));
        assertFalse(shown(p, R.id.productDetail_peopleForLayout));
        assertFalse(shown(p, R.id.productDetail_tipLayout));
        assertTrue(text(p, R.id.productDetail_time).startsWith("剩1天23小时59分"));
        assertEquals("加入购物车", text(p, R.id.productDetail_footer_addCart));

        ListView tips = list(p, R.id.productDetail_tipListView);
        assertEquals("正品保证", text(row(tips, 0), R.id.tipItem_name));
        tips.performItemClick(null, 0, 0);
        Intent tip = shadowOf(p).getNextStartedActivity();
        assertEquals(AdvertPageActivity.class.getName(), tip.getComponent().getClassName());
        AdvertPageActivity ad = open(AdvertPageActivity.class, tip);
        assertEquals(server.url() + "advert/302.html", shadowOf((WebView) ad.findViewById(R.id.advert_webView)).getLastLoadedUrl());

        // The add needs the app's guest cart to be loaded, so the test waits for getCartList
        // before clicking.
        until("a guest cart", () -> app.getCartList() != null);
        assertFalse(shown(p, R.id.productDetail_footer_time));
        click(p, R.id.productDetail_footer_addCart);
        until("the cart badges", () -> shown(p, R.id.productDetail_cartCount));
        assertEquals("1", text(p, R.id.productDetail_cartCount));
        assertEquals("1", text(p, R.id.productDetail_footer_cartCount2));
        // After a successful add the footer shows the cart hold countdown; any 19:5x passes
        // because seconds elapse during the test.
        assertTrue(text(p, R.id.productDetail_footer_time).matches("19:5\\d"));

        ScrollView summary = p.findViewById(R.id.productDetail_scrollView);
        // The summary must be scrolled to its bottom for the upward drag of the pull layout to
        // swap in the detail list.
        summary.scrollTo(0, 100000);
        drag(p.findViewById(R.id.productDetail__pullToRefreshLayout), -500);
        until("the detail list", () -> shown(p, R.id.productDetail_refreshView));
        assertFalse(shown(p, R.id.productDetail_scrollView));
        ListView details = list(p, R.id.productDetail_detailListView);
        assertEquals(3, details.getCount());
        View picture = row(details, 0).findViewById(R.id.detail_img);
        // Picture rows are sized to the screen width less 40 pixels, with a 640:400 ratio. At a
        // 480-pixel screen that gives 440 wide and 440 × 400 / 640 = 275 high.
        int width = p.getResources().getDisplayMetrics().widthPixels - 40;
        assertEquals(width, picture.getLayoutParams().width);
        assertEquals(width * 400 / 640, picture.getLayoutParams().height);
        assertEquals("精选整粒燕麦，无添加蔗糖。", text(row(details, 1), R.id.detail_text));
        // Detail row 0 starts nothing, while row 2 opens an advert page with the server's advert
        // URL as its link extra.
        details.performItemClick(null, 0, 0);
        assertNull(shadowOf(p).getNextStartedActivity());
        details.performItemClick(null, 2, 0);
        assertEquals(server.url() + "advert/301.html", shadowOf(p).getNextStartedActivity().getStringExtra("link"));

        // A downward drag on the detail list brings the summary back.
        drag(p.findViewById(R.id.productDetail_refreshView), 500);
        until("the summary", () -> shown(p, R.id.productDetail_scrollView));
        assertFalse(shown(p, R.id.productDetail_refreshView));
    }

    @Test
    public void eachStatusShowsItsTextAndButton() {
        // Product 102 is held by an unpaid order, so its footer offers another chance and shows
        // the choice image.
        ProductDetailActivity held = product("102");
        assertTrue(text(held, R.id.productDetail_time).startsWith("剩"));
        assertEquals("还有机会", text(held, R.id.productDetail_footer_addCart));
        assertTrue(shown(held, R.id.productDetail_footer_choiceImg));

        ProductDetailActivity soon = product("104");
        // Product 104's sale starts within half an hour, so the countdown reads twenty-odd minutes
        // until the start.
        assertTrue(text(soon, R.id.productDetail_time).matches("2\\d分\\d+秒后开抢"));
        assertEquals("即将开始", text(soon, R.id.productDetail_footer_addCart));

        ProductDetailActivity over = product("103");
        assertFalse(shown(over, R.id.productDetail_timeLayout));
        assertEquals("已抢完", text(over, R.id.productDetail_footer_addCart));
        // A sold-out product gets the grey2 background on the footer button.
        assertEquals(over.getResources().getColor(R.color.grey2),
                ((ColorDrawable) over.findViewById(R.id.productDetail_footer_addCart).getBackground()).getColor());
    }

    @Test
    public void countdownTicksAndAPullDownReloadsAsDoesTheEndOfTheCountdown() {
        ProductDetailActivity p = product("104");
        String first = text(p, R.id.productDetail_time);
        // The text must change with no reload, which shows the countdown ticks on its own.
        until("a tick", () -> !first.equals(text(p, R.id.productDetail_time)));

        // Advancing by 1800 − 6 leaves about six seconds before 104's sale starts, so the reloaded
        // countdown reads 0 minutes and single-digit seconds.
        server.advance(1800 - 6);
        ((ScrollView) p.findViewById(R.id.productDetail_scrollView)).scrollTo(0, 0);
        // Pulling down reloads only when the summary is at its top, hence the scrollTo(0, 0) on
        // the line before.
        drag(p.findViewById(R.id.productDetail__pullToRefreshLayout), 500);
        // Idling the looper for a second lets posted refresh work run before the text is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until("the reload", () -> text(p, R.id.productDetail_time).matches("0分\\d秒后开抢"));
        // When that short countdown reaches zero the page reloads by itself. The footer then
        // switches to the on-sale label, and the time text changes to the remaining time.
        until("the sale to start", () -> "加入购物车".equals(text(p, R.id.productDetail_footer_addCart)));
        assertTrue(text(p, R.id.productDetail_time).startsWith("剩"));
    }

    @Test
    public void leavingBeforeTheProductArrivesLetsItsLateAnswerReachNoScreen() throws Exception {
        // A server socket that never answers keeps the product requests pending while the activity
        // runs through its whole lifecycle to destroy.
        try (ServerSocket silent = new ServerSocket(0)) {
            Constants.SERVER_HOST = "http://localhost:" + silent.getLocalPort() + "/";
            Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", "101"))
                    .setup().pause().stop().destroy();
        }
        // the requests fail once the silent server is gone; their results reach the main looper
        CountDownLatch answered = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one after another, so this countdown fires only after any
        // task queued on it earlier has finished. The 20-second bound keeps the wait from hanging.
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // Draining the main looper delivers those late results after the activity is destroyed;
        // the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
