package com.dorravik.libs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The container that MyBaseActivity fills with each screen's layout.
 */
public class ExpendLinearLayout extends LinearLayout {

    public ExpendLinearLayout(Context context) {
        super(context);
    }

    public ExpendLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
