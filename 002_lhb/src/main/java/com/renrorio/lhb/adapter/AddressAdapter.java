/*
 * Binds address records to address_item rows and marks the first row as the default. Each row's
 * delete link opens a confirm dialog. On confirm, a DeleteTask checks the network and posts a
 * signed deletion request off the main thread. Only when the server answers code 0 does the task
 * remove that record from the list and refresh the rows; any other outcome just shows a toast.
 */
package com.renrorio.lhb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as is, so a successful delete also removes the entry from the list
	 * the caller holds.
	 */
	private List<AddressInfo> list;
	private Context context;

	public AddressAdapter(List<AddressInfo> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, null);
			holder = new Holder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.address_item_name);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.address_item_phone);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_item_address);
			holder.postcode_tv = (TextView) convertView.findViewById(R.id.address_item_postcode);
			holder.default_tv = (TextView) convertView.findViewById(R.id.address_item_default);
			holder.delete_tv = (TextView) convertView.findViewById(R.id.address_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final AddressInfo info = list.get(position);
		holder.name_tv.setText(info.getName());
		holder.phone_tv.setText(info.getMobile());
		holder.address_tv.setText(info.getAddress());
		holder.postcode_tv.setText(info.getZip());
		// 第一条为默认收货地址
		holder.default_tv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind because rows are recycled. It captures this row's
		// info and position, so the dialog always deletes the address currently shown.
		holder.delete_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder m = new AlertDialog.Builder(context);
				m.setTitle("提示");
				m.setMessage("确认删除该地址？");
				m.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DeleteTask(info).execute(position);
					}
				});
				m.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				m.show();
			}
		});
		return convertView;
	}

	/**
	 * Returns true only when a context is set and an active network exists and reports itself
	 * available. A missing context or no active network gives false.
	 */
	public boolean isNetworkConnected() {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	class Holder {
		private TextView name_tv;
		private TextView phone_tv;
		private TextView address_tv;
		private TextView postcode_tv;
		private TextView default_tv;
		private TextView delete_tv;
	}

	/**
	 * doInBackground returns null for success or else the text to toast. onPostExecute then acts
	 * on it on the main thread.
	 */
	class DeleteTask extends AsyncTask<Integer, Integer, String> {
		private int position;
		private final AddressInfo item;

		DeleteTask(AddressInfo item) {
			this.item = item;
		}

		@Override
		protected String doInBackground(Integer... params) {
			position = params[0];
			if (!isNetworkConnected()) {
				return "网络不可用，请检查网络";
			}
			Map<String, String> param = new HashMap<String, String>();
			String id = item.getId();
			String account = SharedPerferenceUtil.getAccount(context);
			param.put("username", account);
			param.put("record_id", id);
			// The sign is the getMD5 result of both fields joined in a fixed order. For example,
			// id 7 and account a give "record_id=7&username=a".
			param.put("sign", MyHttpUtil.getMD5("record_id=" + id + "&username=" + account));
			String result = MyHttpUtil.doPost(context.getString(R.string.ip).concat(
					context.getString(R.string.del_address)), param);
			// An empty or null reply counts as a network failure and is not parsed.
			if (TextUtils.isEmpty(result)) {
				return "网络不给力";
			}
			ResultInfo info = JSONParser.getResult(result);
			// Only code 0 means success. Any other code shows the server's message, or a generic
			// failure text when the message is empty.
			if (info.getCode() == 0) {
				return null;
			}
			return TextUtils.isEmpty(info.getMsg()) ? "删除失败" : info.getMsg();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				// Removes the captured object rather than the row at position, so the right
				// address goes even if rows shifted meanwhile. After the refresh, the new first
				// row shows as default.
				list.remove(item);
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
