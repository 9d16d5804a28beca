/*
 * Lets the user pick an identity photo and upload it for real-name verification. Tapping the add
 * image opens SelectPicActivity with request code 3. The returned path is decoded at reduced size,
 * shown in the image view and kept in bm and fileType. Upload sends bm through the UploadUtil
 * singleton with a query that names the file flag, file type and account. uploadListener turns the
 * callback into handler messages, and code 0 returns RESULT_OK and closes the screen.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.UploadUtil;

/**
 * 
 * @ClassName: RealNameAuthenticateActivity
 * @Description: 实名认证
 */
public class RealNameAuthenticateActivity extends StsActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;
	private ImageView add;
	private Button upload;
	private Bitmap bm;
	private String picPath;
	private String fileType;
	private String account;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.real_name_authentication);
		init();
		account = SharedPerferenceUtil.getAccount(this);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels later sizes the preview once a photo is chosen.
		width = dm.widthPixels;
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		add = (ImageView) findViewById(R.id.real_name_authentication_add);
		upload = (Button) findViewById(R.id.real_name_authentication_upload);
		title.setText("实名认证");
		back.setOnClickListener(this);
		upload.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	private int width;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the picker started with request code 3 are handled. A cancelled pick
		// leaves the earlier state untouched.
		if (resultCode == RESULT_OK && requestCode == 3) {
			picPath = data.getStringExtra("photo_path");
			// fileType is the text after the last dot; for example, /a/b/card.jpg gives jpg. It is
			// sent as file_type in the upload query.
			fileType = picPath.substring(picPath.lastIndexOf(".") + 1,
					picPath.length());
			Log.i("Tag", fileType);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// A sample size of 4 decodes a quarter of the width and height, one sixteenth of the
			// pixels. This reduced bitmap is what gets uploaded.
			options.inSampleSize = 4;
			bm = BitmapFactory.decodeFile(picPath, options);
			add.setImageBitmap(bm);
			android.view.ViewGroup.LayoutParams lp = add.getLayoutParams();
			// On a 1080-pixel-wide screen the preview becomes 640 by 490 pixels.
			lp.width = width / 2 + 100;
			lp.height = width / 2 - 50;
			add.setLayoutParams(lp);
			add.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Once a photo is shown the image stops taking clicks, so the picker cannot be
			// reopened from it.
			add.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.real_name_authentication_add:
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.real_name_authentication_upload:
			// Both values are set together in onActivityResult, so upload waits until a photo has
			// been chosen.
			if (bm == null || fileType == null) {
				showToast("请先选择图片");
				break;
			}
			if (isNetworkConnected(this)) {
				startProgressDialog();
				UploadUtil uploadUtil = UploadUtil.getInstance();
				uploadUtil.setOnUploadListener(uploadListener);
				uploadUtil.uploadFile(bm,
						getString(R.string.upload_file).concat(
								"file_flag=user_card1&file_type=" + fileType
										+ "&username=" + account));
			} else {
				handler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				ResultInfo info = (ResultInfo) msg.obj;
				if (info != null) {
					if (info.getCode() == 0) {
						showToast("上传成功");
						setResult(RESULT_OK);
						finish();
					} else {
						showToast("上传失败");
					}
				} else {
					showToast("网络不给力");
				}
				break;
			case 3:
				stopProgressDialog();
				showToast((String) msg.obj);
				break;
			}
		};
	};

	/**
	 * An HTTP 200 reply is parsed into a ResultInfo and sent as message 2. Any other code sends
	 * the raw message as message 3, which closes the dialog and shows that text.
	 */
	UploadUtil.OnUploadListener uploadListener = new UploadUtil.OnUploadListener() {
		@Override
		public void onUploadDone(int responseCode, String message) {
			if (responseCode == 200) {
				ResultInfo info = JSONParser.getResult(message);
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = info;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		}
	};

}
