/*
 * Shows a screen of battery-pack settings held in the shared CurrentWorkDataInfo from the
 * BlueSettingManager singleton, and lets the user change one value at a time through a numeric
 * input dialog. initView binds every row and registers a state callback, and when the device is
 * connected but not fully read it reads all stored settings on a worker thread before filling the
 * rows through initValues. Tapping a row goes through onClick to selectValueByEditBox, whose
 * dialog callback parses the input, checks it against getInputMinMaxByView, converts it into the
 * work data with onValueSelectByEdit and then sends a write on a background thread. The clicked
 * row is kept in mSelectView between these steps, and the callback registered in initView is
 * removed again in onDestroy.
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
 * Implements View.OnClickListener so that one onClick method handles the back icon and every
 * editable row registered in initListeners.
 */
public class ParamSetActivityOld extends MyBaseActivity implements View.OnClickListener {

    private static final String TAG = ParamSetActivityOld.class.getSimpleName();

    private ImageView mivBack;

    private AddSubView asv_single_charge_protect_vol_up;
    private AddSubView asv_single_charge_protect_vol_down;
    private AddSubView asv_single_charge_restore_vol_up;
    private AddSubView asv_single_charge_restore_vol_down;
    private AddSubView asv_single_lost_protect_vol_up;
    private AddSubView asv_single_lost_protect_vol_down;
    private AddSubView asv_single_lost_restore_vol_up;
    private AddSubView asv_single_lost_restore_vol_down;


    /**
     * Each LinearLayout row is both the click target and the identity key that the lookup methods
     * compare with ==, while its paired TextView shows the current value written by initValues.
     */
    private LinearLayout ll_cuan_select;
    private TextView tv_cuan_select;
    private LinearLayout ll_single_charge_protect_vol;
    private TextView tv_single_charge_protect_vol;
    private LinearLayout ll_single_charge_restore_vol;
    private TextView tv_single_charge_restore_vol;
    private LinearLayout ll_single_lost_protect_vol;
    private TextView tv_single_lost_protect_vol;
    private LinearLayout ll_single_lost_restore_vol;
    private TextView tv_single_lost_restore_vol;
    private LinearLayout ll_charge_protect_current;
    private TextView tv_charge_protect_current;
    private LinearLayout ll_lost_protect_current;
    private TextView tv_lost_protect_current;
    private LinearLayout ll_lost_protect_current2;
    private TextView tv_lost_protect_current2;
    private LinearLayout ll_shut_protect;
    private TextView tv_shut_protect;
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

    private LinearLayout ll_design_capacity;
    private TextView tv_design_capacity;
    private LinearLayout ll_full_capacity;
    private TextView tv_full_capacity;
    private LinearLayout ll_bat_over_charge;
    private TextView tv_bat_over_charge;
    private LinearLayout ll_bat_over_charge_release;
    private TextView tv_bat_over_charge_release;
    private LinearLayout ll_bat_over_discharge;
    private TextView tv_bat_over_discharge;
    private LinearLayout ll_bat_over_discharge_release;
    private TextView tv_bat_over_discharge_release;
    private LinearLayout ll_design_voltage;
    private TextView tv_design_voltage;
    private LinearLayout ll_taper_current;
    private TextView tv_taper_current;
    private LinearLayout ll_full_voltage;
    private TextView tv_full_voltage;
    private LinearLayout ll_pack_low_voltage;
    private TextView tv_pack_low_voltage;

    /**
     * Offset handed to sendWriteEepromSelectDefault after a list selection; nothing in this class
     * assigns it after its initial 0.
     */
    private int mSelectItemOffset = 0;
    /**
     * Row whose dialog is open, set by both selectValue methods before the dialog appears and read
     * later by the dialog callbacks and onValueSelectByEdit to decide which field to change.
     */
    private View mSelectView;

