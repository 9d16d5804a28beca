/*
 * A full-screen popup menu of eight navigation items. The constructor inflates the layout, looks
 * up the item views, highlights the item whose code is stored through SharePerfenceUtil, and then
 * wires clicks. They run in that order because each step uses views made by the one before. A
 * click on an item stores that item's code, from "1" to "8", starts the matching activity and
 * dismisses the popup, so the next popup built highlights the item chosen last. The close icon
 * only dismisses.
 */
package com.renrorio.yunqihui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.activity.AboutActivity;
import com.renrorio.yunqihui.activity.CollectActivity;
import com.renrorio.yunqihui.activity.DownLoadManagerActivity;
import com.renrorio.yunqihui.activity.HomeActivity;
import com.renrorio.yunqihui.activity.MyAttentionActivity;
import com.renrorio.yunqihui.activity.SettingActivity;
import com.renrorio.yunqihui.activity.ShakeActivity;
import com.renrorio.yunqihui.activity.SignInActivity;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;

import java.io.File;

public class MorePopWindow extends PopupWindow implements View.OnClickListener{
	
	/**
	 * Context used to inflate, to read and write the stored menu selection, and to start
	 * activities. Its type is plain Context, which is why each launch adds FLAG_ACTIVITY_NEW_TASK.
	 */
	Context activity;
	
	Bitmap bitmap = null;
	String merchant_name = "";
	
	/**
	 * Display size read in initpopwindow and used as the popup size, so the popup covers the whole
	 * default display.
	 */
	private int hight;
	private int width;

	private View mMenuView;
	
	public ImageView btn_share_cancel_id;
	File file;
	
	RelativeLayout yunqihui;
	RelativeLayout guanzhu;
	RelativeLayout fav;
	RelativeLayout sign;
	RelativeLayout shake;
	RelativeLayout download;
	RelativeLayout about;
	RelativeLayout set;
	
	ImageView close_ivid;
	ImageView yunqihui_ivid;
	ImageView guanzhu_ivid;
	ImageView fav_ivid;
	ImageView download_ivid;
	ImageView about_ivid;
	ImageView set_ivid;
	ImageView shake_ivid;
	ImageView sign_ivid;
	
	TextView yunqihui_text;
	TextView guanzhu_text;
	TextView fav_text;
	TextView sign_text;
	TextView shake_text;
	TextView download_text;
	TextView about_text;
	TextView set_text;
    
