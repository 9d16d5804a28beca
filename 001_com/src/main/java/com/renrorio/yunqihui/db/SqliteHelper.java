/*
 * Keeps a local list of collected items in an SQLite table named collect, with methods to insert a
 * row, check an _id, list all rows and delete by _id. Each public method opens the database
 * through the nested open helper, runs one operation and closes it again. They all reuse the
 * shared database field, so calls on one instance should not overlap.
 */
package com.renrorio.yunqihui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrorio.yunqihui.bean.CollectBean;

import java.util.ArrayList;

public class SqliteHelper {
 SqlitOpenHelper helper;
 SQLiteDatabase database;
public class SqlitOpenHelper extends SQLiteOpenHelper{

	public SqlitOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is declared txt, so values are read back as strings. Because
		// addcollect writes the bean's id into _id, autoincrement assigns a number only when that
		// id is null.
		db.execSQL("create table if not exists collect"
				+ "(_id integer primary key autoincrement,"
				+ "name txt,size txt,icon txt,count txt,intro txt)");
	}

	/**
	 * With an empty upgrade, raising the version passed in the constructor would leave the
	 * existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
	public SqliteHelper(Context c) {
		helper = new SqlitOpenHelper(c,"DataDase.db",null,1);
	}

	//--------------------收藏表相关------------------------
	public int addcollect(CollectBean bean) {
		database = helper.getWritableDatabase();
		int _id;
		ContentValues cv = new ContentValues();
		cv.put("_id", bean.getId());
		cv.put("name", bean.getName());
		cv.put("icon", bean.getIcon());
		// A null intro or count is left out, so that column stays NULL in the new row.
		if(bean.getIntro()!=null){
			cv.put("intro", bean.getIntro());
		}
		if(bean.getCount()!=null){
		cv.put("count", bean.getCount());
		}
		cv.put("size", bean.getSize());
		// insert returns the new row id, or -1 when the insert fails, for example on a duplicate
		// _id. The long result is narrowed to int.
		_id = (int) database.insert("collect", null, cv);
		database.close();
		return _id;
	}
	public boolean checkCollectbyId(String id){
		boolean cunzai = false;
		Cursor c = null;
		database = helper.getReadableDatabase();
		try {
			c = database.rawQuery("select * from collect where _id=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finding any row with the given _id means the item is already collected.
		if(c.getCount()<=0){
		cunzai = false;
		c.close();
		}else{
			cunzai = true;
			c.close();
		}
		database.close();
		return cunzai;
	}


	public ArrayList<CollectBean> getcollect(){
		ArrayList<CollectBean> beans = new ArrayList<CollectBean>();
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("collect",null, null,null,null, null, null);
		// On an empty table the loop is skipped and an empty list is returned.
		if(cursor.getCount()>0){
		while(cursor.moveToNext()){
			CollectBean bean = new CollectBean();
			bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			bean.setSize(cursor.getString(cursor.getColumnIndex("size")));
			bean.setCount(cursor.getString(cursor.getColumnIndex("count")));
			bean.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
			beans.add(bean);
			}
		 }
		cursor.close();
		database.close();
	    return beans;
	}
	
	public int deletecollect(String id){
		int i = -1;
		database = helper.getWritableDatabase();
			// delete returns the number of rows removed, which is 0 when the id is absent, so the
			// starting -1 is always overwritten.
			i = database.delete("collect", "_id=?", new String[]{id});
		database.close();
		return i;
	}
	
	//--------------------收藏表相关------------------------
}
