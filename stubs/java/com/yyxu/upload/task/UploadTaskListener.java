// Replacement of the maker's library class com.yyxu.upload.task.UploadTaskListener: the
// callbacks of an UploadTask, all on the main thread; finishUpload gets 1 on success.
package com.yyxu.upload.task;

public interface UploadTaskListener {

	void preUpload(UploadTask task);

	void updateProcess(UploadTask task);

	void finishUpload(UploadTask task, Long result);
}
