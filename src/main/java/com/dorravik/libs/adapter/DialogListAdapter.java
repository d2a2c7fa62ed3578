/*
 * Renders each string of the list as a dialog row that always shows the unselected text color and
 * a hidden selection icon. Inflated rows keep their label and icon in a holder stored in the view
 * tag, so recycled rows skip the child lookups.
 */
package com.dorravik.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

import java.util.List;

public class DialogListAdapter extends SimpleBaseAdapter<String> {

    public DialogListAdapter(Context context, List<String> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder mHolder;
        if (convertView == null) {
            mHolder = new ListItemHolder();
            convertView = View.inflate(context, R.layout.item_dialog_select_string_list, null);
            mHolder.label = getViewByID(convertView, R.id.tvName);
            mHolder.icon = getViewByID(convertView, R.id.ivSelectIcon);
            convertView.setTag(mHolder);
        } else {

            // Recycled rows were built by the branch above and carry their holder in the tag, so
            // no child lookup is repeated.
            mHolder = (ListItemHolder) convertView.getTag();
        }
        mHolder.label.setText(list.get(position));
        mHolder.label.setTextColor(context.getResources().getColor(R.color.dialog_unselect_list_color));
        // INVISIBLE rather than GONE keeps the icon's space, so rows lay out the same as in the
        // selectable variant.
        mHolder.icon.setVisibility(View.INVISIBLE);

        return convertView;
    }

    private class ListItemHolder {
        TextView label;
        ImageView icon;
    }
}
