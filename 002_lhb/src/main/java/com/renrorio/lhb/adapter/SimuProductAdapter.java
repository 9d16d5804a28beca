/*
 * Binds SimuProductBean rows into a list for SimuProductsListActivity and lets the user redeem a
 * product from its row. getView fills each row and wires the redeem button to alertDialog, whose
 * confirm button calls redeem. redeem checks connectivity, shows the shared progress dialog, arms
 * a 20-second timeout message and hands a signed request to ThreadPoolManager. The worker thread
 * passes the parsed ResultInfo back to handler, so dialog, toast and refresh work all run on the
 * handler's thread. The dialog field is state shared by startProgressDialog and
 * stopProgressDialog, and the pending timeout message 101 is dropped once a reply (what 1)
 * arrives.
 */
package com.renrorio.lhb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.SimuProductBean;
import com.renrorio.lhb.ui.SimuProductsListActivity;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.ThreadPoolManager;
import com.renrorio.lhb.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimuProductAdapter extends BaseAdapter {
	private SimuProductsListActivity context;
	private List<SimuProductBean> list;
	/**
	 * Only the value 2 hides buyed_ll and shows the redeem button; any other value leaves both
	 * views as getView finds them.
	 */
	private int from;
	public CustomProgressDialog dialog;
	private ThreadPoolManager manager;
	/**
	 * The list is held by reference, so changes the activity makes to it appear after
	 * notifyDataSetChanged. The context is typed as SimuProductsListActivity because a successful
	 * redeem calls its refresh.
	 */
	public SimuProductAdapter(SimuProductsListActivity context, List<SimuProductBean> list, int from){
		this.context = context;
		this.list = list;
		this.from = from;
		this.manager = ThreadPoolManager.getInstance();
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
		final Holder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the Holder
		// stored in its tag, so each field below must be set on every call or it keeps the
		// previous item's value.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simu_product_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.simu_product_item_name);
			holder.total = (TextView) convertView.findViewById(R.id.simu_product_item_total);
			holder.type = (TextView) convertView.findViewById(R.id.simu_product_item_type);
			holder.preMonth = (TextView) convertView.findViewById(R.id.simu_product_item_premonth);
			holder.preWeek = (TextView) convertView.findViewById(R.id.simu_product_item_preweek);
			holder.buyed_ll = (LinearLayout) convertView.findViewById(R.id.simu_product_item_buyed_ll);
			holder.buyer_count = (TextView) convertView.findViewById(R.id.simu_product_item_buyercount);
			holder.redeem = (Button) convertView.findViewById(R.id.simu_product_item_redeem);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final SimuProductBean bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.total.setText("总募资盘" + bean.getTotalFund());
		holder.type.setText(bean.getRemark());
		if(!TextUtils.isEmpty(bean.getPreMonthRate())){
			// Rates arrive as fraction strings, so "0.0345" becomes 3.45 and shows as "3.45%". A
			// non-numeric string makes parseDouble throw NumberFormatException. Values below zero
			// get simu_negative, and zero or above get simu_nav_checked.
			double preMonth = (Double.parseDouble(bean.getPreMonthRate()) * 100);
			holder.preMonth.setText(String.format("%.2f", preMonth) + "%");
			if(preMonth < 0){
				holder.preMonth.setTextColor(context.getResources().getColor(R.color.simu_negative));
			}else{
				holder.preMonth.setTextColor(context.getResources().getColor(R.color.simu_nav_checked));
			}
		}else{
			// A null or empty rate string is shown as 0.00% instead of being parsed.
			holder.preMonth.setText("0.00%");
		}
		if(!TextUtils.isEmpty(bean.getPreWeekRate())){
			double preWeek = (Double.parseDouble(bean.getPreWeekRate()) * 100);
			holder.preWeek.setText(String.format("%.2f", preWeek) + "%");
			if(preWeek < 0){
				holder.preWeek.setTextColor(context.getResources().getColor(R.color.simu_negative));
			}else{
				holder.preWeek.setTextColor(context.getResources().getColor(R.color.simu_nav_checked));
			}
		}else{
			holder.preWeek.setText("0.00%");
		}
		holder.buyer_count.setText(bean.getBuyerCount() + "人");
		if(from == 2){
			holder.buyed_ll.setVisibility(View.GONE);
			holder.redeem.setVisibility(View.VISIBLE);
		}
		// Only buy state "0" enables the button with the redeem label. Any other state shows
		// getBuyStateText and disables the button, so the listener below can fire only for
		// redeemable rows.
		if("0".equals(bean.getBuyState())){
			holder.redeem.setText("赎回");
			holder.redeem.setEnabled(true);
		}else{
			holder.redeem.setText(bean.getBuyStateText());
			holder.redeem.setEnabled(false);
		}
		// A new listener is set on every bind so it captures this position's bean rather than the
		// bean a recycled row showed before.
		holder.redeem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				alertDialog(bean);
			}
		});
		return convertView;
	}
	
	/**
	 * Only the positive button starts redeem; the negative button just closes the dialog.
	 */
	public void alertDialog(final SimuProductBean bean){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定赎回该产品？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				redeem(bean);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Shows the progress dialog directly, so it must be called on the UI thread; only the HTTP
	 * call runs on the pool.
	 */
	public void redeem(final SimuProductBean bean){
		if(isNetworkConnected(context)){
			startProgressDialog();
			// If no what-1 message removes message 101 within 20 seconds, handler closes the
			// dialog and shows a slow-network toast.
			handler.sendEmptyMessageDelayed(101, 20*1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String uname = SharedPerferenceUtil.getAccount(context);
					params.put("username", uname);
					params.put("record_id", bean.getRecordId());
					// The sign is the MD5 of record_id and then username, joined as a query string
					// in that fixed order, built from the same values that go into params.
					String sign = MyHttpUtil.getMD5("record_id="+bean.getRecordId() + "&username=" + uname);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(context.getString(R.string.ip) + context.getString(R.string.url_simu_redeem), params);
					// An empty response sends no message, so the progress dialog stays open until
					// the 101 timeout closes it.
					if(!TextUtils.isEmpty(result)){
						Log.i("Tag", "reedem:" + result);
						ResultInfo r = JSONParser.getResult(result);
						// obtainMessage takes a pooled Message already targeted at handler;
						// sending it moves the result back to the handler's thread.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = r;
						handler.sendMessage(msg);
					}
				}
			});
		}else{
			// With no connection, no dialog or timeout is started and only the toast is posted.
			handler.sendEmptyMessage(100);
		}
	}
	
	/**
	 * Built in a field initializer with no Looper argument, so it binds to the Looper of the
	 * thread that constructs the adapter.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 1:
				// the response arrived, so the pending timeout no longer applies
				removeMessages(101);
				stopProgressDialog();
				ResultInfo result = (ResultInfo) msg.obj;
				if(!TextUtils.isEmpty(result.getMsg())){
					showToast(result.getMsg());
				}
				// Code 0 counts as success and makes the activity reload its list. Any non-empty
				// server message is shown whatever the code.
				if(result.getCode() == 0){
					context.refresh();
				}
				break;
			case 101:
				stopProgressDialog();
				showToast("网络不给力");			
				break;
			}
		}
	};
	
	/**
	 * Reuses an open dialog or creates one; touches outside it do not cancel it.
	 */
	public void startProgressDialog() {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(context);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * The field is nulled after dismissing, so the next startProgressDialog builds a new dialog
	 * and a second stop call does nothing.
	 */
	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	private class Holder{
		private TextView name;
		private TextView total;
		private TextView type;
		private TextView preMonth;
		private TextView preWeek;
		private LinearLayout buyed_ll;
		private TextView buyer_count;
		private Button redeem;
	}
	
	public void showToast(String content){
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns whether the active network is available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
