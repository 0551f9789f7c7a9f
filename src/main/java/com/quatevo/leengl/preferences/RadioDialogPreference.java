/*
 * Base class for dialog preferences that carry the radio group values under which they are
 * enabled. The values are read from the radioGroupValueDependency attribute and returned through
 * getValueDependencies for DependencyPreferenceActivity.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.quatevo.leengl.R;

/**
 * A {@link DialogPreference} that holds the values of a radio group preference
 * under which it is enabled.
 */
public abstract class RadioDialogPreference extends DialogPreference implements ValueDependentPreference {
    private CharSequence[] radioValues;

    public RadioDialogPreference(Context context) {
        this(context, null);
    }

    public RadioDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioGroupPreference);
        
        // A reference to an array resource is read as a text array. A plain string makes
        // getTextArray throw, and the catch wraps it as a one-element array. Without the attribute
        // the field stays null.
        try {
            radioValues = a.getTextArray(R.styleable.RadioGroupPreference_radioGroupValueDependency);
        } catch (Resources.NotFoundException e) {
            String value = a.getString(R.styleable.RadioGroupPreference_radioGroupValueDependency);
            if (value != null) {
                radioValues = new String[1];
                radioValues[0] = value;
            }
        } finally {   
            a.recycle();
        }
    }
    
    @Override
    public CharSequence[] getValueDependencies() {
        return radioValues;
    }
}
