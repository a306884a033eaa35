// Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.UploadTask (SDK not served here).
package com.tencent.upload.task;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class UploadTask implements ITask {

	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final int taskId = NEXT_ID.getAndIncrement();
	private final String filePath;
	private final IUploadTaskListener listener;
	private TaskState state = TaskState.WAITING;

	protected UploadTask(String filePath, IUploadTaskListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	public int getTaskId() {
		return taskId;
	}

	public TaskState getTaskState() {
		return state;
	}

	public void setState(TaskState state) {
		this.state = state;
	}

	public String getFilePath() {
		return filePath;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}
}
