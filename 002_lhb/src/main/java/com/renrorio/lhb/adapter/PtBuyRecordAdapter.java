/*
 * Lists purchase records of a platform product and, per row, chooses between actual and estimated
 * profit. For records marked as able to be forced out, the status text becomes a link to
 * BaijinForceOutActivity, which gets the record as a Serializable extra under "info". Buy times
 * are normalised through a "yyyy-MM-dd" SimpleDateFormat. The shared format and buyDate fields are
 * rewritten on every getView call.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.BuyRecordInfo;
import com.renrorio.lhb.ui.BaijinForceOutActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 平台产品购买流水记录
 * 
 */
public class PtBuyRecordAdapter extends BaseAdapter {

	private List<BuyRecordInfo> list;
	/**
	 * Used both to start the force-out activity and to resolve text colours.
	 */
	private Context context;
	/**
	 * Shared by all rows; cleared before each row's buy time is parsed.
	 */
	private Date buyDate = null;

	private SimpleDateFormat format;

	public PtBuyRecordAdapter(List<BuyRecordInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
		// A new formatter is built on each call, so each row parses with its own instance.
		format = new SimpleDateFormat("yyyy-MM-dd");
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.baijin_buy_record_item, null);
			holder = new Holder();
			holder.record_buy_time_tv = (TextView) convertView
					.findViewById(R.id.record_buy_time_tv);
			holder.record_buy_money_tv = (TextView) convertView
					.findViewById(R.id.record_buy_money_tv);
			holder.record_effect_time_tv = (TextView) convertView
					.findViewById(R.id.record_effect_time_tv);
			holder.earn_tv = (TextView) convertView.findViewById(R.id.earn_tv);
			holder.record_get_earn_tv = (TextView) convertView
					.findViewById(R.id.record_get_earn_tv);
			holder.record_out_tv = (TextView) convertView
					.findViewById(R.id.record_out_tv);
			holder.yet_out_tv = (TextView) convertView
					.findViewById(R.id.yet_out_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final BuyRecordInfo info = list.get(position);
		Log.i("Tag", info.getRecondId()+"sss");
		// Only the exact string "1" marks a record as able to be forced out; any other value,
		// including null, takes the else branch.
		if ("1".equals(info.getIsForceOut())) {
			holder.earn_tv.setText("预计收益：");
			holder.yet_out_tv.setText("强制转出");
			holder.yet_out_tv.setTextColor(context.getResources().getColor(
					R.color.self_juyel));
			// The listener captures this row's record, so a tap opens the force-out screen for it.
			holder.yet_out_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							BaijinForceOutActivity.class);
					if (info != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
					}
					context.startActivity(intent);
				}
			});
			holder.record_get_earn_tv.setText(info.getEstimateProfit() + "元");
		} else {
			// The actual profit text is parsed as a double: a positive value is shown as earned
			// profit, zero or negative falls back to the estimate, and a null or non-numeric value
			// throws from parseDouble.
			if (Double.parseDouble(info.getActualProfit()) > 0) {
				holder.earn_tv.setText("已获收益：");
				holder.record_get_earn_tv.setText(info.getActualProfit() + "元");
			} else {
				holder.earn_tv.setText("预计收益：");
				holder.record_get_earn_tv.setText(info.getEstimateProfit()
						+ "元");
			}
			holder.yet_out_tv.setText(info.getStateText());
			// Rows in this branch show their state text in gray and are marked not clickable.
			holder.yet_out_tv.setClickable(false);
			holder.yet_out_tv.setTextColor(context.getResources().getColor(
					R.color.gray));
		}

		// Cleared here so that a failed parse shows the raw text rather than the previous row's
		// date.
		buyDate = null;
		try {
			// parseObject reads only the leading year-month-day part, so a value with a trailing
			// time of day is shown as the date alone; text not starting with that pattern throws
			// ParseException and leaves buyDate null.
			buyDate = (Date) format.parseObject(info.getBuyTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If the parse fails, the buy time is shown as given.
		holder.record_buy_time_tv.setText(buyDate != null ? format.format(buyDate) : info.getBuyTime());
		// The amount is shown as returned, followed by the yuan unit.
		holder.record_buy_money_tv.setText(info.getAmount() + "元");
		holder.record_effect_time_tv.setText(info.getProfitBeginDate());
		holder.record_out_tv.setText(info.getOutTime());

		return convertView;
	}

	class Holder {
		private TextView record_buy_time_tv;
		private TextView record_buy_money_tv;
		private TextView record_effect_time_tv;
		private TextView earn_tv;
		private TextView record_get_earn_tv;
		private TextView record_out_tv;
		private TextView yet_out_tv;

	}

}
