/*
 * Exercises the home screen of MainActivity under Robolectric against the test server of the base
 * class: the banner carousel and its dots, the running and coming sale lists with their per-second
 * countdowns, the guest cart badge, region storage, the load-error layout, taps routed by type,
 * and teardown. Every test first waits, through home() or until, for the server's answers, because
 * all assertions read views filled from them. Time moves only by idling the main looper; a sale
 * start also needs the server clock advanced by the same amount, so that both sides agree. Row
 * texts are read through the adapters, not from laid-out children.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.activity.AdvertPageActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.request.EditCartRequest;
import com.torberen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

public class HomeTest extends ShopTestBase {

    /** The home screen once its list and details have come. */
    private static MainActivity home(ActivityController<MainActivity> c) {
        // setup() runs the whole lifecycle, but the list and banners only arrive later. The list
        // always holds two rows that are not sales (a header at 0 and the footer), so a count
        // above 2 means at least one sale row came. Waiting for the loading view to hide as well
        // keeps later reads from catching a half-drawn screen.
        MainActivity main = c.setup().get();
        until("home rows", () -> now(main).getCount() > 2 && !shown(main, R.id.page_loading));
        return main;
    }

    private static ListView now(MainActivity main) {
        return main.findViewById(R.id.index_nowListView);
    }

    private static ListView later(MainActivity main) {
        return main.findViewById(R.id.index_laterListView);
    }

    /** What row i of the list shows (header rows counted). */
    private static String row(ListView list, int i, int id) {
        // Passing null as the convertView makes the adapter build a fresh row each call, so the
        // text comes straight from the adapter's data for position i, whether or not that row is
        // on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private static boolean dotActive(ViewGroup dots, int i) {
        // The dot's drawable is compared by the resource it was inflated from, which tells the
        // active dot apart from the others without looking at pixels.
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.slides_dot_active;
    }

    @Test
    public void homeShowsBannersSaleRowsTickingCartBadgeAndStoresRegions() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = home(c);
        ViewGroup dots = main.findViewById(R.id.index_pageIndicator);
        // Three dots for three banner pages; the first page starts active.
        assertEquals(3, dots.getChildCount());
        assertTrue(dotActive(dots, 0));
        ViewPager pager = main.findViewById(R.id.index_viewPager);
        // No swipe is made: the page changes only through the screen's own timer, and the active
        // dot must follow it.
        until("the banner turns by itself", () -> pager.getCurrentItem() == 1);
        assertTrue(dotActive(dots, 1));
        assertFalse(dotActive(dots, 0));

        ListView now = now(main);
        // Two sales plus the header row and the footer.
        assertEquals(2 + 2, now.getCount());
        // soonest first: the sale that ends first, then the one that starts first
        assertEquals("进口婴儿奶粉", row(now, 1, R.id.nowDetail_leftDesc));
        assertEquals("￥198起", row(now, 1, R.id.nowDetail_rightDesc));
        String left = row(now, 1, R.id.nowDetail_time);
        // The running sale shows time left as hours, minutes and seconds; the test only pins it to
        // 23 hours and fifty-odd minutes, so small clock drift during the run does not break it.
        assertTrue(left, left.matches("剩23小时5\\d分\\d+秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time must change the text, which shows that the countdown ticks by
        // itself without a reload.
        assertNotEquals(left, row(now, 1, R.id.nowDetail_time));
        assertTrue(row(now, 1, R.id.nowDetail_time).matches("剩23小时5\\d分\\d+秒"));
        assertEquals("田园优选专场", row(now, 2, R.id.nowDetail_leftDesc));

        ListView later = later(main);
        assertEquals(2, later.getCount());
        assertEquals("特级初榨橄榄油", row(later, 0, R.id.laterDetail_leftDesc));
        // Coming sales count down to their start; the first starts within the next twenty-odd
        // minutes and the second in one hour and fifty-odd minutes, which the reload test below
        // relies on.
        assertTrue(row(later, 0, R.id.laterDetail_time).matches("2\\d分\\d+秒"));
        assertTrue(row(later, 1, R.id.laterDetail_time).matches("1小时5\\d分\\d+秒"));
        // a row view reused for the next sale loads that sale's picture
        View reused = later.getAdapter().getView(0, null, later);
        // Row 0's view is handed back as the convertView for row 1, as a scrolling list does; the
        // image loader must then be loading row 1's picture into it, so a recycled row never keeps
        // the previous sale's image.
        later.getAdapter().getView(1, reused, later);
        assertTrue(app.imgLoader.getLoadingUriForView((ImageView) reused.findViewById(R.id.laterDetail_img))
                .startsWith(((LaterInfo) later.getAdapter().getItem(1)).getImage()));

        // The home load also stores the nationwide regions in dbCache; 3 provinces, 2 cities under
        // province 44 and district 440305 come from the server's fixed data.
        assertEquals(3, app.dbCache.getProvince().size());
        assertEquals(2, app.dbCache.getCity("44").size());
        assertEquals("南山区", app.dbCache.getDistrictById("440305"));

        // The guest cart token and cart list come from a call of their own, so they are awaited
        // apart from the home rows. The badge stays hidden while the cart is empty.
        until("a guest cart", () -> app.getCartToekn() != null && app.getCartList() != null);
        assertFalse(shown(main, R.id.index_cartCount));
        EditCartRequest add = new EditCartRequest();
        add.setType("2");
        add.setId(app.getCartToekn());
        add.setProductId("101");
        add.setCount("2");
        // Type 2 edits the guest cart named by the token; status 1 is the server's success.
        assertEquals(1, app.client.execute(add).getStatus());
        // The badge is refreshed on resume, so pause and resume make the screen read the cart
        // again; 2 is the count just added.
        c.pause().resume();
        until("the cart badge", () -> shown(main, R.id.index_cartCount));
        assertEquals("2", text(main, R.id.index_cartCount));
    }

    @Test
    public void theFirstComingSalesStartReloadsTheHome() {
        MainActivity main = home(Robolectric.buildActivity(MainActivity.class));
        // The server clock and the looper move by the same 30 minutes, so the first coming sale
        // (due in twenty-odd minutes) has started on both sides and its start triggers a reload.
        server.advance(30 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        until("the olive oil on sale", () -> later(main).getCount() == 1);
        // The olive oil moved from the coming list to the running one: 3 sales plus the two fixed
        // rows. The remaining coming sale's countdown fell from 1 hour 5x minutes to 1 hour 2x
        // minutes, 30 minutes less.
        assertEquals(3 + 2, now(main).getCount());
        assertEquals("特级初榨橄榄油", row(now(main), 3, R.id.nowDetail_leftDesc));
        assertEquals("海外直供专场", row(later(main), 0, R.id.laterDetail_leftDesc));
        assertTrue(row(later(main), 0, R.id.laterDetail_time).matches("1小时2\\d分\\d+秒"));
        // the reload's banners replace the first ones: still three pages, one a banner
        ViewPager pager = main.findViewById(R.id.index_viewPager);
        PagerAdapter pages = pager.getAdapter();
        // The pager wraps positions over its pages: position 3 gives the same page object as
        // position 0 (3 mod 3 = 0), so the reload replaced the three pages instead of adding three
        // more.
        assertSame(pages.instantiateItem(pager, 0), pages.instantiateItem(pager, 3));
    }

    @Test
    public void unreachableServerShowsTheErrorLayoutAndRetryLoads() {
        // Nothing listens on port 1 of localhost, so the home load fails at once and the error
        // layout must show; the host is set back before the retry tap so that the retry reaches
        // the live server.
        Constants.SERVER_HOST = "http://localhost:1/";
        MainActivity main = open(MainActivity.class);
        until("the load-error layout", () -> shown(main, R.id.indexErr_loadLayout));

        Constants.SERVER_HOST = server.url();
        click(main, R.id.indexErr_load);
        until("home rows", () -> now(main).getCount() > 2);
        assertFalse(shown(main, R.id.indexErr_loadLayout));
    }

    @Test
    public void tapsOpenByTypeAndTheFirstBackOnlyWarns() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = home(c);
        ViewPager pager = main.findViewById(R.id.index_viewPager);
        pager.setCurrentItem(2);
        // Banner type 1 opens a product, 2 a brand (with its name) and 3 an advert page, each with
        // the banner's id.
        tapBanner(pager, "1");
        assertOpened(main, ProductDetailActivity.class, "101", null);
        tapBanner(pager, "2");
        assertOpened(main, BrandActivity.class, "201", "田园优选");
        tapBanner(pager, "3");
        assertOpened(main, AdvertPageActivity.class, "301", null);

        ListView now = now(main);
        // Position 1 is the first sale because position 0 is the header; position 2 is the second
        // sale.
        now.performItemClick(null, 1, 0);
        assertOpened(main, ProductDetailActivity.class, "105", null);
        now.performItemClick(null, 2, 0);
        assertOpened(main, BrandActivity.class, "201", "田园优选");
        later(main).performItemClick(null, 1, 0);
        assertOpened(main, BrandActivity.class, "202", "海外直供");
        // the "即将开抢" bar in the list's footer is no row: a tap on it opens nothing
        now.setSelection(now.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View bar = ((ViewGroup) main.findViewById(R.id.index_laterLayout)).getChildAt(0);
        int[] barAt = new int[2], listAt = new int[2];
        bar.getLocationInWindow(barAt);
        now.getLocationInWindow(listAt);
        // The bar's window position minus the list's gives the bar's top inside the list; half its
        // height more aims the touch at its middle. x = 20 is only a point inside the bar.
        float y = barAt[1] - listAt[1] + bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        now.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        now.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The looper is idled past the tap so that any click handling would have run; still no
        // activity may start.
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowToast.reset();
        // The first back press only shows a toast and leaves the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The carousel's private Timer is read by reflection. java.util.Timer throws
        // IllegalStateException on schedule once it has been cancelled, so the throw proves the
        // screen cancelled it during teardown.
        Field carousel = MainActivity.class.getDeclaredField("timer");
        carousel.setAccessible(true);
        Timer timer = (Timer) carousel.get(main);
        c.pause().stop().destroy();
        assertThrows("the banner carousel stops with the screen", IllegalStateException.class,
                () -> timer.schedule(new TimerTask() {
                    public void run() {
                    }
                }, 0));
    }

    private static void tapBanner(ViewPager pager, String type) {
        // Only the pager's attached children are searched; with no banner of that type among them
        // nothing is clicked, and assertOpened then finds no started activity.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View img = pager.getChildAt(i).findViewById(R.id.viewPagerItem_img);
            if (type.equals(((BannerInfo) img.getTag()).getType())) {
                img.performClick();
                return;
            }
        }
    }

    private static void assertOpened(MainActivity main, Class<?> cls, String id, String name) {
        // Takes the next started Intent off the shadow's queue, so each check consumes exactly one
        // start; name is null for screens opened without one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
        assertEquals(name, next.getStringExtra("name"));
    }
}
