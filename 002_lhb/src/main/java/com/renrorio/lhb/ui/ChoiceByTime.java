/*
 * Lets the user pick a begin date and an end date, starting from the last 30 days, and returns
 * both as yyyy-MM-dd strings under beginTime and endTime with RESULT_OK. The layout and view ids
 * are constructor parameters, so subclasses such as BojinChoiceByTime reuse the same logic with
 * another layout. The back button finishes without a result.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.lhb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 按时间段查询：选择开始、结束日期后返回给记录页（beginTime、endTime，yyyy-MM-dd）
 */
@SuppressLint("SimpleDateFormat")
public class ChoiceByTime extends Activity implements View.OnClickListener {

	private final int layoutId, beginId, endId, affirmId;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView begin_tv, end_tv;

	/**
	 * The no-argument constructor lets the system create this activity, and it uses the baijin
	 * layout and ids.
	 */
	public ChoiceByTime() {
		this(R.layout.baijin_choice_buy_time, R.id.baijin_choice_begin_time,
				R.id.baijin_choice_end_time, R.id.baijin_choice_affirm_query);
	}

	ChoiceByTime(int layoutId, int beginId, int endId, int affirmId) {
		this.layoutId = layoutId;
		this.beginId = beginId;
		this.endId = endId;
		this.affirmId = affirmId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		begin_tv = (TextView) findViewById(beginId);
		end_tv = (TextView) findViewById(endId);
		Calendar cal = Calendar.getInstance();
		end_tv.setText(format.format(cal.getTime()));
		// Calendar.add rolls across month and year boundaries, so going thirty days back from
		// early in a month lands in the previous month.
		cal.add(Calendar.DAY_OF_MONTH, -30);
		begin_tv.setText(format.format(cal.getTime()));
		begin_tv.setOnClickListener(this);
		end_tv.setOnClickListener(this);
		findViewById(affirmId).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			finish();
		} else if (id == affirmId) {
			String beginTime = begin_tv.getText().toString();
			String endTime = end_tv.getText().toString();
			// Zero-padded, fixed-width fields make string order match date order; for example,
			// month 09 against month 10 compares '0' with '1'. Equal dates pass the check.
			if (beginTime.compareTo(endTime) > 0) {
				Toast.makeText(this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("beginTime", beginTime);
			data.putExtra("endTime", endTime);
			setResult(RESULT_OK, data);
			finish();
		} else {
			showDatePicker((TextView) v);
		}
	}

	private void showDatePicker(final TextView tv) {
		Calendar cal = Calendar.getInstance();
		try {
			// If the text does not parse, the exception is swallowed and the picker opens on
			// today.
			cal.setTime(format.parse(tv.getText().toString()));
		} catch (ParseException e) {
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar c = Calendar.getInstance();
				// DatePicker months are zero-based like Calendar's, so the month passes through
				// unchanged; the current time of day stays in c, but the format drops it.
				c.set(year, month, day);
				tv.setText(format.format(c.getTime()));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
