package com.calmetia.xiaojin.bluebatterymanagersecond.model;

/**
 * 占位model对象
 */
public class SystemInfo {
}
