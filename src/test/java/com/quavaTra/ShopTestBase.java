/*
 * Gives every Robolectric test a freshly started ShopServer and points the app at it. startServer
 * runs before each test and sets Constants.SERVER_HOST to the server's url before any screen is
 * opened. It also takes the KplusApplication singleton that the tests seed. stopServer shuts the
 * server after each test. The static helpers drive screens on the paused main looper. until
 * repeatedly runs queued main-thread work and re-checks a condition, and untilToast and
 * nextStarted build on it to wait for results that background requests deliver later.
 */
package com.quavaTra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs each test against a fresh shop server stand-in on a free port, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;
    protected KplusApplication app;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        // Set before any activity is built, so the requests and pages the app loads during the
        // test go to this server's url.
        Constants.SERVER_HOST = server.url();
        app = KplusApplication.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets background requests finish and their results reach the screen, until cond holds. */
    protected static void until(String what, BooleanSupplier cond) {
        // Polls for at most 20 s of wall time. Each round first runs everything queued on the main
        // looper, so a condition that already holds returns after one idle. It then sleeps 20 ms
        // to give background threads time to post their results.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the deadline passes; the message names what was awaited.
        fail("timed out waiting for " + what);
    }

    protected static void untilToast(String text) {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The next screen the activity started, waited for. */
    protected static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued, so the wait can re-check it. The get below removes it, so
        // successive calls return the started screens one after another.
        until("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        // INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
