// Stand-in of the Luban image compressor's top.zibin.luban.OnCompressListener (a small UI library): the course of one compression, heard on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
