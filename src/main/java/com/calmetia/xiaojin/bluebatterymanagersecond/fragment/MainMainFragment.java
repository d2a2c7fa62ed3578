/*
 * Shows the main screen's MainTopView with a percentage taken from the shared work data, and opens
 * an about dialog from the iv_more button. initView inflates the layout, looks up both views and
 * wires the button. initValues sets the percentage, and onDataChange reruns it when data changes.
 * mtv_main is assigned only in initView, so initValues must come after it. The remaining lifecycle
 * and input hooks pass through to the base class or do nothing.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.DensityUtils;
import com.dorravik.libs.utils.ScreenUtils;
import com.dorravik.libs.utils.ViewFinder;
import com.calmetia.xiaojin.bluebatterymanagersecond.R;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.view.MainTopView;

public class MainMainFragment extends BasicControlFragment implements View.OnClickListener {

    private static final String TAG = MainMainFragment.class.getSimpleName();
    private static final boolean D = false;


   private MainTopView mtv_main;
   private ImageView iv_more;
    /**
     * Builds, sizes and shows the about dialog, and returns it already showing. Because it is
     * static, it keeps no reference to this fragment.
     */
    public static Dialog showAboutDialog(final Context context) {

        // Create dialog
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);// 创建自定义样式dialog
        View view = View.inflate(context, R.layout.fragment_main_about, null);
        ImageView iv_more= (ImageView) ViewFinder.find(view, R.id.iv_more);
        TextView tv_title = (TextView) ViewFinder.find(view, R.id.tv_title);
        TextView tv_title1 = (TextView) ViewFinder.find(view, R.id.tv_title1);
        dialog.setContentView(view);

        // Set dialog size
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow
                .getAttributes();
        // The width is the screen width less DensityUtils.dp2px(context, 60), the same sizing as
        // the detail screen's protection dialog.
        dialogParams.width = ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 60.0F);
        dialogWindow.setAttributes(dialogParams);

        // This iv_more is the dialog's own button, not the fragment's field, and it only dismisses
        // the dialog.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        String version;

        // versionName is read from this app's own package; if the lookup throws
        // NameNotFoundException, the dialog shows "1.0" instead.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info =
                    pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "1.0";
        }

        // The version is inserted into the version_code format string, and the second title
        // receives a fixed text through version_code1.
        tv_title.setText(String.format(context.getString(R.string.version_code), ("" + version)));
        tv_title1.setText(String.format(context.getString(R.string.version_code1), ("2021-01-14")));

        dialog.show();

        return dialog;
    }

    /**
     * Returning false from the key and touch hooks leaves those events unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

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
    protected void initListeners() {

    }

    @Override
    protected void initValues() {
        // The value returned by getStatusByte20 goes straight to MainTopView as its percent.
        mtv_main.setPercent(BlueSettingManager.getInstance().getWorkData().getStatusByte20());
    }

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = View.inflate(context, R.layout.fragment_main, null);
        addViewToContainer(rootView);
        mtv_main=rootView.findViewById(R.id.mtv_main);
        iv_more=rootView.findViewById(R.id.iv_more);
        // The fragment's own iv_more opens a new about dialog on each click.
        iv_more.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showAboutDialog(context);
            }
        });
    }
}
