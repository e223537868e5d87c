package com.fenvetia.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.utility.CommonUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Map;

/** The 字典 and 组词 tabs: the server's page for the word, then the cached copy. */
@RunWith(RobolectricTestRunner.class)
public class DetailTabsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.resetCommonUtility();
        main = Screens.showMain(null);
    }

    /**
     * The fragment builds its WebView after the click, so this waits for the view to exist and to
     * hold a page.
     */
    private String showTab(int tab, int webViewId) {
        main.findViewById(tab).performClick();
        final WebView[] webView = new WebView[1];
        Screens.runUntil(() -> (webView[0] = (WebView) main.findViewById(webViewId)) != null
                && Screens.page(webView[0]) != null);
        return Screens.page(webView[0]);
    }

    /** Shows the tab, then shows it again with the stub server out of reach. */
    private void checkTab(int tab, int webViewId, String expected) throws Exception {
        String page = showTab(tab, webViewId);
        assertTrue(page.contains("<h1 style=\"color:#4cd964\">羊</h1>"));
        assertTrue(page.contains(expected));
        assertFalse(page.contains("#990000"));

        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so every proxied request now fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // Switching to the stroke tab and back shows this tab again, which must reuse the
            // cached page.
            main.findViewById(R.id.rbWeiXin).performClick();
            assertEquals(page, showTab(tab, webViewId));
            // A request now would fail and replace the page with nothing.
            Thread.sleep(300);
            // Drains anything a late request posted before the page is compared.
            Screens.runUntil(() -> true);
            assertEquals(page, Screens.page((WebView) main.findViewById(webViewId)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Shows the tab, changes its word to 山 while its first fetch runs, then shows it again. */
    private String changeWordWhileFetching(int tab, int webViewId, Map<?, ?> cache) throws Exception {
        main.findViewById(tab).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Setting the field directly stands in for a word change arriving while the first fetch
        // still runs.
        Fragment shown = Screens.shownFragment(main);
        shown.getClass().getField("_currentWord").set(shown, "山");
        // The cache gets its first entry when the fetch for 羊 finishes.
        Screens.runUntil(() -> !cache.isEmpty());
        // Showing the fragment again must load the page for the new word, not the cached 羊 page.
        shown.onHiddenChanged(false);
        WebView webView = (WebView) main.findViewById(webViewId);
        Screens.runUntil(() -> Screens.page(webView) != null);
        return Screens.page(webView);
    }

    @Test
    public void aWordChangedWhileFetchingIsShownWhenTheTabIsShownAgain() throws Exception {
        CommonUtility common = CommonUtility.Instance();
        assertTrue(changeWordWhileFetching(R.id.rbAddress, R.id.webviewzidian, common.ary_zidian).contains(">山</h1>"));
        assertTrue(changeWordWhileFetching(R.id.rbFind, R.id.webviewzicu, common.ary_zuci).contains(">山</h1>"));
        // The start's own stroke-key fetch for 羊 is over before the stroke tab is shown again.
        Screens.runUntil(() -> common.ary_BiShun.containsKey("羊"));
        // Emptied so that the wait inside changeWordWhileFetching is for the 山 fetch and not the
        // leftover 羊 entry.
        common.ary_BiShun.clear();
        assertTrue(changeWordWhileFetching(R.id.rbWeiXin, R.id.webview, common.ary_BiShun).endsWith("kw=e5b1b1"));
    }

    @Test
    public void dictionaryTabShowsTheDictionaryPageThenTheCachedCopy() throws Exception {
        checkTab(R.id.rbAddress, R.id.webviewzidian, "sheep");
    }

    @Test
    public void wordGroupTabShowsTheWordGroupPageThenTheCachedCopy() throws Exception {
        checkTab(R.id.rbFind, R.id.webviewzicu, "山羊");
    }
}
