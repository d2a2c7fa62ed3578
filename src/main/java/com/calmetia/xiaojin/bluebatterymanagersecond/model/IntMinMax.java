/*
 * Holds a minimum and maximum that both start at 0; the setters accept any pair, including a min
 * above the max.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.model;

public class IntMinMax {
    private int min;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    private int max;

}
