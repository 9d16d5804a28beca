/*
 * Shows a user's name, document type and document number, taken from the serialized "info" extra,
 * and masks the middle of identity-card numbers. When the "from" extra is 1, it also shows a
 * real-name certification section. Tapping the certification entry opens
 * RealNameAuthenticateActivity for a result, and returning with any non-cancelled result closes
 * this page.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.UserInfo;

/**
 * 用户信息页面
 * 
 * 
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

	private WindowManager wm;
	private ImageView back;
	private TextView title;
	private TextView name_tv;
	private TextView cardType_tv;
	private TextView cardNum_tv;
	private LinearLayout author_ll;
	private RelativeLayout noAuthor_rl;
	private TextView author_state;

	private UserInfo info;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info);
		wm = getWindowManager();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）

		// Screens narrower than 480 pixels are locked to landscape, and wider ones keep the
		// default orientation.
		if (width < 480) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		name_tv = (TextView) findViewById(R.id.user_info_name);
		cardType_tv = (TextView) findViewById(R.id.user_info_cardType);
		cardNum_tv = (TextView) findViewById(R.id.user_info_cardNum);
		noAuthor_rl = (RelativeLayout) findViewById(R.id.user_info_toCertification);
		author_ll = (LinearLayout) findViewById(R.id.user_info_certificated);
		author_state = (TextView) findViewById(R.id.user_info_certifition_state);

		Intent intent = getIntent();
		intent.getExtras();
		// The "info" extra must be present, because every following line dereferences it.
		info = (UserInfo) intent.getSerializableExtra("info");
		int from = intent.getIntExtra("from", 0);
		title.setText("用户信息");
		name_tv.setText(info.getName());
		cardType_tv.setText(info.getCardType());
		if ("身份证".equals(info.getCardType())) {
			String num = info.getCardNo();
			// Characters 6 through 13 are replaced by eight asterisks, so the number needs at
			// least 14 characters; for example "123456789012345678" becomes "123456********5678".
			String old = num.substring(6, 14);
			cardNum_tv.setText(num.replace(old, "********"));
		} else {
			cardNum_tv.setText(info.getCardNo());
		}

		author_state.setOnClickListener(this);
		back.setOnClickListener(this);
		noAuthor_rl.setOnClickListener(this);

		// With any other "from" value, both certification views keep their layout-defined
		// visibility. Status "0" shows the certification entry; any other status shows the status
		// text, which is tappable only for "-1".
		if (from == 1) {
			if (info.getCheckCard().equals("0")) {// 未认证
				noAuthor_rl.setVisibility(View.VISIBLE);
			} else {
				author_ll.setVisibility(View.VISIBLE);
				author_state.setText("实名认证：" + info.getCheckCardText());
				if (info.getCheckCard().equals("-1")) {
					author_state.setClickable(true);
				} else {
					author_state.setClickable(false);
				}
			}
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent(this, RealNameAuthenticateActivity.class);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.user_info_toCertification:
			startActivityForResult(intent, 110);
			break;
		case R.id.user_info_certifition_state:
			startActivityForResult(intent, 110);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is RESULT_CANCELED, so returning with any other code, such as RESULT_OK,
		// closes this page. The request code is not checked.
		if (resultCode != 0) {// 完成认证返回
			finish();
		}
	}

}
