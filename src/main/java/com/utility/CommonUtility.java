/*
 * A process-wide singleton holds shared maps and ad settings, plus a counter in preferences that
 * hands out rising ids.
 */
package com.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class CommonUtility {
	/**
	 * Created eagerly when the class loads, so Instance() never returns null.
	 */
	private static final CommonUtility instance = new CommonUtility();
    public static CommonUtility Instance() {
        return instance;
    }
    
    public HashMap ary_BiShun = new HashMap();
    public HashMap ary_BiShunJX = new HashMap();
    
    public HashMap ary_zidian = new HashMap();
    
    public HashMap ary_zuci = new HashMap();
    
    /**
     * By default ads are off and the channel is 1.
     */
    public boolean isAd = false;
    public int adChannelid = 1;
    /**
     * Returns the stored value, 1 on the first call, and commits the next one synchronously; calls
     * return 1, 2, 3 and so on, across launches too.
     */
    public int GetWordId(Context ctx)
    {
    	 SharedPreferences sp = ctx.getSharedPreferences("ID",Context.MODE_PRIVATE);
    	 int iRet = sp.getInt("WordId", 1);
    	  //存储
    	  SharedPreferences.Editor editor = sp.edit();
    	  editor.putInt("WordId", iRet+1);
    	  editor.commit();
    	  return iRet;
    }
}
