/*
 * Persists a SystemInfo object as a JSON string through SpConfigHelper. Loading parses the stored
 * JSON. When nothing usable is stored, it creates a default SystemInfo, saves it and returns it,
 * so later loads find a saved value.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorravik.libs.utils.JsonUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.SystemInfo;

/**
 * 系统配置持久化帮助类.
 */
public class SystemInfoStore {

    /**
     *  读取配置.
     */
    public static SystemInfo loadSystemInfo(Context ctx) {
        String systemInfoJson = SpConfigHelper.getSystemInfo(ctx);
        // A null or empty string both count as having no saved configuration.
        if (!TextUtils.isEmpty(systemInfoJson)) {
            return JsonUtils.fromJson(systemInfoJson, SystemInfo.class);
        } else {
            //没有缓存过任何配置时，会初始化一个默认配置并保存。
            SystemInfo systemInfo = new SystemInfo();
            // Saving the default here means the next load parses the JSON instead of building a
            // new object.
            saveSystemInfo(ctx, systemInfo);

            return systemInfo;
        }
    }

    /**
     *  保存配置.
     */
    public static void saveSystemInfo(Context ctx, SystemInfo systemInfo) {
        // Serializes first, then stores through the same path used for raw JSON, so both save
        // methods write the same key.
        saveSystemInfoJson(ctx, JsonUtils.toJson(systemInfo));
    }

    /**
     *  保存配置.
     */
    public static void saveSystemInfoJson(Context ctx, String systemInfoJson) {
        SpConfigHelper.setSystemInfo(ctx, systemInfoJson);
    }
}
