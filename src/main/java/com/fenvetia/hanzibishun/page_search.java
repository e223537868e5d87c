/*
 * Lets the user pick a Chinese search term and hands it back to the calling activity as the result
 * extra "searchword", closing itself afterwards. A term can come from a stored history entry, from
 * text typed into the search box (submitted by Enter or the search button), or from a voice
 * recognition dialog. Typed and spoken text pass through completeSearch and handleWords, which
 * keep only Chinese characters, record new terms in HistoryDBManager, log a stats event and set
 * the result. The words list, loaded from the database once in onCreate, backs the history
 * ListView and its label, while mIatResults gathers the voice segments of one dialog session.
 */
package com.fenvetia.hanzibishun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobstat.StatService;
import com.dbhandler.HistoryDBManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.melvivan.HistoryListViewAdapter;
import com.utility.CommonUtility;
import com.utility.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back, voice and search buttons; every other listener is an anonymous
 * class set up in the init methods.
 */
public class page_search extends Activity implements OnClickListener
{
	private RelativeLayout _adLayout = null;
	
	private ImageView _img_back = null; //返回按钮
	
	private EditText mEtSearch = null; //搜索
	private Button mBtnClearSearchText = null; //清除搜索按钮
	private LinearLayout mLayoutClearSearchText = null; //清除搜索
	
	private ListView _listView = null; //历史记录列表
	private HistoryListViewAdapter adapter = null; //历史记录ListView
	private HistoryDBManager dbManager = null; //历史记录数据库操作类
	/**
	 * Replaced by the database query in initHistory, then only cleared in place by the clear-all
	 * handler.
	 */
	private List<String> words = new ArrayList<String>(); //历史记录数组
	private RelativeLayout rl_clearall = null; //清除所有历史记录按钮
	private TextView _rl_text = null; //rl标签文字
	
	private ImageButton img_voiceBtn = null; //语音识别
	private Button img_searchBtn = null;//搜索按钮
	 
	/**
	 * LinkedHashMap keeps segments in arrival order so they join into the spoken sentence; keying
	 * by the result's sn makes a repeated sn overwrite its earlier text instead of appending it
	 * twice.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>(); //语音识别结果
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.page_search);
				
		// The init methods look views up with findViewById, so they must run after setContentView.
		initController();
		initHistory();
		initSearchView();
		initImageVoice();
		initSearchBtn();
		
		// Runs before onCreate returns, so the speech engine is set up before the voice button can
		// be pressed.
		SpeechUtility.createUtility(page_search.this, "appid=YOUR_APP_ID");	
		
		initAd();
	}
	
	
	private void initController()
	{
		_img_back = (ImageView)findViewById(R.id.details_back);
		_img_back.setOnClickListener(this);
	}
	
	private void initHistory()
	{
		dbManager = new HistoryDBManager(this);	
		words = dbManager.query();
		
		_rl_text = (TextView)findViewById(R.id.txt_historyshow);
		
		_listView = (ListView) findViewById(R.id.lv_history);		
		_listView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{				
				if(words.size()>=position && position>=0)
				{
					// A history entry is returned as stored, without going through handleWords, so
					// picking it writes nothing to the database.
					String sWord = words.get(position);

					//将所选记录返回给调用页
					Intent intent = new Intent();							
					intent.putExtra("searchword", sWord);
					page_search.this.setResult(Activity.RESULT_OK, intent);
					page_search.this.finish();
				}
				
			}

		});
		
		
		adapter = new HistoryListViewAdapter(this,words);
		
		_listView.setAdapter(adapter);
		
		
		rl_clearall = (RelativeLayout)findViewById(R.id.rl_historyshow);
		rl_clearall.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Empties the database first, then the in-memory list, and notifies the adapter so
				// the ListView redraws before the label is updated.
				dbManager.clearAll();
				words.clear();
				adapter.notifyDataSetChanged();
				ShowRLText();
			}
		});
		
		ShowRLText();
	}
	
	/**
	 * Keeps the label in step with words: a non-empty list shows the clear-all prompt, an empty
	 * one shows the no-history text.
	 */
	private void ShowRLText()
	{
		if (words.size()>0)
		{
			_rl_text.setText("清除所有历史搜索记录");
		}
		else
		{
			_rl_text.setText("无历史搜索记录");
		}
	}
	
