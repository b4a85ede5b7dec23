/*
 * Drives the app's launch path end to end under Robolectric with native graphics. A local
 * ShopServer on a free port becomes the app's server host, then the welcome, guide and home
 * activities are built in turn, each from the intent its predecessor started. After each screen
 * settles, show prints its visible text tree to standard output and renders its decor view into a
 * PNG. The server must be started and Constants.SERVER_HOST set before the first activity is
 * built, so that every request the screens make goes to it.
 */
package com.quavaTra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.SplashActivity;
import com.quavaTra.activity.WelcomActivity;
import com.quavaTra.common.Constants;
import com.torberen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import shopserver.ShopServer;

/**
 * The start command (see README): starts the shop server stand-in and runs the app from its launcher, printing each
 * screen it reaches and saving a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and url() gives the base address assigned to
        // SERVER_HOST on the next line.
        ShopServer server = ShopServer.start(0);
        Constants.SERVER_HOST = server.url();
        Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        show("welcome", welcome);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, next(welcome)).setup().get();
        show("guide", splash);
        // Advancing the main looper's clock by four seconds lets the guide's timed paging move on
        // before the second page is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        show("guide, second page", splash);
        ViewGroup pager = splash.findViewById(R.id.splash_viewPage);
        // The pager's last child is taken as the second page, and clicking its picture is what
        // makes the guide start the next activity.
        View secondPicture = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.splash_itme_img);
        secondPicture.performClick();
        Activity main = Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
        // Waits until the home list holds more than two entries, so that the dump and picture show
        // loaded data rather than a bare list.
        ShopTestBase.until("the home screen", () -> ((AdapterView<?>) main.findViewById(R.id.index_nowListView)).getCount() > 2);
        show("home", main);
        server.stop();
    }

    /**
     * peekNextStartedActivity only looks, so the loop can poll without consuming anything.
     * getNextStartedActivity then pops the intent, and the next buildActivity receives its extras.
     */
    private static Intent next(Activity activity) {
        ShopTestBase.until("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void show(String name, Activity activity) throws Exception {
        // Runs pending main-looper work first, so that layout and posted updates are finished
        // before the tree is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A name such as "guide, second page" becomes guide-second-page.png. mkdirs above ensures
        // the folder exists, and a file from an earlier run is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(", ", "-").replace(' ', '-') + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the views depth first and stops at any view that is not VISIBLE, skipping its children
     * too. Adapter views are expanded through getView with no recycled view, so every row is
     * listed, not only those on screen, each indented with an extra "| ".
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.getId() == R.id.index_pageIndicator || view.getId() == R.id.splash_pageIndicator) {
            System.out.println(indent + "banner pages: " + ((ViewGroup) view).getChildCount());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "| ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
