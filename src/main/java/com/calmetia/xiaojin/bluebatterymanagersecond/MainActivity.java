/*
 * Runs the main screen of a Bluetooth battery monitor. It shows the live readings from the shared
 * CurrentWorkDataInfo held by BlueSettingManager and lets a user change a few settings on the
 * device. onCreate checks for BLE and registers mBlueSettingManagerCallback. onDestroy unregisters
 * that callback and closes the link. initValues is the one refresh routine: onResume, every
 * callback event, the temperature-unit toggle, closeLink and finished writes all call it. Each
 * write path (the two MOS switches and the current calibration) is gated behind a code dialog. It
 * changes a field of that shared workData object, then sends the write from a background thread
 * and posts any view work back to the UI thread.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import app.ui.dialog.listener.DialogConfirmListener;

import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.GlobalGatt;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.WriteLog;
import com.dorravik.libs.utils.DensityUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.ScreenUtils;
import com.dorravik.libs.utils.ToastUtils;
import com.dorravik.libs.utils.ViewFinder;
import com.calmetia.xiaojin.bluebatterymanagersecond.fragment.ScannerFragment;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.CurrentWorkDataInfo;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.SpConfigHelper;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.SystemInfoStore;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;
import com.calmetia.xiaojin.bluebatterymanagersecond.view.MainTopView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as its own click listener for iv_more and tv_cal. It is also the device-selected listener
 * for the ScannerFragment opened by showSelectDevicesDialog.
 */
public class MainActivity extends MyBaseActivity implements OnClickListener, OnCheckedChangeListener,ScannerFragment.OnDeviceSelectedListener{

    public static final int EXTRA_DATA_DEVICE_MANAGER = 100;
    private static final String TAG =MainActivity.class.getSimpleName();
    private DrawerLayout mdlMenu;

    private TextView tv_device_name,tv_ntc_1,tv_ntc_2,tv_ntc_3,tv_ntc_4,tv_total_vol,tv_total_cur,tv_min_vol,tv_max_vol,tv_vol_diff,tv_cap,tv_lost_cnt;
    private LinearLayout ll_ntc_1, ll_ntc_2, ll_ntc_3, ll_ntc_4,ll_mos;

