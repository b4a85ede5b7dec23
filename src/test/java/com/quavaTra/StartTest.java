package com.quavaTra;

import static org.junit.Assert.assertEquals;

import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.SplashActivity;
import com.quavaTra.activity.WelcomActivity;

import org.junit.Test;

public class StartTest extends ShopTestBase {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsGoHome() {
        WelcomActivity welcome = open(WelcomActivity.class);
        assertEquals(SplashActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());

        app.dbCache.putValue("isGuide", "true");
        welcome = open(WelcomActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
