/*
 * Preference that keeps no value of its own. When it is clicked or restored from saved state it
 * only calls notifyChanged, so its listeners treat it as changed and its view can be bound again.
 */
package com.quararex.uvanmobile.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class ClickPreference extends Preference
{


    public ClickPreference(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    @Override 
    protected void onBindView(View view) 
    { 
        super.onBindView(view);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index)
    {
        // The XML default is read as an integer, 0 when absent; onSetInitialValue ignores it, so
        // nothing is stored.
        return ta.getInteger(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
    }

    @Override
    protected void onClick() 
    {
        notifyChanged();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) 
    {
        super.onRestoreInstanceState(state);
        notifyChanged();
    }
}
