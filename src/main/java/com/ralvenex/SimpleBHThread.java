/*
 * Gets the simple stroke HTML for a list of words on a background thread and posts one
 * SimpleBHData per word, in input order, as simplebihua. Each word is first looked up in the
 * shared CommonUtility ary_BiShunJX map. On a miss it is fetched and stored there, so later
 * lookups of that word, including repeats in the same list, skip the network.
 */
package com.ralvenex;

import android.os.Handler;
import android.os.Message;

import com.utility.CommonUtility;
import com.utility.MyUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SimpleBHThread extends Thread 
{	
	public Handler _handler = null;
	private ArrayList<String> _aryWords = null;
	String sUrl = "http://www.stroke-data.example/bishun/bishun.aspx?functionid=10001&word=";   // 笔顺查询地址
	
	public SimpleBHThread(ArrayList<String> aryWords)
	{
		_aryWords = aryWords;
	}
		
	public void run() 
	{
		List<SimpleBHData> ary_Simple = new ArrayList<SimpleBHData>();
		// A null list still posts an empty result list.
		if(_aryWords!= null )
		{
			for(int i =0; i < _aryWords.size(); i++)
			{
				String _currentWord = _aryWords.get(i);
				
				SimpleBHData data = new SimpleBHData();
				if(CommonUtility.Instance().ary_BiShunJX.containsKey(_currentWord))
				{
					data.str_SimpleHtml = CommonUtility.Instance().ary_BiShunJX.get(_currentWord).toString();
				}
				else
				{
					String _encodingWord = "";
					try 
					{   
						// url编码  
						_encodingWord = URLEncoder.encode(_currentWord, "UTF-8");  
					} 
					catch (UnsupportedEncodingException e) 
					{  
						 e.printStackTrace();
					} 
						// Percent signs are stripped and the result lowercased, e.g. 中 becomes
						// e4b8ad.
						_encodingWord = _encodingWord.replaceAll("%", "").toLowerCase();                
									
					String _reqUrl = sUrl + _encodingWord;                                                                                                        
					String sResponseHtml =  MyUtility.Instance().request("GET", _reqUrl);
					// The value is stored only if absent, keeping any entry already present.
					if(!CommonUtility.Instance().ary_BiShunJX.containsKey(_currentWord))
					{
						CommonUtility.Instance().ary_BiShunJX.put(_currentWord, sResponseHtml);
					}
					
					data.str_SimpleHtml = sResponseHtml;
				}
				ary_Simple.add(data);
			}			
		}
		if(_handler != null)
		{
			Message msg = _handler.obtainMessage();
			msg.what = BHHandlerEvent.simplebihua;
			msg.obj = ary_Simple;
			_handler.sendMessage(msg);
		}	
	}
	
}
