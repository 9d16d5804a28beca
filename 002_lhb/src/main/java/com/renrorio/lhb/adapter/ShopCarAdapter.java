/*
 * Backs the shopping-cart list. Each GoodsInfo row shows a checkbox, the name, the quantity and a
 * line total of price × quantity, and its background follows a boolean selection array indexed by
 * position. Checkbox clicks are passed to ShopCarActivity.change. A delete runs first against the
 * database for the stored account, then calls ShopCarActivity.delete, and only then removes the
 * item from the local list. The goods list and the selection array are shared with the activity,
 * which can swap in a new array through setSelectState.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.lhb.R;
import com.renrorio.lhb.db.DBOperate;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.ui.ShopCarActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
	private List<GoodsInfo> goods;
	/**
	 * Indexed by list position, so it needs at least as many entries as goods, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean[] selectState;

	private Context context;
	private ShopCarActivity activity;
	private DBOperate db;
	private String account;

	public ShopCarAdapter(List<GoodsInfo> goods, boolean[] selectState,
			ShopCarActivity activity) {
		this.goods = goods;
		this.selectState = selectState;

		context = activity;
		this.activity = activity;
		db = new DBOperate(context);

		// The account is read once here, so every delete uses the account that was current when
		// the adapter was built.
		account = SharedPerferenceUtil.getAccount(context);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shop_car_item, null);
			holder = new Holder();

			holder.ll = (LinearLayout) convertView.findViewById(R.id.sci_ll);
			holder.select_cb = (CheckBox) convertView
					.findViewById(R.id.sci_select);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.sci_goods_title);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.sci_goods_name);
			holder.num_tv = (TextView) convertView
					.findViewById(R.id.sci_goods_num);
			holder.totalPrice_tv = (TextView) convertView
					.findViewById(R.id.sci_goods_price);
			holder.delete_btn = (Button) convertView
					.findViewById(R.id.sci_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both the background and the checkbox are set on every bind because rows are recycled;
		// skipping either would carry over the state of whichever row last used the view.
		if (selectState[position]) {
			holder.ll.setBackgroundResource(R.drawable.buycar_bg_xuanzhong1);
		} else {
			holder.ll.setBackgroundResource(R.drawable.buycar_bg_xuanzhong2);
		}

		holder.select_cb.setChecked(selectState[position]);

		final GoodsInfo g = goods.get(position);

		holder.title_tv.setText(g.getName());
		holder.name_tv.setText(g.getName());
		holder.num_tv.setText(g.getNum() + "");

		// The price String is parsed as a double, multiplied by the quantity and formatted to two
		// decimals: "12.5" with quantity 3 gives "37.50". A non-numeric price makes parseDouble
		// throw NumberFormatException.
		holder.totalPrice_tv.setText(String.format("%.2f",
				Double.parseDouble(g.getPrice()) * g.getNum()));

		// The listeners are re-attached on every bind, so a recycled view's buttons always act on
		// the position it currently shows.
		final int p = position;

		holder.select_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter does not toggle the flag itself; after the activity's change call,
				// notifyDataSetChanged redraws every row from the selection array.
				activity.change(p);
				notifyDataSetChanged();
			}
		});

		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database delete comes first. Only when it succeeds are the activity told and
				// the item removed from the list, so a failed delete leaves both untouched.
				if (db.delete(account, g.getId())) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					activity.delete(p);
					goods.remove(p);
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	public void reSet() {
		// The new array, sized to the current goods count, is all false, so every row shows as
		// unselected. The adapter then stops sharing the array the activity passed in.
		selectState = new boolean[goods.size()];
		notifyDataSetChanged();
	}

	public void setSelectState(boolean[] selectState) {
		// Only the reference changes; rows show the new flags after the next notifyDataSetChanged
		// or rebind.
		this.selectState = selectState;
	}

	class Holder {
		private LinearLayout ll;
		private CheckBox select_cb;
		private TextView title_tv;
		private TextView name_tv;
		private TextView num_tv;
		private TextView totalPrice_tv;
		private Button delete_btn;
	}

}
