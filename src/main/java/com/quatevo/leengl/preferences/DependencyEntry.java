/*
 * Pairs a dependent preference with the radio group preference it watches and the radio values
 * under which it is enabled.
 */
package com.quatevo.leengl.preferences;

import android.preference.Preference;

import java.util.ArrayList;

/**
 * Information about a dependency.
 */
class DependencyEntry {
    public Preference preference;
    public RadioGroupPreference radioGroup;
    public ArrayList<String> selectedValues = new ArrayList<String>();

    public DependencyEntry(Preference p, RadioGroupPreference r) {
        preference = p;
        radioGroup = r;
    }
}
