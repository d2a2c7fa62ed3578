/*
 * Declares the hooks each subclass must supply on top of MyBaseFragment: selection, touch, key and
 * data-change callbacks. The detail and main fragments answer onDataChange by rerunning
 * initValues.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.fragment;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorravik.libs.utils.MyBaseFragment;

public abstract class BasicControlFragment extends MyBaseFragment {

    public abstract void onFragmentSelected(boolean isSelected, boolean isTruly);

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
    public abstract void onDataChange();
}
