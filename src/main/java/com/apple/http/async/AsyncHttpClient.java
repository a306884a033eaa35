package com.apple.http.async;

/**
 * 框架对 loopj android-async-http 1.4.9 AsyncHttpClient 的命名。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
