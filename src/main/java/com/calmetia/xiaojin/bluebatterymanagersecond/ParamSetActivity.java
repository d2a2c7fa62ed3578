/*
 * Shows battery protection and capacity settings held in BlueSettingManager's shared work data,
 * and lets the user edit them one row at a time. On start it registers a state callback and, when
 * connected, reads all EEPROM values on a worker thread before filling every label from the work
 * data through initValues. A click on a row stores that row in mSelectView and opens a numeric
 * input dialog. The dialog's title, hint, input flag and allowed range are all looked up from that
 * same row. A valid entry is converted to its stored unit and set on the work data, the labels are
 * redrawn, and a worker thread sends the changed region to the device. The callback registered at
 * start is removed in onDestroy.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.dialog.listener.DialogConfirmListener;
import app.ui.dialog.listener.OnListItemSelectListener;

import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.DoubleMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.CurrentWorkDataInfo;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;
import com.calmetia.xiaojin.bluebatterymanagersecond.view.AddSubView;

import java.util.ArrayList;

/**
 * It extends MyBaseActivity by filling in its initView, initValues and initListeners hooks. It is
 * also its own click listener, so the back icon and every setting row reach onClick. Each lookup
 * method tells the rows apart by object identity, not by id.
 */
public class ParamSetActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Log tag taken from the simple class name and used by both the Log and LogUtils calls in this
     * class.
     */
    private static final String TAG = ParamSetActivity.class.getSimpleName();

    private ImageView mivBack;

    /**
     * Row whose dialog was opened last. selectValueByEditBox and selectValueByList set it before
     * showing a dialog, and the confirm handlers read it back to choose the field, range and hint.
     * Whichever row was stored last decides where a confirmed value goes.
     */
    private View mSelectView;
    /**
     * Offset given to sendWriteEepromSelectDefault after a list pick. Nothing in this class assigns it,
     * so it stays 0.
     */
    private int mSelectItemOffset = 0;

    /**
     * Each setting has a LinearLayout row and a TextView. The row is the click target, compared by
     * identity in every lookup method. The TextView is filled by initValues. This pair shows a
     * count with the cuan_cnt suffix, limited to 3 to 24.
     */
    private LinearLayout ll_cuan_select;
    private TextView tv_cuan_select;

    private LinearLayout ll_single_charge_protect_vol;
    private TextView tv_single_charge_protect_vol;
    /**
     * Up and down AddSubView controls for this voltage are bound in initView, like those of the
     * other three single voltage rows.
     */
    private AddSubView asv_single_charge_protect_vol_up;
    private AddSubView asv_single_charge_protect_vol_down;

    private LinearLayout ll_single_charge_restore_vol;
    private TextView tv_single_charge_restore_vol;
    private AddSubView asv_single_charge_restore_vol_up;
    private AddSubView asv_single_charge_restore_vol_down;

    private LinearLayout ll_single_lost_protect_vol;
    private TextView tv_single_lost_protect_vol;
    private AddSubView asv_single_lost_protect_vol_up;
    private AddSubView asv_single_lost_protect_vol_down;

    private LinearLayout ll_single_lost_restore_vol;
    private TextView tv_single_lost_restore_vol;
    private AddSubView asv_single_lost_restore_vol_up;
    private AddSubView asv_single_lost_restore_vol_down;

    /**
     * These two current rows are stored in thousandths and shown in amps. ll_lost_protect_current2
     * and ll_shut_protect are stored and shown unscaled.
     */
    private LinearLayout ll_charge_protect_current;
    private TextView tv_charge_protect_current;

    private LinearLayout ll_lost_protect_current;
    private TextView tv_lost_protect_current;

    private LinearLayout ll_lost_protect_current2;
    private TextView tv_lost_protect_current2;

    private LinearLayout ll_shut_protect;
    private TextView tv_shut_protect;


    /**
     * The eight temperature rows show whole degrees with no scaling. The charge high pair is
     * written as int and the other six as byte, which covers their -20 to 100 range.
     */
    private LinearLayout ll_charge_high_temp_protect_vol;
    private TextView tv_charge_high_temp_protect_vol;

    private LinearLayout ll_charge_high_temp_restore_vol;
    private TextView tv_charge_high_temp_restore_vol;

    private LinearLayout ll_charge_low_temp_protect_vol;
    private TextView tv_charge_low_temp_protect_vol;

    private LinearLayout ll_charge_low_temp_restore_vol;
    private TextView tv_charge_low_temp_restore_vol;

    private LinearLayout ll_lost_high_temp_protect_vol;
    private TextView tv_lost_high_temp_protect_vol;

    private LinearLayout ll_lost_high_temp_restore_vol;
    private TextView tv_lost_high_temp_restore_vol;

    private LinearLayout ll_lost_low_temp_protect_vol;
    private TextView tv_lost_low_temp_protect_vol;

    private LinearLayout ll_lost_low_temp_restore_vol;
    private TextView tv_lost_low_temp_restore_vol;

    /**
     * Capacities are stored in thousandths of an amp-hour and shown as whole AH.
     */
    private LinearLayout ll_design_capacity;
    private TextView tv_design_capacity;

    private LinearLayout ll_full_capacity;
    private TextView tv_full_capacity;

    /**
     * Pack over-charge and over-discharge voltages and their release values are stored in
     * thousandths of a volt and limited to 2V~110V.
     */
    private LinearLayout ll_bat_over_charge;
    private TextView tv_bat_over_charge;

    private LinearLayout ll_bat_over_charge_release;
    private TextView tv_bat_over_charge_release;

    private LinearLayout ll_bat_over_discharge;
    private TextView tv_bat_over_discharge;

    private LinearLayout ll_bat_over_discharge_release;
    private TextView tv_bat_over_discharge_release;

    /**
     * Design voltage, full voltage and pack low voltage are limited to 6V~200V, and taper current
     * to 1A~9A. All four are stored in thousandths.
     */
    private LinearLayout ll_design_voltage;
    private TextView tv_design_voltage;

    private LinearLayout ll_taper_current;
    private TextView tv_taper_current;

    private LinearLayout ll_full_voltage;
    private TextView tv_full_voltage;

    private LinearLayout ll_pack_low_voltage;
    private TextView tv_pack_low_voltage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the base class onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Inflates the layout into the base class container. Every getView lookup below relies on
        // its id existing in activity_param_set.
        addViewToContainer(View.inflate(context, R.layout.activity_param_set, null));
        mivBack = getView(R.id.ivBack);

        asv_single_charge_protect_vol_up = getView(R.id.asv_single_charge_protect_vol_up);
        asv_single_charge_protect_vol_down = getView(R.id.asv_single_charge_protect_vol_down);
        asv_single_charge_restore_vol_up = getView(R.id.asv_single_charge_restore_vol_up);
        asv_single_charge_restore_vol_down = getView(R.id.asv_single_charge_restore_vol_down);

        asv_single_lost_protect_vol_up = getView(R.id.asv_single_lost_protect_vol_up);
        asv_single_lost_protect_vol_down = getView(R.id.asv_single_lost_protect_vol_down);

        asv_single_lost_restore_vol_up = getView(R.id.asv_single_lost_restore_vol_up);
        asv_single_lost_restore_vol_down = getView(R.id.asv_single_lost_restore_vol_down);

        ll_cuan_select = getView(R.id.ll_cuan_select);
        tv_cuan_select = getView(R.id.tv_cuan_select);

        ll_single_charge_protect_vol = getView(R.id.ll_single_charge_protect_vol);
        tv_single_charge_protect_vol = getView(R.id.tv_single_charge_protect_vol);

        ll_single_charge_restore_vol = getView(R.id.ll_single_charge_restore_vol);
        tv_single_charge_restore_vol = getView(R.id.tv_single_charge_restore_vol);

        ll_single_lost_protect_vol = getView(R.id.ll_single_lost_protect_vol);
        tv_single_lost_protect_vol = getView(R.id.tv_single_lost_protect_vol);

        ll_single_lost_restore_vol = getView(R.id.ll_single_lost_restore_vol);
        tv_single_lost_restore_vol = getView(R.id.tv_single_lost_restore_vol);

        ll_charge_protect_current = getView(R.id.ll_charge_protect_current);
        tv_charge_protect_current = getView(R.id.tv_charge_protect_current);

        ll_lost_protect_current = getView(R.id.ll_lost_protect_current);
        tv_lost_protect_current = getView(R.id.tv_lost_protect_current);

        ll_lost_protect_current2 = getView(R.id.ll_lost_protect_current2);
        tv_lost_protect_current2 = getView(R.id.tv_lost_protect_current2);

        ll_shut_protect = getView(R.id.ll_shut_protect);
        tv_shut_protect = getView(R.id.tv_shut_protect);

        ll_charge_high_temp_protect_vol = getView(R.id.ll_charge_high_temp_protect_vol);
        tv_charge_high_temp_protect_vol = getView(R.id.tv_charge_high_temp_protect_vol);

        ll_charge_high_temp_restore_vol = getView(R.id.ll_charge_high_temp_restore_vol);
        tv_charge_high_temp_restore_vol = getView(R.id.tv_charge_high_temp_restore_vol);

        ll_charge_low_temp_protect_vol = getView(R.id.ll_charge_low_temp_protect_vol);
        tv_charge_low_temp_protect_vol = getView(R.id.tv_charge_low_temp_protect_vol);

        ll_charge_low_temp_restore_vol = getView(R.id.ll_charge_low_temp_restore_vol);
        tv_charge_low_temp_restore_vol = getView(R.id.tv_charge_low_temp_restore_vol);

        ll_lost_high_temp_protect_vol = getView(R.id.ll_lost_high_temp_protect_vol);
        tv_lost_high_temp_protect_vol = getView(R.id.tv_lost_high_temp_protect_vol);

        ll_lost_high_temp_restore_vol = getView(R.id.ll_lost_high_temp_restore_vol);
        tv_lost_high_temp_restore_vol = getView(R.id.tv_lost_high_temp_restore_vol);

        ll_lost_low_temp_protect_vol = getView(R.id.ll_lost_low_temp_protect_vol);
        tv_lost_low_temp_protect_vol = getView(R.id.tv_lost_low_temp_protect_vol);

        ll_lost_low_temp_restore_vol = getView(R.id.ll_lost_low_temp_restore_vol);
        tv_lost_low_temp_restore_vol = getView(R.id.tv_lost_low_temp_restore_vol);

        ll_design_capacity = getView(R.id.ll_design_capacity);
        tv_design_capacity = getView(R.id.tv_design_capacity);

        ll_full_capacity = getView(R.id.ll_full_capacity);
        tv_full_capacity = getView(R.id.tv_full_capacity);

        ll_bat_over_charge = getView(R.id.ll_bat_over_charge);
        tv_bat_over_charge = getView(R.id.tv_bat_over_charge);

        ll_bat_over_charge_release = getView(R.id.ll_bat_over_charge_release);
        tv_bat_over_charge_release = getView(R.id.tv_bat_over_charge_release);

        ll_bat_over_discharge = getView(R.id.ll_bat_over_discharge);
        tv_bat_over_discharge = getView(R.id.tv_bat_over_discharge);

        ll_bat_over_discharge_release = getView(R.id.ll_bat_over_discharge_release);
        tv_bat_over_discharge_release = getView(R.id.tv_bat_over_discharge_release);

        ll_design_voltage = getView(R.id.ll_design_voltage);
        tv_design_voltage = getView(R.id.tv_design_voltage);

        ll_taper_current = getView(R.id.ll_taper_current);
        tv_taper_current = getView(R.id.tv_taper_current);

        ll_full_voltage = getView(R.id.ll_full_voltage);
        tv_full_voltage = getView(R.id.tv_full_voltage);

        ll_pack_low_voltage = getView(R.id.ll_pack_low_voltage);
        tv_pack_low_voltage = getView(R.id.tv_pack_low_voltage);

        // Request values
        BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);
        // The callback is registered before this check, so state changes still reach
        // onStateChanged when no device is connected yet. When not connected, no read is started
        // and this method does not fill the labels.
        if (BlueSettingManager.getInstance().isConnected()) {
            // The progress bar covers the whole read and is cancelled in the UI runnable below.
            showProgressBar(R.string.progress_doing);
            // A worker thread keeps the EEPROM read off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The labels drawn afterwards come from getWorkData, so they show whatever
                    // that object holds once this call returns.
                    BlueSettingManager.getInstance().sendReadEepromAll();

                    // Android views may only be touched on the UI thread, so cancelling the
                    // progress bar and redrawing go through runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            cancelProgressBar();
                            initValues();
                        }
                    });
                }
            }).start();

        }
    }

    @Override
    protected void initValues() {
        // Every label is rebuilt from this one shared object, so any setter call made on it
        // appears after the next initValues.
        CurrentWorkDataInfo currentWorkDataInfo = BlueSettingManager.getInstance().getWorkData();

        // The count is shown as stored, followed by the localised cuan_cnt suffix.
        tv_cuan_select.setText(currentWorkDataInfo.getField29() + getResources().getString(R.string.cuan_cnt));

        // Dividing by 1000f keeps the fraction, so a stored 3650 shows as 3.65V.
        tv_single_charge_protect_vol.setText((currentWorkDataInfo.getField128() / 1000f) + "V");
        tv_single_charge_restore_vol.setText((currentWorkDataInfo.getField130() / 1000f) + "V");

        tv_single_lost_protect_vol.setText((currentWorkDataInfo.getField132() / 1000f) + "V");
        tv_single_lost_restore_vol.setText((currentWorkDataInfo.getField134() / 1000f) + "V");

        // For an integral field, dividing by 1000L drops the fraction: a stored 150500 shows as
        // 150A, even though an entry of 150.5 was saved as 150500.
        tv_charge_protect_current.setText((currentWorkDataInfo.getField108() / 1000L) + "A");
        tv_lost_protect_current.setText((currentWorkDataInfo.getField116() / 1000L) + "A");

        // These two are kept in whole amps, matching the unscaled writes in onValueSelectByEdit.
        tv_lost_protect_current2.setText(currentWorkDataInfo.getField99() + "A");
        tv_shut_protect.setText(currentWorkDataInfo.getField98() + "A");

        // Temperatures are shown as stored, in whole degrees with the ℃ sign.
        tv_charge_high_temp_protect_vol.setText(currentWorkDataInfo.getField152() + "℃");
        tv_charge_high_temp_restore_vol.setText(currentWorkDataInfo.getField153() + "℃");

        tv_charge_low_temp_protect_vol.setText(currentWorkDataInfo.getField154() + "℃");
        tv_charge_low_temp_restore_vol.setText(currentWorkDataInfo.getField155() + "℃");

        tv_lost_high_temp_protect_vol.setText(currentWorkDataInfo.getField156() + "℃");
        tv_lost_high_temp_restore_vol.setText(currentWorkDataInfo.getField157() + "℃");

        tv_lost_low_temp_protect_vol.setText(currentWorkDataInfo.getField158() + "℃");
        tv_lost_low_temp_restore_vol.setText(currentWorkDataInfo.getField159() + "℃");

        // Uses the same whole-number division as the protect currents, so 100000 shows as 100AH.
        tv_design_capacity.setText((currentWorkDataInfo.getField0() / 1000L) + "AH");
        tv_full_capacity.setText((currentWorkDataInfo.getField8() / 1000L) + "AH");

        // Pack voltages are kept in thousandths, so 54600 shows as 54.6V.
        tv_bat_over_charge.setText((currentWorkDataInfo.getField136() / 1000f) + "V");
        tv_bat_over_charge_release.setText((currentWorkDataInfo.getField140() / 1000f) + "V");

        tv_bat_over_discharge.setText((currentWorkDataInfo.getField144() / 1000f) + "V");
        tv_bat_over_discharge_release.setText((currentWorkDataInfo.getField148() / 1000f) + "V");

        tv_design_voltage.setText((currentWorkDataInfo.getField4() / 1000f) + "V");
        // Taper current uses float division, unlike the protect currents, so 2500 shows as 2.5A.
        tv_taper_current.setText((currentWorkDataInfo.getField30() / 1000f) + "A");
        tv_full_voltage.setText((currentWorkDataInfo.getField32() / 1000f) + "V");
        tv_pack_low_voltage.setText((currentWorkDataInfo.getField36() / 1000f) + "V");
    }

    @Override
    protected void initListeners() {
        // Every row registered here goes through onClick to selectValueByEditBox. A new row needs
        // a branch in onValueSelectByEdit and in each getInput...ByView method. Without them its
        // value is never set and its allowed range is 0 to 0.
        mivBack.setOnClickListener(this);

        ll_cuan_select.setOnClickListener(this);

        ll_single_charge_protect_vol.setOnClickListener(this);
        ll_single_charge_restore_vol.setOnClickListener(this);
        ll_single_lost_protect_vol.setOnClickListener(this);
        ll_single_lost_restore_vol.setOnClickListener(this);

        ll_charge_protect_current.setOnClickListener(this);
        ll_lost_protect_current.setOnClickListener(this);
        ll_lost_protect_current2.setOnClickListener(this);

        ll_shut_protect.setOnClickListener(this);

        ll_charge_high_temp_protect_vol.setOnClickListener(this);
        ll_charge_high_temp_restore_vol.setOnClickListener(this);

        ll_charge_low_temp_protect_vol.setOnClickListener(this);
        ll_charge_low_temp_restore_vol.setOnClickListener(this);

        ll_lost_high_temp_protect_vol.setOnClickListener(this);
        ll_lost_high_temp_restore_vol.setOnClickListener(this);

        ll_lost_low_temp_protect_vol.setOnClickListener(this);
        ll_lost_low_temp_restore_vol.setOnClickListener(this);

        ll_design_capacity.setOnClickListener(this);
        ll_full_capacity.setOnClickListener(this);

        ll_bat_over_charge.setOnClickListener(this);
        ll_bat_over_charge_release.setOnClickListener(this);

        ll_bat_over_discharge.setOnClickListener(this);
        ll_bat_over_discharge_release.setOnClickListener(this);

        ll_design_voltage.setOnClickListener(this);
        ll_taper_current.setOnClickListener(this);
        ll_full_voltage.setOnClickListener(this);
        ll_pack_low_voltage.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes; nothing else in this class acts on a result.
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    /**
     * The index is not read. The method fetches the work data and redraws every label from it.
     */
    private void onValueSelectByList(int index) {
        BlueSettingManager.getInstance().getWorkData();

        initValues();
    }

    /**
     * Converts the checked dialog value into the stored unit, sets the field of the selected row,
     * then redraws every label. Volts, amps and amp-hours scaled by 1000 are kept in thousandths,
     * so 3.65 V becomes 3650 and 100 AH becomes 100000. They are rounded to the nearest unit, so
     * 4.02 becomes 4020 and 3.6504 becomes 3650.
     */
    private void onValueSelectByEdit(double value) {
        // Setters act on the shared object, so initValues and the worker in selectValueByEditBox
        // both read the updated values.
        CurrentWorkDataInfo currentWorkDataInfo = BlueSettingManager.getInstance().getWorkData();

        if (mSelectView == ll_cuan_select) {
            // The cast truncates toward zero, so 12.7 becomes 12. The range check has already held
            // the value to 3..24.
            currentWorkDataInfo.setField29((int) value);
        } else if ((mSelectView == ll_single_charge_protect_vol)) {
            // Example: 3.65 entered for this row is stored as 3650, which initValues shows again
            // as 3.65V.
            currentWorkDataInfo.setField128(Math.round(value * 1000));
        } else if ((mSelectView == ll_single_charge_restore_vol)) {
            currentWorkDataInfo.setField130(Math.round(value * 1000));
        } else if ((mSelectView == ll_single_lost_protect_vol)) {
            currentWorkDataInfo.setField132(Math.round(value * 1000));
        } else if ((mSelectView == ll_single_lost_restore_vol)) {
            currentWorkDataInfo.setField134(Math.round(value * 1000));
        }


        else if ((mSelectView == ll_charge_protect_current)) {
            // Protect currents are stored in thousandths even though the label shows whole amps,
            // so 150.5 is stored as 150500.
            currentWorkDataInfo.setField108(Math.round(value * 1000));
        } else if ((mSelectView == ll_lost_protect_current)) {
            currentWorkDataInfo.setField116(Math.round(value * 1000));
        } else if ((mSelectView == ll_lost_protect_current2)) {
            // Stored in whole amps by truncation, so 12.9 becomes 12 and shows as 12A.
            currentWorkDataInfo.setField99((long) (value));
        } else if ((mSelectView == ll_shut_protect)) {
            // Same int truncation as the count: 250.6 becomes 250.
            currentWorkDataInfo.setField98((int) value);
        }


        else if ((mSelectView == ll_charge_high_temp_protect_vol)) {
            // Temperatures are truncated toward zero, so -5.9 becomes -5 and 45.8 becomes 45.
            currentWorkDataInfo.setField152((int) value);
        } else if ((mSelectView == ll_charge_high_temp_restore_vol)) {
            currentWorkDataInfo.setField153((int) value);
        } else if ((mSelectView == ll_charge_low_temp_protect_vol)) {
            // Java narrows a double to int first and then to byte. A byte covers -128 to 127,
            // which holds the -20..40 range checked before this call.
            currentWorkDataInfo.setField154((byte) value);
        } else if ((mSelectView == ll_charge_low_temp_restore_vol)) {
            currentWorkDataInfo.setField155((byte) value);
        } else if ((mSelectView == ll_lost_high_temp_protect_vol)) {
            currentWorkDataInfo.setField156((byte) value);
        } else if ((mSelectView == ll_lost_high_temp_restore_vol)) {
            currentWorkDataInfo.setField157((byte) value);
        } else if ((mSelectView == ll_lost_low_temp_protect_vol)) {
            currentWorkDataInfo.setField158((byte) value);
        } else if ((mSelectView == ll_lost_low_temp_restore_vol)) {
            currentWorkDataInfo.setField159((byte) value);
        }

        else if ((mSelectView == ll_design_capacity)) {
            // Capacity in thousandths: 99.5 AH is stored as 99500 and shown again as 99AH.
            currentWorkDataInfo.setField0(Math.round(value * 1000));
        } else if ((mSelectView == ll_full_capacity)) {
            currentWorkDataInfo.setField8(Math.round(value * 1000));
        }

        else if ((mSelectView == ll_bat_over_charge)) {
            // Pack voltage in thousandths: 54.6 becomes 54600.
            currentWorkDataInfo.setField136(Math.round(value * 1000));
        } else if ((mSelectView == ll_bat_over_charge_release)) {
            currentWorkDataInfo.setField140(Math.round(value * 1000));
        } else if ((mSelectView == ll_bat_over_discharge)) {
            currentWorkDataInfo.setField144(Math.round(value * 1000));
        } else if ((mSelectView == ll_bat_over_discharge_release)) {
            currentWorkDataInfo.setField148(Math.round(value * 1000));
        }

        else if ((mSelectView == ll_design_voltage)) {
            // Design voltage in thousandths: 51.2 becomes 51200.
            currentWorkDataInfo.setField4(Math.round(value * 1000));
        } else if ((mSelectView == ll_taper_current)) {
            currentWorkDataInfo.setField30(Math.round(value * 1000));
        } else if ((mSelectView == ll_full_voltage)) {
            currentWorkDataInfo.setField32(Math.round(value * 1000));
        } else if ((mSelectView == ll_pack_low_voltage)) {
            currentWorkDataInfo.setField36(Math.round(value * 1000));
        }

        // Redraws every label, not only the edited one.
        initValues();
    }

    private int getSelectIndexByView(View view) {
        ArrayList<String> temp = new ArrayList<>();
        int ans = 0;

        CurrentWorkDataInfo currentWorkDataInfo = BlueSettingManager.getInstance().getWorkData();

        return ans;
    }

    private ArrayList<String> getListByView(View view) {
        ArrayList<String> temp = new ArrayList<>();

        return temp;
    }

    private void selectValueByList(View view, ArrayList<String> list, int index_active) {
        // Stored before the dialog opens so the pick can be matched to this row.
        mSelectView = view;
        // The dialog gets an empty title together with the list and index_active. The picked
        // position arrives in onItemSelect as code.
        DialogUtils.showListDialog(context, "", list, index_active, new OnListItemSelectListener() {
            @Override
            public void onItemSelect(int code, final String content) {
                // Labels are refreshed on the UI thread before the write starts.
                onValueSelectByList(code);

                // The write runs on a worker thread under the progress bar. The bar is cancelled
                // back on the UI thread once the send call returns.
                showProgressBar(R.string.progress_doing);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Write set
                        BlueSettingManager.getInstance().sendWriteEepromSelectDefault(mSelectItemOffset);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                cancelProgressBar();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private void saveSetting() {
        // Shows the saved toast and closes the screen. Nothing is written to the work data or the
        // device here.
        ToastUtils.getInstance().show(context, R.string.saved);
        finish();
    }

    private String getInputTitleStringByView(View view) {
        // Stays empty for any view without a branch, such as the back icon, which gives the dialog
        // a blank title.
        String tmp = "";
        if (view == ll_cuan_select) {
            tmp = getResources().getString(R.string.cuan_select);
        } else if (view == ll_single_charge_protect_vol) {
            tmp = getResources().getString(R.string.single_charge_protect_vol);
        } else if (view == ll_single_charge_restore_vol) {
            tmp = getResources().getString(R.string.single_charge_restore_vol);
        } else if (view == ll_single_lost_protect_vol) {
            tmp = getResources().getString(R.string.single_lost_protect_vol);
        } else if (view == ll_single_lost_restore_vol) {
            tmp = getResources().getString(R.string.single_lost_restore_vol);
        } else if (view == ll_charge_protect_current) {
            tmp = getResources().getString(R.string.charge_protect_current);
        } else if (view == ll_lost_protect_current) {
            tmp = getResources().getString(R.string.lost_protect_current);
        } else if (view == ll_lost_protect_current2) {
            tmp = getResources().getString(R.string.lost_protect_current2);
        } else if (view == ll_shut_protect) {
            tmp = getResources().getString(R.string.shut_protect);
        }

        else if (view == ll_charge_high_temp_protect_vol) {
            tmp = getResources().getString(R.string.charge_high_temp_protect_vol);
        } else if (view == ll_charge_high_temp_restore_vol) {
            tmp = getResources().getString(R.string.charge_high_temp_restore_vol);
        } else if (view == ll_charge_low_temp_protect_vol) {
            tmp = getResources().getString(R.string.charge_low_temp_protect_vol);
        } else if (view == ll_charge_low_temp_restore_vol) {
            tmp = getResources().getString(R.string.charge_low_temp_restore_vol);
        } else if (view == ll_lost_high_temp_protect_vol) {
            tmp = getResources().getString(R.string.lost_high_temp_protect_vol);
        } else if (view == ll_lost_high_temp_restore_vol) {
            tmp = getResources().getString(R.string.lost_high_temp_restore_vol);
        } else if (view == ll_lost_low_temp_protect_vol) {
            tmp = getResources().getString(R.string.lost_low_temp_protect_vol);
        } else if (view == ll_lost_low_temp_restore_vol) {
            tmp = getResources().getString(R.string.lost_low_temp_restore_vol);
        }

        else if (view == ll_design_capacity) {
            tmp = getResources().getString(R.string.design_capacity);
        } else if (view == ll_full_capacity) {
            tmp = getResources().getString(R.string.full_capacity);
        }

        else if (view == ll_bat_over_charge) {
            tmp = getResources().getString(R.string.bat_over_charge);
        } else if (view == ll_bat_over_charge_release) {
            tmp = getResources().getString(R.string.bat_over_charge_release);
        } else if (view == ll_bat_over_discharge) {
            tmp = getResources().getString(R.string.bat_over_discharge);
        } else if (view == ll_bat_over_discharge_release) {
            tmp = getResources().getString(R.string.bat_over_discharge_release);
        }

        else if (view == ll_design_voltage) {
            tmp = getResources().getString(R.string.design_voltage);
        } else if (view == ll_taper_current) {
            tmp = getResources().getString(R.string.taper_current);
        } else if (view == ll_full_voltage) {
            tmp = getResources().getString(R.string.full_voltage);
        } else if (view == ll_pack_low_voltage) {
            tmp = getResources().getString(R.string.pack_low_voltage);
        }

        return tmp;
    }

    private String getInputHintStringByView(View view) {
        // The hint is also the range text in the out-of-range toast, so each string must match the
        // limits in getInputMinMaxByView. For example, 1V~5V pairs with min 1 and max 5. Any view
        // without a branch gets an empty hint.
        String tmp = "";
        if (view == ll_cuan_select) {
            // Both ends take the cuan_cnt suffix, giving 3 and 24 with that suffix.
            tmp = 3 + getResources().getString(R.string.cuan_cnt) + "~" + 24 + getResources().getString(R.string.cuan_cnt);
        } else if (view == ll_single_charge_protect_vol) {
            tmp = "1V~5V";
        } else if (view == ll_single_charge_restore_vol) {
            tmp = "1V~5V";
        } else if (view == ll_single_lost_protect_vol) {
            tmp = "1V~5V";
        } else if (view == ll_single_lost_restore_vol) {
            tmp = "1V~5V";
        } else if (view == ll_charge_protect_current) {
            tmp = "1A~1000A";
        } else if (view == ll_lost_protect_current) {
            tmp = "1A~1000A";
        } else if (view == ll_lost_protect_current2) {
            tmp = "1A~1000A";
        } else if (view == ll_shut_protect) {
            tmp = "5A~3000A";
        }

        else if (view == ll_charge_high_temp_protect_vol) {
            tmp = "20℃~100℃";
        } else if (view == ll_charge_high_temp_restore_vol) {
            tmp = "20℃~100℃";
        } else if (view == ll_charge_low_temp_protect_vol) {
            tmp = "-20℃~40℃";
        } else if (view == ll_charge_low_temp_restore_vol) {
            tmp = "-20℃~40℃";
        } else if (view == ll_lost_high_temp_protect_vol) {
            tmp = "20℃~100℃";
        } else if (view == ll_lost_high_temp_restore_vol) {
            tmp = "20℃~100℃";
        } else if (view == ll_lost_low_temp_protect_vol) {
            tmp = "-20℃~40℃";
        } else if (view == ll_lost_low_temp_restore_vol) {
            tmp = "-20℃~40℃";
        }

        else if (view == ll_design_capacity) {
            tmp = "1AH~999AH";
        } else if (view == ll_full_capacity) {
            tmp = "1AH~999AH";
        }

        else if (view == ll_bat_over_charge) {
            tmp = "2V~110V";
        } else if (view == ll_bat_over_charge_release) {
            tmp = "2V~110V";
        } else if (view == ll_bat_over_discharge) {
            tmp = "2V~110V";
        } else if (view == ll_bat_over_discharge_release) {
            tmp = "2V~110V";
        }

        else if (view == ll_design_voltage) {
            tmp = "6V~200V";
        } else if (view == ll_taper_current) {
            tmp = "1A~9A";
        } else if (view == ll_full_voltage) {
            tmp = "6V~200V";
        } else if (view == ll_pack_low_voltage) {
            tmp = "6V~200V";
        }

        return tmp;
    }

    private boolean getInputTypeByView(View view) {
        // Starts as true, and every row without a branch below keeps it. Those are the count, the
        // four current rows, the eight temperatures and both capacities. The value is passed as is
        // to showNumberInputDialog.
        boolean tmp = true;
        // False for the four 1V~5V single voltages, the four 2V~110V pack voltages, and the design
        // voltage, taper current, full voltage and pack low voltage rows.
        if (view == ll_single_charge_protect_vol) {
            tmp = false;
        } else if (view == ll_single_charge_restore_vol) {
            tmp = false;
        } else if (view == ll_single_lost_protect_vol) {
            tmp = false;
        } else if (view == ll_single_lost_restore_vol) {
            tmp = false;
        }

        else if (view == ll_bat_over_charge) {
            tmp = false;
        } else if (view == ll_bat_over_charge_release) {
            tmp = false;
        } else if (view == ll_bat_over_discharge) {
            tmp = false;
        } else if (view == ll_bat_over_discharge_release) {
            tmp = false;
        }

        else if (view == ll_design_voltage) {
            tmp = false;
        } else if (view == ll_taper_current) {
            tmp = false;
        } else if (view == ll_full_voltage) {
            tmp = false;
        } else if (view == ll_pack_low_voltage) {
            tmp = false;
        }
        return tmp;
    }

    private DoubleMinMax getInputMinMaxByView(View view) {
        DoubleMinMax doubleMinMax = new DoubleMinMax();
        // Both limits start at 0, so a view with no branch accepts only an input of exactly 0.
        doubleMinMax.setMin(0d);
        doubleMinMax.setMax(0d);

        if (view == ll_cuan_select) {
            // The caller's check is inclusive, so 3 and 24 both pass while 2.9 and 24.1 are
            // rejected.
            doubleMinMax.setMin(3d);
            doubleMinMax.setMax(24d);
        } else if (view == ll_single_charge_protect_vol) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(5d);
        } else if (view == ll_single_charge_restore_vol) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(5d);
        } else if (view == ll_single_lost_protect_vol) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(5d);
        } else if (view == ll_single_lost_restore_vol) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(5d);
        }


        else if (view == ll_charge_protect_current) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(1000d);
        } else if (view == ll_lost_protect_current) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(1000d);
        } else if (view == ll_lost_protect_current2) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(1000d);
        } else if (view == ll_shut_protect) {
            doubleMinMax.setMin(5d);
            doubleMinMax.setMax(3000d);
        }


        else if (view == ll_charge_high_temp_protect_vol) {
            doubleMinMax.setMin(20d);
            doubleMinMax.setMax(100d);
        } else if (view == ll_charge_high_temp_restore_vol) {
            doubleMinMax.setMin(20d);
            doubleMinMax.setMax(100d);
        } else if (view == ll_charge_low_temp_protect_vol) {
            // A negative minimum: -20 passes the check and is stored as the byte -20 by
            // onValueSelectByEdit.
            doubleMinMax.setMin(-20d);
            doubleMinMax.setMax(40d);
        } else if (view == ll_charge_low_temp_restore_vol) {
            doubleMinMax.setMin(-20d);
            doubleMinMax.setMax(40d);
        } else if (view == ll_lost_high_temp_protect_vol) {
            doubleMinMax.setMin(20d);
            doubleMinMax.setMax(100d);
        } else if (view == ll_lost_high_temp_restore_vol) {
            doubleMinMax.setMin(20d);
            doubleMinMax.setMax(100d);
        } else if (view == ll_lost_low_temp_protect_vol) {
            doubleMinMax.setMin(-20d);
            doubleMinMax.setMax(40d);
        } else if (view == ll_lost_low_temp_restore_vol) {
            doubleMinMax.setMin(-20d);
            doubleMinMax.setMax(40d);
        }


        else if (view == ll_design_capacity) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(999d);
        } else if (view == ll_full_capacity) {
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(999d);
        }


        else if (view == ll_bat_over_charge) {
            doubleMinMax.setMin(2d);
            doubleMinMax.setMax(110d);
        } else if (view == ll_bat_over_charge_release) {
            doubleMinMax.setMin(2d);
            doubleMinMax.setMax(110d);
        } else if (view == ll_bat_over_discharge) {
            doubleMinMax.setMin(2d);
            doubleMinMax.setMax(110d);
        } else if (view == ll_bat_over_discharge_release) {
            doubleMinMax.setMin(2d);
            doubleMinMax.setMax(110d);
        }


        else if (view == ll_design_voltage) {
            // Design, full and pack low voltages share 6..200. An entry of 5.9 or 200.1 is refused
            // with the 6V~200V hint.
            doubleMinMax.setMin(6d);
            doubleMinMax.setMax(200d);
        } else if (view == ll_taper_current) {
            // Taper current allows 1..9, so 9.5 is refused even though it would store as 9500.
            doubleMinMax.setMin(1d);
            doubleMinMax.setMax(9d);
        } else if (view == ll_full_voltage) {
            doubleMinMax.setMin(6d);
            doubleMinMax.setMax(200d);
        } else if (view == ll_pack_low_voltage) {
            doubleMinMax.setMin(6d);
            doubleMinMax.setMax(200d);
        }

        return doubleMinMax;
    }

    private void selectValueByEditBox(View view) {
        // Kept in the field because the confirm listener has its own view parameter that hides
        // this one. The handler reads mSelectView instead.
        mSelectView = view;

        // Title, hint and input flag are all looked up from the clicked row before the dialog
        // opens.
        DialogUtils.showNumberInputDialog(context, getInputTitleStringByView(view), getInputHintStringByView(view), getInputTypeByView(view), new DialogConfirmListener() {
            @Override
            public void onConfirm(Dialog dialogInterface, final View view, String content) {
                try {
                    // Do check
                    Double value = Double.parseDouble(content);
                    // The range comes from mSelectView, the row stored above.
                    DoubleMinMax doubleMinMax = getInputMinMaxByView(mSelectView);
                    // Out-of-range input only shows a toast with the allowed hint, and neither the
                    // work data nor the device is changed. For example, 6 entered for a 1V~5V row
                    // stops here.
                    if (value < doubleMinMax.getMin() || value > doubleMinMax.getMax()) {
                        ToastUtils.getInstance().show(context, String.format(getResources().getString(R.string.input_param_range_error), getInputHintStringByView(mSelectView)));
                    } else {
                        // Runs on the UI thread before the worker starts. Thread.start makes these
                        // updates visible to the new thread.
                        onValueSelectByEdit(value);

                        // The progress bar stays up through the wait and the write, and is
                        // cancelled in the UI runnable below.
                        showProgressBar(R.string.progress_doing);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Write set
                                BlueSettingManager.getInstance().setInSendWriteEpAll();
                                // Counts the polls below. Three rounds of 500 ms cap the wait at
                                // about 1.5 s, after which the write is sent even if
                                // isInRequestInfo still reports true.
                                int i = 0;
                                try {
                                    // Wait up to three times for a running request to finish
                                    while (BlueSettingManager.getInstance().isInRequestInfo() && i < 3) {
                                        // Sleeps between checks of isInRequestInfo; if the request
                                        // ends early, the wait ends too.
                                        Thread.sleep(500);
                                        i++;
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt ends the wait early; the write below still goes
                                    // out.
                                    e.printStackTrace();
                                }

                                // Fetched again on the worker thread; it is the same shared object
                                // the UI thread just updated.
                                CurrentWorkDataInfo currentWorkDataInfo = BlueSettingManager.getInstance().getWorkData();
                                // Sends only the region given by the work data's getLastOffset and
                                // getLastLength, not the whole EEPROM.
                                BlueSettingManager.getInstance().sendWriteEepromSelect(currentWorkDataInfo.getLastOffset(), currentWorkDataInfo.getLastLength());

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        cancelProgressBar();
                                        // The success toast appears once sendWriteEepromSelect has
                                        // returned.
                                        ToastUtils.getInstance().show(context, R.string.modify_success);
                                    }
                                });
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    // Reached for empty or non-numeric input, because Double.parseDouble throws
                    // NumberFormatException for it. It is also reached for any other exception
                    // thrown inside the try block on the UI thread, such as one from a setter.
                    ToastUtils.getInstance().show(context, R.string.input_param_error);
                }
            }
        });
    }

    private String getSelectString(View view) {
        ArrayList<String> list = getListByView(view);
        int index = getSelectIndexByView(view);
        // An index past the end is clamped to the last entry and logged. With three entries, an
        // index of 5 becomes 2.
        if (index >= list.size()) {
            index = list.size() - 1;
            LogUtils.error(TAG, "Be careful, receive a error value. view: " + view + ", index: " + index);
        }
        return list.get(index);
    }


    /**
     * Passed to registerCallback in initView and removed in onDestroy; only state changes are
     * acted on.
     */
    WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {

        @Override
        public void onDataChanged() {
        }

        @Override
        public void onStateChanged(boolean status) {
            // Logs the reported connection state before redrawing.
            LogUtils.info(TAG, "onConnectionStateChange, status: " + status);
            // Redraws every label from the work data on each state change, whether connected or
            // not.
            initValues();
        }

        @Override
        public void onError(int errorCode) {
        }
    };

    @Override
    public void onClick(View v) {
        CurrentWorkDataInfo currentWorkDataInfo = BlueSettingManager.getInstance().getWorkData();

        // Back closes the screen. Every other registered view, ll_cuan_select included, opens the
        // numeric input dialog rather than the list dialog.
        if (v == mivBack) {
            finish();
        } else {
            selectValueByEditBox(v);
        }
    }

    private void initSpinner() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so this activity never claims a touch event that no view handled.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy()");
        // Undoes the registerCallback made in initView.
        BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
    }

    @Override
    public void closeOtherLoadingDialog() {
    }
}
