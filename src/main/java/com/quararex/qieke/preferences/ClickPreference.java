/*
 * Preference row that stores no value of its own: a click, or a restore of saved instance state,
 * only calls notifyChanged so the row redraws, and onSetInitialValue persists nothing. A declared
 * default is read as an integer, or 0 when absent.
 */
package com.quararex.qieke.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class ClickPreference extends Preference{
	
	public ClickPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}
	
	@Override
	protected void onClick() {
		this.notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return Integer.valueOf(a.getInteger(index, 0));
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		this.notifyChanged();
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
	}
	
}
