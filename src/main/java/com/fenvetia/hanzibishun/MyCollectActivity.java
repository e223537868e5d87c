/*
 * Shows a list of stored words read from the local database, with a title bar and an optional
 * banner ad below. onCreate sets the layout first, then the title bar, then the list, then the ad,
 * because each step looks up views from that layout. The ad path is chosen by flags on the shared
 * CommonUtility instance.
 */
package com.fenvetia.hanzibishun;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.dbhandler.DBManager;
import com.dbhandler.WordInfo;
import com.brivivel.dalvoza.widget.TopTitleBar;
import com.brivivel.event.ClickFinishActivity;
import com.melvivan.CollectWordAdapter;
import com.utility.CommonUtility;

import java.util.List;

import org.json.JSONObject;

public class MyCollectActivity extends Activity implements View.OnClickListener {

	private DBManager dbManager;
	private ListView lv;
	private TopTitleBar titleBar;
	private RelativeLayout _adLayout;
	private Button _bakBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		setTitleBar();

		dbManager = new DBManager(this);
		// The query runs once, in onCreate, so the list shows the database as it was when the
		// activity was created.
		List<WordInfo> words = dbManager.query();
		lv = (ListView) findViewById(R.id.lv_wordlist);
		CollectWordAdapter adapter = new CollectWordAdapter(this, words);
		lv.setAdapter(adapter);
		
		initAd();
	}

	private void setTitleBar() {
		titleBar = (TopTitleBar) findViewById(R.id.page_title_bar);
		titleBar.setTitle("我的收藏");
		// Empty label text means only the back icon is shown. The click handler is given this
		// activity.
		titleBar.SetLeftItem(getResources().getDrawable(R.drawable.back), "",
				new ClickFinishActivity(this));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here, and the event is still passed to super for its
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
  private void initAd() {
	  _adLayout = (RelativeLayout) findViewById(R.id.page_adview) ;
		// When isAd is false, the ad layout is hidden. When adChannelid is 1, the Baidu banner is
		// used. Any other value calls initTQAd, which adds nothing, so the layout stays visible
		// but empty.
		if(CommonUtility.Instance().isAd){
			if(CommonUtility.Instance().adChannelid==1){
				initBDAd();
			}else{
				initTQAd();
			}
		}
		else{
			_adLayout.setVisibility(View.GONE);
		}	
	}
	
	private void initBDAd(){
		//baidu ad
		AdSettings.setKey(new String[] { "baidu","中国" });
		String adPlaceID = "YOUR_AD_PLACE_ID";
		AdView adView = new AdView(this, adPlaceID);
		// Every listener callback is empty, so ad events, including failures, are ignored.
		adView.setListener(new AdViewListener() {

			@Override
			public void onAdSwitch() {

			}

			@Override
			public void onAdShow(JSONObject arg0) {


			}

			@Override
			public void onAdReady(AdView arg0) {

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
	    
		_adLayout.addView(adView);
	}
	
	private void initTQAd(){
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
