/*
 * Fetches the explanation HTML for one word on a background thread and posts it as explainWord,
 * with the word under "word" in the message data. Before being appended to the query, the word is
 * UTF-8 percent-encoded, then stripped of percent signs and lowercased.
 */
package com.ralvenex;

import android.os.Handler;
import android.os.Message;

import com.utility.MyUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZiDianThread extends Thread
{
	private String _word = "";
	private String _url = "http://www.stroke-data.example/bishun/bishun.aspx?functionid=10003&word=";
	public Handler _handler = null;
	
	public ZiDianThread(String wordStr)
	{
		_word = wordStr;
	}
	
	@Override
	public void run() 
	{
		String _encodingWord = "";
		try 
		{   
			_encodingWord = URLEncoder.encode(_word, "UTF-8");  
		} 
		catch (UnsupportedEncodingException e) 
		{  
			e.printStackTrace();   
		} 
		_encodingWord = _encodingWord.replaceAll("%", "").toLowerCase(); 
		String _reqUrl = _url + _encodingWord;
		String sResponseHtml = MyUtility.Instance().request("GET", _reqUrl); 
		if(_handler != null)
		{
			// Line breaks are removed and every #990000 color is replaced with #4cd964 before
			// posting.
			sResponseHtml = sResponseHtml.replace("\r\n", "").replace("\r", "").replace("\n", "").replace("#990000", "#4cd964");
			
			Message msg = _handler.obtainMessage();
			msg.what = BHHandlerEvent.explainWord;
			msg.obj = sResponseHtml;
			msg.getData().putString("word", _word);
			_handler.sendMessage(msg);
		}
			
	}

}
