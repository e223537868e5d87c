/*
 * Fetches the newest stroke data for one word on a background thread. It posts the response to
 * _handler as newflashdata, with line breaks removed and the word stored under the "word" key of
 * the message data. The request is made even when _handler is null, and the result is then
 * dropped.
 */
package com.ralvenex;

import android.os.Handler;
import android.os.Message;

import com.utility.MyUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewFlashBHThread extends Thread
{
	private String _word = "";
	private String _url = "http://www.stroke-data.example/bishun/bishun.aspx?functionid=10005&word=";
	public Handler _handler = null;
	
	
	public NewFlashBHThread(String wordStr)
	{
		_word = wordStr;
	}
	
	@Override
	public void run() 
	{
		                                                                //重写Run方法为了后面开启独立线程使用                                                                           
		String _encodingWord = "";                   
		try 
		{   
				// URl编码  
			_encodingWord = URLEncoder.encode(_word, "UTF-8");  
		} 
		catch (UnsupportedEncodingException e) 
		{  
			e.printStackTrace();   
		} 
		
		// Example: 中 encodes to %E4%B8%AD and becomes e4b8ad.
		_encodingWord = _encodingWord.replaceAll("%", "").toLowerCase();    //去掉%并转小写

		String _reqUrl = _url + _encodingWord;
		
		String sResponseHtml = MyUtility.Instance().request("GET", _reqUrl);  //发送get请求
		
		if(_handler != null)
		{
			//替换换行
			sResponseHtml = sResponseHtml.replace("\r\n", "").replace("\r", "").replace("\n", "");
			
			Message msg = _handler.obtainMessage();
			msg.what = BHHandlerEvent.newflashdata;
			msg.obj = sResponseHtml;
			msg.getData().putString("word", _word);
			_handler.sendMessage(msg);
		}
			
	}
}
