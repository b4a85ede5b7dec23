/*
 * Drives the user centre, order list, order detail and settings screens against ShopServer. The
 * private helpers seed the server through app.client with the same requests the screens send.
 * login must run first, because it stores the account id and the default address that every later
 * helper reads. order builds unpaid orders from cart items, and shipped also pays and ships one.
 * Tests then open activities, wait for their background loads with until, and check views, started
 * intents, dialogs and toasts. server.advance moves the server's clock so that pay deadlines and
 * sales can be checked.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavaTra.activity.AboutActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.LogisticsMoreActivity;
import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.ManageAddressListActivity;
import com.quavaTra.activity.ModifyPwdActivity;
import com.quavaTra.activity.OrderDetailActivity;
import com.quavaTra.activity.OrderListActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.RegisterActivity;
import com.quavaTra.activity.SettingActivity;
import com.quavaTra.activity.UserActivity;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.request.AddAddressRequest;
import com.quavaTra.request.AddOrderRequest;
import com.quavaTra.request.BaseRequest;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.NationwideRequest;
import com.quavaTra.request.OrderDetailRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.AddAddressResponse;
import com.quavaTra.response.AddOrderResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.NationwideResponse;
import com.quavaTra.response.OrderDetailResponse;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.WebUtils;
import com.torberen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserOrderTest extends ShopTestBase {
    /**
     * Id of the address login creates; orders go to it, and one test replaces it with another.
     */
    private String address;

    private <T> T call(BaseRequest<?> request, Class<T> cls) throws Exception {
        // Sends the request through the app's own client and maps the reply's JSON params onto cls
        // with Gson.
        return new Gson().fromJson(app.client.execute(request).getParams(), cls);
    }

    /** Logs the seed account in as LoginActivity does, with the regions MainActivity stores and an address. */
    private void login() throws Exception {
        LoginRequest lr = new LoginRequest();
        lr.setName("13800138000");
        lr.setType("1");
        // The password is sent as MD5Util.Md516 of the password followed by the account name.
        lr.setPassword(MD5Util.Md516("abc123" + "13800138000"));
        // The account id is set first because every request built below, and in the other helpers,
        // reads app.getAccountId().
        app.setAccountId(call(lr, LoginResponse.class).getAccountId());
        app.setLogin(true);
        app.dbCache.putValue("logintype", "1");
        app.dbCache.putValue("username", "13800138000");
        app.dbCache.putValue("nickname", "测试用户");
        NationwideResponse regions = call(new NationwideRequest(), NationwideResponse.class);
        app.dbCache.putProvince(regions.getProvinceList());
        app.dbCache.putCity(regions.getCityList());
        app.dbCache.putDistrict(regions.getDistrictList());
        address = address("110101");
    }

    private String address(String district) throws Exception {
        AddAddressRequest ar = new AddAddressRequest();
        ar.setAccountId(app.getAccountId());
        ar.setFullName("张三");
        ar.setMobileNumber("13900139000");
        // Province and city codes are prefixes of the district code: 110101 gives 11 and 1101. A
        // code shorter than 4 characters throws StringIndexOutOfBoundsException.
        ar.setProvince(district.substring(0, 2));
        ar.setCity(district.substring(0, 4));
        ar.setDistrict(district);
        ar.setDetailAddress("长安街1号院");
        return call(ar, AddAddressResponse.class).getAddressId();
    }

    /** One unpaid order of the products (of one brand), made as the cart and order screens make it. */
    private String order(String addressId, String... productIds) throws Exception {
        // Each product is added to the cart once with count 1. The confirm request names no
        // products, so it works from what the cart holds.
        for (String productId : productIds) {
            EditCartRequest er = new EditCartRequest();
            er.setType("1");
            er.setId(app.getAccountId());
            er.setProductId(productId);
            er.setCount("1");
            app.client.execute(er);
        }
        ConfirmOrderRequest cr = new ConfirmOrderRequest();
        cr.setAccountId(app.getAccountId());
        cr.setType("1");
        AddOrderRequest or = new AddOrderRequest();
        or.setAccountId(app.getAccountId());
        or.setType("1");
        or.setAddressId(addressId);
        // The confirm step must come before the add order call, which needs its confirm id.
        or.setConfirmId(call(cr, ConfirmOrderResponse.class).getConfirmId());
        // Only the first order id is returned, even if the reply lists more.
        return call(or, AddOrderResponse.class).getOrderIds().get(0);
    }

    /** An order paid by Alipay (the provider confirms it) and shipped by the back office. */
    private String shipped() throws Exception {
        String id = order(address, "101");
        PayRequeset pr = new PayRequeset();
        pr.setAccountId(app.getAccountId());
        pr.setChannel("2");
        pr.setOrderIdList(Collections.singletonList(id));
        app.client.execute(pr);
        // Both server calls must report true. && skips shipping when the payment is not confirmed,
        // and either failure fails the test.
        assertTrue(server.confirmPayment(id) && server.shipOrder(id));
        return id;
    }

    private static String started(Activity activity, int id) {
        click(activity, id);
        // The click must start a screen within until's 20 s, or the test fails.
        return nextStarted(activity).getComponent().getClassName();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Checks the texts of views: id, text, id, text... */
    private static void texts(Activity activity, Object... idText) {
        // idText alternates view id and expected text. An odd length throws
        // ArrayIndexOutOfBoundsException, and each id is unboxed from Integer by the cast.
        for (int i = 0; i < idText.length; i += 2) {
            assertEquals(idText[i + 1], text(activity, (int) idText[i]));
        }
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static AlertDialog dialog(String message) {
        // Takes the most recently shown AlertDialog, so it must follow the click that shows the
        // expected one. The message is trimmed before comparing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString().trim());
        return dialog;
    }

    @Test
    public void userCentreLoggedOutSendsEveryAccountEntryToLoginAndShowsAbout() throws Exception {
        UserActivity user = open(UserActivity.class);
        assertTrue(shown(user, R.id.user_login) && shown(user, R.id.user_register));
        assertFalse(shown(user, R.id.user_name) || shown(user, R.id.user_touxiang));
        assertEquals(RegisterActivity.class.getName(), started(user, R.id.user_register));
        // Logged out, every account and order entry, including the five order tabs and addresses,
        // is expected to start LoginActivity instead.
        for (int id : new int[] { R.id.user_login, R.id.user_all, R.id.user_noPaymentLayout, R.id.user_waitShippedLayout,
                R.id.user_waitReceiveLayout, R.id.user_completeLayout, R.id.user_address }) {
            assertEquals(LoginActivity.class.getName(), started(user, id));
        }
        assertEquals(SettingActivity.class.getName(), started(user, R.id.user_setting));
        click(user, R.id.user_about);
        // The about intent is fed to a new AboutActivity, whose WebView must load about.html from
        // the test server. The page is also fetched directly to prove the server serves it.
        AboutActivity about = open(AboutActivity.class, nextStarted(user));
        String url = shadowOf((WebView) about.findViewById(R.id.about_webView)).getLastLoadedUrl();
        assertEquals(server.url() + "about.html", url);
        assertTrue(WebUtils.doGet(url, Collections.emptyMap()).contains("关于我们"));

        click(user, R.id.user_customerServiceLayout);
        // The customer service dialog shows the number, and its positive button starts a dial
        // intent with that number as a tel: URI.
        dialog("000-00000000").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = nextStarted(user);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());

        // Not opened from the home screen: back brings it back.
        click(user, R.id.user_back);
        // With fromMain unset, back starts MainActivity with exactly FLAG_ACTIVITY_CLEAR_TOP and
        // finishes the user centre.
        Intent home = nextStarted(user);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(user.isFinishing());
        // Once the app records that the user centre came from the home screen, back only finishes
        // it and starts nothing.
        app.setFromMain(true);
        user = open(UserActivity.class);
        click(user, R.id.user_back);
        assertTrue(user.isFinishing());
        assertNull(shadowOf(user).getNextStartedActivity());
    }

    @Test
    public void userCentreLoggedInShowsTheNameAndOrderBadges() throws Exception {
        login();
        // Two unpaid orders and one shipped order give the counts below: 2 unpaid, 1 to receive,
        // and none waiting for shipment, whose badge stays hidden.
        order(address, "101");
        order(address, "101");
        shipped();
        UserActivity user = open(UserActivity.class);
        until("badges", () -> shown(user, R.id.user_noPaymentCount) && shown(user, R.id.user_waitReceiveCount));
        // With logintype 1 the shown name is the stored username.
        texts(user, R.id.user_noPaymentCount, "2", R.id.user_waitReceiveCount, "1", R.id.user_name, "13800138000");
        assertFalse(shown(user, R.id.user_waitShippedCount) || shown(user, R.id.user_login) || shown(user, R.id.user_register));
        assertTrue(shown(user, R.id.user_touxiang));
        int[] tabs = { R.id.user_all, R.id.user_noPaymentLayout, R.id.user_waitShippedLayout, R.id.user_waitReceiveLayout,
                R.id.user_completeLayout };
        // Tab i opens the order list with type extra i, from 0 for all to 4 for complete.
        for (int i = 0; i < tabs.length; i++) {
            click(user, tabs[i]);
            Intent list = nextStarted(user);
            assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(i, list.getIntExtra("type", -1));
        }
        assertEquals(ManageAddressListActivity.class.getName(), started(user, R.id.user_address));

        // Another login type shows the nickname, and the account's picture.
        app.dbCache.putValue("logintype", "2");
        // The avatar url points at the test server. The wait ends once the image view shows a
        // drawable not created from R.drawable.ic2, which it starts with.
        app.dbCache.putValue("avatar", server.url() + "img/avatar.png");
        UserActivity other = open(UserActivity.class);
        assertEquals("测试用户", text(other, R.id.user_name));
        ImageView avatar = other.findViewById(R.id.user_touxiang);
        until("the avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic2);
    }

    @Test
    public void orderListShowsRowsByTabAndActsOnThem() throws Exception {
        login();
        server.advance(1800); // the olive oil's sale starts
        // Products 101 and 104 are ordered after the clock jump, so 104 is priced as on sale.
        String unpaid = order(address, "101", "104");
        String sent = shipped();
        OrderListActivity orders = open(OrderListActivity.class);
        ListView lv = orders.findViewById(R.id.order_listView);
        until("two rows", () -> lv.getChildCount() == 2);
        assertTrue(orders.findViewById(R.id.order_tab_all).isSelected());
        // The shipped order, placed after the unpaid one, is row 0.
        View shippedRow = lv.getChildAt(0), unpaidRow = lv.getChildAt(1);
        assertEquals("已发货", text(shippedRow, R.id.orderListItem_status));
        // 39.90 is product 101 alone; the unpaid row's 118.90 is 79.00 more, which is product
        // 104's share.
        assertEquals("39.90", text(shippedRow, R.id.orderListItem_amount));
        // The code text is the label, then 14 digits, then the order id.
        assertTrue(text(shippedRow, R.id.orderListItem_code).matches("订单编号：\\d{14}" + sent));
        assertTrue(shown(shippedRow, R.id.orderListItem_confirm) && shown(shippedRow, R.id.orderListItem_logistics));
        assertFalse(shown(unpaidRow, R.id.orderListItem_confirm) || shown(shippedRow, R.id.orderListItem_pay));
        assertEquals("未付款", text(unpaidRow, R.id.orderListItem_status));
        assertEquals("118.90", text(unpaidRow, R.id.orderListItem_amount));
        // The order was placed just before, with a 30-minute pay window, so its countdown reads
        // between 29:50 and 29:59.
        assertTrue(text(unpaidRow, R.id.orderListItem_timeNotice).matches("29:5\\d"));
        ListView items = unpaidRow.findViewById(R.id.orderListItem_listView);
        assertEquals(2, items.getChildCount());
        assertEquals("橄榄油", text(items.getChildAt(1), R.id.orderListItem_item_name));

        // Pay opens a screen carrying the unpaid order's id. Logistics carries the shipped order's
        // id with isLogistics true.
        unpaidRow.findViewById(R.id.orderListItem_pay).performClick();
        assertEquals(unpaid, nextStarted(orders).getStringExtra("orderId"));
        shippedRow.findViewById(R.id.orderListItem_logistics).performClick();
        Intent logistics = nextStarted(orders);
        assertTrue(sent.equals(logistics.getStringExtra("orderId")) && logistics.getBooleanExtra("isLogistics", false));
        shippedRow.findViewById(R.id.orderListItem_confirm).performClick();
        // Confirming receipt in the dialog completes the shipped order. The list reloads and still
        // holds both rows.
        dialog("是否确认收货？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the order complete", () -> lv.getChildCount() == 2
                && "交易成功".equals(text(lv.getChildAt(0), R.id.orderListItem_status)));

        // Tabs select themselves and reload with their orders only (unpaid ones count down); none: the empty layout.
        click(orders, R.id.order_tab_nopayment);
        // Only the unpaid order is on this tab, and its countdown text changes after 3 s of looper
        // time.
        until("the unpaid tab", () -> lv.getChildCount() == 1 && "未付款".equals(text(lv.getChildAt(0), R.id.orderListItem_status)));
        String left = text(lv.getChildAt(0), R.id.orderListItem_timeNotice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(left, text(lv.getChildAt(0), R.id.orderListItem_timeNotice));
        TextView all = orders.findViewById(R.id.order_tab_all), nopayment = orders.findViewById(R.id.order_tab_nopayment);
        assertTrue(nopayment.isSelected() && !all.isSelected());
        // The selected tab is drawn in a different text colour from the unselected one.
        assertNotEquals(all.getCurrentTextColor(), nopayment.getCurrentTextColor());
        assertFalse(shown(orders, R.id.orderErr_loadLayout));
        click(orders, R.id.order_tab_waitshipped);
        // No order waits for shipment any more (one is complete, one unpaid), so the empty layout
        // appears.
        until("the empty layout", () -> shown(orders, R.id.orderErr_loadLayout));
        click(orders, R.id.order_tab_complete);
        // The complete tab holds the one confirmed order and hides the empty layout again.
        until("the complete tab", () -> !shown(orders, R.id.orderErr_loadLayout) && lv.getCount() == 1);

        // Opened from the result screen, back goes to the user centre.
        OrderListActivity fromResult = open(OrderListActivity.class, new Intent().putExtra("isOrderResult", true));
        assertEquals(UserActivity.class.getName(), started(fromResult, R.id.order_back));
    }

    @Test
    public void orderListLoadsMorePagesAtTheEndUntilOrderCount() throws Exception {
        login();
        // The first page shows 5 of these six orders, leaving 1 for a second page.
        for (int i = 0; i < 6; i++) {
            order(address, "101");
        }
        OrderListActivity orders = open(OrderListActivity.class);
        ListView lv = orders.findViewById(R.id.order_listView);
        until("the first page", () -> lv.getCount() == 5);
        // While the next page loads (held back here), a tap on its loading row opens nothing.
        List<Runnable> held = new ArrayList<>();
        // From here AsyncTasks are queued in held instead of running, so the next-page request
        // stays pending while its loading row is tested.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Selecting the last of the 5 rows reaches the end of the list. That asks for the next
        // page and adds one footer.
        lv.setSelection(4);
        until("the next page asked", () -> held.size() == 1 && lv.getFooterViewsCount() == 1);
        // Scrolling by the list's height brings the footer, a ViewFlipper, into view as the last
        // child.
        lv.scrollListBy(lv.getHeight());
        until("the loading row", () -> lv.getChildAt(lv.getChildCount() - 1) instanceof ViewFlipper);
        View loading = lv.getChildAt(lv.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        float x = loading.getWidth() / 2f, y = loading.getTop() + loading.getHeight() / 2f;
        // A tap, down and then up 50 ms later, at the centre of the loading row.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(orders).getNextStartedActivity());
        // Restores normal execution before the held task runs, so later AsyncTasks run as usual.
        // The task's result reaches the list during the next idles.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.get(0).run();
        // The second page adds the sixth order, and the footer is removed.
        until("the second page", () -> lv.getCount() == 6 && lv.getFooterViewsCount() == 0);
        // All loaded: the end asks for no more, although the server has a third page by now.
        for (int i = 0; i < 5; i++) {
            // Five more orders make 11 on the server, enough for a third page.
            order(address, "101");
        }
        // Selecting the last row must ask for nothing more. About 50 rounds of idling and 20 ms
        // sleeps (around 1 s) leave the count at 6.
        lv.setSelection(5);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(6, lv.getCount());
    }

    @Test
    public void orderListCountsEachUnpaidOrderDownToZero() throws Exception {
        login();
        // The rows come newest first: the order placed after the clock jump is row 0, the one
        // before it is row 1, and the shipped order is row 2.
        shipped();
        order(address, "101");
        // The pay window is 1800 s, so 1800 − 1780 leaves 20 s for the order placed before the
        // jump.
        server.advance(1780); // 20 s left to pay for that order
        order(address, "101");
        OrderListActivity orders = open(OrderListActivity.class);
        ListView lv = orders.findViewById(R.id.order_listView);
        until("three rows", () -> lv.getCount() == 3);
        ((OrderInfo) lv.getItemAtPosition(2)).setEndSecond(""); // a paid order's end time sent empty
        // Position 1 becomes the first child. After 30 s of looper time its 20 s have run out, and
        // the text must stop at 00:00 while the paid row holds an empty end time.
        lv.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:00", text(lv.getChildAt(0), R.id.orderListItem_timeNotice));
    }

    private static OrderDetailActivity detail(Intent intent) {
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        // Returns once the scroll view is visible, which the tests take as the order having
        // loaded.
        until("the order", () -> shown(detail, R.id.orderDetail_scrollView));
        return detail;
    }

    private static int statusImage(Activity detail) {
        // The resource id the status drawable was created from, such as R.drawable.nopay for an
        // unpaid order.
        return shadowOf(((ImageView) detail.findViewById(R.id.orderDetail_statusImg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void orderDetailOfAnUnpaidOrderCountsDownAndPays() throws Exception {
        login();
        // The sale starts before ordering, so the total is 118.90, as in the list test.
        server.advance(1800);
        String id = order(address, "101", "104");
        OrderDetailActivity detail = detail(new Intent().putExtra("orderId", id));
        ListView items = detail.findViewById(R.id.orderDetail_ListView);
        until("both items", () -> items.getChildCount() == 2);
        assertEquals("橄榄油", text(items.getChildAt(1), R.id.orderListItem_item_name));
        // Delivery to district 110101 is free, so the total equals the items' 118.90.
        texts(detail, R.id.orderDetail_status, "未付款", R.id.orderDetail_address_place, "北京市北京市东城区长安街1号院",
                R.id.orderDetail_logisticsMoney, "快递：0元（包邮）", R.id.orderDetail_sendAddress, "田园优选旗舰店浙江杭州发货（包邮）",
                R.id.orderFooter_amount2, "总计￥118.90");
        assertEquals(R.drawable.nopay, statusImage(detail));
        assertTrue(text(detail, R.id.orderDetail_orderNum).matches("订单编号：\\d{14}" + id));
        // The operate time has the form yyyy-MM-dd HH:mm:ss.
        assertTrue(text(detail, R.id.orderDetail_operateTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(shown(detail, R.id.orderDetail_payChannelLayout) || shown(detail, R.id.orderDetail_LogisticsLayout));
        assertTrue(shown(detail, R.id.orderDetail_cancel) && shown(detail, R.id.order_footerLayout));
        String left = text(detail, R.id.orderDetail_time);
        assertTrue(left, left.matches("29:5\\d"));
        // The countdown must change on its own within until's timeout.
        until("the countdown", () -> !left.equals(text(detail, R.id.orderDetail_time)));

        // Choosing WeChat changes the pay-way text and unchecks the Alipay radio button; paying
        // with it ends in the not-installed toast.
        click(detail, R.id.order_footer_weixinLayout);
        assertEquals("微信支付", text(detail, R.id.orderFooter_paywayText));
        assertFalse(((RadioButton) detail.findViewById(R.id.order_footer_alipay)).isChecked());
        click(detail, R.id.orderFooter_pay);
        untilToast("您还没有安装微信");
        // With Alipay chosen again, paying ends in the failure toast.
        click(detail, R.id.order_footer_alipay);
        click(detail, R.id.orderFooter_pay);
        untilToast("支付失败");

        // The second item is product 104, the second product ordered.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent product = nextStarted(detail);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("104", product.getStringExtra("id"));
    }

    @Test
    public void orderDetailCancelsAnUnpaidOrderAndReloadsWhenRefused() throws Exception {
        login();
        String id = order(address, "101");
        OrderDetailActivity detail = detail(new Intent().putExtra("orderId", id));
        // Confirming cancellation closes the screen. Reopening the same order shows it cancelled,
        // with no cancel button or pay footer.
        click(detail, R.id.orderDetail_cancel);
        dialog("确定取消订单吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the screen closed", detail::isFinishing);
        OrderDetailActivity cancelled = detail(new Intent().putExtra("orderId", id));
        assertEquals("已取消", text(cancelled, R.id.orderDetail_status));
        assertEquals(R.drawable.cancel, statusImage(cancelled));
        assertFalse(shown(cancelled, R.id.orderDetail_cancel) || shown(cancelled, R.id.orderDetailFooterLayout));

        // Paid meanwhile: the server refuses, the screen stays and shows the order as it is now.
        String paid = order(address, "101");
        OrderDetailActivity detail2 = detail(new Intent().putExtra("orderId", paid));
        // Paid after the screen loaded, so the screen still offers cancel, but the server refuses
        // it.
        server.confirmPayment(paid);
        click(detail2, R.id.orderDetail_cancel);
        dialog("确定取消订单吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilToast("取消失败，请稍后再试");
        // After the refusal toast, the screen reloads the order and shows its new status and
        // image.
        until("the reload", () -> "待发货".equals(text(detail2, R.id.orderDetail_status)));
        assertEquals(R.drawable.waitship, statusImage(detail2));
        assertFalse(shown(detail2, R.id.orderDetail_cancel) || shown(detail2, R.id.orderDetailFooterLayout));
    }

    @Test
    public void orderDetailOfAShippedOrderShowsItsTracking() throws Exception {
        login();
        // District 310115 (province 31, city 3101) replaces the default address for this order;
        // delivery there costs 6.0.
        address = address("310115");
        String id = shipped();
        OrderDetailActivity detail = detail(new Intent().putExtra("orderId", id).putExtra("isLogistics", true));
        // 45.90 is product 101's 39.90 plus the 6.0 delivery.
        texts(detail, R.id.orderDetail_tittle, "物流详情", R.id.orderDetail_status, "已发货",
                R.id.orderDetail_logisticsChannel, "顺丰速运", R.id.orderDetail_address_place, "上海市上海市浦东新区长安街1号院",
                R.id.orderDetail_logisticsMoney, "快递：6.0元", R.id.orderDetail_sendAddress, "田园优选旗舰店浙江杭州发货",
                R.id.orderDetail_amount, "￥45.90", R.id.orderDetail_payChannel, "支付宝");
        assertEquals(R.drawable.shipped, statusImage(detail));
        // Only the tracking number's prefix is checked.
        assertTrue(text(detail, R.id.orderDetail_logisticsNumber).startsWith("SF"));
        ListView track = detail.findViewById(R.id.orderDetail_logisticsListView);
        // The detail lists a single tracking row.
        until("the latest tracking row", () -> track.getChildCount() == 1);
        assertEquals("快件已从浙江杭州发出，正在运输途中", text(track.getChildAt(0), R.id.logisticsItem_content));
        assertTrue(shown(detail, R.id.orderDetail_payChannelLayout));
        assertFalse(shown(detail, R.id.orderDetail_logisticsNull) || shown(detail, R.id.orderDetail_msgLayout)
                || shown(detail, R.id.orderDetailFooterLayout));

        click(detail, R.id.orderDetail_logisticsMore);
        Intent more = nextStarted(detail);
        // More tracking passes the server's logistics/<order id>.html page as the url extra, and
        // LogisticsMoreActivity's WebView loads that url.
        assertEquals(server.url() + "logistics/" + id + ".html", more.getStringExtra("url"));
        LogisticsMoreActivity page = open(LogisticsMoreActivity.class, more);
        assertEquals(more.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.logisticsMore_webView)).getLastLoadedUrl());

        // A complete order whose carrier reported no tracking shows the no-tracking text.
        OrderDetailRequest request = new OrderDetailRequest();
        request.setAccountId(app.getAccountId());
        request.setOrderId(id);
        // The raw reply to the detail request is edited as JSON to status 4 without
        // logisticsDetail. It is then handed to setDetail, so the screen redraws without another
        // request.
        JsonObject reply = JsonParser.parseString(app.client.execute(request).getParams()).getAsJsonObject();
        reply.addProperty("orderStatus", "4");
        reply.remove("logisticsDetail");
        detail.setDetail(new Gson().fromJson(reply, OrderDetailResponse.class));
        // Status 4 shows as complete with the comp image. Without tracking, the no-tracking text
        // appears and the more link is hidden.
        assertEquals("交易成功", text(detail, R.id.orderDetail_status));
        assertEquals(R.drawable.comp, statusImage(detail));
        assertTrue(shown(detail, R.id.orderDetail_logisticsNull) && !shown(detail, R.id.orderDetail_logisticsMore));
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        // A 2048-byte file in the app's external picture cache; its size shows as 2048 / 1024 =
        // 2.0KB.
        File picture = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.quavaTra/cache/picture");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[2048]);
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("2.0KB", text(settings, R.id.setting_fileSize));
        // Cleaning runs without a wait: the toast, the 0KB text and the file's deletion are all
        // checked right after the click.
        click(settings, R.id.setting_cleanLayout);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", text(settings, R.id.setting_fileSize));
        assertFalse(picture.exists());

        // Modifying the password needs an account: logged out the row is hidden and would send to login.
        assertFalse(shown(settings, R.id.setting_modifyPwdLayout));
        // A hidden view still handles performClick, so the row's click is tested while logged out.
        assertEquals(LoginActivity.class.getName(), started(settings, R.id.setting_modifyPwdLayout));
        login();
        // The screen is reopened after login to read the row's visibility afresh.
        settings = open(SettingActivity.class);
        assertTrue(shown(settings, R.id.setting_modifyPwdLayout));
        assertEquals(ModifyPwdActivity.class.getName(), started(settings, R.id.setting_modifyPwdLayout));
    }
}
