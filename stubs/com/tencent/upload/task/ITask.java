// Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.ITask (SDK not served here).
package com.tencent.upload.task;

public interface ITask {

	enum TaskState {
		WAITING, SENDING, SUCCEED, FAILED, CANCEL
	}
}
