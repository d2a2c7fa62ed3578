/*
 * A RelativeLayout that can force its height to its measured width divided by a ratio. The ratio
 * comes from an XML attribute or setRatio, and with a ratio of 0 the normal measurement is used.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

/**
 * 自定义按比例显示的相对布局类.
 */

public class MyRatioRelativeLayout extends RelativeLayout {
    private float mRatio = 0;   // 只有这个值不为0，按设定比例显示，否则维持原来的比例

    public MyRatioRelativeLayout(Context context) {
        super(context);
    }

    public MyRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyRatioRelativeLayout);
        // A missing attribute gives 0, which keeps the normal height.
        mRatio = ta.getFloat(R.styleable.MyRatioRelativeLayout_ratio, 0);
        ta.recycle();
    }

    public MyRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        // This constructor does not read the ratio attribute, so mRatio stays 0 unless setRatio is
        // called.
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (mRatio != 0) {
            // With width 300 and ratio 1.5 the height is fixed at exactly 200. A negative ratio
            // gives a negative height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w / mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio){
        // Does not request a new layout; the ratio takes effect at the next measure pass.
        mRatio = ratio;
    }
}
