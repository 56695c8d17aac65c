package com.nhn.android.data;

import android.os.Build;

/**
 * The User-Agent and Referer that NetworkThread sends.
 */
public class AgentInfo {
    public static String userAgent() {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String referer() {
        return "http://cc.portal.example/";
    }
}
