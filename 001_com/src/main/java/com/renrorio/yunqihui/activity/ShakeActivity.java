/*
 * Runs a shake counter: accelerometer readings strong enough on any axis are counted while a phone
 * number is stored, and a background loop uploads the count with that number about once a second.
 * On first use a dialog asks for the number. A pool task checks it with the server, and the
 * handler, on the UI thread, then stores or rejects it. Pool threads and the UI thread share
 * localcount, sentcount and uploading under countLock, and share tel, state, issend and isupdate
 * as plain fields. Results of background work reach the screen only as message codes posted to
 * handler.
 */
package com.renrorio.yunqihui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends StsActivity implements SensorEventListener {
	ImageView button_back;
	ImageView shakemore_ivid;
	TextView home_titletvid;
	TextView tel_tvid;
	ProgressDialog pdDialog;
	String state;
	ThreadPoolManager manager;

	// 摇动次数
	int localcount = 0;

	// 传感器管理器
	private SensorManager mSensorManager = null;
	// 震动器
	private Vibrator mVibrator = null;

	/**
	 * Last total reported by the server; "-1" means none has been received yet or the server gave
	 * none.
	 */
	String totalcount = "-1";

	/**
	 * Number being checked or uploaded. Pool tasks read it when they run, so a new value entered
	 * in the dialog changes what later requests send.
	 */
	String tel = "";

	/**
	 * Message codes: 999 no network, 997 empty input, 998 bad format, 90 user declined, 199 phone
	 * check finished, and 101 show the stored number or ask for one.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 999:
				showToast(getString(R.string.net_work_not_use));
				break;
			case 997:
				showToast("手机号码不可为空！");
				break;
			case 998:
				showToast("请输入正确的手机号码！");
				break;
			case 90:
				showToast("您已放弃参赛");
				finish();
				break;
			case 199:
				if (pdDialog != null) {
					pdDialog.cancel();
				}
				// state keeps the value from an earlier check when a response has no "state" key;
				// it is null only while no check has returned one.
				if (state == null) {
					Toast.makeText(ShakeActivity.this, "连接服务器超时，请重试", Toast.LENGTH_SHORT)
							.show();
					handler.sendEmptyMessage(101);
				} else if (state.length() > 1) {
					// 保存手机号
					SharePerfenceUtil.savePhone(getApplicationContext(), tel);
					// A state longer than one character counts as success; an 11-digit number is
					// shown as its first 3 digits, four stars and its last 4.
					tel_tvid.setText("手机号:" + tel.substring(0, 3) + "****"
							+ tel.substring(tel.length() - 4, tel.length()));
					Toast.makeText(ShakeActivity.this, "该手机号注册成功",
							Toast.LENGTH_SHORT).show();
				} else if (state.equals("0")) {
					Toast.makeText(ShakeActivity.this, "该手机号码已经被注册",
							Toast.LENGTH_SHORT).show();
					// Clearing the stored number makes the 101 posted next open the input dialog
					// again.
					SharePerfenceUtil.clearPhone(getApplicationContext());
					handler.sendEmptyMessage(101);
				} else {
					Toast.makeText(ShakeActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(101);
				}
				break;
			case 101:
				String phone = SharePerfenceUtil
						.getPhone(getApplicationContext());
				// A stored number shorter than 9 characters is treated as missing and reopens the
				// dialog.
				if (phone == null || phone.length() < 9 || phone.equals("")) {
					showNoticeToWritePhone("");
				} else {
					// Here an 11-digit number shows its first 3 and last 3 digits around five
					// stars, unlike the four-star form used in case 199 and initBaseView.
					tel_tvid.setText("手机号:" + phone.substring(0, 3) + "*****"
							+ phone.substring(phone.length() - 3, phone.length()));
				}
				break;
			default:
				break;
			}

		};

	};
	/**
	 * isupdate keeps the polling loop alive and issend lets it queue uploads; both are written on
	 * the UI thread and read on the pool thread.
	 */
	boolean isupdate = true;
	boolean issend = false;
	// Each polling loop keeps running only while this still holds the number it started with.
	volatile int loopgen = 0;
	// Guards localcount, sentcount and uploading, which the UI thread and upload tasks share.
	private final Object countLock = new Object();
	int sentcount = 0;
	boolean uploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		pdDialog = new ProgressDialog(this);
		pdDialog.setMessage("号码检测中，请稍候.....");

		setContentView(R.layout.activity_shake);

		findViewById();

		initBaseView();

		initListener();
	}

	private void initListener() {
		// The polling loop is started once here; onResume starts it again after onPause has
		// stopped it.
		issend = false;
		// Without a connection no loop is started here, and onResume starts one only when isupdate
		// has been cleared by onPause, onStop or onDestroy.
		if (isNetworkConnected(getApplicationContext())) {

			threadSendToNet();
		} else {

			Toast.makeText(ShakeActivity.this, "网络不可用", Toast.LENGTH_SHORT)
					.show();
		}

		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		shakemore_ivid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePerfenceUtil.setMenuSelect(ShakeActivity.this, "8");
				showMorePop(shakemore_ivid, 0);

			}
		});

	}

	private void initBaseView() {
		// 保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tel = SharePerfenceUtil.getPhone(getApplicationContext());
		// A missing or short stored number opens the input dialog at once, prefilled with whatever
		// was stored.
		if (tel == null || tel.length() < 9 || tel.equals("")) {
			showNoticeToWritePhone(tel);
		} else {

			tel_tvid.setText("手机号:" + tel.substring(0, 3) + "****"
					+ tel.substring(tel.length() - 4, tel.length()));
		}

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		home_titletvid.setText("现场互动");
		button_back.setVisibility(View.VISIBLE);
		button_back.setImageResource(R.drawable.backwhite_an);

	}

	private void findViewById() {

		button_back = (ImageView) findViewById(R.id.homesearch_ivid);
		shakemore_ivid = (ImageView) findViewById(R.id.shakemore_ivid);
		home_titletvid = (TextView) findViewById(R.id.home_titletvid);
		tel_tvid = (TextView) findViewById(R.id.tel_tvid);

	}

	private void threadSendToNet() {

		if (manager != null) {
			// Bumping loopgen ends any older loop at its next check, so a quick onPause and
			// onResume cannot leave two loops running even if the old one never saw isupdate
			// false.
			final int gen = ++loopgen;
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// Each pass with issend set queues an upload task; a task that finds an
					// upload still in flight sends nothing.
					while (isupdate && gen == loopgen) {

						if (issend
								&& isNetworkConnected(getApplicationContext())) {
							sendToNet();
							Log.i("sendToNet", "" + issend);
						}

						try {
							// The one-second pause limits how often uploads are queued and how
							// long the loop takes to notice it should stop.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
	}

	private void showNoticeToWritePhone(String num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入您的手机号码");
		View view = LayoutInflater.from(this).inflate(R.layout.diaolog_inputphone,
				null);
		final EditText inputphone_etid = (EditText) view
				.findViewById(R.id.inputphone_etid);
		builder.setView(view);
		if (num != null && !num.equals("")) {
			// Input longer than 11 characters is prefilled without its first 3 characters.
			if (num.length() > 11) {
				inputphone_etid.setText(num.substring(3));
			} else {
				inputphone_etid.setText(num);
			}

		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				tel = inputphone_etid.getText().toString();
				if (!tel.equals("")) {
					// Accepts exactly 11 digits, starting with 1 and then 3, 4, 5 or 8; a number
					// beginning 15 passes, while one beginning 16, or one with only 10 digits,
					// fails.
					Pattern p = Pattern.compile("^[1][3458]\\d{9}$");
					Matcher matcher = p.matcher(tel);
					if (matcher.find()) {
						if (isNetworkConnected(getApplicationContext())) {
							if (pdDialog != null) {
								// The progress dialog stays up until case 199 cancels it after the
								// check task finishes.
								pdDialog.show();
							}
							mathNetData();
						} else {
							handler.sendEmptyMessage(999);
						}

					} else {
						// 101 is queued before the toast, and the handler runs messages in order,
						// so the dialog reopens first when no valid number is stored.
						handler.sendEmptyMessage(101);
						handler.sendEmptyMessage(998);
					}
				} else {
					handler.sendEmptyMessage(101);
					handler.sendEmptyMessage(997);
				}

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the screen through case 90.
				handler.sendEmptyMessage(90);

			}
		}).create().show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		isupdate = false;
	}

	protected void mathNetData() {
		if (manager!=null) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					// The task reads tel when it runs, after the positive button has set it.
					if (tel == null || tel.equals("")) {
					} else {
						HttpUtil httpUtil = new HttpUtil();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tel", "" + tel);
						String res = httpUtil.doPost(getString(R.string.ip)
								.concat(getString(R.string.checkurl)), map);
						anlycheckresult(res);
						// 199 is also sent when res is null, so the progress dialog is closed;
						// anlycheckresult has already updated state by this point.
						handler.sendEmptyMessage(199);

					}			
					
				}
			});
		}
	}
	

	// 跟服务端校验后的结果
	protected void anlycheckresult(String res) {
		if (res != null) {
			try {
				JSONObject object = new JSONObject(res);
				if (object.has("state")) {
					state = object.getString("state");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();

		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Android reports acceleration in m/s² including gravity (about 9.8), so a phone at
			// rest stays under 12 on every axis and only a jolt is counted.
			if ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math
					.abs(values[2]) > 12)) {

				// Without a stored number the shake is not counted, and the handler asks for a
				// number instead.
				if (SharePerfenceUtil.getPhone(getApplicationContext())==null) {
					handler.sendEmptyMessage(101);
				}else {
					if (!issend) {
						// Setting issend lets the polling loop start queuing uploads.
						issend = true;
					}
					mVibrator.vibrate(100);
					synchronized (countLock) {
						localcount++;
					}
				}
			}
		}
	}

	private void sendToNet() {

		if (manager != null) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					// Only one upload runs at a time: a task that finds one in flight returns at
					// once. The snapshot in sentcount is what anlyResult later subtracts.
					synchronized (countLock) {
						if (uploading) {
							return;
						}
						uploading = true;
						sentcount = localcount;
					}
					try {
						if (tel == null || tel.equals("")) {
						} else {
							HttpUtil httpUtil = new HttpUtil();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("tel", "" + tel);
							map.put("count", sentcount + "");
							String res = httpUtil.doPost(getString(R.string.ip)
									.concat(getString(R.string.getcount)), map);
							anlyResult(res);
							Log.i("sendToNet", "" + res);

						}
					} finally {
						// Cleared in finally so that an exception during the request still lets
						// later tasks upload.
						synchronized (countLock) {
							uploading = false;
						}
					}
			
					
				}
			});
		}
	}

	private void anlyResult(String res) {
		// An empty or "null" response changes nothing, so every counted shake is sent again in the
		// next upload.
		if (res == null || res.equals("") || res.equals("null")) {

		} else {
			try {

				JSONObject object = new JSONObject(res);
			
				if (object.has("totalcount")
						&& object.getString("totalcount") != null) {

					// "-1" takes the sent shakes off the local count; "null" or "NULL" keeps it so
					// unsent shakes go with the next upload; any other value is the server total
					// and also takes the sent shakes off.
					if (object.getString("totalcount").toString().equals("-1")) {
						totalcount = "-1";
						synchronized (countLock) {
							// Example: 5 shakes are sent and 2 more arrive during the request, so
							// localcount is 7 and becomes 2 here, keeping the new shakes for the
							// next upload.
							localcount -= sentcount;
						}
					} else if (object.getString("totalcount").toString()
							.equals("-1")
							|| object.getString("totalcount").toString()
									.equals("null")
							|| object.getString("totalcount").toString()
									.equals("NULL")) {
						totalcount = "-1";
					} else {
						synchronized (countLock) {
							localcount -= sentcount;
						}
						totalcount = object.getString("totalcount");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shake events arrive only between onResume and onPause or onStop, which unregister the
		// listener.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		// isupdate is false only after onPause, onStop or onDestroy, so the first onResume after
		// onCreate reuses the loop that initListener started.
		if (!isupdate) {
			isupdate = true;
			threadSendToNet();
		}
		// From here the loop queues an upload every second while the screen is resumed, whether or
		// not the phone is shaken.
		issend = true;
	}



	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		isupdate = false;
		issend = false;
		super.onStop();
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
		// Clearing isupdate ends the loop within about one second.
		isupdate = false;
		issend = false;
	}
}
