// Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.impl.PhotoUploadTask (SDK not served here).
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

/** A picture to upload. */
public class PhotoUploadTask extends UploadTask {

	public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
		super(filePath, listener);
	}
}
