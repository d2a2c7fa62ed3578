package app.ui.dialog.listener;

/**
 * Told which row of a list dialog was picked.
 */
public interface OnListItemSelectListener {
    void onItemSelect(int position, String content);
}
