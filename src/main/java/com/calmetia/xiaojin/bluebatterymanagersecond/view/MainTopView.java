/*
 * Combines the circular gauge, a percentage label and a rotating pointer image, and drives all
 * three from one setPercent call. The call forwards the value to the gauge, prints it as a
 * whole-number percentage and rotates the pointer across the same 270-degree range.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

/**
 * 主界面最顶部的控件.
 * 包括圆形刻度、当前百分比和按百分比旋转的指针图片.
 */
public class MainTopView extends RelativeLayout {
    private static final boolean D = true;
    private static final String TAG = MainTopView.class.getSimpleName();

    /**
     * The last value passed to setPercent.
     */
    private float mCurrentPercent;
    private MainCircleTempView mctv_main;
    private RotateImageView riv_main;
    private TextView tv_percent;

    public MainTopView(Context context) {
        super(context);
        initView(context);
    }

    public MainTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttr(context, attrs);
    }

    public MainTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
    }

    /**
     * 初始化界面.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_main_top_view, this, true);
        mctv_main = (MainCircleTempView) this.findViewById(R.id.mctv_main);
        riv_main = (RotateImageView) this.findViewById(R.id.riv_main);
        tv_percent = (TextView) this.findViewById(R.id.tv_percent);

        // Runs after the children are found, so the view starts at 0 percent; calling it before
        // inflation would hit null children.
        setPercent(0f);
    }

    public void setPercent(float percent) {
        mCurrentPercent = percent;
        mctv_main.setPercent(percent);
        // The cast truncates, so 49.9 shows as 49%.
        tv_percent.setText((int) percent + "%");
        // The rotation sweeps 270 degrees with the gauge: 0 percent gives 225, 50 gives 360 and
        // 100 gives 495.
        riv_main.setRotation(225 + percent * 270 / 100);
    }
}
