/*
 * One reading for the detail grid: a boxed value that is null until setValue runs, and an enabled
 * flag that starts false.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.model;

public class ParamItem {

    public Integer getValue() {
        return value;
    }

    private Integer value;//参数值
    private boolean enabled;//是否有效

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setValue(Integer value) {
        this.value = value;
    }

}
