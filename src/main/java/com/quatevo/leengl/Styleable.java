package com.quatevo.leengl;

import com.quatevo.wallpaper.silvery.lite.R;

/**
 * The preference library's attributes, as res/values/attrs.xml declares them.
 */
public final class Styleable {
    public static final int[] RadioGroupPreference = R.styleable.RadioGroupPreference;
    public static final int RadioGroupPreference_radioGroupValueDependency = R.styleable.RadioGroupPreference_radioGroupValueDependency;
    public static final int[] SeekBarPreference = R.styleable.SeekBarPreference;
    public static final int SeekBarPreference_minValue = R.styleable.SeekBarPreference_minValue;
    public static final int SeekBarPreference_maxValue = R.styleable.SeekBarPreference_maxValue;
    public static final int SeekBarPreference_android_title = R.styleable.SeekBarPreference_android_title;
    public static final int[] TextInfoPreference = R.styleable.TextInfoPreference;
    public static final int TextInfoPreference_text = R.styleable.TextInfoPreference_text;
    public static final int[] NewAppPromoServerPreference = R.styleable.NewAppPromoServerPreference;
    public static final int NewAppPromoServerPreference_url = R.styleable.NewAppPromoServerPreference_url;
}
