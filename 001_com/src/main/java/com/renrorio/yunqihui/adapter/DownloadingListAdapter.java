/*
 * Shows the download queue as rows with an icon, a name, status text, a delete button and a
 * progress bar. Task state "3" marks a waiting task and "2" a running one. Deleting either kind
 * sends a cancel broadcast carrying the task id, but only a waiting task is also removed from the
 * list here. Progress arrives through ChangeProgressShowData, which keeps the id, progress and
 * total of a single task in fields shared by every row, so only rows whose task id matches that id
 * draw a bar.
 */
package com.renrorio.yunqihui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.Task;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;

import java.util.List;

public class DownloadingListAdapter extends BaseAdapter {
	Context context;
	List<Task> list;
	SqliteDBApkHelper helper;
	/**
	 * Id of the task whose progress is held in pro and total; only ChangeProgressShowData sets it.
	 */
	String apkid = "";
	int pro;
	int total;

	public DownloadingListAdapter(Context context, List<Task> list,
			SqliteDBApkHelper helper) {

		this.context = context;
		this.list = list;
		this.helper = helper;

	}

	@Override
	public int getCount() {
		// The list must be non-null here, unlike the null check inside getView.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Stores the latest report and redraws every row. Each call replaces the previous one, so
	 * progress for another task overwrites this task's values until it reports again.
	 */
	public void ChangeProgressShowData(String apkid, int pro, int total) {
		this.apkid = apkid;
		this.pro = pro;
		this.total = total;
		notifyDataSetChanged();

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View conview, ViewGroup parent) {
		ViewHold h = null;
		if (conview == null) {
			conview = LayoutInflater.from(context).inflate(
					R.layout.item_dowloading, null);
			h = new ViewHold();
			h.item_dowloadiconivid = (ImageView) conview
					.findViewById(R.id.item_dowloadiconivid);
			h.item_deleteivid = (ImageView) conview
					.findViewById(R.id.item_deleteivid);
			h.item_dowloadnametvid = (TextView) conview
					.findViewById(R.id.item_dowloadnametvid);
			h.item_tvid = (TextView) conview.findViewById(R.id.item_tvid);
			h.item_progressbarid = (ProgressBar) conview
					.findViewById(R.id.item_progressbarid);

			conview.setTag(h);
		} else {
			h = (ViewHold) conview.getTag();
		}
		// When the Task at pos is null, the row keeps whatever the recycled view last showed.
		if (list != null && list.size() > 0 && list.get(pos) != null) {
			if (list.get(pos).getState() != null
					&& list.get(pos).getState().equals("3")) {
				h.item_tvid.setText("等待下载");
				h.item_deleteivid.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("您确定删除该任务？");
						builder.setPositiveButton("立即删除",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										showDialog(pos);

									}
								});
						builder.setNegativeButton("取消", null);
						builder.create().show();

					}

					// This field initializer runs when the listener is built in getView, so task
					// is the Task bound at that moment rather than whatever sits at pos when the
					// user confirms.
					final Task task = list.get(pos);

					private void showDialog(int pos) {
						if (task.getId() != null) {
							// The cancel broadcast carries the task id under the key "apkid"; a
							// task with no id cannot be cancelled, so the user gets a failure
							// toast instead.
							Intent intent = new Intent(
									Constant.ACTION_CANCELDOWNLOAD);
							intent.putExtra("apkid", task.getId());
							context.sendBroadcast(intent);
							// Removes the task bound to this row, even if positions have shifted
							// since it was bound.
							list.remove(task);
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

				});
			} else if (list.get(pos).getState() != null
					&& list.get(pos).getState().equals("2")) {
				h.item_tvid.setText("正在下载");
				h.item_deleteivid.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("您确定删除该任务？");
						builder.setPositiveButton("立即删除",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										showDialog(pos);

									}
								});
						builder.setNegativeButton("取消", null);
						builder.create().show();

					}

					// Unlike the waiting case, this looks up pos again at click time, only
					// broadcasts the cancel and leaves the task in the list.
					private void showDialog(int pos) {
						if (list.get(pos).getId() != null) {
							context.sendBroadcast(new Intent(
									Constant.ACTION_CANCELDOWNLOAD).putExtra("apkid", list.get(pos).getId()));
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

				});
			}
			if (list.get(pos).getIcon() != null) {
				try {
					FinalBitmap.create(context.getApplicationContext()).display(
							h.item_dowloadiconivid, list.get(pos).getIcon());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (list.get(pos).getName() != null) {
				h.item_dowloadnametvid.setText(list.get(pos).getName());
			}

			// equals is called on the apkid field, so a Task with a null id simply fails the
			// match. Example: after ChangeProgressShowData("a1", 40, 100), the row for task a1
			// shows a bar at 40 of 100 and every other row hides its bar.
			if (apkid.equals(list.get(pos).getId())) {
				h.item_progressbarid.setVisibility(View.VISIBLE);
				h.item_progressbarid.setMax(total);
				h.item_progressbarid.setProgress(pro);
				// When pro reaches total, for example 100 of 100, the status text and the bar are
				// both hidden for that row.
				if (pro == total) {
					h.item_tvid.setVisibility(View.INVISIBLE);
					h.item_progressbarid.setVisibility(View.GONE);
				}
			} else {

				h.item_progressbarid.setVisibility(View.GONE);
			}

		}
		return conview;
	}

	class ViewHold {
		ImageView item_dowloadiconivid;
		ImageView item_deleteivid;
		TextView item_dowloadnametvid;
		TextView item_tvid;
		ProgressBar item_progressbarid;
	}

}
