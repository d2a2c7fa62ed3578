/*
 * Shows one record of battery work data as a detail screen. initView inflates the layout, looks up
 * each label and icon, and registers a listener with the BlueSettingManager singleton. initValues
 * then reads the manager's current CurrentWorkDataInfo and renders two things: a sequence number,
 * a packed date, capacities, voltage and a count as text, and four status bytes as rows
 * highlighted bit by bit. The listener runs initValues again on each connection-state or data
 * change, so the screen is always redrawn from the manager's latest snapshot rather than from data
 * passed in. onDestroy unregisters that same listener, and the back icon closes the activity.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.CurrentWorkDataInfo;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;

public class DetailInfoOldActivity extends MyBaseActivity implements View.OnClickListener{
    private final static String TAG = DetailInfoOldActivity.class.getSimpleName();

    /**
     * Back icon; the activity itself is its click listener, and onClick matches the clicked view
     * against this field by identity.
     */
    private ImageView mivBack;

    /**
     * Labels for the value rows and for each status bit. Each *_state_N or *_warning_N label has
     * an iv_ icon with the same suffix, and initValues recolors both together. All of them stay
     * null until initView assigns them.
     */
    private TextView tv_seq, tv_date, tv_cap, tv_vol, tv_charge_cap, tv_lost_cnt,
        tv_charge_state_0, tv_charge_state_1, tv_charge_state_2, tv_charge_state_3, tv_charge_state_4, tv_charge_state_5,
        tv_lost_state_0, tv_lost_state_1, tv_lost_state_2, tv_lost_state_3, tv_lost_state_4, tv_lost_state_5, tv_lost_state_6, tv_lost_state_7,
        tv_charge_warning_0, tv_charge_warning_1, tv_charge_warning_2, tv_charge_warning_3, tv_charge_warning_4,
        tv_lost_warning_0, tv_lost_warning_1, tv_lost_warning_2, tv_lost_warning_3, tv_lost_warning_4,
        tv_lost_warning_5, tv_lost_warning_6, tv_lost_warning_7, tv_lost_warning_8;
    /**
     * Icons for the status bits; initValues switches each between the set-bit and clear-bit image
     * resources alongside its label.
     */
    private ImageView iv_charge_state_0, iv_charge_state_1, iv_charge_state_2, iv_charge_state_3, iv_charge_state_4, iv_charge_state_5,
        iv_lost_state_0, iv_lost_state_1, iv_lost_state_2, iv_lost_state_3, iv_lost_state_4, iv_lost_state_5, iv_lost_state_6, iv_lost_state_7,
        iv_charge_warning_0, iv_charge_warning_1, iv_charge_warning_2, iv_charge_warning_3, iv_charge_warning_4,
        iv_lost_warning_0, iv_lost_warning_1, iv_lost_warning_2, iv_lost_warning_3, iv_lost_warning_4,
        iv_lost_warning_5, iv_lost_warning_6, iv_lost_warning_7, iv_lost_warning_8;

    /**
     * Kept in a field so that the object given to registerCallback in initView is the same one
     * later given to unregisterCallback in onDestroy.
     */
    WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {
        @Override
        public void onStateChanged(boolean connectedState) {
            LogUtils.info(TAG, "onConnectionStateChange, status: " + connectedState);
            // A connect or disconnect redraws the whole screen from whatever work data the manager
            // holds at that moment.
            initValues();
        }

        @Override
        public void onDataChanged() {
            // New data is shown by rerunning the full render rather than by updating single views.
            initValues();
        }

        @Override
        public void onError(int errorCode) { }
    };

    private void initSpinner() { }

    private void saveSetting() {
        ToastUtils.getInstance().show(context, R.string.saved);
        finish();
    }

    @Override
    public void closeOtherLoadingDialog() { }

    @Override
    protected void initListeners() {
        // Only the back icon gets a listener, and this relies on initView having already set
        // mivBack.
        mivBack.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // Reads a fresh snapshot on every call and rewrites every bound view, so it can run
        // repeatedly from the listener. It dereferences the fields set in initView and the
        // returned data object directly, so it must only run after initView and while getWorkData
        // returns an object.
        CurrentWorkDataInfo currentData = BlueSettingManager.getInstance().getWorkData();
        // The sequence number is shown as a plain decimal with no unit.
        tv_seq.setText(currentData.getRaw18()+"");

        // Packed date: bits 9-15 year since 1980, bits 5-8 month, bits 0-4 day
        long raw20 = currentData.getRaw20();
        // The 7-bit mask limits the year to 1980..2107, the 4-bit month field may hold 0..15, and
        // no field is range-checked or zero-padded. Example: raw20 = 20591. 20591>>9 = 40, giving
        // year 2020; (20591>>5)&0x0F = 643&15 = 3; 20591&0x1F = 15. The label therefore reads the
        // year, then 3, then 15, joined by dots.
        long year = ((raw20>>9) & 0x7F) + 1980;
        long month = (raw20>>5) & 0x0F;
        long day = (raw20) & 0x1F;
        tv_date.setText(year+"."+month+"."+day);

        // Capacity, voltage and charge capacity are printed as the raw getter values with fixed
        // mAh or mV suffixes; no scaling is applied here.
        tv_cap.setText(currentData.getRaw0()+"mAh");

        tv_vol.setText(currentData.getRaw4()+"mV");

        tv_charge_cap.setText(currentData.getRaw8()+ "mAh");

        // The count suffix comes from a string resource, so its wording follows the device locale.
        tv_lost_cnt.setText(currentData.getRaw22()+ getString(R.string.times_cnt));

        // Every status bit is rendered by the same rule. A set bit paints the label white and
        // shows the dcxx1 image; a clear bit paints it black and shows dcxx. Each branch sets both
        // color and image, so a view never keeps a highlight left over from an earlier render.
        // Here states 0-4 follow bits 0x01..0x10 and state 5 follows the top bit 0x80. Example:
        // status16 = 0x13 highlights states 0, 1 and 4.
        int status16 = currentData.getStatusByte16();
        if((status16 & 0x01) != 0){
            tv_charge_state_0.setTextColor(getResources().getColor(R.color.white));
            iv_charge_state_0.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_state_0.setTextColor(getResources().getColor(R.color.black));
            iv_charge_state_0.setImageResource(R.mipmap.dcxx);
        }
        if((status16 & 0x02) != 0){
            tv_charge_state_1.setTextColor(getResources().getColor(R.color.white));
            iv_charge_state_1.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_state_1.setTextColor(getResources().getColor(R.color.black));
            iv_charge_state_1.setImageResource(R.mipmap.dcxx);
        }
        if((status16 & 0x04) != 0){
            tv_charge_state_2.setTextColor(getResources().getColor(R.color.white));
            iv_charge_state_2.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_state_2.setTextColor(getResources().getColor(R.color.black));
            iv_charge_state_2.setImageResource(R.mipmap.dcxx);
        }
        if((status16 & 0x08) != 0){
            tv_charge_state_3.setTextColor(getResources().getColor(R.color.white));
            iv_charge_state_3.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_state_3.setTextColor(getResources().getColor(R.color.black));
            iv_charge_state_3.setImageResource(R.mipmap.dcxx);
        }
        if((status16 & 0x10) != 0){
            tv_charge_state_4.setTextColor(getResources().getColor(R.color.white));
            iv_charge_state_4.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_state_4.setTextColor(getResources().getColor(R.color.black));
            iv_charge_state_4.setImageResource(R.mipmap.dcxx);
        }
        if((status16 & 0x80) != 0){
            tv_charge_state_5.setTextColor(getResources().getColor(R.color.white));
            iv_charge_state_5.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_state_5.setTextColor(getResources().getColor(R.color.black));
            iv_charge_state_5.setImageResource(R.mipmap.dcxx);
        }

        // Charge warnings 0-4 follow bits 0x01 through 0x10 of byte 18. This block is handled
        // before byte 17, but each block writes only its own views, so the order between them has
        // no effect.
        int status18 = currentData.getStatusByte18();
        if((status18 & 0x01) != 0){
            tv_charge_warning_0.setTextColor(getResources().getColor(R.color.white));
            iv_charge_warning_0.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_warning_0.setTextColor(getResources().getColor(R.color.black));
            iv_charge_warning_0.setImageResource(R.mipmap.dcxx);
        }
        if((status18 & 0x02) != 0){
            tv_charge_warning_1.setTextColor(getResources().getColor(R.color.white));
            iv_charge_warning_1.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_warning_1.setTextColor(getResources().getColor(R.color.black));
            iv_charge_warning_1.setImageResource(R.mipmap.dcxx);
        }
        if((status18 & 0x04) != 0){
            tv_charge_warning_2.setTextColor(getResources().getColor(R.color.white));
            iv_charge_warning_2.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_warning_2.setTextColor(getResources().getColor(R.color.black));
            iv_charge_warning_2.setImageResource(R.mipmap.dcxx);
        }
        if((status18 & 0x08) != 0){
            tv_charge_warning_3.setTextColor(getResources().getColor(R.color.white));
            iv_charge_warning_3.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_warning_3.setTextColor(getResources().getColor(R.color.black));
            iv_charge_warning_3.setImageResource(R.mipmap.dcxx);
        }
        if((status18 & 0x10) != 0){
            tv_charge_warning_4.setTextColor(getResources().getColor(R.color.white));
            iv_charge_warning_4.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_charge_warning_4.setTextColor(getResources().getColor(R.color.black));
            iv_charge_warning_4.setImageResource(R.mipmap.dcxx);
        }

        // Lost states 0-7 use all eight bits of byte 17 in order. Example: 0x81 highlights states
        // 0 and 7 and clears the rest.
        int status17 = currentData.getStatusByte17();
        if((status17 & 0x01) != 0){
            tv_lost_state_0.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_0.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_0.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_0.setImageResource(R.mipmap.dcxx);
        }
        if((status17 & 0x02) != 0){
            tv_lost_state_1.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_1.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_1.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_1.setImageResource(R.mipmap.dcxx);
        }
        if((status17 & 0x04) != 0){
            tv_lost_state_2.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_2.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_2.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_2.setImageResource(R.mipmap.dcxx);
        }
        if((status17 & 0x08) != 0){
            tv_lost_state_3.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_3.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_3.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_3.setImageResource(R.mipmap.dcxx);
        }
        if((status17 & 0x10) != 0){
            tv_lost_state_4.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_4.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_4.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_4.setImageResource(R.mipmap.dcxx);
        }
        if((status17 & 0x20) != 0){
            tv_lost_state_5.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_5.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_5.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_5.setImageResource(R.mipmap.dcxx);
        }
        if((status17 & 0x40) != 0){
            tv_lost_state_6.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_6.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_6.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_6.setImageResource(R.mipmap.dcxx);
        }
        if((status17 & 0x80) != 0){
            tv_lost_state_7.setTextColor(getResources().getColor(R.color.white));
            iv_lost_state_7.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_state_7.setTextColor(getResources().getColor(R.color.black));
            iv_lost_state_7.setImageResource(R.mipmap.dcxx);
        }
        // Lost warning 5 follows bit 6 of the lost state byte
        if((status17 & 0x40) != 0){
            tv_lost_warning_5.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_5.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_5.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_5.setImageResource(R.mipmap.dcxx);
        }

        // Lost warnings skip index 5, which byte 17 drives above. Bits 0x01..0x10 map to warnings
        // 0-4, and bits 0x20, 0x40 and 0x80 map to warnings 6, 7 and 8.
        int status19 = currentData.getStatusByte19();
        if((status19 & 0x01) != 0){
            tv_lost_warning_0.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_0.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_0.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_0.setImageResource(R.mipmap.dcxx);
        }
        if((status19 & 0x02) != 0){
            tv_lost_warning_1.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_1.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_1.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_1.setImageResource(R.mipmap.dcxx);
        }
        if((status19 & 0x04) != 0){
            tv_lost_warning_2.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_2.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_2.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_2.setImageResource(R.mipmap.dcxx);
        }
        if((status19 & 0x08) != 0){
            tv_lost_warning_3.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_3.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_3.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_3.setImageResource(R.mipmap.dcxx);
        }
        if((status19 & 0x10) != 0){
            tv_lost_warning_4.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_4.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_4.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_4.setImageResource(R.mipmap.dcxx);
        }
        if((status19 & 0x20) != 0){
            tv_lost_warning_6.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_6.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_6.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_6.setImageResource(R.mipmap.dcxx);
        }
        if((status19 & 0x40) != 0){
            tv_lost_warning_7.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_7.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_7.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_7.setImageResource(R.mipmap.dcxx);
        }
        if((status19 & 0x80) != 0){
            tv_lost_warning_8.setTextColor(getResources().getColor(R.color.white));
            iv_lost_warning_8.setImageResource(R.mipmap.dcxx1);
        }else{
            tv_lost_warning_8.setTextColor(getResources().getColor(R.color.black));
            iv_lost_warning_8.setImageResource(R.mipmap.dcxx);
        }
    }

    @Override
    protected void initView() {
        // Inflates the detail layout into the base activity's container; the ids looked up below
        // belong to this layout.
        addViewToContainer(View.inflate(context, R.layout.activity_detail_info, null));

        mivBack = (ImageView) getView(R.id.ivBack);

        tv_seq = (TextView) getView(R.id.tv_seq);
        tv_date = (TextView) getView(R.id.tv_date);
        tv_cap = (TextView) getView(R.id.tv_cap);
        tv_vol = (TextView) getView(R.id.tv_vol);
        tv_charge_cap = (TextView) getView(R.id.tv_charge_cap);
        tv_lost_cnt = (TextView) getView(R.id.tv_lost_cnt);
        tv_charge_state_0 = (TextView) getView(R.id.tv_charge_state_0);
        tv_charge_state_1 = (TextView) getView(R.id.tv_charge_state_1);
        tv_charge_state_2 = (TextView) getView(R.id.tv_charge_state_2);
        tv_charge_state_3 = (TextView) getView(R.id.tv_charge_state_3);
        tv_charge_state_4 = (TextView) getView(R.id.tv_charge_state_4);
        tv_charge_state_5 = (TextView) getView(R.id.tv_charge_state_5);
        tv_charge_warning_0 = (TextView) getView(R.id.tv_charge_warning_0);
        tv_charge_warning_1 = (TextView) getView(R.id.tv_charge_warning_1);
        tv_charge_warning_2 = (TextView) getView(R.id.tv_charge_warning_2);
        tv_charge_warning_3 = (TextView) getView(R.id.tv_charge_warning_3);
        tv_charge_warning_4 = (TextView) getView(R.id.tv_charge_warning_4);
        tv_lost_state_0 = (TextView) getView(R.id.tv_lost_state_0);
        tv_lost_state_1 = (TextView) getView(R.id.tv_lost_state_1);
        tv_lost_state_2 = (TextView) getView(R.id.tv_lost_state_2);
        tv_lost_state_3 = (TextView) getView(R.id.tv_lost_state_3);
        tv_lost_state_4 = (TextView) getView(R.id.tv_lost_state_4);
        tv_lost_state_5 = (TextView) getView(R.id.tv_lost_state_5);
        tv_lost_state_6 = (TextView) getView(R.id.tv_lost_state_6);
        tv_lost_state_7 = (TextView) getView(R.id.tv_lost_state_7);
        tv_lost_warning_0 = (TextView) getView(R.id.tv_lost_warning_0);
        tv_lost_warning_1 = (TextView) getView(R.id.tv_lost_warning_1);
        tv_lost_warning_2 = (TextView) getView(R.id.tv_lost_warning_2);
        tv_lost_warning_3 = (TextView) getView(R.id.tv_lost_warning_3);
        tv_lost_warning_4 = (TextView) getView(R.id.tv_lost_warning_4);
        tv_lost_warning_5 = (TextView) getView(R.id.tv_lost_warning_5);
        tv_lost_warning_6 = (TextView) getView(R.id.tv_lost_warning_6);
        tv_lost_warning_7 = (TextView) getView(R.id.tv_lost_warning_7);
        tv_lost_warning_8 = (TextView) getView(R.id.tv_lost_warning_8);
        iv_charge_state_0 = (ImageView) getView(R.id.iv_charge_state_0);
        iv_charge_state_1 = (ImageView) getView(R.id.iv_charge_state_1);
        iv_charge_state_2 = (ImageView) getView(R.id.iv_charge_state_2);
        iv_charge_state_3 = (ImageView) getView(R.id.iv_charge_state_3);
        iv_charge_state_4 = (ImageView) getView(R.id.iv_charge_state_4);
        iv_charge_state_5 = (ImageView) getView(R.id.iv_charge_state_5);
        iv_charge_warning_0 = (ImageView) getView(R.id.iv_charge_warning_0);
        iv_charge_warning_1 = (ImageView) getView(R.id.iv_charge_warning_1);
        iv_charge_warning_2 = (ImageView) getView(R.id.iv_charge_warning_2);
        iv_charge_warning_3 = (ImageView) getView(R.id.iv_charge_warning_3);
        iv_charge_warning_4 = (ImageView) getView(R.id.iv_charge_warning_4);
        iv_lost_state_0 = (ImageView) getView(R.id.iv_lost_state_0);
        iv_lost_state_1 = (ImageView) getView(R.id.iv_lost_state_1);
        iv_lost_state_2 = (ImageView) getView(R.id.iv_lost_state_2);
        iv_lost_state_3 = (ImageView) getView(R.id.iv_lost_state_3);
        iv_lost_state_4 = (ImageView) getView(R.id.iv_lost_state_4);
        iv_lost_state_5 = (ImageView) getView(R.id.iv_lost_state_5);
        iv_lost_state_6 = (ImageView) getView(R.id.iv_lost_state_6);
        iv_lost_state_7 = (ImageView) getView(R.id.iv_lost_state_7);
        iv_lost_warning_0 = (ImageView) getView(R.id.iv_lost_warning_0);
        iv_lost_warning_1 = (ImageView) getView(R.id.iv_lost_warning_1);
        iv_lost_warning_2 = (ImageView) getView(R.id.iv_lost_warning_2);
        iv_lost_warning_3 = (ImageView) getView(R.id.iv_lost_warning_3);
        iv_lost_warning_4 = (ImageView) getView(R.id.iv_lost_warning_4);
        iv_lost_warning_5 = (ImageView) getView(R.id.iv_lost_warning_5);
        iv_lost_warning_6 = (ImageView) getView(R.id.iv_lost_warning_6);
        iv_lost_warning_7 = (ImageView) getView(R.id.iv_lost_warning_7);
        iv_lost_warning_8 = (ImageView) getView(R.id.iv_lost_warning_8);

        // Registered last, after every view field is assigned, because the listener may call
        // initValues at any point after this and that method writes to all of them.
        BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; this screen acts on no request code.
        Log.i(TAG, "onActivityResult, requestCode: "+ requestCode+", resultCode: "+ resultCode);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored back icon; clicks from any other view do
        // nothing.
        if(v == mivBack){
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
        // Unregistering here stops the manager from calling initValues on this activity after it
        // is destroyed.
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
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false marks every touch that reaches the activity as not consumed, and the
        // base class handler is not called.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