	private void initSearchView()
	{
		//初始化输入框
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mBtnClearSearchText = (Button) findViewById(R.id.btn_clear_search_text);
		mLayoutClearSearchText = (LinearLayout) findViewById(R.id.layout_clear_search_text);
		
		mEtSearch.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Shows the clear control only while the box holds text; clearing it with the
				// clear button yields length 0 and hides it again.
				int textLength = mEtSearch.getText().length();
				if (textLength > 0) 
				{
					mLayoutClearSearchText.setVisibility(View.VISIBLE);
				} 
				else 
				{
					mLayoutClearSearchText.setVisibility(View.GONE);
				}
			}
		});
		
		mBtnClearSearchText.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mEtSearch.setText("");
				mLayoutClearSearchText.setVisibility(View.GONE);
			}
		});	
		
		mEtSearch.setOnKeyListener(new OnKeyListener() 
		{
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) 
			{
				//回车键按下与抬起都会触发，只处理按下
				if(keyCode == KeyEvent.KEYCODE_ENTER && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
					
					// Trimming turns whitespace-only input into an empty string, which
					// completeSearch answers with the prompt toast.
					String sCurrentWord = mEtSearch.getText().toString().trim();
					
					completeSearch(sCurrentWord);
	            }
				return false;
			}
		});
	}
	
	/**
	 * Only blocks empty input; text with no Chinese characters reaches handleWords, which shows
	 * the same toast.
	 */
	private void completeSearch(String sCurrentWord)
	{
		if(!TextUtils.isEmpty(sCurrentWord))
		{										
			handleWords(sCurrentWord);
		}
		else
		{
			Toast.makeText(this, "请输入汉字", Toast.LENGTH_SHORT).show();   
		}
	}
	
	
	/**
	 * 识别字符串中的汉字
	 * @param s_wordstr
	 */
	private void handleWords(String s_wordstr)
	{
		String s_SearchWord = "";
		
		// Tests each UTF-16 char alone against the U+4E00 to U+9FA5 range and joins the matches,
		// so "a汉 1字" becomes "汉字"; a character stored as a surrogate pair never matches.
		for(int i = 0 ; i < s_wordstr.length() ; i++)
		{
			String s_word = s_wordstr.substring(i, i+1);
			
			Pattern p_word = Pattern.compile("[\u4e00-\u9fa5]+");
			Matcher m_word = p_word.matcher(s_word);
			if(m_word.matches()){  
				s_SearchWord += s_word;
			}
		}
		if(!TextUtils.isEmpty(s_SearchWord))
		{
			// Only unseen terms are inserted; a term already in history is left where it is.
			boolean bRet_exist = dbManager.WordExist(s_SearchWord);
			if(!bRet_exist)//不存在，添加记录
			{
				List<String> ary_currentwords = new ArrayList<String>();
				ary_currentwords.add(s_SearchWord);
				
				//超出20条则删除最后一条记录
				if(dbManager.getRowCount()>20)
				{
					dbManager.deleteLatestRow();
				}
				dbManager.add(ary_currentwords);
			}
			
			//百度统计搜索事件
			try
			{
				// Any exception from the stats call is swallowed so logging cannot stop the result
				// from being returned.
				StatService.onEvent(page_search.this, "search", s_SearchWord, 1);
			}
			catch(Exception e)
			{
				
			}
			
		
			Intent intent = new Intent();				
			
			intent.putExtra("searchword", s_SearchWord);
			// The caller reads the filtered term, not the raw input, from the searchword extra.
			page_search.this.setResult(Activity.RESULT_OK, intent);
			page_search.this.finish();					
			
		}
		else
		{
			Toast.makeText(this, "请输入汉字", Toast.LENGTH_SHORT).show();
		}	
	}
	
	private void initImageVoice()
	{
		img_voiceBtn = (ImageButton)findViewById(R.id.btn_voice);
		img_voiceBtn.setOnClickListener(this);
	}
	
	private void initSearchBtn()
	{
		img_searchBtn = (Button)findViewById(R.id.btn_search);
		img_searchBtn.setOnClickListener(this);
	}

	
	/*
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.details_back)
		{
			finish();
		}
		else if(view.getId() == R.id.btn_voice)
		{
			// Drops the previous session's segments so a new dialog does not append to old text.
			mIatResults.clear();
			RecognizerDialog mDialog = new RecognizerDialog(page_search.this, mInitListener);
			mDialog.setParameter("language", "zh_cn");
			mDialog.setParameter("accent", "mandarin");		
			mDialog.setListener(mRecognizerDialogListener);
			mDialog.show();
		}
		else if(view.getId() == R.id.btn_search)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
			
			String sCurrentWord = mEtSearch.getText().toString().trim();
			
			completeSearch(sCurrentWord);
		}
	}
	
	//科大讯飞语音识别监听事件===========start===========
	private InitListener mInitListener = new InitListener()
	{
		@Override
		public void onInit(int code) 
		{
		
		}
	};
	
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener()
	{
		@Override
		public void onResult(RecognizerResult results, boolean isLast) 
		{
			// The display text comes from JsonParser, while the segment's sn is read from the same
			// JSON separately.
			String sResult = JsonParser.parseIatResult(results.getResultString());
			
			String sn = null;
			
			try
			{
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			// If the JSON parse fails, sn stays null and the segment is stored under the null key,
			// which HashMap accepts.
			mIatResults.put(sn, sResult);
			
			StringBuffer resultBuffer = new StringBuffer();
			// The whole text is rebuilt from every stored segment on each callback, though only
			// the final one is used.
			for (String key : mIatResults.keySet())
			{
				resultBuffer.append(mIatResults.get(key));
			}
			
			// Partial results only gather text; the last one ends the activity with the joined text
			// if it holds any Chinese character, and text with none shows the prompt toast.
			if(isLast)
			{
				completeSearch(resultBuffer.toString());
			}
			
		}
		
		@Override
		public void onError(SpeechError error) 
		{
		
		}
			
	};
	//科大讯飞语音识别监听事件===========end===========
	
	private void initAd()
	{
		_adLayout = (RelativeLayout)findViewById(R.id.page_adview);
		
		// Ads appear only when isAd is set; adChannelid 1 picks the initBDAd path, any other value
		// picks initTQAd, and otherwise the ad area is hidden.
		if(CommonUtility.Instance().isAd)
		{
			if(CommonUtility.Instance().adChannelid==1)
			{
				initBDAd();
			}	
			else
			{
				initTQAd();
			}
		}	
		else
		{
			_adLayout.setVisibility(View.GONE);
		}
	}
	
    private void initBDAd() 
    {
    	//set key
    	AdSettings.setKey(new String[]{"baidu","中国"});

    	String adPlaceID= "YOUR_AD_PLACE_ID";
        // The banner is built for the given placement ID and becomes visible only once it is added
        // to _adLayout; its listener callbacks do nothing.
        AdView adView = new AdView(this, adPlaceID);
             
    	
        adView.setListener(new AdViewListener() 
        {
          public void onAdSwitch() 
          {
          }

          public void onAdShow(JSONObject info) 
          {
          }

          public void onAdReady(AdView adView) 
          {
          }

          @Override
          public void onAdFailed(String reason) 
          {
          }

          @Override
          public void onAdClick(JSONObject info) 
          {
          }

          @Override
          public void onAdClose(JSONObject arg0) 
          {
          }

        });

        _adLayout.addView(adView);
    }
	
    private void initTQAd()
    {
    }		
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	
	//百度统计
	@Override
	protected void onPause()
	{
		super.onPause();
	    // Paired with the StatService.onResume call below so the stats SDK sees each visible
	    // period of this page.
	    StatService.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
	    super.onResume();
	    StatService.onResume(this);
	}
}
