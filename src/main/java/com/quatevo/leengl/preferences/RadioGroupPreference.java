/*
 * Adds nothing to ListPreference but the (Context, AttributeSet) constructor that XML inflation
 * calls.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A preference that keeps one of its entry values as a String under its key, picked from radio
 * buttons.
 */
public class RadioGroupPreference extends ListPreference {
    public RadioGroupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
