/*
 * Calls the methods of the JavaScript object the stroke web view exposes as "myObj", the same way
 * its page would, and checks what each one does. Collecting stores the word once, voice speaks it,
 * pinyin plays a URL, and the word's stroke key ends up cached. Every test starts from a fresh
 * main screen built in setUp, whose current word is 羊.
 */
package com.fenvetia.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import com.dbhandler.DBManager;
import com.utility.CommonUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The stroke tab: its page's "myObj" bridge and the stroke key it fetches. */
@RunWith(RobolectricTestRunner.class)
public class StrokeBridgeTest {

    private MainActivity main;
    private Object bridge;

    @Before
    public void setUp() {
        Screens.resetCommonUtility();
        main = Screens.showMain(null);
        // Robolectric's web view shadow keeps each object passed to addJavascriptInterface under
        // its name. The calls below therefore reach the same object the page would use.
        bridge = shadowOf((WebView) main.findViewById(R.id.webview)).getJavascriptInterface("myObj");
    }

    @Test
    public void collectingStoresTheWordOnce() {
        Screens.callBridge(bridge, "funccollection");
        assertEquals("该字已经被成功收藏", ShadowToast.getTextOfLatestToast());
        // A second collect of the same word must report that it is already collected. The query
        // below proves no second row was written.
        Screens.callBridge(bridge, "funccollection");
        assertEquals("该字已经被收藏", ShadowToast.getTextOfLatestToast());

        // A new DBManager on the activity's context reads what the bridge stored, so exactly one
        // row holding 羊 is required.
        List<com.dbhandler.WordInfo> words = new DBManager(main).query();
        assertEquals(1, words.size());
        assertEquals("羊", words.get(0).word);
    }

    @Test
    public void voiceSpeaksTheCurrentWord() {
        Screens.callBridge(bridge, "funcvoice");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric does not run the engine's init callback by itself. Reporting SUCCESS by hand
        // lets any text waiting for the engine be spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("羊", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void pinyinPlaysTheEncodedUrl() throws Exception {
        final List<DataSource> played = new ArrayList<DataSource>();
        // The provider is asked about every data source handed to a MediaPlayer, so recording its
        // argument captures what was played. MediaInfo(500, 0) means a 500 ms clip with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        Screens.callBridge(bridge, "funcpinyin", "/py/yang2.mp3");
        assertEquals(1, played.size());
        assertEquals(DataSource.toDataSource("http://www.strokes.example/bishun" + URLEncoder.encode("/py/yang2.mp3", "UTF-8")),
                played.get(0));
    }

    @Test
    public void strokeKeyIsCachedUnderTheWord() {
        // The key is only read once the map holds an entry for 羊, which happens after setUp
        // returns.
        Screens.runUntil(() -> CommonUtility.Instance().ary_BiShun.containsKey("羊"));
        assertEquals("e7be8a", CommonUtility.Instance().ary_BiShun.get("羊"));
    }
}
