/*
 * Base for fragments whose view is a vertical ExpendLinearLayout. onCreateView builds that
 * container, then calls initView, initValues and initListeners in that order, and returns it as
 * the fragment's view. Subclasses put their layout into the container in initView through
 * addViewToContainer. After that, getView can find child views, so later steps can look them up.
 */
package com.dorravik.libs.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The fragment twin of MyBaseActivity: initView fills the container, then initValues and
 * initListeners run.
 */
public abstract class MyBaseFragment extends Fragment {

	/**
	 * Set from getActivity in onCreateView, so it is null until the view is created.
	 */
	protected Activity context;

	private ExpendLinearLayout containerBaseLayout;

	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

	protected abstract void initValues();

	protected abstract void initListeners();

	protected void addViewToContainer(View childView) {
		// The child fills the container in both directions.
		containerBaseLayout.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@SuppressWarnings("unchecked")
	protected <T> T getView(int viewId) {
		// The cast is unchecked; a wrong expected type fails with ClassCastException where the
		// result is assigned.
		return (T) containerBaseLayout.findViewById(viewId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		containerBaseLayout = new ExpendLinearLayout(context);
		containerBaseLayout.setOrientation(LinearLayout.VERTICAL);
		initView(inflater, savedInstanceState);
		initValues();
		initListeners();
		return containerBaseLayout;
	}
}
