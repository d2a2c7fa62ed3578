package com.dorravik.libs.utils;

import android.view.View;

/**
 * Looks up a child view by id; the caller picks the type it expects.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
