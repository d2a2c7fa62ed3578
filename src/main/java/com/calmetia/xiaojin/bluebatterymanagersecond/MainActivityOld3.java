/*
 * Hosts three pages in a ViewPager with a radio group that mirrors them, and passes data from the
 * shared BlueSettingManager to those pages. Tapping a radio button moves the pager, and a swipe
 * checks the matching button, recolors the labels and tells each page whether it is the selected
 * one. A listener registered in initView shows connection toasts and pushes data changes to pages
 * that have views; onDestroy unregisters it and closes the manager. Data is requested again on
 * resume, on each connection change and when the device manager screen returns OK.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.MyFragmentPagerAdapter;
import com.dorravik.libs.utils.ToastUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.fragment.BasicControlFragment;
import com.calmetia.xiaojin.bluebatterymanagersecond.fragment.MainDetailFragment;
import com.calmetia.xiaojin.bluebatterymanagersecond.fragment.MainMainFragment;
import com.calmetia.xiaojin.bluebatterymanagersecond.fragment.MainParamFragment;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.SystemInfoStore;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;

import java.util.ArrayList;

public class MainActivityOld3 extends MyBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = MainActivityOld3.class.getSimpleName();
	/**
	 * Request code checked in onActivityResult; a RESULT_OK for it reloads stored info and
	 * requests state and settings again.
	 */
	public static final int EXTRA_DATA_DEVICE_MANAGER = 100;
	/**
	 * Request code for the Bluetooth enable prompt; refusing that prompt closes this screen.
	 */
	public static final int REQUEST_ENABLE_BT = 1;

	private ViewPager mvpMain;
	private RadioGroup rg_main;
	private RadioButton rb_main;
	private RadioButton rb_detail;
	private RadioButton rb_param;
	private ArrayList<Fragment> mFragmentList;

	@Override
	protected void initListeners() {
		rg_main.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initView() {
		addViewToContainer(View.inflate(context, R.layout.activity_main, null));

		mvpMain = (ViewPager) findViewById(R.id.vpMain);

		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		rb_main = (RadioButton) findViewById(R.id.rb_main);
		rb_detail = (RadioButton) findViewById(R.id.rb_detail);
		rb_param = (RadioButton) findViewById(R.id.rb_param);
		// Paired with unregisterCallback in onDestroy, so the callback stays active for the whole
		// life of the activity.
		BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);

		initViewPage();
	}

	@Override
	protected void initValues() {
		// Loads stored system info, then requests both state and settings. onResume and the
		// connection callback run this again; each report reaches the pages instead.
		SystemInfoStore.loadSystemInfo(context);
		BlueSettingManager.getInstance().refreshState();
		BlueSettingManager.getInstance().refreshSettings();
	}

	private void initViewPage() {
		Fragment mMainMainFragment = new MainMainFragment();
		Fragment mMainDetailFragment = new MainDetailFragment();
		Fragment mMainParamFragment = new MainParamFragment();

		// The order here is the page index: 0 main, 1 detail, 2 param, matching the radio buttons
		// in onCheckedChanged and onPageSelected.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mMainMainFragment);
		mFragmentList.add(mMainDetailFragment);
		mFragmentList.add(mMainParamFragment);

		mvpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
		mvpMain.setOnPageChangeListener(new mOnPageChangeListener());
		// A limit of 4 with only three pages keeps all three pages alive, so none loses its view
		// when it goes off screen.
		mvpMain.setOffscreenPageLimit(4);
		changeFragment(0);
	}

	/**
	 * Maps 0 to 2 to pager items; any other index leaves the pager where it is.
	 */
	private void changeFragment(int index) {
		switch (index) {
		case 0:
			mvpMain.setCurrentItem(0);
			break;
		case 1:
			mvpMain.setCurrentItem(1);
			break;
		case 2:
			mvpMain.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
	}

	private class mOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			 // The page just chosen, compared by identity below to mark which child is selected.
			 Fragment fragment = mFragmentList.get(position);
			 // All three labels go back to the normal color first, so only the selected one ends
			 // up highlighted.
			 rb_main.setTextColor(getResources().getColor(R.color.rb_text));
			 rb_detail.setTextColor(getResources().getColor(R.color.rb_text));
			 rb_param.setTextColor(getResources().getColor(R.color.rb_text));

			switch (position) {
			case 0:
				// setChecked keeps the radio group in line after a swipe; when the change came
				// from a tap, that button is already checked.
				rb_main.setChecked(true);
				rb_main.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			case 1:
				rb_detail.setChecked(true);
				rb_detail.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			case 2:
				rb_param.setChecked(true);
				rb_param.setTextColor(getResources().getColor(R.color.rb_text_sel));
				break;
			default:
				break;
			}

			// change view of childFragment
			for (int i = 0; i < mFragmentList.size(); i++) {
				// Every page must be a BasicControlFragment or this cast throws; for position 1,
				// only the detail page gets true.
				BasicControlFragment childFragment = (BasicControlFragment) mFragmentList.get(i);
					childFragment.onFragmentSelected(childFragment == fragment, false);
			}
		}
	}

	WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {
		@Override
		public void onStateChanged(boolean connected) {
			LogUtils.info(TAG, "onConnectionStateChange, status: " + connected);
			// The progress bar is hidden whether the link came up or dropped.
			cancelProgressBar();
			if (connected) {
				showToast(R.string.connect_success);
			} else {
				showToast(R.string.connect_disconnect);
			}
			// Reloads stored info and requests state and settings again after every connection
			// change, in either direction.
			initValues();
		}

		@Override
		public void onError(int errorCode) {
			LogUtils.info(TAG, "onError, errorCode: " + errorCode);
			cancelProgressBar();
			// The numeric code is turned into a string and put into the failed-to-connect message
			// format.
			showToast(String.format(getString(R.string.failed_to_connect_remote), errorCode + ""));
		}

		@Override
		public void onDataChanged() {
			notifyDataChangeToChild();
		}
	};

	private void notifyDataChangeToChild() {
		// A page whose view is not made yet reads the data when it is made.
		for (Fragment fragment : mFragmentList) {
			if (fragment.getView() != null) {
				((BasicControlFragment) fragment).onDataChange();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
		// For any other request code, or a device manager result that is not OK, only the log line
		// runs.
		if (requestCode == EXTRA_DATA_DEVICE_MANAGER && resultCode == Activity.RESULT_OK) {
			initValues();
		} else if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				ToastUtils.getInstance().show(context, R.string.bluetooth_enabled);
			} else {
				LogUtils.error(TAG, "BT not enabled");
				ToastUtils.getInstance().show(context, R.string.bluetooth_not_enabled);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back alone never closes the screen; only the sure
		// button calls finish, and cancel just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_app_title);
		builder.setMessage(R.string.exit_app_text);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create();
		builder.show();
		return; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy()");
		// The callback is removed first, and then the shared manager is closed.
		BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
		BlueSettingManager.getInstance().close();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main:
			changeFragment(0);
			break;
		case R.id.rb_detail:
			changeFragment(1);
			break;
		case R.id.rb_param:
			changeFragment(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		LogUtils.debug(TAG, "onResume");
		super.onResume();
		// Runs after super.onResume, so each return to the foreground runs initValues again.
		initValues();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
