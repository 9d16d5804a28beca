/*
 * Exercises the mall from its tab through goods lists and goods detail. It then covers the cart,
 * which lives in the local DBOperate database keyed by account, and checkout against the backend's
 * balances and stock. setUp resets the backend and logs in as USER. Helpers open screens by
 * intent, pick option boxes, enter the pay password, insert cart rows directly, call backend
 * endpoints with MyHttpUtil and gather the shown check boxes. Boxes are found by walking the view
 * tree, so their indexes follow layout order and only shown boxes count.
 */
package com.renrorio.lhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrorio.lhb.db.DBOperate;
import com.renrorio.lhb.model.MallShopcarInfo;
import com.renrorio.lhb.ui.MallGoodsDetailActivity;
import com.renrorio.lhb.ui.MallGoodsListActivity;
import com.renrorio.lhb.ui.MallShopcarActivity;
import com.renrorio.lhb.ui.MallTransactionActivity;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.AppTestRunner;
import launcher.Screen;
import standin.Lhb;
import standin.LhbMall;
import standin.StandInServer;

/** The mall: browsing, the cart, buying and the user's mall orders. */
@RunWith(AppTestRunner.class)
public class MallTest {
	static final String USER = "13800000000";
	private Lhb server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureRunning();
		server = (Lhb) StandInServer.backend("lhb");
		server.reset();
		ctx = RuntimeEnvironment.getApplication();
		SharedPerferenceUtil.setLoginState(ctx, true);
		SharedPerferenceUtil.setAccount(ctx, USER);
		SharedPerferenceUtil.setAdsState(ctx, true);
	}

	@Test
	public void browseTheMallTabToAGoodsDetail() throws Exception {
		Screen s = Screen.launch().click("main_mall");
		assertTrue(s.text().contains("数码") && s.text().contains("家电"));
		s.click("mall_home_more");
		// The class strip's first child holds the tabs, and its third tab is expected to list two
		// goods.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) s.view("mall_more_class")).getChildAt(0);
		tabs.getChildAt(2).performClick();
		s.settle();
		assertEquals(2, ((android.widget.GridView) s.view("mall_more_goods")).getCount());
		// The free-buy entry shows a deposit instead of a price.
		s.back().click("mall_home_class_one_layout").click("mall_goods_list_item_freebuy");
		assertTrue(s.text().contains("押金：2999.0元"));
		s.click("mall_goods_detail_graphic");
		assertEquals(3, ((ListView) s.view("mall_graphic_detail_lv")).getCount());
		s.back().click("mall_goods_detail_parameter");
		assertTrue(s.text().contains("电池：3000mAh"));
	}

	@Test
	public void goodsListPagesOnPullingUp() throws Exception {
		// The list opened with from 0 holds 10 rows on its first page and pulls only from its end.
		Screen s = Screen.start(new Intent(ctx, MallGoodsListActivity.class).putExtra("from", 0).putExtra("name", "特价"));
		PullToRefreshListView lv = (PullToRefreshListView) s.view("mall_goods_list_lv");
		assertEquals(10, rows(lv));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, lv.getMode());
		// The second page adds 2 rows, for 12; a further pull finds no more data and leaves the
		// count at 12.
		pullUp(s, lv);
		assertEquals(12, rows(lv));
		pullUp(s, lv);
		assertEquals("没有更多数据了", s.toast());
		assertEquals(12, rows(lv));
	}

	@Test
	public void cartMergesTheSameGoodsAndOptionsPerAccount() throws Exception {
		// Adding the same options twice merges into one row of quantity 2, while the second option
		// makes a separate row, so the cart has two rows.
		Screen s = detail("1002", 0);
		choose(s, 0).click("mall_goods_detail_addshopcar").click("mall_goods_detail_addshopcar");
		assertEquals("宝贝已成功加入购物车", s.toast());
		choose(s, 1).click("mall_goods_detail_addshopcar").click("rightMenu_btn");
		String cart = s.text();
		assertTrue(cart.contains("商品数量：2个") && cart.contains("颜色-黑色") && cart.contains("颜色-白色"));
		List<CheckBox> boxes = boxes(s);
		assertEquals(2, boxes.size());
		// Checking the first row, two at 199, totals 398.00.
		boxes.get(0).performClick();
		assertTrue(s.settle().text().contains("398.00元"));
		// The delete removes the checked row, leaving one goods row in the database and a total of
		// 0.00.
		s.click("mall_shopcar_goods_item_delete");
		assertEquals(1, new DBOperate(ctx).query(USER).get(0).getGoodsList().size());
		assertTrue(s.text().contains("0.00元"));
		// Another account sees none of USER's rows.
		assertEquals(0, new DBOperate(ctx).query("13900000000").size());
	}

	@Test
	public void buyFromTheDetailPaysTheBalanceWithPostage() throws Exception {
		// The add button raises the quantity to 2: 2 × 99 + 10 postage = 208.0.
		Screen s = detail("1003", 0).click("mall_goods_detail_num_add").click("mall_goods_detail_buy");
		assertTrue(s.text().contains("北京市东城区东长安街1号"));
		s.click("mall_confirm_info_confirm");
		assertTrue(s.text().contains("总价：208.0元"));
		// A wrong pay password is refused before any debit.
		pay(s, "mall_goods_buy_use_avilable", "654321");
		assertEquals("支付密码错误", s.toast());
		assertEquals("10000.00", LhbMall.balance(server, USER, "amount_use"));
		pay(s, "mall_goods_buy_use_avilable", "123456");
		assertEquals("支付成功", s.toast());
		// 10000 − 208 = 9792.00, and stock drops by the 2 units bought.
		assertEquals("9792.00", LhbMall.balance(server, USER, "amount_use"));
		assertEquals(98, LhbMall.stock(server, "1003"));
		// The pay screen finishes, so no activity is left.
		assertEquals(null, s.activity());
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void cartCheckoutChargesPostageOncePerMerchantFromCoinThenBalance() throws Exception {
		DBOperate db = new DBOperate(ctx);
		// Two merchants: goods 398 + 99 + 168 = 665, plus postage once per merchant, 10 + 8, gives
		// 683.0.
		cart(db, "1002", 2, "颜色-黑色^0^", 199, 10, "数码商城");
		cart(db, "1003", 1, "0^", 99, 10, "数码商城");
		cart(db, "1009", 1, "0^", 168, 8, "食品馆");
		Screen s = Screen.start(new Intent(ctx, MallShopcarActivity.class));
		for (int i = 0; i < 3; i++) boxes(s).get(i).performClick();
		s.settle().click("mall_shop_car_total_settle").click("mall_confirm_info_confirm");
		assertTrue(s.text().contains("总价：683.0元"));
		// Coin is spent first: the 500 coin goes to 0 and the remaining 183 comes from the
		// balance, 10000 − 183 = 9817.00.
		s.click("mall_goods_buy_use_coin");
		pay(s, "mall_goods_buy_use_avilable", "123456");
		assertEquals("0.00", LhbMall.balance(server, USER, "coin"));
		assertEquals("9817.00", LhbMall.balance(server, USER, "amount_use"));
		assertEquals(MallShopcarActivity.class, s.activity().getClass());
		assertEquals(0, db.query(USER).size());
	}

	@Test
	public void ordersListByDateAndTypeAndShowOne() throws Exception {
		// The order is made and paid straight through the endpoints, and a RESULT of "0" confirms
		// the payment.
		String id = post("url_mall_order", "username", USER, "exp_info", "张三|13800000000|北京|100010", "buy_info", "1001^1^颜色-白色@内存-64G^1^90")
				.getString("ORDERID");
		assertEquals("0", post("url_mall_buy", "username", USER, "orderid", id, "pay_pwd", "123456", "pay_type", "1").getString("RESULT"));
		Screen s = Screen.start(new Intent(ctx, MallTransactionActivity.class));
		assertTrue(s.text().contains("交易类型：免费兑") && s.text().contains("交易状态：已支付"));
		// Filtering to the rent type shows nothing, because the only order is a free-buy.
		s.click("mall_transaction_class").click("mall_trans_pop_rent_layout").waitFor(300);
		assertTrue(s.text().contains("暂无"));
		s.click("mall_transaction_class").click("mall_trans_pop_all_layout").click("mall_transaction_look");
		// A date range with no orders empties the list; querying again without typing new dates
		// lists the order, which shows its number and refund term.
		s.type("baijin_choice_begin_time", "2000-01-01").type("baijin_choice_end_time", "2000-12-31").click("baijin_choice_affirm_query").waitFor(300);
		assertTrue(s.text().contains("暂无"));
		s.click("mall_transaction_look").click("baijin_choice_affirm_query").waitFor(300).item("mall_transaction_lv", 0);
		assertTrue(s.text().contains("订单号：" + id) && s.text().contains("90天，返款中"));
	}

	private Screen detail(String id, int from) throws Exception {
		return Screen.start(new Intent(ctx, MallGoodsDetailActivity.class).putExtra("goods_id", id).putExtra("from", from));
	}

	/** Picks the option boxes at these positions in the options sheet, then closes it by touching outside. */
	private Screen choose(Screen s, int... boxes) throws Exception {
		s.click("mall_goods_detail_select");
		for (int b : boxes) boxes(s).get(b).performClick();
		// The touch lands at (1, 1) on the sheet's outer parent, outside its content, with both
		// down time and event time set to now.
		long t = SystemClock.uptimeMillis();
		s.view("select_paramer_parent").dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return s.settle();
	}

	private void pay(Screen s, String box, String pwd) throws Exception {
		s.click(box).type("mall_input_password_dialog_et", pwd).click("mall_input_password_dialog_confirm");
	}

	/**
	 * Inserts a cart row for USER straight into the database, reusing the id as the name, so
	 * checkout can be tested without the detail screen.
	 */
	private static void cart(DBOperate db, String id, int num, String buyInfo, double price, double postage, String merchant) {
		MallShopcarInfo i = new MallShopcarInfo();
		i.setId(id);
		i.setName(id);
		i.setNum(num);
		i.setBuyInfo(buyInfo);
		i.setPrice(price);
		i.setPostage(postage);
		i.setMerchantName(merchant);
		db.insert(USER, i);
	}

	/**
	 * kv holds alternating keys and values, so an odd length overruns the array at kv[i + 1]. The
	 * URL is the ip string followed by the endpoint's string resource.
	 */
	private JSONObject post(String endpoint, String... kv) throws Exception {
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return new JSONObject(MyHttpUtil.doPost(ctx.getString(R.string.ip) + ctx.getString(getId(endpoint)), p));
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) then throws
	 * Resources.NotFoundException.
	 */
	private static int getId(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.renrorio.lhb");
	}

	private static List<CheckBox> boxes(Screen s) {
		List<CheckBox> out = new ArrayList<>();
		collect(s.activity().getWindow().getDecorView(), out);
		return out;
	}

	/**
	 * Walks depth-first in child order; a box under a hidden parent also fails isShown and is left
	 * out.
	 */
	private static void collect(View v, List<CheckBox> out) {
		if (v instanceof CheckBox && v.isShown()) out.add((CheckBox) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static int rows(PullToRefreshListView lv) {
		// A HeaderViewListAdapter is unwrapped so that header and footer views are not counted as
		// rows.
		ListAdapter a = lv.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** The list's own pull-up listener, as a pull from its end calls it. */
	private static void pullUp(Screen s, PullToRefreshListView lv) throws Exception {
		// The private mOnRefreshListener is read by reflection and called directly, which skips
		// the touch gesture.
		PullToRefreshBase.OnRefreshListener<ListView> l = ReflectionHelpers.getField(lv, "mOnRefreshListener");
		l.onRefresh(lv);
		s.settle();
	}
}
