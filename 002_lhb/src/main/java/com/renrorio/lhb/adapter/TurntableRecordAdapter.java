/*
 * Lists lottery prize records with an image, name, date and state, and opens
 * TurntableAwardActivity for a record when its state view is tapped. Images load through the
 * shared ImageLoader with ImageloaderConfigFactory's code options and an
 * AnimateFirstDisplayListener. The state view is enabled only for state 0, and since a disabled
 * view delivers no clicks, that also gates which records can open the award screen.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.LotteryInfo;
import com.renrorio.lhb.ui.TurntableAwardActivity;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TurntableRecordAdapter extends BaseAdapter {
	private List<LotteryInfo> list;
	private Context context;
	private ImageLoader imageloader;
	private ImageloaderConfigFactory configFactory;
	public TurntableRecordAdapter(List<LotteryInfo> list,Context context){
		Log.i("Tag", "position=");
		this.list = list;
		this.context = context;
		// Both are singletons fetched once per adapter, so all adapters share the same loader and
		// display options.
		imageloader = ImageLoader.getInstance();
		configFactory = ImageloaderConfigFactory.getInstance();
	}

	@Override
	public int getCount() {
		Log.i("Tag", "asize="+list.size());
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
		Log.i("Tag", "position="+position);
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.turntable_record_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.turntable_record_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.turntable_record_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.turntable_record_item_time);
			holder.state = (TextView) convertView.findViewById(R.id.turntable_record_item_state);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final LotteryInfo info = list.get(position);
		// Loads the picture asynchronously into the row's ImageView, with a new first-display
		// listener created on each bind.
		imageloader.displayImage(info.getPic(), holder.img, configFactory.getCodeOptions(), new AnimateFirstDisplayListener());
		holder.name.setText(info.getLotteryName());
		holder.time.setText(info.getDate());
		holder.state.setText(info.getStateText());
		// The enabled flag is set on every bind, so a recycled row does not keep the previous
		// record's state.
		if(info.getState() == 0){
			holder.state.setEnabled(true);
		}else{
			holder.state.setEnabled(false);
		}
		// A new listener per bind captures this row's info, so the lottery_id extra carries the
		// tapped record's id and not a recycled row's earlier one.
		holder.state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TurntableAwardActivity.class);
				intent.putExtra("lottery_id", info.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class Holder{
		private ImageView img;
		private TextView name;
		private TextView time;
		private TextView state;
	}
}
