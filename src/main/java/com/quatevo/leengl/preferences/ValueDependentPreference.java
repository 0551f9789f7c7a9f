/*
 * A one-method interface: the list of values is all an implementer supplies.
 */
package com.quatevo.leengl.preferences;

/**
 * A preference that is enabled only while the radio group it depends on holds one of these
 * values.
 */
public interface ValueDependentPreference {
    CharSequence[] getValueDependencies();
}
