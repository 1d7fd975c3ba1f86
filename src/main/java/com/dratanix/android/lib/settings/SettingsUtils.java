/*
 * Holds one Class reference in a static field shared by the whole process, null until set through
 * the setter.
 */
package com.dratanix.android.lib.settings;

public class SettingsUtils {

  static private Class<?> mBaseSettingsActivityClass = null;

  static public void setBaseSettingsActivityClass(Class<?> activityClass) {
    mBaseSettingsActivityClass = activityClass;
  }
  static public Class<?> getBaseSettingsActivityClass() {
    return mBaseSettingsActivityClass;
  }
}
