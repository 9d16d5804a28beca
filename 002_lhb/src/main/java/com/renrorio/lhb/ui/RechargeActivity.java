/*
 * Amount entry screen for a recharge: an on-screen keypad builds the amount as a string of digits,
 * shows it with thousands separators, and passes it to the confirmation screen. Each key press
 * edits the raw digit buffer recharge_money, and the label is then redrawn from that buffer
 * through addComma, so the buffer, not the label, holds the amount. The submit button starts
 * RechargeConfirmateActivity for a result with the unformatted digits. This screen closes once any
 * result comes back as RESULT_OK.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 *
 * 充值的页面
 *
 */
public class RechargeActivity extends StsActivity implements OnClickListener {

	/**
	 * Back arrow in the title bar; its listener only finishes this screen.
	 */
	private ImageView back;
   /**
    *  标题
    */
	private TextView title;
   /**
    *  显示充值金额的文本
    */
	private TextView recharge_money_tv;
   /**
    *  数字1
    */
	private TextView recharge_one_tv;
   /**
    *  数字2
    */
	private TextView recharge_two_tv;
   /**
    *  数字3
    */
	private TextView recharge_three_tv;
   /**
    *  数字4
    */
	private TextView recharge_four_tv;
   /**
    *  数字5
    */
	private TextView recharge_five_tv;
   /**
    *  数字6
    */
	private TextView recharge_six_tv;
   /**
    *  数字7
    */
	private TextView recharge_seven_tv;
   /**
    *  数字8
    */
	private TextView recharge_eight_tv;
   /**
    *  数字9
    */
	private TextView recharge_nine_tv;
   /**
    *  数字清除
    */
	private TextView recharge_clear_tv;
   /**
    *  数字0
    */
	private TextView recharge_zero_tv;
   /**
    *  数字删除
    */
	private TextView recharge_del_tv;
   /**
    *  充值按钮
    */
	private Button recharge_btn;