	Handler handler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
		}
	}; 

	/**
	 * Calls must stay in this order: initfindviewbyid reads mMenuView set by initpopwindow, and
	 * initShow and initlistener use the fields that initfindviewbyid fills.
	 */
	public MorePopWindow(Context act){
		super(act);
		this.activity = act;
		initpopwindow();
		initfindviewbyid();
		initShow();
		initlistener();
	}



	/**
	 * Registers this popup for the eight item rows and the close icon; onClick tells them apart by
	 * view id.
	 */
	private void initlistener() {
		yunqihui.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		fav.setOnClickListener(this);
		download.setOnClickListener(this);
		about.setOnClickListener(this);
		set.setOnClickListener(this);
		close_ivid.setOnClickListener(this);
		sign.setOnClickListener(this);
		shake.setOnClickListener(this);
	}

	
	/**
	 * Finds every row, icon and label inside the inflated mMenuView. An id missing from
	 * more_pop_window leaves its field null, and later calls on it fail.
	 */
	private void initfindviewbyid() {
		yunqihui = (RelativeLayout) mMenuView.findViewById(R.id.yunqihui_rlayid);
		guanzhu = (RelativeLayout) mMenuView.findViewById(R.id.guanzhu_rlayid);
		fav = (RelativeLayout) mMenuView.findViewById(R.id.fav_rlayid);
		sign = (RelativeLayout) mMenuView.findViewById(R.id.sign_rlayid);
		shake = (RelativeLayout) mMenuView.findViewById(R.id.shake_rlayid);
		download = (RelativeLayout) mMenuView.findViewById(R.id.download_rlayid);
		about = (RelativeLayout) mMenuView.findViewById(R.id.about_rlayid);
		set = (RelativeLayout) mMenuView.findViewById(R.id.set_rlayid);


		close_ivid = (ImageView) mMenuView.findViewById(R.id.close_ivid);
		yunqihui_ivid = (ImageView) mMenuView.findViewById(R.id.yunqihui_ivid);
		guanzhu_ivid = (ImageView) mMenuView.findViewById(R.id.guanzhu_ivid);
		fav_ivid = (ImageView) mMenuView.findViewById(R.id.fav_ivid);
		download_ivid = (ImageView) mMenuView.findViewById(R.id.download_ivid);
		about_ivid = (ImageView) mMenuView.findViewById(R.id.about_ivid);
		set_ivid = (ImageView) mMenuView.findViewById(R.id.set_ivid);
		sign_ivid = (ImageView) mMenuView.findViewById(R.id.sign_ivid);
		shake_ivid = (ImageView) mMenuView.findViewById(R.id.shake_ivid);


		yunqihui_text = (TextView) mMenuView.findViewById(R.id.yunqihui_text);
		guanzhu_text = (TextView) mMenuView.findViewById(R.id.guanzhu_text);
		fav_text= (TextView) mMenuView.findViewById(R.id.fav_text);
		download_text= (TextView) mMenuView.findViewById(R.id.download_text);
		about_text= (TextView) mMenuView.findViewById(R.id.about_text);
		set_text= (TextView) mMenuView.findViewById(R.id.set_text);
		shake_text = (TextView) mMenuView.findViewById(R.id.shake_text);
		sign_text = (TextView) mMenuView.findViewById(R.id.sign_text);
	
	}

	/**
	 * Inflates more_pop_window without a parent and sizes the popup to the display size read at
	 * this moment. Nothing here resizes it later, for example after a rotation.
	 */
	private void initpopwindow() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) activity.
				getSystemService(Context.WINDOW_SERVICE);
		mMenuView = inflater.inflate(R.layout.more_pop_window, null);
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		this.setContentView(this.mMenuView);
		this.setWidth(width);
		this.setHeight(hight);
		// Focusable lets the popup receive key events while it is shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.MoreAnimation);
		ColorDrawable dw = new ColorDrawable(R.color.transparent);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View view) {
		// Each item case follows the same three steps: save its code, start its activity in a new
		// task, dismiss. The codes are 1 home, 2 attention, 3 collect, 4 download manager, 5
		// about, 6 setting, 7 sign-in and 8 shake. initShow reads the same codes, so a change here
		// must match there.
		switch (view.getId()) {
		case R.id.yunqihui_rlayid:
				// Saved before the activity starts, so any popup built afterwards highlights this
				// item.
				SharePerfenceUtil.setMenuSelect(activity,"1");
				Intent intent2 = new Intent();
				intent2.setClass(activity, HomeActivity.class);
				// Needed because activity is typed as a plain Context; starting an activity from a
				// non-Activity context without this flag throws.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent2);
				dismiss();
			break;


		case R.id.guanzhu_rlayid:
			SharePerfenceUtil.setMenuSelect(activity,"2");
			Intent intent3= new Intent();
			intent3.setClass(activity, MyAttentionActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent3);
			dismiss();
			break;
		case R.id.fav_rlayid:
			SharePerfenceUtil.setMenuSelect(activity,"3");
			Intent intent4 = new Intent();
			intent4.setClass(activity, CollectActivity.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent4);
			dismiss();
			break;

		case R.id.download_rlayid:
			
			SharePerfenceUtil.setMenuSelect(activity,"4");
			Intent intent5 = new Intent();
			intent5.setClass(activity, DownLoadManagerActivity.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent5);
			dismiss();
			break;
		case R.id.about_rlayid:
			SharePerfenceUtil.setMenuSelect(activity,"5");
			Intent intent6 = new Intent();
			intent6.setClass(activity, AboutActivity.class);
			intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent6);
			dismiss();
			break;
		case R.id.set_rlayid:
			SharePerfenceUtil.setMenuSelect(activity,"6");
			Intent intent7 = new Intent();
			intent7.setClass(activity, SettingActivity.class);
			intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent7);
			dismiss();
			break;
		case R.id.sign_rlayid:
			SharePerfenceUtil.setMenuSelect(activity,"7");
			Intent intent8 = new Intent();
			intent8.setClass(activity, SignInActivity.class);
			intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent8);
			dismiss();
			break;
		case R.id.shake_rlayid:
			SharePerfenceUtil.setMenuSelect(activity,"8");
			Intent intent1 = new Intent();
			intent1.setClass(activity, ShakeActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent1);
			dismiss();
			break;
		
		// The close icon only dismisses and leaves the stored selection unchanged.
		case R.id.close_ivid:
			dismiss();
			break;
		
		// Any other id does nothing, and the popup stays open.
		default:
			break;
		}
		
	}
	/**
	 * Puts six items back in the unselected style: blue background, first icon variant, white
	 * text. Sign-in and shake are not touched here, so they keep whatever style they have.
	 */
	public void initSet() {
		yunqihui.setBackgroundResource(R.color.blue);
		yunqihui_ivid.setImageResource(R.drawable.downiconyun1_home_an);
		yunqihui_text.setTextColor(Color.parseColor("#ffffff"));
		guanzhu.setBackgroundResource(R.color.blue);
		guanzhu_ivid.setImageResource(R.drawable.downiconeye1_home_an);
		guanzhu_text.setTextColor(Color.parseColor("#ffffff"));
		fav.setBackgroundResource(R.color.blue);
		fav_ivid.setImageResource(R.drawable.downiconstar1_home_an);
		fav_text.setTextColor(Color.parseColor("#ffffff"));
		download.setBackgroundResource(R.color.blue);
		download_ivid.setImageResource(R.drawable.downicondowned1_home_an);
		download_text.setTextColor(Color.parseColor("#ffffff"));
		about.setBackgroundResource(R.color.blue);
		about_ivid.setImageResource(R.drawable.downiconabout1_home_an);
		about_text.setTextColor(Color.parseColor("#ffffff"));
		set.setBackgroundResource(R.color.blue);
		set_ivid.setImageResource(R.drawable.downiconset1_home_an);
		set_text.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Reads the stored code and gives only its item the selected style: white background, second
	 * icon variant and text color #01b6ef. Other items keep the look from the layout. A null,
	 * empty or unknown code matches no branch, because equals is called on the literal, so nothing
	 * is highlighted.
	 */
	public void initShow() {
		String menuId = SharePerfenceUtil.getMenuSelect(activity);
		if("1".equals(menuId)){
			yunqihui.setBackgroundResource(R.color.white);
			yunqihui_ivid.setImageResource(R.drawable.downiconyun2_home_an);
			yunqihui_text.setTextColor(Color.parseColor("#01b6ef"));
		}else if("2".equals(menuId)){
			guanzhu.setBackgroundResource(R.color.white);
			guanzhu_ivid.setImageResource(R.drawable.downiconeye2_home_an);
			guanzhu_text.setTextColor(Color.parseColor("#01b6ef"));
		}else if("3".equals(menuId)){
			fav.setBackgroundResource(R.color.white);
			fav_ivid.setImageResource(R.drawable.downiconstar2_home_an);
			fav_text.setTextColor(Color.parseColor("#01b6ef"));
		}else if("4".equals(menuId)){
			download.setBackgroundResource(R.color.white);
			download_ivid.setImageResource(R.drawable.downicondowned2_home_an);
			download_text.setTextColor(Color.parseColor("#01b6ef"));
		}else if("5".equals(menuId)){
			about.setBackgroundResource(R.color.white);
			about_ivid.setImageResource(R.drawable.downiconabout2_home_an);
			about_text.setTextColor(Color.parseColor("#01b6ef"));
		}else if("6".equals(menuId)){
			set.setBackgroundResource(R.color.white);
			set_ivid.setImageResource(R.drawable.downiconset2_home_an);
			set_text.setTextColor(Color.parseColor("#01b6ef"));
		}else if("7".equals(menuId)){
			sign.setBackgroundResource(R.color.white);
			sign_ivid.setImageResource(R.drawable.qiandao2_home_an);
			sign_text.setTextColor(Color.parseColor("#01b6ef"));
		}else if("8".equals(menuId)){
			shake.setBackgroundResource(R.color.white);
			shake_ivid.setImageResource(R.drawable.hudong2_home_an);
			shake_text.setTextColor(Color.parseColor("#01b6ef"));
		}
	}
}
