/*
 * Lists coin offers in one of two modes, chosen by the from value given at construction. In mode 0
 * each row's action text starts the buy-confirmation activity with the row's CoinOpe serialized
 * under "info". In any other mode the rows are the user's own sale records, and the action cancels
 * a record after a confirm dialog. The cancel runs SaleCancelTask, which posts a signed request
 * off the UI thread. On success it removes that record from the list shared with the caller and
 * refreshes the view. The adapter holds the Context for starting activities, dialogs, toasts,
 * preferences and string resources.
 */
package com.renrorio.lhb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.CoinOpe;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.ui.CoinBuyAffirmActivity;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinOpeAdapter extends BaseAdapter {

	private List<CoinOpe> list;
	/**
	 * 0 means buy mode, and every other value means the cancel mode for the user's own records.
	 */
	private int from;
	private Context context;

	public CoinOpeAdapter(List<CoinOpe> list, Context context, int from) {
		this.list = list;
		this.from = from;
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
	public View getView(final int location, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.coin_ope_item, null);
			holder = new Holder();
			holder.coinNum_tv = (TextView) convertView
					.findViewById(R.id.coi_num);
			holder.saleAmount_tv = (TextView) convertView
					.findViewById(R.id.coi_amount);
			holder.ope_tv = (TextView) convertView.findViewById(R.id.coi_ope);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CoinOpe info = list.get(location);
		holder.coinNum_tv.setText(info.getCoinNum());
		holder.saleAmount_tv.setText(info.getSaleAmount());
		if (from == 0) {
			holder.ope_tv.setText("购买");
			holder.ope_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CoinBuyAffirmActivity.class);
					Bundle bundle = new Bundle();
					// The record is looked up by position when the click happens, not when the row
					// was bound.
					bundle.putSerializable("info", list.get(location));
					intent.putExtras(bundle);
					context.startActivity(intent);

				}

			});
		} else {
			holder.ope_tv.setText(info.getStateText());
			// 只有状态为0的记录可以撤销
			if (info.getState() == 0) {
				Log.i("Tag", "state:" + info.getState());
				// Enabled is set in both branches because recycled rows carry the previous row's
				// state. A disabled view does not deliver clicks, so only state-0 rows can open
				// the dialog below.
				holder.ope_tv.setEnabled(true);
			} else {
				Log.i("Tag", "state:" + info.getState());
				holder.ope_tv.setEnabled(false);
			}

			holder.ope_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder m = new AlertDialog.Builder(context);
					m.setTitle("提示");
					m.setMessage("确认撤销？");
					m.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A new task is made for each confirmation, because an
									// AsyncTask instance can run only once.
									new SaleCancelTask(info).execute(location);

								}
							});
					m.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					m.show();
				}
			});
		}

		return convertView;
	}

	/**
	 * Returns false when there is no Context or no active network. Otherwise it returns whatever
	 * the active network reports as available.
	 */
	public boolean isNetworkConnected() {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	class Holder {
		private TextView coinNum_tv;
		private TextView saleAmount_tv;
		private TextView ope_tv;

	}

	/**
	 * Cancels one sale record on the server. It returns true only when the call succeeded, and
	 * then removes the record from the list.
	 */
	class SaleCancelTask extends AsyncTask<Integer, Integer, Boolean> {

		private final CoinOpe item;

		SaleCancelTask(CoinOpe item) {
			this.item = item;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Without a connection no request is sent and the task reports failure.
			if (isNetworkConnected()) {
				Map<String, String> param = new HashMap<String, String>();
				String id = item.getRecordId();
				param.put("username", SharedPerferenceUtil.getAccount(context));
				param.put("record_id", id);
				// The sign is the MD5 of "record_id=<id>&username=<account>", built from the same
				// two values sent as parameters, in that order.
				String sign = MyHttpUtil.getMD5("record_id=" + id + "&username="
						+ SharedPerferenceUtil.getAccount(context));
				param.put("sign", sign);
				String result = MyHttpUtil.doPost(context
						.getString(R.string.ip).concat(
								context.getString(R.string.coin_sale_cancel)),
						param);
				// Success needs a non-empty response whose parsed code is 0. An empty response or
				// any other code returns false.
				if (!TextUtils.isEmpty(result)) {
					ResultInfo info = JSONParser.getResult(result);
					Log.i("Tag", result);
					if (info.getCode() == 0) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. The record is removed by object rather than by position, and
			// notifyDataSetChanged then drops its row.
			if (result) {
				Toast.makeText(context, "撤销成功", Toast.LENGTH_SHORT).show();
				list.remove(item);
				notifyDataSetChanged();
			}
			else {
				Toast.makeText(context, "操作失败，请重新操作", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

}
