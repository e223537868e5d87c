/*
 * Keeps the search history in the history table of the same hanzibishun.db file that DBManager
 * opens, with the autoincrement _id giving insertion order. query returns words newest first.
 * getRowCount and deleteLatestRow let a caller cap the list by dropping the lowest _id, and
 * clearAll empties it.
 */
package com.dbhandler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录数据库操作类; query lists the newest search first.
 */
public class HistoryDBManager {
	private SQLiteDatabase db;

	public HistoryDBManager(Context context) {
		db = context.openOrCreateDatabase("hanzibishun.db", Context.MODE_PRIVATE, null);
		// AUTOINCREMENT never reuses an _id, so ordering by _id stays true after deletes.
		db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
	}

	public List<String> query() {
		ArrayList<String> words = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT word FROM history ORDER BY _id DESC", null);
		while (c.moveToNext()) {
			words.add(c.getString(0));
		}
		c.close();
		return words;
	}

	public boolean WordExist(String word) {
		Cursor c = db.rawQuery("SELECT 1 FROM history WHERE word = ?", new String[] { word });
		boolean exist = c.moveToFirst();
		c.close();
		return exist;
	}

	public int getRowCount() {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM history", null);
		// COUNT(*) always yields exactly one row, so the moveToFirst result needs no check.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * Removes the oldest search, the row that query lists last.
	 */
	public void deleteLatestRow() {
		// On an empty table the subquery gives NULL, which matches no row, so nothing is deleted.
		db.execSQL("DELETE FROM history WHERE _id = (SELECT MIN(_id) FROM history)");
	}

	/**
	 * Each insert gets a higher _id, so add(["山","水"]) makes query list 水 first; there is no
	 * transaction here.
	 */
	public void add(List<String> words) {
		for (String word : words) {
			db.execSQL("INSERT INTO history (word) VALUES (?)", new Object[] { word });
		}
	}

	public void clearAll() {
		db.execSQL("DELETE FROM history");
	}
}
