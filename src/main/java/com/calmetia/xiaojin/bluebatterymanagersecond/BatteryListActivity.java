/*
 * Shows per-cell battery values in a grid. initView builds the grid and its adapter, then
 * registers a work-state callback with the shared BlueSettingManager. initValues turns the
 * manager's raw work data into ParamItem entries, each with a value and an enabled flag. Every
 * state or data change reported through the callback rebuilds the whole list. onDestroy removes
 * the callback so the singleton stops calling into a finished activity.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.adapter.BatteryListAdapter;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.ParamItem;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;

import java.util.ArrayList;
import java.util.List;

public class BatteryListActivity extends MyBaseActivity implements View.OnClickListener{

    private static final String TAG = BatteryListActivity.class.getSimpleName();
    private ImageView mivBack;
    private GridView gvList;
    private LinearLayout mllEmpty;
    private BatteryListAdapter adapter;

    @Override
    public void closeOtherLoadingDialog() {

    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // Rebuilds the list from scratch on each call. It needs the adapter created in initView;
        // otherwise the closing adapter calls fail on a null reference.
        List<ParamItem> paramItems = new ArrayList<>();
        byte[] info36 = BlueSettingManager.getInstance().getWorkData().getVolume0();
        byte[] info37 = BlueSettingManager.getInstance().getWorkData().getVolume1();
        IntMinMax mmV = BlueSettingManager.getInstance().getWorkData().getVolumeRange();
        byte[] junHeng = BlueSettingManager.getInstance().getWorkData().getJunHeng();

        // Values are little-endian 16-bit words; the enabled flags are bits starting at byte 12 of junHeng
        for (int i = 0; i < 24;) {
            // Each array holds up to 12 words. For example, bytes 0x10 then 0x0E give 0x10 + (0x0E
            // << 8) = 3600.
            int value = (info36[0 + i] & 0xff) + ((info36[1 + i] & 0xff) << 8);
            if (value == 0) {
                // A zero word ends only this array's scan. Words after it in the first array are
                // skipped, but the second array's words are still appended.
                break;
            }
            ParamItem item = new ParamItem();
            item.setValue(value);
            // Word index i/2 selects byte 12 + index/8 and bit index%8. For example, i = 18 is
            // word 9, which reads byte 13 with mask 2.
            int vb = (i / 2) / 8 + 12;
            int vm = (int) Math.pow(2, (i / 2) % 8);
            item.setEnabled((vm & junHeng[vb]) != 0);
            paramItems.add(item);
            i += 2;
        }
        for (int i = 0; i < 24;) {
            int value = (info37[0 + i] & 0xff) + ((info37[1 + i] & 0xff) << 8);
            if (value == 0) {
                break;
            }
            ParamItem item = new ParamItem();
            item.setValue(value);
            // The offset of 24 continues the word numbering at 12, so the second array's flags
            // follow the first array's. For example, i = 10 gives word 17, which reads byte 14
            // with mask 2.
            int vb = ((i + 24) / 2) / 8 + 12;
            int vm = (int) Math.pow(2, ((i + 24) / 2) % 8);
            item.setEnabled((vm & junHeng[vb]) != 0);
            paramItems.add(item);
            i += 2;
        }
        adapter.setMinMaxVal(mmV);
        adapter.updateList(paramItems);
    }

    @Override
    protected void initView() {
        View contentView = View.inflate(context, R.layout.activity_battery_list, null);
        addViewToContainer(contentView);

        mivBack = (ImageView) getView(R.id.ivBack);
        gvList = (GridView) getView(R.id.gvList);
        adapter = new BatteryListAdapter(context);
        gvList.setAdapter(adapter);
        // The callback is registered only after the adapter exists, because its handlers call
        // initValues, which writes to the adapter.
        BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);
    }

    WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {

        @Override
        public void onStateChanged(boolean state) {
            LogUtils.info(TAG, "onConnectionStateChange, status: " + state);
            // A connection change redraws from the manager's current work data, just like a data
            // change; the state value itself is only logged.
            initValues();
        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onDataChanged() {
            initValues();
        }
    };

    private void initSpinner() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    private void saveSetting() {
        ToastUtils.getInstance().show(context, R.string.saved);
        finish();
    }

    //控件的点击事件
    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener in initListeners.
        if (v == mivBack) {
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
        // Undoes the registration made in initView; without it the singleton would keep a
        // reference to this activity and keep calling initValues.
        BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch reaching the activity as unhandled.
        return false;
    }

}
