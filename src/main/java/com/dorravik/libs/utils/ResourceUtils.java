package com.dorravik.libs.utils;

import android.content.Context;

/**
 * Finds a resource id of this app by name and type.
 */
public class ResourceUtils {

    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
