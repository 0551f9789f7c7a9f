/*
 * Shows an integer setting between a minimum and a maximum from XML attributes as a hand-built
 * view. The view holds a title, the current value centred beneath it, and a row with the minimum
 * label, a seek bar and the maximum label. The seek bar works on offsets from the minimum. Each
 * user move stores minValue plus the offset as the persisted int and refreshes the value label.
 * The value is loaded in onSetInitialValue and read from the field when onCreateView runs.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quatevo.leengl.R;

/**
 * A {@link Preference} that has a {@link SeekBar} to represent an integer value in a range.
 */
public class SeekBarPreference extends TextArrayPreference implements SeekBar.OnSeekBarChangeListener {
    private String title;
    private int minValue;
    private int maxValue;
    private int value;

    private TextView valueView;

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both bounds default to 0 when absent, which gives a seek bar with no range. The title is
        // read here because onCreateView builds its own title view instead of using the standard
        // layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
        try {
            minValue = a.getInteger(R.styleable.SeekBarPreference_minValue, 0);
            maxValue = a.getInteger(R.styleable.SeekBarPreference_maxValue, 0);
            title = a.getString(R.styleable.SeekBarPreference_android_title);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(getContext());
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and scaled by the density field from TextArrayPreference, so 8
        // becomes 16 pixels at density 2.
        titleLP.setMargins((int) (8 * density), 0, 0, 0);
        titleView.setLayoutParams(titleLP);
        titleView.setText(title);
        layout.addView(titleView);

        valueView = new TextView(getContext());
        LayoutParams valueLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        valueView.setLayoutParams(valueLP);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setText(String.format("%d", value));
        layout.addView(valueView);

        LinearLayout sliderLayout = new LinearLayout(getContext());
        sliderLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sliderLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView minView = new TextView(getContext());
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowLP.gravity = Gravity.CENTER_VERTICAL;
        rowLP.setMargins((int) (8 * density), 0, (int) (2 * density), 0);
        minView.setLayoutParams(rowLP);
        minView.setText(String.format("%d", minValue));
        sliderLayout.addView(minView);

        SeekBar sliderBar = new SeekBar(getContext());
        LinearLayout.LayoutParams sliderLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sliderLP.weight = 1;
        sliderBar.setLayoutParams(sliderLP);
        // Example: minValue 5 and maxValue 20 give a bar from 0 to 15, and a stored value of 12
        // shows as progress 7.
        sliderBar.setMax(maxValue - minValue);
        sliderBar.setProgress(value - minValue);
        sliderBar.setOnSeekBarChangeListener(this);
        sliderLayout.addView(sliderBar);

        TextView maxView = new TextView(getContext());
        LinearLayout.LayoutParams rowLP2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowLP2.gravity = Gravity.CENTER_VERTICAL;
        rowLP2.setMargins((int) (2 * density), 0, (int) (8 * density), 0);
        maxView.setLayoutParams(rowLP2);
        maxView.setText(String.format("%d", maxValue));
        sliderLayout.addView(maxView);
        
        layout.addView(sliderLayout);
        return layout;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes not made by the user are ignored. Example: with minValue 5, moving the bar to
        // progress 10 persists 15 and shows 15.
        if (fromUser) {
            value = minValue + progress;
            persistInt(value);
            valueView.setText(String.format("%d", value));
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring reads the persisted int with 0 as fallback. Otherwise it unboxes the Integer
        // that onGetDefaultValue produced.
        value = restoreValue ? getPersistedInt(0) : ((Integer) defaultValue).intValue();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
