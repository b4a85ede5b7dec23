/*
 * Robolectric tests of the account screens, driven through their real views. They cover login,
 * automatic login on the next start, registration, find password, modify password, logout and the
 * third-party login buttons. Helpers type into fields, click, and wait for the resulting toast or
 * dialog; the verification code is read back from the test server. Assertions check both what the
 * screens show and what the app keeps: dbCache values, login state, account id and cart. The
 * server already knows SEED with the password abc123, which the tests log in with.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quavaTra.activity.FindPwdActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.ModifyPwdActivity;
import com.quavaTra.activity.RegisterActivity;
import com.quavaTra.activity.SettingActivity;
import com.quavaTra.activity.UserActivity;
import com.quavaTra.activity.WelcomActivity;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.util.MD5Util;
import com.quavaTra.wxapi.WXEntryActivity;
import com.torberen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class AccountTest extends ShopTestBase {
    /**
     * Number the test server already has registered with password abc123; registration refuses it
     * and find-password accepts it.
     */
    static final String SEED = "13800138000";

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast (cleared first, so a repeated text counts). */
    static void clickFor(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        untilToast(toast);
    }

    /** Waits for the dialog with the message and presses its "确定". */
    static void confirmDialog(String message) {
        until("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Idling the main looper lets the work queued by the button click run before the test goes
        // on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LoginActivity login(String mobile, String password, String toast) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_name, mobile);
        type(login, R.id.login_password, password);
        // The returned screen lets a caller keep typing after a refused attempt.
        clickFor(login, R.id.login_login, toast);
        return login;
    }

    /** Gets a code for the number on a register or find-password screen and fills it in. */
    void getCode(Activity a, int mobileId, int getId, int codeId, String mobile) {
        type(a, mobileId, mobile);
        clickFor(a, getId, "验证码已发送，请注意查收");
        // server.lastCode returns the code the server issued for this number, so the form receives
        // the real code.
        type(a, codeId, server.lastCode(mobile));
    }

    /** Waits for the guest cart the login screen fetches, then puts product 101 in it. */
    void putInGuestCart() throws Exception {
        until("guest cart", () -> app.getCartList() != null);
        EditCartRequest add = new EditCartRequest();
        add.setType("2");
        add.setId(app.getCartToekn());
        add.setProductId("101");
        add.setCount("1");
        // The item goes in through the app's own client, not through the UI; the test expects
        // status 1 for the edit.
        assertEquals(1, app.client.execute(add).getStatus());
    }

    void untilMerged() {
        // Exactly one line, for product 101, shows that the guest line moved into the account's
        // cart rather than being lost or added twice.
        until("the account's cart with the guest's line", () -> app.getCartList() != null
                && app.getCartList().size() == 1 && "101".equals(app.getCartList().get(0).getProductId()));
    }

    @Test
    public void loginStoresTheAccountMergesTheGuestCartAndCloses() throws Exception {
        // The login screen is opened from the intent the user centre actually fired, so that
        // navigation is checked too.
        Intent toLogin = nextStartedAfterClick(open(UserActivity.class), R.id.user_login);
        LoginActivity login = open(LoginActivity.class, toLogin);
        putInGuestCart();
        type(login, R.id.login_name, SEED);
        type(login, R.id.login_password, "abc123");
        clickFor(login, R.id.login_login, "登录成功");
        assertTrue(app.isLogin());
        assertEquals(SEED, app.dbCache.getValue("username"));
        // The stored password is Md516 of the typed password followed by the number, not the plain
        // text.
        assertEquals(MD5Util.Md516("abc123" + SEED), app.dbCache.getValue("password"));
        assertEquals("1", app.dbCache.getValue("logintype"));
        assertEquals("true", app.dbCache.getValue("isAuto"));
        // Finishing means the login screen closed itself after the success.
        assertTrue(login.isFinishing());
        untilMerged();
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheServersRefusal() {
        // Checks run in order. A ten-digit number is refused before the password is looked at, a
        // three-character password is refused before the server is asked, and only then does the
        // server refuse abc124.
        LoginActivity login = login("1380013800", "abc123", "请输入正确格式的手机号码");
        type(login, R.id.login_name, SEED);
        type(login, R.id.login_password, "abc");
        clickFor(login, R.id.login_login, "密码必须为6-16位数字和字母");
        type(login, R.id.login_password, "abc124");
        clickFor(login, R.id.login_login, "密码错误");
        assertFalse(app.isLogin());
        assertFalse(login.isFinishing());
    }

    /** Starts the app again from its launcher, logged out, and waits for its automatic login. */
    void nextStartLogsIn() {
        // Login state and account id are cleared so the app starts logged out. The welcome
        // screen's next intent is then opened as the main screen, and the test waits until login
        // and account id come back without any typing.
        app.setLogin(false);
        app.setAccountId(null);
        app.dbCache.putValue("isGuide", "true");
        WelcomActivity welcome = open(WelcomActivity.class);
        open(MainActivity.class, nextStarted(welcome));
        until("auto login", () -> app.isLogin() && app.getAccountId() != null);
    }

    @Test
    public void nextStartWithStoredCredentialsLogsInByItselfWithTheStoredNickname() {
        login(SEED, "abc123", "登录成功");
        nextStartLogsIn();

        // A separate controller is kept so that newIntent can deliver the WeChat result to this
        // same login screen.
        ActivityController<LoginActivity> weChat = Robolectric.buildActivity(LoginActivity.class).setup();
        clickFor(weChat.get(), R.id.login_weixinLogin, "您还没有安装微信");
        // The extras mark the intent as a WeChat result with an openid and a nickname, which the
        // screen takes as a WeChat login.
        weChat.newIntent(new Intent().putExtra("isWeixin", true).putExtra("name", "wx-openid")
                .putExtra("nickname", "小明"));
        untilToast("登录成功");
        // The second restart must log in through the stored WeChat account, and the server must
        // keep the nickname given at login.
        nextStartLogsIn();
        assertEquals("小明", server.nickname("3", "wx-openid"));
    }

    @Test
    public void registerWithTheIssuedCodeThenLogsInAndCloses() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class,
                nextStartedAfterClick(open(LoginActivity.class), R.id.login_register));
        getCode(reg, R.id.register_name, R.id.register_getVerification, R.id.register_verificationCode, "13900139000");
        until("countdown", () -> text(reg, R.id.register_getVerification).equals("60s后重发"));
        assertFalse(reg.findViewById(R.id.register_getVerification).isClickable());
        // the Timer runs on real time: skip to its last second
        Field count = RegisterActivity.class.getDeclaredField("count");
        count.setAccessible(true);
        // With 1 the next tick ends the countdown, so the test does not wait out sixty real
        // seconds.
        count.setInt(reg, 1);
        until("resend", () -> text(reg, R.id.register_getVerification).equals("再次发送"));
        assertTrue(reg.findViewById(R.id.register_getVerification).isClickable());

        type(reg, R.id.register_password, "pass99");
        click(reg, R.id.register_register);
        // Registration answers with a dialog, and the login toast is awaited only after that
        // dialog is confirmed.
        confirmDialog("注册成功");
        untilToast("登录成功");
        assertTrue(app.isLogin());
        assertEquals("13900139000", app.dbCache.getValue("username"));
        assertEquals(MD5Util.Md516("pass99" + "13900139000"), app.dbCache.getValue("password"));
        assertTrue(reg.isFinishing());
        // The new account must also log in by itself after a restart.
        nextStartLogsIn();
    }

    @Test
    public void registerChecksTheFieldsAKnownNumberAndAWrongCode() {
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.register_name, "139001390");
        clickFor(reg, R.id.register_register, "请输入正确格式的手机号码");
        type(reg, R.id.register_name, "13900139000");
        // The space makes the password fail the letters-and-digits rule, even though its length is
        // within 6 to 16.
        type(reg, R.id.register_password, "pass 99");
        clickFor(reg, R.id.register_register, "密码必须为6-16位数字和字母");
        type(reg, R.id.register_password, "pass99");
        // The number and password are valid but the code is empty, so the code check is the one
        // that fails.
        clickFor(reg, R.id.register_register, "请输入验证码");

        type(reg, R.id.register_name, SEED);
        // A code request for a number that is already registered is refused before any code is
        // sent.
        clickFor(reg, R.id.register_getVerification, "该手机号已注册");
        getCode(reg, R.id.register_name, R.id.register_getVerification, R.id.register_verificationCode, "13900139000");
        // Prefixing the real code makes a near miss that the server must reject.
        type(reg, R.id.register_verificationCode, "x" + server.lastCode("13900139000"));
        clickFor(reg, R.id.register_register, "验证码错误");
        assertFalse(app.isLogin());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void findPasswordSetsANewOneThatLoginTakes() {
        FindPwdActivity find = open(FindPwdActivity.class,
                nextStartedAfterClick(open(LoginActivity.class), R.id.login_findPwd));
        getCode(find, R.id.findPwd_name, R.id.findPwd_verification, R.id.findPwd_verificationCode, SEED);
        type(find, R.id.findPwd_password, "new456");
        click(find, R.id.findPwd_findPwd);
        confirmDialog("密码重置成功");
        assertTrue(find.isFinishing());

        // The old password is refused and the new one accepted, so the reset reached the server.
        login(SEED, "abc123", "密码错误");
        login(SEED, "new456", "登录成功");
    }

    @Test
    public void findPasswordRefusesAnUnknownNumberAndAWrongCode() {
        FindPwdActivity find = open(FindPwdActivity.class);
        type(find, R.id.findPwd_name, "13900139000");
        // The unregistered number is refused at the code request; the form then switches to SEED.
        clickFor(find, R.id.findPwd_verification, "该手机号未注册");
        getCode(find, R.id.findPwd_name, R.id.findPwd_verification, R.id.findPwd_verificationCode, SEED);
        type(find, R.id.findPwd_verificationCode, "x");
        type(find, R.id.findPwd_password, "new456");
        clickFor(find, R.id.findPwd_findPwd, "验证码错误");
        // A failed reset leaves the old password working.
        login(SEED, "abc123", "登录成功");
    }

    @Test
    public void modifyPasswordFromSettings() {
        login(SEED, "abc123", "登录成功");
        ModifyPwdActivity modify = open(ModifyPwdActivity.class,
                nextStartedAfterClick(open(SettingActivity.class), R.id.setting_modifyPwdLayout));
        type(modify, R.id.modifyPwd_oldPwd, "abc123");
        type(modify, R.id.modifyPwd_newPwd, "new789");
        click(modify, R.id.modifyPwd_modifyPwd);
        confirmDialog("修改密码成功");
        assertTrue(modify.isFinishing());
        login(SEED, "new789", "登录成功");
    }

    @Test
    public void modifyPasswordChecksBothFieldsAndTheOldPassword() {
        login(SEED, "abc123", "登录成功");
        ModifyPwdActivity modify = open(ModifyPwdActivity.class);
        type(modify, R.id.modifyPwd_oldPwd, "abc");
        type(modify, R.id.modifyPwd_newPwd, "new789");
        // The old password's format is checked first, then the new password's format, and only
        // then does the server compare the old password.
        clickFor(modify, R.id.modifyPwd_modifyPwd, "原密码必须为6-16位数字和字母");
        type(modify, R.id.modifyPwd_oldPwd, "abc124");
        type(modify, R.id.modifyPwd_newPwd, "new");
        clickFor(modify, R.id.modifyPwd_modifyPwd, "新密码必须为6-16位数字和字母");
        type(modify, R.id.modifyPwd_newPwd, "new789");
        clickFor(modify, R.id.modifyPwd_modifyPwd, "密码错误");
        assertFalse(modify.isFinishing());
        // This last login shows that the refused change left the password as it was.
        login(SEED, "new789", "密码错误");
    }

    @Test
    public void logoutFromTheUserCentreShowsLoginAtOnceAndEndsTheAutomaticLogin() {
        login(SEED, "abc123", "登录成功");
        // Kept as a controller so the same screen can be inspected after logout without reopening
        // it.
        ActivityController<UserActivity> user = Robolectric.buildActivity(UserActivity.class).setup();
        assertEquals(SEED, text(user.get(), R.id.user_name));
        assertFalse(shown(user.get(), R.id.user_login));
        click(user.get(), R.id.user_logout);
        assertFalse(app.isLogin());
        assertEquals("false", app.dbCache.getValue("isAuto"));
        // The views switch to the logged-out layout at once, without restarting the screen.
        assertTrue(shown(user.get(), R.id.user_login));
        assertTrue(shown(user.get(), R.id.user_register));
        assertFalse(shown(user.get(), R.id.user_name));
    }

    @Test
    public void logoutFromSettingsClearsTheCredentialsAndReturnsToTheGuestCart() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        putInGuestCart();
        type(login, R.id.login_name, SEED);
        type(login, R.id.login_password, "abc123");
        clickFor(login, R.id.login_login, "登录成功");
        untilMerged();

        SettingActivity settings = open(SettingActivity.class);
        assertTrue(shown(settings, R.id.setting_logout));
        click(settings, R.id.setting_logout);
        assertFalse(app.isLogin());
        assertNull(app.getAccountId());
        assertEquals("false", app.dbCache.getValue("isAuto"));
        // The credentials become empty strings in dbCache rather than being removed.
        assertEquals("", app.dbCache.getValue("username"));
        assertEquals("", app.dbCache.getValue("password"));
        assertTrue(settings.isFinishing());
        // The cart falls back to the guest's cart, which is empty because its line moved to the
        // account.
        until("the guest's empty cart", () -> app.getCartList() != null && app.getCartList().isEmpty());
    }

    @Test
    public void thirdPartyButtonsAnswerThroughTheSdkStandIns() {
        LoginActivity login = open(LoginActivity.class);
        // Each third-party button ends in a failure toast here, and none of them logs in.
        clickFor(login, R.id.login_qqLogin, "qq登录错误");
        clickFor(login, R.id.login_weixinLogin, "您还没有安装微信");
        clickFor(login, R.id.login_weiboLogin, "授权失败");
        clickFor(login, R.id.login_weiboLogin2, "授权失败");
        assertFalse(app.isLogin());
    }

    @Test
    public void weChatFailedAuthClosesWithoutLogin() {
        // An intent shaped as a WeChat auth response with a failing error code; the entry screen
        // must close without logging in.
        Intent resp = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", -4)
                .putExtra("_wxapi_sendauth_resp_state", "false");
        assertTrue(open(WXEntryActivity.class, resp).isFinishing());
        assertFalse(app.isLogin());
    }

    /**
     * Clicks, then returns the intent that the click started, so the next screen can be opened
     * from it.
     */
    static Intent nextStartedAfterClick(Activity a, int id) {
        click(a, id);
        return nextStarted(a);
    }
}
