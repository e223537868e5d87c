/*
 * Main search screen: text that is typed, or returned from page_search, is reduced to its Han
 * characters, SimpleBHThread fetches stroke HTML for them off the main thread, and _handler turns
 * the result into a ViewPager of WebViews with one indicator dot per page. Below it, a fragment
 * for the character in sWord is shown, chosen by whichever bottom radio button is checked. sWord
 * and _aryWords are the shared state: searches fill _aryWords, and the handler, page swipes and
 * tab clicks set sWord and rebuild the detail fragment. The back key needs two presses within two
 * seconds to leave the app.
 */
package com.fenvetia.hanzibishun;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalvoza.fragments.FragmentBiShun;
import com.dalvoza.fragments.FragmentZiDian;
import com.dalvoza.fragments.FragmentZuCi;
import com.dalvoza.fragments.MeFragment;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.myadapt.AdvAdapter;
import com.ralvenex.BHHandlerEvent;
import com.ralvenex.SimpleBHData;
import com.ralvenex.SimpleBHThread;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    // 语音听写UI

    private RecognizerDialog iatDialog;

    /**
     * A single toast is reused by showTip, so a new tip replaces the text on screen instead of
     * queuing another toast.
     */
    private Toast mToast;

    private SharedPreferences mSharedPreferences;

    public static final String ENGINE_POI = "poi";

    private FragmentManager fMgr;

    private RadioButton rd_bishun;
    private RadioButton rd_zidian;
    private RadioButton rd_zuci;
    private RadioButton rd_my;

    private ImageButton btn_voiceSearch;

    private EditText e_searchword;

    private Button btn_searchbihua;

    private ViewPager advPager = null;

    private ViewGroup group = null;

    /**
     * Holds the Han characters of the last search in input order; onPageSelected maps a page
     * position to this list by index, and SearchDalvoZa clears it even when the input yields none.
     */
    private ArrayList<String> _aryWords = new ArrayList();

    ProgressDialog proDia = null;

    /**
     * The result list last delivered by SimpleBHThread; the handler clears it before taking the
     * next one.
     */
    List<SimpleBHData> ary_Simple = null;


    /**
     * Indicator dots, one per pager page, made anew each time a non-empty result arrives.
     */
    private ImageView[] pointimageViews = null;

    /**
     * The character the detail fragments are built for; onCreate also treats this starting value
     * as the default start and shows the bundled page for it instead of running a search.
     */
    private String sWord = "羊";

    //展示字词简单做法
    private Handler _handler = new Handler()
    {
        // Runs on the main thread, because the Handler is created with the activity, so it may
        // touch views directly; only simplebihua messages are handled, and any other what value is
        // ignored.
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case BHHandlerEvent.simplebihua:
                {
                    // A result that arrives after the screen is gone has no views to fill.
                    if (isDestroyed())
                        break;
                    if (proDia != null && proDia.isShowing())
                        proDia.dismiss();

                    // This empties the previous result list object before the reference is
                    // replaced by the new msg.obj.
                    if(ary_Simple != null)
                        ary_Simple.clear();

                    ary_Simple = (List<SimpleBHData>) msg.obj;
                    // An empty result leaves the pages and dots of the previous search on screen
                    // and does not change sWord.
                    if(ary_Simple.size() > 0)
                    {
                        // Dots and pages are removed first, so a second search does not add its
                        // views after the first one's.
                        group.removeAllViews();
                        advPager.removeAllViews();
                        //先移除之前的指点，避免被叠加
                        pointimageViews = new ImageView[ary_Simple.size()];

                        List<View> advPics = new ArrayList<View>();
                        // Page i, dot i and, in onPageSelected, _aryWords index i are kept
                        // aligned, so the loop must add them in list order.
                        for(int i=0;i < ary_Simple.size();i++)
                        {
                            // 将字的笔画图片展示到网页中
                            WebView _webview_simple = new WebView(MainActivity.this);

                            String sHtml = ary_Simple.get(i).str_SimpleHtml;
                            Log.i("simplehtml",sHtml);
                            // The HTML comes from the result string itself; with a null base URL
                            // it is not tied to any site.
                            _webview_simple.loadDataWithBaseURL(null, sHtml,"text/html","utf-8",null);

                            advPics.add(_webview_simple);
                            // 循环加入点点
                            ImageView imageView = new ImageView(MainActivity.this);
                            // Dots are 20 by 20 pixels, with 5 pixels of padding on every side.
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                            imageView.setPadding(5, 5, 5, 5);
                            pointimageViews[i] = imageView;
                            if(i==0){ //默认选中第一张图片
                                pointimageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
                            }else{
                                pointimageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
                            }
                            group.addView(pointimageViews[i]);
                        }

                        // A fresh adapter and listener are set for each result; the listener reads
                        // pointimageViews and _aryWords when a page is selected, so it sees the
                        // latest arrays.
                        advPager.setAdapter(new AdvAdapter(advPics));
                        //设置viewPager的页面更改事件监听器
                        advPager.setOnPageChangeListener(new GuidePageChangeListener());

                        // The first searched character becomes current, matching page 0; for the
                        // input "你好", sWord becomes "你" and the checked tab's fragment is rebuilt
                        // for it.
                        if(!_aryWords.isEmpty())
                        {
                            sWord = _aryWords.get(0);
                            SetDetailFragment();
                        }
                    }
                    break;
                }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle bundle = this.getIntent().getExtras(); // 获得传过来的参数
        if (null != bundle && bundle.containsKey("newword")) { // 判断是否包含该参数
            String newWord = bundle.getString("newword"); // 读出参数
            if (null != newWord && !newWord.equals("")) {

                // An empty or missing extra keeps the default character.
                sWord = newWord;
            }
        }

        rd_bishun = (RadioButton)findViewById(R.id.rbWeiXin);
        rd_zidian = (RadioButton)findViewById(R.id.rbAddress);
        rd_zuci = (RadioButton)findViewById(R.id.rbFind);
        rd_my = (RadioButton)findViewById(R.id.rbMe);

        //语音按钮
        btn_voiceSearch = (ImageButton)findViewById(R.id.btn_voice);

        e_searchword = (EditText)findViewById(R.id.e_word);

        btn_searchbihua = (Button)findViewById(R.id.btn_dalvoza);

        btn_searchbihua.setOnClickListener(this);

        btn_voiceSearch.setOnClickListener(this);

        //设置ViewPager对象
        advPager = (ViewPager)findViewById(R.id.adv_pager);
        //设置圆点ImageView对象
        group = (ViewGroup)this.findViewById(R.id.viewGroup);

        proDia = new ProgressDialog(this);
        proDia.setTitle("正在搜索");
        proDia.setMessage("请耐心等待");

        fMgr = getSupportFragmentManager();

        dealBottomButtonsClickEvent();//处理点击底部的按钮事件(即点击不同组件， 展示相对应的Fragment)

        // An extra equal to the default character also lands here, so it shows the bundled page
        // instead of being searched; only this branch adds the first fragment directly, while the
        // other waits for the handler to call SetDetailFragment.
        if(sWord.equals("羊"))
        {
            SetDefaultSimpleShow("file:///android_asset/e7be8a.html");
            initFragment();
        }
        else
        {
            // Searches the passed-in word and puts it in the search box; if it holds no Han
            // characters, nothing is fetched and no detail fragment is added.
            SearchDalvoZa(sWord);
            e_searchword.setText(sWord);
        }

        mToast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);

        mSharedPreferences = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
    }
    /**
     * Rebuilds the detail area for sWord: the branch for the checked bottom tab empties the back
     * stack and adds one new fragment, with the word set before commit; with no tab checked,
     * nothing changes.
     */
    private void SetDetailFragment()
    {
        if(rd_bishun.isChecked())
        {
            popAllFragmentsExceptTheBottomOne();
            FragmentTransaction ft = fMgr.beginTransaction();
            FragmentBiShun bishunFragment = new FragmentBiShun();

            bishunFragment._currentWord = sWord;

            ft.add(R.id.fragmentRoot, bishunFragment, "bishunFragment");
            ft.addToBackStack("bishunFragment");
            ft.commit();
        }
        else if(rd_zidian.isChecked())
        {
            popAllFragmentsExceptTheBottomOne();
            FragmentTransaction ft = fMgr.beginTransaction();
            FragmentZiDian zidian = new FragmentZiDian();

            zidian._currentWord = sWord;

            ft.add(R.id.fragmentRoot, zidian, "bishunFragment");
            ft.addToBackStack("bishunFragment");
            ft.commit();
        }
        else if(rd_zuci.isChecked())
        {
            popAllFragmentsExceptTheBottomOne();
            FragmentTransaction ft = fMgr.beginTransaction();
            FragmentZuCi sf = new FragmentZuCi();

            sf._currentWord = sWord;

            ft.add(R.id.fragmentRoot, sf, "ZuCIFragment");
            ft.addToBackStack("ZuCIFragment");
            ft.commit();
        }
        else if(rd_my.isChecked())
        {
            popAllFragmentsExceptTheBottomOne();
            FragmentTransaction ft = fMgr.beginTransaction();
            MeFragment sf = new MeFragment();

            sf._currentWord = sWord;

            ft.add(R.id.fragmentRoot, sf, "MeFragment");
            ft.addToBackStack("MeFragment");
            ft.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Adds the stroke fragment for sWord without popping anything; it is called only at the
     * default start, when the back stack is still empty.
     */
    private void initFragment() {
        FragmentTransaction ft = fMgr.beginTransaction();
        FragmentBiShun bishunFragment = new FragmentBiShun();

        bishunFragment._currentWord = sWord;

        ft.add(R.id.fragmentRoot, bishunFragment,"bishunFragment");
        ft.addToBackStack("bishunFragment");

        ft.commit();
    }
    /**
     * Each tab click does the same as the matching branch of SetDetailFragment, so the chosen tab
     * shows its fragment for the current sWord.
     */
    private void dealBottomButtonsClickEvent() {
        rd_bishun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                FragmentBiShun bishunFragment = new FragmentBiShun();

                bishunFragment._currentWord = sWord;

                ft.add(R.id.fragmentRoot, bishunFragment,"bishunFragment");
                ft.addToBackStack("bishunFragment");
                ft.commit();
            }
        });
        rd_zidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                FragmentZiDian zidian = new FragmentZiDian();

                zidian._currentWord = sWord;

                ft.add(R.id.fragmentRoot, zidian,"bishunFragment");
                ft.addToBackStack("bishunFragment");
                ft.commit();
            }
        });
        rd_zuci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                FragmentZuCi sf = new FragmentZuCi();

                sf._currentWord = sWord;

                ft.add(R.id.fragmentRoot, sf,"ZuCIFragment");
                ft.addToBackStack("ZuCIFragment");
                ft.commit();
            }
        });
        rd_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                MeFragment sf = new MeFragment();

                sf._currentWord = sWord;

                ft.add(R.id.fragmentRoot, sf,"MeFragment");
                ft.addToBackStack("MeFragment");
                ft.commit();
            }
        });


    }

    /**
     * Queues one pop for each back-stack entry counted at call time, which removes every entry,
     * the first fragment included, since each was added with addToBackStack; the pops run
     * asynchronously but before any transaction committed afterwards, so callers can add the
     * replacement at once.
     */
    private void popAllFragmentsExceptTheBottomOne() {
        for (int i = 0, count = fMgr.getBackStackEntryCount(); i < count; i++) {
            fMgr.popBackStack();
        }
    }

    @Override
    public void onClick(View view) {
        // For the search button, the keyboard is hidden, the raw input is logged as a search
        // event, and a toast asks for Han characters when the box is empty or SearchDalvoZa finds
        // none.
        if(view.getId() == R.id.btn_dalvoza)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            String s_SearchWord = e_searchword.getText().toString();

            StatService.onEvent(this, "search", s_SearchWord, 1);


            if(!TextUtils.isEmpty(s_SearchWord))
            {
                Boolean bRet = SearchDalvoZa(s_SearchWord);
                if(!bRet)
                {
                    Toast.makeText(this, "请输入汉字", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, "请输入汉字", Toast.LENGTH_SHORT).show();
            }
        }
        else if(view.getId() == R.id.btn_voice)
        {
            // Request code 1 is the one that onActivityResult checks for the returned word.
            startActivityForResult(new Intent(this, page_search.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // page_search returns the chosen word under "searchword"; it is searched as if typed.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null)
        {
            String s_SearchWord = data.getStringExtra("searchword");
            e_searchword.setText(s_SearchWord);
            SearchDalvoZa(s_SearchWord);
        }
    }

    /**
     * Set by the first back press and cleared by mHandler two seconds later.
     */
    boolean isExit;

    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after exit() keeps the back key from finishing the activity in the usual
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           exit();
           return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A first call only warns and schedules the reset; a second call made before mHandler clears
     * isExit sends the user to the home screen and ends the process.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // Any message sent to mHandler clears the flag, so the window lasts 2000 milliseconds
            // from the first press.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    //指引页面更改事件监听器
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Highlights the dot at position and blurs the others; then, if that page has a matching
         * searched character, makes it current and rebuilds the detail fragment. On the single
         * default page _aryWords is empty, so nothing else changes.
         */
        @Override
        public void onPageSelected(int position) {
            for(int i = 0;i < pointimageViews.length;i++){
                pointimageViews[position].setBackgroundResource(R.drawable.banner_dian_focus);
                if(position != i){
                    pointimageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
                }
            }

            // 选择放大的字体
            if(_aryWords.size() > position)
            {
                sWord = _aryWords.get(position);
                SetDetailFragment();
            }
            Log.i("pageindex",String.valueOf(advPager.getCurrentItem()));
        }

    }

    /**
     * Keeps only the Han characters of text and fills _aryWords with them; if any were found, it
     * shows the progress dialog and starts SimpleBHThread, whose answer reaches _handler. Returns
     * whether a search was started.
     */
    private Boolean SearchDalvoZa(String text)
    {
        Boolean bRet = false;
        _aryWords.clear();
        String s_SearchWord = "";
        // Input is cut into single UTF-16 units; for "a你b好" the loop keeps 你 and 好, so _aryWords
        // is [你, 好] and s_SearchWord is "你好".
        for(int i = 0;i < text.length();i++)
        {
            String s_word = text.substring(i,i+1);
            Pattern p_word = Pattern.compile("[\u4e00-\u9fa5]+");
            Matcher m_word = p_word.matcher(s_word);
            if(m_word.matches())
            {
                s_SearchWord += s_word;
                _aryWords.add(s_word);
            }
        }

        if(!TextUtils.isEmpty(s_SearchWord))
        {

            if(proDia != null)
            {
                proDia.onStart();
                proDia.show();
            }
            SimpleBHThread _simpleThread = new SimpleBHThread(_aryWords);


            // The handler must be set before start, so the thread has a target for its result.
            _simpleThread._handler = _handler;
            _simpleThread.start();

            bRet = true;
        }
        return bRet;
    }
    /**
     * Shows one page loaded from defaultUrl with a single focused dot; no page-change listener is
     * set, since there is no other page to swipe to.
     */
    private void SetDefaultSimpleShow(String defaultUrl)
    {
        group.removeAllViews();
        advPager.removeAllViews();

        List<View> advPics = new ArrayList<View>();
        // 将字的笔画图片展示到网页中
        WebView _webviewSimple = new WebView(MainActivity.this);

        _webviewSimple.loadUrl(defaultUrl);

        advPics.add(_webviewSimple);
        // 循环加入点点
        ImageView imageView = new ImageView(MainActivity.this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        imageView.setPadding(5, 5, 5, 5);
        imageView.setBackgroundResource(R.drawable.banner_dian_focus);

        group.addView(imageView);

        advPager.setAdapter(new AdvAdapter(advPics));
    }
    /**
     * Empty or null text is skipped, so the last tip stays as it was.
     */
    private void showTip(final String str) {
        if (!TextUtils.isEmpty(str)) {
            mToast.setText(str);
            mToast.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here if a search is still running when the activity ends.
        if (proDia != null && proDia.isShowing())
            proDia.dismiss();
    }

}
