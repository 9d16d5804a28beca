/*
 * Binds each downloaded-apk record to a list row that shows its icon, name, size and one action
 * label. getView reuses inflated rows through the ViewHold tag, then reads the ApkBean at the row
 * position. The apk state picks the action: "1" opens the system package installer on the stored
 * file, and "0" asks for confirmation, then starts the system uninstall for the stored package
 * name and deletes the apk file. The constructor keeps the caller's list by reference, so changes
 * the caller makes to it appear after notifyDataSetChanged.
 */
package com.renrorio.yunqihui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;

import java.io.File;
import java.util.ArrayList;

public class DownloadedListAdapter extends BaseAdapter {
	Context context;
	ArrayList<ApkBean> list;
	SqliteDBApkHelper helper;

	public DownloadedListAdapter(Context context, ArrayList<ApkBean> list,
			SqliteDBApkHelper helper) {
		this.context = context;
		this.list = list;
		this.helper = helper;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int pos, View conview, ViewGroup parent) {
		ViewHold h = null;
		// A new row is inflated only when there is none to recycle; its view lookups are cached in
		// a ViewHold set as the tag, and a recycled row gets them back from that tag.
		if (conview == null) {
			conview = LayoutInflater.from(context).inflate(
					R.layout.item_dowloaded, null);
			h = new ViewHold();
			h.item_dowloadiconivid = (ImageView) conview
					.findViewById(R.id.item_dowloadediconivid);
			h.item_uninstallivid = (TextView) conview
					.findViewById(R.id.item_uninstallivid);
			h.item_dowloadnametvid = (TextView) conview
					.findViewById(R.id.item_dowloadednametvid);
			h.item_sizeid = (TextView) conview.findViewById(R.id.item_sizeid);
			conview.setTag(h);
		} else {
			h = (ViewHold) conview.getTag();
		}
		if (list != null && list.size() > 0 && list.get(pos) != null) {
			if (list.get(pos).getApkicon() != null) {
				try {
					FinalBitmap.create(context.getApplicationContext()).display(
							h.item_dowloadiconivid, list.get(pos).getApkicon());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (list.get(pos).getApkname() != null) {
				h.item_dowloadnametvid.setText(list.get(pos).getApkname());
			}
			if (list.get(pos).getApksize() != null) {
				// The size text is the stored size string after a label prefix, or an unknown
				// marker when the bean has no size.
				h.item_sizeid.setText("大小：" + list.get(pos).getApksize());
			} else {
				h.item_sizeid.setText("大小：" + "未知");
			}

			// Any non-null state first gets the install label; state "0" then overwrites it with
			// the uninstall label, and any other value keeps the install label without attaching a
			// new click listener.
			if (list.get(pos).getApkstate() != null) {
				h.item_uninstallivid.setText("安装");
				if (list.get(pos).getApkstate().equals("1")) {
					h.item_uninstallivid.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The bean is looked up at click time, not bind time, so the path used
							// belongs to whatever bean sits at pos when the user taps.
							if (list.get(pos).getApkpath() == null) {
								return;
							}
							File file = new File(list.get(pos).getApkpath());
							// Install starts only for an existing regular file; a missing file or
							// a directory makes the tap do nothing.
							if (file != null && file.exists()
									&& file.isFile()) {
								installApk(file);
							}
						}
					});
				} else if (list.get(pos).getApkstate().equals("0")) {
					h.item_uninstallivid.setText("卸载");
					h.item_uninstallivid.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("您确定卸载该应用？");
							builder.setPositiveButton("立即卸载",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											showDialog(pos);
										}
									});
							builder.setNegativeButton("取消", null);
							builder.create().show();
						}

						// Starts the system uninstall and removes the downloaded apk file
						private void showDialog(int pos) {
							try {
							if (list.get(pos).getPackagename() != null) {
								String paname = list.get(pos).getPackagename();
								// ACTION_DELETE with a "package:" URI opens the system uninstall
								// screen for that package.
								Uri uri2 = Uri.parse("package:"+paname);
								Intent intent = new Intent(Intent.ACTION_DELETE, uri2);
								context.startActivity(intent);
								// startActivity returns without waiting for the user, so the apk
								// file is deleted as soon as the uninstall screen opens, whatever
								// the user then chooses there.
								try {
									if(list.get(pos).getApkpath()!=null)
									{
										File file=new File(list.get(pos).getApkpath());
										if(file!=null&&file.exists()&&file.isFile())
										{
											file.delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
							}catch (Exception e) {
								// Any exception while reading the bean or starting the uninstall
								// shows a failure toast instead of escaping the click handler.
								Toast.makeText(context,"卸载失败",Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							notifyDataSetChanged();
						}
					});
				}
			}

		}
		return conview;
	}

	class ViewHold {
		TextView item_dowloadnametvid;
		TextView item_uninstallivid;
		TextView item_sizeid;
		ImageView item_dowloadiconivid;
		ProgressBar item_progressbarid;
	}

	/**
	 * Hands the apk to the system installer by its file URI and the package-archive MIME type; a
	 * failure to start it is only logged.
	 */
	private void installApk(File file) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// NEW_TASK lets startActivity work when the stored context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
