/*
 * Stores downloaded apps in a one-table SQLite database, turning ApkBean objects into rows with
 * values() and back with read(). Public methods open the database on each call and are
 * synchronized on the helper, so calls through one instance run one at a time. Queries close their
 * cursor before returning. Only the eight columns created in onCreate survive a save and reload.
 */
package com.renrorio.yunqihui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrorio.yunqihui.bean.ApkBean;

import java.util.ArrayList;

/**
 * 已下载应用表
 */
public class SqliteDBApkHelper extends SQLiteOpenHelper {
	private static final String TABLE = "downloadapk";

	public SqliteDBApkHelper(Context context) {
		super(context, "DownLoadApk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// apkid is the primary key, so a second row with the same id is rejected.
		db.execSQL("create table if not exists " + TABLE
				+ "(apkid text primary key,apkname text,apkicon text,apksize text,"
				+ "packagename text,apkstate text,apkpath text,apkversion text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Column names here must match onCreate and read(); a null bean field is stored as SQL NULL.
	 */
	private ContentValues values(ApkBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("apkid", bean.getApkid());
		cv.put("apkname", bean.getApkname());
		cv.put("apkicon", bean.getApkicon());
		cv.put("apksize", bean.getApksize());
		cv.put("packagename", bean.getPackagename());
		cv.put("apkstate", bean.getApkstate());
		cv.put("apkpath", bean.getApkpath());
		cv.put("apkversion", bean.getApkversion());
		return cv;
	}

	private ApkBean read(Cursor c) {
		ApkBean bean = new ApkBean();
		bean.setApkid(c.getString(c.getColumnIndex("apkid")));
		bean.setApkname(c.getString(c.getColumnIndex("apkname")));
		bean.setApkicon(c.getString(c.getColumnIndex("apkicon")));
		bean.setApksize(c.getString(c.getColumnIndex("apksize")));
		bean.setPackagename(c.getString(c.getColumnIndex("packagename")));
		bean.setApkstate(c.getString(c.getColumnIndex("apkstate")));
		bean.setApkpath(c.getString(c.getColumnIndex("apkpath")));
		bean.setApkversion(c.getString(c.getColumnIndex("apkversion")));
		return bean;
	}

	public synchronized long SaveDownLoadApk(ApkBean bean) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails, for example on a duplicate apkid.
		return db.insert(TABLE, null, values(bean));
	}

	public synchronized int UpdateDownLoadApk(ApkBean bean) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no row has this apkid.
		return db.update(TABLE, values(bean), "apkid=?", new String[] { bean.getApkid() });
	}

	public synchronized int deleteApkById(String apkid) {
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(TABLE, "apkid=?", new String[] { apkid });
	}

	public synchronized int QueryDownLoadApkCount(String apkid) {
		// A null id returns 0 at once instead of being bound into the query.
		if (apkid == null) {
			return 0;
		}
		Cursor c = getReadableDatabase().rawQuery("select count(*) from " + TABLE + " where apkid=?", new String[] { apkid });
		// Because apkid is the key, the count is only ever 0 or 1.
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public synchronized ApkBean QueryDownLoadApk(String apkid) {
		return queryOne("apkid=?", apkid);
	}

	public synchronized ApkBean QueryDownLoadApkByPagename(String packagename) {
		return queryOne("packagename=?", packagename);
	}

	/**
	 * Shared by both single lookups. Only the first row is read, so when several rows share a
	 * packagename the first one returned wins; a null argument or no match gives null.
	 */
	private ApkBean queryOne(String where, String arg) {
		if (arg == null) {
			return null;
		}
		Cursor c = getReadableDatabase().query(TABLE, null, where, new String[] { arg }, null, null, null);
		ApkBean bean = c.moveToFirst() ? read(c) : null;
		c.close();
		return bean;
	}

	public synchronized ArrayList<ApkBean> QueryDownLoadApkList() {
		ArrayList<ApkBean> list = new ArrayList<ApkBean>();
		// Rows whose apkname is null are skipped; an empty table gives an empty list, never null.
		Cursor c = getReadableDatabase().query(TABLE, null, "apkname is not null", null, null, null, null);
		while (c.moveToNext()) {
			list.add(read(c));
		}
		c.close();
		return list;
	}
}
