/*
 * Shared constants: a logging switch, a log tag and a HONEYCOMB value.
 */
package com.apple.urlimageviewhelper;

public interface Constants {
    public final static boolean LOG_ENABLED = false;
    public final static String LOGTAG = "UrlImageViewHelper";
    public final static int HONEYCOMB = 11;
}
