/*
 * Keeps one static ContextHolder instance, created anew by each init call.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

import android.content.Context;

public class ContextHolder {

    private static ContextHolder instance;

    public static void init(Context context){
        instance = new ContextHolder();
    }
}
