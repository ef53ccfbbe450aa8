/*
 * Stand-in for the outside analytics SDK, under the obfuscated name that MainActivity calls.
 * Not the real SDK: it only keeps the debug-mode switch; nothing is reported anywhere.
 */
package com.umeng.a;

public class f {
    static boolean debugMode;

    /** Turns the SDK's debug mode on or off. */
    public static void d(boolean enabled) {
        debugMode = enabled;
    }
}
