/*
 * Each button starts the camera or the gallery for a result. onActivityResult turns the reply into
 * a file path, either by writing the camera bitmap to the cache directory or by resolving the
 * picked Uri. Only a non-null path ends the activity with RESULT_OK, so a cancelled or failed pick
 * leaves this screen open for another try.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renrorio.lhb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照 / 从相册选择 / 取消，返回图片路径 "photo_path"
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell a camera reply from a gallery reply.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// No output Uri is passed, so the camera returns only a small bitmap in the "data"
				// extra, which save() writes out.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
				break;
			case R.id.btn_pick_photo:
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pick, PICK_PHOTO);
				break;
			// The cancel button, and any other id wired to this listener, closes the screen
			// without setting a result.
			default:
				finish();
				break;
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO && data != null && data.getParcelableExtra("data") != null) {
			path = save((Bitmap) data.getParcelableExtra("data"));
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		// The path stays null when the reply lacks the expected extra or Uri, or when saving or
		// copying fails; the screen then stays open with a toast.
		if (path == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("photo_path", path);
		setResult(RESULT_OK, result);
		finish();
	}

	/** The camera's photo (returned as a Bitmap in "data") as a JPEG file. */
	private String save(Bitmap photo) {
		// The millisecond timestamp gives each capture a distinct cache file name.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Tries the cheapest route first. A file Uri already carries a path, and a content Uri is
	 * asked for its DATA column. Only when neither yields a readable file is the content streamed
	 * into a private copy.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the provider lacks the column, and the catch
				// turns that into the copy fallback.
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(uri);
	}

	private String copyToCache(Uri uri) {
		// The extension follows the provider's MIME type, so image/png gives pick_<millis>.png;
		// when no extension is found, jpg is used.
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
		File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
