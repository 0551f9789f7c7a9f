/*
 * Lets the user pick hours and minutes in a TimePicker dialog and stores the result as the string
 * from TimeOfDay.format(false). onSetInitialValue loads the stored time into the field that
 * onCreateDialogView reads, so the dialog depends on that call having run first. Only a positive
 * close writes the picked time back, updates the summary and persists it.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.quatevo.leengl.time.TimeOfDay;

/**
 * A {@link DialogPreference} that lets the user pick a time of day (hours and minutes).
 */
public class TimePickerPreference extends RadioDialogPreference {
    private TimePicker timePicker;
    private TimeOfDay time;

    public TimePickerPreference(Context context) {
        this(context, null);
    }

    public TimePickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        // The picker follows the device's 12-hour or 24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        timePicker.setCurrentHour(time.hour);
        timePicker.setCurrentMinute(time.minute);
        return timePicker;
    }

    /**
     * Called when the dialog is dismissed and actions are taken depending on the dialog result.
     * 
     * @param positiveResult
     *            true if clicked on positive result.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            time.hour = timePicker.getCurrentHour();
            time.minute = timePicker.getCurrentMinute();
            // The summary is formatted with true when the device uses a 12-hour clock, while the
            // persisted string always uses false. This keeps the stored form the same whatever the
            // device setting.
            setSummary(time.format(!DateFormat.is24HourFormat(getContext())));

            this.persistString(time.format(false));
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            timePicker.clearFocus();
        } catch (NullPointerException e) {
            // Ignored: the picker may not exist here.
        }

        super.onDismiss(dialog);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return TimeOfDay.parse(a.getString(index), 0, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring parses the persisted string, falling back to "00:00" when none is stored.
        // Otherwise the TimeOfDay built by onGetDefaultValue is used as is.
        time = restoreValue ? TimeOfDay.parse(getPersistedString("00:00"), 0, 0) : (TimeOfDay) defaultValue;
        setSummary(time.format(!DateFormat.is24HourFormat(getContext())));
    }
}
