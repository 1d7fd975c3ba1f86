/*
 * Holds the DEVICE_POWER permission name as a string constant.
 */
package com.dratanix.android.app.clockradiobypn;

public final class Manifest {
    public static final class permission {
        public static final String DEVICE_POWER = "android.permission.DEVICE_POWER";
    }
}
