/*
 * Shows a simple screen whose back icon and close button both finish the activity, while it
 * listens to BlueSettingManager for connection changes. initView registers the listener and
 * onDestroy unregisters it. Each state change dismisses the progress indicator and shows either a
 * connected or a disconnected toast.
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
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;

public class EmptyActivity extends MyBaseActivity implements View.OnClickListener{
    private final static String TAG = EmptyActivity.class.getSimpleName();

    private ImageView mivBack;
    private Button mbtnClose;

    WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {
        @Override
        public void onStateChanged(boolean connectedState) {
            LogUtils.info(TAG, "onConnectionStateChange, status: " + connectedState);
            // The progress bar is cancelled on either outcome, so both a connect and a disconnect
            // end any waiting indicator before the toast appears.
            cancelProgressBar();
            if(connectedState) showToast(R.string.connect_success);
            else showToast(R.string.connect_disconnect);
        }
    };

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mbtnClose.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        BlueSettingManager.getInstance().isConnected();
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_empty, null));

        mivBack = (ImageView) getView(R.id.ivBack);
        mbtnClose = (Button) getView(R.id.btnClose);
        // Registered once both views are assigned; the listener itself only touches the progress
        // bar and toasts.
        BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult, requestCode: "+ requestCode+", resultCode: "+ resultCode);
    }

    @Override
    public void onClick(View v) {
        // Back and close share one action: both just finish the screen.
        if(v == mivBack || v == mbtnClose){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.debug(TAG, "onDestroy()");
        // The same listener field given at registration is removed here, so no toasts appear after
        // the screen is gone.
        BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
    }

}