	/**
	 * Raw digits typed so far, without commas; an empty buffer means no amount yet, which the
	 * label shows as "0".
	 */
	private StringBuffer recharge_money;
	private String sign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		initView();
		recharge_money = new StringBuffer();
	}

	private void initView() {

		// 标题栏初始化
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);

		// 充值页面初始化
		recharge_money_tv = (TextView) findViewById(R.id.recharge_money_tv);
		recharge_one_tv = (TextView) findViewById(R.id.recharge_one_tv);
		recharge_two_tv = (TextView) findViewById(R.id.recharge_two_tv);
		recharge_three_tv = (TextView) findViewById(R.id.recharge_three_tv);
		recharge_four_tv = (TextView) findViewById(R.id.recharge_four_tv);
		recharge_five_tv = (TextView) findViewById(R.id.recharge_five_tv);
		recharge_six_tv = (TextView) findViewById(R.id.recharge_six_tv);
		recharge_seven_tv = (TextView) findViewById(R.id.recharge_seven_tv);
		recharge_eight_tv = (TextView) findViewById(R.id.recharge_eight_tv);
		recharge_nine_tv = (TextView) findViewById(R.id.recharge_nine_tv);
		recharge_clear_tv = (TextView) findViewById(R.id.recharge_clear_tv);
		recharge_zero_tv = (TextView) findViewById(R.id.recharge_zero_tv);
		recharge_del_tv = (TextView) findViewById(R.id.recharge_del_tv);
		recharge_btn = (Button) findViewById(R.id.recharge_btn);

		//标题初始化
		title.setText("充值");
		// The label starts at "0" while the buffer is still empty, so the first digit from 1 to 9
		// replaces the zero instead of following it.
		recharge_money_tv.setText("0");
		// 设置点击事件
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束当前页面
				finish();
			}
		});

		// Every key and the amount label share onClick below; a click on the label itself matches
		// no case and only redraws it.
		recharge_money_tv.setOnClickListener(this);
		recharge_one_tv.setOnClickListener(this);
		recharge_two_tv.setOnClickListener(this);
		recharge_three_tv.setOnClickListener(this);
		recharge_four_tv.setOnClickListener(this);
		recharge_five_tv.setOnClickListener(this);
		recharge_six_tv.setOnClickListener(this);
		recharge_seven_tv.setOnClickListener(this);
		recharge_eight_tv.setOnClickListener(this);
		recharge_nine_tv.setOnClickListener(this);
		recharge_clear_tv.setOnClickListener(this);
		recharge_zero_tv.setOnClickListener(this);
		recharge_del_tv.setOnClickListener(this);
		recharge_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Digit keys 1 to 9 follow the same pattern as the zero key, but without its check on the
		// label's current text.
		switch (v.getId()) {

		case R.id.recharge_zero_tv:

			// The limit counts the digits on screen with commas removed, so a digit is accepted
			// while at most 7 are shown, which caps the amount at 8 digits; for example
			// "1,234,567" (7 digits) accepts one more, but "12,345,678" does not.
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				if (recharge_money_tv.getText()=="0") {
					recharge_money_tv.setText("0");
				} else {
					recharge_money.append("0");
					recharge_money_tv.setText(addComma(recharge_money
							.toString()));

				}

			}
			break;

		case R.id.recharge_one_tv:
			// Same 8-digit cap as the zero key; the digit is appended to the buffer and the label
			// is reformatted.
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("1");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;

		case R.id.recharge_two_tv:
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("2");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;

		case R.id.recharge_three_tv:
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("3");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;

		case R.id.recharge_four_tv:
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("4");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;

		case R.id.recharge_five_tv:
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("5");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;

		case R.id.recharge_six_tv:
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("6");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;
		case R.id.recharge_seven_tv:

			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("7");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;
		case R.id.recharge_eight_tv:
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("8");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;
		case R.id.recharge_nine_tv:

			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() <= 7) {
				recharge_money.append("9");
				recharge_money_tv.setText(addComma(recharge_money.toString()));

			}
			break;

		case R.id.recharge_clear_tv:
			// Empties the buffer and shows "0"; the redraw after the switch keeps "0" because the
			// buffer is empty.
			recharge_money.delete(0, recharge_money.length());
			recharge_money_tv.setText(null);
			recharge_money_tv.setText("0");
			break;

		case R.id.recharge_del_tv:

			// With more than one digit shown, any trailing spaces or tabs are dropped, then the
			// last buffered character is removed. The early return skips the redraw below.
			if (recharge_money_tv.getText().toString().replace(",", "")
					.length() > 1) {
				while (recharge_money.charAt(recharge_money.length() - 1) == 0x20
						|| recharge_money.charAt(recharge_money.length() - 1) == 0x09) {
					recharge_money.deleteCharAt(recharge_money.length() - 1);
				}

				recharge_money.deleteCharAt(recharge_money.length() - 1);
				recharge_money_tv.setText(addComma(recharge_money.toString()));
				return;

			} else if (recharge_money_tv.getText().toString().replace(",", "")
					.length() == 1) {
				recharge_money_tv.setText(null);
				recharge_money_tv.setText("0");
				recharge_money.delete(0, recharge_money.length());

			}

			break;

		case R.id.recharge_btn:

			/**
			 * 充值按键，跳转到充值确认界面
			 */
            if(recharge_money.length() == 0){
            	showToast("请先输入金额");
            	return;
            }else {
				// 跳转Itent并传值之充值金额(去掉金额中的千分位","，将数据传值充值金额确认界面)
				Intent intent = new Intent(RechargeActivity.this,
						RechargeConfirmateActivity.class);
				// The "amount" extra carries the digits without separators; request code 101 is
				// the code the confirmation screen's result comes back with.
				String amount = recharge_money.toString().replace(",", "");
				intent.putExtra("amount", amount);
				startActivityForResult(intent, 101);
			}

			break;

		}
		// Redraws the label from the buffer for each case that reaches this point; the delete path
		// with several digits and the empty-submit path return before it.
		if (recharge_money.length() == 0) {
			recharge_money_tv.setText("0");
		} else {
			recharge_money_tv.setText(addComma(recharge_money.toString()));
		}

	}

	/**
	 * 字符串去掉千分位","符号的方法
	 */
	public String delFormattheResult(String number) {

		// Removes every comma, so "1,234,567" becomes "1234567"; input without commas is returned
		// unchanged.
		String newStr = "";
		String flag = ",";
		if (number.contains(flag)) {
			newStr = number.replace(flag, "");
		} else {
			newStr = number;
		}

		return newStr;
	}

	/**
	 * 字符串按照千分位分割的方法
	 */
	public String addComma(String str) {
		String s = null;
		// Groups digits from the right: the string is reversed, cut into three-character chunks
		// with a comma after each, then reversed back. For "1234567", reversing gives "7654321",
		// which becomes "765,432,1" and reverses to "1,234,567".
		String r = new StringBuilder(str).reverse().toString();
		s = "";
		String write = "";
		for (int i = 0; i < r.length(); i++) {
			// A chunk that would run past the end takes the remaining characters and stops the
			// loop; when the length is a multiple of three, this remainder is empty.
			if ((i * 3 + 3) > r.length()) {
				s += r.substring(i * 3, r.length());
				break;
			}
			s += r.substring(i * 3, i * 3 + 3) + ",";

		}
		// The empty remainder leaves a trailing comma: "123456" gives "654,321,", which is trimmed
		// to "654,321" and reversed to "123,456". An empty input returns "".
		if (s.endsWith(",")) {
			s = s.substring(0, s.length() - 1);

		}
		write = new StringBuilder(s).reverse().toString();

		return write;
	}

    /**
	 * 确认界面返回成功结果时，关闭当前界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK closes this screen, whichever request produced it; other result codes keep
		// the screen open so the amount can still be edited.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
