/*
 * Shows the text from the text attribute as a plain TextView with 8 dp of padding on the left and
 * right, in place of the standard preference layout. It inherits value-based enabling from
 * TextArrayPreference.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevo.leengl.R;

/**
 * A {@link Preference} that lets you embed a nonselectable text.
 */
public class TextInfoPreference extends TextArrayPreference {
    private String text;

    public TextInfoPreference(Context context) {
        this(context, null);
    }

    public TextInfoPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInfoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextInfoPreference);
        try {
            text = a.getString(R.styleable.TextInfoPreference_text);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // A new view is built on every call, and the text comes from the field set once in the
        // constructor.
        TextView textView = new TextView(getContext());
        textView.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        textView.setText(text);
        return textView;
    }
}
