/*
 * Base class for custom-drawn preferences that carries the radio group values under which the
 * preference is enabled. It also caches the screen density for subclasses that size their views in
 * dp.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import com.quatevo.leengl.R;

/**
 * A {@link Preference} that holds the values of a radio group preference
 * under which it is enabled.
 */
public abstract class TextArrayPreference extends Preference implements ValueDependentPreference {
    private CharSequence[] textValues;
    /**
     * Display scale factor: multiplying a dp value by it gives pixels.
     */
    protected float density;

    public TextArrayPreference(Context context) {
        this(context, null);
    }

    public TextArrayPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextArrayPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getContext().getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioGroupPreference);

        // An array resource reference is read as a text array. A single string makes getTextArray
        // throw, and the catch wraps it as a one-element array. A missing attribute leaves the
        // field null.
        try {
            textValues = a.getTextArray(R.styleable.RadioGroupPreference_radioGroupValueDependency);
        } catch (Resources.NotFoundException e) {
            String value = a.getString(R.styleable.RadioGroupPreference_radioGroupValueDependency);
            if (value != null) {
                textValues = new String[1];
                textValues[0] = value;
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public CharSequence[] getValueDependencies() {
        return textValues;
    }
}
