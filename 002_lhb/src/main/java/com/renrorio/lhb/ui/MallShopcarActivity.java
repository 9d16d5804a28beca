/*
 * Loads the current account's cart from DBOperate as merchants, each with a goods list, and keeps
 * selectState parallel to it: one boolean array per merchant, one slot per goods. change toggles a
 * slot and adjusts totalPrice by price times quantity; delete removes goods or a whole merchant
 * while keeping both lists aligned. Settling builds payList from the selected slots and opens
 * MallConfirmInfoActivity. When that returns RESULT_OK, the paid goods are deleted from the
 * database and the cart reloads with nothing selected.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallShopcarAdapter;
import com.renrorio.lhb.db.DBOperate;
import com.renrorio.lhb.model.MallBuyGoodsInfo;
import com.renrorio.lhb.model.MallBuyInfo;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车activity
 * 
 */
public class MallShopcarActivity extends StsActivity implements
		View.OnClickListener {
	/**
	 * Each entry is a merchant with its goods; positions must match selectState.
	 */
	private List<MallBuyInfo> list;
	private List<MallBuyInfo> payList;
	private List<boolean[]> selectState;
	private ListView mall_shop_car_lv;
	private MallShopcarAdapter adapter;
	private String account;
	private TextView mall_shop_car_total_money;
	private DBOperate db;

	/**
	 * Running sum of price*num over selected goods, updated incrementally rather than recomputed.
	 */
	private double totalPrice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_shopcar);
		init();
	}

	private void init() {
		final TextView title = (TextView) findViewById(R.id.title_tv);
		mall_shop_car_lv = (ListView) findViewById(R.id.mall_shop_car_lv);
		mall_shop_car_total_money = (TextView) findViewById(R.id.mall_shop_car_total_money);
		title.setText("购物车");
		// totalPrice is still 0 here, so this shows "0.00元".
		mall_shop_car_total_money.setText(String.format("%.2f", totalPrice)
				+ "元");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.mall_shop_car_total_settle).setOnClickListener(this);

		// The same account keys both the cart query and the later deletions.
		account = SharedPerferenceUtil.getAccount(this);

		db = new DBOperate(this);
		// 查询购物车数据
		list = db.query(account);

		selectState = new ArrayList<boolean[]>();
		for (int i = 0; i < list.size(); i++) {
			// New arrays are all false, so every item starts unselected.
			boolean[] booleans = new boolean[list.get(i).getGoodsList().size()];
			selectState.add(booleans);
		}

		adapter = new MallShopcarAdapter(list, selectState, this);
		mall_shop_car_lv.setAdapter(adapter);
	}

	//点击产品图标,修改状态
	public void change(int index, int subIndex) {
		selectState.get(index)[subIndex] = selectState.get(index)[subIndex] ? false
				: true;
		adapter.notifyDataSetChanged();
		// E.g. price 12.5 and num 2: selecting adds 25.00 to the total, and deselecting subtracts
		// 25.00.
		MallBuyGoodsInfo goodsInfo = list.get(index).getGoodsList()
				.get(subIndex);
		//计算总价
		totalPrice = selectState.get(index)[subIndex] ? totalPrice
				+ (goodsInfo.getPrice() * goodsInfo.getNum()) : totalPrice
				- (goodsInfo.getPrice() * goodsInfo.getNum());
		mall_shop_car_total_money.setText(String.format("%.2f", totalPrice)
				+ "元");
	}

	//删除
	public void delete(int index, int subIndex) {
		// Only selected goods were counted in the total, so only they are subtracted.
		if (selectState.get(index)[subIndex]) {
			MallBuyGoodsInfo goodsInfo = list.get(index).getGoodsList()
					.get(subIndex);
			//重新计算总价
			totalPrice = totalPrice - (goodsInfo.getPrice() * goodsInfo.getNum());
			mall_shop_car_total_money.setText(String.format("%.2f", totalPrice)
					+ "元");
		}
		// A merchant with several goods loses one entry; a merchant with a single goods is removed
		// entirely.
		if (selectState.get(index).length != 1) {
			//删除商品在商家内
			list.get(index).getGoodsList().remove(subIndex);
			// Copies flags around the removed slot, e.g. [a,b,c] with subIndex 1 becomes [a,c].
			boolean[] temp = new boolean[selectState.get(index).length - 1];
			for (int i = 0; i < selectState.get(index).length - 1; i++) {
				if (i < subIndex) {
					temp[i] = selectState.get(index)[i];
				} else {
					temp[i] = selectState.get(index)[i + 1];
				}
			}
			// Swaps in the shorter array at the same position, so merchant indexes stay aligned
			// with list.
			selectState.remove(index);
			selectState.add(index, temp);
		} else {
			//直接删除该商家
			selectState.remove(index);
			// With an int argument this removes by position, matching the selectState removal
			// above.
			list.remove(index);
		}
		if (list != null && list.size() != 0) {
			// A new adapter is built so it sees the reshaped lists.
			adapter = new MallShopcarAdapter(list, selectState, this);
			mall_shop_car_lv.setAdapter(adapter);
		} else {
			// Once the cart is empty the list is hidden.
			mall_shop_car_lv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mall_shop_car_total_settle: {
			// Rebuilt on every press from the current selections.
			initPayList();
			if (payList.size() != 0) {
				Intent intent = new Intent(MallShopcarActivity.this,
						MallConfirmInfoActivity.class);
				intent.putExtra("from", 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods_list", (Serializable) payList);
				intent.putExtras(bundle);
				// The result handler checks only resultCode, not this request code.
				startActivityForResult(intent, 101);
			} else {
				showToast("您尚未选择任何商品");
			}
			break;
		}
		case R.id.back_btn: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	
	private void initPayList() {
		// Each merchant is copied with its name, postage and only its selected goods; merchants
		// with no selected goods are left out.
		payList = new ArrayList<MallBuyInfo>();
		for (int i = 0; i < list.size(); i++) {
			MallBuyInfo shopInfo = new MallBuyInfo();
			shopInfo.setMerchantName(list.get(i).getMerchantName());
			shopInfo.setPostage(list.get(i).getPostage());
			List<MallBuyGoodsInfo> goodsList = new ArrayList<MallBuyGoodsInfo>();
			for (int j = 0; j < list.get(i).getGoodsList().size(); j++) {
				if (selectState.get(i)[j]) {
					goodsList.add(list.get(i).getGoodsList().get(j));
				}
			}
			shopInfo.setGoodsList(goodsList);
			if (goodsList.size() > 0) {
				payList.add(shopInfo);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Resets the total, since everything is deselected after the reload.
			totalPrice = 0;
			mall_shop_car_total_money.setText("0.00" + "元");
			// payList still holds what was sent at the last settle press, so exactly those goods
			// are removed from the database.
			for (int i = 0; i < payList.size(); i++) {
				for (int j = 0; j < payList.get(i).getGoodsList().size(); j++) {
					db.delete(account, payList.get(i).getGoodsList().get(j));
				}
			}
			list = db.query(account);

			// Rebuilt to match the reloaded list, with every slot false.
			selectState = new ArrayList<boolean[]>();
			for (int i = 0; i < list.size(); i++) {
				boolean[] booleans = new boolean[list.get(i).getGoodsList()
						.size()];
				selectState.add(booleans);
			}
			if (list != null && list.size() != 0) {
				adapter = new MallShopcarAdapter(list, selectState, this);
				mall_shop_car_lv.setAdapter(adapter);
			} else {
				mall_shop_car_lv.setVisibility(View.GONE);
			}
		}
	}

}
