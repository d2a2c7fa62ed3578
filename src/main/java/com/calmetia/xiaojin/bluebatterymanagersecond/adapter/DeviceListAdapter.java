/*
 * Keeps the devices found by a scan in arrival order and shows each as a row with name, address
 * and signal strength. New devices are appended and shown at once. Repeat sightings of a known
 * device go through one shared counter that lets only every sixth through, so steady RSSI reports
 * do not redraw the list on every callback. clearDevices empties the list and resets that counter.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.libs.utils.DeviceValue;
import com.calmetia.xiaojin.bluebatterymanagersecond.R;
import com.calmetia.xiaojin.bluebatterymanagersecond.fragment.ScannerFragment;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private final ArrayList<DeviceValue> mListValues = new ArrayList<>();
    private final Context mContext;
    private final DeviceValue.DeviceComparator comparator = new DeviceValue.DeviceComparator();
    /**
     * Counts repeat sightings skipped since the last applied RSSI update; one counter for all
     * devices, not one per device.
     */
    private int mRefreshDelayCount = 0;
    private final int REFRESH_MAX_DELAY = 5;  // 刷新延迟的帧数


    public DeviceListAdapter(Context context) {
        mRefreshDelayCount = 0;
        mContext = context;
    }

    public void addOrUpdateDevice(DeviceValue deviceValue) {
        // indexOf matches with DeviceValue's equals; -1 means the device is not in the list yet.
        int index = mListValues.indexOf(deviceValue);
        if (index >= 0) {
            // deviceValue 已经存在了，更改它的RSSI
            if (mRefreshDelayCount < REFRESH_MAX_DELAY) {
                // 需要跳过一帧后再刷新
                mRefreshDelayCount ++;
            } else {
                // 直接刷新
                mRefreshDelayCount = 0;
                mListValues.get(index).rssi = deviceValue.rssi;
                notifyDataSetChanged();
            }
        } else {
            // deviceValue 是一个新的设备，添加并刷新
            mListValues.add(deviceValue);
            notifyDataSetChanged();
        }
    }

    public void clearDevices() {
        mListValues.clear();
        mRefreshDelayCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mListValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // DeviceItemHolder是一个类, 用来保存一个表格行, 包含有三个文本框和一个ImageView图片
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // convertView是表示之前填充好的item行信息. 快速反应手指, 超级划动的时候就可以快速响应
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_list_row, parent, false);
            DeviceItemHolder holder = new DeviceItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.addressText = (TextView) convertView.findViewById(R.id.address);
            holder.rssiText = (TextView) convertView.findViewById(R.id.rssi_text);
            holder.rssiImage = (ImageView) convertView.findViewById(R.id.rssi);

            convertView.setTag(holder);
        }

        DeviceValue item = (DeviceValue) getItem(position);
        DeviceItemHolder holder = (DeviceItemHolder) convertView.getTag();

        // A missing or empty name falls back to a fixed placeholder.
        String deviceName = item.device.getName();
        if (deviceName != null && deviceName.length() > 0) {
            holder.nameText.setText(deviceName);
        } else {
            holder.nameText.setText("unknown device");
        }
        holder.addressText.setText(item.device.getAddress());

        if (!item.hasRssi || item.rssi != ScannerFragment.NO_RSSI) {
            // -127 ~ 20
            int graph = (int) ((item.rssi + 127f) * 100f / 147f);
            holder.rssiImage.setImageLevel(graph);
        }
        holder.rssiImage.setVisibility(View.GONE);
        // The number shown is the raw stored rssi.
        holder.rssiText.setText(String.valueOf(item.rssi));

        return convertView;
    }

    private class DeviceItemHolder {
        private TextView nameText, addressText, rssiText;
        private ImageView rssiImage;
    }
}
