/*
 * Shows a seek bar that sets the music stream volume directly through AudioManager, placed between
 * a silent icon and a sound-on icon, under a title from the android:title attribute. Nothing is
 * persisted: onSetInitialValue ignores its arguments and reads the current and maximum music
 * volume from AudioManager. onCreateView then sizes the bar from those fields, and a user drag
 * sets the stream volume straight away.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quatevo.leengl.R;

/**
 * A {@link Preference} that has view a {@link SeekBar} setting the volume.
 */
public class VolumeControlPreference extends TextArrayPreference implements SeekBar.OnSeekBarChangeListener {
    private String title;
    /**
     * Both start at 0 and get real values only when onSetInitialValue runs. Until then, a bar
     * built by onCreateView has no range.
     */
    private int volume = 0;
    private int maxVolume = 0;
    private AudioManager audioManager;

    public VolumeControlPreference(Context context) {
        this(context, null);
    }

    public VolumeControlPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeControlPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The range comes from the audio stream, so only the title is taken from the
        // SeekBarPreference attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
        try {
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
        titleLP.setMargins((int) (8 * density), 0, 0, 0);
        titleView.setLayoutParams(titleLP);
        titleView.setText(title);
        layout.addView(titleView);

        LinearLayout sliderLayout = new LinearLayout(getContext());
        sliderLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sliderLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView minImg = new ImageView(getContext());
        LinearLayout.LayoutParams minImgLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are in dp scaled by density: 8 dp on the outer side of each icon and 2 dp next
        // to the bar.
        minImgLP.setMargins((int) (8 * density), 0, (int) (2 * density), 0);
        minImgLP.gravity = Gravity.CENTER_VERTICAL;
        minImg.setLayoutParams(minImgLP);
        minImg.setImageResource(android.R.drawable.ic_lock_silent_mode);
        sliderLayout.addView(minImg);

        SeekBar sliderBar = new SeekBar(getContext());
        LinearLayout.LayoutParams sliderLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sliderLP.gravity = Gravity.CENTER_VERTICAL;
        sliderLP.weight = 1;
        sliderBar.setLayoutParams(sliderLP);
        // Progress maps one to one onto volume steps; for example, a stream maximum of 15 gives a
        // bar from 0 to 15.
        sliderBar.setMax(maxVolume);
        sliderBar.setProgress(volume);
        sliderBar.setOnSeekBarChangeListener(this);
        sliderLayout.addView(sliderBar);

        ImageView maxImg = new ImageView(getContext());
        LinearLayout.LayoutParams maxImgLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        maxImgLP.setMargins((int) (2 * density), 0, (int) (8 * density), 0);
        maxImgLP.gravity = Gravity.CENTER_VERTICAL;
        maxImg.setLayoutParams(maxImgLP);
        maxImg.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        sliderLayout.addView(maxImg);

        layout.addView(sliderLayout);
        return layout;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Returns 0 whatever the XML says, and onSetInitialValue does not read it.
        return 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the volume. The flags argument 0 sets the level without asking
        // the system to show its volume panel or play a sound.
        if (fromUser) {
            volume = progress;
            // Keeps the level passed to AudioManager within the stream maximum read in
            // onSetInitialValue.
            if (volume <= maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Reads the live values on every call, so the bar reflects the system volume at that
        // moment rather than a stored value.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
