/*
 * Launches the app through its own launcher intent and follows it to the main screen. The loading
 * screen must start the main activity and finish itself. The main screen must then show a one-page
 * banner pager with one indicator dot, and a stroke web view, both keyed to the default character.
 * Finally it prints what the screen shows.
 */
package com.fenvetia.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Screens.resetCommonUtility();
    }

    /** The launcher checks for an update, then the main screen shows the default character 羊. */
    @Test
    public void launcherOpensMainScreenOnDefaultCharacter() {
        // The package manager's launch intent is the one a home screen sends, so the loading
        // screen is built with the same intent it gets on a real start.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenvetia.hanzibishun");
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup();

        Intent next = Screens.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Passes only if the loading screen called finish() itself after starting the main screen.
        assertTrue(loading.get().isFinishing());

        MainActivity main = Screens.showMain(next);

        ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // e7be8a is the key that StrokeBridgeTest expects to be cached for 羊, so the single banner
        // page is the bundled asset named after that key.
        assertEquals("file:///android_asset/e7be8a.html", Screens.page((WebView) pager.getChildAt(0)));
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
        assertEquals(1, dots.getChildCount());
        // getCreatedFromResId reports which drawable resource the background was loaded from, so
        // the one dot must carry the focused-dot image.
        assertEquals(R.drawable.banner_dian_focus, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        WebView stroke = (WebView) main.findViewById(R.id.webview);
        // The stroke page is fetched remotely, with the same key passed as the kw query value.
        assertEquals("https://www.strokes.example/bishun/dalvoza35.html?kw=e7be8a", Screens.page(stroke));

        // The printed lines are for reading in the test output and are not asserted.
        System.out.println("== Main screen after start:");
        for (String line : Screens.shown(main)) {
            System.out.println(line);
        }
    }
}
