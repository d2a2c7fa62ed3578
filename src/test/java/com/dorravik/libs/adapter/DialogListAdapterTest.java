/*
 * Builds DialogListAdapter from the application context, once with two strings and once with a
 * null list, and checks that rows show their text in the unselected colour with the selection icon
 * hidden, and that a null list counts as empty.
 */
package com.dorravik.libs.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DialogListAdapter shows each string plain, with no row marked. */
@RunWith(RobolectricTestRunner.class)
public class DialogListAdapterTest {

    @Test
    public void eachRowShowsItsStringUnselected() {
        Application app = RuntimeEnvironment.getApplication();
        DialogListAdapter adapter = new DialogListAdapter(app, Arrays.asList("3S", "4S"));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, null);
        // Row 0's view is handed back as convertView for row 1, so its label must be rewritten to
        // "4S".
        row = adapter.getView(1, row, null);
        TextView label = row.findViewById(R.id.tvName);
        assertEquals("4S", label.getText().toString());
        assertEquals(app.getResources().getColor(R.color.dialog_unselect_list_color), label.getCurrentTextColor());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ivSelectIcon).getVisibility());
        // A null list gives a count of 0.
        assertEquals(0, new DialogListAdapter(app, null).getCount());
    }
}
