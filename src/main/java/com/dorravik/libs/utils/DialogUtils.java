/*
 * Builds and shows the app's themed dialogs: free-text and numeric input, a single-choice list and
 * a one- or two-button tip. Each builder inflates a layout, finds its views through ViewFinder,
 * sets the window width to the screen width less 60 dp, wires the button listeners and shows the
 * dialog. Buttons hand the dialog, the tapped view and any entered text to the caller's listener
 * and then dismiss, except the tip buttons, which dismiss first. measureListHeight feeds the list
 * dialog's height cap.
 */
package com.dorravik.libs.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.dialog.listener.DialogConfirmListener;
import app.ui.dialog.listener.OnListItemSelectListener;
import app.ui.dialog.listener.OnTipActionListener;

import com.dorravik.libs.adapter.DialogSelectListAdapter;
import com.calmetia.xiaojin.bluebatterymanagersecond.R;

import java.util.List;

public class DialogUtils {

    /**
     * 测量 listview高度
     */
    public static int measureListHeight(ListView lv) {
        ListAdapter la = lv.getAdapter();
        // A list with no adapter has no rows and counts as zero height.
        if (la == null) {
            return 0;
        }
        int height = 0;
        // Each row is built fresh, with a null convertView, and measured with UNSPECIFIED specs,
        // which gives its natural height regardless of the screen.
        for (int i = 0; i < la.getCount(); i++) {
            View v = la.getView(i, null, lv);
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += v.getMeasuredHeight();
        }
        // Dividers sit only between rows: 3 rows of 48 px with a 2 px divider give 144 + 2 × 2 =
        // 148.
        height += lv.getDividerHeight() * (la.getCount() - 1);
        return height;
    }

