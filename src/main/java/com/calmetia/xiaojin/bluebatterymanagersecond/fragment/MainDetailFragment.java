/*
 * Shows a grid of up to 24 readings taken from the shared BlueSettingManager work data, each
 * paired with an enabled flag, and puts a protection dialog behind a code prompt. initView builds
 * the layout, creates the grid adapter and wires the prompt to tv_protect. initValues then fills
 * the adapter, and onDataChange reruns it whenever new data arrives. The adapter is created only
 * in initView, so initValues must not run before it. The other lifecycle and input hooks pass
 * straight to the base class or do nothing.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.listener.DialogConfirmListener;

import com.dorravik.libs.utils.DensityUtils;
import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.ScreenUtils;
import com.dorravik.libs.utils.ToastUtils;
import com.dorravik.libs.utils.ViewFinder;
import com.calmetia.xiaojin.bluebatterymanagersecond.R;
import com.calmetia.xiaojin.bluebatterymanagersecond.adapter.BatteryListAdapter;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.ParamItem;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;

import java.util.ArrayList;

public class MainDetailFragment extends BasicControlFragment implements View.OnClickListener {

    private static final String TAG = MainDetailFragment.class.getSimpleName();
    private static final boolean D = false;

    private BatteryListAdapter adapter;
    private GridView gvList;
    private TextView tv_protect;
    /**
     * Builds and shows the protection dialog using only a context, and returns it already showing;
     * the caller in initView ignores the result.
     */
    public static Dialog showProtectDialog(final Context context) {

        // Create dialog
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);// 创建自定义样式dialog
        View view = View.inflate(context, R.layout.fragment_detail_protect, null);
        ImageView iv_more = (ImageView) ViewFinder.find(view, R.id.iv_more);
        dialog.setContentView(view);

        // Set dialog size
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow
                .getAttributes();
        // The dialog is made narrower than the screen by DensityUtils.dp2px(context, 60), leaving
        // room around it; the height stays as the style and layout set it.
        dialogParams.width = ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 60.0F);
        dialogWindow.setAttributes(dialogParams);

        // The dialog's own iv_more button dismisses it from inside the layout.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

        return dialog;
    }


    /**
     * Returning false here and in onTouchEvent leaves every key and touch event unhandled by this
     * fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Rebuilds the grid from the current work data each time that data changes.
     */
    @Override
    public void onDataChange() {
        initValues();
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
        // The inflated layout goes into the base class container, and the adapter is bound to the
        // grid before initValues gives it any data.
        View rootView = View.inflate(context, R.layout.fragment_detail, null);
        addViewToContainer(rootView);
        gvList=(GridView) getView(R.id.gvList);
        adapter = new BatteryListAdapter(context);
        gvList.setAdapter(adapter);
        tv_protect =  rootView.findViewById(R.id.tv_protect);
        tv_protect.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The detail screen's code, 666666, opens the protection dialog; other input toasts
                // the error.
                DialogUtils.showEditDialog(context
                        , getString(R.string.input_pwd_title_new)
                        , getString(R.string.input_pwd_hint)
                        , new DialogConfirmListener() {

                            @Override
                            public void onConfirm(Dialog dialog, View dialogView,
                                          String result) {
                                // Surrounding spaces are trimmed, so " 666666 " is also accepted.
                                if ("666666".equals(result.trim())) {
                                    showProtectDialog(context);
                                } else {
                                    ToastUtils.getInstance().show(context, R.string.input_pwd_error);
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Builds up to 24 items from two blocks of 12 little-endian 16-bit values. Each item's enabled
     * flag is one bit of junHeng, starting at byte 12.
     */
    @Override
    protected void initValues() {
        // A fresh list is built on every call, so entries from an earlier reading are not carried
        // over.
        ArrayList<ParamItem> paramItems = new ArrayList<>();
        byte [] volume0=BlueSettingManager.getInstance().getWorkData().getVolume0();
        byte [] volume1=BlueSettingManager.getInstance().getWorkData().getVolume1();
        IntMinMax intminmax=BlueSettingManager.getInstance().getWorkData().getVolumeRange();
        // Reads as far as volume0[23], volume1[23] and junHeng[14]; a shorter array throws once
        // that index is reached.
        byte[] junHeng=BlueSettingManager.getInstance().getWorkData().getJunHeng();

        // i runs 0, 2, ... 22 and joins each byte pair low byte first: bytes 0x10 and 0x0E give
        // 0x0E10 = 3600. The 0xff masks stop a byte such as 0xE4 from widening to -28.
        for (int i=0;i<12*2;i += 2){
            int iParam=(volume0[i+0]&0xff)+((volume0[i+1]&0xff)<<8);
            // A zero pair ends this block at once, and nonzero pairs after it are never read.
            if(iParam==0){
                break;
            }
            ParamItem paramItem=new ParamItem();
            paramItem.setValue(iParam);
            // Slot k (k = i/2) uses bit k%8 of byte 12 + k/8; for example, slot 9 is bit 1 of
            // junHeng[13].
            int index=12+(i/2)/8;
            int mask=(1<<(i/2)%8);
            boolean enabled=(junHeng[index]&mask)!=0;
            paramItem.setEnabled(enabled);
            paramItems.add(paramItem);
        }
        // List position and flag bit can differ: if volume0 stops after 3 items, volume1's first
        // item is list entry 3 but still uses bit 12.
        for (int i=0;i<12*2;i += 2){
            // Decoded the same way as the first block, so a zero pair ends this block too; either
            // block can end early without changing how the other is read.
            int iParam=(volume1[i+0]&0xff)+((volume1[i+1]&0xff)<<8);
            if(iParam==0){
                break;
            }
            ParamItem paramItem=new ParamItem();
            paramItem.setValue(iParam);
            // Numbering continues at 12, so this block's slot 0 is bit 4 of junHeng[13] and slot
            // 11 is bit 7 of junHeng[14].
            int index=12+(i/2+12)/8;
            int mask=(1<<(i/2+12)%8);
            boolean enabled=(junHeng[index]&mask)!=0;
            paramItem.setEnabled(enabled);
            paramItems.add(paramItem);
        }

        adapter.setMinMaxVal(intminmax);
        adapter.updateList(paramItems);

    }

}
