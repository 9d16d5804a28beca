/*
 * Lists the account's cart items from the local database and keeps a running total, price times
 * quantity, of the items the user selects. selectState is an array parallel to list and is shared
 * with ShopCarAdapter: entry i is the selection state of list item i. Settling collects the
 * selected items into payList and opens ShopCarAffrimInfo with them and the total. A RESULT_OK
 * from that screen deletes those items from the database and from list, and resets the total.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.ShopCarAdapter;
import com.renrorio.lhb.db.DBOperate;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends StsActivity implements OnClickListener{
	private ImageView back;
	private TextView title;
	private Button settle;
	private ListView lv;
	private ShopCarAdapter adapter;
	private List<GoodsInfo> list;
	private DBOperate db;
	private TextView totalPrice_tv;
	private String account;
	/**
	 * Must stay the same length as list, because change, delete and initPayList index it by list
	 * position.
	 */
	private boolean[] selectState;
	private List<GoodsInfo> payList;
	/**
	 * Sum of num × price over the selected items. It is updated step by step rather than
	 * recomputed, and shown with two decimals, so 12.5 appears as "12.50元".
	 */
	private double totalPrice;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_car);
		init();
	}
	private void init(){
		back = (ImageView)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title_tv);
		lv = (ListView)findViewById(R.id.shop_car_lv);
		totalPrice_tv = (TextView)findViewById(R.id.shop_car_total_money);
		settle = (Button)findViewById(R.id.shop_car_total_settle);
		title.setText("购物车");
		// totalPrice is still 0 here, so the label starts at "0.00元".
		totalPrice_tv.setText(String.format("%.2f", totalPrice)+"元");
		back.setOnClickListener(this);
		settle.setOnClickListener(this);
		account = SharedPerferenceUtil.getAccount(this);
		db = new DBOperate(this);
		list = db.queryGoods(account);
		// A new boolean array is all false, so every item starts unselected.
		selectState = new boolean[list.size()];
		adapter = new ShopCarAdapter(list, selectState, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				change(position);
			}
		});
	}
	/**
	 * Flipping an item adds or removes its line cost: a price of "3.50" with num 2 adds 7.00 when
	 * selected and takes 7.00 off when cleared. Double.parseDouble throws if the price text is not
	 * numeric.
	 */
	public void change(int position){
		selectState[position] = !selectState[position];
		adapter.notifyDataSetChanged();
		GoodsInfo info = list.get(position);
		double price = Double.parseDouble(info.getPrice());
		int num = info.getNum();
		if(selectState[position]){
			totalPrice +=num*price;
		}else{
			totalPrice -=num*price;
		}
		totalPrice_tv.setText(String.format("%.2f", totalPrice)+"元");
	}
	/**
	 * Builds a selection array one shorter, with the entry at position dropped: for
	 * [true,false,true] and position 1 the result is [true,true]. If the dropped item was
	 * selected, its cost comes off the total first. The method reads list.get(position) and
	 * list.size(), so list must still contain the item when it is called.
	 */
	public void delete(int position){
		boolean[] temp = new boolean[list.size()-1];
		if(selectState[position]){
			GoodsInfo info = list.get(position);
			double price = Double.parseDouble(info.getPrice());
			int num = info.getNum();
			totalPrice -=num*price;
			totalPrice_tv.setText(String.format("%.2f", totalPrice)+"元");
		}
		// Entries before position are copied unchanged, and from position onward each entry takes
		// its right neighbour.
		for(int i=0;i<list.size()-1;i++){
			if(i<position){
				temp[i] = selectState[i];
			}else{
				temp[i] = selectState[i+1];
			}
		}
		selectState = temp;
		// The adapter was built with the old array, so it is handed the new one.
		adapter.setSelectState(selectState);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.shop_car_total_settle:
			initPayList();
			// payList is rebuilt from the current flags; if it is empty, nothing was selected.
			if(payList.size()!=0){
				Intent intent = new Intent(this,ShopCarAffrimInfo.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", (Serializable)payList);
				intent.putExtras(bundle);
				intent.putExtra("totalPrice", totalPrice);
				// The total travels as a double extra. The result comes back in onActivityResult.
				startActivityForResult(intent, 101);
			}else{
				showToast("您尚未选择任何商品");
			}
			break;
		}
	}
	private void initPayList(){
		payList = new ArrayList<GoodsInfo>();
		for(int i=0;i<list.size();i++){
				if(selectState[i]){
					payList.add(list.get(i));
				}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// ShopCarAffrimInfo returns RESULT_OK only after the server answers with code 0. Each
			// paid item is then deleted from the database by account and id.
			for (GoodsInfo g : payList) db.delete(account, g.getId());
			totalPrice = 0.00;
			totalPrice_tv.setText("0.00元");
			// payList holds the same objects taken from list, so removeAll finds them there.
			list.removeAll(payList);
			adapter.reSet();
			adapter.notifyDataSetChanged();
		}
	}
}
