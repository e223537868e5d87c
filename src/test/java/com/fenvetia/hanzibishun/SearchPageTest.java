/*
 * Checks the page_search screen under Robolectric, with a HistoryDBManager on the application
 * context reading the history table that the screen writes. Each test expects the table to start
 * empty. The tests cover returning only the Chinese characters of the input through the search
 * button or Enter, the prompt for empty or non-Chinese input, history rows and clearing them, the
 * clear button, the cap that drops the oldest row, and voice input returning only its final
 * result.
 */
package com.fenvetia.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dbhandler.HistoryDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own manager.
     */
    private final HistoryDBManager history = new HistoryDBManager(RuntimeEnvironment.getApplication());

    private page_search open() {
        // setup() drives the screen through create, start and resume before the test touches its
        // views.
        return Robolectric.buildActivity(page_search.class).setup().get();
    }

    private void type(page_search page, String text) {
        ((EditText) page.findViewById(R.id.et_search)).setText(text);
    }

    /**
     * The screen must be finishing with RESULT_OK before the extra is read, so a page that
     * returned nothing fails here.
     */
    private String returnedWord(page_search page) {
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent().getStringExtra("searchword");
    }

    @Test
    public void searchButtonAndEnterReturnTheChineseCharactersAndRecordThemOnce() {
        page_search page = open();
        // The spaces, a and 1 are stripped, so " a汉1字 " returns 汉字.
        type(page, " a汉1字 ");
        page.findViewById(R.id.btn_search).performClick();
        assertEquals("汉字", returnedWord(page));

        page = open();
        type(page, "汉字");
        // Enter on the box searches just as the button does.
        page.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("汉字", returnedWord(page));
        // 汉字 was searched twice but appears once, so a repeated word is not recorded again.
        assertEquals(Collections.singletonList("汉字"), history.query());
    }

    @Test
    public void emptyOrNonChineseInputShowsPrompt() {
        page_search page = open();
        for (String text : new String[] { "", "abc" }) {
            ShadowToast.reset();
            type(page, text);
            page.findViewById(R.id.btn_search).performClick();
            assertEquals("请输入汉字", ShadowToast.getTextOfLatestToast());
        }
        // After both prompts the page is still open and no history row was written.
        assertFalse(page.isFinishing());
        assertEquals(0, history.getRowCount());
    }

    @Test
    public void historyRowReturnsItsWordAndClearAllEmptiesTheList() {
        // Added 山 then 水, so newest first puts 水 in row 0.
        history.add(Arrays.asList("山", "水"));
        page_search page = open();
        ListView list = (ListView) page.findViewById(R.id.lv_history);
        TextView label = (TextView) page.findViewById(R.id.txt_historyshow);
        assertEquals("清除所有历史搜索记录", label.getText().toString());
        TextView firstRow = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_history_item);
        assertEquals("水", firstRow.getText().toString());

        // Tapping rl_historyshow empties both the table and the shown list and switches the label
        // to the empty-history text.
        page.findViewById(R.id.rl_historyshow).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, history.getRowCount());
        assertEquals("无历史搜索记录", label.getText().toString());

        history.add(Arrays.asList("山", "水"));
        // A fresh page is opened because the old list was emptied; on it, position 1 newest first
        // is 山.
        page = open();
        list = (ListView) page.findViewById(R.id.lv_history);
        list.performItemClick(null, 1, 1);
        assertEquals("山", returnedWord(page));
    }

    @Test
    public void clearButtonEmptiesTheBox() {
        page_search page = open();
        type(page, "汉");
        View clearLayout = page.findViewById(R.id.layout_clear_search_text);
        // The clear layout shows once the box has text and hides again after the clear button
        // empties it.
        assertEquals(View.VISIBLE, clearLayout.getVisibility());
        page.findViewById(R.id.btn_clear_search_text).performClick();
        assertEquals("", ((EditText) page.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.GONE, clearLayout.getVisibility());
    }

    @Test
    public void overTwentyRowsTheOldestIsDroppedBeforeAdding() {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < 21; i++) {
            // Twenty-one consecutive characters starting at 一, so words.get(0), the oldest row, is
            // 一.
            words.add(String.valueOf((char) ('一' + i)));
        }
        history.add(words);
        page_search page = open();
        type(page, "字");
        page.findViewById(R.id.btn_search).performClick();

        List<String> now = history.query();
        // With 21 rows the oldest is deleted, leaving 20, then 字 is added, giving 21 again with 字
        // first and words.get(1) kept.
        assertEquals(21, now.size());
        assertEquals("字", now.get(0));
        assertFalse(now.contains("一"));
        assertTrue(now.contains(words.get(1)));
    }

    @Test
    public void voiceSearchReturnsTheWholeRecognisedWord() {
        page_search page = open();
        page.findViewById(R.id.btn_voice).performClick();
        Bundle partial = new Bundle();
        partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("汉")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(partial);
        // A partial result alone does not finish the page.
        assertFalse(page.isFinishing());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("汉字")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // The final result returns the whole recognised 汉字, not the partial 汉.
        assertEquals("汉字", returnedWord(page));
    }
}
