/*
 * A preference category that makes its RadioPreference children mutually exclusive. Each such
 * child added gets this category as its change listener. When one of them reports a change, every
 * other RadioPreference child is unchecked and the reporting one is remembered. getChecked stays
 * null until some child reports a change.
 */
package com.oppo.gesture.view;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class RadioGroupCategory extends PreferenceCategory implements
        Preference.OnPreferenceChangeListener
{
    final private String LOG_TAG = getClass().getSimpleName();
    
    private RadioPreference mChecked = null;

    public RadioGroupCategory(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public RadioGroupCategory(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RadioGroupCategory(Context context)
    {
        this(context,null);
    }
    @Override
    protected boolean onPrepareAddPreference(Preference pref)
    {
        // Setting the listener replaces any change listener the child already had.
        if(pref instanceof RadioPreference)
            pref.setOnPreferenceChangeListener(this);
        return super.onPrepareAddPreference(pref);
    }
    
    @Override
    public boolean onPreferenceChange(Preference pref, Object value)
    {
        // The cast relies on this listener being attached only to RadioPreference children; the
        // new value is not inspected.
        mChecked = (RadioPreference) pref;
        int pc = getPreferenceCount();
        for (int n = 0; n < pc; n++)
        {
            Preference p = getPreference(n);
            // Children are compared by identity, so only the reporting preference keeps its state.
            if(p!=pref && p instanceof RadioPreference)
                ((RadioPreference)p).setChecked(false);
        }
        
        // Returning true lets the child store its new value.
        return true;
    }

    public RadioPreference getChecked(){
        return mChecked;
    }
}