    private ImageView iv_more, iv_main_c_mos, iv_main_d_mos;
    private TextView tv_title, tv_cal;
    /**
     * Read only in onCreate. When true, a WriteLog is created, given the start timestamp as its
     * first entry, and started.
     */
    private boolean isneedLog = false;//是否需要将数据记录到
    /**
     * Percentage gauge: set from getStatusByte20() while connected and to 0 otherwise.
     */
    private MainTopView mtv_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without BLE the screen finishes and none of the steps below run.
        if (!ensureBLEExists()) {
            finish();
            return;
        }
        // Creation continues while the enable-Bluetooth dialog is showing. The callback below is
        // registered either way.
        if (!isBLEEnabled()) {
            showBLEDialog();
        }
        GlobalGatt.getInstance().init();
        if(isneedLog) {
            mWriteLog = new WriteLog(this);
            // Locale.US keeps the digits and separators of the timestamp fixed whatever the device
            // language is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
            String date = sdf.format(new Date());
            mWriteLog.write(date);
            mWriteLog.start();
        }
        // From here on, connection changes, errors and new data reach this screen through the
        // callback. onDestroy removes it again.
        BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);
    }

    @Override
    protected void initView() {
        // The layout must be added to the container first, because every getView lookup below
        // searches it.
        addViewToContainer(View.inflate(context, R.layout.activity_main, null));
        mdlMenu = (DrawerLayout) getView(R.id.dlMenu);

        mtv_main = getView(R.id.mtv_main);
        tv_device_name = getView(R.id.tv_device_name);
        tv_ntc_1 = getView(R.id.tv_ntc_1);
        tv_ntc_2 = getView(R.id.tv_ntc_2);
        tv_ntc_3 = getView(R.id.tv_ntc_3);
        tv_ntc_4 = getView(R.id.tv_ntc_4);
        tv_total_vol = getView(R.id.tv_total_vol);
        tv_total_cur = getView(R.id.tv_total_cur);
        tv_min_vol = getView(R.id.tv_min_vol);
        tv_max_vol = getView(R.id.tv_max_vol);
        tv_vol_diff = getView(R.id.tv_vol_diff);
        tv_cap = getView(R.id.tv_cap);
        tv_lost_cnt = getView(R.id.tv_lost_cnt);
        iv_more = getView(R.id.iv_more);
        tv_title = getView(R.id.tv_title);

        tv_cal = getView(R.id.tv_cal);

        ll_ntc_1 = getView(R.id.ll_ntc_1);
        ll_ntc_2 = getView(R.id.ll_ntc_2);
        ll_ntc_3 = getView(R.id.ll_ntc_3);
        ll_ntc_4 = getView(R.id.ll_ntc_4);

        ll_mos = getView(R.id.ll_mos);
        iv_main_c_mos = getView(R.id.iv_main_c_mos);
        iv_main_d_mos = getView(R.id.iv_main_d_mos);

        initViewPage();
    }

    private void initViewPage() {
    }
    private void changeFragment(int flag) {
    }

    /**
     * Builds the byte to write into field 285 by starting from its current value and forcing bit 0
     * to b16 and bit 1 to b17. Example: current value 0x05 with b16 false and b17 true gives 0x05
     * & 0xfe = 0x04, then 0x04 | 0x02 = 0x06. The AND masks are 8-bit, so a clear also drops any
     * bit above bit 7; a set leaves those bits as they were.
     */
    private int getExpectMosState(CurrentWorkDataInfo workData, boolean b16, boolean b17) {
        int cutdown = workData.getField285();
        // 最低一位是置高 需要充电
        if (!b16) {
            cutdown = cutdown & 0xfe;
        } else {
            cutdown = cutdown | 0x01;
        }
        // 第二位是置高 需要放电
        if (!b17) {
            cutdown = cutdown & 0xfd;
        } else {
            cutdown = cutdown | 0x02;
        }
        return cutdown;
    }

    /**
     * Runs off the UI thread because each send may block. It stores the expected byte in the
     * shared workData, then does a select write of workData's last offset and length followed by
     * sendRequest42(22). It then compares the wanted flags with isStatusFlag16/17 and repeats the
     * same pair up to three more times while they differ. Last, it shows a success or error toast
     * and refreshes the screen.
     */
    private void setValueMos(final boolean b16, final boolean b17) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CurrentWorkDataInfo workData = BlueSettingManager.getInstance().getWorkData();
                int mosStateExpect = getExpectMosState(workData, b16, b17);
                workData.setField285(mosStateExpect);

                // The write covers the range given by getLastOffset/getLastLength, and each write
                // is followed by sendRequest42(22) in the same order in every attempt.
                BlueSettingManager.getInstance().sendWriteEepromSelect(workData.getLastOffset(), workData.getLastLength());
                BlueSettingManager.getInstance().sendRequest42(22);
                LogUtils.debug(TAG, "setValueMos, isChargeMos: " + b16 + ", isLostMos: " + b17 + ", mosStateExpect: " + mosStateExpect);
                // At most three retries; each one is skipped once both flags already match.
                if (b16 != workData.isStatusFlag16() || b17 != workData.isStatusFlag17()) {
                    BlueSettingManager.getInstance().sendWriteEepromSelect(workData.getLastOffset(), workData.getLastLength());
                    BlueSettingManager.getInstance().sendRequest42(22);
                }
                if (b16 != workData.isStatusFlag16() || b17 != workData.isStatusFlag17()) {
                    BlueSettingManager.getInstance().sendWriteEepromSelect(workData.getLastOffset(), workData.getLastLength());
                    BlueSettingManager.getInstance().sendRequest42(22);
                }

                if (b16 != workData.isStatusFlag16() || b17 != workData.isStatusFlag17()) {
                    BlueSettingManager.getInstance().sendWriteEepromSelect(workData.getLastOffset(), workData.getLastLength());
                    BlueSettingManager.getInstance().sendRequest42(22);
                }
                // The outcome toast depends only on the flags as they stand after the last
                // attempt.
                if (b16 == workData.isStatusFlag16() && b17 == workData.isStatusFlag17()) {
                    ToastUtils.getInstance().show(context, R.string.operate_success);
                } else {
                    ToastUtils.getInstance().show(context, R.string.operate_error);
                }
                // initValues touches views, so it is posted to the UI thread rather than called
                // from this worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initValues();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onResume() {
        LogUtils.debug(TAG, "onResume");
        super.onResume();
        // Refreshes on every return to the screen, so values changed in ParamSetActivity or
        // elsewhere show at once.
        initValues();
    }

    /**
     * Called by closeLink so the views fall back to whatever initValues shows for the new
     * connection state.
     */
    private void notifyDataChangeToChild() {
        initValues();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
    /**
     * Builds the overflow menu each time it is opened: inflates the layout, sets the item labels
     * and shows a focusable popup under the anchor. Only the temperature-unit item dismisses the
     * popup itself. The scan item finishes the activity, and the other items open a dialog or
     * change the language.
     */
    private void showPopupWindow(View v) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.view_pop_menu, null, false);
        TextView tv_scan_device, tv_param_set, tv_detail_info, tv_about,tv_language_change,tv_temp_change;
        LinearLayout ll_scan_device, ll_param_set, ll_detail_info, ll_about,ll_language_change,ll_temp_change;
        tv_param_set = view.findViewById(R.id.tv_param_set);
        tv_language_change = view.findViewById(R.id.tv_language_change);
        tv_scan_device = view.findViewById(R.id.tv_scan_device);
        tv_detail_info = view.findViewById(R.id.tv_detail_info);
        tv_about = view.findViewById(R.id.tv_about);
        tv_temp_change = view.findViewById(R.id.tv_temp_change);

        ll_param_set = view.findViewById(R.id.ll_param_set);
        ll_language_change = view.findViewById(R.id.ll_language_change);
        ll_scan_device = view.findViewById(R.id.ll_scan_device);

        ll_detail_info = view.findViewById(R.id.ll_detail_info);
        ll_about = view.findViewById(R.id.ll_about);
        ll_temp_change = view.findViewById(R.id.ll_temp_change);


        tv_param_set.setText(getText(R.string.menu_param_setting));
        tv_language_change.setText(getText(R.string.menu_language_change));
        tv_scan_device.setText(getText(R.string.menu_scan_device));
        tv_detail_info.setText(getText(R.string.menu_detail_info));
        tv_about.setText(getText(R.string.menu_about));
        updateTempUnitTextView(tv_temp_change);

        // The final true makes the popup focusable, so it takes key and touch input while shown.
        PopupWindow popWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable, here fully transparent, is what lets touches outside the popup
        // dismiss it.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored below the tapped view and raised 10 px so it overlaps the anchor slightly.
        popWindow.showAsDropDown(v, 0, -10);
        ll_param_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditPwd();
            }
        });
        ll_language_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyApplication)getApplication()).changeLang();
            }
        });
        ll_scan_device.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first means onDestroy will unregister the callback and close the
                // Bluetooth link before scanning starts anew.
                MainActivity.this.finish();
                startActivity(new Intent(context, ScanDeviceActivity.class));
            }
        });
        ll_detail_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditPwdDetail();
            }
        });
        ll_about.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showAboutDialog(context);
            }
        });
        ll_temp_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "ll_temp_change.setOnClickListener");
                // Flips the unit setting: 0 becomes 1, and any other value becomes 0. initValues
                // reads 0 as ℃ and anything else as °F.
                if (SpConfigHelper.getCollectInfo(context) == 0) {
                    SpConfigHelper.setCollectInfo(context, 1);
                } else {
                    SpConfigHelper.setCollectInfo(context, 0);
                }
                // The label is updated and the screen refreshed so both reflect the new unit
                // before the popup closes.
                updateTempUnitTextView(tv_temp_change);
                initValues();
                popWindow.dismiss();
            }
        });
    }

    /**
     * Chooses between the two menu labels using the same setting that initValues reads for ℃ (0)
     * or °F (other).
     */
    private void updateTempUnitTextView(TextView textView) {
        textView.setText(getText(SpConfigHelper.getCollectInfo(context)==0 ? R.string.menu_temp_change_huashi :R.string.menu_temp_change_sheshi));
    }

    private class mOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Every click routed here first requires a connection. Without one, the user gets a toast and
     * the scan screen, and neither the menu nor the calibration dialog opens.
     */
    @Override
    public void onClick(View v) {
        CurrentWorkDataInfo workData = BlueSettingManager.getInstance().getWorkData();
        if (!BlueSettingManager.getInstance().isConnected()) {
            ToastUtils.getInstance().show(context, R.string.no_connect_connect_first);
            ((MyApplication)getApplication()).startScanActivity();
            return;
        }

        if (v == iv_more) {
            showPopupWindow(iv_more);

        }  else if (v == tv_cal) {
            showEditPwdCalibration();
        }
    }
    /**
     * The MOS row only reports when switching is unavailable, which is when there is no connection
     * or no new protocol. The two MOS images do the actual switching. Each asks for the fixed
     * code, then inverts one status flag and keeps the other, and hands both to setValueMos.
     */
    @Override
    protected void initListeners() {
        iv_more.setOnClickListener(this);

        ll_mos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BlueSettingManager.getInstance().isConnected()
                        ||
                        !BlueSettingManager.getInstance().isNewProtocol
                        ) {
                    ToastUtils.getInstance().show(context, R.string.not_support_yet);
                }
            }
        });
        iv_main_c_mos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BlueSettingManager.getInstance().isConnected()
                        ||
                        !BlueSettingManager.getInstance().isNewProtocol
                        ) {
                    ToastUtils.getInstance().show(context, R.string.not_support_yet);
                } else {
                    DialogUtils.showEditDialog(context, getResources().getString(R.string.input_pwd_title),
                            "", new DialogConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, View view, String result) {
                                    String pwd = result.trim();
                                    if ("888888".equals(pwd)) {
                                        CurrentWorkDataInfo workData = BlueSettingManager.getInstance().getWorkData();
                                        // Inverts flag 16 and keeps flag 17, so only bit 0 of the
                                        // expected byte can change.
                                        setValueMos(!workData.isStatusFlag16(), workData.isStatusFlag17());
                                    } else {
                                        ToastUtils.getInstance().show(context, R.string.input_pwd_error);
                                    }
                                }
                            }
                    );
                }
            }
        });
        iv_main_d_mos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BlueSettingManager.getInstance().isConnected()
                        ||
                        !BlueSettingManager.getInstance().isNewProtocol
                ) {
                    ToastUtils.getInstance().show(context, R.string.not_support_yet);
                } else {
                    DialogUtils.showEditDialog(context, getResources().getString(R.string.input_pwd_title),
                            "", new DialogConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, View view, String result) {
                                    String pwd = result.trim();
                                    if ("888888".equals(pwd)) {
                                        CurrentWorkDataInfo workData = BlueSettingManager.getInstance().getWorkData();
                                        // Keeps flag 16 and inverts flag 17, so only bit 1 of the
                                        // expected byte can change.
                                        setValueMos(workData.isStatusFlag16(), !workData.isStatusFlag17());
                                    } else {
                                        ToastUtils.getInstance().show(context, R.string.input_pwd_error);
                                    }
                                }
                            }
                    );
                }
            }
        });

        tv_cal.setOnClickListener(this);
    }
    /**
     * Rebuilds every reading from the shared workData. It has two branches: dash placeholders when
     * disconnected and live values when connected. SystemInfoStore is reloaded first on each call.
     */
    @Override
    protected void initValues() {
        SystemInfoStore.loadSystemInfo(context);

        final CurrentWorkDataInfo workData = BlueSettingManager.getInstance().getWorkData();
        LogUtils.info(TAG, "initValues()");
        // The disconnected placeholders still follow the unit setting and show the same two
        // temperature rows as the new protocol does.
        if (!BlueSettingManager.getInstance().isConnected()) {
            mtv_main.setPercent(0);
            tv_device_name.setText("-");

            if (SpConfigHelper.getCollectInfo(context) == 0) {
                tv_ntc_1.setText("-" + "℃");
                tv_ntc_2.setText("-" + "℃");
                tv_ntc_3.setText("-" + "℃");
                tv_ntc_4.setText("-" + "℃");
            } else {
                tv_ntc_1.setText("-" + "°F");
                tv_ntc_2.setText("-" + "°F");
                tv_ntc_3.setText("-" + "°F");
                tv_ntc_4.setText("-" + "°F");
            }
            ll_ntc_1.setVisibility(View.VISIBLE);
            ll_ntc_2.setVisibility(View.VISIBLE);
            ll_ntc_3.setVisibility(View.GONE);
            ll_ntc_4.setVisibility(View.GONE);

            //温度 、 电压 、电流、蓝牙名字、剩余电量等信息
            tv_total_vol.setText("-");
            tv_total_cur.setText("-");

            tv_min_vol.setText("-");
            tv_max_vol.setText("-");
            tv_vol_diff.setText("-");

            IntMinMax mmvol = workData.getVolumeRange();
            DecimalFormat format = new DecimalFormat("0.000");

            tv_cap.setText("-Ah");
            tv_lost_cnt.setText("-" + getString(R.string.times_cnt));

            iv_main_c_mos.setImageResource(R.mipmap.main_top_off);
            iv_main_d_mos.setImageResource(R.mipmap.main_top_off);
        } else {
            // txcap is the stored capacity scaled by the percentage and is used only to choose the
            // unit below. Example: field0 20000 and level 50 give 20000 / 100 * 50 = 10000. A
            // level of 0 leaves txcap at 0, which selects mAh.
            float tfaccul = workData.getField0();//当前总电量
            int level = workData.getStatusByte20();//主界面的 当前电量
            int txcap = 0;
            if (level != 0) {
                txcap = (int) (tfaccul / 100 * level);
            }
            long cuanCnt = workData.getField29();
            mtv_main.setPercent(level);

            String deviceName = BlueSettingManager.getInstance().getDeviceName();
            tv_device_name.setText(deviceName);

            // The new protocol reports two temperature sensors and the old one reports four, read
            // from different fields.
            if (BlueSettingManager.getInstance().isNewProtocol) {
                int ntc1_t = workData.getProtectByte8();
                int ntc2_t = workData.getProtectByte12();
                // Devices whose name starts with "VIP-BMS" report the second sensor in
                // getProtectByte9() instead of getProtectByte12().
                if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("VIP-BMS")) {
                    ntc2_t = workData.getProtectByte9();
                }
                if (SpConfigHelper.getCollectInfo(context) == 0) {
                    tv_ntc_1.setText(ntc1_t + "℃");
                    tv_ntc_2.setText(ntc2_t + "℃");
                } else {
                    // Integer arithmetic truncates toward zero: 25 gives 25*9/5+32 = 77, 21 gives
                    // 189/5 = 37, so 69, and -7 gives -63/5 = -12, so 20.
                    tv_ntc_1.setText((ntc1_t * 9 / 5 + 32) + "°F");
                    tv_ntc_2.setText((ntc2_t * 9 / 5 + 32) + "°F");
                }
            } else {
                if (SpConfigHelper.getCollectInfo(context) == 0) {
                    tv_ntc_1.setText(workData.getStatusByte8() + "℃");
                    tv_ntc_2.setText(workData.getStatusByte9() + "℃");
                    tv_ntc_3.setText(workData.getStatusByte10() + "℃");
                    tv_ntc_4.setText(workData.getStatusByte11() + "℃");
                } else {
                    tv_ntc_1.setText((workData.getStatusByte8() * 9 / 5 + 32) + "°F");
                    tv_ntc_2.setText((workData.getStatusByte9() * 9 / 5 + 32) + "°F");
                    tv_ntc_3.setText((workData.getStatusByte10() * 9 / 5 + 32) + "°F");
                    tv_ntc_4.setText((workData.getStatusByte11() * 9 / 5 + 32) + "°F");
                }
            }
            LogUtils.info(TAG, "initValues(), cuanCnt: " + cuanCnt);
            // Temperature rows shown: the new protocol uses rows 1 and 2. The old protocol uses
            // cuanCnt (field 29). Up to 5 shows rows 1 and 2, 6 to 10 shows rows 1 and 3, and
            // above 10 shows rows 1 and 4. Example: cuanCnt 8 shows rows 1 and 3.
            if (BlueSettingManager.getInstance().isNewProtocol) {
                ll_ntc_1.setVisibility(View.VISIBLE);
                ll_ntc_2.setVisibility(View.VISIBLE);
                ll_ntc_3.setVisibility(View.GONE);
                ll_ntc_4.setVisibility(View.GONE);
            } else {
                if (cuanCnt <= 5) {
                    ll_ntc_1.setVisibility(View.VISIBLE);
                    ll_ntc_2.setVisibility(View.VISIBLE);
                    ll_ntc_3.setVisibility(View.GONE);
                    ll_ntc_4.setVisibility(View.GONE);
                } else {
                    if (cuanCnt > 10) {
                        ll_ntc_1.setVisibility(View.VISIBLE);
                        ll_ntc_2.setVisibility(View.GONE);
                        ll_ntc_3.setVisibility(View.GONE);
                        ll_ntc_4.setVisibility(View.VISIBLE);
                    } else {
                        ll_ntc_1.setVisibility(View.VISIBLE);
                        ll_ntc_2.setVisibility(View.GONE);
                        ll_ntc_3.setVisibility(View.VISIBLE);
                        ll_ntc_4.setVisibility(View.GONE);
                    }
                }
            }
            //温度 、 电压 、电流、蓝牙名字、剩余电量等信息
            tv_total_vol.setText(workData.getStatus4() / 1000f + "");
            // Both raw values are divided by 1000 in float, e.g. 52350 shows as 52.35.
            tv_total_cur.setText(workData.getStatus0() / 1000f + "");

            IntMinMax mmvol = workData.getVolumeRange();
            DecimalFormat format = new DecimalFormat("0.000");
            // The spread is subtracted as integers before scaling, and all three use three
            // decimals. Example: min 3280 and max 3310 show 3.280, 3.310 and 0.030.
            tv_min_vol.setText(format.format(mmvol.getMin() / 1000f) + "");
            tv_max_vol.setText(format.format(mmvol.getMax() / 1000f) + "");
            tv_vol_diff.setText(format.format((mmvol.getMax() - mmvol.getMin()) / 1000f) + "");


            // Above 1000 the raw capacity is shown divided by 1000 with two decimals, e.g.
            // getRaw0() 12340 shows "12.34Ah". Otherwise the raw number is shown with mAh.
            if (txcap > 1000) {
                DecimalFormat df = new DecimalFormat("0.00");
                float capacityMah = workData.getRaw0();
                tv_cap.setText(df.format(capacityMah / 1000) + "Ah");
            } else {
                tv_cap.setText(workData.getRaw0() + "mAh");
            }
            tv_lost_cnt.setText(workData.getRaw22() + getString(R.string.times_cnt));

            // Each flag picks the "on" or "off" image of its MOS switch, matching the bits set by
            // getExpectMosState.
            if (workData.isStatusFlag16()) {
                iv_main_c_mos.setImageResource(R.mipmap.main_top_no);
            } else {
                iv_main_c_mos.setImageResource(R.mipmap.main_top_off);
            }
            if (workData.isStatusFlag17()) {
                iv_main_d_mos.setImageResource(R.mipmap.main_top_no);
            } else {
                iv_main_d_mos.setImageResource(R.mipmap.main_top_off);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy()");
        // The callback is removed before close so the disconnect this causes no longer reaches a
        // screen that is going away.
        BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
        BlueSettingManager.getInstance().close();
    }

    /**
     * Results from any other request code are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // EXTRA_DATA_DEVICE_MANAGER refreshes the view on success. REQUEST_ENABLE_BT closes the
        // activity when Bluetooth is declined.
        if (requestCode == EXTRA_DATA_DEVICE_MANAGER) {
            if (resultCode == RESULT_OK) {
                initValues();
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                ToastUtils.getInstance().show(context, R.string.bluetooth_enabled);
            } else {
                LogUtils.error(TAG, "BT not enabled");
                ToastUtils.getInstance().show(context, R.string.bluetooth_not_enabled);
                finish();
            }
        }
    }

    /**
     * The parameter screen opens only when the trimmed input equals the fixed code. Any other
     * input gives an error toast.
     */
    private void showEditPwd() {
        DialogUtils.showEditDialog(context, getResources().getString(R.string.input_pwd_title),
                "", new DialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view, String result) {
                        String pwd = result.trim();
                        if ("888888".equals(pwd)) {
                            startActivity(new Intent(context, ParamSetActivity.class));
                        } else {
                            ToastUtils.getInstance().show(context, R.string.input_pwd_error);
                        }
                    }
                }
        );
    }

    /**
     * Calibrates current in two dialogs: the fixed code, then the wanted current in amps. The
     * range text is only passed to the input dialog as its hint. The new value is scaled from the
     * stored calibration by wanted/measured current and stored in field 186. A worker then writes
     * it, after giving any info request in progress up to 1.5 s to finish.
     */
    private void showEditPwdCalibration() {
        DialogUtils.showEditDialog(context, getResources().getString(R.string.input_pwd_title),
                "", new DialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view, String result) {
                        String pwd = result.trim();
                        if ("888888".equals(pwd)) {
                            DialogUtils.showNumberInputDialog(context, getResources().getString(R.string.calibration_current),
                                    "-100A~100A", false,
                                    new DialogConfirmListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog, View view, String result) {
                                            try {
                                                double needSetVal = Double.parseDouble(result) * 1000;//输入的 单位是   A   需要转化为 mA
                                                CurrentWorkDataInfo workData = BlueSettingManager.getInstance().getWorkData();
                                                long currentCurrent = workData.getStatus0();// 当前反馈电流
                                                long currentCal = workData.getField186();// 当前的 机器内部电流校准值
                                                LogUtils.info(TAG, "showEditPwdCalibration calibration_current: " +
                                                        "needSetVal: " + needSetVal + ", currentCurrent: " + currentCurrent + ", currentCal: " + currentCal);
                                                // Rejects a zero input, a zero measured current, and
                                                // an input whose sign differs from the measurement.
                                                // This also keeps the division below from using
                                                // zero.
                                                if (needSetVal * currentCurrent <= 0) {
                                                    ToastUtils.getInstance().show(context, R.string.input_param_not_good_1);
                                                    return;
                                                }
                                                // Example: input 10 A gives 10000, measured 9500 and
                                                // stored calibration 1000 give 10000 * 1000 / 9500 =
                                                // 1052.6, truncated to 1052.
                                                long realSetVal = (long) (needSetVal * currentCal / currentCurrent);
                                                LogUtils.info(TAG, "showEditPwdCalibration calibration_current: " +
                                                        "needSetVal: " + needSetVal + ", currentCurrent: " + currentCurrent +
                                                        ", currentCal: " + currentCal + ", realSetVal: " + realSetVal);
                                                // Values above 65535 are refused before anything is
                                                // stored. The check is the only upper limit here.
                                                if (realSetVal > 65535) {
                                                    ToastUtils.getInstance().show(context, R.string.input_param_not_good_0);
                                                    return;
                                                }
                                                workData.setField186(realSetVal);

                                                showProgressBar(R.string.progress_doing);

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Waits at most three 500 ms rounds while an info
                                                        // request is still in progress. An interrupt ends
                                                        // the wait early, and the write goes ahead in every
                                                        // case.
                                                        BlueSettingManager.getInstance().setInSendWriteEpAll();
                                                        int retryCnt = 0;
                                                        try {
                                                            while (BlueSettingManager.getInstance().isInRequestInfo() && retryCnt < 3) {
                                                                Thread.sleep(500);
                                                                retryCnt++;
                                                            }
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        CurrentWorkDataInfo workData = BlueSettingManager.getInstance().getWorkData();
                                                        BlueSettingManager.getInstance().sendWriteEepromSelect(workData.getLastOffset(), workData.getLastLength());
                                                        // The success toast and progress removal follow the
                                                        // send in every case; no read-back is done here.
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
                                                // Any parse failure or runtime error in the steps
                                                // above lands here with a generic input-error toast.
                                                ToastUtils.getInstance().show(context, R.string.input_param_error);
                                            }
                                        }
                                    }
                            );
                        } else {
                            ToastUtils.getInstance().show(context, R.string.input_pwd_error);
                        }
                    }
                }
        );
    }
    /**
     * Uses a different fixed code from the parameter and calibration dialogs before opening the
     * detail screen.
     */
    private void showEditPwdDetail() {
        DialogUtils.showEditDialog(context, getResources().getString(R.string.input_pwd_title),
                "", new DialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view, String result) {
                        String pwd = result.trim();
                        if ("666666".equals(pwd)) {
                            startActivity(new Intent(context, DetailInfoActivity.class));
                        } else {
                            ToastUtils.getInstance().show(context, R.string.input_pwd_error);
                        }
                    }
                }
        );
    }

    /**
     * The menu drawer is attached to the right edge, so both methods use Gravity.RIGHT.
     */
    public void showMenu() {
        mdlMenu.openDrawer(Gravity.RIGHT);
    }

    public void hideMenu() {
        mdlMenu.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Shared by registerCallback in onCreate and by connect in onDeviceSelected. Every state
     * change ends in initValues, so the screen always mirrors the latest connection state.
     */
    WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {
        @Override
        public void onStateChanged(boolean connected) {
            LogUtils.info(TAG, "onConnectionStateChange, status: " + connected);
            // Removes the progress bar shown by onDeviceSelected or the calibration worker. A
            // disconnect also sends the user back to scanning.
            cancelProgressBar();
            if (connected) {
                showToast(R.string.connect_success);
            } else {
                showToast(R.string.connect_disconnect);
                ((MyApplication)getApplication()).startScanActivity();
            }
            initValues();
        }

        @Override
        public void onDataChanged() {
            LogUtils.info(TAG, "onDataChanged()");
            initValues();
        }

        @Override
        public void onError(int errorCode) {
            LogUtils.info(TAG, "onError, errorCode: " + errorCode);
            cancelProgressBar();
            // The numeric error code is inserted as text into the failure message.
            showToast(String.format(getString(R.string.failed_to_connect_remote), "" + errorCode));
        }
    };

    /**
     * Kept so showSelectDevicesDialog does not stack a second scanner on top of one already
     * visible.
     */
    ScannerFragment mScanDialog;
    WriteLog mWriteLog;

    /**
     * Does nothing while connected. Otherwise it creates and shows a new scanner fragment unless
     * one is already visible, with this activity as its selection listener.
     */
    public void showSelectDevicesDialog() {
        if (BlueSettingManager.getInstance().isConnected()) {
            return;
        }
        if (mScanDialog == null || !mScanDialog.isVisible()) {

            FragmentManager fm = getSupportFragmentManager();
            mScanDialog = ScannerFragment.getInstance(context);
            mScanDialog.registerListen(this);
            mScanDialog.show(fm, "scan_fragment");
        }
    }
    /**
     * Closes the link, then refreshes the views through the same routine as the other state
     * changes.
     */
    public void closeLink() {

        LogUtils.debug(TAG, "closeLink");
        BlueSettingManager.getInstance().close();

        notifyDataChangeToChild();
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        // The progress bar is cancelled by onStateChanged() or onError() on the callback.
        showProgressBar(String.format(getString(R.string.connect_with_device_name), device.getName()));
        // Any previous link is closed before connecting so only one connection is active, and the
        // same callback receives its events.
        BlueSettingManager.getInstance().close();
        BlueSettingManager.getInstance().connect(device.getAddress(), mBlueSettingManagerCallback);
    }

    /**
     * Builds the about dialog: width is screen width minus 60 dp, the close icon dismisses it, and
     * the version name comes from the package manager. If the package lookup fails, the version
     * shown is "1.0".
     */
    public Dialog showAboutDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        View view = View.inflate(context, R.layout.fragment_main_about, null);
        ImageView iv_more = ViewFinder.find(view, R.id.iv_more);
        TextView tv_title = ViewFinder.find(view, R.id.tv_title);
        TextView tv_title1 = ViewFinder.find(view, R.id.tv_title1);

        ImageView iv_func_more = ViewFinder.find(view, R.id.iv_func_more);
        // two taps within 500 ms open the function screen
        iv_func_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHits keeps the last two tap times. Example: taps at uptime 1000 and 1300 leave
                // [1000, 1300], and 1000 >= 1300 - 500 opens the screen. A first tap at 5000
                // leaves [0, 5000], and 0 is not within 500 ms.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    dialog.dismiss();
                    Intent intent =new Intent(MainActivity.this, FunctionMoreActivity.class) ;
                    startActivity(intent);
                }
            }
        });

        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 60);
        dialog.getWindow().setAttributes(params);

        iv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        String version = "1.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_title.setText(String.format(context.getString(R.string.version_code), version + ""));
        tv_title1.setText(String.format(context.getString(R.string.version_code1), "2024-06-24"));
        dialog.show();
        return dialog;
    }

    /**
     * Held on the activity rather than in the dialog, so taps count across separate openings of
     * the about dialog.
     */
    final long[] mHits = new long[2];
}
