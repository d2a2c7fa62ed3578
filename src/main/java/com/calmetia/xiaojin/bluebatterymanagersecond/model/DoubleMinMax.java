/*
 * Holds a boxed minimum and maximum that stay null until set, so unboxing either into a double
 * before its setter runs throws NullPointerException.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.model;

public class DoubleMinMax {
    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    private Double min;
    private Double max;


}
