/*
 * Tests the loading screen's update check and the ads switch carried in the update file it
 * downloads. Tests that need a specific answer start a local HttpServer and repoint the
 * http.proxyPort system property at it, so the app's requests reach that server instead of the
 * port set before the test. tearDown puts the old port back and stops any server. The cases cover
 * a newer version that raises a download dialog, an unreachable server that still leads to the
 * main screen, and six ad slots that stay hidden unless the file's isad is 1.
 */
package com.fenvetia.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The launcher's update check, and the ads switch that the update file carries. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndAdsTest {

    private HttpServer server;
    /**
     * Holds the proxy port that was in force before the test, so tearDown can restore it for the
     * next test.
     */
    private String stubPort;

    @Before
    public void setUp() {
        Screens.resetCommonUtility();
        stubPort = System.getProperty("http.proxyPort");
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", stubPort);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves this update file to the app's requests in place of the stub server's. */
    private void serveUpdateFile(String version, String isad) throws Exception {
        // The file carries version, url, description, isad and adchannel. For example,
        // serveUpdateFile("9.9", "0") announces version 9.9 with ads off.
        final byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><info><version>" + version
                + "</version><url>http://www.hanzi-app.example/new.apk</url><description>修复了问题</description><isad>"
                + isad + "</isad><adchannel>1</adchannel></info>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back below through
        // getAddress(). A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so the test does not depend on which path the app
        // requests.
        server.createContext("/", exchange -> {
            // Giving the exact byte length sends a Content-Length header instead of a chunked
            // body.
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // The test expects 9.9 to count as newer than the installed app, which is what makes the
        // dialog appear.
        serveUpdateFile("9.9", "0");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The dialog only exists once the fetched file has been handled, so the test waits for it
        // before reading it.
        Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Clicking the positive button must start ACTION_VIEW on the file's url.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = Screens.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.hanzi-app.example/new.apk", view.getDataString());
    }

    @Test
    public void noAnswerFromTheServerGoesOnToTheMainScreen() throws Exception {
        // The socket binds a free port and is closed on leaving the block, so the proxy port names
        // a port with no listener and the request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(MainActivity.class.getName(), Screens.nextStartedActivity().getComponent().getClassName());
    }

    /**
     * Collects six ad slots: one from the fragment shown by each of three tabs, and one from each
     * of three other screens, each built fresh.
     */
    private List<View> adViews() {
        List<View> ads = new ArrayList<View>();
        MainActivity main = Screens.showMain(null);
        for (int tab : new int[] { R.id.rbWeiXin, R.id.rbAddress, R.id.rbFind }) {
            main.findViewById(tab).performClick();
            Screens.runUntil(() -> true);
            ads.add(Screens.shownFragment(main).getView().findViewById(R.id.page_adview));
        }
        for (Class<? extends Activity> screen : List.of(page_search.class, MyCollectActivity.class, AboutMeActivity.class)) {
            ads.add(Robolectric.buildActivity(screen).setup().get().findViewById(R.id.page_adview));
        }
        return ads;
    }

    @Test
    public void adsAreOffUnlessTheServerTurnsThemOn() {
        // With no update file of its own served, every one of the six slots must be GONE.
        for (View ad : adViews()) {
            assertEquals(View.GONE, ad.getVisibility());
        }
    }

    @Test
    public void updateFileTurnsAdsOnForEveryScreen() throws Exception {
        // The file announces version 1.0 with isad set to 1.
        serveUpdateFile("1.0", "1");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Takes the main-screen intent the loading screen started before any screen is built, so
        // the update answer has been handled by the time adViews runs.
        Screens.nextStartedActivity();

        for (View ad : adViews()) {
            assertEquals(View.VISIBLE, ad.getVisibility());
            // A visible slot must be a ViewGroup whose first child is the ad banner view.
            assertTrue(((ViewGroup) ad).getChildAt(0) instanceof AdView);
        }
    }
}
