/*
 * Sets up the app once at start: it keeps itself in a static field, initializes the GATT helper,
 * BlueSettingManager and ContextHolder with the application, and creates the cache and storage
 * folders. Before that, attachBaseContext applies the stored language to the base context on
 * Android N and later. Switching the language applies it and then restarts the app at the scan
 * screen. startScanActivity and startHomeActivity both finish every activity in AppManager's list
 * and open one new screen in a new task.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.dorravik.libs.utils.AppManager;
import com.dorravik.libs.utils.GlobalGatt;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.ContextHolder;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.LocaleHelper;
import com.calmetia.xiaojin.bluebatterymanagersecond.storage.StoragePaths;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the helpers are initialized; getInstance returns null until this line has
		// run.
		instance = this;
		GlobalGatt.init(this);

		BlueSettingManager.init(this);
		ContextHolder.init(this);

		initialCacheFile();
	}

	/**
	 * initial cache file
	 */
	private void initialCacheFile() {
		File file = null;
		file = new File(getExternalCacheDir(), "BlueBattery");
		// Each folder is made, with its parents, only when it is missing; a folder that already
		// exists is left as it is.
		if (!file.exists())
			file.mkdirs();
		file = new File(StoragePaths.baseDir);
		if (!file.exists())
			file.mkdirs();
		file = new File(StoragePaths.imageDir);
		if (!file.exists())
			file.mkdirs();
		file = new File(StoragePaths.fileDir);
		if (!file.exists())
			file.mkdirs();
		file = new File(StoragePaths.logDir);
		if (!file.exists())
			file.mkdirs();
	}

	@TargetApi(Build.VERSION_CODES.N)
	private Context updateResources(Context context) {
		int langType = LocaleHelper.getRawLanguage(context);
		Resources resources = context.getResources();
		Locale locale = LocaleHelper.localeForType(context, langType);
		
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);
		// Both the main locale and the locale list are set to the one chosen locale.
		configuration.setLocales(new LocaleList(locale));
		
		// Resources take the locale only through the context returned here, so the caller must use
		// the returned value.
		context = context.createConfigurationContext(configuration);
		
		return context;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// LocaleHelper is initialized with the raw base context before updateResources queries it
		// for the stored language.
		LocaleHelper.init(base);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			base = updateResources(base);
		}

		super.attachBaseContext(base);
	}

	public void changeLang() {
		// Reapplies the current language type, which also restarts the app at the scan screen.
		switchLang(LocaleHelper.getLanguageType(this));
	}

	public void switchLang(int langType) {
		LocaleHelper.applyLanguage(this, langType);
		startScanActivity();
	}

	public static MyApplication getInstance() {
		return instance;
	}
	
	public Activity getCurrentActivity() {
		List<Activity> actList = AppManager.getAppManager().getActivities();
		// Returns the last entry of AppManager's list, or null when no activity is tracked.
		if (actList.size() > 0) {
			return actList.get(actList.size() - 1);
		} else {
			return null;
		}
	}

	// finish all activity and skip to ScanDeviceActivity
	public void startScanActivity() {
		Activity activity = null;
		List<Activity> actList = AppManager.getAppManager().getActivities();
		// Example: with activities A, B and C tracked, B and C finish inside the loop and A
		// finishes after it; with an empty list nothing finishes and no new screen opens.
		for (int i = 0; i < actList.size(); i++) {
			Activity tmp = actList.get(i);
			if (i == 0) {
				activity = tmp;
			} else {
				tmp.finish();
			}
		}
		if (activity != null) {
			activity.finish();
			Intent intent = new Intent(this, ScanDeviceActivity.class);
			// Needed because startActivity is called on the application context, not from an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
	}

	// finish all activity and skip to MainActivity(main page)
	public void startHomeActivity() {
		Activity activity = null;
		List<Activity> actList = AppManager.getAppManager().getActivities();
		// Same steps as startScanActivity, ending at MainActivity instead of the scan screen.
		for (int i = 0; i < actList.size(); i++) {
			Activity tmp = actList.get(i);
			if (i == 0) {
				activity = tmp;
			} else {
				tmp.finish();
			}
		}
		if (activity != null) {
			activity.finish();
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
	}
}
