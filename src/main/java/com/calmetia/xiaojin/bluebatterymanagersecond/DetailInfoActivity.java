/*
 * Shows one battery pack's stored details and its per-cell voltages, all read from the shared work
 * data held by BlueSettingManager. initView inflates the layout, binds the views, attaches the
 * grid adapter and registers a WorkStateListener. Each connection or data change then re-runs
 * initValues. It fills the header texts, decodes the cell list for the grid and updates the
 * protection dialog if one has been opened. showProtectDialog stores its status views in fields so
 * that later refreshes reach them, and onDestroy unregisters the listener.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.DensityUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ScreenUtils;
import com.dorravik.libs.utils.ToastUtils;
import com.dorravik.libs.utils.ViewFinder;
import com.calmetia.xiaojin.bluebatterymanagersecond.adapter.BatteryListAdapter;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.ParamItem;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.CurrentWorkDataInfo;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fills the initView, initValues and initListeners hooks of MyBaseActivity, and serves as the
 * click listener for the back image.
 */
public class DetailInfoActivity extends MyBaseActivity implements View.OnClickListener {
	// 数据成员
	private TextView tv_seq, tv_date, tv_cap, tv_vol, tv_charge_cap, tv_lost_cnt;;
	private ImageView mivBack;

	/**
	 * Cell voltage summary, shown in volts with three decimals.
	 */
	private TextView tv_min_vol, tv_max_vol, tv_vol_diff;

	/**
	 * Opens the protection dialog when tapped, through its own listener set in initView.
	 */
	private TextView tv_protect;
	private GridView gvList;
	/**
	 * Created once in initView. initValues dereferences it, so initValues must not run before
	 * initView.
	 */
	private BatteryListAdapter adapter;

	private static final String TAG = DetailInfoActivity.class.getSimpleName();