    /**
     * Gives the range text used as the dialog hint and inside the range-error toast. Every branch,
     * the final else included, assigns hint, so the starting value is never returned, and a view
     * outside the table gets an empty hint. These ranges are written by hand to match
     * getInputMinMaxByView, so a change to one must be copied to the other.
     */
    private String getInputHintStringByView(View view) {
        String hint = "1AH~999AH";

        if (view == ll_cuan_select) {
            // The cell-count hint puts the localized count unit from R.string.cuan_cnt after each
            // bound, in place of a unit symbol.
            hint = "3" + getResources().getString(R.string.cuan_cnt) + "~24" + getResources().getString(R.string.cuan_cnt);
        } else if (view == ll_single_charge_protect_vol || view == ll_single_charge_restore_vol
                || view == ll_single_lost_protect_vol || view == ll_single_lost_restore_vol) {
            hint = "1V~5V";
        } else if (view == ll_charge_protect_current || view == ll_lost_protect_current
                || view == ll_lost_protect_current2) {
            hint = "1A~1000A";
        } else if (view == ll_shut_protect) {
            hint = "5A~3000A";
        } else if (view == ll_charge_high_temp_protect_vol || view == ll_charge_high_temp_restore_vol) {
            hint = "20℃~100℃";
        } else if (view == ll_charge_low_temp_protect_vol || view == ll_charge_low_temp_restore_vol) {
            hint = "-20℃~40℃";
        } else if (view == ll_lost_high_temp_protect_vol || view == ll_lost_high_temp_restore_vol) {
            hint = "20℃~100℃";
        } else if (view == ll_lost_low_temp_protect_vol || view == ll_lost_low_temp_restore_vol) {
            hint = "-20℃~40℃";
        } else if (view == ll_design_capacity || view == ll_full_capacity) {
            hint = "1AH~999AH";
        } else if (view == ll_bat_over_charge || view == ll_bat_over_charge_release
                || view == ll_bat_over_discharge || view == ll_bat_over_discharge_release) {
            hint = "2V~110V";
        } else if (view == ll_design_voltage) {
            hint = "6V~200V";
        } else if (view == ll_taper_current) {
            hint = "1A~9A";
        } else if (view == ll_full_voltage) {
            hint = "6V~200V";
        } else if (view == ll_pack_low_voltage) {
            hint = "6V~200V";
        } else {
            hint = "";
        }

        return hint;
    }

    /**
     * Returns the inclusive bounds that onConfirm enforces. A view that matches no branch keeps
     * 0.0 for both bounds, so only an input of exactly zero would pass for it. Several branches
     * share bounds, for example all three protect-current rows accept 1 to 1000.
     */
    private DoubleMinMax getInputMinMaxByView(View view) {
        Double min = 0.0, max = 0.0;
        DoubleMinMax item = new DoubleMinMax();

        if (view == ll_cuan_select) {
            min = 3.0;
            max = 24.0;
        } else if (view == ll_single_charge_protect_vol || view == ll_single_charge_restore_vol
                || view == ll_single_lost_protect_vol || view == ll_single_lost_restore_vol) {
            min = 1.0;
            max = 5.0;
        } else if (view == ll_charge_protect_current || view == ll_lost_protect_current
                || view == ll_lost_protect_current2) {
            min = 1.0;
            max = 1000.0;
        } else if (view == ll_shut_protect) {
            min = 5.0;
            max = 3000.0;
        } else if (view == ll_charge_high_temp_protect_vol || view == ll_charge_high_temp_restore_vol) {
            min = 20.0;
            max = 100.0;
        } else if (view == ll_charge_low_temp_protect_vol || view == ll_charge_low_temp_restore_vol) {
            min = -20.0;
            max = 40.0;
        } else if (view == ll_lost_high_temp_protect_vol || view == ll_lost_high_temp_restore_vol) {
            min = 20.0;
            max = 100.0;
        } else if (view == ll_lost_low_temp_protect_vol || view == ll_lost_low_temp_restore_vol) {
            min = -20.0;
            max = 40.0;
        } else if (view == ll_design_capacity || view == ll_full_capacity) {
            min = 1.0;
            max = 999.0;
        } else if (view == ll_bat_over_charge || view == ll_bat_over_charge_release
                || view == ll_bat_over_discharge || view == ll_bat_over_discharge_release) {
            min = 2.0;
            max = 110.0;
        } else if (view == ll_design_voltage) {
            min = 6.0;
            max = 200.0;
        } else if (view == ll_taper_current) {
            min = 1.0;
            max = 9.0;
        } else if (view == ll_full_voltage) {
            min = 6.0;
            max = 200.0;
        } else if (view == ll_pack_low_voltage) {
            min = 6.0;
            max = 200.0;
        }

        item.setMin(min);
        item.setMax(max);
        return item;
    }

