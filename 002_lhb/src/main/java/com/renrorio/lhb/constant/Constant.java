/*
 * Holds process-wide settings as static fields: file paths built on the external storage root, two
 * timeout values, intent extra keys, and the table and column names used by the local cart
 * database. The top-level fields are not final, so any code that assigns one changes it for the
 * whole process.
 */
package com.renrorio.lhb.constant;

import android.os.Environment;

public class Constant {
	public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Built from ROOT_PATH once, when the class initializes, so assigning ROOT_PATH later does not
	 * move this path or the three apk paths below.
	 */
	public static String IMG_CACHE_PATH = ROOT_PATH + "/LHB/cache/";
	public static int tabIndext = 0;
	public static String key = "YOUR_API_KEY";
	/**
	 * 5 * 1000 evaluates to 5000, and SO_TIMEOUT below is 10 * 1000 = 10000, twice as long.
	 */
	public static int REQUEST_TIMEOUT = 5 * 1000;
	public static int SO_TIMEOUT = 10 * 1000;
	public static String APK_PATH = ROOT_PATH + "/lhb/apk/联汇宝.apk";
	public static String ZZYF_PATH = ROOT_PATH + "/lhb/apk/左收右付.apk";
	public static String YQH_PATH = ROOT_PATH + "/lhb/apk/云企汇.apk";
	public static boolean firstHasNet = false;
	
	public static class Extra{
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";  
	    public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION"; 
	}
	
	
	 /**
	  * DBOperate uses these names for the shopcar table, and reuses ACCOUNT, GOODS_ID, GOODS_NAME,
	  * GOODS_PRICE and GOODS_NUM as column names in its "coin_shopcar" table.
	  */
	 public static class DB{
	    	public static final String DB_NAME = "lhb";
	    	public static final String SHOPCAR_TABLE_NAME = "shopcar";
	    	public static final String ID = "_id";
	    	public static final String ACCOUNT = "account";
	    	public static final String GOODS_ID = "goodsId";
	    	public static final String GOODS_NAME = "name";
	    	public static final String GOODS_PRICE = "price";
	    	public static final String GOODS_NUM = "num";
	    	public static final String GOODS_BUY_TYPE = "buy_type";
	    	public static final String GOODS_POSTAGE = "postage";
	    	public static final String GOODS_BUY_INFO = "buyInfo";
	    	public static final String GOODS_REFUNDS_TIME = "refundsTime";
	    	public static final String GOODS_MERCHANT_NAME = "merchant_name";
	    }
	    
		public static class Config {
			 public static final boolean DEVELOPER_MODE = false;
		}
}
