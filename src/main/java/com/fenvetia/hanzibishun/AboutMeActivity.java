/*
 * Shows a remote about page in a WebView under a title bar whose left back item finishes the
 * activity, then sets up the banner area from the ad flags in the CommonUtility singleton. initAd
 * picks between the AdView path and initTQAd by channel, or hides the banner layout when ads are
 * off.
 */
package com.fenvetia.hanzibishun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.brivivel.dalvoza.widget.TopTitleBar;
import com.brivivel.event.ClickFinishActivity;
import com.utility.CommonUtility;

import org.json.JSONObject;

public class AboutMeActivity extends Activity implements View.OnClickListener{

    private RelativeLayout _adLayout;
    private TopTitleBar titleBar;
    private Button _bakBtn;
    private WebView _webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutme);

        _webView = (WebView)findViewById(R.id.webview_aboutme);

        // The page is fetched from the network each time the screen is created.
        _webView.loadUrl("http://www.hanzi-app.example/bishun/aboutme.html");
        setTitleBar();
        initAd();
    }

    private void setTitleBar() {
        titleBar = (TopTitleBar) findViewById(R.id.page_title_bar);

        titleBar.setTitle("关于");

        // The item uses the back drawable with empty text; ClickFinishActivity closes this screen
        // when it is tapped.
        titleBar.SetLeftItem(getResources().getDrawable(R.drawable.back), "", new ClickFinishActivity(this));
    }

    @Override
    public void onClick(View v) {

    }


    private void initAd()
    {
        _adLayout = (RelativeLayout) this.findViewById(R.id.page_adview);
        // With the singleton's defaults, where isAd is false, the banner layout is hidden and no
        // ad code runs.
        if (CommonUtility.Instance().isAd) {
            // Channel 1 builds the AdView; any other value calls initTQAd, which adds nothing, so
            // the layout stays visible but empty.
            if (CommonUtility.Instance().adChannelid == 1) {
                initBDAd();
            } else {
                initTQAd();
            }
        } else {
            _adLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化百度广告
     */
    private void initBDAd()
    {
        //百度广告
        String s[] = {"baidu","中国"};

        // The keywords are set before the AdView is created.
        AdSettings.setKey(s);

        //设置广告位ID
        String adPlaceID = "YOUR_AD_PLACE_ID";
        //设置广告广告事件监听器
        AdView adView = new AdView(this, adPlaceID);
        // Every callback is empty, so ad loads, failures and clicks have no effect on this screen.
        adView.setListener(new AdViewListener() {

            @Override
            public void onAdShow(JSONObject info) {

            }

            @Override
            public void onAdReady(AdView view) {

            }

            @Override
            public void onAdFailed(String reason) {

            }

            @Override
            public void onAdClose(JSONObject info) {

            }

            @Override
            public void onAdClick(JSONObject info) {

            }

            @Override
            public void onAdSwitch() {

            }
        });

        //将AdView对象添加到你应用的界面上
        _adLayout.addView(adView);
    }

    private void initTQAd()
    {
    }
    
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