    /**
     * 编辑 dialog
     */
    public static Dialog showEditDialog(final Context context, String title,
                                        final String hint, final DialogConfirmListener sureListener) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        final View dialogView = View.inflate(context, R.layout.dialog_capture_edit_text,
                null);
        TextView tvHint = ViewFinder.find(dialogView, R.id.tv_hint);// 提示
        TextView tvCancel = ViewFinder.find(dialogView, R.id.tv_dialog_cancel);// 取消
        final TextView tvSure = ViewFinder.find(dialogView, R.id.tv_dialog_sure);// 确定
        final EditText edtText = ViewFinder.find(dialogView, R.id.edtText);
        edtText.setHint(hint);
        dialog.setContentView(dialogView);
        LayoutParams llp = dialog.getWindow().getAttributes();
        // The window width is the screen width less 60 dp converted to pixels, and it is applied
        // by writing the attributes back to the window.
        llp.width = ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 60);
        dialog.getWindow().setAttributes(llp);
        tvHint.setText(title);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus and hiding the soft keyboard is best effort; any exception is
                // swallowed so that dismiss always runs.
                try {
                    edtText.clearFocus();
                    InputMethodManager im = (InputMethodManager) edtText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(edtText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs while the dialog is still showing and receives the raw text,
                // which may be empty; the dialog is dismissed afterwards whether or not a listener
                // was given.
                if (sureListener != null) {
                    sureListener.onConfirm(dialog, tvSure, edtText.getText().toString());
                }
                try {
                    edtText.clearFocus();
                    InputMethodManager im = (InputMethodManager) edtText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(edtText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 列表 dialog
     */
    public static Dialog showListDialog(Context context, String title, final List<String> list, int currentSelect, final OnListItemSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        final View dialogView = View.inflate(context, R.layout.dialog_capture_list,
                null);
        TextView tvTitle = ViewFinder.find(dialogView, R.id.tvTitle);// 提示
        tvTitle.setText(title);
        ListView lvList = ViewFinder.find(dialogView, R.id.lvList);
        DialogSelectListAdapter adapter = new DialogSelectListAdapter(context, list, currentSelect);
        lvList.setAdapter(adapter);
        // Index 0 is already the top of a fresh list, so only a positive index needs scrolling
        // into view.
        if (currentSelect > 0) {
            lvList.setSelection(currentSelect);
        }
        dialog.setContentView(dialogView);
        LayoutParams llp = dialog.getWindow().getAttributes();
        // The height cap is half the screen. The window height is forced only when the content
        // would exceed it; otherwise the layout's own height stays.
        int height = ScreenUtils.getScreenHeight(context) / 2;
        dialogView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Content height is the summed row height plus the content view's own measured height.
        // With a 1920 px screen the cap is 960, so rows of 800 plus a 200 px content view give
        // 1000 and the window is set to 960.
        if (measureListHeight(lvList) + dialogView.getMeasuredHeight() > height) {
            llp.height = height;
        }
        llp.width = ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 60);
        dialog.getWindow().setAttributes(llp);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // The clicked position indexes the caller's list directly, so that list must
                    // stay the one backing the adapter; the dialog closes after the callback.
                    listener.onItemSelect(i, list.get(i));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Tip dialog
     */
    public static void showTipDialog(Context context, String msg, final OnTipActionListener sureListener, final OnTipActionListener cancelListener, boolean isTwoButton) {

        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        final View dialogView = View.inflate(context, R.layout.dialog_capture_tip,
                null);
        TextView tvMsg = ViewFinder.find(dialogView, R.id.tv_dialog_msg);// 提示
        final TextView tvCancel = ViewFinder.find(dialogView, R.id.tv_dialog_cancel);// 取消
        final TextView tvSure = ViewFinder.find(dialogView, R.id.tv_dialog_sure);// 确定

        dialog.setContentView(dialogView);
        LayoutParams llp = dialog.getWindow().getAttributes();
        llp.width = ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 60);
        dialog.getWindow().setAttributes(llp);
        tvMsg.setText(msg);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tip buttons dismiss before calling back, the reverse of the input and list
                // dialogs.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onAction(dialog,tvCancel);
                }

            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (sureListener != null) {
                    sureListener.onAction(dialog,tvSure);
                }
            }
        });
        // In single-button mode the separator view and the cancel button leave the layout, and the
        // confirm button takes the single-button background.
        View view = ViewFinder.find(dialogView, R.id.view);
        if(!isTwoButton){
            view.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvSure.setBackground(context.getResources().getDrawable(R.drawable.selector_tv_dialog_single_click));
        }
        // Unlike the other builders, this one does not return the dialog, so callers cannot
        // dismiss it themselves.
        dialog.show();
    }

    /**
     * 编辑 dialog
     */
    public static Dialog showNumberInputDialog(final Context context, String title,
                                               final String hint, boolean isOnlyNumbers, final DialogConfirmListener sureListener) {
        final Dialog dialog = new Dialog(context, R.style.huahan_dialog);
        final View dialogView = View.inflate(context, R.layout.dialog_capture_edit_text,
                null);
        TextView tvHint = ViewFinder.find(dialogView, R.id.tv_hint);// 提示
        TextView tvCancel = ViewFinder.find(dialogView, R.id.tv_dialog_cancel);// 取消
        final TextView tvSure = ViewFinder.find(dialogView, R.id.tv_dialog_sure);// 确定
        final EditText edtText = ViewFinder.find(dialogView, R.id.edtText);
        // The default accepts signed decimals; the only-numbers flag replaces this type with
        // signed integers rather than adding to it.
        edtText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);     //输入文本格式

        if (isOnlyNumbers) {
            edtText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);     //输入文本格式
        }
        edtText.setHint(hint);
        dialog.setContentView(dialogView);
        LayoutParams llp = dialog.getWindow().getAttributes();
        llp.width = ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 60);
        dialog.getWindow().setAttributes(llp);
        tvHint.setText(title);

        // Unlike showEditDialog, neither button here clears focus or hides the soft keyboard
        // before dismissing.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    sureListener.onConfirm(dialog, tvSure, edtText.getText().toString());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Standalone cancel-button listener that calls back before dismissing, the reverse of the
     * order in showTipDialog's inline listener.
     */
    static class CancelClickListener implements View.OnClickListener {
        final OnTipActionListener cancelListener;
        final Dialog dialog;
        final TextView cancelTextView;

        CancelClickListener(OnTipActionListener onTipActionListener,Dialog dialog,TextView cancelTextView) {
            this.cancelListener = onTipActionListener;
            this.dialog = dialog;
            this.cancelTextView = cancelTextView;
        }

        @Override
        public void onClick(View view) {
            if (this.cancelListener != null) {
                this.cancelListener.onAction(this.dialog,this.cancelTextView);
            }
            this.dialog.dismiss();
        }
    }

    /**
     * Confirm-button counterpart of CancelClickListener with the same callback-then-dismiss order;
     * a null listener just dismisses.
     */
    static class SureClickListener implements View.OnClickListener {
        final OnTipActionListener sureListener;
        final Dialog dialog;
        final TextView sureTextView;

        SureClickListener(OnTipActionListener onTipActionListener,Dialog dialog,TextView sureTextView) {
            this.sureListener = onTipActionListener;
            this.dialog = dialog;
            this.sureTextView = sureTextView;
        }

        @Override
        public void onClick(View view) {
            if (this.sureListener != null) {
                this.sureListener.onAction(this.dialog,this.sureTextView);
            }
            this.dialog.dismiss();
        }
    }
}
