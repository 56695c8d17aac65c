package com.nhn.android.util;

public class NetworkCompat {
    /** The emulator's network has no working IPv6. */
    public static boolean shouldDisableIpv6() {
        return DeviceModel.isEmulator();
    }
}
