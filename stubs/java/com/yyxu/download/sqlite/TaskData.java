// Replacement of the maker's library class com.yyxu.download.sqlite.TaskData: one download or upload task as the transfer managers keep it (addresses, sizes, state).
package com.yyxu.download.sqlite;

public class TaskData {
	/** Task states. */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_DONE = 8;
	public static final int STATUS_STOPPED = 16;

	private long _id;
	private String title;
	private String uri;
	private String local_uri;
	private String mime_type;
	private long total_size;
	private long bytes_so_far;
	private int status;
	private String extraData;

	public TaskData() {
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLocal_uri() {
		return local_uri;
	}

	public void setLocal_uri(String local_uri) {
		this.local_uri = local_uri;
	}

	public String getMime_type() {
		return mime_type;
	}

	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}

	public long getTotal_size() {
		return total_size;
	}

	public void setTotal_size(long total_size) {
		this.total_size = total_size;
	}

	public long getBytes_so_far() {
		return bytes_so_far;
	}

	public void setBytes_so_far(long bytes_so_far) {
		this.bytes_so_far = bytes_so_far;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
