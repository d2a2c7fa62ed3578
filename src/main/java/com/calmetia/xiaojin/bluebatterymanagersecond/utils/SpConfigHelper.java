/*
 * Stores and reads the app's settings in one private SharedPreferences file, each value under its
 * own fixed key. Getters return a fixed default when the key was never written, and setters
 * overwrite the single value with apply().
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SP读取和配置帮助类.
 */
public class SpConfigHelper {
    /**
     * Every getter and setter opens this same preferences file, so all four keys live together in
     * it.
     */
    private static String prefName = "SPConfigInfo";

    private static String systemInfoKey = "SP_KEY_SYSTEM_INFO";
    private static String collectInfoKey = "SP_KEY_COLLECT_INFO";
    private static String lastAddressKey = "SPKeyLastConnectedAddress";
    private static String languageKey = "SPLanguage";

    /**
     * Returns 1 until setLanguage has stored a value.
     */
    public static int getLanguage(Context ctx) {
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(languageKey, 1);
    }

    public static String getLastConnectedAddress(Context ctx) {
        // Returns null until an address has been stored, so callers must handle the
        // never-connected case.
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(lastAddressKey, null);
    }

    public static String getSystemInfo(Context ctx) {
        // Returns null before the first save; SystemInfoStore treats null or empty as having no
        // saved configuration.
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(systemInfoKey, null);
    }

    public static int getCollectInfo(Context ctx) {
        // Returns 0 until setCollectInfo has stored a value.
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(collectInfoKey, 0);
    }

    public static void setLanguage(Context ctx, int language) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putInt(languageKey, language);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later getter in this process sees the new value.
        editor.apply();
    }

    public static void setLastConnectedAddress(Context ctx, String address) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString(lastAddressKey, address);
        editor.apply();
    }

    public static void setSystemInfo(Context ctx, String systemInfo) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString(systemInfoKey, systemInfo);
        editor.apply();
    }

    public static void setCollectInfo(Context ctx, int collectInfo) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putInt(collectInfoKey, collectInfo);
        editor.apply();
    }

}
