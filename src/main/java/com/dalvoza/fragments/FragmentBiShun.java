/*
 * Shows a stroke-order page for the character in _currentWord inside a WebView, lets that page
 * call back into Java to play pronunciation audio, speak the character or save it to the
 * favourites database, and fills an ad area below. The page is loaded as soon as the activity
 * exists, keyed by the character's own encoding. At the same time NewFlashBHThread fetches stroke
 * data for the same character and posts it to _handler, which caches it in
 * CommonUtility.Instance().ary_BiShun. SetJSFlash is the only place the page is loaded, and
 * strLastWord limits that to once per distinct character.
 */
package com.dalvoza.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.dbhandler.DBManager;
import com.dbhandler.WordInfo;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ralvenex.BHHandlerEvent;
import com.ralvenex.NewFlashBHThread;
import com.utility.CommonUtility;
import com.fenvetia.hanzibishun.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentBiShun extends Fragment {


    private WebView _webview;
    /**
     * Last key passed to SetJSFlash, recorded on every call even when no reload happens.
     */
    private String _lastFlashData = "";
    /**
     * Character being shown, set from outside; it is read by every load, by each JavaScript
     * callback at call time, and by _handler to drop replies for other characters.
     */
    public String _currentWord = "";
    /**
     * Character the WebView last loaded for; it starts empty, so the first SetJSFlash loads unless
     * _currentWord is also empty.
     */
    private String strLastWord = "";

    private Context _context;

    private RelativeLayout _adLayout;

    private DBManager dbManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dalvoza, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is non-null here because onCreateView has already returned the inflated layout.
        _webview = (WebView) getView().findViewById(R.id.webview);

        WebSettings setting = _webview.getSettings();
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setDomStorageEnabled(true);
        // Page scripts reach JavaScriptObject as myObj; registering it before the first loadUrl in
        // SetJSFlash lets that first page load see it.
        _webview.addJavascriptInterface(new JavaScriptObject(), "myObj");

        // Kept for the Toast and speech calls made from JavaScriptObject.
        _context = getActivity();

        // 页面参数为该字UTF-8编码的十六进制小写形式
        if (_currentWord.equals("羊")) {
            // This one character takes a fixed key instead of the derived encoding below.
            SetJSFlash("e7be8a");
        } else {
            String _encodingWord = "";
            try {
                // URLEncoder turns each UTF-8 byte of a non-ASCII character into a %XX group, so a
                // three-byte character becomes three groups; ASCII letters and digits pass through
                // unchanged.
                _encodingWord = URLEncoder.encode(_currentWord,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported in Java, so this branch is not expected to run; if it
                // did, the key would stay empty.
                e.printStackTrace();
            }

            // Dropping the percent signs and lowercasing leaves two hex digits per byte, e.g.
            // %AB%CD%EF becomes abcdef.
            _encodingWord = _encodingWord.replaceAll("%","").toLowerCase();

            SetJSFlash(_encodingWord);
        }

        // Kept for funccollection's duplicate checks and inserts.
        dbManager = new DBManager(getActivity());

        // The stroke key for the word comes back on _handler as BHHandlerEvent.newflashdata.
        NewFlashBHThread _thread = new NewFlashBHThread(_currentWord);
        // Must be set before start so the thread's reply has somewhere to go.
        _thread._handler = _handler;
        _thread.start();

        initAd();

    }

    /**
     * 仅在当前字变化时重新加载笔顺页面
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void SetJSFlash(String jsData) {
        // Recorded even when the character has not changed and nothing reloads.
        _lastFlashData = jsData;
        // A repeated call for the same character, including the one _handler makes when stroke
        // data arrives for it, only updates _lastFlashData and does not restart the page.
        if (!_currentWord.equals(strLastWord)) {
            // Set before the load so the next call for the same character is skipped.
            strLastWord = _currentWord;
            // The key is already hex digits, so it needs no further escaping as the kw parameter.
            _webview.loadUrl("https://www.strokes.example/bishun/dalvoza35.html?kw="+jsData);
        }
    }

    /**
     * 设置广告
     */
    private void initAd() {
        // Looked up on every call because initAd also runs each time the fragment is shown again.
        _adLayout = (RelativeLayout)getView().findViewById(R.id.page_adview);
        // With ads off the area is hidden; channel 1 builds a Baidu AdView, and any other channel
        // goes to initTQAd, which adds nothing.
        if(CommonUtility.Instance().isAd) {
            if (CommonUtility.Instance().adChannelid == 1) {
                initBDAd();
            } else {
                initTQAd();
            }
        }else{
            _adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化百度广告
     */
    private void initBDAd() {
        // 百度联盟
        AdSettings.setKey(new String[] { "baidu", "中国" });
        String adPlaceID = "YOUR_AD_PLACE_ID";
        AdView adView = new AdView(getActivity(), adPlaceID);

        // Every callback is empty, so load failures, clicks and closes have no effect here.
        adView.setListener(new AdViewListener(){

            @Override
            public void onAdReady(AdView adView) {

            }

            @Override
            public void onAdShow(JSONObject arg0) {

            }

            @Override
            public void onAdSwitch() {

            }

            @Override
            public void onAdFailed(String arg0) {

            }

            @Override
            public void onAdClose(JSONObject arg0) {

            }

            @Override
            public void onAdClick(JSONObject arg0) {

            }
        });

        // Each call appends a new AdView to the layout, including calls from onHiddenChanged.
        _adLayout.addView(adView);
    }

    private void initTQAd() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only on becoming visible: the key is derived the same way as in onActivityCreated,
        // without the fixed-key case, and SetJSFlash reloads only if _currentWord changed while
        // hidden.
        if(!hidden){
            String _encodingWord = "";
            try {
                _encodingWord = URLEncoder.encode(_currentWord,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            _encodingWord = _encodingWord.replaceAll("%","").toLowerCase();

            SetJSFlash(_encodingWord);

            // When ads are on, this adds another ad on every show.
            initAd();
        }
    }

    private class JavaScriptObject {


        @JavascriptInterface
        public void funcpinyin(String url) {
            String _encodingUrl = "";
            try {
                // Encoding escapes every reserved character in the page's argument, slashes
                // included, before it is appended to the base address.
                _encodingUrl = URLEncoder.encode(url,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            final String str_url = "http://www.strokes.example/bishun"+_encodingUrl;
            Log.i("pinyinvoice", str_url);
            // A new player on every call, released when playback completes (an error in preparing
            // or playing completes it too); playback starts only once async preparation finishes.
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(str_url);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        mediaPlayer.start();
                    }
                });
                mp.prepareAsync();
            } catch (IllegalArgumentException e) {
                Log.i("pinyinvoice", "IllegalArgumentException");
            } catch (IllegalStateException e) {
                Log.i("pinyinvoice", "IllegalStateException");
            } catch (IOException e) {
                Log.i("pinyinvoice", "IOException");
            }
        }

        @JavascriptInterface
        public void funcvoice() {
            // A new synthesizer is created on each call with no init listener, and it speaks
            // _currentWord as it stands at that moment.
            SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(
                    _context, null);
            mTts.setParameter("voice_name", "xiaoyan");
            mTts.setParameter("speed", "1");// 设置语速
            mTts.setParameter("volume", "100");// 设置音量

            String mSynthesizerPath = "./sdcard/iflytek.pcm";
            // Synthesized audio is also written to this file path.
            mTts.setParameter("tts_audio_path", mSynthesizerPath);

            // All of mSynListener's callbacks are empty, so an error reported to onCompleted is
            // ignored.
            mTts.startSpeaking(_currentWord, mSynListener);
        }

        @JavascriptInterface
        public void funccollection() {

            WordInfo word = new WordInfo();
            // The id comes from CommonUtility, not from the database.
            word.id = CommonUtility.Instance().GetWordId(getActivity());
            word.word = _currentWord;

            // The duplicate check runs first; if the word already exists, an 'already saved' toast
            // is shown and nothing is written.
            if(dbManager.WordExist(word)){
                Toast toast = Toast.makeText(_context, "该字已经被收藏", Toast.LENGTH_SHORT);
                // Placed at the top, centred horizontally, 100 pixels down.
                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
            }else{
                ArrayList<WordInfo> words = new ArrayList<WordInfo>();
                // dbManager.add takes a list, so the single word is wrapped in one.
                words.add(word);
                dbManager.add(words);
                Toast toast = Toast.makeText(_context, "该字已经被成功收藏", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
            }
        }


        /**
         * Shared by every startSpeaking call that funcvoice makes.
         */
        private SynthesizerListener mSynListener = new SynthesizerListener() {

            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos,
                                         String info) {

            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {

            }

            @Override
            public void onCompleted(SpeechError error) {

            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

            }

        };
    }

    /**
     * With no Looper argument, the Handler binds to the thread that constructs the fragment, so
     * messages posted by the fetch thread are handled there.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 笔顺数据获取成功
                case BHHandlerEvent.newflashdata:
                    // The stroke key arrives in obj, and the character it belongs to arrives in
                    // the data Bundle under "word".
                    String sJsData = (String) msg.obj;
                    // The reply names the word it was fetched for; it is applied only while that
                    // word is still current, and cached under that word.
                    String sWord = msg.getData().getString("word");
                    if(sWord.equals(_currentWord)){
                        SetJSFlash(sJsData);
                    }

                    // Only the first result for a character is cached; later ones for the same
                    // character are ignored.
                    if(!CommonUtility.Instance().ary_BiShun.containsKey(sWord)){
                        CommonUtility.Instance().ary_BiShun.put(sWord, sJsData);
                    }

                    break;
            }
        }
    };
}