    /**
     * Looks up the dialog title for a row from string resources, with one branch per row, and
     * returns an empty title for any other view.
     */
    private String getInputTitleStringByView(View view) {
        String title = "";

        if (view == ll_cuan_select) {
            title = getResources().getString(R.string.cuan_select);
        } else if (view == ll_single_charge_protect_vol) {
            title = getResources().getString(R.string.single_charge_protect_vol);
        } else if (view == ll_single_charge_restore_vol) {
            title = getResources().getString(R.string.single_charge_restore_vol);
        } else if (view == ll_single_lost_protect_vol) {
            title = getResources().getString(R.string.single_lost_protect_vol);
        } else if (view == ll_single_lost_restore_vol) {
            title = getResources().getString(R.string.single_lost_restore_vol);
        } else if (view == ll_charge_protect_current) {
            title = getResources().getString(R.string.charge_protect_current);
        } else if (view == ll_lost_protect_current) {
            title = getResources().getString(R.string.lost_protect_current);
        } else if (view == ll_lost_protect_current2) {
            title = getResources().getString(R.string.lost_protect_current2);
        } else if (view == ll_shut_protect) {
            title = getResources().getString(R.string.shut_protect);
        } else if (view == ll_charge_high_temp_protect_vol) {
            title = getResources().getString(R.string.charge_high_temp_protect_vol);
        } else if (view == ll_charge_high_temp_restore_vol) {
            title = getResources().getString(R.string.charge_high_temp_restore_vol);
        } else if (view == ll_charge_low_temp_protect_vol) {
            title = getResources().getString(R.string.charge_low_temp_protect_vol);
        } else if (view == ll_charge_low_temp_restore_vol) {
            title = getResources().getString(R.string.charge_low_temp_restore_vol);
        } else if (view == ll_lost_high_temp_protect_vol) {
            title = getResources().getString(R.string.lost_high_temp_protect_vol);
        } else if (view == ll_lost_high_temp_restore_vol) {
            title = getResources().getString(R.string.lost_high_temp_restore_vol);
        } else if (view == ll_lost_low_temp_protect_vol) {
            title = getResources().getString(R.string.lost_low_temp_protect_vol);
        } else if (view == ll_lost_low_temp_restore_vol) {
            title = getResources().getString(R.string.lost_low_temp_restore_vol);
        } else if (view == ll_design_capacity) {
            title = getResources().getString(R.string.design_capacity);
        } else if (view == ll_full_capacity) {
            title = getResources().getString(R.string.full_capacity);
        } else if (view == ll_bat_over_charge) {
            title = getResources().getString(R.string.bat_over_charge);
        } else if (view == ll_bat_over_charge_release) {
            title = getResources().getString(R.string.bat_over_charge_release);
        } else if (view == ll_bat_over_discharge) {
            title = getResources().getString(R.string.bat_over_discharge);
        } else if (view == ll_bat_over_discharge_release) {
            title = getResources().getString(R.string.bat_over_discharge_release);
        } else if (view == ll_design_voltage) {
            title = getResources().getString(R.string.design_voltage);
        } else if (view == ll_taper_current) {
            title = getResources().getString(R.string.taper_current);
        } else if (view == ll_full_voltage) {
            title = getResources().getString(R.string.full_voltage);
        } else if (view == ll_pack_low_voltage) {
            title = getResources().getString(R.string.pack_low_voltage);
        } else {
            title = "";
        }

        return title;
    }

    /**
     * Supplies the boolean flag passed to DialogUtils.showNumberInputDialog. It is false exactly
     * for the rows whose text initValues builds by dividing by 1000.0F, and true for every other
     * view, including ones outside the table.
     */
    private boolean getInputTypeByView(View view) {
        boolean isInt = true;

        if (view == ll_single_charge_protect_vol || view == ll_single_charge_restore_vol
                || view == ll_single_lost_protect_vol || view == ll_single_lost_restore_vol) {
            isInt = false;
        } else if (view == ll_bat_over_charge || view == ll_bat_over_charge_release
                || view == ll_bat_over_discharge || view == ll_bat_over_discharge_release) {
            isInt = false;
        } else if (view == ll_design_voltage) {
            isInt = false;
        } else if (view == ll_taper_current) {
            isInt = false;
        } else if (view == ll_full_voltage) {
            isInt = false;
        } else if (view == ll_pack_low_voltage) {
            isInt = false;
        } else {
            isInt = true;
        }

        return isInt;
    }

