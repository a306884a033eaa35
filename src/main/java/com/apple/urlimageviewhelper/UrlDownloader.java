/*
 * Contract for pluggable URL fetchers: each reports which URLs it handles and whether caching is
 * allowed, then delivers a stream to the callback or runs the error Runnable.
 */
package com.apple.urlimageviewhelper;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    interface UrlDownloaderCallback {
        public void onDownloadComplete(UrlDownloader downloader, InputStream stream, String filename);
    }

    public boolean canDownloadUrl(String url);
    public boolean allowCache();

    //call back when error.
    public void download(Context context, String url, String filename, UrlDownloaderCallback callback, Runnable callbackerror);
}
