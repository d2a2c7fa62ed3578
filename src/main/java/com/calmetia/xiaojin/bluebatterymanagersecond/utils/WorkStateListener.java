/*
 * Base listener whose four callbacks do nothing; subclasses override just the ones they need.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.utils;

public class WorkStateListener {

    public void onError(int errorCode){}
    public void onStateChanged(boolean connected){}
    public void onStop(){}
    public void onDataChanged(){}
}
