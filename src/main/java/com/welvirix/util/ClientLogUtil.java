package com.welvirix.util;

import com.welvirix.app.WelvirixApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Client statistics, added as lines to "client_log.txt" in the app's files folder.
 */
public class ClientLogUtil {

	/**
	 * How long a video took to start: addrCostMs to get its address, bufferCostMs to fill the
	 * first buffer.
	 */
	public static void sendLoadVideoLog(String url, long addrCostMs, long bufferCostMs) {
		File file = new File(WelvirixApp.getInstance().getFilesDir(), "client_log.txt");
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(System.currentTimeMillis() + " loadVideo " + url + " " + addrCostMs + " " + bufferCostMs + "\n");
		} catch (IOException e) {
			android.util.Log.e("ClientLogUtil", "write failed", e);
		}
	}
}
