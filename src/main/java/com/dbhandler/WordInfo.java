/*
 * One collectword row: its id column and the collected word.
 */
package com.dbhandler;

/**
 * 收藏的字
 */
public class WordInfo {
	public int id;
	public String word;
}
