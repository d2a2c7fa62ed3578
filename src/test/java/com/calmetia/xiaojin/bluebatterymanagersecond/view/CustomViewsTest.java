/*
 * Builds three custom views from attribute sets made by Robolectric, and checks their behaviour
 * without an activity. AddSubView is clicked up and down while its listener calls are recorded.
 * EditInfoCheckView is built once as a required field and once as a plain one, to compare icon,
 * unit and validity. MyRatioRelativeLayout is measured with and without a ratio.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AddSubView, EditInfoCheckView and MyRatioRelativeLayout as a layout builds them. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addSubViewCountsAndStopsAtZero() {
        // An empty attribute set is enough; the reads below show that the counter starts from 0.
        AddSubView view = new AddSubView(app, Robolectric.buildAttributeSet().build());
        final List<Integer> told = new ArrayList<>();
        view.registerListerner(new AddSubView.OnValueChangeListener() {
            @Override
            public boolean onValueChanged(int param) {
                // Records each value passed to the listener and returns the list's add result,
                // which for an ArrayList is true.
                return told.add(param);
            }
        });
        TextView value = view.findViewById(R.id.tv_value);
        view.findViewById(R.id.iv_add).performClick();
        view.findViewById(R.id.iv_add).performClick();
        view.findViewById(R.id.iv_sub).performClick();
        assertEquals("1", value.getText().toString());
        view.findViewById(R.id.iv_sub).performClick();
        view.findViewById(R.id.iv_sub).performClick();
        // The fifth click, a sub at 0, leaves the value at 0.
        assertEquals("0", value.getText().toString());
        // There are four callbacks for five clicks, because the sub at zero did not call the
        // listener.
        assertEquals("[1, 2, 1, 0]", told.toString());
    }

    @Test
    public void editInfoCheckViewTakesItsAttributesAndChecksRequiredText() {
        // editType "1" yields a plain number input, and showUnderline "false" hides the underline
        // view.
        EditInfoCheckView view = new EditInfoCheckView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "*Name").addAttribute(R.attr.editHint, "your name")
                .addAttribute(R.attr.inputUnit, "kg").addAttribute(R.attr.editType, "1")
                .addAttribute(R.attr.showUnderline, "false").build());
        TextView title = view.findViewById(R.id.tvTitle);
        EditText edit = view.findViewById(R.id.edtText);
        ImageView result = view.findViewById(R.id.ivResult);
        assertEquals("*Name", title.getText().toString());
        // The span covers the leading "*" at 0..1 in red; the optional field built below has the
        // same title without "*".
        ForegroundColorSpan[] red = ((Spanned) title.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(app.getResources().getColor(R.color.red), red[0].getForegroundColor());
        assertEquals("your name", edit.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        assertEquals("kg", ((TextView) view.findViewById(R.id.tvUnit)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.vLine).getVisibility());
        // A required field shows its result icon from the start and is invalid while empty.
        assertEquals(View.VISIBLE, result.getVisibility());
        assertFalse(view.isValidData());

        view.setText("12");
        assertEquals(R.mipmap.ic_right_green, shadowOf(result.getDrawable()).getCreatedFromResId());
        assertTrue(view.isValidData());
        // Changing the EditText directly, rather than through the view's setText, still updates
        // the icon and validity, so the view follows the edit's text.
        edit.setText("");
        assertEquals(R.mipmap.ic_ts, shadowOf(result.getDrawable()).getCreatedFromResId());
        assertFalse(view.isValidData());

        EditInfoCheckView optional = new EditInfoCheckView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "Name").build());
        // Without "*" the result icon is INVISIBLE, without inputUnit the unit is GONE, and an
        // empty optional field counts as valid.
        assertEquals(View.INVISIBLE, optional.findViewById(R.id.ivResult).getVisibility());
        assertEquals(View.GONE, optional.findViewById(R.id.tvUnit).getVisibility());
        assertTrue(optional.isValidData());
    }

    @Test
    public void ratioLayoutHeightIsWidthOverRatio() {
        MyRatioRelativeLayout layout = new MyRatioRelativeLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratio, "1.5").build());
        // A width of 300 with ratio 1.5 gives 300 / 1.5 = 200, which replaces the exact height
        // spec of 50.
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(200, layout.getMeasuredHeight());
        MyRatioRelativeLayout plain = new MyRatioRelativeLayout(app, Robolectric.buildAttributeSet().build());
        plain.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        // With no ratio attribute, the exact height spec of 50 is kept.
        assertEquals(50, plain.getMeasuredHeight());
    }
}
