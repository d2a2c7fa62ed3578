/*
 * Fills BatteryListNewAdapter with three cell readings and an IntMinMax range. It then builds each
 * row and checks its one-based label, its millivolt text, the icon chosen by comparing the value
 * with the range, and whether the light view shows. Rows are reused through convertView, so a
 * field not rewritten for the next row would fail its check. The range is changed after it was
 * handed to the adapter and the rows follow the change, so the adapter reads that same object at
 * each getView.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.IntMinMax;
import com.calmetia.xiaojin.bluebatterymanagersecond.model.ParamItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BatteryListNewAdapter numbers its cells, marks min and max, and shows the balance light. */
@RunWith(RobolectricTestRunner.class)
public class BatteryListNewAdapterTest {

    /**
     * Icons are compared by the resource id Robolectric records for each drawable.
     */
    private static void assertRow(View row, String label, String value, int icon, int light) {
        assertEquals(label, ((TextView) row.findViewById(R.id.tv_val)).getText().toString());
        assertEquals(value, ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_val)).getDrawable()).getCreatedFromResId());
        assertEquals(light, row.findViewById(R.id.iv_light).getVisibility());
    }

    @Test
    public void rowsShowNumberValueMinMaxIconAndBalanceLight() {
        BatteryListNewAdapter adapter = new BatteryListNewAdapter(RuntimeEnvironment.getApplication());
        List<ParamItem> items = new ArrayList<>();
        // 3300 and 3350 equal the min and max set below and 3320 lies between them, so the three
        // rows cover the min icon dcdy2, the max icon dcdy3 and the plain dcdy1.
        int[] mv = {3300, 3350, 3320};
        for (int i = 0; i < mv.length; i++) {
            ParamItem item = new ParamItem();
            item.setValue(mv[i]);
            // Only the middle cell is disabled, and its light is the one expected to be GONE.
            item.setEnabled(i != 1);
            items.add(item);
        }
        IntMinMax range = new IntMinMax();
        range.setMin(3300);
        range.setMax(3350);
        adapter.setMinMaxVal(range);
        adapter.updateList(items);

        assertEquals(3, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertRow(row, "1", "3300mV", R.mipmap.dcdy2, View.VISIBLE);
        // Passing the previous row as convertView checks that a reused view has every field
        // rewritten.
        row = adapter.getView(1, row, null);
        assertRow(row, "2", "3350mV", R.mipmap.dcdy3, View.GONE);
        row = adapter.getView(2, row, null);
        assertRow(row, "3", "3320mV", R.mipmap.dcdy1, View.VISIBLE);

        // Changing the same IntMinMax without calling setMinMaxVal again still changes the icon
        // chosen.
        range.setMin(3320);
        range.setMax(3320);   // min is tested first, so a value equal to both shows the min icon
        assertRow(adapter.getView(2, null, null), "3", "3320mV", R.mipmap.dcdy2, View.VISIBLE);
    }
}
