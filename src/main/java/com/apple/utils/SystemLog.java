/*
 * Debug-only logging wrappers: each method writes to standard output or android.util.Log only
 * while the static isDebug flag is true.
 */
package com.apple.utils;

import android.util.Log;

public class SystemLog {
    /**
     * Shared by every caller and false until someone sets it, which silences all output.
     */
    public static boolean isDebug;

    public static void p(String string) {
        if (isDebug) {
            System.out.println(string);
        }
    }

    public static void d(String tag, int string) {
        if (isDebug) {
            Log.d(tag, string + "");
        }
    }

    public static void d(String tag, String string) {
        if (isDebug) {
            Log.d(tag, string);
        }
    }

    public static void e(String tag, int string) {
        if (isDebug) {
            Log.e(tag, string + "");
        }
    }

    public static void e(String tag, String string) {
        if (isDebug) {
            Log.e(tag, string);
        }
    }

    /**
     * Uses a fixed tag for callers that give none.
     */
    public static void d(String string) {
        if (isDebug) {
            Log.d("SAMPLEAPP", string);
        }
    }
}