	/**
	 * All dialog fields from here on stay null until showProtectDialog first runs, and
	 * refreshDialogData tests tv_charge_state_0 to detect that. Every new dialog rebinds them, so
	 * only the most recent dialog is kept current.
	 */
	private TextView tv_charge_state_0, tv_charge_state_1, tv_charge_state_2, tv_charge_state_3, tv_charge_state_4, tv_charge_state_5;
	private ImageView iv_charge_state_0, iv_charge_state_1, iv_charge_state_2, iv_charge_state_3, iv_charge_state_4, iv_charge_state_5;
	private TextView tv_charge_warning_0, tv_charge_warning_1, tv_charge_warning_2, tv_charge_warning_3, tv_charge_warning_4;
	private ImageView iv_charge_warning_0, iv_charge_warning_1, iv_charge_warning_2, iv_charge_warning_3, iv_charge_warning_4;
	private TextView tv_lost_state_0, tv_lost_state_1, tv_lost_state_2, tv_lost_state_3, tv_lost_state_4, tv_lost_state_5, tv_lost_state_6,
			tv_lost_state_7;
	private ImageView iv_lost_state_0, iv_lost_state_1, iv_lost_state_2, iv_lost_state_3, iv_lost_state_4, iv_lost_state_5, iv_lost_state_6,
			iv_lost_state_7;
	/**
	 * lost_warning_5 has no bit of its own in status19; bit 6 of status17 drives it together with
	 * lost_state_6.
	 */
	private TextView tv_lost_warning_0, tv_lost_warning_1, tv_lost_warning_2, tv_lost_warning_3, tv_lost_warning_4, tv_lost_warning_5,
			tv_lost_warning_6, tv_lost_warning_7, tv_lost_warning_8;
	private ImageView iv_lost_warning_0, iv_lost_warning_1, iv_lost_warning_2, iv_lost_warning_3, iv_lost_warning_4, iv_lost_warning_5,
			iv_lost_warning_6, iv_lost_warning_7, iv_lost_warning_8;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is only logged; no request code is acted on.
		Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
	}

	/**
	 * 接收各种消息动作的回调，更新界面
	 */
	WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {
		// The status flag is only logged. The redraw through initValues happens the same way
		// whether it is true or false.
		@Override
		public void onStateChanged(boolean status) {
			LogUtils.info(TAG, "onConnectionStateChange, status: " + status);
			initValues();
		}

		@Override
		public void onDataChanged() {
			initValues();
		}

		// Setting-value changes do not affect this screen.
		public void onSettingValueChanged(int path) {
		}

	};

	/**
	 * Empty because this screen opens no loading dialog of its own.
	 */
	@Override
	public void closeOtherLoadingDialog() {
	}

	@Override
	protected void initListeners() {
		// Only the back image goes through onClick; tv_protect gets a separate anonymous listener
		// in initView.
		mivBack.setOnClickListener(this);
	}

	/**
	 * Rebuilds every value on screen from the current work data: header texts, the min/max/diff
	 * summary, the cell list for the grid, and finally the dialog. Each call builds a new list, so
	 * repeated callbacks replace the grid contents rather than append to them.
	 */
	@Override
	protected void initValues() {
		CurrentWorkDataInfo mCwdi = BlueSettingManager.getInstance().getWorkData();
		// Appending an empty string turns the raw number into text without any formatting.
		tv_seq.setText(mCwdi.getRaw18() + "");
		// Worked example: a packed value of 22639 is 44<<9 | 3<<5 | 15, which prints as
		// "2024.3.15". Month and day are not zero-padded.
		long date = mCwdi.getRaw20();
		// packed date: bits 9-15 year since 1980, bits 5-8 month, bits 0-4 day
		tv_date.setText((((date >> 9) & 0x7F) + 1980) + "." + ((date >> 5) & 0xF) + "." + (date & 0x1F));
		// Capacities and voltage are shown as raw numbers with a unit suffix and no scaling.
		tv_cap.setText(mCwdi.getRaw0() + "mAh");
		tv_vol.setText(mCwdi.getRaw4() + "mV");
		tv_charge_cap.setText(mCwdi.getRaw8() + "mAh");
		// The count is followed by the localized suffix from R.string.times_cnt.
		tv_lost_cnt.setText(mCwdi.getRaw22() + getString(R.string.times_cnt));

		ArrayList<ParamItem> list_vol = new ArrayList<ParamItem>();
		// Each getter fetches getWorkData again rather than reusing mCwdi. The array lengths
		// assumed by the loops below are not checked.
		byte[] volume0 = BlueSettingManager.getInstance().getWorkData().getVolume0();
		byte[] volume1 = BlueSettingManager.getInstance().getWorkData().getVolume1();
		byte[] volume2 = BlueSettingManager.getInstance().getWorkData().getVolume2();
		IntMinMax vol_min_max = BlueSettingManager.getInstance().getWorkData().getVolumeRange();
		byte[] junHeng = BlueSettingManager.getInstance().getWorkData().getJunHeng();

		// Millivolts are divided by 1000 and shown with exactly three decimals. For example, min
		// 3215 and max 3348 show as "3.215V" and "3.348V". The difference is subtracted in
		// integers first and then scaled, giving "0.133V".
		DecimalFormat df = new DecimalFormat("0.000");
		tv_min_vol.setText(df.format(vol_min_max.getMin() / 1000.0f) + "V");
		tv_max_vol.setText(df.format(vol_min_max.getMax() / 1000.0f) + "V");
		tv_vol_diff.setText(df.format((vol_min_max.getMax() - vol_min_max.getMin()) / 1000.0f) + "V");

		// The two protocol layouts differ in where the enable bits live (junHengBits versus junHeng)
		// and in whether volume2 is read.
		if (BlueSettingManager.getInstance().isNewProtocol) {
			byte[] junHengBits = BlueSettingManager.getInstance().getWorkData().getJunHengBits();
			int a, b, value, regIndex, byteIndex;
			boolean enabled;

			// Each slot is two bytes, low byte first. Masking with 0xFF stops negative Java bytes
			// from sign-extending: bytes 0x10 and 0x0E give 0x0E10, which is 3600.
			for (int i = 0; i < 24; i += 2) {// volume0
				a = volume0[i + 0] & 0xFF;
				b = volume0[i + 1] & 0xFF;
				value = a | (b << 8);
				// A zero ends this block only, and any later nonzero slots in the same block are
				// skipped. The next block's loop still runs, so a zero in volume0 does not stop
				// volume1 from being listed.
				if (value == 0)
					break;

				ParamItem paramItem = new ParamItem();
				paramItem.setValue(value);
				regIndex = (i) / 2;
				byteIndex = regIndex / 8;
				// The enable flag is bit (regIndex % 8) of junHengBits[regIndex / 8], with regIndex
				// counted across all three blocks. volume0 covers 0..11, volume1 covers 12..23 and
				// volume2 covers 24..31. For example, regIndex 13 reads bit 5 of junHengBits[1].
				enabled = (junHengBits[byteIndex] & (1 << (regIndex % 8))) != 0x00;
				paramItem.setEnabled(enabled);

				// Items are appended in slot order. The grid position therefore equals regIndex
				// only while no earlier block was cut short by a zero.
				list_vol.add(paramItem);
			}

			// Same little-endian decode and zero stop as for volume0.
			for (int i = 0; i < 24; i += 2) {// volume1
				a = volume1[i + 0] & 0xFF;
				b = volume1[i + 1] & 0xFF;
				value = a | (b << 8);
				if (value == 0)
					break;

				ParamItem paramItem = new ParamItem();
				paramItem.setValue(value);
				// The offset of 24 bytes makes regIndex continue at 12, right after the twelve
				// slots of volume0.
				regIndex = (i + 24) / 2;
				byteIndex = regIndex / 8;
				enabled = (junHengBits[byteIndex] & (1 << (regIndex % 8))) != 0x00;
				paramItem.setEnabled(enabled);

				list_vol.add(paramItem);
			}

			// volume2 is read only in this layout, adding up to 8 more cells for a total of at
			// most 32.
			for (int i = 0; i < 16; i += 2) {// volume2
				a = volume2[i + 0] & 0xFF;
				b = volume2[i + 1] & 0xFF;
				value = a | (b << 8);
				if (value == 0)
					break;

				ParamItem paramItem = new ParamItem();
				paramItem.setValue(value);
				// The offset of 48 bytes makes regIndex continue at 24. volume2 has only 8 slots,
				// so regIndex never passes 31 and byteIndex never passes 3.
				regIndex = (i + 48) / 2;
				byteIndex = regIndex / 8;
				enabled = (junHengBits[byteIndex] & (1 << (regIndex % 8))) != 0x00;
				paramItem.setEnabled(enabled);

				list_vol.add(paramItem);
			}
		} else {
			// Reading every slot here needs 24 bytes in volume0 and volume1 and at least 15 in
			// junHeng, since the highest regIndex, 23, maps to byte 14.
			int a, b, value, regIndex, byteIndex;
			boolean enabled;

			for (int i = 0; i < 24; i += 2) {// volume0
				a = volume0[i + 0] & 0xFF;
				b = volume0[i + 1] & 0xFF;
				value = a | (b << 8);
				if (value == 0)
					break;

				ParamItem paramItem = new ParamItem();
				paramItem.setValue(value);
				regIndex = (i) / 2;
				// The older layout keeps its enable bits in junHeng, starting at byte 12. RegIndex
				// 13 therefore reads bit 5 of junHeng[13]. Only volume0 and volume1 are read here, so
				// at most 24 items are listed.
				byteIndex = 12 + regIndex / 8;
				enabled = (junHeng[byteIndex] & (1 << (regIndex % 8))) != 0x00;
				paramItem.setEnabled(enabled);

				list_vol.add(paramItem);
			}

			// regIndex runs 12 to 23 here. Slots 12 to 15 read junHeng[13] and slots 16 to 23 read
			// junHeng[14].
			for (int i = 0; i < 24; i += 2) {// volume1
				a = volume1[i + 0] & 0xFF;
				b = volume1[i + 1] & 0xFF;
				value = a | (b << 8);
				if (value == 0)
					break;

				ParamItem paramItem = new ParamItem();
				paramItem.setValue(value);
				regIndex = (i + 24) / 2;
				byteIndex = 12 + regIndex / 8;
				enabled = (junHeng[byteIndex] & (1 << (regIndex % 8))) != 0x00;
				paramItem.setEnabled(enabled);

				list_vol.add(paramItem);
			}
		}

		// The range goes to the adapter before the new list. The dialog is then refreshed from its
		// own fresh getWorkData call.
		adapter.setMinMaxVal(vol_min_max);
		adapter.updateList(list_vol);
		// This returns at once if no protection dialog has been opened yet.
		refreshDialogData();
	}

	// 初始化View
	@Override
	protected void initView() {
		// The inflated layout is handed to addViewToContainer, and the getView lookups that follow
		// resolve ids inside it.
		View view = View.inflate(context, R.layout.activity_detail_info, null);
		addViewToContainer(view);

		mivBack = (ImageView) getView(R.id.ivBack);

		tv_seq = (TextView) getView(R.id.tv_seq);
		tv_date = (TextView) getView(R.id.tv_date);
		tv_cap = (TextView) getView(R.id.tv_cap);
		tv_vol = (TextView) getView(R.id.tv_vol);
		tv_charge_cap = (TextView) getView(R.id.tv_charge_cap);
		tv_lost_cnt = (TextView) getView(R.id.tv_lost_cnt);

		gvList = (GridView) getView(R.id.gvList);
		// The adapter is created only here; initValues just replaces its contents.
		adapter = new BatteryListAdapter(context);
		gvList.setAdapter(adapter);

		tv_min_vol = (TextView) getView(R.id.tv_min_vol);
		tv_max_vol = (TextView) getView(R.id.tv_max_vol);
		tv_vol_diff = (TextView) getView(R.id.tv_vol_diff);

		tv_protect = (TextView) view.findViewById(R.id.tv_protect);
		// Each tap builds a brand-new dialog, which rebinds every dialog field to the new views.
		tv_protect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProtectDialog(context);
			}
		});

		// Registered last, once every view and the adapter exist, because the callback runs
		// initValues, which touches them all. onDestroy removes this registration.
		BlueSettingManager.getInstance().registerCallback(mBlueSettingManagerCallback);
	}

	@Override
	public void onClick(View view) {
		// Views other than the back image are ignored here.
		if (view == mivBack) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup comes through the base class hooks rather than here.
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy()");

		// After this call, the manager no longer routes state or data changes into initValues for
		// this activity.
		BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
	}

	private void initSpinner() {

	}

	/**
	 * Shows the saved toast and then closes the activity; nothing is written here.
	 */
	private void saveSetting() {
		ToastUtils.getInstance().show(context, R.string.saved);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false reports every touch event as not consumed by the activity.
		return false;
	}

	@Override
	public void onPause() {
		// The pause, resume, start and stop overrides only forward to super. The listener stays
		// registered between initView and onDestroy, so updates keep arriving while the activity
		// is paused.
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

	/**
	 * Maps the bits of four status bytes onto the dialog rows. A set bit gives white text and the
	 * dcxx1 image, and a clear bit gives black text and the dcxx image, so both states are written
	 * each time and a row can toggle back.
	 */
	private void refreshDialogData() {
		// The dialog views are bound only by showProtectDialog, so nothing is updated before the
		// first dialog exists.
		if (tv_charge_state_0 == null) {
			return;
		}

		CurrentWorkDataInfo mCwdi = BlueSettingManager.getInstance().getWorkData();

		// status16
		int status16 = mCwdi.getStatusByte16();
		// In status16, bits 0 to 4 drive charge_state_0 to 4 and bit 7 drives charge_state_5,
		// while bits 5 and 6 are not shown. For example, 0x81 highlights rows 0 and 5.
		if ((status16 & 0x01) != 0) {
			tv_charge_state_0.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_state_0.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_state_0.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_state_0.setImageResource(R.mipmap.dcxx);
		}
		if ((status16 & 0x02) != 0) {
			tv_charge_state_1.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_state_1.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_state_1.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_state_1.setImageResource(R.mipmap.dcxx);
		}
		if ((status16 & 0x04) != 0) {
			tv_charge_state_2.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_state_2.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_state_2.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_state_2.setImageResource(R.mipmap.dcxx);
		}
		if ((status16 & 0x08) != 0) {
			tv_charge_state_3.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_state_3.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_state_3.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_state_3.setImageResource(R.mipmap.dcxx);
		}
		if ((status16 & 0x10) != 0) {
			tv_charge_state_4.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_state_4.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_state_4.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_state_4.setImageResource(R.mipmap.dcxx);
		}
		if ((status16 & 0x80) != 0) {
			tv_charge_state_5.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_state_5.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_state_5.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_state_5.setImageResource(R.mipmap.dcxx);
		}

		// status18
		int status18 = mCwdi.getStatusByte18();
		// Only bits 0 to 4 of status18 are used, one for each charge_warning row.
		if ((status18 & 0x01) != 0) {
			tv_charge_warning_0.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_warning_0.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_warning_0.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_warning_0.setImageResource(R.mipmap.dcxx);
		}
		if ((status18 & 0x02) != 0) {
			tv_charge_warning_1.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_warning_1.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_warning_1.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_warning_1.setImageResource(R.mipmap.dcxx);
		}
		if ((status18 & 0x04) != 0) {
			tv_charge_warning_2.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_warning_2.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_warning_2.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_warning_2.setImageResource(R.mipmap.dcxx);
		}
		if ((status18 & 0x08) != 0) {
			tv_charge_warning_3.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_warning_3.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_warning_3.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_warning_3.setImageResource(R.mipmap.dcxx);
		}
		if ((status18 & 0x10) != 0) {
			tv_charge_warning_4.setTextColor(context.getResources().getColor(R.color.white));
			iv_charge_warning_4.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_charge_warning_4.setTextColor(context.getResources().getColor(R.color.black));
			iv_charge_warning_4.setImageResource(R.mipmap.dcxx);
		}

		// status17
		int status17 = mCwdi.getStatusByte17();
		// All eight bits of status17 are used, bit n driving lost_state_n.
		if ((status17 & 0x01) != 0) {
			tv_lost_state_0.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_0.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_0.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_0.setImageResource(R.mipmap.dcxx);
		}
		if ((status17 & 0x02) != 0) {
			tv_lost_state_1.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_1.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_1.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_1.setImageResource(R.mipmap.dcxx);
		}
		if ((status17 & 0x04) != 0) {
			tv_lost_state_2.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_2.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_2.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_2.setImageResource(R.mipmap.dcxx);
		}
		if ((status17 & 0x08) != 0) {
			tv_lost_state_3.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_3.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_3.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_3.setImageResource(R.mipmap.dcxx);
		}
		if ((status17 & 0x10) != 0) {
			tv_lost_state_4.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_4.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_4.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_4.setImageResource(R.mipmap.dcxx);
		}
		if ((status17 & 0x20) != 0) {
			tv_lost_state_5.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_5.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_5.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_5.setImageResource(R.mipmap.dcxx);
		}
		// Bit 6 highlights two rows at once: lost_state_6 and lost_warning_5.
		if ((status17 & 0x40) != 0) {
			tv_lost_state_6.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_6.setImageResource(R.mipmap.dcxx1);

			tv_lost_warning_5.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_5.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_6.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_6.setImageResource(R.mipmap.dcxx);

			tv_lost_warning_5.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_5.setImageResource(R.mipmap.dcxx);
		}
		if ((status17 & 0x80) != 0) {
			tv_lost_state_7.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_state_7.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_state_7.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_state_7.setImageResource(R.mipmap.dcxx);
		}

		// status19
		int status19 = mCwdi.getStatusByte19();
		// Bits 0 to 4 of status19 drive lost_warning_0 to 4, and bits 5 to 7 drive lost_warning_6
		// to 8. Row 5 is skipped because status17 drives it.
		if ((status19 & 0x01) != 0) {
			tv_lost_warning_0.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_0.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_0.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_0.setImageResource(R.mipmap.dcxx);
		}
		if ((status19 & 0x02) != 0) {
			tv_lost_warning_1.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_1.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_1.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_1.setImageResource(R.mipmap.dcxx);
		}
		if ((status19 & 0x04) != 0) {
			tv_lost_warning_2.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_2.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_2.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_2.setImageResource(R.mipmap.dcxx);
		}
		if ((status19 & 0x08) != 0) {
			tv_lost_warning_3.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_3.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_3.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_3.setImageResource(R.mipmap.dcxx);
		}
		if ((status19 & 0x10) != 0) {
			tv_lost_warning_4.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_4.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_4.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_4.setImageResource(R.mipmap.dcxx);
		}
		if ((status19 & 0x20) != 0) {
			tv_lost_warning_6.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_6.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_6.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_6.setImageResource(R.mipmap.dcxx);
		}
		if ((status19 & 0x40) != 0) {
			tv_lost_warning_7.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_7.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_7.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_7.setImageResource(R.mipmap.dcxx);
		}
		if ((status19 & 0x80) != 0) {
			tv_lost_warning_8.setTextColor(context.getResources().getColor(R.color.white));
			iv_lost_warning_8.setImageResource(R.mipmap.dcxx1);
		} else {
			tv_lost_warning_8.setTextColor(context.getResources().getColor(R.color.black));
			iv_lost_warning_8.setImageResource(R.mipmap.dcxx);
		}
	}

	/**
	 * Builds a new dialog on every call, binds its views into the activity's fields, fills them,
	 * sizes the window and shows it. The returned dialog is already visible.
	 */
	public Dialog showProtectDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
		View contentView = View.inflate(context, R.layout.fragment_detail_protect, null);

		// Tapping this image dismisses the dialog.
		ImageView iv_more = (ImageView) ViewFinder.find(contentView, R.id.iv_more);

		tv_charge_state_0 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_state_0);
		tv_charge_state_1 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_state_1);
		tv_charge_state_2 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_state_2);
		tv_charge_state_3 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_state_3);
		tv_charge_state_4 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_state_4);
		tv_charge_state_5 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_state_5);

		tv_charge_warning_0 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_warning_0);
		tv_charge_warning_1 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_warning_1);
		tv_charge_warning_2 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_warning_2);
		tv_charge_warning_3 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_warning_3);
		tv_charge_warning_4 = (TextView) ViewFinder.find(contentView, R.id.tv_charge_warning_4);

		tv_lost_state_0 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_0);
		tv_lost_state_1 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_1);
		tv_lost_state_2 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_2);
		tv_lost_state_3 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_3);
		tv_lost_state_4 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_4);
		tv_lost_state_5 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_5);
		tv_lost_state_6 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_6);
		tv_lost_state_7 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_state_7);

		tv_lost_warning_0 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_0);
		tv_lost_warning_1 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_1);
		tv_lost_warning_2 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_2);
		tv_lost_warning_3 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_3);
		tv_lost_warning_4 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_4);
		tv_lost_warning_5 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_5);
		tv_lost_warning_6 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_6);
		tv_lost_warning_7 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_7);
		tv_lost_warning_8 = (TextView) ViewFinder.find(contentView, R.id.tv_lost_warning_8);

		iv_charge_state_0 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_state_0);
		iv_charge_state_1 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_state_1);
		iv_charge_state_2 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_state_2);
		iv_charge_state_3 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_state_3);
		iv_charge_state_4 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_state_4);
		iv_charge_state_5 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_state_5);

		iv_charge_warning_0 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_warning_0);
		iv_charge_warning_1 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_warning_1);
		iv_charge_warning_2 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_warning_2);
		iv_charge_warning_3 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_warning_3);
		iv_charge_warning_4 = (ImageView) ViewFinder.find(contentView, R.id.iv_charge_warning_4);

		iv_lost_state_0 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_0);
		iv_lost_state_1 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_1);
		iv_lost_state_2 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_2);
		iv_lost_state_3 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_3);
		iv_lost_state_4 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_4);
		iv_lost_state_5 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_5);
		iv_lost_state_6 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_6);
		iv_lost_state_7 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_state_7);

		iv_lost_warning_0 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_0);
		iv_lost_warning_1 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_1);
		iv_lost_warning_2 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_2);
		iv_lost_warning_3 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_3);
		iv_lost_warning_4 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_4);
		iv_lost_warning_5 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_5);
		iv_lost_warning_6 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_6);
		iv_lost_warning_7 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_7);
		iv_lost_warning_8 = (ImageView) ViewFinder.find(contentView, R.id.iv_lost_warning_8);

		// Filling the rows before showing makes the dialog open with the current bits rather than
		// the layout's defaults.
		refreshDialogData();

		dialog.setContentView(contentView);
		// The window is set to the screen size minus 60dp in each direction. At 1080x1920 px and
		// density 3, 60dp is 180 px, which gives 900x1740 px.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 60.0F);
		lp.height = ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(context, 60.0F);
		dialog.getWindow().setAttributes(lp);

		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After dismissal the fields still hold this dialog's views, so later refreshes
				// keep writing to them until another dialog rebinds the fields.
				dialog.dismiss();
			}
		});

		dialog.show();
		return dialog;
	}
}
