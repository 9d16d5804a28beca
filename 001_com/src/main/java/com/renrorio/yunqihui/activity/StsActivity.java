/*
 * Base activity for the app's screens, holding shared setup and UI helpers. onCreate takes the
 * thread-pool singleton that subclasses queue background work on and registers the activity with
 * the application object. onDestroy unregisters it and clears the stored phone. It also provides a
 * reused progress dialog, toasts, a network check, the "more" popup, and two ways to exit: a
 * double back press or a Home key confirmation.
 */
package com.renrorio.yunqihui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.appliction.StsApplication;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.views.CustomProgressDialog;
import com.renrorio.yunqihui.views.MorePopWindow;

public class StsActivity extends Activity
{
    
    // 应用实例
    public StsApplication app;
    /**
     * Shared worker pool that subclasses submit tasks to; it is set in onCreate, so it is null
     * before that runs.
     */
    ThreadPoolManager manager;
    // 退出时间
    private long exitTime = 0;
    /**
     * Kept while shown so repeated start calls reuse one dialog; stopProgressDialog resets it to
     * null.
     */
    public CustomProgressDialog dialog;
    
    /**
     * <onCreate：初始化>
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        manager=ThreadPoolManager.getInstance();
        app = (StsApplication)getApplication();
        app.register(this);
    }
    
    @Override
    protected void onDestroy ()
    {
       app.unregister(this);
        SharePerfenceUtil.clearPhone(getApplicationContext());
        
        super.onDestroy();
    }
    
	/**
     * 网络判断
     */
    public boolean isNetworkConnected (Context context)
    {
        if (context != null)
        {
            // A null active network, or a null context, counts as disconnected.
            ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            
            if (mNetworkInfo != null)
            {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    
    /**
     * <弹出更多右上角提示窗口>
     */
    public void showMorePop(View view,int type){
    	MorePopWindow menuWindow = new MorePopWindow(getApplicationContext()); 
    	// The vertical offset depends on display height in pixels. For example, a height of 1280
    	// gives an offset of 37, and a height of 600 gives 27.
    	if (getWindowManager().getDefaultDisplay().getHeight()>795) {
    		menuWindow.showAtLocation(view, Gravity.TOP, 0, 37);
		}else if(getWindowManager().getDefaultDisplay().getHeight()<795&&getWindowManager().getDefaultDisplay().getHeight()>475){
			menuWindow.showAtLocation(view, Gravity.TOP, 0, 27);
		}
    	menuWindow.setAnimationStyle(R.style.MoreAnimation);
    	menuWindow.update(); 
	}
    
    /** 
     * 监听Home键按下事件:回到桌面并弹出退出提示
     */ 
    @Override 
    public boolean onKeyDown (int keyCode, KeyEvent event)
    { 
        switch (keyCode)
        {
            // Sends the user to the launcher first, then shows the exit confirmation. The key is
            // still passed to super afterwards.
            case KeyEvent.KEYCODE_HOME:
            	backHome();
            	BackAlertDialog();
                break;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * <Home键返回>
     */
    private void backHome ()
    {
        Intent i = new Intent(Intent.ACTION_MAIN);
        
        // NEW_TASK lets the launcher intent start in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        i.addCategory(Intent.CATEGORY_HOME);
        
        startActivity(i);
    }
    /**   
	 * 退出当前应用弹出提示  
	 */
	public void BackAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出系统吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The application object ends its registered activities before this one
						// finishes itself.
						app.exitSystem(StsActivity.this);
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
    
    
    /**
     * <点击后退按钮退出>
     */
    public void exitSystem ()
    {
        
        // 1.第一次退出
        if (System.currentTimeMillis() - exitTime > 2000)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.exit_back), Toast.LENGTH_SHORT).show();
            
            exitTime = System.currentTimeMillis();
            
        }
        // 2.第二次退出
        else
        {
            // 删除APP管理的Activity
            app.exitSystem(this);
            
            finish();
        }
    }
    public void startProgressDialog() {
		// The message is set only when the dialog is created. A later call with different text
		// keeps the old message until stopProgressDialog clears the field.
		if (dialog == null)
        {
            dialog = CustomProgressDialog.createDialog(this);
            dialog.setMessage(getString(R.string.load_ing));
        }
 
        dialog.show();
	}
    public void startProgressDialog(String Msg) {
		if (dialog == null)
        {
            dialog = CustomProgressDialog.createDialog(this);
            dialog.setMessage(Msg);
        }
 
        dialog.show();
	}
    public void startProgressDialog(Context context) {
		if (dialog == null)
        {
            dialog = CustomProgressDialog.createDialog(context);
            dialog.setMessage(getString(R.string.load_ing));
        }
 
        dialog.show();
	}
    /**
     * 关闭进度对话框
     */
    public void stopProgressDialog() {
        // Dismisses only a showing dialog while the activity is not finishing; otherwise the field
        // keeps its dialog.
        if (dialog != null && dialog.isShowing() && !this.isFinishing())
            {
            	dialog.dismiss();
            	dialog = null;
            }
	}
    
    /**
     * <提示消息>
     */
    public void showToast (String content)
    {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }
    
}
