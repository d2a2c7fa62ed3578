/*
 * Builds cache folder paths under external storage once, when the class initializes. Each
 * subfolder path calls buildBaseDir again and appends its own name with a trailing slash.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.storage;

import android.os.Environment;

public class StoragePaths {

	private static String buildBaseDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() +
				"/Android/data/com.calmetia.xiaojin.bluebatterymanagersecond/cache/BlueBattery/";
	}

	public static final String baseDir = buildBaseDir();

	public static final String imageDir = buildBaseDir() + "saveImage/";

	public static final String fileDir = buildBaseDir() + "saveFile/";

	public static final String logDir = buildBaseDir() + "saveLog/";

}
