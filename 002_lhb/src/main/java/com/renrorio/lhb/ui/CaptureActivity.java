/*
 * Scans a QR code from the camera preview and, on success, opens OffLinePayActivity with the
 * decoded text under "msg", then finishes. A one-shot preview callback takes a single frame on the
 * main thread and hands it to a background HandlerThread for zxing decoding. The decoder then
 * answers the main handler with either a result or a request for the next frame, so only one frame
 * is in flight at a time. The camera starts once the activity is resumed and the surface exists,
 * which hasSurface tracks, and onPause tears everything down.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renrorio.lhb.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描商户二维码，扫到后进入线下支付（OffLinePayActivity，Bundle "msg" = 二维码内容）
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed, which lets onResume start the camera at
	 * once when the surface survived a pause.
	 */
	private boolean hasSurface;
	private boolean torchOn;
	private HandlerThread decodeThread;
	/**
	 * Recreated on a fresh thread in each onResume and set to null in onPause, so onPreviewFrame
	 * stops queuing frames after teardown.
	 */
	private Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.restart_preview) {
				requestFrame();
			} else if (msg.what == R.id.return_scan_result) {
				handleResult((String) msg.obj);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the formats to QR_CODE stops the reader from trying every other barcode type on
		// each frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.btn_torch).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.quit) {
					getLooper().quit();
				} else {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		holder.addCallback(this);
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		if (!hasSurface) {
			holder.removeCallback(this);
		}
		handler.removeMessages(R.id.restart_preview);
		handler.removeMessages(R.id.return_scan_result);
		// The quit message is queued behind any pending frame, so that frame is still decoded
		// before the looper stops.
		decodeHandler.sendEmptyMessage(R.id.quit);
		decodeHandler = null;
		stopCamera();
		super.onPause();
	}

	private void startCamera() {
		// Both onResume and surfaceCreated can reach this point, and the check keeps an open
		// camera from being opened a second time.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null when there is no back-facing camera; throwing sends that
			// case through the same cleanup, toast and finish.
			if (camera == null) {
				throw new RuntimeException("no camera");
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			stopCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			// Releasing the camera turns its light off, so the flag is reset to match.
			torchOn = false;
		}
	}

	private void requestFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		if (decodeHandler != null && data != null) {
			// The frame size travels in arg1 and arg2 and the bytes in obj, with what set to 0,
			// which the decode handler treats as a frame.
			decodeHandler.obtainMessage(0, size.width, size.height, data).sendToTarget();
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// Uses the whole frame with no crop. The first width*height bytes of the default NV21
			// preview format are the luminance plane this source reads.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
		} finally {
			// Clears the reader's state after every attempt, whether it succeeded or not, before
			// the next frame is decoded.
			reader.reset();
		}
		if (result != null) {
			handler.obtainMessage(R.id.return_scan_result, result.getText()).sendToTarget();
		} else {
			handler.sendEmptyMessage(R.id.restart_preview);
		}
	}

	private void handleResult(String text) {
		// A result can arrive after the user has pressed back or after an earlier result has begun
		// finishing the activity; in both cases it is ignored.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, OffLinePayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("msg", text);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.btn_torch:
			if (camera != null) {
				try {
					Camera.Parameters p = camera.getParameters();
					// The flag is flipped before the change is applied, and if setParameters fails
					// it falls back to off.
					torchOn = !torchOn;
					p.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH
							: Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(p);
				} catch (RuntimeException e) {
					torchOn = false;
				}
			}
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
