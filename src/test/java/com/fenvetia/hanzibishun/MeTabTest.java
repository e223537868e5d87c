/*
 * Checks the 我的 tab's three rows under Robolectric. setUp starts the main screen on its default
 * word and switches to the me tab, and tapRow clicks a row in the shown fragment and waits for the
 * activity it starts. The collect test stores two words through DBManager and follows
 * MyCollectActivity's list back to a new main screen on the tapped word. The share test inspects
 * the chooser, and the about test checks the page, the title bar and its back item.
 */
package com.fenvetia.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dbhandler.DBManager;
import com.dbhandler.WordInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The 我的 tab's rows: collected words, share and about. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.resetCommonUtility();
        main = Screens.showMain(null);
        main.findViewById(R.id.rbMe).performClick();
        // Lets the transaction from the rbMe click finish, so shownFragment returns the me tab's
        // fragment.
        Screens.runUntil(() -> true);
    }

    private Intent tapRow(int id) {
        // The row ids are looked up in the shown fragment's view, where MeFragment's layout holds
        // them.
        Screens.shownFragment(main).getView().findViewById(id).performClick();
        return Screens.nextStartedActivity();
    }

    @Test
    public void collectedWordOpensMainScreenOnThatWord() {
        // Each id is left at 0; only the words matter to the list and to the intent it sends.
        List<WordInfo> words = new ArrayList<WordInfo>();
        for (String w : new String[] { "山", "马" }) {
            WordInfo info = new WordInfo();
            info.word = w;
            words.add(info);
        }
        new DBManager(main).add(words);

        Intent opened = tapRow(R.id.item_mycollect);
        assertEquals(MyCollectActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the screen is built
        // from the recorded intent.
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, opened).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.lv_wordlist);
        // Both stored rows are listed, and the test relies on query returning 马 second.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView forces a freshly inflated row for position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("马", ((TextView) row.findViewById(R.id.tv_item_word)).getText().toString());

        // The click reaches the adapter's rl_item listener, which starts MainActivity with newword
        // set.
        row.findViewById(R.id.rl_item).performClick();
        Intent again = Screens.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("马", again.getStringExtra("newword"));

        // Started with that intent, the main screen fills the box with 马 and loads a single pager
        // page for it.
        MainActivity onWord = Screens.showMain(again);
        assertEquals("马", ((EditText) onWord.findViewById(R.id.e_word)).getText().toString());
        final ViewPager pager = (ViewPager) onWord.findViewById(R.id.adv_pager);
        Screens.runUntil(() -> pager.getChildCount() == 1 && Screens.page((WebView) pager.getChildAt(0)) != null);
        assertTrue(Screens.page((WebView) pager.getChildAt(0)).contains("<h1>马</h1>"));
    }

    @Test
    public void shareOpensTheShareChooser() {
        // The share row starts a chooser that wraps a SEND intent with the app's subject and text.
        Intent chooser = tapRow(R.id.item_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("学汉字笔顺——弘扬汉字文化精髓", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("弘扬汉字文化精髓，学习理解学汉字笔顺"));
    }

    @Test
    public void aboutShowsTheAboutPageAndBackFinishes() {
        Intent opened = tapRow(R.id.item_about);
        assertEquals(AboutMeActivity.class.getName(), opened.getComponent().getClassName());
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, opened).setup().get();
        // The about screen loads a fixed url into its WebView.
        assertEquals("http://www.hanzi-app.example/bishun/aboutme.html",
                Screens.page((WebView) about.findViewById(R.id.webview_aboutme)));

        // A themed wrapper of the screen builds the same bar.
        View themed = LayoutInflater.from(new ContextThemeWrapper(about, android.R.style.Theme_DeviceDefault))
                .inflate(R.layout.activity_aboutme, null);
        // instanceof is false for null too, so this checks both that the id is present and that it
        // inflates as TopTitleBar.
        assertTrue(themed.findViewById(R.id.page_title_bar) instanceof com.brivivel.dalvoza.widget.TopTitleBar);

        // The title bar's back item is its child view with id 1.
        about.findViewById(R.id.page_title_bar).findViewById(1).performClick();
        // The back item finishes the about screen.
        assertTrue(about.isFinishing());
    }
}
