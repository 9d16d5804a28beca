/*
 * Shows the goods of one shopping-cart group as list rows, each with a selection checkbox and a
 * delete button. Rows are drawn from list and the selectState array, both handed in by
 * MallShopcarActivity. User actions go back to that activity together with parentPos, the group
 * index the adapter was built with. A delete goes through the local DBOperate store first, and the
 * activity is told only if that succeeds. reSet and setSelectState let the owner clear or swap the
 * selection array, which needs one entry per item for getView to index it.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.lhb.R;
import com.renrorio.lhb.db.DBOperate;
import com.renrorio.lhb.model.MallBuyGoodsInfo;
import com.renrorio.lhb.ui.MallShopcarActivity;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.List;

/**
 * 购物车产品适配器
 * 
 */
public class MallShopcarGoodsAdapter extends BaseAdapter {

	private List<MallBuyGoodsInfo> list;
	/**
	 * One flag per row, indexed by the same position as list; getView reads it to set each
	 * checkbox.
	 */
	private boolean[] selectState;
	private Context context;
	private String account;

	private MallShopcarActivity activity;

	/**
	 * Index of the cart group this adapter belongs to; it is passed with every change and delete
	 * callback so the activity can locate a row by group and row index.
	 */
	private int parentPos;

	private DBOperate db;

	public MallShopcarGoodsAdapter(List<MallBuyGoodsInfo> list,int Ppos,
			 boolean[] selectState, MallShopcarActivity activity) {
		this.list = list;
		this.selectState = selectState;
		this.context = activity;
		this.activity = activity;
		this.parentPos = Ppos;
		db = new DBOperate(context);
		// The account is read from shared preferences once, here, and keys every database delete
		// made by this adapter.
		this.account = SharedPerferenceUtil.getAccount(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Rows are inflated once and their child views cached in a Holder stored as the view's
		// tag; recycled views reuse it, so every field below is reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mall_shopcar_goods_item, null);
			holder = new Holder();
			holder.select_cb = (CheckBox) convertView
					.findViewById(R.id.mall_shopcar_goods_item_select);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.mall_shopcar_goods_item_title);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.mall_shopcar_goods_item_name);
			holder.num_tv = (TextView) convertView
					.findViewById(R.id.mall_shopcar_goods_item_num);
			holder.price_tv = (TextView) convertView
					.findViewById(R.id.mall_shopcar_goods_item_price);
			holder.refunds_time = (TextView) convertView
					.findViewById(R.id.mall_shopcar_goods_item_refunds);
			holder.property = (TextView) convertView
					.findViewById(R.id.mall_shopcar_goods_item_property);
			holder.delete_btn = (Button) convertView
					.findViewById(R.id.mall_shopcar_goods_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.select_cb.setChecked(selectState[position]);
		final MallBuyGoodsInfo info = list.get(position);
		holder.title_tv.setText(info.getName());
		holder.name_tv.setText("商品名称：" + info.getName());
		holder.num_tv.setText("商品数量：" + info.getNum() + "个");
		holder.price_tv.setText("价格：" + info.getPrice() + "元");
		// Types 1 and 2 label the same time value as a refund time or a rental time; an empty
		// value hides the line.
		if (!TextUtils.isEmpty(info.getRefundsTime())) {
			holder.refunds_time.setVisibility(View.VISIBLE);
			switch (info.getType()) {
			case 1:
				holder.refunds_time.setText("返款时间：" + info.getRefundsTime());
				break;
			case 2:
				holder.refunds_time.setText("租用时间：" + info.getRefundsTime());
				break;

			}
		} else {
			holder.refunds_time.setVisibility(View.GONE);
		}

		// the last "^"-separated segment containing "-" holds the goods properties
		String[] infos = info.getBuyInfo().split("\\^");
		// Example: buyInfo "x^color-red@size-L" splits into "x" and "color-red@size-L"; only the
		// second contains "-", and its "@" becomes "；", giving "color-red；size-L". The "^" is
		// escaped because split takes a regular expression.
		String p = "";
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].contains("-")) {
				p = infos[i].replace("@", "；");
			}
		}

		// With no segment containing "-", p stays empty and the property line is hidden.
		if (!TextUtils.isEmpty(p)) {
			holder.property.setVisibility(View.VISIBLE);
			holder.property.setText("商品属性：" + p);

		} else {
			holder.property.setVisibility(View.GONE);
		}

		// Copied to a final local so the listeners capture this row's position; both listeners are
		// replaced on every bind, so a recycled view acts on its current row.
		final int pos = position;
		holder.select_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox shows selectState, so the click hands the change to the activity by
				// group and row index, then redraws every row from the array.
				activity.change(parentPos, pos);
				notifyDataSetChanged();
			}
		});

		holder.delete_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local record is removed first; the activity drops the row only when
				// db.delete reports success, otherwise the row stays and a failure toast shows.
				if (db.delete(account, info)) { 
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					activity.delete(parentPos, pos);
				} else { 
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Replaces the selection with a new all-false array sized to the current list, unchecking
	 * every row; from here on the adapter no longer reads the array passed in at construction.
	 */
	public void reSet() {
		selectState = new boolean[list.size()];
		notifyDataSetChanged();
	}

	/**
	 * Swaps in the caller's array without redrawing; notifyDataSetChanged is needed afterwards for
	 * the boxes to update.
	 */
	public void setSelectState(boolean[] selectState) {
		this.selectState = selectState;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is inflated.
	 */
	class Holder {
		private TextView name_tv;
		private CheckBox select_cb;
		private TextView title_tv;
		private TextView num_tv;
		private TextView price_tv;
		private TextView refunds_time;
		private TextView property;
		private Button delete_btn;

	}

}
