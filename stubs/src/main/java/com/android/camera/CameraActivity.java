// Plain stand-in for the device's camera app (AOSP's com.android.camera.CameraActivity, reached by the intent action
// android.media.action.IMAGE_CAPTURE): it "takes" a photo at once, a small grey picture returned as the Bitmap
// extra "data" (what a camera answers when no output file is named), with RESULT_OK.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

public class CameraActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		setResult(RESULT_OK, new Intent().putExtra("data", photo));
		finish();
	}
}
