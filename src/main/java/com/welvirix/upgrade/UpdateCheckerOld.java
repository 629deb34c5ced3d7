/*
 * Keeps an XML update manifest cached in the public Downloads folder and checks it for a newer
 * version of a named module. downloadUpdateFile fetches it on a background thread and replaces the
 * cached copy only after a download succeeds. getLatestFirmwareInfo parses the cached copy, or the
 * bundled asset if none exists, and picks the entry whose module name matches.
 * checkExistNewVersion compares that entry's version with the caller's version, and
 * upgradeMsgPopup asks the user. A "later" answer is stored in SharedPreferences so
 * isUserCheckUpgradeLater can hold back prompts for versions up to the one declined.
 */
package com.welvirix.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.drift.driftlife.R;
import com.foreamlib.cloud.model.CloudDefine;
import com.foreamlib.util.HttpConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class UpdateCheckerOld {
	private static String TAG="UpdateChecker";
	private static final String ORG_XML_NAME="foreamupdates.xml";
	/**
	 * Minimum age in milliseconds, here 60,000, that the cached manifest must reach before
	 * downloadUpdateFile fetches it again.
	 */
	private static long EXPIRE_TIME = 60*1000; // 1 min
	/**
	 * The host is put before the manifest name, so each host gets its own cached file in
	 * Downloads.
	 */
	private static String getLiveUpdateXmlName(){
		return (CloudDefine.WEBSITE_HOST + ORG_XML_NAME);	
	}
	
	public static String getLiveUpdateURL(){
    	/** Always to use this url for checking upgrade */
		return "http://" + CloudDefine.WEBSITE_HOST + "/download/" + ORG_XML_NAME;
	}
	
	/**
	 * Returns true only when the manifest's version compares greater than the given one; a missing
	 * manifest entry gives a null newVersion, which compares as empty, so "1.2" against null
	 * returns false.
	 */
	public static boolean checkExistNewVersion(Context context , String moduleName, String version){
		
		String oldVersion = version;		
		if(moduleName == null){
			return false;
		}		
		boolean showUpgradeNow=false;
		String newVersion = getLstFmVersion(context,moduleName);
		if(compareVersions(oldVersion, newVersion) < 0) showUpgradeNow = true;		
		return showUpgradeNow;
	}
	
	/**
	 * Trims non-digits from both ends, splits on the remaining non-digit runs and compares the
	 * parts numerically as strings. Leading zeros are dropped, so "01" equals "1", and a longer
	 * part wins, so "V1.10" vs "1.9" gives [1,10] vs [1,9] and at index 1 "10" beats "9". A
	 * missing part counts as empty, which is smaller than any number.
	 */
	private static int compareVersions(String a, String b){
		String[] pa = (a == null ? "" : a).replaceAll("^\\D+|\\D+$", "").split("\\D+");
		String[] pb = (b == null ? "" : b).replaceAll("^\\D+|\\D+$", "").split("\\D+");
		for(int i = 0; i < Math.max(pa.length, pb.length); i++){
			String sa = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
			String sb = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
			if(sa.length() != sb.length()) return sa.length() - sb.length();
			int c = sa.compareTo(sb);
			if(c != 0) return c;
		}
		return 0;
	}

	/**
	 * Joins all digits into one number, so "v1.2.3" becomes 123; null or digit-free input gives 0.
	 */
	private static int getVersionInt(String version){
		if(version == null) return 0;
		String vStr = version.replaceAll("\\D", "");
		if(vStr.length() == 0) return 0;
		return Integer.parseInt(vStr);
	}

	public static void downloadUpdateFile(){
		new Thread(){
			public void run() {
				File dnFileTmp = null;
				long last_download = 0;
				String dnFilePath = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
						+ "/"
						+ getLiveUpdateXmlName();
				String dnFilePathTmp = dnFilePath + ".tmp";
				dnFileTmp = new File(dnFilePathTmp);
				File dnFile = new File(dnFilePath);

				long now = System.currentTimeMillis();
				// lastModified returns 0 for a missing file, which makes diff large, and the
				// exists check also covers that case.
				last_download = dnFile.lastModified();
				long diff = now - last_download;
				if (!dnFile.exists() || diff > EXPIRE_TIME) {
					try {
						// A failure here is only logged; the download is still attempted.
						dnFileTmp.createNewFile();
					} catch (IOException e) {
						Log.w(TAG, "createNewFile fail");
					}

					// Downloading into the .tmp file and renaming on success means a failed or
					// partial transfer never replaces the copy that getLatestFirmwareInfo reads.
					if (HttpConnection.downloadFile(getLiveUpdateURL(), dnFileTmp))
						dnFileTmp.renameTo(dnFile);				
				}				
			}
		}.start();
		
	}
	
	public static update getLatestFirmwareInfo(Context context, String moduleName){
		try{
			String dnFilePath = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					+ "/"
					+ getLiveUpdateXmlName();
			File dnFile = new File(dnFilePath);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// The downloaded file is untrusted: refuse DTDs and entity expansion where supported
			try {
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Element element = null;
			try{
				// Before any download has finished, the manifest bundled in the app assets is used
				// instead.
				if(!dnFile.exists()) {
					InputStream stream = null;
					stream = context.getAssets().open(ORG_XML_NAME);
					try {
						element = dBuilder.parse(stream).getDocumentElement();
					} finally {
						stream.close();
					}
				}
				else
					element = dBuilder.parse(dnFile).getDocumentElement();
			}catch(Exception e){}
			// Any parse or asset error is swallowed above and leaves element null, so the caller
			// just gets null.
			if(element==null) return null;
			
			LiveUpdateInfo liveUpdateInfo = new LiveUpdateInfo(element);		
	/** Live upgrade detection for updates each single modular device */
			moduleName = moduleName.toLowerCase(Locale.getDefault()).replace(" ", "").trim();
			// Both names are lowercased and stripped of spaces before matching, so "Cam X" matches
			// "camx"; the first match is returned. A null moduleName throws into the outer catch
			// and also yields null.
			for(update deviceUpdate : liveUpdateInfo.getRequests()){
				String modualname = deviceUpdate.getModualname().toLowerCase(Locale.getDefault()).replace(" ", "").trim();				
				if(modualname.equals(moduleName)){			    
					return deviceUpdate;
				}
			}		
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getLstFmVersion(Context context, String moduleName){
		update deviceUpdate = getLatestFirmwareInfo( context,  moduleName);
		if(deviceUpdate!=null)
			return deviceUpdate.getVersion();
		return null;			
	}
	
	public static void setUserCheckUpgradeLater(Context context , String moduleName , String version){
		SharedPreferences prefs = context.getSharedPreferences("user_info",0);
		int versionInt = getVersionInt(version);
		// The key is the module name with a fixed suffix, so each module keeps its own declined
		// version.
		prefs.edit().putInt(moduleName+"lastCheckVersion", versionInt).commit();
	}
	public static boolean isUserCheckUpgradeLater(Context context , String moduleName , String version){
		SharedPreferences prefs = context.getSharedPreferences("user_info",0);
		int clientLastCheckVersion = prefs.getInt(moduleName+"lastCheckVersion",0);
		int versionInt = getVersionInt(version);
		// With nothing stored the default is 0, so only versions with no digits count as declined.
		return versionInt<=clientLastCheckVersion;
	}
	public static void upgradeMsgPopup(final Context context, final String moduleName,final String version , DialogInterface.OnClickListener positiveListener){
		new AlertDialog.Builder(context)
		.setTitle(context.getResources().getString(R.string.firmware_version_hint) + getLstFmVersion(context,moduleName))
		.setMessage(R.string.ask_for_upgrade)
		.setPositiveButton(R.string.confirm,  positiveListener)
		.setNegativeButton(R.string.later,  	new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Recording the shown version lets later checks skip the prompt for that version
				// and any lower one.
				setUserCheckUpgradeLater(context,moduleName,version);				
				dialog.dismiss();					
			}
		} )
		.create().show();
	}

}
