package com.welvirix.util;

/**
 * Result of an asynchronous task: success, failure or anything else, each with its data.
 */
public interface AsynCallBack {

	void onSucess(Object data);

	void onFailed(Object data);

	void onOther(Object data);
}
