/*
 * Checks the main screen under Robolectric. Each test clears CommonUtility's caches and starts the
 * screen afresh, then drives views and steps the main looper through Screens.runUntil until the
 * app's background work shows. The tests cover the bottom tabs and the fragment and word each
 * shows, the prompt for input without Chinese, one pager page per Chinese character with indicator
 * dots that follow swipes, the voice button's round trip through page_search, and the first back
 * press.
 */
package com.fenvetia.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalvoza.fragments.FragmentBiShun;
import com.dalvoza.fragments.FragmentZiDian;
import com.dalvoza.fragments.FragmentZuCi;
import com.dalvoza.fragments.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // Cleared before showMain so that pages cached by an earlier test in the same process
        // cannot satisfy a wait early.
        Screens.resetCommonUtility();
        main = Screens.showMain(null);
    }

    private void search(String typed) {
        EditText box = (EditText) main.findViewById(R.id.e_word);
        box.requestFocus();
        shadowOf(main).setCurrentFocus(box);
        box.setText(typed);
        main.findViewById(R.id.btn_dalvoza).performClick();
    }

    private void clickTab(int id) {
        main.findViewById(id).performClick();
        // A condition that is always true runs one 20 ms looper step, enough for the tab's
        // fragment transaction to commit.
        Screens.runUntil(() -> true);
    }

    private String word(Fragment fragment) throws Exception {
        // Read by reflection because the four fragment classes are checked through a field name,
        // not through a shared type.
        return (String) fragment.getClass().getField("_currentWord").get(fragment);
    }

    private int dotResource(int index) {
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
        // The drawable resource a dot's background was created from tells focus apart from blur.
        return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    private Set<String> pagerPages() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
        Set<String> pages = new HashSet<String>();
        // The pager's children are only the pages it has instantiated, so the set counts distinct
        // pages already loaded.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(Screens.page((WebView) pager.getChildAt(i)));
        }
        return pages;
    }

    private int pageCount() {
        // Counted from the adapter, so the value does not depend on how many pages are attached.
        return ((ViewPager) main.findViewById(R.id.adv_pager)).getAdapter().getCount();
    }

    @Test
    public void bottomTabsShowTheirFragmentForTheCurrentWord() throws Exception {
        // The arrays are parallel: clicking tabs[i] must show an instance of expected[i].
        Class<?>[] expected = { FragmentZiDian.class, FragmentZuCi.class, MeFragment.class, FragmentBiShun.class };
        int[] tabs = { R.id.rbAddress, R.id.rbFind, R.id.rbMe, R.id.rbWeiXin };
        for (int i = 0; i < tabs.length; i++) {
            clickTab(tabs[i]);
            Fragment shown = Screens.shownFragment(main);
            assertEquals(expected[i], shown.getClass());
            // With no intent the screen starts on 羊, and every tab keeps that word.
            assertEquals("羊", word(shown));
            // The count stays at one after each switch, so tab clicks replace the shown fragment
            // rather than stacking it.
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void inputWithoutChineseShowsPromptAndSearchesNothing() {
        // Both the empty box and a box of letters, a space and digits give the prompt, and the
        // pager keeps its single start page.
        for (String typed : new String[] { "", "abc 12" }) {
            ShadowToast.reset();
            search(typed);
            Screens.runUntil(() -> true);
            assertEquals("请输入汉字", ShadowToast.getTextOfLatestToast());
            assertEquals(1, pageCount());
        }
    }

    @Test
    public void searchShowsOnePagePerCharacterAndSwipingChangesTheWord() throws Exception {
        Fragment before = Screens.shownFragment(main);
        // The letters are dropped and the two Chinese characters give two pages; the wait needs
        // both the adapter count and two distinct loaded pages.
        search("a羊b马");
        Screens.runUntil(() -> pageCount() == 2 && pagerPages().size() == 2);

        Set<String> pages = pagerPages();
        assertTrue(pages.stream().anyMatch(p -> p.contains("<h1>羊</h1>") && p.contains("<svg")));
        assertTrue(pages.stream().anyMatch(p -> p.contains("<h1>马</h1>") && p.contains("<svg")));
        assertEquals(R.drawable.banner_dian_focus, dotResource(0));
        assertEquals(R.drawable.banner_dian_blur, dotResource(1));
        Fragment reloaded = Screens.shownFragment(main);
        // A search puts in a new fragment instance rather than updating the old one, and it starts
        // on the first character.
        assertNotSame(before, reloaded);
        assertEquals("羊", word(reloaded));

        ((ViewPager) main.findViewById(R.id.adv_pager)).setCurrentItem(1);
        // Steps the looper so the page change is handled before the dots and fragment are read.
        Screens.runUntil(() -> true);
        assertEquals(R.drawable.banner_dian_blur, dotResource(0));
        assertEquals(R.drawable.banner_dian_focus, dotResource(1));
        assertEquals(FragmentBiShun.class, Screens.shownFragment(main).getClass());
        // Swiping to page 1 shows the stroke fragment for 马, and its WebView loads the stroke url
        // for that word.
        assertEquals("马", word(Screens.shownFragment(main)));
        assertEquals("https://www.strokes.example/bishun/dalvoza35.html?kw=e9a9ac",
                Screens.page((WebView) main.findViewById(R.id.webview)));
    }

    @Test
    public void voiceButtonOpensSearchPageAndItsWordIsSearched() throws Exception {
        main.findViewById(R.id.btn_voice).performClick();
        // The voice button starts page_search for a result, which the test then feeds back
        // directly.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(page_search.class.getName(), opened.getComponent().getClassName());

        // The returned searchword fills the box and runs a search: 汉字 gives two pages, and the
        // shown fragment takes the first character.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("searchword", "汉字"));
        assertEquals("汉字", ((EditText) main.findViewById(R.id.e_word)).getText().toString());
        Screens.runUntil(() -> pageCount() == 2);
        assertEquals("汉", word(Screens.shownFragment(main)));
    }

    @Test
    public void firstBackPressOnlyWarns() {
        // The first back press is consumed with a toast, and the activity keeps running.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
