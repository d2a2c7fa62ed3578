/*
 * Renders the string list as dialog rows where only the row at the stored index gets the selected
 * text color and a visible icon. Every other row gets the unselected color and a hidden icon.
 * Holders kept in each row's tag let recycled rows reuse their child views.
 */
package com.dorravik.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

import java.util.List;

public class DialogSelectListAdapter extends SimpleBaseAdapter<String> {
    /**
     * Index of the highlighted row, fixed at construction; a value outside the list, such as -1,
     * leaves every row unselected.
     */
    private int mCurrentSelect;

    public DialogSelectListAdapter(Context context, List<String> mList,int mCurrentSelect) {
        super(context, mList);
        this.mCurrentSelect = mCurrentSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectListItemHolder mHolder;
        if (convertView == null) {
            mHolder = new SelectListItemHolder();
            convertView = View.inflate(context, R.layout.item_dialog_select_string_list, null);
            mHolder.label = getViewByID(convertView, R.id.tvName);
            mHolder.icon = getViewByID(convertView, R.id.ivSelectIcon);
            convertView.setTag(mHolder);
        } else {

            mHolder = (SelectListItemHolder) convertView.getTag();
        }
        mHolder.label.setText(list.get(position));
        // Both branches set the color and the icon, because a recycled row may still show the
        // other state from its previous position.
        if(position == mCurrentSelect){
            mHolder.label.setTextColor(context.getResources().getColor(R.color.dialog_select_list_color));
            mHolder.icon.setVisibility(View.VISIBLE);
        }else{
            mHolder.label.setTextColor(context.getResources().getColor(R.color.dialog_unselect_list_color));
            mHolder.icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class SelectListItemHolder {
        TextView label;
        ImageView icon;
    }
}
