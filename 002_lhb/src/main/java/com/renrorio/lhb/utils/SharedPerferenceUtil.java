/*
 * Caches the logged-in user's profile, per-product finance summaries and per-account balances in
 * several SharedPreferences files so screens can show the last known values. Each setter copies
 * one model object into one file through a single editor and one commit. Each getter builds a new
 * object and fills every field it handles from stored keys or fixed defaults. The "lhb" file is
 * shared: the account name, login flag, ads flag, version time and user profile all live there, so
 * the separate setters can overwrite each other's keys. The finance summary and each account type
 * have their own files, so saving one product never touches another.
 */
package com.renrorio.lhb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrorio.lhb.model.AccountInfo;
import com.renrorio.lhb.model.AccountType;
import com.renrorio.lhb.model.BaijinAccountBean;
import com.renrorio.lhb.model.FinanceBean;
import com.renrorio.lhb.model.GoldAccountBean;
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.model.SilverAccountBean;
import com.renrorio.lhb.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that persist user, finance and per-account data in SharedPreferences. Every file
 * written here is private to the app. Each setter uses
 * commit(), which writes synchronously and blocks the calling thread until the file is on disk, so
 * avoid calling these from the UI thread in a tight loop.
 */
public class SharedPerferenceUtil {
    /**
     * Stores the account name under key "account" in the shared "lhb" file; getAccount reads the
     * same key back.
     */
    public static void setAccount(Context con, String account){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        sp.edit().putString("account",account).commit();
    }

    /**
     * Returns "" when no account was ever stored, so callers must test for an empty string rather
     * than null.
     */
    public static String getAccount(Context con){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        return sp.getString("account","");
    }

    /**
     * Login flag in "lhb"; it is independent of the stored account name, so logging out by
     * clearing this flag leaves "account" in place.
     */
    public static void setLoginState(Context con, boolean isLogin){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        sp.edit().putBoolean("isLogin",isLogin).commit();
    }

    /**
     * Defaults to false, so a fresh install or a cleared file reads as logged out.
     */
    public static boolean getLoginState(Context con){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        return sp.getBoolean("isLogin",false);
    }

    /**
     * Ads flag kept under key "isShow" in "lhb".
     */
    public static void setAdsState(Context con, boolean isShow){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        sp.edit().putBoolean("isShow",isShow).commit();
    }

    /**
     * Defaults to false when the flag was never written, so ads count as hidden until setAdsState
     * stores true.
     */
    public static boolean getAdsState(Context con){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        return sp.getBoolean("isShow",false);
    }

    /**
     * Update state lives in its own "UpdateState" file so clearUpdateState can wipe it with
     * clear() without touching anything in "lhb".
     */
    public static void saveUpdateState(Context con, boolean state){
        SharedPreferences sp = con.getSharedPreferences("UpdateState", Context.MODE_PRIVATE);
        sp.edit().putBoolean("state",state).commit();
    }

    /**
     * Reads false both before the first save and after clearUpdateState.
     */
    public static boolean getStateIsUpdate(Context con){
        SharedPreferences sp = con.getSharedPreferences("UpdateState",Context.MODE_PRIVATE);
        return sp.getBoolean("state",false);
    }

