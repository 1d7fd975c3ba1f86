/*
 * Declares one callback that takes a tab choice and returns a boolean.
 */
package com.dratanix.android.lib.settings;

public interface ISettingsData {
	boolean radiobtn(int tab_choice);
}
