/*
 * Converts JSON response strings into the app's model objects, one static method per kind of
 * response, with no state shared between calls. Most methods parse the text into a JSONObject and
 * read the RESULT key; the string "0" means success. On any other RESULT, most return null, while
 * the order, payment and industry parsers keep MSG on the returned object instead. A field is
 * copied only when its key is present and its text is non-empty, so absent or blank keys leave the
 * model's default in place. A JSONException is printed and swallowed, and the caller gets whatever
 * the method had built up to that point.
 */
package com.renrorio.lhb.utils;

import android.text.TextUtils;
import android.util.Log;

import com.renrorio.lhb.model.AccountInfo;
import com.renrorio.lhb.model.AddMultipleInfo;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.BaijinAccountBean;
import com.renrorio.lhb.model.BuyRecordInfo;
import com.renrorio.lhb.model.CardInfo;
import com.renrorio.lhb.model.CoinBean;
import com.renrorio.lhb.model.CoinOpe;
import com.renrorio.lhb.model.CostRule;
import com.renrorio.lhb.model.FinanceBean;
import com.renrorio.lhb.model.ForceOutInfo;
import com.renrorio.lhb.model.FreezeDetail;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.model.GoldAccountBean;
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.model.HeijinBuyRecordInfo;
import com.renrorio.lhb.model.IncomeBean;
import com.renrorio.lhb.model.IncomeInfo;
import com.renrorio.lhb.model.IndustryClassInfo;
import com.renrorio.lhb.model.IndustryInfo;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.SilverAccountBean;
import com.renrorio.lhb.model.SimuAssetConfigBean;
import com.renrorio.lhb.model.SimuAssetItemBean;
import com.renrorio.lhb.model.SimuBarchartBean;
import com.renrorio.lhb.model.SimuBonusBean;
import com.renrorio.lhb.model.SimuFundManagerBean;
import com.renrorio.lhb.model.SimuFundManagerProduct;
import com.renrorio.lhb.model.SimuProductBean;
import com.renrorio.lhb.model.SimuProductDetail;
import com.renrorio.lhb.model.TradeInfo;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.model.VersionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parse methods; callers pass the raw response body and choose the
 * method that matches the request they made. Because JSONException is caught inside each method,
 * callers cannot tell a malformed body from an empty answer except through null checks or empty
 * fields. Where a method starts with a new object, a parse failure returns that object, possibly
 * half filled; where it starts from null, failure returns null.
 */
public class JSONParser {
    
