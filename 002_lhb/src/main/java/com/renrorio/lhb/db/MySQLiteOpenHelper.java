/*
 * Creates the two shopping-cart tables on first open: one built from the DB constants and a
 * coin_shopcar table. The second stores price as text and adds path and remark columns.
 */
package com.renrorio.lhb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrorio.lhb.constant.Constant.DB;

/**
 * 购物车数据库
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public MySQLiteOpenHelper(Context context) {
		super(context, DB.DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + DB.SHOPCAR_TABLE_NAME + "("
				+ DB.ID + " integer primary key autoincrement,"
				+ DB.ACCOUNT + " text,"
				+ DB.GOODS_ID + " text,"
				+ DB.GOODS_NAME + " text,"
				+ DB.GOODS_PRICE + " real,"
				+ DB.GOODS_NUM + " integer,"
				+ DB.GOODS_BUY_TYPE + " integer,"
				+ DB.GOODS_POSTAGE + " real,"
				+ DB.GOODS_BUY_INFO + " text,"
				+ DB.GOODS_REFUNDS_TIME + " text,"
				+ DB.GOODS_MERCHANT_NAME + " text)");
		// Both statements use "if not exists", so running them again against an existing table
		// does nothing.
		db.execSQL("create table if not exists coin_shopcar(" + DB.ID + " integer primary key autoincrement," + DB.ACCOUNT + " text,"
				+ DB.GOODS_ID + " text," + DB.GOODS_NAME + " text," + DB.GOODS_PRICE + " text," + DB.GOODS_NUM + " integer,path text,remark text)");
	}

	/**
	 * Runs only when VERSION rises above the stored version and does nothing here. A schema change
	 * therefore needs a higher VERSION plus code here to reach existing databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
