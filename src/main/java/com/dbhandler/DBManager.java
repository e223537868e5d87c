/*
 * Stores collected words in the collectword table of the app-private hanzibishun.db, which the
 * constructor opens and creates if absent. add writes a batch in one transaction, WordExist
 * matches on the word text alone, and query reads every row back with no ORDER BY.
 */
package com.dbhandler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏字数据库操作类
 */
public class DBManager {
	private SQLiteDatabase db;

	public DBManager(Context context) {
		db = context.openOrCreateDatabase("hanzibishun.db", Context.MODE_PRIVATE, null);
		// No key or unique constraint, so adding the same word twice stores two rows and id values
		// may repeat.
		db.execSQL("CREATE TABLE IF NOT EXISTS collectword (id INTEGER, word TEXT)");
	}

	public void add(List<WordInfo> words) {
		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// whole batch back.
		db.beginTransaction();
		try {
			for (WordInfo info : words) {
				db.execSQL("INSERT INTO collectword (id, word) VALUES (?, ?)", new Object[] { info.id, info.word });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public boolean WordExist(WordInfo info) {
		Cursor c = db.rawQuery("SELECT 1 FROM collectword WHERE word = ?", new String[] { info.word });
		// moveToFirst is true only when at least one row matches.
		boolean exist = c.moveToFirst();
		c.close();
		return exist;
	}

	public List<WordInfo> query() {
		ArrayList<WordInfo> words = new ArrayList<WordInfo>();
		Cursor c = db.rawQuery("SELECT id, word FROM collectword", null);
		while (c.moveToNext()) {
			WordInfo info = new WordInfo();
			info.id = c.getInt(0);
			info.word = c.getString(1);
			words.add(info);
		}
		c.close();
		return words;
	}
}
