/*
 * Shows a list of per-cell voltages as rows labelled by position, marking the cell whose value
 * equals the stored minimum in red and the one equal to the maximum in blue. Callers push new data
 * through updateList, which copies the items and triggers a redraw, and supply the extremes
 * through setMinMaxVal. getView then compares each row's value against those extremes and picks
 * the icon variant from the item's enabled flag.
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

public class BatteryListAdapter extends BaseAdapter {

    private final ArrayList<ParamItem> mListValues = new ArrayList<>();
    private final Context mContext;
    /**
     * Extremes that getView compares against. setMinMaxVal replaces them without redrawing, so set
     * them before updateList or clearCells for the change to show.
     */
    IntMinMax mMinMaxVal = new IntMinMax();
    private byte[] junHengArray;

    public BatteryListAdapter(Context context) {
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
        // Positions double as ids, so an id does not follow an item across updateList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // convertView是表示之前填充好的item行信息. 快速反应手指, 超级划动的时候就可以快速响应
        if (convertView == null) {
            // Rows are inflated only when the list passes no recycled view; the holder kept in the
            // tag saves the findViewById lookups on reuse.
            convertView = mInflater.inflate(R.layout.item_battery_unit, parent, false);
            BatteryItemHolder holder = new BatteryItemHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);
            holder.labelText = (TextView) convertView.findViewById(R.id.tv_val);
            holder.valueImage = (ImageView) convertView.findViewById(R.id.iv_val);
            holder.lightImage = (ImageView) convertView.findViewById(R.id.iv_light);

            convertView.setTag(holder);
        }
        ParamItem item = (ParamItem) getItem(position);
        BatteryItemHolder holder = (BatteryItemHolder) convertView.getTag();
        int vol=item.getValue();
        // Labels are one-based, so position 0 shows "Cell 1".
        holder.labelText.setText("Cell "+ (position+1));
        holder.valueText.setText(item.getValue() + "mV");

        // The minimum test runs first, so when every cell has the same value (min equals max) all
        // rows take the red minimum style. Each branch also sets the text colour, since a recycled
        // row would otherwise keep the colour of the cell it showed before.
        if (vol == mMinMaxVal.getMin() ) {
            if (item.isEnabled()) {
                holder.valueImage.setImageResource(R.mipmap.main_detail_dya6);
            } else {
                holder.valueImage.setImageResource(R.mipmap.main_detail_dya5);
            }

            holder.valueText.setTextColor(mContext.getResources().getColor(R.color.bat_red));
        } else if (vol == mMinMaxVal.getMax() ) {
            if (item.isEnabled()) {
                holder.valueImage.setImageResource(R.mipmap.main_detail_dya4);
            } else {
                holder.valueImage.setImageResource(R.mipmap.main_detail_dya3);
            }
            holder.valueText.setTextColor(mContext.getResources().getColor(R.color.bat_blue));
        } else {
            if (item.isEnabled()) {
                holder.valueImage.setImageResource(R.mipmap.main_detail_dya2);
            } else {
                holder.valueImage.setImageResource(R.mipmap.main_detail_dya1);
            }
            holder.valueText.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    public void setMinMaxVal(IntMinMax minMaxVal) {
        mMinMaxVal = minMaxVal;
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list are
     * not seen until the next call.
     */
    public void updateList(List<ParamItem> list) {
        mListValues.clear();
        mListValues.addAll(list);
        notifyDataSetChanged();
    }


    private class BatteryItemHolder {
        private TextView valueText, labelText;
        private ImageView valueImage, lightImage;
    }

}
