package com.calmetia.xiaojin.bluebatterymanagersecond;

/**
 * The attribute arrays that the custom views read by index, as aapt orders them in R.styleable.
 */
public class AttrStyleables {

    public static final int[] EditInfoCheckView = R.styleable.EditInfoCheckView;

    public static final int[] MyRatioRelativeLayout = R.styleable.MyRatioRelativeLayout;
}
