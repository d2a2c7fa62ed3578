/*
 * Displays the fragment_params layout and nothing more. initView only inflates it into the base
 * container, and every other hook is empty or passes through to the base class. Because
 * onDataChange is empty, new work data never refreshes this screen, and no values or listeners are
 * set.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

public class MainParamFragment extends BasicControlFragment implements View.OnClickListener {

    private static final String TAG = MainParamFragment.class.getSimpleName();
    private static final boolean D = false;

    /**
     * Returning false from onKeyDown and onTouchEvent leaves key and touch events unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDataChange() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onFragmentSelected(boolean isSelected, boolean isTruly) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is logged; the result itself goes to the base class unread.
        Log.d(TAG, "onActivityResult, requestCode: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The root view is not kept, so no child views are looked up.
        View rootView = View.inflate(context, R.layout.fragment_params, null);
        addViewToContainer(rootView);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initValues() {

    }
}