    private ArrayList<String> getListByView(View view) {
        ArrayList<String> list = new ArrayList<>();

        return list;
    }

    private int getSelectIndexByView(View view) {
        int index = 0;

        ArrayList<String> list = new ArrayList<>();

        CurrentWorkDataInfo data = BlueSettingManager.getInstance().getWorkData();

        return index;
    }

    /**
     * Clamps an index that is past the end of the list to the last position and logs it, so for a
     * list of three entries an index of 5 becomes 2 before list.get is called.
     */
    private String getSelectString(View view) {
        ArrayList<String> list = getListByView(view);
        int index = getSelectIndexByView(view);

        if (index >= list.size()) {
            index = list.size() - 1;
            LogUtils.error(TAG, "Be careful, receive a error value. view: " + view + ", index: " + index);
        }

        return list.get(index);
    }

    /**
     * Opens the numeric dialog for a tapped row and, on confirm, validates, stores and sends the
     * value. The clicked row is saved in mSelectView first because the callback's own view
     * parameter shadows this method's view, so the clicked row cannot be reached by that name
     * inside onConfirm.
     */
    private void selectValueByEditBox(View view) {
        mSelectView = view;

        DialogUtils.showNumberInputDialog(context, getInputTitleStringByView(view), getInputHintStringByView(view)
                , getInputTypeByView(view), new DialogConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog, View view, String input) {
                try {
                    // Text that is not a number makes parseDouble throw, which skips every step
                    // below and lands in the catch that shows input_param_error.
                    Double value = Double.parseDouble(input);

                    DoubleMinMax minMax = getInputMinMaxByView(mSelectView);
                    // Both bounds are inclusive. For a single-cell voltage row, 5.0 is accepted
                    // and 5.2 is rejected with a toast that formats the hint "1V~5V" into the
                    // error message, and nothing is stored or sent.
                    if (value < minMax.getMin() || value > minMax.getMax()) {
                        ToastUtils.getInstance().show(context, String.format(getResources().getString(R.string.input_param_range_error)
                                , getInputHintStringByView(mSelectView)));
                        return;
                    }
                    // The work data is updated and the rows are refreshed on the UI thread before
                    // the worker starts, so the write below finds the new value already in place.
                    onValueSelectByEdit(value);

                    // The progress indicator stays up until the worker posts cancelProgressBar
                    // back to the UI thread.
                    showProgressBar(R.string.progress_doing);

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The manager is told through setInSendWriteEpAll before the wait loop
                            // begins, and the write itself follows only after the wait.
                            BlueSettingManager.getInstance().setInSendWriteEpAll();

                            // wait a little while a pending info request is still running
                            int curr = 0;
                            try {
                                // The wait is capped at three sleeps of 500 ms, about 1.5 seconds.
                                // After that the write proceeds even if isInRequestInfo still
                                // reports true.
                                while (BlueSettingManager.getInstance().isInRequestInfo() && curr < 3) {
                                    Thread.sleep(500);
                                    curr++;
                                }
                            } catch (InterruptedException e) {
                                // An interrupt only ends the wait early, and the write below is
                                // still sent.
                                e.printStackTrace();
                            }

                            // The offset and length come from the work data as it stands at this
                            // moment, after onValueSelectByEdit has already run on the UI thread.
                            CurrentWorkDataInfo info = BlueSettingManager.getInstance().getWorkData();
                            BlueSettingManager.getInstance().sendWriteEepromSelect(info.getLastOffset(), info.getLastLength());

                            // The progress indicator and the toast belong to the UI, so they are
                            // posted back with runOnUiThread. The success toast appears once
                            // sendWriteEepromSelect returns.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    cancelProgressBar();
                                    ToastUtils.getInstance().show(context, R.string.modify_success);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // This catch covers only the synchronous part of onConfirm, meaning parsing,
                    // the range lookup, onValueSelectByEdit and starting the thread. Exceptions
                    // thrown inside the worker's run method do not reach it.
                    ToastUtils.getInstance().show(context, R.string.input_param_error);
                }
            }
        });
    }

    /**
     * Copies the confirmed value into the work-data field for mSelectView using one of three
     * conversions. Some rows scale by 1000 with Math.round, some truncate to int or long, and the
     * charge-low and both lost temperature rows are cast to byte. Every range allowed for the byte
     * rows, from -20 to 100, fits the byte range of -128 to 127. A view with no branch changes
     * nothing but still refreshes the rows.
     */
    private void onValueSelectByEdit(double value) {
        CurrentWorkDataInfo info = BlueSettingManager.getInstance().getWorkData();
        if (mSelectView == ll_cuan_select) {
            // Casting to int truncates toward zero, so an input of 12.9 cells is stored as 12.
            info.setField29((int) (value));
        } else if (mSelectView == ll_single_charge_protect_vol) {
            // Volts typed with decimals are kept in thousandths, rounded to the nearest unit, so
            // 3.5 becomes 3500 and 4.2345 becomes 4235.
            info.setField128(Math.round(value * 1000));
        } else if (mSelectView == ll_single_charge_restore_vol) {
            info.setField130(Math.round(value * 1000));
        } else if (mSelectView == ll_single_lost_protect_vol) {
            info.setField132(Math.round(value * 1000));
        } else if (mSelectView == ll_single_lost_restore_vol) {
            info.setField134(Math.round(value * 1000));
        } else if (mSelectView == ll_charge_protect_current) {
            // The current is scaled like the voltages, so 12.5 A is stored as 12500 and 12.4996 A
            // is rounded to 12500 as well.
            info.setField108(Math.round(value * 1000));
        } else if (mSelectView == ll_lost_protect_current) {
            info.setField116(Math.round(value * 1000));
        } else if (mSelectView == ll_lost_protect_current2) {
            // This current is kept as typed, truncated to a whole number, so 250.7 is stored as
            // 250.
            info.setField99((long) (value));
        } else if (mSelectView == ll_shut_protect) {
            // Truncated like the other int casts, so 300.9 is stored as 300.
            info.setField98((int) (value));
        } else if (mSelectView == ll_charge_high_temp_protect_vol) {
            info.setField152((int) (value));
        } else if (mSelectView == ll_charge_high_temp_restore_vol) {
            info.setField153((int) (value));
        } else if (mSelectView == ll_charge_low_temp_protect_vol) {
            // A double is narrowed to byte by first truncating toward zero, so -15.7 becomes -15.
            info.setField154((byte) (value));
        } else if (mSelectView == ll_charge_low_temp_restore_vol) {
            info.setField155((byte) (value));
        } else if (mSelectView == ll_lost_high_temp_protect_vol) {
            info.setField156((byte) (value));
        } else if (mSelectView == ll_lost_high_temp_restore_vol) {
            info.setField157((byte) (value));
        } else if (mSelectView == ll_lost_low_temp_protect_vol) {
            info.setField158((byte) (value));
        } else if (mSelectView == ll_lost_low_temp_restore_vol) {
            info.setField159((byte) (value));
        } else if (mSelectView == ll_design_capacity) {
            // Capacity is scaled by 1000 like voltage, so 100 AH is stored as 100000.
            info.setField0(Math.round(value * 1000));
        } else if (mSelectView == ll_full_capacity) {
            info.setField8(Math.round(value * 1000));
        } else if (mSelectView == ll_bat_over_charge) {
            info.setField136(Math.round(value * 1000));
        } else if (mSelectView == ll_bat_over_charge_release) {
            info.setField140(Math.round(value * 1000));
        } else if (mSelectView == ll_bat_over_discharge) {
            info.setField144(Math.round(value * 1000));
        } else if (mSelectView == ll_bat_over_discharge_release) {
            info.setField148(Math.round(value * 1000));
        } else if (mSelectView == ll_design_voltage) {
            info.setField4(Math.round(value * 1000));
        } else if (mSelectView == ll_taper_current) {
            // The taper current takes decimals, so 2.5 A is stored as 2500.
            info.setField30(Math.round(value * 1000));
        } else if (mSelectView == ll_full_voltage) {
            info.setField32(Math.round(value * 1000));
        } else if (mSelectView == ll_pack_low_voltage) {
            info.setField36(Math.round(value * 1000));
        }

        // The rows show the new value straight away, from memory, before the device write has been
        // sent.
        initValues();
    }

    /**
     * Shows a list dialog with an empty title and the given preselected index. After a selection
     * it updates the work data and then sends sendWriteEepromSelectDefault on a worker thread,
     * hiding the progress indicator on the UI thread when that call returns.
     */
    private void selectValueByList(View view, ArrayList<String> list, int select) {
        mSelectView = view;

        DialogUtils.showListDialog(context, "", list, select, new OnListItemSelectListener() {

            @Override
            public void onItemSelect(int index, String text) {
                onValueSelectByList(index);
                // The outer class is named here because this code runs inside the anonymous
                // listener, whose own members would otherwise be searched first.
                ParamSetActivityOld.this.showProgressBar(R.string.progress_doing);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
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

    /**
     * Reads the work data and refreshes every row from it, and stores nothing from the index
     * itself.
     */
    private void onValueSelectByList(int index) {
        CurrentWorkDataInfo info = BlueSettingManager.getInstance().getWorkData();

        initValues();
    }

    private void initSpinner() {

    }

    /**
     * 保存设置
     */
    private void saveSetting() {
        ToastUtils.getInstance().show(context, R.string.saved);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The layout is inflated into the base activity's container, and each getView result is
        // cast to the widget type the field expects, so the layout's widget types must match these
        // casts.
        addViewToContainer(View.inflate(context, R.layout.activity_param_set, null));
        mivBack = (ImageView) getView(R.id.ivBack);

        asv_single_charge_protect_vol_up = (AddSubView) getView(R.id.asv_single_charge_protect_vol_up);
        asv_single_charge_protect_vol_down = (AddSubView) getView(R.id.asv_single_charge_protect_vol_down);
        asv_single_charge_restore_vol_up = (AddSubView) getView(R.id.asv_single_charge_restore_vol_up);
        asv_single_charge_restore_vol_down = (AddSubView) getView(R.id.asv_single_charge_restore_vol_down);
        asv_single_lost_protect_vol_up = (AddSubView) getView(R.id.asv_single_lost_protect_vol_up);
        asv_single_lost_protect_vol_down = (AddSubView) getView(R.id.asv_single_lost_protect_vol_down);
        asv_single_lost_restore_vol_up = (AddSubView) getView(R.id.asv_single_lost_restore_vol_up);
        asv_single_lost_restore_vol_down = (AddSubView) getView(R.id.asv_single_lost_restore_vol_down);

        ll_cuan_select = (LinearLayout) getView(R.id.ll_cuan_select);
        tv_cuan_select = (TextView) getView(R.id.tv_cuan_select);
        ll_single_charge_protect_vol = (LinearLayout) getView(R.id.ll_single_charge_protect_vol);
        tv_single_charge_protect_vol = (TextView) getView(R.id.tv_single_charge_protect_vol);
        ll_single_charge_restore_vol = (LinearLayout) getView(R.id.ll_single_charge_restore_vol);
        tv_single_charge_restore_vol = (TextView) getView(R.id.tv_single_charge_restore_vol);
        ll_single_lost_protect_vol = (LinearLayout) getView(R.id.ll_single_lost_protect_vol);
        tv_single_lost_protect_vol = (TextView) getView(R.id.tv_single_lost_protect_vol);
        ll_single_lost_restore_vol = (LinearLayout) getView(R.id.ll_single_lost_restore_vol);
        tv_single_lost_restore_vol = (TextView) getView(R.id.tv_single_lost_restore_vol);

        ll_charge_protect_current = (LinearLayout) getView(R.id.ll_charge_protect_current);
        tv_charge_protect_current = (TextView) getView(R.id.tv_charge_protect_current);
        ll_lost_protect_current = (LinearLayout) getView(R.id.ll_lost_protect_current);
        tv_lost_protect_current = (TextView) getView(R.id.tv_lost_protect_current);
        ll_lost_protect_current2 = (LinearLayout) getView(R.id.ll_lost_protect_current2);
        tv_lost_protect_current2 = (TextView) getView(R.id.tv_lost_protect_current2);

        ll_shut_protect = (LinearLayout) getView(R.id.ll_shut_protect);
        tv_shut_protect = (TextView) getView(R.id.tv_shut_protect);
        ll_charge_high_temp_protect_vol = (LinearLayout) getView(R.id.ll_charge_high_temp_protect_vol);
        tv_charge_high_temp_protect_vol = (TextView) getView(R.id.tv_charge_high_temp_protect_vol);
        ll_charge_high_temp_restore_vol = (LinearLayout) getView(R.id.ll_charge_high_temp_restore_vol);
        tv_charge_high_temp_restore_vol = (TextView) getView(R.id.tv_charge_high_temp_restore_vol);
        ll_charge_low_temp_protect_vol = (LinearLayout) getView(R.id.ll_charge_low_temp_protect_vol);
        tv_charge_low_temp_protect_vol = (TextView) getView(R.id.tv_charge_low_temp_protect_vol);
        ll_charge_low_temp_restore_vol = (LinearLayout) getView(R.id.ll_charge_low_temp_restore_vol);
        tv_charge_low_temp_restore_vol = (TextView) getView(R.id.tv_charge_low_temp_restore_vol);
        ll_lost_high_temp_protect_vol = (LinearLayout) getView(R.id.ll_lost_high_temp_protect_vol);
        tv_lost_high_temp_protect_vol = (TextView) getView(R.id.tv_lost_high_temp_protect_vol);
        ll_lost_high_temp_restore_vol = (LinearLayout) getView(R.id.ll_lost_high_temp_restore_vol);
        tv_lost_high_temp_restore_vol = (TextView) getView(R.id.tv_lost_high_temp_restore_vol);
        ll_lost_low_temp_protect_vol = (LinearLayout) getView(R.id.ll_lost_low_temp_protect_vol);
        tv_lost_low_temp_protect_vol = (TextView) getView(R.id.tv_lost_low_temp_protect_vol);

        ll_lost_low_temp_restore_vol = (LinearLayout) getView(R.id.ll_lost_low_temp_restore_vol);
        tv_lost_low_temp_restore_vol = (TextView) getView(R.id.tv_lost_low_temp_restore_vol);
        ll_design_capacity = (LinearLayout) getView(R.id.ll_design_capacity);
        tv_design_capacity = (TextView) getView(R.id.tv_design_capacity);
        ll_full_capacity = (LinearLayout) getView(R.id.ll_full_capacity);
        tv_full_capacity = (TextView) getView(R.id.tv_full_capacity);
        ll_bat_over_charge = (LinearLayout) getView(R.id.ll_bat_over_charge);
        tv_bat_over_charge = (TextView) getView(R.id.tv_bat_over_charge);
        ll_bat_over_charge_release = (LinearLayout) getView(R.id.ll_bat_over_charge_release);
        tv_bat_over_charge_release = (TextView) getView(R.id.tv_bat_over_charge_release);
        ll_bat_over_discharge = (LinearLayout) getView(R.id.ll_bat_over_discharge);
        tv_bat_over_discharge = (TextView) getView(R.id.tv_bat_over_discharge);
        ll_bat_over_discharge_release = (LinearLayout) getView(R.id.ll_bat_over_discharge_release);
        tv_bat_over_discharge_release = (TextView) getView(R.id.tv_bat_over_discharge_release);
        ll_design_voltage = (LinearLayout) getView(R.id.ll_design_voltage);
        tv_design_voltage = (TextView) getView(R.id.tv_design_voltage);
        ll_taper_current = (LinearLayout) getView(R.id.ll_taper_current);
        tv_taper_current = (TextView) getView(R.id.tv_taper_current);
        ll_full_voltage = (LinearLayout) getView(R.id.ll_full_voltage);
        tv_full_voltage = (TextView) getView(R.id.tv_full_voltage);
        ll_pack_low_voltage = (LinearLayout) getView(R.id.ll_pack_low_voltage);
        tv_pack_low_voltage = (TextView) getView(R.id.tv_pack_low_voltage);


        // Registered here and unregistered in onDestroy, so state changes refresh the rows for as
        // long as this activity exists.
        BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);

        // Reading happens only when a device is connected and the full read has not finished.
        // Otherwise this method neither reads nor calls initValues itself.
        if (BlueSettingManager.getInstance().isConnected()
                && !BlueSettingManager.getInstance().isReadAllDone()) {
            // 读取所有配置信息
            showProgressBar(R.string.progress_doing);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // sendReadEepromAll runs on this worker thread, and the rows are filled only
                    // after it returns.
                    BlueSettingManager.getInstance().sendReadEepromAll();

                    ParamSetActivityOld.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            cancelProgressBar();

                            // initValues runs on the UI thread after the read, because it sets
                            // text on views.
                            initValues();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void initListeners() {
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
    protected void initValues() {
        CurrentWorkDataInfo info = BlueSettingManager.getInstance().getWorkData();

        // The cell count is followed by the localized count unit rather than a symbol.
        tv_cuan_select.setText(info.getField29() + getResources().getString(R.string.cuan_cnt));
        tv_single_charge_protect_vol.setText(info.getField128() / 1000.0F + "V");
        tv_single_charge_restore_vol.setText(info.getField130() / 1000.0F + "V");
        tv_single_lost_protect_vol.setText(info.getField132() / 1000.0F + "V");
        tv_single_lost_restore_vol.setText(info.getField134() / 1000.0F + "V");

        // These two currents were stored multiplied by 1000 and are divided by plain 1000 here,
        // without the F suffix used for the voltage rows.
        tv_charge_protect_current.setText((info.getField108() / 1000) + "A");
        tv_lost_protect_current.setText((info.getField116() / 1000) + "A");
        // This current and the shut-protect value were stored as whole numbers, so they are shown
        // unchanged.
        tv_lost_protect_current2.setText(info.getField99() + "A");
        tv_shut_protect.setText(info.getField98() + "A");
        tv_charge_high_temp_protect_vol.setText(info.getField152() + "℃");
        tv_charge_high_temp_restore_vol.setText(info.getField153() + "℃");
        tv_charge_low_temp_protect_vol.setText(info.getField154() + "℃");
        tv_charge_low_temp_restore_vol.setText(info.getField155() + "℃");

        tv_lost_high_temp_protect_vol.setText(info.getField156() + "℃");
        tv_lost_high_temp_restore_vol.setText(info.getField157() + "℃");
        tv_lost_low_temp_protect_vol.setText(info.getField158() + "℃");
        tv_lost_low_temp_restore_vol.setText(info.getField159() + "℃");
        // Capacities were stored multiplied by 1000, so 100000 is divided back to 100 before the
        // AH unit is appended.
        tv_design_capacity.setText((info.getField0() / 1000) + "AH");
        tv_full_capacity.setText((info.getField8() / 1000) + "AH");

        tv_bat_over_charge.setText(info.getField136() / 1000.0F + "V");
        tv_bat_over_charge_release.setText(info.getField140() / 1000.0F + "V");
        tv_bat_over_discharge.setText(info.getField144() / 1000.0F + "V");
        tv_bat_over_discharge_release.setText(info.getField148() / 1000.0F + "V");
        tv_design_voltage.setText(info.getField4() / 1000.0F + "V");
        tv_taper_current.setText(info.getField30() / 1000.0F + "A");
        tv_full_voltage.setText(info.getField32() / 1000.0F + "V");
        tv_pack_low_voltage.setText(info.getField36() / 1000.0F + "V");
    }

    /**
     * Callback registered with BlueSettingManager. Only a connection-state change triggers a
     * refresh of the rows, while data-change and error notifications are ignored.
     */
    WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {

        @Override
        public void onDataChanged() {

        }

        @Override
        public void onStateChanged(boolean status) {
            LogUtils.info(TAG, "onConnectionStateChange, status: " + status);
            // Rows are redrawn from the work data after each connection-state change, whichever
            // way the state went.
            initValues();
        }

        @Override
        public void onError(int errorCode) {

        }
    };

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
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);


    }

    @Override
    public void closeOtherLoadingDialog() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy()");
        // Removes the callback added in initView, so the manager stops refreshing rows of a
        // destroyed screen.
        BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch that reaches the activity as unhandled.
        return false;
    }

    @Override
    public void onClick(View v) {
        CurrentWorkDataInfo info = BlueSettingManager.getInstance().getWorkData();

        if (v == mivBack) {
            finish();
        } else {
            selectValueByEditBox(v);
        }
    }

}
