/*
 * Base activity that builds every screen inside a shared layout and runs a fixed start-up order.
 * It registers with AppManager, calls initBeforeOnCreate before super.onCreate, inflates the base
 * layout, then calls the subclass hooks initView, initValues and initListeners before applying the
 * saved language. On API 24 and up, attachBaseContext also wraps the context in that language. It
 * also offers Bluetooth LE checks with an enable request whose result is shown as a toast. A tap
 * outside the focused EditText hides the keyboard, and a progress dialog closes itself after a
 * timeout.
 */
package com.dorravik.libs.utils;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.LocaleHelper;

import java.util.Locale;

public abstract class MyBaseActivity extends FragmentActivity {


	private static final String TAG = MyBaseActivity.class.getName();

	private static final boolean D = false;
	protected MyBaseActivity context;

	/**
	 * Touch-down coordinates, kept so that the up or cancel event can tell a tap from a drag.
	 */
	private float baseDispatchX = 0;
	private float baseDispatchY = 0;
	public static final int REQUEST_ENABLE_BT = 1;
	/**
	 * False while initView runs and true before initValues starts, so code can tell whether the
	 * views exist yet.
	 */
	public boolean isInitialed = false;

	protected ExpendLinearLayout containerBaseLayout;
	protected LinearLayout parentBaseLayout;

	/**
	 * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
	 * assignment, not here.
	 */
	protected <T> T getView(int viewId) {
		return (T) this.findViewById(viewId);
	}

	protected <T> T getView(View parentView, int viewId) {
		return (T) parentView.findViewById(viewId);
	}

	/**
	 * Index 0 places the child before any existing children; containerBaseLayout must already be
	 * set by initBaseView.
	 */
	protected void addViewToContainer(View childView) {

		LinearLayout.LayoutParams linearLPs= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(childView, 0, linearLPs);
	}

	/**
	 * 初始化组件
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initValues();

	/**
	 * 初始化监听
	 */
	protected abstract void initListeners();

	protected void initBeforeOnCreate() {
	}

	/**
	 * Ids are looked up by name through ResourceUtils, so both views must exist in the
	 * activity_base layout.
	 */
	protected void initBaseView() {
		int parentLayoutResId = ResourceUtils.getResId(context, "ll_base_parent", "id");
		int containerLayoutResId = ResourceUtils.getResId(context, "ll_base_container", "id");

		parentBaseLayout = (LinearLayout) findViewById(parentLayoutResId);
		containerBaseLayout = (ExpendLinearLayout) findViewById(containerLayoutResId);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		if (Build.VERSION.SDK_INT >= 24) {
			super.attachBaseContext(updateResources(newBase));
		} else {
			super.attachBaseContext(newBase);
		}
	}

	/**
	 * Reads the stored language code, maps it to a Locale and returns a configuration context so
	 * resources resolve in that language from the start.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	private Context updateResources(Context context) {

		int raw = LocaleHelper.getRawLanguage(context);
		Resources resources = context.getResources();
		Locale locale = LocaleHelper.localeForType(context, raw);

		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);

		LocaleList localeList = new LocaleList(locale);
		configuration.setLocales(localeList);

		context = context.createConfigurationContext(configuration);

		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		isInitialed = false;

		AppManager.getAppManager().addActivity(this);

		// The hook runs before super.onCreate, so subclasses can act before the framework restores
		// state.
		initBeforeOnCreate();
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtils.getResId(context, "activity_base", "layout"));
		initBaseView();
		initView();
		isInitialed = true;
		initValues();
		initListeners();
		// The language is applied again after the views are built.
		int raw = LocaleHelper.getRawLanguage(context);
		LocaleHelper.applyLanguage(context, raw);
	}

	@Override
	protected void onDestroy() {
		// The dialog is cancelled before destruction so that its window and pending timeout do not
		// outlive the activity.
		AppManager.getAppManager().finishActivity(this);
		cancelProgressBar();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.i("jdoe", "base press =======");
		// Finishes directly without calling super.
		this.finish();
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);

		// Only the Bluetooth enable request is handled; other request codes are only logged.
		switch (requestCode) {
			case REQUEST_ENABLE_BT:
				if (resultCode == RESULT_OK) {
					ToastUtils.getInstance().show(context, R.string.bluetooth_enabled);

				}
				else {
					LogUtils.warn(TAG, "BT not enabled");
					ToastUtils.getInstance().show(context, R.string.bluetooth_not_enabled);
				}
		}
	}

	/**
	 * 通过Toast提示短消息
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		ToastUtils.getInstance().show(context, msg);
	}

	/**
	 * 通过Toast提示短消息
	 *
	 * @param msgId
	 */
	protected void showToast(int msgId) {
		ToastUtils.getInstance().show(context, msgId);
	}

	public boolean ensureBLEExists() {
		if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastUtils.getInstance().show(context, R.string.bluetooth_not_support_ble);
			return false;
		}
		return true;
	}

	public boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter is null on devices without Bluetooth, which counts as not enabled.
		final BluetoothAdapter mBtAdapter = bluetoothManager.getAdapter();

		if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
			return false;
		}

		return true;
	}

	public void showBLEDialog() {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				baseDispatchX = ev.getX();
				baseDispatchY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float x = ev.getX();
				float y = ev.getY();

				// A tap means movement under 10 dp on both axes, for example down at (100,200) and
				// up at (105,203) with 10 dp = 30 px. Drags skip keyboard hiding and fall through
				// to the default path below.
				if (Math.abs(baseDispatchX - x) < DensityUtils.dp2px(context, 10.0f) && Math.abs(baseDispatchY - y) < DensityUtils.dp2px(context, 10.0f)) {
					// 获取当前获得焦点的View
					View v = getCurrentFocus();
					if (isShouldHideInput(v, ev)) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (imm != null) {
							// v is not null here, because isShouldHideInput returns true only for
							// a non-null EditText.
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}

					return super.dispatchTouchEvent(ev);
				}

				break;
		}
		// This matches the default Activity dispatch: window first, then onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);

	}

	// 隐藏软件盘
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// For an EditText at (40,300) sized 200x50, a touch is inside only when 40<x<240 and
			// 300<y<350; points on the edges count as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}
	/**
	 * 显示
	 * 
	 * @param resId
	 */
	public void showProgressBar(int resId) {
		showProgressBar(getResources().getString(resId));
	}

	/**
	 * At most one dialog is tracked, because showProgressBar cancels the previous one first.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * 显示
	 * 
	 * @param message
	 */
	public void showProgressBar(String message) {
		cancelProgressBar();

		mProgressDialog = ProgressDialog.show(context, null, message, true);
		mProgressDialog.setCancelable(false);

		// 2 * 60 * 1000 = 120000 ms, so the dialog closes itself after two minutes.
		mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 2 * 60 * 1000);

	}

	/**
	 * 销毁
	 */
	public void cancelProgressBar() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}

		// The pending timeout is removed even when no dialog is showing, so a stale timeout never
		// closes a newer dialog.
		mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
	}

	/**
	 * A Handler built without a looper uses the constructing thread's looper, so the timeout runs
	 * on that thread.
	 */
	Handler mProgressBarSuperHandler = new Handler();
	Runnable mProgressBarSuperTask = new Runnable() {
		@Override
		public void run() {
			cancelProgressBar();

			onProgressTimeoutFired();
		}
	};

	/**
	 * Empty by default; subclasses override it to react after the dialog has already been closed
	 * by the timeout.
	 */
	public void onProgressTimeoutFired() {

	}

	public void closeOtherLoadingDialog() {

	}
}
