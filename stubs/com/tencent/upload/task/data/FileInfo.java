// Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.data.FileInfo (SDK not served here).
package com.tencent.upload.task.data;

/** What an upload reports: the URL it is served at. */
public class FileInfo {
	public String url;
}
