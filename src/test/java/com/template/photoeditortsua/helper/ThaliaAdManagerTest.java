package com.template.photoeditortsua.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;

import com.template.photoeditortsua.MainActivity;
import com.template.photoeditortsua.R;
import com.template.photoeditortsua.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThaliaAdManagerTest {

    private final List<Integer> closed = new ArrayList<>();
    private Application app;
    private ThaliaAdManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as MainActivity starts it: the app-open ad fails to load (no fill), which clears the
        // start flag and loads the interstitials
        MainActivity.showAppStart = true;
        // a fresh manager, as after MainActivity's onDestroy: earlier tests may leave one loaded
        ThaliaAdManager.getInstance().destroyInstance();
        manager = ThaliaAdManager.getInstance();
        manager.setContext(Robolectric.buildActivity(Activity.class).setup().get(), closed::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        manager.destroyInstance();
    }

    @Test
    public void fireRateCountsDownInPreferencesAndFallsBackWithoutAd() {
        assertFalse(MainActivity.showAppStart);
        Resources res = app.getResources();
        SharedPreferences prefs = app.getSharedPreferences("MY_PREF", 0);
        int back = res.getInteger(R.integer.Back);
        int rate = res.getIntArray(R.array.interstital_fire_rate)[back];
        assertEquals("Back", res.getStringArray(R.array.action_names)[back]);
        assertTrue(rate > 1);
        // the first call shows (the count goes back to the full rate), the next ones count down,
        // and the call after the count reaches 1 shows again; no ad is ever filled, so each returns false
        for (int call = 0; call <= rate; call++) {
            assertFalse(manager.showInterstitial(back, closed::add));
            int expected = call == 0 || call == rate ? rate : rate - call;
            assertEquals("call " + call, expected, prefs.getInt("RATE" + back, -1));
        }
        // Start fires on every call
        int start = res.getInteger(R.integer.Start);
        assertEquals("Start", res.getStringArray(R.array.action_names)[start]);
        for (int call = 0; call < 2; call++) {
            assertFalse(manager.showInterstitial(start, closed::add));
            assertEquals(res.getIntArray(R.array.interstital_fire_rate)[start], prefs.getInt("RATE" + start, -1));
        }
        // an action with no interstitial and the exit interstitial show nothing either
        assertFalse(manager.showInterstitial(res.getStringArray(R.array.action_names).length, closed::add));
        assertFalse(manager.showExitInterstitial(back, closed::add));
        assertTrue(closed.isEmpty());
    }

    @Test
    public void screenGoesOnWhenNoAdIsShown() {
        String path = ImageHelper.saveBitmapAppFolderAndRecycle(
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), app, "shareImage.png");
        // the first back takes the show branch, the second the countdown: both leave the screen
        for (int i = 0; i < 2; i++) {
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                    new Intent(app, ShareActivity.class).putExtra(StaticValues.SHARE_IMAGE_PATH, path)).setup().get();
            share.findViewById(R.id.imgBack).performClick();
            assertTrue(share.isFinishing());
        }
        SharedPreferences prefs = app.getSharedPreferences("MY_PREF", 0);
        int back = app.getResources().getInteger(R.integer.Back);
        assertEquals(app.getResources().getIntArray(R.array.interstital_fire_rate)[back] - 1,
                prefs.getInt("RATE" + back, -1));
    }
}