    /**
     * clear() followed by commit() removes every key in the "UpdateState" file; "state" is the
     * only key this class writes there.
     */
    public static void clearUpdateState(Context con){
        SharedPreferences sp = con.getSharedPreferences("UpdateState",Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Returns 0 when no time was saved, so a caller comparing against it treats the first run as
     * the oldest possible time.
     */
    public static long getVersionTime(Context con){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        return sp.getLong("VersionTime",0);
    }

    /**
     * Stored with putLong; getVersionTime reads it with getLong, and storing any other type under
     * "VersionTime" would make that read throw ClassCastException.
     */
    public static void setVersionTime(Context con, long time){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        sp.edit().putLong("VersionTime",time).commit();
    }

    /**
     * Writes all thirteen profile strings into "lhb" through one editor and a single commit, so
     * they are saved together. A null from any getter removes that key, and getUserInfo then
     * returns "" for it.
     */
    public static void setUserInfo(Context con,UserInfo info){
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        // Same "account" key as setAccount, so saving the profile replaces a name stored earlier
        // by setAccount, and the reverse.
        et.putString("account",info.getAccount());
        et.putString("channel",info.getChannel());
        et.putString("amount_use",info.getAmountUse());
        et.putString("amount_not",info.getAmountNot());
        et.putString("amount_gold",info.getAmountGold());
        et.putString("amount_silver",info.getAmountSilver());
        et.putString("amount_freeze",info.getAmountFreeze());
        et.putString("amount_youze",info.getAmountYouze());
        // The key "true_name" pairs with getName/setName; the key and accessor names differ, so
        // keep this line and its read in getUserInfo in step.
        et.putString("true_name",info.getName());
        et.putString("card_type",info.getCardType());
        et.putString("card_no",info.getCardNo());
        et.putString("check_card",info.getCheckCard());
        et.putString("check_card_text",info.getCheckCardText());
        et.commit();
    }

    /**
     * Builds a new UserInfo on each call; every field whose key is absent becomes "", so an empty
     * file yields an object of empty strings, not nulls.
     */
    public static UserInfo getUserInfo(Context con){
        UserInfo info = new UserInfo();
        SharedPreferences sp = con.getSharedPreferences("lhb",Context.MODE_PRIVATE);
        info.setAccount(sp.getString("account",""));
        info.setChannel(sp.getString("channel",""));
        info.setAmountUse(sp.getString("amount_use",""));
        info.setAmountNot(sp.getString("amount_not",""));
        info.setAmountGold(sp.getString("amount_gold",""));
        info.setAmountSilver(sp.getString("amount_silver",""));
        info.setAmountFreeze(sp.getString("amount_freeze",""));
        info.setAmountYouze(sp.getString("amount_youze",""));
        info.setName(sp.getString("true_name",""));
        info.setCardType(sp.getString("card_type",""));
        info.setCardNo(sp.getString("card_no",""));
        info.setCheckCard(sp.getString("check_card",""));
        info.setCheckCardText(sp.getString("check_card_text",""));
        return info;
    }

    /**
     * Writes the two gold flags, then files each AccountInfo under a fixed key prefix chosen by
     * its type index, and commits all of it once at the end.
     */
    public static void setFinanceInfo(Context con, FinanceBean bean){
        SharedPreferences sp = con.getSharedPreferences("finance_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("is_black_gold",bean.getIsBlackGold());
        et.putString("is_pt_gold",bean.getIsPTGold());
        // The list must not be null: a null list throws NullPointerException before commit, so
        // nothing is saved. An empty list still saves the two flags.
        List<AccountInfo> list = bean.getAccountsInfo();
        for (int i=0;i<list.size();i++){
            AccountInfo info = list.get(i);
            // The index comes from AccountType.getIndex on the account code; an index outside 0 to
            // 5 matches no case and that entry is skipped, since the switch has no default.
            int type = AccountType.getIndex(info.getCode());
            // If two entries map to the same index, the later one overwrites the earlier in the
            // same editor. A type missing from the list keeps whatever was stored for it before,
            // because nothing here removes keys.
            switch (type){
                // Only the first two types (gold, silver) store a remaining amount; cases 2 to 5
                // store a minimum-days value in that slot instead.
                case 0:
                    et.putString("gold_rate",info.getRate());
                    et.putString("gold_used",info.getUsed());
                    et.putString("gold_remain",info.getRemain());
                    et.putString("gold_type",info.getCode());
                    break;
                case 1:
                    et.putString("silver_rate",info.getRate());
                    et.putString("silver_used",info.getUsed());
                    et.putString("silver_remain",info.getRemain());
                    et.putString("silver_type",info.getCode());
                    break;
                // From here on the third field is min days, so getFinanceInfo fills minDays and
                // leaves remain unset for these types.
                case 2:
                    et.putString("baijin_rate",info.getRate());
                    et.putString("baijin_used",info.getUsed());
                    et.putString("baijin_min_days",info.getMinDays());
                    et.putString("baijin_type",info.getCode());
                    break;
                case 3:
                    et.putString("bojin_rate",info.getRate());
                    et.putString("bojin_used",info.getUsed());
                    et.putString("bojin_min_days",info.getMinDays());
                    et.putString("bojin_type",info.getCode());
                    break;
                case 4:
                    et.putString("heijin_rate",info.getRate());
                    et.putString("heijin_used",info.getUsed());
                    et.putString("heijin_min_days",info.getMinDays());
                    et.putString("heijin_type",info.getCode());
                    break;
                case 5:
                    et.putString("youze_rate",info.getRate());
                    et.putString("youze_used",info.getUsed());
                    et.putString("youze_min_days",info.getMinDays());
                    et.putString("youze_type",info.getCode());
                    break;
            }
        }
        // Single commit for the flags and all accounts, so a reader never sees a half-written
        // batch from this call.
        et.commit();
    }

    /**
     * Always returns exactly six AccountInfo entries in the order gold, silver, baijin, bojin,
     * heijin, youze, matching switch cases 0 to 5. A type that was never saved still gets an
     * entry, with every field "".
     */
    public static FinanceBean getFinanceInfo(Context con){
        FinanceBean bean = new FinanceBean();
        SharedPreferences sp = con.getSharedPreferences("finance_info",Context.MODE_PRIVATE);
        bean.setIsBlackGold(sp.getString("is_black_gold",""));
        bean.setIsPTGold(sp.getString("is_pt_gold",""));
        List<AccountInfo> list = new ArrayList<>();
        // Gold and silver entries set remain but not minDays, mirroring what setFinanceInfo wrote
        // for cases 0 and 1.
        AccountInfo goldInfo = new AccountInfo();
        goldInfo.setRate(sp.getString("gold_rate",""));
        goldInfo.setUsed(sp.getString("gold_used",""));
        goldInfo.setRemain(sp.getString("gold_remain",""));
        goldInfo.setCode(sp.getString("gold_type",""));
        list.add(goldInfo);
        AccountInfo silverInfo = new AccountInfo();
        silverInfo.setRate(sp.getString("silver_rate",""));
        silverInfo.setUsed(sp.getString("silver_used",""));
        silverInfo.setRemain(sp.getString("silver_remain",""));
        silverInfo.setCode(sp.getString("silver_type",""));
        list.add(silverInfo);
        // Baijin, bojin, heijin and youze entries set minDays and leave remain untouched.
        AccountInfo baijinInfo = new AccountInfo();
        baijinInfo.setRate(sp.getString("baijin_rate",""));
        baijinInfo.setUsed(sp.getString("baijin_used",""));
        baijinInfo.setMinDays(sp.getString("baijin_min_days",""));
        baijinInfo.setCode(sp.getString("baijin_type",""));
        list.add(baijinInfo);
        AccountInfo bojinInfo = new AccountInfo();
        bojinInfo.setRate(sp.getString("bojin_rate",""));
        bojinInfo.setUsed(sp.getString("bojin_used",""));
        bojinInfo.setMinDays(sp.getString("bojin_min_days",""));
        bojinInfo.setCode(sp.getString("bojin_type",""));
        list.add(bojinInfo);
        AccountInfo heijinInfo = new AccountInfo();
        heijinInfo.setRate(sp.getString("heijin_rate",""));
        heijinInfo.setUsed(sp.getString("heijin_used",""));
        heijinInfo.setMinDays(sp.getString("heijin_min_days",""));
        heijinInfo.setCode(sp.getString("heijin_type",""));
        list.add(heijinInfo);
        AccountInfo youzeInfo = new AccountInfo();
        youzeInfo.setRate(sp.getString("youze_rate",""));
        youzeInfo.setUsed(sp.getString("youze_used",""));
        youzeInfo.setMinDays(sp.getString("youze_min_days",""));
        youzeInfo.setCode(sp.getString("youze_type",""));
        list.add(youzeInfo);
        bean.setAccountsInfo(list);
        return bean;
    }

    /**
     * Saves sixteen gold-account strings into "gold_account". Keys such as "reamin_amount" and
     * "annuallized_rate" are spelled exactly as getGoldAccount reads them, so renaming one side
     * alone loses the value.
     */
    public static void setGoldAccount(Context con, GoldAccountBean bean){
        SharedPreferences sp = con.getSharedPreferences("gold_account",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("amount_use",bean.getAmountUse());
        et.putString("profit_yesterday",bean.getProfitYesterday());
        et.putString("account_amount",bean.getAccountAmount());
        // "today_in" is written only for the gold account; the silver file has no such key.
        et.putString("today_in",bean.getTotadyIn());
        et.putString("profit_wanfen",bean.getProfitWanfen());
        et.putString("profit_total",bean.getProfitTotal());
        et.putString("profit_month",bean.getProfitMonth());
        et.putString("profit_week",bean.getProfitWeek());
        et.putString("reamin_amount",bean.getRemianAmount());
        et.putString("used_amount",bean.getUsedAmount());
        et.putString("annuallized_rate",bean.getAnnuallizedRate());
        et.putString("max_amount_total",bean.getMaxAmountTotal());
        et.putString("min_amount_single",bean.getMinAmountSingle());
        et.putString("max_amount_single",bean.getMaxAmountSingle());
        et.putString("begin_time",bean.getBeginTime());
        et.putString("end_time",bean.getEndTime());
        et.commit();
    }

    /**
     * Missing amounts default to "0.00", the rate to "0.0000%" and the time window to
     * "00:30"–"23:00". For example, if only amount_use "12.50" was saved, the bean holds amountUse
     * "12.50" and profitYesterday "0.00".
     */
    public static GoldAccountBean getGoldAccount(Context con){
        GoldAccountBean bean = new GoldAccountBean();
        SharedPreferences sp = con.getSharedPreferences("gold_account",Context.MODE_PRIVATE);
        bean.setAmountUse(sp.getString("amount_use","0.00"));
        bean.setProfitYesterday(sp.getString("profit_yesterday","0.00"));
        bean.setAccountAmount(sp.getString("account_amount","0.00"));
        bean.setTotadyIn(sp.getString("today_in","0.00"));
        bean.setProfitWanfen(sp.getString("profit_wanfen","0.00"));
        bean.setProfitTotal(sp.getString("profit_total","0.00"));
        bean.setProfitMonth(sp.getString("profit_month","0.00"));
        bean.setProfitWeek(sp.getString("profit_week","0.00"));
        bean.setRemianAmount(sp.getString("reamin_amount","0.00"));
        bean.setUsedAmount(sp.getString("used_amount","0.00"));
        // The rate default has a percent sign and four decimals, unlike the plain "0.00" amounts,
        // so any caller that parses the rate must strip the sign.
        bean.setAnnuallizedRate(sp.getString("annuallized_rate","0.0000%"));
        bean.setMaxAmountTotal(sp.getString("max_amount_total","0.00"));
        bean.setMinAmountSingle(sp.getString("min_amount_single","0.00"));
        bean.setMaxAmountSingle(sp.getString("max_amount_single","0.00"));
        bean.setBeginTime(sp.getString("begin_time","00:30"));
        bean.setEndTime(sp.getString("end_time","23:00"));
        return bean;
    }

    /**
     * Same key set as the gold account minus "today_in", stored in its own "silver_account" file.
     */
    public static void setSilverAccount(Context con, SilverAccountBean bean){
        SharedPreferences sp = con.getSharedPreferences("silver_account",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("amount_use",bean.getAmountUse());
        et.putString("profit_yesterday",bean.getProfitYesterday());
        et.putString("account_amount",bean.getAccountAmount());
        et.putString("profit_wanfen",bean.getProfitWanfen());
        et.putString("profit_total",bean.getProfitTotal());
        et.putString("profit_month",bean.getProfitMonth());
        et.putString("profit_week",bean.getProfitWeek());
        et.putString("reamin_amount",bean.getRemianAmount());
        et.putString("used_amount",bean.getUsedAmount());
        et.putString("annuallized_rate",bean.getAnnuallizedRate());
        et.putString("max_amount_total",bean.getMaxAmountTotal());
        et.putString("min_amount_single",bean.getMinAmountSingle());
        et.putString("max_amount_single",bean.getMaxAmountSingle());
        et.putString("begin_time",bean.getBeginTime());
        et.putString("end_time",bean.getEndTime());
        et.commit();
    }

    /**
     * Same defaults as getGoldAccount; the bean gets no today-in value from here.
     */
    public static SilverAccountBean getSilverAccount(Context con){
        SilverAccountBean bean = new SilverAccountBean();
        SharedPreferences sp = con.getSharedPreferences("silver_account",Context.MODE_PRIVATE);
        bean.setAmountUse(sp.getString("amount_use","0.00"));
        bean.setProfitYesterday(sp.getString("profit_yesterday","0.00"));
        bean.setAccountAmount(sp.getString("account_amount","0.00"));
        bean.setProfitWanfen(sp.getString("profit_wanfen","0.00"));
        bean.setProfitTotal(sp.getString("profit_total","0.00"));
        bean.setProfitMonth(sp.getString("profit_month","0.00"));
        bean.setProfitWeek(sp.getString("profit_week","0.00"));
        bean.setRemianAmount(sp.getString("reamin_amount","0.00"));
        bean.setUsedAmount(sp.getString("used_amount","0.00"));
        bean.setAnnuallizedRate(sp.getString("annuallized_rate","0.0000%"));
        bean.setMaxAmountTotal(sp.getString("max_amount_total","0.00"));
        bean.setMinAmountSingle(sp.getString("min_amount_single","0.00"));
        bean.setMaxAmountSingle(sp.getString("max_amount_single","0.00"));
        bean.setBeginTime(sp.getString("begin_time","00:30"));
        bean.setEndTime(sp.getString("end_time","23:00"));
        return bean;
    }

    /**
     * Baijin drops the profit history keys and adds amount_buy_total, min_time and the two mpos
     * values, all as strings in "baijin_account".
     */
    public static void setBaijinAccount(Context con, BaijinAccountBean bean){
        SharedPreferences sp = con.getSharedPreferences("baijin_account",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("amount_use",bean.getAmountUse());
        et.putString("amount_buy_total",bean.getAmountBuyTotal());
        et.putString("account_amount",bean.getAccountAmount());
        et.putString("profit_wanfen",bean.getProfitWanfen());
        et.putString("annuallized_rate",bean.getAnnuallizedRate());
        et.putString("max_amount_total",bean.getMaxAmountTotal());
        et.putString("min_amount_single",bean.getMinAmountSingle());
        et.putString("max_amount_single",bean.getMaxAmountSingle());
        et.putString("begin_time",bean.getBeginTime());
        et.putString("end_time",bean.getEndTime());
        et.putString("min_time",bean.getMinTime());
        // Here is_free_mpos is stored as a String, while the heijin and bojin files store it as an
        // int. Separate files keep the types apart, but this file must always be read with
        // getString.
        et.putString("is_free_mpos",bean.getIsfreePost());
        et.putString("amount_get_mpos",bean.getAmountGetPost());
        et.commit();
    }

    public static BaijinAccountBean getBaijinAccount(Context con){
        BaijinAccountBean bean = new BaijinAccountBean();
        SharedPreferences sp = con.getSharedPreferences("baijin_account",Context.MODE_PRIVATE);
        bean.setAmountUse(sp.getString("amount_use","0.00"));
        bean.setAmountBuyTotal(sp.getString("amount_buy_total","0.00"));
        bean.setAccountAmount(sp.getString("account_amount","0.00"));
        bean.setProfitWanfen(sp.getString("profit_wanfen","0.00"));
        bean.setAnnuallizedRate(sp.getString("annuallized_rate","0.0000%"));
        bean.setMaxAmountTotal(sp.getString("max_amount_total","0.00"));
        bean.setMinAmountSingle(sp.getString("min_amount_single","0.00"));
        bean.setMaxAmountSingle(sp.getString("max_amount_single","0.00"));
        bean.setBeginTime(sp.getString("begin_time","00:30"));
        bean.setEndTime(sp.getString("end_time","23:00"));
        // min_time and is_free_mpos default to the string "0", not "0.00", when never stored.
        bean.setMinTime(sp.getString("min_time","0"));
        bean.setIsfreePost(sp.getString("is_free_mpos","0"));
        bean.setAmountGetPost(sp.getString("amount_get_mpos","0.00"));
        return bean;
    }

    /**
     * Heijin keys match baijin's, except that is_free_mpos is an int and the single mpos amount is
     * replaced by heijin, bojin and upload amounts.
     */
    public static void setHeijinAccount(Context con, HeijinAccountBean bean){
        SharedPreferences sp = con.getSharedPreferences("heijin_account",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("amount_use",bean.getAmountUse());
        et.putString("amount_buy_total",bean.getAmountBuyTotal());
        et.putString("account_amount",bean.getAccountAmount());
        et.putString("profit_wanfen",bean.getProfitWanfen());
        et.putString("annuallized_rate",bean.getAnnuallizedRate());
        et.putString("max_amount_total",bean.getMaxAmountTotal());
        et.putString("min_amount_single",bean.getMinAmountSingle());
        et.putString("max_amount_single",bean.getMaxAmountSingle());
        et.putString("begin_time",bean.getBeginTime());
        et.putString("end_time",bean.getEndTime());
        et.putString("min_time",bean.getMinTime());
        // Stored with putInt and read with getInt; if one side changes type, data left by the
        // other makes the read throw ClassCastException.
        et.putInt("is_free_mpos",bean.getIsFreeGetPost());
        et.putString("amount_heijin_mpos",bean.getHeijinPosAmount());
        et.putString("amount_bojin_mpos",bean.getBojinPosAmount());
        et.putString("amount_upload",bean.getUploadAmount());
        et.commit();
    }

    /**
     * Defaults mirror the baijin getter, except that is_free_mpos falls back to the int 0.
     */
    public static HeijinAccountBean getHeijinAccount(Context con){
        HeijinAccountBean bean = new HeijinAccountBean();
        SharedPreferences sp = con.getSharedPreferences("heijin_account",Context.MODE_PRIVATE);
        bean.setAmountUse(sp.getString("amount_use","0.00"));
        bean.setAmountBuyTotal(sp.getString("amount_buy_total","0.00"));
        bean.setAccountAmount(sp.getString("account_amount","0.00"));
        bean.setProfitWanfen(sp.getString("profit_wanfen","0.00"));
        bean.setAnnuallizedRate(sp.getString("annuallized_rate","0.0000%"));
        bean.setMaxAmountTotal(sp.getString("max_amount_total","0.00"));
        bean.setMinAmountSingle(sp.getString("min_amount_single","0.00"));
        bean.setMaxAmountSingle(sp.getString("max_amount_single","0.00"));
        bean.setBeginTime(sp.getString("begin_time","00:30"));
        bean.setEndTime(sp.getString("end_time","23:00"));
        bean.setMinTime(sp.getString("min_time","0"));
        bean.setIsFreeGetPost(sp.getInt("is_free_mpos",0));
        bean.setHeijinPosAmount(sp.getString("amount_heijin_mpos","0.00"));
        bean.setBojinPosAmount(sp.getString("amount_bojin_mpos","0.00"));
        bean.setUploadAmount(sp.getString("amount_upload","0.00"));
        return bean;
    }

    /**
     * Reuses HeijinAccountBean and the exact heijin key set, but writes to "bojin_account", so
     * saving bojin data never overwrites heijin data.
     */
    public static void setBojinAccount(Context con, HeijinAccountBean bean){
        SharedPreferences sp = con.getSharedPreferences("bojin_account",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("amount_use",bean.getAmountUse());
        et.putString("amount_buy_total",bean.getAmountBuyTotal());
        et.putString("account_amount",bean.getAccountAmount());
        et.putString("profit_wanfen",bean.getProfitWanfen());
        et.putString("annuallized_rate",bean.getAnnuallizedRate());
        et.putString("max_amount_total",bean.getMaxAmountTotal());
        et.putString("min_amount_single",bean.getMinAmountSingle());
        et.putString("max_amount_single",bean.getMaxAmountSingle());
        et.putString("begin_time",bean.getBeginTime());
        et.putString("end_time",bean.getEndTime());
        et.putString("min_time",bean.getMinTime());
        et.putInt("is_free_mpos",bean.getIsFreeGetPost());
        et.putString("amount_heijin_mpos",bean.getHeijinPosAmount());
        et.putString("amount_bojin_mpos",bean.getBojinPosAmount());
        et.putString("amount_upload",bean.getUploadAmount());
        et.commit();
    }

    /**
     * Returns a HeijinAccountBean filled from "bojin_account" with the same defaults as
     * getHeijinAccount; is_free_mpos must stay an int here too.
     */
    public static HeijinAccountBean getBojinAccount(Context con){
        HeijinAccountBean bean = new HeijinAccountBean();
        SharedPreferences sp = con.getSharedPreferences("bojin_account",Context.MODE_PRIVATE);
        bean.setAmountUse(sp.getString("amount_use","0.00"));
        bean.setAmountBuyTotal(sp.getString("amount_buy_total","0.00"));
        bean.setAccountAmount(sp.getString("account_amount","0.00"));
        bean.setProfitWanfen(sp.getString("profit_wanfen","0.00"));
        bean.setAnnuallizedRate(sp.getString("annuallized_rate","0.0000%"));
        bean.setMaxAmountTotal(sp.getString("max_amount_total","0.00"));
        bean.setMinAmountSingle(sp.getString("min_amount_single","0.00"));
        bean.setMaxAmountSingle(sp.getString("max_amount_single","0.00"));
        bean.setBeginTime(sp.getString("begin_time","00:30"));
        bean.setEndTime(sp.getString("end_time","23:00"));
        bean.setMinTime(sp.getString("min_time","0"));
        bean.setIsFreeGetPost(sp.getInt("is_free_mpos",0));
        bean.setHeijinPosAmount(sp.getString("amount_heijin_mpos","0.00"));
        bean.setBojinPosAmount(sp.getString("amount_bojin_mpos","0.00"));
        bean.setUploadAmount(sp.getString("amount_upload","0.00"));
        return bean;
    }

    /**
     * Youze stores only nine of the HeijinAccountBean fields in "youze_account"; use, buy-total,
     * mpos and upload amounts are not saved.
     */
    public static void setYouZeAccount(Context con, HeijinAccountBean bean){
        SharedPreferences sp = con.getSharedPreferences("youze_account",Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("account_amount",bean.getAccountAmount());
        et.putString("profit_wanfen",bean.getProfitWanfen());
        et.putString("annuallized_rate",bean.getAnnuallizedRate());
        et.putString("max_amount_total",bean.getMaxAmountTotal());
        et.putString("min_amount_single",bean.getMinAmountSingle());
        et.putString("max_amount_single",bean.getMaxAmountSingle());
        et.putString("begin_time",bean.getBeginTime());
        et.putString("end_time",bean.getEndTime());
        et.putString("min_time",bean.getMinTime());
        et.commit();
    }

    /**
     * Sets only the nine saved fields, each with its usual default; every other field is left as a
     * new HeijinAccountBean holds it.
     */
    public static HeijinAccountBean getYouZeAccount(Context con){
        HeijinAccountBean bean = new HeijinAccountBean();
        SharedPreferences sp = con.getSharedPreferences("youze_account",Context.MODE_PRIVATE);
        bean.setAccountAmount(sp.getString("account_amount","0.00"));
        bean.setProfitWanfen(sp.getString("profit_wanfen","0.00"));
        bean.setAnnuallizedRate(sp.getString("annuallized_rate","0.0000%"));
        bean.setMaxAmountTotal(sp.getString("max_amount_total","0.00"));
        bean.setMinAmountSingle(sp.getString("min_amount_single","0.00"));
        bean.setMaxAmountSingle(sp.getString("max_amount_single","0.00"));
        bean.setBeginTime(sp.getString("begin_time","00:30"));
        bean.setEndTime(sp.getString("end_time","23:00"));
        bean.setMinTime(sp.getString("min_time","0"));
        return bean;
    }

}
