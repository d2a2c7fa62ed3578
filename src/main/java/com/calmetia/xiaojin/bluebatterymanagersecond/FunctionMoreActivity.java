/*
 * Sends one write command per tap on a function row through the shared BlueSettingManager, and
 * reports connection changes as toasts. initView inflates the layout, finds each row and registers
 * a connection listener on the manager. initListeners then routes taps to onClick, which picks the
 * send method by comparing the tapped view with each field. initView must run before
 * initListeners, because the listeners are set on the fields it fills. onDestroy removes the
 * listener that initView registered, so the registration and the removal stay paired.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;

/**
 * Each tap on a function row sends one command through the BlueSettingManager singleton, then
 * shows a tip dialog.
 */
public class FunctionMoreActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Tag for the log lines written by the connection callback, onActivityResult and onDestroy.
	 */
	private static final String TAG = FunctionMoreActivity.class.getSimpleName();

	private ImageView mivBack;
	/**
	 * Each row field is matched by reference in onClick. A new row needs a lookup in initView, a
	 * listener in initListeners and a branch in onClick, or its taps do nothing.
	 */
	private TextView tv_current_fix;
	private TextView tv_shut_max;
	private TextView tv_adc_minimal_current;
	private TextView tv_soc_compare;
	private TextView tv_overcurrent;
	private TextView tv_Adjust128V100AH;
	private TextView tv_Adjust128V120AH;
	private TextView tv_Adjust256V120AH;
	private TextView tv_Adjust128V250AH;
	private TextView tv_CompensationReset;

	/**
	 * Closes any progress bar and reports the connection result as a toast.
	 */
	WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {
		@Override
		public void onStateChanged(boolean connected) {
			LogUtils.info(TAG, "onConnectionStateChange, status: " + connected);
			// The progress bar is closed for both connect and disconnect, so it does not stay up
			// after either report.
			cancelProgressBar();
			if (connected) {
				showToast(R.string.connect_success);
			} else {
				showToast(R.string.connect_disconnect);
			}
		}
	};

	@Override
	protected void initListeners() {
		// Back and every row share this activity as their handler, and onClick tells them apart by
		// reference.
		mivBack.setOnClickListener(this);
		tv_current_fix.setOnClickListener(this);
		tv_shut_max.setOnClickListener(this);
		tv_adc_minimal_current.setOnClickListener(this);
		tv_soc_compare.setOnClickListener(this);
		tv_overcurrent.setOnClickListener(this);
		tv_Adjust128V100AH.setOnClickListener(this);
		tv_Adjust128V120AH.setOnClickListener(this);
		tv_Adjust256V120AH.setOnClickListener(this);
		tv_Adjust128V250AH.setOnClickListener(this);
		tv_CompensationReset.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// The layout is added before the lookups below, because they search for ids that this
		// layout contains.
		addViewToContainer(View.inflate(context, R.layout.activity_function_more, null));
		mivBack = (ImageView) getView(R.id.ivBack);
		tv_current_fix = (TextView) getView(R.id.tv_current_fix);
		tv_shut_max = (TextView) getView(R.id.tv_shut_max);
		tv_adc_minimal_current = (TextView) getView(R.id.tv_adc_minimal_current);
		tv_soc_compare = (TextView) getView(R.id.tv_soc_compare);
		tv_overcurrent = (TextView) getView(R.id.tv_overcurrent);
		tv_Adjust128V100AH = (TextView) getView(R.id.tv_Adjust128V100AH);
		tv_Adjust128V120AH = (TextView) getView(R.id.tv_Adjust128V120AH);
		tv_Adjust256V120AH = (TextView) getView(R.id.tv_Adjust256V120AH);
		tv_Adjust128V250AH = (TextView) getView(R.id.tv_Adjust128V250AH);
		tv_CompensationReset = (TextView) getView(R.id.tv_CompensationReset);
		// The listener field is built when the activity object is created, so it is already set
		// when it is registered here. onDestroy unregisters the same object.
		BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);
	}

	@Override
	protected void initValues() {
		// Settings are requested again whenever values are initialised.
		BlueSettingManager.getInstance().refreshSettings();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only logged here. No request code triggers a refresh or any other action.
		Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
	}

	@Override
	public void onClick(View view) {

		// Back only closes. It sends no command and shows no tip.
		if (view == mivBack) {
			finish();
		} else {
			// Exactly one send method runs per tap. This chain must stay in step with the views
			// given listeners in initListeners.
			if (view == tv_current_fix) {
				// Each row calls its own send method on the singleton. Tapping the same row twice
				// sends the command twice, because nothing here guards against repeats.
				BlueSettingManager.getInstance().sendWriteEp186();
			} else if (view == tv_shut_max) {
				BlueSettingManager.getInstance().sendWriteEp99And98();
			} else if (view == tv_adc_minimal_current) {
				BlueSettingManager.getInstance().sendWriteEp173();
			} else if (view == tv_soc_compare) {
				BlueSettingManager.getInstance().sendWriteEp52();
			} else if (view == tv_overcurrent) {
				BlueSettingManager.getInstance().sendWriteEp126();
			} else if (view == tv_Adjust128V100AH) {
				BlueSettingManager.getInstance().sendWriteEpAll();
			} else if (view == tv_Adjust128V120AH) {
				BlueSettingManager.getInstance().sendWriteEpAllSecond();
			} else if (view == tv_Adjust256V120AH) {
				BlueSettingManager.getInstance().sendWriteEpAllThird();
			} else if (view == tv_Adjust128V250AH) {
				BlueSettingManager.getInstance().sendWriteEpAllWithTail();
			} else if (view == tv_CompensationReset) {
				BlueSettingManager.getInstance().sendWriteEp352And353();
			} else {
				// Clicks from views not matched above return here, so the tip dialog appears only
				// after a command was sent.
				return;
			}

			// The same tip text follows every command.
			DialogUtils.showTipDialog(context, getString(R.string.function_more_tips), null, null, false);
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
		// The listener is removed after super.onDestroy. It must be the same object that initView
		// registered, so that the manager can match it.
		BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
	}
}
