/*
 * Holds the int codes that worker threads place in Message.what and their handler reads: 1xx for
 * data requests, 2xx for network state, 3xx for the update check.
 */
package com.ralvenex;

public class BHHandlerEvent {
		
	public static final int simplebihua = 100;         //获取普通笔顺
		
	public static final int flashbihua = 101;
	
	public static final int flashdownload = 102;    //下载FlashBin
	
	public static final int newflashdata = 103;     //获取最新Flash笔画
	
	public static final int explainWord = 104;      //注释
	
	public static final int combineword = 105;      //组词
	
	public static final int NetworkError = 201; 

	public static final int NetworkCorrect = 202; 

	public static final int NoUpdateVersion = 301; 

	public static final int HasUpdateVersion = 302; 

	public static final int UpdateError = 303; 
	
	}
