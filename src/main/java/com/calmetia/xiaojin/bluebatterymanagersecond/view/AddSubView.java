/*
 * A compound view that shows an integer between a minus and a plus image. Each tap reads the
 * number back from the text view, steps it by one, writes it back and passes the new value to the
 * registered listener. The displayed text is the only copy of the value, and setValue changes it
 * without notifying the listener.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

/**
 * 加减数值的自定义布局.
 */
public class AddSubView extends LinearLayout {
    private static final boolean D = true;
    private static final String TAG = AddSubView.class.getSimpleName();

    private TextView tv_value;
    private ImageView iv_sub;
    private ImageView iv_add;

    private boolean mLastCheckResult;
    /**
     * Only one listener is held; registering another replaces it, and null turns notifications
     * off.
     */
    private OnValueChangeListener mWatcher;

    /**
     * 数值变化监听.
     */
    public static abstract class OnValueChangeListener {
        /**
         * Receives the value after the text has already been updated; the click handlers here do
         * not use the returned boolean.
         */
        public abstract boolean onValueChanged(int param);
    }

    public AddSubView(Context context) {
        super(context);
        initView(context);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttr(context, attrs);
    }

    public AddSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
    }

    private int getCurrentValue() {
        // The value is parsed from the displayed text each time. If that text is not a plain
        // integer, parseInt throws NumberFormatException.
        return Integer.parseInt(tv_value.getText().toString());
    }

    /**
     * 初始化界面.
     */
    public void initView(Context context) {
        // Inflates into this layout, so the views found below are children of this view; initView
        // must run before any other method touches them.
        LayoutInflater.from(context).inflate(R.layout.view_add_sub_view, this, true);
        iv_sub = (ImageView) this.findViewById(R.id.iv_sub);
        iv_add = (ImageView) this.findViewById(R.id.iv_add);
        tv_value = (TextView) this.findViewById(R.id.tv_value);

        iv_sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = getCurrentValue();
                // The minus button stops at zero: at 0 a tap changes nothing and sends no
                // callback, and at 1 it shows 0 and reports 0.
                if(currentValue > 0) {
                    tv_value.setText((--currentValue) + "");
                    if (mWatcher != null) {
                        mWatcher.onValueChanged(currentValue);
                    }
                }
            }
        });
        iv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = getCurrentValue();
                // The plus button has no upper limit and always reports the new value, e.g. 5
                // becomes 6.
                tv_value.setText((++currentValue) + "");

                if (mWatcher != null) {
                    mWatcher.onValueChanged(currentValue);
                }
            }
        });
    }

    /**
     * 注册监听器.
     */
    public void registerListerner(OnValueChangeListener watcher) {
        this.mWatcher = watcher;
    }

    /**
     * 设置显示.
     */
    public void setValue(int text) {
        // Changes only the display; the listener is not called, and the next tap steps from this
        // number.
        tv_value.setText("" + text);
    }
}
