/*
 * Lists the user's purchase records, one row per HeijinBuyRecordInfo. Each row shows the buy date,
 * the amount in whole yuan, the profit start date, profit totals and the transfer-out time. The
 * profit-out and remaining-profit rows, with their two separator views, appear only when a
 * profit-out value exists. A "transferred out" label appears only when the record's state is "1".
 * One shared date format is used to both parse and reprint the buy time.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.HeijinBuyRecordInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HeijinBuyRecordAdapter extends BaseAdapter {

	private List<HeijinBuyRecordInfo> list;
	private Context context;
	/**
	 * Pattern yyyy-MM-dd, used both to read and to reprint the buy time.
	 */
	private SimpleDateFormat format;

	public HeijinBuyRecordAdapter(List<HeijinBuyRecordInfo> list, Context context) {
		this.list = list;
		this.context = context;
		this.format = new SimpleDateFormat("yyyy-MM-dd");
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.heijin_buy_record_item, null);
			holder = new Holder();
			holder.buyTime_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_buy_time);
			holder.buyAmount_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_buy_amount);
			holder.effectTime_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_effect_time);
			holder.profitOut_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_profit_out);
			holder.profitRemain_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_profit_remain);
			holder.profitTotal_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_profit_total);
			holder.outTime_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_out_time);
			holder.outState_tv = (TextView) convertView
					.findViewById(R.id.heijin_record_out_state);
			holder.out_ll = (LinearLayout) convertView.findViewById(R.id.out_ll);
			holder.remain_ll = (LinearLayout) convertView.findViewById(R.id.remain_ll);
			holder.link_v = convertView.findViewById(R.id.link_v);
			holder.link_two_v = convertView.findViewById(R.id.link_two_v);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HeijinBuyRecordInfo info = list.get(position);
		Date buyTime = null;
		String amount;
		// parse reads only the leading date and ignores any trailing text, so a value carrying a
		// time of day is reprinted as its date part. If parsing fails, the raw string is shown
		// instead.
		try {
			buyTime = format.parse(info.getBuyTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.buyTime_tv.setText(buyTime != null ? format.format(buyTime) : info.getBuyTime());
		// The amount is cut at the first dot with no rounding, so "1000.50" shows as "1000元". A
		// value without a dot is used whole.
		amount = info.getAmount().indexOf(".") < 0 ? info.getAmount() : info.getAmount().substring(0,info.getAmount().indexOf("."));
		holder.buyAmount_tv.setText(new StringBuilder(amount).append("元").toString());
		holder.effectTime_tv.setText(info.getProfitBeginDate());
		// With no profit-out value, the out and remain rows and both separators are hidden.
		// Otherwise they are all shown and filled in. Visibility is set in both branches because
		// rows are recycled.
		if (info.getProfitOut()==""||info.getProfitOut()==null) {
			holder.out_ll.setVisibility(View.GONE);
			holder.remain_ll.setVisibility(View.GONE);
			holder.link_v.setVisibility(View.GONE);
			holder.link_two_v.setVisibility(View.GONE);
		}else {
			holder.out_ll.setVisibility(View.VISIBLE);
			holder.remain_ll.setVisibility(View.VISIBLE);
			holder.link_v.setVisibility(View.VISIBLE);
			holder.link_two_v.setVisibility(View.VISIBLE);
			holder.profitOut_tv.setText(info.getProfitOut());
			holder.profitRemain_tv.setText(info.getProfitRemain());
		}
		holder.profitTotal_tv.setText(info.getProfitTotal());
		holder.outTime_tv.setText(info.getOutTime());
				
		// Only state "1" shows the label. Any other value, including null, hides it, since the
		// literal is the receiver of equals.
		if ("1".equals(info.getState())) {
			holder.outState_tv.setVisibility(View.VISIBLE);
			holder.outState_tv.setText("已转出");
		}else {
			holder.outState_tv.setVisibility(View.GONE);			
		}
		return convertView;
	}

	/**
	 * Cached row views, so findViewById runs once per inflated row.
	 */
	class Holder {
		private TextView buyTime_tv;
		private TextView buyAmount_tv;
		private TextView effectTime_tv;		
		private TextView profitOut_tv;
		private TextView profitRemain_tv;
		private TextView profitTotal_tv;
		private TextView outTime_tv;
		private TextView outState_tv;
		private LinearLayout out_ll;
		private LinearLayout remain_ll;
		private View link_v;
		private View link_two_v;		
	}
}
