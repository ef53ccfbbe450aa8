/*
 * Stand-in for the outside push SDK, under the obfuscated name that MainActivity calls.
 * Not the real SDK: no push server exists here, so the device never registers.
 */
package com.umeng.message;

import android.content.Context;

public class u {
    /** The push device token: null, as there is no registration to report. */
    public static String j(Context context) {
        return null;
    }
}
