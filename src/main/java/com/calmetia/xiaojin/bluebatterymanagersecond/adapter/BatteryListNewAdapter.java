/*
 * Follows the same flow as the cell list adapter: updateList copies the voltage items and redraws,
 * setMinMaxVal supplies the extremes, and getView gives the minimum and maximum cells their own
 * icons. Here the enabled flag no longer changes the voltage icon; it shows or hides a separate
 * light indicator instead. Rows are labelled with a bare one-based number.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.ParamItem;

import java.util.ArrayList;
import java.util.List;

public class BatteryListNewAdapter extends BaseAdapter {

    private final ArrayList<ParamItem> mListValues = new ArrayList<>();
    private final Context mContext;
    /**
     * Extremes used by getView; setting them does not redraw, so call setMinMaxVal before
     * updateList.
     */
    IntMinMax mMinMaxVal = new IntMinMax();
    private byte[] junHengArray;

    public BatteryListNewAdapter(Context context) {
        mContext = context;
    }

    public void clearCells() {
        mListValues.clear();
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
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // convertView是表示之前填充好的item行信息. 快速反应手指, 超级划动的时候就可以快速响应
        if (convertView == null) {
            // Inflated only when no recycled row is given; the holder in the tag avoids repeated
            // findViewById calls.
            convertView = mInflater.inflate(R.layout.item_battery_unit, parent, false);
            BatteryNewItemHolder holder = new BatteryNewItemHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);
            holder.labelText = (TextView) convertView.findViewById(R.id.tv_val);
            holder.valueImage = (ImageView) convertView.findViewById(R.id.iv_val);
            holder.lightImage = (ImageView) convertView.findViewById(R.id.iv_light);

            convertView.setTag(holder);
        }
        ParamItem item = (ParamItem) getItem(position);
        BatteryNewItemHolder holder = (BatteryNewItemHolder) convertView.getTag();
        int vol=item.getValue();
        // One-based, so position 0 shows "1".
        holder.labelText.setText(""+ (position+1));
        holder.valueText.setText(item.getValue() + "mV");

        // The minimum is checked first, so when all cells share one value every row gets the
        // minimum icon.
        if (vol == mMinMaxVal.getMin() ) {
                holder.valueImage.setImageResource(R.mipmap.dcdy2);
        } else if (vol == mMinMaxVal.getMax() ) {
                holder.valueImage.setImageResource(R.mipmap.dcdy3);
        } else {
                holder.valueImage.setImageResource(R.mipmap.dcdy1);
        }

        // Both branches set visibility because a recycled row keeps its previous state; GONE also
        // frees the indicator's space in the layout.
        if (item.isEnabled()) {
            holder.lightImage.setVisibility(View.VISIBLE);
        } else {
            holder.lightImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setMinMaxVal(IntMinMax minMaxVal) {
        mMinMaxVal = minMaxVal;
    }

    /**
     * Replaces the contents with a copy of the given references and redraws.
     */
    public void updateList(List<ParamItem> list) {
        mListValues.clear();
        mListValues.addAll(list);
        notifyDataSetChanged();
    }


    private class BatteryNewItemHolder {
        private TextView valueText, labelText;
        private ImageView valueImage, lightImage;
    }

}
