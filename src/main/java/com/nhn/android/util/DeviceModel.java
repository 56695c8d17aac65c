/*
 * Reports an emulator when Build.MODEL contains "sdk", using an internal model code.
 */
package com.nhn.android.util;

import android.os.Build;

public class DeviceModel {
    public static boolean isEmulator() {
        return getModelCode() == 102;
    }

    private static int getModelCode() {
        // The exact model match is tested first, so it wins even over an "sdk" substring.
        if (Build.MODEL.equals("SHW-M110S")) {
            return 101;
        } else if (Build.MODEL.contains("sdk")) {
            return 102;
        } else {
            return 100;
        }
    }
}
