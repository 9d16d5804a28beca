/*
 * A full-screen popup that shares an image, a title and a link to one of four targets through
 * Baidu Frontia social share. The constructor stores the inputs, configures the share client, and
 * then inflates, finds and wires the views. A click on a target first builds the share content,
 * which includes writing the image to a PNG file. It then starts the share for the target picked
 * by view id and dismisses, and the outcome comes back through ShareListener to the caller's
 * PopCallback.
 */
package com.renrorio.yunqihui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharePopWindow extends PopupWindow implements View.OnClickListener{
	Activity activity;

	LinearLayout llay_sina_id;
	LinearLayout llay_tenxun_id;
	LinearLayout llay_wx_id;
	LinearLayout llay_qq_id;
	Bitmap bitmap = null;
	String apkName = "";
	private int hight;
	private int width;
    File file;
	private View mMenuView;
	public ImageView btn_share_cancel_id;
	/**
	 * Reused for every click; initFrontia overwrites its image, title, content and link each time.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private FrontiaSocialShare mSocialShare;
	/**
	 * Told the outcome of every share by ShareListener, so it must be non-null by the time a share
	 * finishes.
	 */
	PopCallback callback;
	/**
	 * Used as the link URL of the shared content.
	 */
	String path;
	
	public interface PopCallback {
		public void isDone(boolean isSuccess);
	}

	public SharePopWindow(Activity act, Bitmap image, String apkName,String path, PopCallback callback) {
		super(act);
		this.activity = act;
		this.path = path;
		this.bitmap = image;
		// A null or empty name keeps the default empty string, so the title and content never hold
		// null.
		if(apkName!= null &&  !apkName .equals("")){
			this.apkName = apkName;
		}
		
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(activity);				
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");

		this.callback = callback;
		
		initpopwindow();
		initfindviewbyid();
		initlistener();
		
	}
	
	
	/**
	 * Must run before each share: saveIMG writes the file and sets the image URI, and the text
	 * fields come from apkName and path.
	 */
	private void initFrontia(){
		saveIMG();
		mImageContent.setTitle(apkName);
		mImageContent.setContent(Constant.SHOW_CONTENT+apkName);
		mImageContent.setLinkUrl(path);
	}

	
	private void initlistener() {
		llay_qq_id.setOnClickListener(this);
		llay_tenxun_id.setOnClickListener(this);
		llay_sina_id.setOnClickListener(this);
		llay_wx_id.setOnClickListener(this);
	}

	
	private void initfindviewbyid() {
		btn_share_cancel_id = (ImageView) mMenuView.findViewById(R.id.btn_share_cancel_id);
		llay_wx_id = (LinearLayout) mMenuView.findViewById(R.id.llay_wx_id);
		llay_qq_id = (LinearLayout) mMenuView.findViewById(R.id.llay_qq_id);
		llay_tenxun_id = (LinearLayout) mMenuView.findViewById(R.id.llay_tenxun_id);
		llay_sina_id = (LinearLayout) mMenuView.findViewById(R.id.llay_sina_id);

	}


	private void initpopwindow() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) activity.
				getSystemService(Context.WINDOW_SERVICE);
		mMenuView = inflater.inflate(R.layout.share, null);
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		
		this.setContentView(this.mMenuView);
		this.setWidth(width);
		this.setHeight(hight);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ShareAnimation);
		ColorDrawable dw = new ColorDrawable();
		this.setBackgroundDrawable(dw);
		
	}


	

	public boolean isSDCardAvailable() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return sdCardExist;
	}
	/**
	 * Writes the image as a PNG to Constant.PRINTSCREEN_PATH when external storage is mounted,
	 * otherwise to PrintScreen.png in the app's files directory, and points the share content at
	 * that path. Missing parent directories and the file are created first. I/O errors are only
	 * printed, so the share still goes ahead.
	 */
	public void saveIMG() {
		if (isSDCardAvailable()) {
			file = new File(Constant.PRINTSCREEN_PATH);
			mImageContent.setImageUri(Uri.parse(Constant.PRINTSCREEN_PATH));
		} else {
			String apkpath;
			apkpath = activity.getFilesDir().getAbsolutePath()+"/PrintScreen.png";
			file = new File(apkpath);
			mImageContent.setImageUri(Uri.parse(apkpath));
		}
		FileOutputStream fos;
		try {
		    if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
			// No image given: capture the current screen instead
			if(bitmap == null){
				// Captured only once: the screenshot is stored in bitmap, so later clicks reuse
				// the same image instead of capturing again.
				View view = activity.getWindow().getDecorView();
				Display display = activity.getWindowManager().getDefaultDisplay();
				view.layout(0, 0, display.getWidth(),display.getHeight());
				view.setDrawingCacheEnabled(true);
				// Copied before the cache is disabled, because disabling it releases the cached
				// bitmap.
				bitmap = Bitmap.createBitmap(view.getDrawingCache());
				view.setDrawingCacheEnabled(false);
			}
			
			fos = new FileOutputStream(file);
			 // PNG is lossless, so the quality argument 100 has no effect.
			 bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onClick(View v) {
		// Runs on every click, including ids with no share target, before the target is chosen.
		initFrontia();
		switch (v.getId()) {
		case R.id.llay_sina_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), new ShareListener(), true);
			break;
			
		case R.id.llay_wx_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN.toString(), new ShareListener(), true);
			break;
		case R.id.llay_tenxun_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QQWEIBO.toString(), new ShareListener(), true);
			break;
			
		case R.id.llay_qq_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QZONE.toString(), new ShareListener(), true);
			break;
		default:
			break;
		}
		// Dismissed right after the share starts; the outcome arrives later through ShareListener.
		dismiss();
	}
	
	private void toast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Each outcome, whether success, failure or cancel, passes true to callback and shows a short
	 * toast with a matching message.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

        @Override
        public void onSuccess() {
        	callback.isDone(true);
            toast("分享成功");
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
        	callback.isDone(true);
            toast("分享失败");
        }

        @Override
        public void onCancel() {
        	callback.isDone(true);
            toast("取消分享");
        }
    }

	
}
