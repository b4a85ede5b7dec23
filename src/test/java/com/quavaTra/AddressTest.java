/*
 * Robolectric tests of the address screens: the manage list, the add-and-edit form with its region
 * wheels, and choosing an address for an order. Each test first stores the region tables and logs
 * in through start, and adds addresses straight through app.client with addOnServer. Lists and
 * wheels are then driven with synthetic touch events, and each dispatch is followed by flushing
 * the queued work. Lists reload through pause and resume. Results are read back from the result
 * code, the result intent, the app's address list and the rows on screen.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavaTra.activity.AddAddressActivity;
import com.quavaTra.activity.AddressListActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.ManageAddressListActivity;
import com.quavaTra.activity.UserActivity;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.common.Constants;
import com.quavaTra.request.AddAddressRequest;
import com.quavaTra.request.DeleteAddressRequest;
import com.quavaTra.view.wheel.WheelView;
import com.torberen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AddressTest extends ShopTestBase {

    @Test
    public void manageListShowsRowsOpensEditAndSwipeDeletes() throws Exception {
        start();
        UserActivity user = open(UserActivity.class);
        click(user, R.id.user_address);
        ActivityController<ManageAddressListActivity> c = Robolectric.buildActivity(ManageAddressListActivity.class, nextStarted(user)).setup();
        ManageAddressListActivity manage = c.get();
        // With no addresses, the error layout also serves as the empty state and offers an add
        // button.
        until("empty layout", () -> shown(manage, R.id.addressErr_loadLayout));
        click(manage, R.id.addressErr_add);
        assertEquals(AddAddressActivity.class.getName(), nextStarted(manage).getComponent().getClassName());

        addOnServer("张三", "44", "4401", "440106", "天河路100号");
        // Pause and resume make the screen fetch again, so it picks up the address added directly
        // on the server.
        c.pause().resume();
        ListView list = manage.findViewById(R.id.AddressList_ListView);
        until("a row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("张三", text(row, R.id.address_item_name));
        assertEquals("13900139000", text(row, R.id.address_item_mobile));
        // The place line joins the region names for the three stored codes with the detail text.
        assertEquals("广东省广州市天河区天河路100号", text(row, R.id.address_item_place));
        assertFalse(shown(manage, R.id.addressErr_loadLayout));

        tap(list, 0);
        Intent edit = nextStarted(manage);
        // Tapping a row sends the address as addressInfo for editing; the add button below sends
        // none.
        assertEquals("张三", ((AddressInfo) edit.getSerializableExtra("addressInfo")).getName());
        click(manage, R.id.AddressList_add);
        assertNull(nextStarted(manage).getSerializableExtra("addressInfo"));

        swipeAndDelete(list, 0);
        until("deleted", () -> list.getCount() == 0);
        // The swipe delete empties both the list and the app's address list.
        assertTrue(app.getAddressList().isEmpty());
        c.pause().resume();
        until("empty layout again", () -> shown(manage, R.id.addressErr_loadLayout));
    }

    @Test
    public void addAddressPicksPlaceOnWheelsAndReturnsIt() {
        start();
        ActivityController<ManageAddressListActivity> c = Robolectric.buildActivity(ManageAddressListActivity.class).setup();
        until("list loaded", () -> app.getAddressList() != null);
        click(c.get(), R.id.AddressList_add);
        AddAddressActivity add = open(AddAddressActivity.class, nextStarted(c.get()));
        fill(add, "李四", "13700137000", "人民路8号3栋", "");
        click(add, R.id.addAddress_place);
        // Idling runs the work posted by the place click before the wheels are read.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView province = add.findViewById(R.id.addressFooter_province);
        WheelView city = add.findViewById(R.id.addressFooter_city);
        WheelView district = add.findViewById(R.id.addressFooter_distric);
        // Before any drag, the city wheel has one item.
        assertEquals(1, city.getViewAdapter().getItemsCount());
        // 把省份滚轮向上拖两行多：北京 → 广东，城市和区县随之换成广东的
        float x = province.getWidth() / 2f, y = province.getHeight() / 2f, row = province.getHeight() / 5f;
        touch(province, MotionEvent.ACTION_DOWN, x, y);
        touch(province, MotionEvent.ACTION_MOVE, x, y - row * 2.5f);
        touch(province, MotionEvent.ACTION_UP, x, y - row * 2.5f);
        // A drag of 2.5 rows truncates to 2, so the province wheel moves from item 0 to item 2,
        // and its change listener refills the city wheel with two cities.
        assertEquals(2, province.getCurrentItem());
        assertEquals(2, city.getViewAdapter().getItemsCount());
        // Set directly to pick the second city; the touchLayout click then confirms the picker.
        city.setCurrentItem(1);
        click(add, R.id.addressFooter_touchLayout);
        assertEquals("广东省深圳市南山区", text(add, R.id.addAddress_place));

        click(add, R.id.addAddress_save);
        untilToast("保存成功");
        until("closed", add::isFinishing);
        // The form returns result code 2 after a save.
        assertEquals(2, shadowOf(add).getResultCode());
        AddressInfo saved = (AddressInfo) shadowOf(add).getResultIntent().getSerializableExtra("addressInfo");
        assertEquals("4403", saved.getCity());
        assertEquals("440305", saved.getDistrict());
        // The save also puts the address at the head of the app's list.
        assertEquals(saved, app.getAddressList().get(0));
        c.pause().resume();
        ListView list = c.get().findViewById(R.id.AddressList_ListView);
        until("the new row", () -> list.getChildCount() == 1);
        assertEquals("广东省深圳市南山区人民路8号3栋", text(list.getChildAt(0), R.id.address_item_place));
    }

    @Test
    public void formChecksInOrderAndIdCardRule() {
        start();
        ManageAddressListActivity manage = open(ManageAddressListActivity.class, new Intent().putExtra("needCardId", true));
        until("list loaded", () -> app.getAddressList() != null);
        click(manage, R.id.AddressList_add);
        AddAddressActivity add = open(AddAddressActivity.class, nextStarted(manage));
        assertTrue(shown(add, R.id.addAddress_isCardId));
        // Each step fills name, mobile and detail, and the expected toast names the first field
        // that fails. The order is an empty name, a ten-digit number, a blank detail, four
        // characters against the 5-to-60 rule, and then no region.
        String[][] steps = {
                { "", "", "", "请输入收货人" },
                { "王五", "1380013800", "", "请输入正确的手机号码" },
                { "王五", "13800138000", " ", "请输入详细地址" },
                { "王五", "13800138000", "一二三四", "详细地址的字数必须在5到60之间" },
                { "王五", "13800138000", "一二三四五", "请选择城区" } };
        for (String[] s : steps) {
            fill(add, s[0], s[1], s[2], "");
            click(add, R.id.addAddress_save);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // Opening the picker alone chooses nothing; only confirming through touchLayout sets a
        // region.
        click(add, R.id.addAddress_place);
        click(add, R.id.addAddress_save);
        assertEquals("请选择城区", ShadowToast.getTextOfLatestToast());
        click(add, R.id.addressFooter_touchLayout);
        click(add, R.id.addAddress_save);
        // needCardId was passed to the list screen and forwarded to the form, so an ID card is
        // required here.
        assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.addAddress_card)).setText("11010519491231002X");
        click(add, R.id.addAddress_save);
        untilToast("保存成功");

        // Without needCardId the card is optional, but a non-empty invalid card such as 12345 is
        // still refused.
        AddAddressActivity optional = open(AddAddressActivity.class);
        fill(optional, "王五", "13800138000", "一二三四五", "12345");
        click(optional, R.id.addAddress_place);
        click(optional, R.id.addressFooter_touchLayout);
        click(optional, R.id.addAddress_save);
        assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());

        // 触摸模式下新开的表单：返回键收软键盘要用焦点所在的控件（Robolectric的getCurrentFocus只答给它的那个）
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        AddAddressActivity fresh = open(AddAddressActivity.class);
        shadowOf(fresh).setCurrentFocus(fresh.getWindow().getCurrentFocus());
        click(fresh, R.id.addAddress_back);
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void editAndDeleteFromTheForm() throws Exception {
        start();
        addOnServer("张三", "44", "4403", "440305", "科技园1号楼");
        ActivityController<ManageAddressListActivity> c = Robolectric.buildActivity(ManageAddressListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.AddressList_ListView);
        until("a row", () -> list.getChildCount() == 1);
        tap(list, 0);
        AddAddressActivity edit = open(AddAddressActivity.class, nextStarted(c.get()));
        assertEquals("修改地址", text(edit, R.id.addAddress_tittle));
        assertTrue(shown(edit, R.id.addAddress_delete));
        assertEquals("广东省深圳市南山区", text(edit, R.id.addAddress_place));
        // 选择器从已存的地方打开，再换到北京：城市和区县落到北京的第一项
        click(edit, R.id.addAddress_place);
        WheelView province = edit.findViewById(R.id.addressFooter_province);
        // The picker opens on the saved province and city, items 2 and 1.
        assertEquals(2, province.getCurrentItem());
        assertEquals(1, ((WheelView) edit.findViewById(R.id.addressFooter_city)).getCurrentItem());
        province.setCurrentItem(0);
        click(edit, R.id.addressFooter_touchLayout);
        assertEquals("北京市北京市东城区", text(edit, R.id.addAddress_place));
        ((EditText) edit.findViewById(R.id.addAddress_name)).setText("张三丰");
        click(edit, R.id.addAddress_submit);
        untilToast("修改成功");
        assertEquals(2, shadowOf(edit).getResultCode());
        // The edit updates the first entry of the app's list in place.
        assertEquals("张三丰", app.getAddressList().get(0).getName());
        c.pause().resume();
        until("the edited row", () -> "张三丰".equals(text(list.getChildAt(0), R.id.address_item_name)));
        assertEquals("北京市北京市东城区科技园1号楼", text(list.getChildAt(0), R.id.address_item_place));

        tap(list, 0);
        AddAddressActivity again = open(AddAddressActivity.class, nextStarted(c.get()));
        // Deleting from the form closes it and empties the app's list.
        click(again, R.id.addAddress_delete);
        untilToast("删除地址成功");
        assertTrue(again.isFinishing());
        assertTrue(app.getAddressList().isEmpty());
    }

    @Test
    public void chooseAnAddressForAnOrder() throws Exception {
        start();
        addOnServer("张三", "11", "1101", "110101", "东单北大街1号");
        addOnServer("李四", "31", "3101", "310115", "世纪大道8号");
        AddressListActivity choose = open(AddressListActivity.class, new Intent().putExtra("needCardId", true));
        ListView list = choose.findViewById(R.id.AddressList_ListView);
        until("two rows", () -> list.getChildCount() == 2);
        assertEquals("选择收货地址", text(choose, R.id.AddressList_tittle));
        // Only the first row shows the check mark.
        assertTrue(list.getChildAt(0).findViewById(R.id.address_item_check).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.address_item_check).isShown());
        click(choose, R.id.AddressList_manage);
        Intent manage = nextStarted(choose);
        assertEquals(ManageAddressListActivity.class.getName(), manage.getComponent().getClassName());
        // needCardId is forwarded to the manage screen.
        assertTrue(manage.getBooleanExtra("needCardId", false));

        swipeAndDelete(list, 0);
        until("one row left", () -> list.getCount() == 1);
        assertEquals("李四", app.getAddressList().get(0).getName());
        tap(list, 0);
        // In choose mode, tapping a row closes the screen and returns that address with result
        // code 2.
        assertTrue(choose.isFinishing());
        assertEquals(2, shadowOf(choose).getResultCode());
        assertEquals("李四", ((AddressInfo) shadowOf(choose).getResultIntent().getSerializableExtra("addressInfo")).getName());
    }

    @Test
    public void refusedAndFailedRequests() throws Exception {
        start();
        addOnServer("张三", "11", "1101", "110101", "东单北大街1号");
        ActivityController<ManageAddressListActivity> c = Robolectric.buildActivity(ManageAddressListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.AddressList_ListView);
        until("a row", () -> list.getChildCount() == 1);
        tap(list, 0);
        Intent edit = nextStarted(c.get());
        // Deleting through the client leaves both the list and the pending edit intent holding an
        // address the server no longer has.
        DeleteAddressRequest gone = new DeleteAddressRequest();
        gone.setAccountId(app.getAccountId());
        gone.setAddressId(app.getAddressList().get(0).getAddressId());
        app.client.execute(gone);

        // 已被删掉的地址：滑删和表单的修改都得到服务器的"地址不存在"，行留着
        swipeAndDelete(list, 0);
        untilToast("地址不存在");
        assertEquals(1, list.getCount());
        // Reset so the second, identical toast counts as new.
        ShadowToast.reset();
        AddAddressActivity form = open(AddAddressActivity.class, edit);
        click(form, R.id.addAddress_save);
        untilToast("地址不存在");
        assertFalse(form.isFinishing());

        // An unreachable host makes the reload fail, and the failure shows the same layout as an
        // empty list.
        Constants.SERVER_HOST = "http://127.0.0.1:1/";
        c.pause().resume();
        until("the layout with its add button", () -> shown(c.get(), R.id.addressErr_loadLayout));
    }

    private void start() {
        // Opening the main screen fills the region tables in dbCache, which the wheels and the
        // place text need.
        open(MainActivity.class);
        until("regions stored", () -> !app.dbCache.getProvince().isEmpty());
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc123");
        click(login, R.id.login_login);
        // Waits until the login screen has closed and hidden its loading view.
        until("logged in", () -> login.isFinishing() && !shown(login, R.id.page_loading));
    }

    /**
     * Adds an address directly through the client, bypassing the form, with a fixed mobile number
     * and an empty ID card.
     */
    private void addOnServer(String name, String province, String city, String district, String detail) throws Exception {
        AddAddressRequest r = new AddAddressRequest();
        r.setAccountId(app.getAccountId());
        r.setFullName(name);
        r.setMobileNumber("13900139000");
        r.setProvince(province);
        r.setCity(city);
        r.setDistrict(district);
        r.setDetailAddress(detail);
        r.setIdCard("");
        app.client.execute(r);
    }

    /**
     * Fills the form's four text fields, with the ID card last.
     */
    private static void fill(Activity a, String name, String mobile, String detail, String card) {
        ((EditText) a.findViewById(R.id.addAddress_name)).setText(name);
        ((EditText) a.findViewById(R.id.addAddress_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.addAddress_detailPlace)).setText(detail);
        ((EditText) a.findViewById(R.id.addAddress_card)).setText(card);
    }

    /**
     * Reads the text of a TextView anywhere under the given view, such as a list row.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** 行左滑露出"删除"，再点它（SwipeMenuListView作者给的手势） */
    private static void swipeAndDelete(ListView list, int position) {
        View row = list.getChildAt(position);
        int w = list.getWidth();
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 10 px in from the right edge and drags left in two moves to 150 px in, which
        // opens the row's menu; the second touch, 40 px in, lands on the revealed button.
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 150, y);
        touch(list, MotionEvent.ACTION_UP, w - 150, y);
        touch(list, MotionEvent.ACTION_DOWN, w - 40, y);
        touch(list, MotionEvent.ACTION_UP, w - 40, y);
    }

    private static void tap(ListView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, y);
        // Advances the main looper 200 ms so that delayed work posted by the tap, such as the item
        // click, runs before the test checks for a started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, with one pointer and no meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled after dispatch, and the looper is then idled so anything the view
        // posted runs before the next event.
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
