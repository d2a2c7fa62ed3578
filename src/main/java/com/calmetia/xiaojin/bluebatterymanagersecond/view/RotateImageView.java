/*
 * An ImageView with the two usual constructors, the second one letting it be inflated from XML
 * layouts; it adds no behaviour of its own.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gauge's pointer; MainTopView turns it with setRotation.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
