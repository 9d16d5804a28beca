/*
 * Keeps followed entries in a one-table SQLite database keyed by id, storing the id, name and icon
 * of each IndusBean. Each method opens the database on demand and is synchronized on the helper.
 */
package com.renrorio.yunqihui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrorio.yunqihui.bean.IndusBean;

import java.util.ArrayList;

/**
 * 关注的行业表
 */
public class SqliteDBAttentionHelper extends SQLiteOpenHelper {
	private static final String TABLE = "attention";

	public SqliteDBAttentionHelper(Context context) {
		super(context, "Attention.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE + "(id text primary key,name text,icon text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized int QueryAttentionIndusCount(String id) {
		Cursor c = getReadableDatabase().rawQuery("select count(*) from " + TABLE + " where id=?", new String[] { id });
		// Since id is the primary key, the count is 0 or 1.
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public synchronized long SaveAttentionIndus(IndusBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("id", bean.getId());
		cv.put("name", bean.getName());
		cv.put("icon", bean.getIcon());
		// Returns -1 when the insert fails, for example when the id is already stored.
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	public synchronized long DeleteAttentionIndus(String id) {
		// Returns the number of rows deleted, widened to long.
		return getWritableDatabase().delete(TABLE, "id=?", new String[] { id });
	}

	public synchronized ArrayList<IndusBean> QueryAttentionIndusList() {
		ArrayList<IndusBean> list = null;
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
		// An empty table returns null, not an empty list, so callers must check for null.
		if (c.getCount() > 0) {
			list = new ArrayList<IndusBean>();
			while (c.moveToNext()) {
				IndusBean bean = new IndusBean();
				bean.setId(c.getString(c.getColumnIndex("id")));
				bean.setName(c.getString(c.getColumnIndex("name")));
				bean.setIcon(c.getString(c.getColumnIndex("icon")));
				list.add(bean);
			}
		}
		c.close();
		return list;
	}
}
