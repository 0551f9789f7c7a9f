/*
 * Loads a preference screen from a subclass's resource and enables or disables preferences by the
 * current value of a RadioGroupPreference they depend on. onCreate walks the screen and builds one
 * DependencyEntry for each ValueDependentPreference that declares values and whose dependency key
 * names a RadioGroupPreference. It also sets each entry's initial enabled state. While the
 * activity is resumed, it listens to shared preference changes. When a watched radio group's key
 * changes, it applies the same check again: the dependent is enabled only when the stored string
 * is among its values.
 */
package com.quatevo.leengl.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PreferenceActivity} that disables a preference depending on the preference value of another.
 * The dependent preference must implement the interface {@link ValueDependentPreference}.
 * This functionality extends normal dependencies of a {@link Preference}.
 */
public abstract class DependencyPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Stays null when no preference qualifies, and onSharedPreferenceChanged checks for that
     * before looping.
     */
    private ArrayList<DependencyEntry> dependencies;

    /**
     * Recurses into nested groups before the membership test, so a group that itself implements
     * ValueDependentPreference is listed after its children.
     */
    private List<Preference> collectDependentPreferences(PreferenceGroup preferenceGroup) {
        ArrayList<Preference> list = new ArrayList<Preference>();

        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                list.addAll(collectDependentPreferences((PreferenceGroup) preference));
            }
            if (preference instanceof ValueDependentPreference) {
                list.add(preference);
            }
        }

        return list;
    }

    protected abstract int getPreferencesResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesResId());

        for (Preference preference : collectDependentPreferences(getPreferenceScreen())) {
            CharSequence[] dependencyValues = ((ValueDependentPreference) preference).getValueDependencies();
            String key = preference.getDependency();
            // A preference without an android:dependency key or without declared values is skipped
            // and gets no value-based enabling.
            if (key == null || dependencyValues == null) {
                continue;
            }

            Preference dependency = findPreference(key);
            if (dependency instanceof RadioGroupPreference) {
                if (dependencies == null) {
                    dependencies = new ArrayList<DependencyEntry>();
                }

                DependencyEntry entry = new DependencyEntry(preference, (RadioGroupPreference) dependency);
                dependencies.add(entry);

                // Example: with values {"day", "night"}, a radio group storing "night" leaves the
                // preference enabled, and storing "off" disables it.
                for (CharSequence value : dependencyValues) {
                    entry.selectedValues.add((String) value);
                }

                // Initial value on startup.
                SharedPreferences prefs = dependency.getSharedPreferences();
                if (prefs != null) {
                    String value = dependency.getSharedPreferences().getString(key, "");
                    preference.setEnabled(entry.selectedValues.contains(value));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (dependencies == null) {
            return;
        }

        for (DependencyEntry entry: dependencies) {
            // Matches on the radio group's key, so several entries can watch the same group and
            // each one is updated.
            if (entry.radioGroup.getKey().equals(key)) {
                String value = sharedPreferences.getString(key, "");
                entry.preference.setEnabled(entry.selectedValues.contains(value));
            }
        }
    }
}