    /**
     * Reads only the status pair of a response, so it works on any reply regardless of its data
     * keys. The ResultInfo is created before parsing, so malformed text still yields a non-null
     * object carrying its default code and message. Callers can use this to check RESULT before
     * calling a richer parser, or to show MSG after a plain command.
     */
    public static ResultInfo getResult(String result) {
        ResultInfo r = new ResultInfo();
        try {
            JSONObject arg = new JSONObject(result);
            // getString is called first because it succeeds for both numeric and string values,
            // which makes the empty-text guard work either way; getInt then accepts 0 or "0"
            // alike. A non-numeric RESULT such as "ok" makes getInt throw, so MSG is skipped and
            // the code stays at its default.
            if (arg.has("RESULT") && !"".equals(arg.getString("RESULT"))) {
                r.setCode(arg.getInt("RESULT"));
            }
            if (arg.has("MSG") && !"".equals(arg.getString("MSG"))) {
                r.setMsg(arg.getString("MSG"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }
    
    /**
     * Builds the logged-in user's profile and balances from a flat object. Returns null when
     * RESULT is anything other than "0". If RESULT itself is missing, getString throws before that
     * test, and the caller receives the new, empty UserInfo rather than null. Balance values are
     * kept as the server's text, so formatting and arithmetic are left to the caller.
     */
    public static UserInfo getUserInfo(String result) {
        UserInfo info = new UserInfo();
        try {
            JSONObject arg = new JSONObject(result);
            // getString here, not optString: a reply without RESULT throws, so the else branch is
            // skipped entirely and the untouched instance is returned.
            if (!arg.getString("RESULT").equals("0")) {
                info = null;
            } else {
                if (arg.has("USERNAME") && !"".equals(arg.getString("USERNAME"))) {
                    info.setAccount(arg.getString("USERNAME"));
                }
                if (arg.has("CHANNEL_NO") && !"".equals(arg.getString("CHANNEL_NO"))) {
                    info.setChannel(arg.getString("CHANNEL_NO"));
                }
                if (arg.has("AMOUNT_USE") && !"".equals(arg.getString("AMOUNT_USE"))) {
                    info.setAmountUse(arg.getString("AMOUNT_USE"));
                }
                if (arg.has("AMOUNT_NOT") && !"".equals(arg.getString("AMOUNT_NOT"))) {
                    info.setAmountNot(arg.getString("AMOUNT_NOT"));
                }
                if (arg.has("AMOUNT_GOLD") && !"".equals(arg.getString("AMOUNT_GOLD"))) {
                    info.setAmountGold(arg.getString("AMOUNT_GOLD"));
                }
                if (arg.has("AMOUNT_SILVER") && !"".equals(arg.getString("AMOUNT_SILVER"))) {
                    info.setAmountSilver(arg.getString("AMOUNT_SILVER"));
                }
                if (arg.has("AMOUNT_FREEZE") && !"".equals(arg.getString("AMOUNT_FREEZE"))) {
                    info.setAmountFreeze(arg.getString("AMOUNT_FREEZE"));
                }
                if (arg.has("BUY_COIN") && !"".equals(arg.getString("BUY_COIN"))) {
                    info.setBuyCoin(arg.getString("BUY_COIN"));
                }
                if (arg.has("AMOUNT_YOUZE") && !"".equals(arg.getString("AMOUNT_YOUZE"))) {
                    info.setAmountYouze(arg.getString("AMOUNT_YOUZE"));
                }
                // The COIN key feeds setAmountBaobi; the model names and the JSON names differ
                // throughout this method, so map by key, not by setter name.
                if (arg.has("COIN") && !"".equals(arg.getString("COIN"))) {
                    info.setAmountBaobi(arg.getString("COIN"));
                }
                if (arg.has("TRUENAME") && !"".equals(arg.getString("TRUENAME"))) {
                    info.setName(arg.getString("TRUENAME"));
                }
                if (arg.has("CARD_TYPE") && !"".equals(arg.getString("CARD_TYPE"))) {
                    info.setCardType(arg.getString("CARD_TYPE"));
                }
                if (arg.has("CARD_NO") && !"".equals(arg.getString("CARD_NO"))) {
                    info.setCardNo(arg.getString("CARD_NO"));
                }
                if (arg.has("CHECK_CARD") && !"".equals(arg.getString("CHECK_CARD"))) {
                    info.setCheckCard(arg.getString("CHECK_CARD"));
                }
                if (arg.has("CHECK_CARD_TEXT") && !"".equals(arg.getString("CHECK_CARD_TEXT"))) {
                    info.setCheckCardText(arg.getString("CHECK_CARD_TEXT"));
                }
                // AGENT_TYPE and CHANNEL_IS_SALE go through getInt, so a non-numeric value throws
                // and abandons every field listed after it. Fields already set stay on the
                // returned object.
                if (arg.has("AGENT_TYPE") && !"".equals(arg.getString("AGENT_TYPE"))) {
                    info.setAgentType(arg.getInt("AGENT_TYPE"));
                }
                if (arg.has("BIND_VPOS") && !"".equals(arg.getString("BIND_VPOS"))) {
                    info.setBindMpos(arg.getString("BIND_VPOS"));
                }
                if (arg.has("CHANNEL_COIN_CHANNEL_NO")
                    && !"".equals(arg.getString("CHANNEL_COIN_CHANNEL_NO"))) {
                    info.setChannelCoinNo(arg.getString("CHANNEL_COIN_CHANNEL_NO"));
                }
                if (arg.has("CHANNEL_IS_SALE")
                    && !"".equals(arg.getString("CHANNEL_IS_SALE"))) {
                    info.setChannelIsSale(arg.getInt("CHANNEL_IS_SALE"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Parses an order-creation reply into an OrderInfo that is always returned non-null when
     * parsing starts. On failure only MSG is copied, so callers should check for a message before
     * using the order fields. On success the order identifiers, names and times are copied as
     * text, and the payable total is derived from AMOUNT plus AMOUNT_FEE.
     */
    public static OrderInfo getOrderInfo(String result) {
        OrderInfo info = new OrderInfo();
        try {
            JSONObject arg = new JSONObject(result);
            // The failure branch is the only place MSG is read; a successful reply's MSG is
            // ignored.
            if (!arg.getString("RESULT").equals("0")) {
                if (arg.has("MSG") && !"".equals(arg.getString("MSG"))) {
                    info.setMsg(arg.getString("MSG"));
                }
            } else {
                if (arg.has("OUT_USERID") && !"".equals(arg.getString("OUT_USERID"))) {
                    info.setOutUserId(arg.getString("OUT_USERID"));
                }
                if (arg.has("ORDER_TIME") && !"".equals(arg.getString("ORDER_TIME"))) {
                    info.setOrderCreateTime(arg.getString("ORDER_TIME"));
                }
                if (arg.has("ORDERID") && !"".equals(arg.getString("ORDERID"))) {
                    info.setOutOrderId(arg.getString("ORDERID"));
                }
                if (arg.has("ORDER_NAME") && !"".equals(arg.getString("ORDER_NAME"))) {
                    info.setGoodName(arg.getString("ORDER_NAME"));
                }
                if (arg.has("ORDER_DESC") && !"".equals(arg.getString("ORDER_DESC"))) {
                    info.setGoodExplain(arg.getString("ORDER_DESC"));
                }
                if (arg.has("LAST_PAY_TIME")
                    && !"".equals(arg.getString("LAST_PAY_TIME"))) {
                    info.setLastPayTime(arg.getString("LAST_PAY_TIME"));
                }
                // Both parts default to 0, so a missing or blank fee contributes nothing to the
                // total. For example, AMOUNT present and AMOUNT_FEE absent gives the bare amount.
                double amount = 0;
                double fee = 0;
                if (arg.has("AMOUNT") && !"".equals(arg.getString("AMOUNT"))) {
                    amount = arg.getDouble("AMOUNT");
                }
                if (arg.has("AMOUNT_FEE")
                    && !"".equals(arg.getString("AMOUNT_FEE"))) {
                    fee = arg.getDouble("AMOUNT_FEE");
                }
                if (arg.has("RENEW_EDATE") && !"".equals(arg.getString("RENEW_EDATE"))) {
                    info.setRenewEdate(arg.getString("RENEW_EDATE"));
                }
                // Set last, after both reads, so an exception from getDouble on a bad AMOUNT or
                // AMOUNT_FEE leaves the total unset on the returned object. Example: AMOUNT 100
                // and AMOUNT_FEE 0.6 give 100.6, subject to ordinary double rounding.
                info.setTotalAmount(amount + fee);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Parses the reply that prepares a card-reader payment: order id, amount, merchant number,
     * access key id, signature text and TN. As with the order parser, a non-zero RESULT leaves
     * only MSG filled in, and the bean itself is never null unless construction fails. AMOUNT is
     * read as a double, so a non-numeric amount throws and skips the signing fields after it.
     */
    public static MposPayBean getMposPayBean(String result) {
        MposPayBean info = new MposPayBean();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                if (arg.has("MSG") && !"".equals(arg.getString("MSG"))) {
                    info.setMsg(arg.getString("MSG"));
                }
            } else {
                if (arg.has("ORDERID") && !"".equals(arg.getString("ORDERID"))) {
                    info.setOrderId(arg.getString("ORDERID"));
                }
                if (arg.has("AMOUNT") && !"".equals(arg.getString("AMOUNT"))) {
                    info.setAmount(arg.getDouble("AMOUNT"));
                }
                if (arg.has("MERCHANT_NO") && !"".equals(arg.getString("MERCHANT_NO"))) {
                    info.setMerchantNo(arg.getString("MERCHANT_NO"));
                }
                if (arg.has("APP_ACCESS_KEY_ID")
                    && !"".equals(arg.getString("APP_ACCESS_KEY_ID"))) {
                    info.setAppAccessKeyId(arg.getString("APP_ACCESS_KEY_ID"));
                }
                if (arg.has("SIGN_TEXT") && !"".equals(arg.getString("SIGN_TEXT"))) {
                    info.setSignText(arg.getString("SIGN_TEXT"));
                }
                if (arg.has("TN") && !"".equals(arg.getString("TN"))) {
                    info.setTn(arg.getString("TN"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Turns the DATA array into a list of CostRule objects, one per array element, in server
     * order. Returns null on a non-zero RESULT; a missing DATA key or a non-object element throws,
     * and the caller then gets the list holding only the elements already parsed.
     */
    public static List<CostRule> getRules(String result) {
        List<CostRule> list = new ArrayList<CostRule>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    CostRule info = new CostRule();
                    if (obj.has("NAME") && !"".equals(obj.getString("NAME"))) {
                        info.setName(obj.getString("NAME"));
                    }
                    if (obj.has("TYPE") && !"".equals(obj.getString("TYPE"))) {
                        info.setType(obj.getInt("TYPE"));
                    }
                    if (obj.has("ACCOUNT") && !"".equals(obj.getString("ACCOUNT"))) {
                        info.setType(obj.getInt("ACCOUNT"));
                    }
                    if (obj.has("DESC") && !"".equals(obj.getString("DESC"))) {
                        info.setRule(obj.getString("DESC"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Builds a FinanceBean that always carries a ResultInfo plus the flags and account list,
     * whatever RESULT says; it does not branch on success. Callers must inspect the embedded
     * result themselves. The account list is attached only after the whole DATA array has been
     * read.
     */
    public static FinanceBean getAccounts(String result) {
        FinanceBean bean = new FinanceBean();
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        ResultInfo r = new ResultInfo();
        try {
            JSONObject arg = new JSONObject(result);
            if (arg.has("RESULT") && !"".equals(arg.getString("RESULT"))) {
                r.setCode(arg.getInt("RESULT"));
            }
            if (arg.has("MSG") && !"".equals(arg.getString("MSG"))) {
                r.setMsg(arg.getString("MSG"));
            }
            // Stored before DATA is read, so the status and message survive even when DATA is
            // missing and the rest of the parse fails.
            bean.setResult(r);
            if (arg.has("IS_BLACKGOLD")
                && !"".equals(arg.getString("IS_BLACKGOLD"))) {
                bean.setIsBlackGold(arg.getString("IS_BLACKGOLD"));
            }
            if (arg.has("IS_PTGOLD") && !"".equals(arg.getString("IS_PTGOLD"))) {
                bean.setIsPTGold(arg.getString("IS_PTGOLD"));
            }
            // getJSONArray throws when DATA is absent, which skips setAccountsInfo; the bean then
            // has no account list attached.
            JSONArray arrays = arg.getJSONArray("DATA");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject obj = arrays.getJSONObject(i);
                AccountInfo info = new AccountInfo();
                if (obj.has("TYPE_CODE") && !"".equals(obj.getString("TYPE_CODE"))) {
                    info.setCode(obj.getString("TYPE_CODE"));
                }
                if (obj.has("ANNUALIZE_RATE")
                    && !"".equals(obj.getString("ANNUALIZE_RATE"))) {
                    info.setRate(obj.getString("ANNUALIZE_RATE"));
                }
                if (obj.has("TOTAL_PROFIT")
                    && !"".equals(obj.getString("TOTAL_PROFIT"))) {
                    info.setRate(obj.getString("TOTAL_PROFIT"));
                }
                if (obj.has("USER_USED") && !"".equals(obj.getString("USER_USED"))) {
                    info.setUsed(obj.getString("USER_USED"));
                }
                if (obj.has("SYSTEM_REMAIN")
                    && !"".equals(obj.getString("SYSTEM_REMAIN"))) {
                    info.setRemain(obj.getString("SYSTEM_REMAIN"));
                }
                if (obj.has("BUY_MIN_DAYS")
                    && !"".equals(obj.getString("BUY_MIN_DAYS"))) {
                    info.setMinDays(obj.getString("BUY_MIN_DAYS"));
                }
                // BUY_MIN_DAYS and CLOSED_PERIOD_DAYS feed the same setter, so when both are
                // present the later one, CLOSED_PERIOD_DAYS, is the value kept.
                if (obj.has("CLOSED_PERIOD_DAYS")
                    && !"".equals(obj.getString("CLOSED_PERIOD_DAYS"))) {
                    info.setMinDays(obj.getString("CLOSED_PERIOD_DAYS"));
                }
                list.add(info);
            }
            bean.setAccountsInfo(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    /**
     * Builds an IncomeBean of a summary value plus one IncomeInfo per DATA element, for profit or
     * income history. Returns null on a non-zero RESULT. The list is attached only after the loop
     * completes, so an exception mid-array leaves the bean without a list.
     */
    public static IncomeBean getIncomes(String result) {
        IncomeBean bean = new IncomeBean();
        List<IncomeInfo> list = new ArrayList<IncomeInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                bean = null;
            } else {
                if (arg.has("TOTAL_PROFIT")
                    && !"".equals(arg.getString("TOTAL_PROFIT"))) {
                    bean.setAmount(arg.getString("TOTAL_PROFIT"));
                }
                if (arg.has("AVERAGE_AMOUNT")
                    && !"".equals(arg.getString("AVERAGE_AMOUNT"))) {
                    bean.setAmount(arg.getString("AVERAGE_AMOUNT"));
                }
                if (arg.has("AVERAGE_RATE")
                    && !"".equals(arg.getString("AVERAGE_RATE"))) {
                    bean.setAmount(arg.getString("AVERAGE_RATE"));
                }
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    IncomeInfo info = new IncomeInfo();
                    if (obj.has("DATE") && !"".equals(obj.getString("DATE"))) {
                        info.setDate(obj.getString("DATE"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        info.setAmount(obj.getDouble("AMOUNT"));
                    }
                    if (obj.has("PROFIT") && !"".equals(obj.getString("PROFIT"))) {
                        info.setAmount(obj.getDouble("PROFIT"));
                    }
                    // RATE arrives as percentage text; the sign is removed before parsing, e.g.
                    // "3.5%" becomes 3.5. Text that is still not a number throws
                    // NumberFormatException, which is not a JSONException, so it is not caught
                    // here and reaches the caller.
                    if (obj.has("RATE") && !"".equals(obj.getString("RATE"))) {
                        info.setAmount(Double.parseDouble(obj.getString("RATE").replace("%", "")));
                    }
                    list.add(info);
                }
                bean.setList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    /**
     * Parses transaction history into TradeInfo rows. The same parser serves cash and coin
     * records: each row takes its time and amounts from whichever of the alternative keys the
     * server sends. Returns null on a non-zero RESULT; an exception inside the array returns the
     * rows parsed so far.
     */
    public static List<TradeInfo> getTransactions(String result) {
        List<TradeInfo> list = new ArrayList<TradeInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    TradeInfo info = new TradeInfo();
                    if (obj.has("NAME") && !"".equals(obj.getString("NAME"))) {
                        info.setType(obj.getString("NAME"));
                    }
                    if (obj.has("DATE") && !"".equals(obj.getString("DATE"))) {
                        info.setDate(obj.getString("DATE"));
                    }
                    // DATE, TIME and TIME_INFO all set the date; when several are present the last
                    // one read, in that order, is kept.
                    if (obj.has("TIME") && !"".equals(obj.getString("TIME"))) {
                        info.setDate(obj.getString("TIME"));
                    }
                    if (obj.has("TIME_INFO")
                        && !"".equals(obj.getString("TIME_INFO"))) {
                        info.setDate(obj.getString("TIME_INFO"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        info.setAmount(obj.getString("AMOUNT"));
                    }
                    // COIN replaces AMOUNT when both are present, and COIN_END likewise replaces
                    // AMOUNT_END below, so coin rows show coin figures.
                    if (obj.has("COIN") && !"".equals(obj.getString("COIN"))) {
                        info.setAmount(obj.getString("COIN"));
                    }
                    if (obj.has("STATE") && !"".equals(obj.getString("STATE"))) {
                        info.setState(obj.getString("STATE"));
                    }
                    if (obj.has("REMARK") && !"".equals(obj.getString("REMARK"))) {
                        info.setRemark(obj.getString("REMARK"));
                    }
                    if (obj.has("AMOUNT_END")
                        && !"".equals(obj.getString("AMOUNT_END"))) {
                        info.setAmountRemain(obj.getString("AMOUNT_END"));
                    }
                    if (obj.has("COIN_END")
                        && !"".equals(obj.getString("COIN_END"))) {
                        info.setAmountRemain(obj.getString("COIN_END"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses the gold account summary, starting from null and creating the bean only after RESULT
     * is confirmed as "0". So both a failing RESULT and a reply with no RESULT key yield null. All
     * figures, limits and time windows are kept as text for display.
     */
    public static GoldAccountBean getGoldAccountDetail(String result) {
        GoldAccountBean info = null;
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                info = null;
            } else {
                info = new GoldAccountBean();
                if (arg.has("AMOUNT_USE") && !"".equals(arg.getString("AMOUNT_USE"))) {
                    info.setAmountUse(arg.getString("AMOUNT_USE"));
                }
                if (arg.has("YESTERDAY_PROFIT")
                    && !"".equals(arg.getString("YESTERDAY_PROFIT"))) {
                    info.setProfitYesterday(arg.getString("YESTERDAY_PROFIT"));
                }
                if (arg.has("AMOUNT_GOLD")
                    && !"".equals(arg.getString("AMOUNT_GOLD"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_GOLD"));
                }
                if (arg.has("TODAY_AMOUNT_GOLD_IN")
                    && !"".equals(arg.getString("TODAY_AMOUNT_GOLD_IN"))) {
                    info.setTotadyIn(arg.getString("TODAY_AMOUNT_GOLD_IN"));
                }
                if (arg.has("TODAY_ANNUALIZE_AMOUNT")
                    && !"".equals(arg.getString("TODAY_ANNUALIZE_AMOUNT"))) {
                    info.setProfitWanfen(arg.getString("TODAY_ANNUALIZE_AMOUNT"));
                }
                if (arg.has("TOTAL_PROFIT")
                    && !"".equals(arg.getString("TOTAL_PROFIT"))) {
                    info.setProfitTotal(arg.getString("TOTAL_PROFIT"));
                }
                if (arg.has("MONTH_PROFIT")
                    && !"".equals(arg.getString("MONTH_PROFIT"))) {
                    info.setProfitMonth(arg.getString("MONTH_PROFIT"));
                }
                if (arg.has("WEEK_PROFIT")
                    && !"".equals(arg.getString("WEEK_PROFIT"))) {
                    info.setProfitWeek(arg.getString("WEEK_PROFIT"));
                }
                if (arg.has("SYSTEM_REMAIN")
                    && !"".equals(arg.getString("SYSTEM_REMAIN"))) {
                    info.setRemianAmount(arg.getString("SYSTEM_REMAIN"));
                }
                if (arg.has("SYSTEM_USED")
                    && !"".equals(arg.getString("SYSTEM_USED"))) {
                    info.setUsedAmount(arg.getString("SYSTEM_USED"));
                }
                if (arg.has("TODAY_ANNUALIZED_RATE")
                    && !"".equals(arg.getString("TODAY_ANNUALIZED_RATE"))) {
                    info.setAnnuallizedRate(arg.getString("TODAY_ANNUALIZED_RATE"));
                }
                if (arg.has("USER_MAX_AMOUNT_TOTAL")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_TOTAL"))) {
                    info.setMaxAmountTotal(arg.getString("USER_MAX_AMOUNT_TOTAL"));
                }
                if (arg.has("USER_MIN_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MIN_AMOUNT_SINGLE"))) {
                    info.setMinAmountSingle(arg.getString("USER_MIN_AMOUNT_SINGLE"));
                }
                if (arg.has("USER_MAX_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_SINGLE"))) {
                    info.setMaxAmountSingle(arg.getString("USER_MAX_AMOUNT_SINGLE"));
                }
                if (arg.has("IN_BEGIN_TIME")
                    && !"".equals(arg.getString("IN_BEGIN_TIME"))) {
                    info.setBeginTime(arg.getString("IN_BEGIN_TIME"));
                }
                if (arg.has("IN_END_TIME")
                    && !"".equals(arg.getString("IN_END_TIME"))) {
                    info.setEndTime(arg.getString("IN_END_TIME"));
                }
                // Read after the TODAY_ keys, so when the server sends both, the YESTERDAY_
                // figures replace today's in profitWanfen and annuallizedRate.
                if (arg.has("YESTERDAY_ANNUALIZE_AMOUNT")
                    && !"".equals(arg.getString("YESTERDAY_ANNUALIZE_AMOUNT"))) {
                    info.setProfitWanfen(arg.getString("YESTERDAY_ANNUALIZE_AMOUNT"));
                }
                if (arg.has("YESTERDAY_ANNUALIZED_RATE")
                    && !"".equals(arg.getString("YESTERDAY_ANNUALIZED_RATE"))) {
                    info.setAnnuallizedRate(arg.getString("YESTERDAY_ANNUALIZED_RATE"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Same flow and key set as the gold parser, reading AMOUNT_SILVER for the account amount and
     * adding the SMS flag. Returns null both on failure and when RESULT is absent; there is no
     * TODAY_AMOUNT_GOLD_IN counterpart here.
     */
    public static SilverAccountBean getSilverAccountDetail(String result) {
        SilverAccountBean info = null;
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                info = null;
            } else {
                info = new SilverAccountBean();
                if (arg.has("AMOUNT_USE") && !"".equals(arg.getString("AMOUNT_USE"))) {
                    info.setAmountUse(arg.getString("AMOUNT_USE"));
                }
                if (arg.has("YESTERDAY_PROFIT")
                    && !"".equals(arg.getString("YESTERDAY_PROFIT"))) {
                    info.setProfitYesterday(arg.getString("YESTERDAY_PROFIT"));
                }
                if (arg.has("AMOUNT_SILVER")
                    && !"".equals(arg.getString("AMOUNT_SILVER"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_SILVER"));
                }
                if (arg.has("TODAY_ANNUALIZE_AMOUNT")
                    && !"".equals(arg.getString("TODAY_ANNUALIZE_AMOUNT"))) {
                    info.setProfitWanfen(arg.getString("TODAY_ANNUALIZE_AMOUNT"));
                }
                if (arg.has("TOTAL_PROFIT")
                    && !"".equals(arg.getString("TOTAL_PROFIT"))) {
                    info.setProfitTotal(arg.getString("TOTAL_PROFIT"));
                }
                if (arg.has("MONTH_PROFIT")
                    && !"".equals(arg.getString("MONTH_PROFIT"))) {
                    info.setProfitMonth(arg.getString("MONTH_PROFIT"));
                }
                if (arg.has("WEEK_PROFIT")
                    && !"".equals(arg.getString("WEEK_PROFIT"))) {
                    info.setProfitWeek(arg.getString("WEEK_PROFIT"));
                }
                if (arg.has("SYSTEM_REMAIN")
                    && !"".equals(arg.getString("SYSTEM_REMAIN"))) {
                    info.setRemianAmount(arg.getString("SYSTEM_REMAIN"));
                }
                if (arg.has("SYSTEM_USED")
                    && !"".equals(arg.getString("SYSTEM_USED"))) {
                    info.setUsedAmount(arg.getString("SYSTEM_USED"));
                }
                if (arg.has("TODAY_ANNUALIZED_RATE")
                    && !"".equals(arg.getString("TODAY_ANNUALIZED_RATE"))) {
                    info.setAnnuallizedRate(arg.getString("TODAY_ANNUALIZED_RATE"));
                }
                if (arg.has("USER_MAX_AMOUNT_TOTAL")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_TOTAL"))) {
                    info.setMaxAmountTotal(arg.getString("USER_MAX_AMOUNT_TOTAL"));
                }
                if (arg.has("USER_MIN_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MIN_AMOUNT_SINGLE"))) {
                    info.setMinAmountSingle(arg.getString("USER_MIN_AMOUNT_SINGLE"));
                }
                if (arg.has("USER_MAX_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_SINGLE"))) {
                    info.setMaxAmountSingle(arg.getString("USER_MAX_AMOUNT_SINGLE"));
                }
                if (arg.has("IN_BEGIN_TIME")
                    && !"".equals(arg.getString("IN_BEGIN_TIME"))) {
                    info.setBeginTime(arg.getString("IN_BEGIN_TIME"));
                }
                if (arg.has("IN_END_TIME")
                    && !"".equals(arg.getString("IN_END_TIME"))) {
                    info.setEndTime(arg.getString("IN_END_TIME"));
                }
                // As in the gold parser, these yesterday values replace today's values when both
                // are present.
                if (arg.has("YESTERDAY_ANNUALIZE_AMOUNT")
                    && !"".equals(arg.getString("YESTERDAY_ANNUALIZE_AMOUNT"))) {
                    info.setProfitWanfen(arg.getString("YESTERDAY_ANNUALIZE_AMOUNT"));
                }
                if (arg.has("YESTERDAY_ANNUALIZED_RATE")
                    && !"".equals(arg.getString("YESTERDAY_ANNUALIZED_RATE"))) {
                    info.setAnnuallizedRate(arg.getString("YESTERDAY_ANNUALIZED_RATE"));
                }
                // The flag is kept as the server's text; callers compare it themselves.
                if (arg.has("IS_SEND_SILVER_PROFIT_SMS")
                    && !"".equals(arg.getString("IS_SEND_SILVER_PROFIT_SMS"))) {
                    info.setIs_send_sms(arg.getString("IS_SEND_SILVER_PROFIT_SMS"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Parses the BaijinAccountBean summary: amounts, rate, purchase limits, time window, and terms
     * for a free card reader. The bean is created only after RESULT is "0", so failure or a
     * missing RESULT gives null. Unlike the gold and silver parsers, it reads only today's rate
     * keys, spelled TODAY_ANNUALIZE_RATE here.
     */
    public static BaijinAccountBean getPlatinumInfo(String result) {
        BaijinAccountBean info = null;
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                info = null;
            } else {
                info = new BaijinAccountBean();
                if (arg.has("AMOUNT_PLATINUM")
                    && !"".equals(arg.getString("AMOUNT_PLATINUM"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_PLATINUM"));
                }
                if (arg.has("AMOUNT_USE") && !"".equals(arg.getString("AMOUNT_USE"))) {
                    info.setAmountUse(arg.getString("AMOUNT_USE"));
                }
                if (arg.has("AMOUNT_PLATINUM_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_PLATINUM_TOTAL"))) {
                    info.setAmountBuyTotal(arg.getString("AMOUNT_PLATINUM_TOTAL"));
                }
                if (arg.has("TODAY_ANNUALIZE_AMOUNT")
                    && !"".equals(arg.getString("TODAY_ANNUALIZE_AMOUNT"))) {
                    info.setProfitWanfen(arg.getString("TODAY_ANNUALIZE_AMOUNT"));
                }
                if (arg.has("TODAY_ANNUALIZE_RATE")
                    && !"".equals(arg.getString("TODAY_ANNUALIZE_RATE"))) {
                    info.setAnnuallizedRate(arg.getString("TODAY_ANNUALIZE_RATE"));
                }
                if (arg.has("BUY_MIN_DAY")
                    && !"".equals(arg.getString("BUY_MIN_DAY"))) {
                    info.setMinTime(arg.getString("BUY_MIN_DAY"));
                }
                if (arg.has("USER_MIN_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MIN_AMOUNT_SINGLE"))) {
                    info.setMinAmountSingle(arg.getString("USER_MIN_AMOUNT_SINGLE"));
                }
                if (arg.has("USER_MAX_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_SINGLE"))) {
                    info.setMaxAmountSingle(arg.getString("USER_MAX_AMOUNT_SINGLE"));
                }
                if (arg.has("USER_MAX_AMOUNT_TOTAL")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_TOTAL"))) {
                    info.setMaxAmountTotal(arg.getString("USER_MAX_AMOUNT_TOTAL"));
                }
                if (arg.has("IN_BEGIN_TIME")
                    && !"".equals(arg.getString("IN_BEGIN_TIME"))) {
                    info.setBeginTime(arg.getString("IN_BEGIN_TIME"));
                }
                if (arg.has("IN_END_TIME")
                    && !"".equals(arg.getString("IN_END_TIME"))) {
                    info.setEndTime(arg.getString("IN_END_TIME"));
                }
                // Kept as a string, whereas getHeijinAccountInfo reads the same key with getInt;
                // the two beans store it in different types.
                if (arg.has("IS_FREE_GET_VPOS")
                    && !"".equals(arg.getString("IS_FREE_GET_VPOS"))) {
                    info.setIsfreePost(arg.getString("IS_FREE_GET_VPOS"));
                }
                if (arg.has("FREE_GET_VPOS_MIN_AMOUNT")
                    && !"".equals(arg.getString("FREE_GET_VPOS_MIN_AMOUNT"))) {
                    info.setAmountGetPost(arg.getString("FREE_GET_VPOS_MIN_AMOUNT"));
                }
                if (arg.has("BUY_REMARK")
                    && !"".equals(arg.getString("BUY_REMARK"))) {
                    info.setRemark(arg.getString("BUY_REMARK"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Parses the saved delivery addresses, one AddressInfo per DATA element in server order.
     * Returns null on a non-zero RESULT, and a partial list if an element fails to parse.
     */
    public static List<AddressInfo> getAddress(String result) {
        List<AddressInfo> list = new ArrayList<AddressInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    AddressInfo info = new AddressInfo();
                    if (obj.has("RECORD_ID")
                        && !"".equals(obj.getString("RECORD_ID"))) {
                        info.setId(obj.getString("RECORD_ID"));
                    }
                    if (obj.has("TRUENAME") && !"".equals(obj.getString("TRUENAME"))) {
                        // Name and address are trimmed, so surrounding spaces from the server do
                        // not reach the UI; the other fields keep their text as sent.
                        info.setName(obj.getString("TRUENAME").trim());
                    }
                    if (obj.has("MOBILE") && !"".equals(obj.getString("MOBILE"))) {
                        info.setMobile(obj.getString("MOBILE"));
                    }
                    if (obj.has("ZIP") && !"".equals(obj.getString("ZIP"))) {
                        info.setZip(obj.getString("ZIP"));
                    }
                    if (obj.has("ADDRESS") && !"".equals(obj.getString("ADDRESS"))) {
                        info.setAddress(obj.getString("ADDRESS").trim());
                    }
                    if (obj.has("ATIME") && !"".equals(obj.getString("ATIME"))) {
                        info.setTime(obj.getString("ATIME"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Returns the estimated profit as text, with three outcomes: null when RESULT is not "0", the
     * empty string when the reply succeeds without ESTIMATE_PROFIT or when RESULT is missing, and
     * the value otherwise. Callers must treat null and "" as different cases.
     */
    public static String getCalProfit(String result) {
        String profit = "";
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                profit = null;
            } else {
                if (arg.has("ESTIMATE_PROFIT")
                    && !"".equals(arg.getString("ESTIMATE_PROFIT"))) {
                    profit = arg.getString("ESTIMATE_PROFIT");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profit;
    }
    
    /**
     * Parses purchase records, one BuyRecordInfo per DATA element, with dates, state, profits and
     * the force-out flag kept as text. Returns null on a non-zero RESULT; an exception mid-array
     * returns the records parsed before it.
     */
    public static List<BuyRecordInfo> getBuyRecord(String result) {
        List<BuyRecordInfo> list = new ArrayList<BuyRecordInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    BuyRecordInfo info = new BuyRecordInfo();
                    if (obj.has("RECORD_ID")
                        && !"".equals(obj.getString("RECORD_ID"))) {
                        info.setRecondId(obj.getString("RECORD_ID"));
                    }
                    if (obj.has("BUY_TIME")
                        && !"".equals(obj.getString("BUY_TIME"))) {
                        info.setBuyTime(obj.getString("BUY_TIME"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        info.setAmount(obj.getString("AMOUNT"));
                    }
                    if (obj.has("STATE") && !"".equals(obj.getString("STATE"))) {
                        info.setState(obj.getString("STATE"));
                    }
                    if (obj.has("STATE_TEXT")
                        && !"".equals(obj.getString("STATE_TEXT"))) {
                        info.setStateText(obj.getString("STATE_TEXT"));
                    }
                    if (obj.has("PROFIT_BEGIN_DATE")
                        && !"".equals(obj.getString("PROFIT_BEGIN_DATE"))) {
                        info.setProfitBeginDate(obj.getString("PROFIT_BEGIN_DATE"));
                    }
                    if (obj.has("EXPIRE_DATE")
                        && !"".equals(obj.getString("EXPIRE_DATE"))) {
                        info.setExpireDate(obj.getString("EXPIRE_DATE"));
                    }
                    if (obj.has("OUT_TIME")
                        && !"".equals(obj.getString("OUT_TIME"))) {
                        info.setOutTime(obj.getString("OUT_TIME"));
                    }
                    if (obj.has("ESTIMATE_PROFIT")
                        && !"".equals(obj.getString("ESTIMATE_PROFIT"))) {
                        info.setEstimateProfit(obj.getString("ESTIMATE_PROFIT"));
                    }
                    if (obj.has("ACTUAL_PROFIT")
                        && !"".equals(obj.getString("ACTUAL_PROFIT"))) {
                        info.setActualProfit(obj.getString("ACTUAL_PROFIT"));
                    }
                    if (obj.has("IS_FORCE_OUT") && !"".equals(obj.getString("IS_FORCE_OUT"))) {
                        info.setIsForceOut(obj.getString("IS_FORCE_OUT"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Collects image URLs from the array stored under the caller-supplied key, so one reply can
     * carry several ad groups. Returns null on a non-zero RESULT. Asking for a key that is not in
     * the reply makes getJSONArray throw, so the caller gets an empty list.
     */
    public static List<String> getAds(String result, String index) {
        List<String> ads = new ArrayList<String>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                ads = null;
            } else {
                JSONArray array = arg.getJSONArray(index);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Elements without a URL are skipped rather than added as blanks, so the list
                    // can be shorter than the array. Example: three elements with one lacking URL
                    // give two entries.
                    if (obj.has("URL") && !"".equals(obj.getString("URL"))) {
                        ads.add(obj.getString("URL"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }
    
    /**
     * Parses early-withdrawal tiers: each element gives a day range, amount, rate and an integer
     * state. Returns null on a non-zero RESULT. A non-numeric STATE throws at getInt and ends the
     * list at the rows already added.
     */
    public static List<ForceOutInfo> getForceOutInfos(String result) {
        List<ForceOutInfo> list = new ArrayList<ForceOutInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    ForceOutInfo info = new ForceOutInfo();
                    if (obj.has("MIN_DAY") && !"".equals(obj.getString("MIN_DAY"))) {
                        info.setMinDay(obj.getString("MIN_DAY"));
                    }
                    if (obj.has("MAX_DAY") && !"".equals(obj.getString("MAX_DAY"))) {
                        info.setMaxDay(obj.getString("MAX_DAY"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        info.setAmount(obj.getString("AMOUNT"));
                    }
                    if (obj.has("RATE") && !"".equals(obj.getString("RATE"))) {
                        info.setRate(obj.getString("RATE"));
                    }
                    if (obj.has("STATE") && !"".equals(obj.getString("STATE"))) {
                        info.setState(obj.getInt("STATE"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Reads the latest version string and its download URL into a VersionBean. Returns null on a
     * non-zero RESULT, but an empty bean when RESULT is missing, since the exception comes before
     * the null assignment.
     */
    public static VersionBean getVersion(String result) {
        VersionBean versionBean = new VersionBean();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                versionBean = null;
            } else {
                if (arg.has("VERSION") && !"".equals(arg.getString("VERSION"))) {
                    versionBean.setVersion(arg.getString("VERSION"));
                }
                if (arg.has("URL") && !"".equals(arg.getString("URL"))) {
                    versionBean.setPath(arg.getString("URL"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionBean;
    }
    
    /**
     * Parses the bound bank cards into CardInfo rows, including holder name and add time. Returns
     * null on a non-zero RESULT, and a partial list if a later element cannot be read.
     */
    public static List<CardInfo> getCards(String result) {
        List<CardInfo> list = new ArrayList<CardInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    CardInfo info = new CardInfo();
                    if (obj.has("RECORD_ID")
                        && !"".equals(obj.getString("RECORD_ID"))) {
                        info.setId(obj.getString("RECORD_ID"));
                    }
                    if (obj.has("BANK_NAME")
                        && !"".equals(obj.getString("BANK_NAME"))) {
                        info.setBankName(obj.getString("BANK_NAME"));
                    }
                    if (obj.has("BANK_FULLNAME")
                        && !"".equals(obj.getString("BANK_FULLNAME"))) {
                        info.setBankFullname(obj.getString("BANK_FULLNAME"));
                    }
                    if (obj.has("BANK_NO") && !"".equals(obj.getString("BANK_NO"))) {
                        info.setCardNo(obj.getString("BANK_NO"));
                    }
                    if (obj.has("TRUENAME") && !"".equals(obj.getString("TRUENAME"))) {
                        info.setTrueName(obj.getString("TRUENAME"));
                    }
                    if (obj.has("ATIME") && !"".equals(obj.getString("ATIME"))) {
                        info.setAtime(obj.getString("ATIME"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Returns fee text: null on a non-zero RESULT, "" when nothing usable is present or RESULT is
     * missing, otherwise the fee or description.
     */
    public static String getCalFee(String result) {
        String fee = "";
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                fee = null;
            } else {
                if (arg.has("AMOUNT_FEE")
                    && !"".equals(arg.getString("AMOUNT_FEE"))) {
                    fee = arg.getString("AMOUNT_FEE");
                }
                // Read after AMOUNT_FEE, so when DESC is present the caller receives the
                // description instead of the bare amount.
                if (arg.has("DESC") && !"".equals(arg.getString("DESC"))) {
                    fee = arg.getString("DESC");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fee;
    }
    
    /**
     * Parses frozen-amount entries, each with an entry time, amount and bill date kept as text.
     * Returns null on a non-zero RESULT.
     */
    public static List<FreezeDetail> getFreezeDetail(String result) {
        List<FreezeDetail> list = new ArrayList<FreezeDetail>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    FreezeDetail info = new FreezeDetail();
                    if (obj.has("IN_TIME") && !"".equals(obj.getString("IN_TIME"))) {
                        info.setInTime(obj.getString("IN_TIME"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        info.setAmount(obj.getString("AMOUNT"));
                    }
                    if (obj.has("BILL_DATE")
                        && !"".equals(obj.getString("BILL_DATE"))) {
                        info.setBillTime(obj.getString("BILL_DATE"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses the coin and agent summary: balances, agent type and dates, recommender and seller
     * channels, and counts. Starts from null and creates the bean after RESULT is "0", so failure
     * and a missing RESULT both give null. AGENT_TYPE, IS_SALE and ALLOW_AGENT_RENEW use getInt; a
     * non-numeric value in any of them throws and leaves the later fields unset on the returned
     * bean.
     */
    public static CoinBean getCoinDetail(String result) {
        CoinBean info = null;
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                info = null;
            } else {
                info = new CoinBean();
                if (arg.has("AMOUNT_USE") && !"".equals(arg.getString("AMOUNT_USE"))) {
                    info.setAmountUse(arg.getString("AMOUNT_USE"));
                }
                if (arg.has("COIN") && !"".equals(arg.getString("COIN"))) {
                    info.setCoin(arg.getString("COIN"));
                }
                if (arg.has("COIN_FREEZE")
                    && !"".equals(arg.getString("COIN_FREEZE"))) {
                    info.setFreezeCoin(arg.getString("COIN_FREEZE"));
                }
                if (arg.has("AGENT_TYPE")
                    && !"".equals(arg.getString("AGENT_TYPE"))) {
                    info.setAgentType(arg.getInt("AGENT_TYPE"));
                }
                if (arg.has("AGENT_TYPE_TEXT")
                    && !"".equals(arg.getString("AGENT_TYPE_TEXT"))) {
                    info.setAgentTypeText(arg.getString("AGENT_TYPE_TEXT"));
                }
                if (arg.has("IS_SALE") && !"".equals(arg.getString("IS_SALE"))) {
                    info.setIsSale(arg.getInt("IS_SALE"));
                }
                if (arg.has("CHANNEL_NO") && !"".equals(arg.getString("CHANNEL_NO"))) {
                    info.setChannelNo(arg.getString("CHANNEL_NO"));
                }
                if (arg.has("AGENT_BDATE")
                    && !"".equals(arg.getString("AGENT_BDATE"))) {
                    info.setAgentBdate(arg.getString("AGENT_BDATE"));
                }
                if (arg.has("AGENT_EDATE")
                    && !"".equals(arg.getString("AGENT_EDATE"))) {
                    info.setAgentEdate(arg.getString("AGENT_EDATE"));
                }
                if (arg.has("MULTIPLE") && !"".equals(arg.getString("MULTIPLE"))) {
                    info.setMultiple(arg.getString("MULTIPLE"));
                }
                if (arg.has("RECOMMENDER")
                    && !"".equals(arg.getString("RECOMMENDER"))) {
                    info.setChannelNoRecommend(arg.getString("RECOMMENDER"));
                }
                if (arg.has("SELLER") && !"".equals(arg.getString("SELLER"))) {
                    info.setChannelNoSale(arg.getString("SELLER"));
                }
                if (arg.has("MY_USER_COUNT")
                    && !"".equals(arg.getString("MY_USER_COUNT"))) {
                    info.setUserCount(arg.getString("MY_USER_COUNT"));
                }
                if (arg.has("MY_AGENT_COUNT")
                    && !"".equals(arg.getString("MY_AGENT_COUNT"))) {
                    info.setAgentCount(arg.getString("MY_AGENT_COUNT"));
                }
                if (arg.has("PERSON_AGENT_AMOUNT")
                    && !"".equals(arg.getString("PERSON_AGENT_AMOUNT"))) {
                    info.setAmountPersonAgent(arg.getString("PERSON_AGENT_AMOUNT"));
                }
                if (arg.has("ALLOW_AGENT_RENEW")
                    && !"".equals(arg.getString("ALLOW_AGENT_RENEW"))) {
                    info.setAllowAgentRenew(arg.getInt("ALLOW_AGENT_RENEW"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Parses the quote for raising the multiple: total, multiple part, extra-days amount, day
     * count and the current multiple. Null on failure or missing RESULT. CURRENT_MULTIPLE is the
     * one integer read, and it comes last, so if it fails every other field is already set.
     */
    public static AddMultipleInfo getMultipleInfo(String result) {
        AddMultipleInfo info = null;
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                info = null;
            } else {
                info = new AddMultipleInfo();
                if (arg.has("TOTAL_AMOUNT")
                    && !"".equals(arg.getString("TOTAL_AMOUNT"))) {
                    info.setAmountTotal(arg.getString("TOTAL_AMOUNT"));
                }
                if (arg.has("MULTIPLE_AMOUNT")
                    && !"".equals(arg.getString("MULTIPLE_AMOUNT"))) {
                    info.setAmountMultiple(arg.getString("MULTIPLE_AMOUNT"));
                }
                if (arg.has("ADD_DAYS_AMOUNT")
                    && !"".equals(arg.getString("ADD_DAYS_AMOUNT"))) {
                    info.setAmountRepay(arg.getString("ADD_DAYS_AMOUNT"));
                }
                if (arg.has("ADD_DAYS") && !"".equals(arg.getString("ADD_DAYS"))) {
                    info.setRepayDays(arg.getString("ADD_DAYS"));
                }
                if (arg.has("CURRENT_MULTIPLE")
                    && !"".equals(arg.getString("CURRENT_MULTIPLE"))) {
                    info.setCurrentMultiple(arg.getInt("CURRENT_MULTIPLE"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Parses coin sale records into CoinOpe rows; COIN becomes the coin count, AMOUNT the sale
     * amount and USERNAME the sale account. STATE is an int while STATE_TEXT holds its display
     * text. Returns null on a non-zero RESULT.
     */
    public static List<CoinOpe> getCoinOpe(String result) {
        List<CoinOpe> list = new ArrayList<CoinOpe>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    CoinOpe info = new CoinOpe();
                    if (obj.has("RECORD_ID")
                        && !"".equals(obj.getString("RECORD_ID"))) {
                        info.setRecordId(obj.getString("RECORD_ID"));
                    }
                    if (obj.has("COIN") && !"".equals(obj.getString("COIN"))) {
                        info.setCoinNum(obj.getString("COIN"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        info.setSaleAmount(obj.getString("AMOUNT"));
                    }
                    if (obj.has("TIME") && !"".equals(obj.getString("TIME"))) {
                        info.setTime(obj.getString("TIME"));
                    }
                    if (obj.has("USERNAME")
                        && !"".equals(obj.getString("USERNAME"))) {
                        info.setSaleAccount(obj.getString("USERNAME"));
                    }
                    if (obj.has("STATE") && !"".equals(obj.getString("STATE"))) {
                        info.setState(obj.getInt("STATE"));
                    }
                    if (obj.has("STATE_TEXT")
                        && !"".equals(obj.getString("STATE_TEXT"))) {
                        info.setStateText(obj.getString("STATE_TEXT"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Returns the DESC_HTML markup for display. Same three outcomes as the other string parsers:
     * null on a failing RESULT, "" when the key is absent or RESULT is missing, and the markup
     * otherwise.
     */
    public static String getHtml(String result) {
        String html = "";
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                html = null;
            } else {
                if (arg.has("DESC_HTML")
                    && !"".equals(arg.getString("DESC_HTML"))) {
                    html = arg.getString("DESC_HTML");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return html;
    }
    
    /**
     * Parses the HeijinAccountBean summary, shared by several account kinds whose replies use
     * different key names for the same bean fields. Null on failure or missing RESULT. Where
     * several keys feed one setter, the last one present in the order below is kept.
     */
    public static HeijinAccountBean getHeijinAccountInfo(String result) {
        HeijinAccountBean info = null;
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                info = null;
            } else {
                info = new HeijinAccountBean();
                if (arg.has("AMOUNT_USE") && !"".equals(arg.getString("AMOUNT_USE"))) {
                    info.setAmountUse(arg.getString("AMOUNT_USE"));
                }
                // Seven keys feed the account amount; a reply normally carries the one for its
                // kind. If several appear, AMOUNT_JHYING_TOTAL, read last, wins over the others.
                if (arg.has("AMOUNT_BLACKGOLD")
                    && !"".equals(arg.getString("AMOUNT_BLACKGOLD"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_BLACKGOLD"));
                }
                if (arg.has("AMOUNT_PTGOLD")
                    && !"".equals(arg.getString("AMOUNT_PTGOLD"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_PTGOLD"));
                }
                if (arg.has("AMOUNT_YOUZE_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_YOUZE_TOTAL"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_YOUZE_TOTAL"));
                }
                if (arg.has("AMOUNT_JHCAI_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_JHCAI_TOTAL"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_JHCAI_TOTAL"));
                }
                if (arg.has("AMOUNT_JHFENG_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_JHFENG_TOTAL"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_JHFENG_TOTAL"));
                }
                if (arg.has("AMOUNT_JHNENG_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_JHNENG_TOTAL"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_JHNENG_TOTAL"));
                }
                if (arg.has("AMOUNT_JHYING_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_JHYING_TOTAL"))) {
                    info.setAccountAmount(arg.getString("AMOUNT_JHYING_TOTAL"));
                }
                // The buy total and, below, the upload amount each have a two-key chain in which
                // the PTGOLD key, read second, is kept when both exist.
                if (arg.has("AMOUNT_BLACKGOLD_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_BLACKGOLD_TOTAL"))) {
                    info.setAmountBuyTotal(arg.getString("AMOUNT_BLACKGOLD_TOTAL"));
                }
                if (arg.has("AMOUNT_PTGOLD_TOTAL")
                    && !"".equals(arg.getString("AMOUNT_PTGOLD_TOTAL"))) {
                    info.setAmountBuyTotal(arg.getString("AMOUNT_PTGOLD_TOTAL"));
                }
                if (arg.has("TODAY_ANNUALIZE_AMOUNT")
                    && !"".equals(arg.getString("TODAY_ANNUALIZE_AMOUNT"))) {
                    info.setProfitWanfen(arg.getString("TODAY_ANNUALIZE_AMOUNT"));
                }
                if (arg.has("TODAY_ANNUALIZE_RATE")
                    && !"".equals(arg.getString("TODAY_ANNUALIZE_RATE"))) {
                    info.setAnnuallizedRate(arg.getString("TODAY_ANNUALIZE_RATE"));
                }
                if (arg.has("BUY_MIN_DAY")
                    && !"".equals(arg.getString("BUY_MIN_DAY"))) {
                    info.setMinTime(arg.getString("BUY_MIN_DAY"));
                }
                if (arg.has("USER_MIN_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MIN_AMOUNT_SINGLE"))) {
                    info.setMinAmountSingle(arg.getString("USER_MIN_AMOUNT_SINGLE"));
                }
                if (arg.has("USER_MAX_AMOUNT_SINGLE")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_SINGLE"))) {
                    info.setMaxAmountSingle(arg.getString("USER_MAX_AMOUNT_SINGLE"));
                }
                if (arg.has("USER_MAX_AMOUNT_TOTAL")
                    && !"".equals(arg.getString("USER_MAX_AMOUNT_TOTAL"))) {
                    info.setMaxAmountTotal(arg.getString("USER_MAX_AMOUNT_TOTAL"));
                }
                if (arg.has("IN_BEGIN_TIME")
                    && !"".equals(arg.getString("IN_BEGIN_TIME"))) {
                    info.setBeginTime(arg.getString("IN_BEGIN_TIME"));
                }
                if (arg.has("IN_END_TIME")
                    && !"".equals(arg.getString("IN_END_TIME"))) {
                    info.setEndTime(arg.getString("IN_END_TIME"));
                }
                // Read as an int here, unlike getPlatinumInfo, so a non-numeric value throws and
                // skips the remaining amount fields.
                if (arg.has("IS_FREE_GET_VPOS")
                    && !"".equals(arg.getString("IS_FREE_GET_VPOS"))) {
                    info.setIsFreeGetPost(arg.getInt("IS_FREE_GET_VPOS"));
                }
                if (arg.has("UP_BLACKGOLD_AMOUNT")
                    && !"".equals(arg.getString("UP_BLACKGOLD_AMOUNT"))) {
                    info.setUploadAmount(arg.getString("UP_BLACKGOLD_AMOUNT"));
                }
                if (arg.has("UP_PTGOLD_AMOUNT")
                    && !"".equals(arg.getString("UP_PTGOLD_AMOUNT"))) {
                    info.setUploadAmount(arg.getString("UP_PTGOLD_AMOUNT"));
                }
                // The two free-reader thresholds go to separate fields instead of one shared
                // setter, so both can be set from one reply.
                if (arg.has("FREE_GET_BLACKGOLD_VPOS_MIN_AMOUNT")
                    && !"".equals(arg.getString("FREE_GET_BLACKGOLD_VPOS_MIN_AMOUNT"))) {
                    info.setHeijinPosAmount(arg
                        .getString("FREE_GET_BLACKGOLD_VPOS_MIN_AMOUNT"));
                }
                if (arg.has("FREE_GET_PTGOLD_VPOS_MIN_AMOUNT")
                    && !"".equals(arg.getString("FREE_GET_PTGOLD_VPOS_MIN_AMOUNT"))) {
                    info.setBojinPosAmount(arg
                        .getString("FREE_GET_PTGOLD_VPOS_MIN_AMOUNT"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Parses purchase records with total, remaining and withdrawn profit for the
     * HeijinBuyRecordInfo model. Null on a non-zero RESULT, and a partial list if an element fails
     * partway.
     */
    public static List<HeijinBuyRecordInfo> getHeijinBuyRecord(String result) {
        List<HeijinBuyRecordInfo> list = new ArrayList<HeijinBuyRecordInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    HeijinBuyRecordInfo info = new HeijinBuyRecordInfo();
                    if (obj.has("RECORD_ID")
                        && !"".equals(obj.getString("RECORD_ID"))) {
                        info.setRecondId(obj.getString("RECORD_ID"));
                    }
                    if (obj.has("BUY_TIME")
                        && !"".equals(obj.getString("BUY_TIME"))) {
                        info.setBuyTime(obj.getString("BUY_TIME"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        info.setAmount(obj.getString("AMOUNT"));
                    }
                    if (obj.has("STATE") && !"".equals(obj.getString("STATE"))) {
                        info.setState(obj.getString("STATE"));
                    }
                    if (obj.has("STATE_TEXT")
                        && !"".equals(obj.getString("STATE_TEXT"))) {
                        info.setStateText(obj.getString("STATE_TEXT"));
                    }
                    if (obj.has("PROFIT_BEGIN_DATE")
                        && !"".equals(obj.getString("PROFIT_BEGIN_DATE"))) {
                        info.setProfitBeginDate(obj.getString("PROFIT_BEGIN_DATE"));
                    }
                    if (obj.has("EXPIRE_DATE")
                        && !"".equals(obj.getString("EXPIRE_DATE"))) {
                        info.setExpireDate(obj.getString("EXPIRE_DATE"));
                    }
                    if (obj.has("OUT_TIME")
                        && !"".equals(obj.getString("OUT_TIME"))) {
                        info.setOutTime(obj.getString("OUT_TIME"));
                    }
                    if (obj.has("PROFIT_TOTAL")
                        && !"".equals(obj.getString("PROFIT_TOTAL"))) {
                        info.setProfitTotal(obj.getString("PROFIT_TOTAL"));
                    }
                    if (obj.has("PROFIT_REMAIN")
                        && !"".equals(obj.getString("PROFIT_REMAIN"))) {
                        info.setProfitRemain(obj.getString("PROFIT_REMAIN"));
                    }
                    if (obj.has("PROFIT_OUT")
                        && !"".equals(obj.getString("PROFIT_OUT"))) {
                        info.setProfitOut(obj.getString("PROFIT_OUT"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses industry categories with their discount settings and detail lines. Null on a non-zero
     * RESULT. IS_ZK is an int and ZK_MIN and ZK_MAX are doubles, so non-numeric values throw and
     * end the list at the previous category.
     */
    public static List<IndustryClassInfo> getIndustryClasses(String result) {
        List<IndustryClassInfo> list = new ArrayList<IndustryClassInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    IndustryClassInfo info = new IndustryClassInfo();
                    if (obj.has("CODE") && !"".equals(obj.getString("CODE"))) {
                        info.setCode(obj.getString("CODE"));
                    }
                    if (obj.has("NAME") && !"".equals(obj.getString("NAME"))) {
                        info.setName(obj.getString("NAME"));
                    }
                    if (obj.has("IS_ZK") && !"".equals(obj.getString("IS_ZK"))) {
                        info.setIsDiscount(obj.getInt("IS_ZK"));
                    }
                    if (obj.has("ZK_MIN") && !"".equals(obj.getString("ZK_MIN"))) {
                        info.setMinDiscount(obj.getDouble("ZK_MIN"));
                    }
                    if (obj.has("ZK_MAX") && !"".equals(obj.getString("ZK_MAX"))) {
                        info.setMaxDiscount(obj.getDouble("ZK_MAX"));
                    }
                    // BILL_DESC is one string with "^" between lines; the caret is escaped because
                    // split takes a regex. Example: "a^b^c" gives three entries. Trailing empty
                    // pieces are dropped, so "a^b^" gives two. Without the key, detail stays
                    // unset.
                    String details = "";
                    if (obj.has("BILL_DESC")
                        && !"".equals(obj.getString("BILL_DESC"))) {
                        details = obj.getString("BILL_DESC");
                    }
                    if (!TextUtils.isEmpty(details)) {
                        info.setDetail(details.split("\\^"));
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses an industry quote into an IndustryInfo that is returned non-null. Unlike the other
     * object parsers, it copies the amount, discount, fee and date fields whether or not RESULT is
     * "0", and reads MSG only on failure. A missing RESULT throws at once, and the caller gets an
     * empty object.
     */
    public static IndustryInfo getIndustryInfo(String result) {
        IndustryInfo info = new IndustryInfo();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                if (arg.has("MSG") && !"".equals(arg.getString("MSG"))) {
                    info.setMsg(arg.getString("MSG"));
                }
            }
            // Outside the RESULT branch on purpose: the data keys are copied for a failing reply
            // too, if the server includes them.
            if (arg.has("AMOUNT") && !"".equals(arg.getString("AMOUNT"))) {
                info.setAmount(arg.getString("AMOUNT"));
            }
            if (arg.has("ZK") && !"".equals(arg.getString("ZK"))) {
                info.setZk(arg.getString("ZK"));
            }
            if (arg.has("CLASS_CODE") && !"".equals(arg.getString("CLASS_CODE"))) {
                info.setClassCode(arg.getString("CLASS_CODE"));
            }
            if (arg.has("AMOUNT_REAL")
                && !"".equals(arg.getString("AMOUNT_REAL"))) {
                info.setAmountReal(arg.getString("AMOUNT_REAL"));
            }
            if (arg.has("AMOUNT_ACT") && !"".equals(arg.getString("AMOUNT_ACT"))) {
                info.setAct(arg.getString("AMOUNT_ACT"));
            }
            if (arg.has("AMOUNT_BILL")
                && !"".equals(arg.getString("AMOUNT_BILL"))) {
                info.setBill(arg.getString("AMOUNT_BILL"));
            }
            if (arg.has("AMOUNT_FEE") && !"".equals(arg.getString("AMOUNT_FEE"))) {
                info.setAmountFee(arg.getString("AMOUNT_FEE"));
            }
            if (arg.has("FEE_RATE") && !"".equals(arg.getString("FEE_RATE"))) {
                info.setFeeRate(arg.getString("FEE_RATE"));
            }
            if (arg.has("ANNUALIZE_RATE")
                && !"".equals(arg.getString("ANNUALIZE_RATE"))) {
                info.setAnnualizeRate(arg.getString("ANNUALIZE_RATE"));
            }
            if (arg.has("FREEZE_DAYS")
                && !"".equals(arg.getString("FREEZE_DAYS"))) {
                info.setFreezeDays(arg.getString("FREEZE_DAYS"));
            }
            if (arg.has("BILL_DATE") && !"".equals(arg.getString("BILL_DATE"))) {
                info.setBillDate(arg.getString("BILL_DATE"));
            }
            if (arg.has("CLASS_NAME") && !"".equals(arg.getString("CLASS_NAME"))) {
                info.setClassName(arg.getString("CLASS_NAME"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * Lists products as SimuProductBean rows with id, integer class, name, fund size, remark,
     * recent rates and buyer count. Null on a non-zero RESULT; a partial list if an element fails,
     * e.g. a non-numeric CLASS.
     */
    public static List<SimuProductBean> getSimuProductList(String result) {
        List<SimuProductBean> list = new ArrayList<SimuProductBean>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    SimuProductBean bean = new SimuProductBean();
                    if (obj.has("PRODUCT_ID")
                        && !"".equals(obj.getString("PRODUCT_ID"))) {
                        bean.setId(obj.getString("PRODUCT_ID"));
                        // Writes each product id, and below each name, to the Android info log
                        // under the tag "Tag" as it is parsed.
                        Log.i("Tag", "PRODUCT_ID->" + obj.getString("PRODUCT_ID"));
                    }
                    if (obj.has("CLASS") && !"".equals(obj.getString("CLASS"))) {
                        bean.setKind(obj.getInt("CLASS"));
                    }
                    if (obj.has("NAME") && !"".equals(obj.getString("NAME"))) {
                        bean.setName(obj.getString("NAME"));
                        Log.i("Tag", "NAME->" + obj.getString("NAME"));
                    }
                    if (obj.has("TOTAL_AMOUNT")
                        && !"".equals(obj.getString("TOTAL_AMOUNT"))) {
                        bean.setTotalFund(obj.getString("TOTAL_AMOUNT"));
                    }
                    if (obj.has("REMARK") && !"".equals(obj.getString("REMARK"))) {
                        bean.setRemark(obj.getString("REMARK"));
                    }
                    if (obj.has("PRE_MONTH_RATE")
                        && !"".equals(obj.getString("PRE_MONTH_RATE"))) {
                        bean.setPreMonthRate(obj.getString("PRE_MONTH_RATE"));
                    }
                    if (obj.has("PRE_WEEK_RATE")
                        && !"".equals(obj.getString("PRE_WEEK_RATE"))) {
                        bean.setPreWeekRate(obj.getString("PRE_WEEK_RATE"));
                    }
                    if (obj.has("BUYER_COUNT")
                        && !"".equals(obj.getString("BUYER_COUNT"))) {
                        bean.setBuyerCount(obj.getString("BUYER_COUNT"));
                    }
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Lists the user's product purchases, reusing SimuProductBean with purchase-only fields:
     * record id, buy time, amount and state. The product name comes from PRODUCT_NAME here, not
     * NAME. Null on a non-zero RESULT.
     */
    public static List<SimuProductBean> getSimuTrade(String result) {
        List<SimuProductBean> list = new ArrayList<SimuProductBean>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    SimuProductBean bean = new SimuProductBean();
                    if (obj.has("PRODUCT_ID")
                        && !"".equals(obj.getString("PRODUCT_ID"))) {
                        bean.setId(obj.getString("PRODUCT_ID"));
                    }
                    if (obj.has("RECORD_ID")
                        && !"".equals(obj.getString("RECORD_ID"))) {
                        bean.setRecordId(obj.getString("RECORD_ID"));
                    }
                    if (obj.has("PRODUCT_NAME")
                        && !"".equals(obj.getString("PRODUCT_NAME"))) {
                        bean.setName(obj.getString("PRODUCT_NAME"));
                    }
                    if (obj.has("BUY_TIME")
                        && !"".equals(obj.getString("BUY_TIME"))) {
                        bean.setBuyTime(obj.getString("BUY_TIME"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        bean.setAmount(obj.getString("AMOUNT"));
                    }
                    if (obj.has("STATE") && !"".equals(obj.getString("STATE"))) {
                        bean.setBuyState(obj.getString("STATE"));
                    }
                    if (obj.has("STATE_TEXT")
                        && !"".equals(obj.getString("STATE_TEXT"))) {
                        bean.setBuyStateText(obj.getString("STATE_TEXT"));
                    }
                    if (obj.has("TOTAL_AMOUNT")
                        && !"".equals(obj.getString("TOTAL_AMOUNT"))) {
                        bean.setTotalFund(obj.getString("TOTAL_AMOUNT"));
                    }
                    if (obj.has("REMARK") && !"".equals(obj.getString("REMARK"))) {
                        bean.setRemark(obj.getString("REMARK"));
                    }
                    if (obj.has("PRE_MONTH_RATE")
                        && !"".equals(obj.getString("PRE_MONTH_RATE"))) {
                        bean.setPreMonthRate(obj.getString("PRE_MONTH_RATE"));
                    }
                    if (obj.has("PRE_WEEK_RATE")
                        && !"".equals(obj.getString("PRE_WEEK_RATE"))) {
                        bean.setPreWeekRate(obj.getString("PRE_WEEK_RATE"));
                    }
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses one product's full detail from the top-level object, not from DATA. Null on a
     * non-zero RESULT; an empty bean when RESULT is missing. CLASS is the one integer read, and a
     * bad value there skips the fields after it.
     */
    public static SimuProductDetail getSimuProductDetail(String result) {
        SimuProductDetail bean = new SimuProductDetail();
        try {
            JSONObject obj = new JSONObject(result);
            if (!obj.getString("RESULT").equals("0")) {
                bean = null;
            } else {
                if (obj.has("PRODUCT_ID")
                    && !"".equals(obj.getString("PRODUCT_ID"))) {
                    bean.setId(obj.getString("PRODUCT_ID"));
                }
                if (obj.has("CLASS") && !"".equals(obj.getString("CLASS"))) {
                    bean.setKind(obj.getInt("CLASS"));
                }
                if (obj.has("NAME") && !"".equals(obj.getString("NAME"))) {
                    bean.setName(obj.getString("NAME"));
                }
                if (obj.has("TOTAL_AMOUNT")
                    && !"".equals(obj.getString("TOTAL_AMOUNT"))) {
                    bean.setTotalFund(obj.getString("TOTAL_AMOUNT"));
                }
                if (obj.has("REMAIN_AMOUNT")
                    && !"".equals(obj.getString("REMAIN_AMOUNT"))) {
                    bean.setRemainAmount(obj.getString("REMAIN_AMOUNT"));
                }
                if (obj.has("REMARK") && !"".equals(obj.getString("REMARK"))) {
                    bean.setRemark(obj.getString("REMARK"));
                }
                if (obj.has("TYPE") && !"".equals(obj.getString("TYPE"))) {
                    bean.setType(obj.getString("TYPE"));
                }
                if (obj.has("INVEST_OBJECT")
                    && !"".equals(obj.getString("INVEST_OBJECT"))) {
                    bean.setInvestObject(obj.getString("INVEST_OBJECT"));
                }
                if (obj.has("CREATE_TIME")
                    && !"".equals(obj.getString("CREATE_TIME"))) {
                    bean.setCreateTime(obj.getString("CREATE_TIME"));
                }
                if (obj.has("MIN_AMOUNT")
                    && !"".equals(obj.getString("MIN_AMOUNT"))) {
                    bean.setMinAmount(obj.getString("MIN_AMOUNT"));
                }
                if (obj.has("FEE_REMARK")
                    && !"".equals(obj.getString("FEE_REMARK"))) {
                    bean.setFeeRemark(obj.getString("FEE_REMARK"));
                }
                if (obj.has("MANAGER") && !"".equals(obj.getString("MANAGER"))) {
                    bean.setManager(obj.getString("MANAGER"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    /**
     * Parses profit distributions per product: amount, profit, rate with its description, and the
     * profit period dates. Null on a non-zero RESULT; a partial list if an element fails to parse.
     */
    public static List<SimuBonusBean> getSimuBonus(String result) {
        List<SimuBonusBean> list = new ArrayList<SimuBonusBean>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    SimuBonusBean bean = new SimuBonusBean();
                    if (obj.has("PRODUCT_NAME")
                        && !"".equals(obj.getString("PRODUCT_NAME"))) {
                        bean.setProductName(obj.getString("PRODUCT_NAME"));
                    }
                    if (obj.has("AMOUNT") && !"".equals(obj.getString("AMOUNT"))) {
                        bean.setAmount(obj.getString("AMOUNT"));
                    }
                    if (obj.has("PROFIT") && !"".equals(obj.getString("PROFIT"))) {
                        bean.setProfit(obj.getString("PROFIT"));
                    }
                    if (obj.has("RATE") && !"".equals(obj.getString("RATE"))) {
                        bean.setRate(obj.getString("RATE"));
                    }
                    if (obj.has("RATE_DESC")
                        && !"".equals(obj.getString("RATE_DESC"))) {
                        bean.setRateDesc(obj.getString("RATE_DESC"));
                    }
                    if (obj.has("PROFIT_BDATE")
                        && !"".equals(obj.getString("PROFIT_BDATE"))) {
                        bean.setProfitBDate(obj.getString("PROFIT_BDATE"));
                    }
                    if (obj.has("PROFIT_EDATE")
                        && !"".equals(obj.getString("PROFIT_EDATE"))) {
                        bean.setProfitEData(obj.getString("PROFIT_EDATE"));
                    }
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Builds the fund manager profile plus a list of that manager's products. Like
     * getSimuAssetConfig, it does not read RESULT, so a failing reply yields whatever fields it
     * carries. The bean is returned non-null in every case.
     */
    public static SimuFundManagerBean getSimuFundManager(String result) {
        SimuFundManagerBean bean = new SimuFundManagerBean();
        List<SimuFundManagerProduct> list = new ArrayList<SimuFundManagerProduct>();
        new ResultInfo();
        try {
            JSONObject arg = new JSONObject(result);
            if (arg.has("PRODUCT_ID") && !"".equals(arg.getString("PRODUCT_ID"))) {
                bean.setProductId(arg.getString("PRODUCT_ID"));
            }
            if (arg.has("MANAGER_NICKNAME")
                && !"".equals(arg.getString("MANAGER_NICKNAME"))) {
                bean.setName(arg.getString("MANAGER_NICKNAME"));
            }
            if (arg.has("MANAGER_REMARK")
                && !"".equals(arg.getString("MANAGER_REMARK"))) {
                bean.setIntro(arg.getString("MANAGER_REMARK"));
            }
            // DATA is required; without it getJSONArray throws, setProducts is skipped, and the
            // bean keeps only the profile fields read above.
            JSONArray arrays = arg.getJSONArray("DATA");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject obj = arrays.getJSONObject(i);
                SimuFundManagerProduct info = new SimuFundManagerProduct();
                if (obj.has("PRODUCT_NAME")
                    && !"".equals(obj.getString("PRODUCT_NAME"))) {
                    info.setName(obj.getString("PRODUCT_NAME"));
                }
                if (obj.has("PRODUCT_TYPE")
                    && !"".equals(obj.getString("PRODUCT_TYPE"))) {
                    info.setType(obj.getString("PRODUCT_TYPE"));
                }
                if (obj.has("BDATE") && !"".equals(obj.getString("BDATE"))) {
                    info.setbDate(obj.getString("BDATE"));
                }
                if (obj.has("EDAET") && !"".equals(obj.getString("EDAET"))) {
                    info.seteDate(obj.getString("EDAET"));
                }
                if (obj.has("RATE") && !"".equals(obj.getString("RATE"))) {
                    info.setRate(obj.getString("RATE"));
                }
                list.add(info);
            }
            bean.setProducts(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    /**
     * Builds an asset-allocation bean: header fields and one named share per DATA element. It does
     * not check RESULT and returns a non-null bean. Items are attached only after the whole array
     * is read, so any failure inside it leaves the bean without items.
     */
    public static SimuAssetConfigBean getSimuAssetConfig(String result) {
        SimuAssetConfigBean bean = new SimuAssetConfigBean();
        List<SimuAssetItemBean> list = new ArrayList<SimuAssetItemBean>();
        new ResultInfo();
        try {
            JSONObject arg = new JSONObject(result);
            if (arg.has("PRODUCT_ID") && !"".equals(arg.getString("PRODUCT_ID"))) {
                bean.setProductId(arg.getString("PRODUCT_ID"));
            }
            if (arg.has("ASSIGN_TIME") && !"".equals(arg.getString("ASSIGN_TIME"))) {
                bean.setAssetTime(arg.getString("ASSIGN_TIME"));
            }
            if (arg.has("TOTAL_AMOUNT")
                && !"".equals(arg.getString("TOTAL_AMOUNT"))) {
                bean.setTotal(arg.getString("TOTAL_AMOUNT"));
            }
            JSONArray arrays = arg.getJSONArray("DATA");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject obj = arrays.getJSONObject(i);
                SimuAssetItemBean info = new SimuAssetItemBean();
                if (obj.has("ITEM") && !"".equals(obj.getString("ITEM"))) {
                    info.setName(obj.getString("ITEM"));
                }
                if (obj.has("ITEM_PERCENT")
                    && !"".equals(obj.getString("ITEM_PERCENT"))) {
                    // The server gives a fraction and the bean stores a percentage as float.
                    // Example: 0.35 becomes 35.0; values are scaled only, not rounded.
                    info.setPercent((float) (obj.getDouble("ITEM_PERCENT") * 100));
                }
                list.add(info);
            }
            bean.setItems(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    /**
     * Parses bar-chart points, each a time label and a percentage rate. Null on a non-zero RESULT.
     * A RATE that is not a number throws NumberFormatException, which the JSONException handler
     * does not catch, so it reaches the caller.
     */
    public static List<SimuBarchartBean> getBarchartData(String result) {
        List<SimuBarchartBean> list = new ArrayList<SimuBarchartBean>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                list = null;
            } else {
                JSONArray arrays = arg.getJSONArray("DATA");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    SimuBarchartBean info = new SimuBarchartBean();
                    if (obj.has("TIME") && !"".equals(obj.getString("TIME"))) {
                        // The server separates range ends with "^", and the label shows "~"
                        // instead; for example "a^b" becomes "a~b".
                        info.setTime(obj.getString("TIME").replace("^", "~"));
                    }
                    if (obj.has("RATE") && !"".equals(obj.getString("RATE"))) {
                        // Parsed from text and scaled to a percentage: "0.125" gives 12.5.
                        info.setRate(Float.parseFloat(obj.getString("RATE")) * 100);
                    }
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * coin_mall: null on a failing RESULT, else DATA[{RECORD_ID, NAME, PRICE, REMARK, PIC_URL}].
     */
    public static List<GoodsInfo> getMallGoods(String result) {
        List<GoodsInfo> list = new ArrayList<GoodsInfo>();
        try {
            JSONObject arg = new JSONObject(result);
            if (!arg.getString("RESULT").equals("0")) {
                // Returns null straight away, while a missing RESULT still throws first and yields
                // the empty list.
                return null;
            }
            JSONArray arrays = arg.getJSONArray("DATA");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject obj = arrays.getJSONObject(i);
                GoodsInfo info = new GoodsInfo();
                // optString returns "" for an absent key, so these fields become empty strings
                // instead of staying unset, unlike the has-guarded parsers.
                info.setId(obj.optString("RECORD_ID"));
                info.setName(obj.optString("NAME"));
                info.setPrice(obj.optString("PRICE"));
                info.setPemark(obj.optString("REMARK"));
                // Only the picture URL distinguishes absence: null when PIC_URL is missing, so
                // callers can skip image loading.
                info.setPath(obj.has("PIC_URL") ? obj.getString("PIC_URL") : null);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After an exception inside DATA this is the list of goods parsed before the failing
        // element.
        return list;
    }
}
