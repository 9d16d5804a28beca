/*
 * Reads and writes two per-account cart tables in a SQLite database opened through a helper. One
 * is the table named by DB.SHOPCAR_TABLE_NAME, keyed by account, goods id and buyInfo. The other
 * is "coin_shopcar", keyed by account and goods id. Adding an item that already has a row adds to
 * the stored count instead of inserting a second row. Each method that touches the database opens
 * it and closes it before returning, except getNum, which borrows the db field and so only works
 * while insert has it open.
 */
package com.renrorio.lhb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrorio.lhb.constant.Constant.DB;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.model.MallBuyGoodsInfo;
import com.renrorio.lhb.model.MallBuyInfo;
import com.renrorio.lhb.model.MallShopcarInfo;

import java.util.ArrayList;
import java.util.List;

public class DBOperate {
    /**
     * Created once per DBOperate. Every method opens its database handle through this helper.
     */
    MySQLiteOpenHelper helper;
    /**
     * Only the shopcar insert assigns this field, and only getNum reads it. The other methods
     * declare a local of the same name that hides it.
     */
    SQLiteDatabase db;
    
    public DBOperate(Context context) {
    	helper = new MySQLiteOpenHelper(context);
	}
    
    //插入数据
	public boolean insert(String account,
			MallShopcarInfo info) {
		long result = -1;
		// The update or insert below runs on this handle. It must be stored in the field before
		// getNum is called, because getNum queries through the field.
		db = helper.getReadableDatabase();
		// getNum gives 0 when no row matches, so a 0 here picks the insert branch. Example: a
		// stored count of 2 plus info.getNum() of 3 updates the row to 5.
		int num = getNum(account, info);
		if (num != 0) {
			ContentValues values = new ContentValues();
			values.put(DB.GOODS_NUM, info.getNum() + num);
			result = db.update(DB.SHOPCAR_TABLE_NAME, values,
					DB.ACCOUNT + " = ? and " + DB.GOODS_ID
							+ " = ? and " + DB.GOODS_BUY_INFO
							+ " =?", new String[] { account,
							info.getId(), info.getBuyInfo() });
		} else {
			ContentValues values = new ContentValues();
			values.put(DB.ACCOUNT, account);
			values.put(DB.GOODS_ID, info.getId());
			values.put(DB.GOODS_NAME, info.getName());
			values.put(DB.GOODS_PRICE, info.getPrice());
			values.put(DB.GOODS_NUM, info.getNum());
			values.put(DB.GOODS_BUY_TYPE, info.getType());
			values.put(DB.GOODS_POSTAGE, info.getPostage());
			values.put(DB.GOODS_BUY_INFO, info.getBuyInfo());
			values.put(DB.GOODS_REFUNDS_TIME,
					info.getRefundsTime());
			values.put(DB.GOODS_MERCHANT_NAME,
					info.getMerchantName());
			result = db.insert(DB.SHOPCAR_TABLE_NAME, null, values);
		}
		db.close();
		// Only a result of exactly 0 yields false. For the update branch, that means no row was
		// changed.
		if (result == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the count from the first row matching the account, goods id and buyInfo, or 0 when
	 * none matches. Requires the db field to be open, which insert arranges.
	 */
	public int getNum(String account,
			MallShopcarInfo info) {
		int num = 0;
		Cursor cursor = db.query(DB.SHOPCAR_TABLE_NAME,
				null, DB.ACCOUNT + " = ? and "
						+ DB.GOODS_ID + " = ? and "
						+ DB.GOODS_BUY_INFO + " =?",
				new String[] { account, info.getId(),
						info.getBuyInfo() }, null, null,
				null);
		if (cursor.moveToNext()) {
			num = cursor.getInt(cursor
					.getColumnIndex(DB.GOODS_NUM));
		}
		return num;
	}

	// 查询数据
	public List<MallBuyInfo> query(String account) {
		List<MallBuyInfo> buyList = new ArrayList<MallBuyInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DB.SHOPCAR_TABLE_NAME,
				null, DB.ACCOUNT + " =?",
				new String[] { account }, null, null,
				null);
		while (cursor.moveToNext()) {
			String merchant_name = cursor
					.getString(cursor
							.getColumnIndex(DB.GOODS_MERCHANT_NAME));
			double postage = cursor.getDouble(cursor
					.getColumnIndex(DB.GOODS_POSTAGE));
			MallBuyGoodsInfo goodsInfo = new MallBuyGoodsInfo();
			goodsInfo.setId(cursor.getString(cursor
					.getColumnIndex(DB.GOODS_ID)));
			goodsInfo.setName(cursor.getString(cursor
					.getColumnIndex(DB.GOODS_NAME)));
			goodsInfo.setNum(cursor.getInt(cursor
					.getColumnIndex(DB.GOODS_NUM)));
			goodsInfo.setType(cursor.getInt(cursor
					.getColumnIndex(DB.GOODS_BUY_TYPE)));
			goodsInfo.setPrice(cursor.getDouble(cursor
					.getColumnIndex(DB.GOODS_PRICE)));
			goodsInfo.setBuyInfo(cursor.getString(cursor
					.getColumnIndex(DB.GOODS_BUY_INFO)));
			goodsInfo.setRefundsTime(cursor.getString(cursor
					.getColumnIndex(DB.GOODS_REFUNDS_TIME)));
			// A linear scan, so the work grows with the number of distinct merchants already
			// collected.
			int flag = merchantIsExist(merchant_name, buyList);
			if (flag >= 0) {
				buyList.get(flag).getGoodsList().add(goodsInfo);
			} else {
				MallBuyInfo mallBuyInfo = new MallBuyInfo();
				mallBuyInfo.setMerchantName(merchant_name);
				// Postage is taken only from the row that creates the group. Later rows for the
				// same merchant do not change it.
				mallBuyInfo.setPostage(postage);
				List<MallBuyGoodsInfo> goodsList = new ArrayList<MallBuyGoodsInfo>();
				goodsList.add(goodsInfo);
				mallBuyInfo.setGoodsList(goodsList);
				buyList.add(mallBuyInfo);
			}
		}
		cursor.close();
		db.close();
		return buyList;
	}

	/**
	 * Returns the index of the first entry whose merchant name equals merchant_name, or -1.
	 * merchant_name must not be null, because equals is called on it.
	 */
	public int merchantIsExist(String merchant_name,
			List<MallBuyInfo> buyList) {
		int flag = -1;
		for (int i = 0; i < buyList.size(); i++) {
			if (merchant_name.equals(buyList.get(i)
					.getMerchantName())) {
				flag = i;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Removes every row matching the three keys. Returns true if at least one row went.
	 */
	public boolean delete(String account,
			MallBuyGoodsInfo info) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int result = db.delete(DB.SHOPCAR_TABLE_NAME,
				DB.ACCOUNT + " = ? and " + DB.GOODS_ID
						+ " = ? and " + DB.GOODS_BUY_INFO
						+ " =?", new String[] { account,
						info.getId(), info.getBuyInfo() });
		db.close();
		if (result == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * result is overwritten on each pass, so the return value reflects only the last item.
	 * Example: if the first delete removes 1 row and the second removes 0, the method returns
	 * false. An empty list also returns false.
	 */
	public boolean delete(String account,
			List<MallBuyGoodsInfo> delList) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int result = 0;
		for (int i = 0; i < delList.size(); i++) {
			result = db.delete(DB.SHOPCAR_TABLE_NAME,
					DB.ACCOUNT + " = ? and "
							+ DB.GOODS_ID + " = ? and "
							+ DB.GOODS_BUY_INFO + " =?",
					new String[] { account,
							delList.get(i).getId(),
							delList.get(i).getBuyInfo() });
		}
		db.close();
		if (result == 0) {
			return false;
		} else {
			return true;
		}
	}

	/** 宝币商城 cart (table coin_shopcar): a goods already there gets the new count added. */
	public boolean insert(String account, GoodsInfo info) {
		// args is shared by the lookup and the update, so both match the same account and goods
		// id. Example: a stored count of 4 plus 2 becomes 6.
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] args = new String[] { account, info.getId() };
		Cursor cursor = db.query("coin_shopcar", null, DB.ACCOUNT + " = ? and " + DB.GOODS_ID + " = ?", args, null, null, null);
		ContentValues values = new ContentValues();
		long result;
		if (cursor.moveToNext()) {
			values.put(DB.GOODS_NUM, info.getNum() + cursor.getInt(cursor.getColumnIndex(DB.GOODS_NUM)));
			result = db.update("coin_shopcar", values, DB.ACCOUNT + " = ? and " + DB.GOODS_ID + " = ?", args);
		} else {
			values.put(DB.ACCOUNT, account);
			values.put(DB.GOODS_ID, info.getId());
			values.put(DB.GOODS_NAME, info.getName());
			values.put(DB.GOODS_PRICE, info.getPrice());
			values.put(DB.GOODS_NUM, info.getNum());
			values.put("path", info.getPath());
			values.put("remark", info.getPemark());
			result = db.insert("coin_shopcar", null, values);
		}
		cursor.close();
		db.close();
		// Counts as success only when update changes at least one row or insert returns a positive
		// row id.
		return result > 0;
	}

	/**
	 * Builds one GoodsInfo per coin_shopcar row, in cursor order. Price is read back as a string,
	 * unlike the shopcar table's double. Returns an empty list when the account has no rows.
	 */
	public List<GoodsInfo> queryGoods(String account) {
		List<GoodsInfo> list = new ArrayList<GoodsInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("coin_shopcar", null, DB.ACCOUNT + " = ?", new String[] { account }, null, null, null);
		while (cursor.moveToNext()) {
			GoodsInfo info = new GoodsInfo();
			info.setId(cursor.getString(cursor.getColumnIndex(DB.GOODS_ID)));
			info.setName(cursor.getString(cursor.getColumnIndex(DB.GOODS_NAME)));
			info.setPrice(cursor.getString(cursor.getColumnIndex(DB.GOODS_PRICE)));
			info.setNum(cursor.getInt(cursor.getColumnIndex(DB.GOODS_NUM)));
			info.setPath(cursor.getString(cursor.getColumnIndex("path")));
			info.setPemark(cursor.getString(cursor.getColumnIndex("remark")));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Removes all coin_shopcar rows for this account and goods id, and returns true only if any
	 * were removed.
	 */
	public boolean delete(String account, String goodsId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int result = db.delete("coin_shopcar", DB.ACCOUNT + " = ? and " + DB.GOODS_ID + " = ?", new String[] { account, goodsId });
		db.close();
		return result > 0;
	}
}
