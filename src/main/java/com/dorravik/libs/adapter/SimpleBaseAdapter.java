/*
 * Base list adapter holding a context and a list, supplying count, item and id so subclasses only
 * build rows. A null list counts as empty, and getViewByID wraps ViewFinder so row holders are
 * filled without casts at the call site.
 */
package com.dorravik.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorravik.libs.utils.ViewFinder;

import java.util.List;

/**
 * 列表adapter基类 避免重复写getCount,getItem等
 */
public class SimpleBaseAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected Context context;

    public SimpleBaseAdapter(Context context, List<T> mList) {
        this.list = mList;
        this.context = context;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null list; with a list, an index outside it throws from
        // List.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item if the list is reordered.
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    protected <K> K getViewByID(View convertView, int id) {
        return ViewFinder.find(convertView, id);
    }

}
