/*
 * Plain holder for one word's results; SimpleBHThread fills only str_SimpleHtml.
 */
package com.ralvenex;

public class SimpleBHData 
{

	public String str_SimpleHtml;
	
	public String str_JsData;
	
	public String str_LocalSwfDir;
	
	public String str_DetailUrl;
	
	public String str_ExplainHtml;
	
	public String str_CombineHtml;
	
}
