/*
 * Application object that initialises Frontia at start-up and keeps a list of registered
 * activities, so exitSystem can finish them all at once.
 */
package com.renrorio.yunqihui.appliction;

import android.app.Activity;
import android.app.Application;

import com.baidu.frontia.Frontia;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用实例：管理打开的Activity，初始化分享
 */
public class StsApplication extends Application {
	public static final String FRONTIA_API_KEY = "YOUR_FRONTIA_API_KEY";
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		Frontia.init(getApplicationContext(), FRONTIA_API_KEY);
	}

	public synchronized void register(Activity activity) {
		// Registering the same activity twice adds it only once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void unregister(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出：关闭所有已打开的Activity
	 */
	public synchronized void exitSystem(Activity current) {
		// Loops over a copy, skipping the caller and any activity already finishing; the caller is
		// left to finish itself, and the list is emptied afterwards.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != current && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
