/*
 * Shows dictionary HTML for the character in _currentWord in a WebView and fills an ad area below.
 * The HTML comes from the shared CommonUtility.Instance().ary_zidian map when present. Otherwise
 * ZiDianThread fetches it and posts it to _handler, which shows it only if the character is still
 * current and stores it in that map. The same lookup-or-fetch step runs when the activity is
 * created and again each time the fragment is shown, so a character is fetched only until its
 * first reply is cached.
 */
package com.dalvoza.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.ralvenex.BHHandlerEvent;
import com.ralvenex.ZiDianThread;
import com.utility.CommonUtility;
import com.fenvetia.hanzibishun.R;

import org.json.JSONObject;

public class FragmentZiDian extends Fragment {
    private WebView _webview;
    private RelativeLayout _adLayout;

    /**
     * Set from outside before the fragment is created or shown; it is read at load time and again
     * when a reply arrives.
     */
    public String _currentWord = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentzidian, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        _webview = (WebView) getView().findViewById(R.id.webviewzidian);

        // A cache hit renders at once and starts no thread.
        if(CommonUtility.Instance().ary_zidian.containsKey(_currentWord)){
            String sHtml = CommonUtility.Instance().ary_zidian.get(_currentWord).toString();
            _webview.getSettings().setJavaScriptEnabled(true);
            // With a null base URL the page has no origin of its own, so relative links in the
            // HTML point at no site.
            _webview.loadDataWithBaseURL(null, sHtml, "text/html", "utf-8", null);
        }else {
            ZiDianThread _thread = new ZiDianThread(_currentWord);
            // Must be set before start so the reply reaches this fragment.
            _thread._handler = _handler;
            _thread.start();
        }

        initAd();
    }

    /**
     * 设置广告
     */
    private void initAd() {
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

        // Every callback is empty, so ad failures and clicks change nothing here.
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

        // Each call appends a new AdView, including calls made on every show.
        _adLayout.addView(adView);
    }

    private void initTQAd() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only on becoming visible is the lookup-or-fetch repeated, because _currentWord may have
        // changed while the fragment was hidden.
        if(!hidden) {
            if(CommonUtility.Instance().ary_zidian.containsKey(_currentWord)){
                String sHtml = CommonUtility.Instance().ary_zidian.get(_currentWord).toString();
                _webview.getSettings().setJavaScriptEnabled(true);
                _webview.loadDataWithBaseURL(null, sHtml, "text/html", "utf-8", null);
            }else {
                ZiDianThread _thread = new ZiDianThread(_currentWord);
                _thread._handler = _handler;
                _thread.start();
            }

            initAd();
        }
    }

    /**
     * With no Looper argument, the Handler binds to the thread that constructs the fragment, so
     * ZiDianThread's messages are handled there.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 字典页面获取成功
                case BHHandlerEvent.explainWord:
                    // The HTML arrives in obj, and its character arrives in the data Bundle under
                    // "word".
                    String sHtml = (String) msg.obj;
                    // The reply names the word it was fetched for; it shows only while that word is
                    // still current, and is cached under that word.
                    String sWord = msg.getData().getString("word");
                    // A reply for a character the user has already left is not shown, but it is
                    // still cached below.
                    if(sWord.equals(_currentWord)){
                        _webview.getSettings().setJavaScriptEnabled(true);
                        _webview.loadDataWithBaseURL(null, sHtml, "text/html", "utf-8", null);
                    }

                    // Only the first reply for a character is cached; later ones are ignored.
                    if(!CommonUtility.Instance().ary_zidian.containsKey(sWord)){
                        CommonUtility.Instance().ary_zidian.put(sWord, sHtml);
                    }
                    break;
            }
        }
    };
}
