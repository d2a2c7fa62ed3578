/*
 * A screen with back, close and save controls: back and close finish the activity, and save shows
 * the saved message and then finishes. When its values are set up it asks the shared
 * BlueSettingManager to refresh its settings, but this screen never reads them.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;

public class EmptySaveActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = EmptySaveActivity.class.getSimpleName();

    /* UI */
    private ImageView mivBack;

    private Button mbtnClose;
    private Button mbtnSave;

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mbtnClose.setOnClickListener(this);
        mbtnSave.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The layout must be added to the container before getView can find the back, close and
        // save views in it.
        addViewToContainer(View.inflate(context, R.layout.activity_empty, null));
        mivBack = (ImageView) getView(R.id.ivBack);
        mbtnClose = (Button) getView(R.id.btnClose);

        mbtnSave = (Button) getView(R.id.btnSave);

        initSpinner();
    }

    @Override
    protected void initValues() {
        BlueSettingManager.getInstance().refreshSettings();
    }

    private void initSpinner() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    @Override
    public void onClick(View view) {
        // Back and close share one path, so both leave without the saved message.
        if (view == mivBack || view == mbtnClose) {
            finish();
        } else if (view == mbtnSave) {
            saveSetting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void saveSetting() {
        ToastUtils.getInstance().show(context, R.string.saved);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy()");
    }
}
