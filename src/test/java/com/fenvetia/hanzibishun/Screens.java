package com.fenvetia.hanzibishun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.utility.CommonUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting for the app's background threads, and reading what a screen shows. */
final class Screens {

    private Screens() {
    }

    /** Clears the process-wide caches and ad switch that CommonUtility keeps between tests. */
    static void resetCommonUtility() {
        // CommonUtility is a process-wide singleton, so these caches would otherwise carry over
        // into the next test.
        CommonUtility.Instance().ary_BiShun.clear();
        CommonUtility.Instance().ary_BiShunJX.clear();
        CommonUtility.Instance().ary_zidian.clear();
        CommonUtility.Instance().ary_zuci.clear();
        CommonUtility.Instance().isAd = false;
        CommonUtility.Instance().adChannelid = 1;
    }

    /**
     * Runs the main looper, its clock 20 ms a step (so layout passes run too), until the condition
     * holds, for at most 20 seconds.
     */
    static void runUntil(BooleanSupplier done) {
        // The limit is wall-clock time, because the background threads run in real time, not on
        // the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper idles before the condition is checked, so runUntil(() -> true) drains
            // exactly one 20 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The real sleep gives the app's background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the main screen with this intent (null: as another screen opens it) and lets it settle. */
    static MainActivity showMain(Intent intent) {
        // setup() runs create, start and resume and makes the activity visible; the extra step
        // then drains what those posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        runUntil(() -> true);
        return main;
    }

    /** Waits for the next activity that the app starts. */
    static Intent nextStartedActivity() {
        final Intent[] next = new Intent[1];
        // Each call removes the intent it returns, so two calls in a row wait for two separate
        // starts.
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Calls a method of the object that the app hands to a page's JavaScript. */
    static void callBridge(Object bridge, String name, Object... args) {
        // Takes the first method with that name; overloads are not told apart by their arguments.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                try {
                    // Needed when the bridge class itself is not public, even for its public
                    // methods.
                    method.setAccessible(true);
                    method.invoke(bridge, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The fragment that the main screen shows in fragmentRoot. */
    static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentRoot);
    }

    /** What a WebView holds: the url it loaded, or the HTML it was given. */
    static String page(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        // Data given through loadDataWithBaseURL wins over a loaded url whenever both are present.
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            return shadow.getLastLoadDataWithBaseURL().data;
        }
        return shadow.getLastLoadedUrl();
    }

    /** The visible texts of the screen and the page of each visible WebView, in view order. */
    static List<String> shown(Activity activity) {
        List<String> lines = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void collect(View view, List<String> lines) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup, because a WebView is a ViewGroup and its children are not
        // listed.
        if (view instanceof WebView) {
            String page = page((WebView) view);
            // Runs of whitespace collapse to one space, and a WebView with no page yet shows as an
            // empty entry.
            lines.add("[page] " + (page == null ? "" : page.replaceAll("\\s+", " ")));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only texts that are not empty are listed.
            lines.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
