/*
 * Exercises the cart across screens: adding from product and brand pages, the cart list with its
 * edits, swipe delete and hold countdown, submitting as a guest or a logged-in user, and merging a
 * guest cart into an account. Setup talks to the server directly through app.client with the same
 * request classes the app uses, while the screens are driven through their views. Both paths share
 * the app object's cart token, cart list, login flag and account id. The tests read and reset
 * these to imitate restarts and logins. server.advance moves the server clock to end sales and
 * cart holds.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CartActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.util.MD5Util;
import com.torberen.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopTestBase {

    // ---- helpers

    private TelephonyManager phone() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Puts products (id, count, ...) into this device's guest cart on the server. */
    private void guestCart(Object... idCount) throws Exception {
        // The server gives one cart token per device id. That token then serves as the cart id for
        // edits of type 2, the guest cart, while type 1 with an account id edits an account's
        // cart.
        TempCartRequest temp = new TempCartRequest();
        temp.setImei(phone().getDeviceId());
        String token = new Gson().fromJson(app.client.execute(temp).getParams(), TempCartResponse.class).getCartToekn();
        edit("2", token, idCount);
    }

    private void edit(String type, String id, Object... idCount) throws Exception {
        // idCount alternates a product id and a count, and the count is sent as a string. Every
        // edit must return error code 0. An odd-length array fails when reading idCount[i + 1].
        for (int i = 0; i < idCount.length; i += 2) {
            EditCartRequest r = new EditCartRequest();
            r.setType(type);
            r.setId(id);
            r.setProductId((String) idCount[i]);
            r.setCount("" + idCount[i + 1]);
            assertEquals(0, new Gson().fromJson(app.client.execute(r).getParams(), ModelResponse.class).getErrorCode());
        }
    }

    private String accountId() throws Exception {
        LoginRequest r = new LoginRequest();
        r.setType("1");
        r.setName("13800138000");
        // The password is not sent as typed: it is hashed through Md516 together with the user
        // name appended to it.
        r.setPassword(MD5Util.Md516("abc123" + "13800138000"));
        return new Gson().fromJson(app.client.execute(r).getParams(), LoginResponse.class).getAccountId();
    }

    private static LoginActivity login(Intent intent) {
        LoginActivity login = open(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc123");
        click(login, R.id.login_login);
        // Waits for the success toast before returning, so callers can read the intent the login
        // screen starts.
        untilToast("登录成功");
        return login;
    }

    private ProductDetailActivity product(String id) {
        ProductDetailActivity p = open(ProductDetailActivity.class,
                new Intent().putExtra("id", id));
        // Waits both for the footer price, meaning the product has loaded, and for the app's cart
        // list, so that add-to-cart checks see the current cart.
        until("product and cart", () -> text(p, R.id.productDetail_footer_price).length() > 0
                && app.getCartList() != null);
        return p;
    }

    private static ActivityController<CartActivity> cart() {
        ActivityController<CartActivity> c = Robolectric.buildActivity(CartActivity.class).setup();
        // The total-count text fills only once the cart has loaded.
        until("cart", () -> text(c.get(), R.id.cart_number).length() > 0);
        return c;
    }

    private static View row(CartActivity cart, int i) {
        ListView list = cart.findViewById(R.id.cart_ListView);
        // Idles the looper so the list has laid out its rows, then takes an on-screen child.
        // Unlike the brand helper in the other test, the index counts laid-out children, not
        // adapter positions.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    private static String rowText(CartActivity cart, int i, int id) {
        return ((TextView) row(cart, i).findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        // Each event gets a fresh down time and is recycled after dispatch; idling afterwards lets
        // the list react before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- tests

    @Test
    public void aGuestGetsOneCartTokenPerDeviceAndKeepsItsCart() {
        // A fresh app holds no token until a screen needs the cart.
        assertNull(app.getCartToekn());
        ProductDetailActivity p = product("101");
        String token = app.getCartToekn();
        assertNotNull(token);
        click(p, R.id.productDetail_footer_addCart);
        untilToast("加入购物车成功");
        until("badge", () -> shown(p, R.id.productDetail_cartCount));
        product("106");
        assertEquals(token, app.getCartToekn());

        // the app starts again on this device: the same token and cart
        app.setCartToekn(null);
        app.setCartList(null);
        CartActivity c = cart().get();
        assertEquals(token, app.getCartToekn());
        assertEquals("有机燕麦片", rowText(c, 0, R.id.cartItem_name));

        // another device: its own token and an empty cart
        app.setCartToekn(null);
        // A different device id gets a different token, and so an empty cart.
        shadowOf(phone()).setDeviceId("860000000000002");
        CartActivity other = cart().get();
        assertNotEquals(token, app.getCartToekn());
        assertTrue(shown(other, R.id.cartErr_loadLayout));
    }

    @Test
    public void addToCartFromTheProductPage() {
        ProductDetailActivity p = product("101");
        assertFalse(shown(p, R.id.productDetail_cartCount));
        assertFalse(shown(p, R.id.productDetail_footer_time));
        click(p, R.id.productDetail_footer_addCart);
        untilToast("加入购物车成功");
        until("badges", () -> "1".equals(text(p, R.id.productDetail_cartCount)));
        assertEquals("1", text(p, R.id.productDetail_footer_cartCount2));
        assertTrue(shown(p, R.id.productDetail_footer_time));
        // The hold countdown starts near 20:00, so either 19:xx or exactly 20:00 passes.
        assertTrue(text(p, R.id.productDetail_footer_time).matches("19:\\d\\d|20:00"));

        // the next add sends the new total, 2
        click(p, R.id.productDetail_footer_addCart);
        until("badges", () -> "2".equals(text(p, R.id.productDetail_cartCount)));
        assertEquals("2", app.getCartList().get(0).getCount());
    }

    @Test
    public void addToCartStopsAtTheRestrictionAndByStatusAndReloadsOnCode4() throws Exception {
        // Three of product 101 already in the guest cart reach its limit of three, so the next add
        // is refused on the device.
        guestCart("101", 3);
        ProductDetailActivity p = product("101");
        click(p, R.id.productDetail_footer_addCart);
        assertEquals("数量有限，限购3件哦", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // nothing sent: no "正在加入购物车…"

        ProductDetailActivity held = product("102");
        assertEquals("还有机会", text(held, R.id.productDetail_footer_addCart));
        click(held, R.id.productDetail_footer_addCart);
        untilToast("此商品有人拍下未付款，还有机会购买，试着下拉刷新页面看看吧~");

        ProductDetailActivity later = product("104");
        click(later, R.id.productDetail_footer_addCart);
        untilToast("现在还抢不了哦～");

        // the sale ends while the page shows it: the server refuses (code 4) and the page reloads
        ProductDetailActivity milk = product("105");
        assertEquals("加入购物车", text(milk, R.id.productDetail_footer_addCart));
        // A day later product 105's sale has ended on the server, while the open page still shows
        // it on sale.
        server.advance(86400);
        click(milk, R.id.productDetail_footer_addCart);
        untilToast("商品已抢完或未开售");
        // After the refusal the page reloads and shows the sold-out label.
        until("reloaded", () -> "已抢完".equals(text(milk, R.id.productDetail_footer_addCart)));
    }

    @Test
    public void addToCartFromABrandPageRow() {
        BrandActivity b = open(BrandActivity.class, new Intent().putExtra("id", "201").putExtra("name", "田园优选"));
        ListView list = b.findViewById(R.id.brand_listView);
        // Waits for both the rows and the app's cart, so the row buttons act against a loaded
        // cart.
        until("rows and cart", () -> list.getAdapter() != null && app.getCartList() != null);
        // row 1 (after the header) is 101, row 2 is 102 (held in an unpaid order: no stock)
        list.getAdapter().getView(1, null, list).findViewById(R.id.brandItem_cart).performClick();
        untilToast("加入购物车成功");
        until("badge", () -> "1".equals(text(b, R.id.brand_cartCount)));

        // Row 2 is product 102. The server refuses it for lack of stock, and the badge stays at 1.
        list.getAdapter().getView(2, null, list).findViewById(R.id.brandItem_cart).performClick();
        untilToast("库存不足");
        assertEquals("1", text(b, R.id.brand_cartCount));
    }

    @Test
    public void theCartListsRowsEditsCountsAndTotalsExactly() throws Exception {
        guestCart("101", 2, "105", 1);
        CartActivity c = cart().get();
        assertEquals("有机燕麦片", rowText(c, 0, R.id.cartItem_name));
        assertEquals("￥39.90", rowText(c, 0, R.id.cartItem_price));
        assertEquals("2", rowText(c, 0, R.id.cartItem_num));
        assertEquals("进口奶粉", rowText(c, 1, R.id.cartItem_name));
        // 2 × 39.90 + 198.00 = 277.80, which shows product 105 costs 198.00; the same total
        // appears in two formats.
        assertEquals("277.80元", text(c, R.id.cart_amout));
        assertEquals("￥277.80", text(c, R.id.cart_amout2));
        assertEquals("商品总数：3", text(c, R.id.cart_number));
        assertTrue(shown(c, R.id.cart_msg1Layout));
        // The hold time counts down from 20:00.
        assertTrue(text(c, R.id.cart_time).matches("19:\\d\\d|20:00"));
        assertEquals("购物车中的商品为您保留20分钟，超时将被释放",
                ((TextView) ((ViewGroup) c.findViewById(R.id.cartFooter_msgLayout)).getChildAt(0))
                        .getText().toString());

        row(c, 0).findViewById(R.id.cartItem_add).performClick();
        until("3", () -> "商品总数：4".equals(text(c, R.id.cart_number)));
        assertEquals("317.70元", text(c, R.id.cart_amout)); // 3 × 39.90 + 198.00, no float drift
        assertEquals("3", rowText(c, 0, R.id.cartItem_num));

        // − to 0 asks first
        row(c, 1).findViewById(R.id.cartItem_subtraction).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认删除该商品？", shadowOf(ask).getMessage().toString());
        // Confirming removes product 105 and leaves 3 × 39.90 = 119.70 with three items.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilToast("删除成功");
        assertEquals("119.70元", text(c, R.id.cart_amout));
        assertEquals("商品总数：3", text(c, R.id.cart_number));

        // the server holds what the screen shows
        CartActivity again = cart().get();
        assertEquals("3", rowText(again, 0, R.id.cartItem_num));
        // Subtracting one leaves the single product row; the adapter holds one entry more than
        // there are products.
        assertEquals(1, ((ListView) again.findViewById(R.id.cart_ListView)).getAdapter().getCount() - 1);
    }

    @Test
    public void aRowSlidLeftShowsDeleteWhichDeletesWithoutAskingThenTheEmptyCartLeadsHome() throws Exception {
        guestCart("101", 1);
        CartActivity c = cart().get();
        ListView list = c.findViewById(R.id.cart_ListView);
        View row = row(c, 0);
        // Touches run along the row's vertical middle, starting 10 px from the list's right edge.
        int w = list.getWidth(), y = row.getTop() + row.getHeight() / 2;
        // A down, two leftward moves and an up 140 px left of the start slide the row open.
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 150, y);
        touch(list, MotionEvent.ACTION_UP, w - 150, y);
        // the menu item "删除" now shows under the slid row
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        assertTrue(delete.isShown());

        // A tap 40 px from the right edge lands on the revealed delete item. Unlike the minus
        // button, it deletes with no confirmation dialog.
        touch(list, MotionEvent.ACTION_DOWN, w - 40, y);
        touch(list, MotionEvent.ACTION_UP, w - 40, y);
        untilToast("删除成功");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown(c, R.id.cartErr_loadLayout));
        assertEquals("商品总数：0", text(c, R.id.cart_number));

        // The empty-cart button leads home, with CLEAR_TOP set on the intent.
        click(c, R.id.cartErr_go);
        Intent home = nextStarted(c);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void theCartCountsDownAndTimesOut() throws Exception {
        guestCart("101", 1);
        // Advancing the server by 20 minutes less 5 seconds leaves the 20-minute hold with 1 to 5
        // seconds, which the cart shows as 00:01 to 00:05.
        server.advance(20 * 60 - 5);
        CartActivity c = cart().get();
        assertTrue(shown(c, R.id.cart_msg1Layout));
        assertTrue(text(c, R.id.cart_time).matches("00:0[1-5]"));
        // When the countdown ends, the expired message replaces the countdown.
        until("timed out", () -> shown(c, R.id.cart_msg2Layout));
        assertFalse(shown(c, R.id.cart_msg1Layout));

        // once timed out on the server, rows are no longer editable
        CartActivity late = cart().get();
        assertTrue(shown(late, R.id.cart_msg2Layout));
        assertFalse(shown(late, R.id.cart_msg1Layout));
        // Once the hold has expired on the server, the plus and minus controls are gone and the
        // count is shown as plain text in cartItem_num2.
        assertEquals(View.GONE, row(late, 0).findViewById(R.id.cartItem_operateLayout).getVisibility());
        assertEquals("1", rowText(late, 0, R.id.cartItem_num2));
        assertTrue(row(late, 0).findViewById(R.id.cartItem_num2).isShown());
    }

    @Test
    public void aGuestSubmitLogsInThenTheCartIsConfirmedAndTheOrderScreenOpens() throws Exception {
        guestCart("101", 2);
        CartActivity c = cart().get();
        // A guest submit opens login with the isCartLogin flag set, instead of confirming the
        // order.
        click(c, R.id.cart_order);
        Intent toLogin = nextStarted(c);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra("isCartLogin", false));

        LoginActivity login = login(toLogin);
        // With that flag, a successful login confirms the cart and opens the order screen with the
        // confirm response and order type 2, then finishes the login screen.
        Intent order = nextStarted(login);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        ConfirmOrderResponse confirmed = (ConfirmOrderResponse) order.getSerializableExtra("confirmOrderResponse");
        assertEquals("2", confirmed.getConfirmOrderList().get(0).getOrderDetailList().get(0).getCount());
        assertEquals("2", order.getStringExtra("orderType"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aLoggedInSubmitReportsShortItemsOrConfirms() throws Exception {
        String id = accountId();
        // Marks the app logged in directly, without the login screen, so the cart loads the
        // account's cart.
        app.setLogin(true);
        app.setAccountId(id);
        edit("1", id, "105", 1);
        CartActivity c = cart().get();
        server.advance(86400); // the milk's sale ends and the cart's hold with it
        click(c, R.id.cart_order);
        // The server refuses the order. The cart reloads and shows the expired hold with the row
        // marked sold out, and no order screen starts.
        untilToast("部分商品数量不足或已抢完");
        until("reloaded", () -> shown(c, R.id.cart_msg2Layout));
        assertTrue(row(c, 0).findViewById(R.id.cartItem_overImg).isShown());
        assertNull(shadowOf(c).getNextStartedActivity());

        // Setting 105 to 0 removes it and 101 is added, so the next submit confirms and opens the
        // order screen with order type 1.
        edit("1", id, "105", 0, "101", 1);
        click(c, R.id.cart_order);
        Intent order = nextStarted(c);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("orderType"));
    }

    @Test
    public void loginMergesTheGuestCartIntoTheAccount() throws Exception {
        // The account holds one of product 105, and the guest cart holds two of product 101.
        edit("1", accountId(), "105", 1);
        guestCart("101", 2);
        LoginActivity login = login(new Intent());
        assertTrue(login.isFinishing());
        // the account's cart, reloaded after the merge: its own line first, then the guest's
        until("merged and reloaded", () -> app.getCartList() != null && app.getCartList().size() == 2
                && "105".equals(app.getCartList().get(0).getProductId()));
        CartActivity c = cart().get();
        assertEquals("进口奶粉", rowText(c, 0, R.id.cartItem_name));
        assertEquals("2", rowText(c, 1, R.id.cartItem_num));
    }

    @Test
    public void theCartMergesTheGuestCartOnResumeOnceLoggedIn() throws Exception {
        String id = accountId();
        edit("1", id, "101", 1);
        guestCart("105", 1);
        // The cart first loads as a guest with one item. Login state is then set without going
        // through the login screen, and pause then resume makes the screen merge and reload.
        ActivityController<CartActivity> controller = cart();
        CartActivity c = controller.get();
        assertEquals("商品总数：1", text(c, R.id.cart_number));
        // logged in elsewhere without a merge (as the home screen's auto login leaves it)
        app.setLogin(true);
        app.setAccountId(id);
        controller.pause().resume();
        until("merged", () -> "商品总数：2".equals(text(c, R.id.cart_number)));
        // 39.90 + 198.00 = 237.90 once both carts are merged.
        assertEquals("237.90元", text(c, R.id.cart_amout));
    }
}
