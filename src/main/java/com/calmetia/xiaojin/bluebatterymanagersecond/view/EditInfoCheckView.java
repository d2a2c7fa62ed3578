/*
 * A compound view made of a title, an input field, an optional unit label, a result icon and an
 * underline, configured from XML attributes. Every text change is checked: empty text fails by
 * default, and a registered listener's verdict replaces that default. The result is stored and
 * shown as an icon. isValidData reports the stored result only when the icon is visible, and the
 * icon is shown only when the title contains a star. initView must run before initAttr, because
 * initAttr configures the views it finds.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

/**
 * 带输入框的自定义布局.
 */
public class EditInfoCheckView extends LinearLayout {
	private static final boolean D = true;
	private static final String TAG = EditInfoCheckView.class.getSimpleName();

	private TextView tvTitle;
	private TextView tvUnit;
	private EditText edtText;
	private ImageView ivResult;
	private View vLine;
	
	/**
	 * Set on every text change and read by isValidData. It starts as false, so a starred field
	 * that was never edited reports invalid.
	 */
	private boolean mLastCheckResult;
	private OnTextCheckListener mWatcher;
	private OnFocusChangeListener mFocusChangeListener;
	
	/**
	 * 文本校验.
	 */
	public static abstract class OnTextCheckListener {
	    /**
	     * The returned boolean becomes the field's check result and chooses the icon.
	     */
	    public abstract boolean onTextChecked(View v, CharSequence s, int start, int before, int count);
    }

	public EditInfoCheckView(Context context) {
		super(context);
		initView(context);
	}

	public EditInfoCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// The one-argument constructor skips this step, so title, hint and icon visibility stay as
		// the layout defines them.
		initAttr(context, attrs);
	}

	public EditInfoCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initAttr(context, attrs);
	}

	private void initAttr(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditInfoCheckView);
		int titleColor = ta.getColor(R.styleable.EditInfoCheckView_titleColor, Color.BLACK);
		String title = ta.getString(R.styleable.EditInfoCheckView_titleText);
		String hint = ta.getString(R.styleable.EditInfoCheckView_editHint);
		// Read as an int, default 100, and passed to setMaxWidth, which takes pixels.
		int maxWidth = ta.getInt(R.styleable.EditInfoCheckView_editWidth, 100);
		boolean hasUnderLine = ta.getBoolean(R.styleable.EditInfoCheckView_showUnderline, true);
		// Only value 1 changes the input type, to numbers only; any other value keeps the layout's
		// input type.
		int editType = ta.getInt(R.styleable.EditInfoCheckView_editType, 0);

		boolean canEdit = ta.getBoolean(R.styleable.EditInfoCheckView_canEdit, true);
		String unitTxt = ta.getString(R.styleable.EditInfoCheckView_inputUnit);
		
		edtText.setEnabled(canEdit);
		
		if(editType == 1) {
			edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		tvTitle.setTextColor(titleColor);
		edtText.setTextColor(context.getResources().getColor(R.color.text_edit_show_color));
		edtText.setHintTextColor(context.getResources().getColor(R.color.text_edit_hint_color));
		edtText.setHint(hint);
		edtText.setMaxWidth(maxWidth);
		// A star in the title marks a required field. The star is drawn in red, and the result
		// icon is shown, which makes isValidData depend on the check.
		if(!TextUtils.isEmpty(title) && title.contains("*")) {
			SpannableString str = new SpannableString(title);
			int index = title.indexOf("*");
			// The span covers just the first star: with title "*Name" it colours the range 0 to 1.
			str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTitle.setText(str);
			ivResult.setVisibility(VISIBLE);
		} else {
			tvTitle.setText(title);
			// INVISIBLE rather than GONE, so the icon still keeps its space in the row.
			ivResult.setVisibility(INVISIBLE);
		}
		// With no unit text the unit label is removed from the layout entirely.
		if(TextUtils.isEmpty(unitTxt)) {
			tvUnit.setVisibility(GONE);
		}else {
			tvUnit.setVisibility(VISIBLE);
			tvUnit.setText(unitTxt);
		}
		
		vLine.setVisibility(hasUnderLine ? VISIBLE : GONE);
		// Moves the cursor to the end of any text the layout gives the field.
		edtText.setSelection(edtText.getText().length());
		ta.recycle();
	}

	/**
	 * 获取输入内容.
	 */
	public String getText() {
		return edtText.getText().toString();
	}

	/**
	 * 初始化界面.
	 */
	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_edit_info_check_view, this, true);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		edtText = (EditText) findViewById(R.id.edtText);
		ivResult = (ImageView) findViewById(R.id.ivResult);
		vLine = findViewById(R.id.vLine);

		edtText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mFocusChangeListener != null) {
					mFocusChangeListener.onFocusChange(v, hasFocus);
				}
			}
		});
		edtText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean result = true;
				// Default check: an empty field fails and any other text passes.
				if(TextUtils.isEmpty(s.toString())) {
					result = false;
				}
				if (mWatcher != null) {
					// When a listener is registered, its answer replaces the empty-text default
					// completely, even for empty input.
					result = mWatcher.onTextChecked(EditInfoCheckView.this, s, start, before, count);
				}
				mLastCheckResult = result;
				// A green tick for a pass, the other icon for a fail. The image updates even while
				// the icon is invisible.
				ivResult.setImageResource(result ? R.mipmap.ic_right_green : R.mipmap.ic_ts);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 设置错误提示.
	 */
	public void setError(String error) {
		edtText.setError(error);
	}

	/**
	 * 注册监听器.
	 */
	public void registerListerner(OnTextCheckListener watcher) {
		this.mWatcher = watcher;
	}

	/**
	 * 注册焦点监听.
	 */
	public void registerFocusChangeListerner(OnFocusChangeListener focusChnageListener) {
		this.mFocusChangeListener = focusChnageListener;
	}

	/**
	 * 返回校验结果.
	 */
	public boolean isValidData() {
		if (D) {
			Log.i(TAG, "isValidData, ivResult.getVisibility(): " + ivResult.getVisibility() + ", mLastCheckResult: " + mLastCheckResult + ", tvTitle: " + tvTitle.getText().toString());
		}
		// Fields without a star are always valid, whatever was typed.
		if (ivResult.getVisibility() == View.VISIBLE) {
			return mLastCheckResult;
		} else {
			return true;
		}
	}

	/**
	 * 设置显示.
	 */
	public void setText(String text) {
		// Null or empty text is ignored, so this method cannot clear the field; setting text also
		// runs the text watcher and updates the check result.
		if (!TextUtils.isEmpty(text)) {
			this.edtText.setText(text);
			edtText.setSelection(edtText.getText().length());
		}
	}
}
