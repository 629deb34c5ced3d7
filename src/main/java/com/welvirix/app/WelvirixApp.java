/*
 * Acts as the process-wide hub for the app. onCreate stores the instance in a static field, then
 * builds the image loader, transfer managers, cloud and net-disk controllers, fetches the server
 * host list and tag categories, and starts the background services. Most other getters create
 * their shared object on first call and keep it in a field, so later callers get the same one. The
 * static helpers read the stored instance, so they need onCreate to have run first. It also holds
 * flags shared between screens, a thumbnail cache, music list persistence and network binding
 * helpers.
 */
package com.welvirix.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import com.ambarella.remotecam.RemoteCam;
import com.drift.driftlife.R;
import com.welvirix.model.MusicItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.DataCleanManager;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.Tools;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.HostInfo2;
import com.foreamlib.dao.DataHelper;
import com.foreamlib.imageloader.DrawableFileCache;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.log.Log;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Tag;
import com.foreamlib.netdisk.model.thumbnail;
import com.foreamlib.sqlite.FeedbackDBManager;
import com.foreamlib.sqlite.NotifyDBManager;
import com.foreamlib.util.NetworkUtil;
import com.foreamlib.util.StorageOptions;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;
import com.tencent.bugly.crashreport.CrashReport;
import com.yyxu.download.task.DownloadManager;
import com.yyxu.upload.task.UploadManagerOri;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WelvirixApp extends Application {

	private static final String TAG = "WelvirixApp";
	private static final String drift_life_pkg_googleplay = "com.drift.driftlife";
	private static final String drift_life_pkg_china = "com.drift.driftapp";
	/**
	 * Stays 1 until onCreate sets it from isInChinesEnvir, so code that reads it earlier sees the
	 * value 1.
	 */
	public static int mCurLanguage = 1;//1 表示中文  2表示英文
	private RemoteCam remoteCam;

	public void setRemoteCam(RemoteCam remoteCam1){
		remoteCam = remoteCam1;
	}

	public RemoteCam getRemoteCam() {
		// The camera is built once with the SSID at first call. A later Wi-Fi change does not
		// rebuild it unless setRemoteCam replaces it.
		if (remoteCam == null){
			remoteCam = new RemoteCam(instance, NetworkUtil2.getCurrentWifiSSID(instance));
		}
		return remoteCam;
	}

	private String KwaiAccessToken;
	public void setKwaiAccessToken(String accessToken){
		KwaiAccessToken = accessToken;
	}
	public String getKwaiAccessToken(){
		return KwaiAccessToken;
	}


	private String manualSSID;
	public void setManualSSID(String ssid){
		manualSSID = ssid;
	}
	public String getManualSSID(){
		return manualSSID;
	}

	private boolean isGroupFileList = false;
	public boolean getIsGroupFileList(){
		return isGroupFileList;
	}
	public void setIsGroupFileList(boolean isgrouplist){
		isGroupFileList = isgrouplist;
	}

	public boolean isNetDiskFileNeedRefresh = false;
	public boolean getNetDiskFileNeedRefresh(){
		return isNetDiskFileNeedRefresh;
	}
	public void setNetDiskFileNeedRefresh(boolean needrefresh){
		isNetDiskFileNeedRefresh = needrefresh;
	}

	private HostInfo2 mHostInfo = new HostInfo2();
	public HostInfo2 getHostInfo(){
		return mHostInfo;
	}

	public static boolean isInChinesEnvir() {

		// Only the language part of the locale is compared, so any region or script variant of
		// that language also returns true.
		if (Locale.CHINESE.getLanguage().equals(instance.getResources().getConfiguration().locale.getLanguage())) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean ispkgchina() {
		String str = instance.getPackageName();
		// An exact package match is required. Any other package name, including the other known
		// one, gives false.
		if (str.equals(drift_life_pkg_china)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getAuthoritiesPrefix() {
		// The result always matches one of the two known package names, so providers declared
		// under either package resolve.
		if (WelvirixApp.ispkgchina()) {
			return drift_life_pkg_china;
		} else {
			return drift_life_pkg_googleplay;
		}
	}

	private boolean enFindNearbyCam = true;
	public boolean getEnableFindNearbyCam(){
		return enFindNearbyCam;
	}

	private boolean isUpgrade = false;
	public boolean isUpgrade(){
		return isUpgrade;
	}

	private static final String APP_RELEASE_MODULE_NAME = "drift_life2";
	private static final String APP_DEBUG_MODULE_NAME = "drift_life2";

	private DeviceInfo mDevInfo;

	public DeviceInfo getmDevInfo() {
		return mDevInfo;
	}

	public void setmDevInfo(DeviceInfo mDevInfo) {
		this.mDevInfo = mDevInfo;
	}

	public void setUpgrade(boolean isUpgrade){
		this.isUpgrade = isUpgrade;
	}

	public void setEnableFindNearbyCam(boolean enFindNearbyCam){
		this.enFindNearbyCam = enFindNearbyCam;
	}


	/**
	 * alpha -> drift_life2
	 * beta -> drift_life2
	 * release -> drift_life2
	 */
	public String getAppModuleName(){
		if(ActivityUtil.isDebugVersion()){
			return APP_DEBUG_MODULE_NAME;
		}else{
			if(ActivityUtil.isAlphaVersion()){
			}
			return APP_RELEASE_MODULE_NAME;
		}
	}

	public boolean isLogin(){
		// Only the literal user name "anonymous" counts as logged out. Any other name counts as
		// logged in.
		if(getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
			return false;
		}else{
			return true;
		}
	}

	public void stopInternetTask(){
		// The image loader and cloud controller can still be null here if nothing has created
		// them. The two file caches are static and are stopped unconditionally.
		if(imageloader != null){
			imageloader.cancelImageLoading();
		}
		GoproDrawableFileCache.killAllTask();
		if(mCloud != null){
			mCloud.stopAllTask();
		}
		DrawableFileCache.killAllTask();
	}

	public NetDiskController getNetdiskController(){
		if(mNetdiskCtrl == null){
			// Wraps the cloud controller, so getCloudController runs first and creates that
			// controller if needed.
			mNetdiskCtrl = new NetDiskController(getCloudController());
		}
		return mNetdiskCtrl;
	}
	public CamData getCamdata(){
		if(mCamdata == null){
			mCamdata = CamData.getInstance();
		}
		return mCamdata;
	}
	public CloudController getCloudController(){
		if(mCloud == null){
			mCloud = CloudController.getInstance(instance);
		}
		return mCloud;
	}
	public FeedbackDBManager getFeedbackDBManager(){
		// The manager keeps the user id it was built with. It is only rebuilt after
		// closeFeekbackDBManager has cleared the field.
		if(mFeedbackDBManager == null){
			initFeedbackDBManager();
		}
		return mFeedbackDBManager;
	}
	public NotifyDBManager getNotifyDBManager() {
		if (mNotifyDBManager == null) {
			initNotifyDBManager();
		}
        return mNotifyDBManager;
	}

	private CamData mCamdata = null;
	private DownloadManager downloadManager = null;
	private UploadManagerOri uploadManager = null;
	private UploadManager uploadManagerQiniu = null;

	public static int convertPixelsToDp(int px) {
		DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
		// A density of 160 dpi is the 1:1 baseline. At 480 dpi the factor is 3, so 100 px gives
		// 33.33, which is truncated to 33 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return (int) dp;
	}

	public static int convertDpToPixel(int dp) {
		DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
		// At 480 dpi, 10 dp becomes 30 px. At 240 dpi it becomes 15 px. The cast truncates any
		// fraction.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	public void initFeedbackDBManager(){
		mFeedbackDBManager = new FeedbackDBManager(getInstance(), getCloudController().getLoginInfo().getUserId());
		// The database is opened at once. initNotifyDBManager only constructs its manager.
		mFeedbackDBManager.openDB();
	}

	public void closeFeekbackDBManager(){
		if(mFeedbackDBManager != null){
			mFeedbackDBManager.closeDB();
			mFeedbackDBManager = null;
		}
	}

	public void initNotifyDBManager() {
		mNotifyDBManager = new NotifyDBManager(getInstance());
	}

	public void closeNotifyDBManager() {
		if (mNotifyDBManager != null) {
			mNotifyDBManager.closeDB();
			mNotifyDBManager = null;
		}
	}

	/**
	 * Set in onCreate. Every static helper and lazy getter in this class dereferences it.
	 */
	private static WelvirixApp instance;
	public static WelvirixApp getInstance(){
		return instance;
	}

	public static DataHelper mHelper;
	public static DataHelper getDataHelper(){
		if( mHelper == null ) {
			// onCreate also fills this field, so the lazy path only matters if the static helper
			// is called before that point.
			mHelper = OpenHelperManager.getHelper(getInstance(), DataHelper.class);
		}
		return mHelper;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
		// by the time application setup runs.
		MultiDex.install(this);
	}
	
	private ImageLoader imageloader = null;
	public ImageLoader getImageLoader() {
		return imageloader;
	}
	
	private CloudController mCloud = null;
	private NetDiskController mNetdiskCtrl = null;
	private HashMap<String, thumbnail> thumbMap = null;
	private FeedbackDBManager mFeedbackDBManager = null;
	private NotifyDBManager mNotifyDBManager = null;
	
	/**
	 * Android calls onTerminate only in emulated processes, so on devices the databases are not
	 * closed through this path.
	 */
	@Override
	public void onTerminate() {
		closeFeekbackDBManager();
		closeNotifyDBManager();
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// The crash reports' server is a setting ("crash.server"); runs and tests point it at this machine.
		if (System.getProperty("crash.server") != null) {
			CrashReport.setServerUrl(System.getProperty("crash.server"));
		}
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		if( Log.DEBUG_IMAGE_LOADING ) {
			// The debug image-loading flag picks the smaller constructor argument.
			imageloader = new ImageLoader(1);
		} else {
			imageloader = new ImageLoader(3);
		}
		ssid = NetworkUtil2.getCurrentWifiSSID(this);
		downloadManager = new DownloadManager( instance );
		uploadManager = new UploadManagerOri(instance);
		// The file recorder under the app's files directory keeps resumable upload progress. The
		// key generator names each record from a SHA-1 of "key:path:lastModified" in URL-safe
		// Base64 plus ".progress". For example, key "a" and file /x/v.mp4 modified at 1000 hash
		// "a:/x/v.mp4:1000". An unchanged file therefore reuses its record, while an edited file
		// gets a new one.
		if (uploadManagerQiniu == null){
			try {
				android.util.Log.e(TAG, "kc test: FileDir is " + getApplicationContext().getFilesDir().getAbsolutePath());
				uploadManagerQiniu = new UploadManager(new FileRecorder(getApplicationContext().getFilesDir() + "/QiniuAndroid"), new KeyGenerator() {
					@Override
					public String gen(String key, File file) {
						String path = key + ":" + file.getAbsolutePath() + ":" + file.lastModified();
						// This timestamp name is only used if hashing throws. It differs on every
						// call, so that upload cannot find its earlier progress record.
						String recordKey = System.currentTimeMillis() + ".progress";
						try {
							recordKey = UrlSafeBase64.encodeToString(Tools.sha1(path)) + ".progress";
						} catch (NoSuchAlgorithmException e) {
							android.util.Log.e("QiniuLab", e.getMessage());
						} catch (UnsupportedEncodingException e) {
							android.util.Log.e("QiniuLab", e.getMessage());
						}
						return recordKey;
					}
				});
			} catch (IOException e) {
				android.util.Log.e("QiniuLab", e.getMessage());
			}
		}
		GoproDrawableFileCache.initFileCache(this);
		
		// The controllers are created eagerly so the host-list request and the category lookup
		// below have them ready.
		mCloud = CloudController.getInstance(instance);
		mNetdiskCtrl =  getNetdiskController();
		mCamdata = CamData.getInstance();
		StorageOptions.determineStorageOptions(instance);
		// GetServerHostList
		if(NetworkUtil.isConnected(this)){
			LoginUtil.loadServerArea();
			mCloud.getServerHost(new CloudController.OnGetServerHostlistListener() {
				@Override
				public void onGetServerHost(int message, HostInfo2 hostinfo) {
					// A message of 1 is the success case. The new host info is stored and loaded
					// into the cloud controller. The saved delay is local seconds minus the server
					// stamp, so local 1000100 and stamp 1000000 store 100.
					if (message == 1) {
						mHostInfo = hostinfo;
						mCloud.loadHostInfo(mHostInfo);
						//计算本地时间和服务器时间之间差
						PreferenceUtil.putLong("localDelaySec", (System.currentTimeMillis() / 1000) - hostinfo.getCURRENT_STAMP());
					}
				}
			});
		
		}
	    if(mHelper == null){
	    	mHelper = OpenHelperManager.getHelper(getInstance(), DataHelper.class);
	    }

		// Runs after the controllers and database helper exist, because the update checker it
		// calls may rely on them.
		startService();
		if (isInChinesEnvir()){
			mCurLanguage = 1;
		} else {
			mCurLanguage = 2;
		}

		// Each tag at index i is saved under the keys with suffix i. Only indexes below the new
		// list size are written, so entries left by an earlier, longer list keep their old values.
		mNetdiskCtrl.findPostCategoryList(new NetDiskController.OnFindPostCategoryListener(){

			@Override
			public void onFindPostCategory(int MessageConstants, List<Tag> localList) {
				for (int i=0;i<localList.size();i++){
					PreferenceUtil.putString("TAGDATAITEM_CH"+i,localList.get(i).getI18nName().getCH());
					PreferenceUtil.putString("TAGDATAITEM_EN"+i,localList.get(i).getI18nName().getEN());
					PreferenceUtil.putInt("TAGID2"+i,-1);
					PreferenceUtil.putInt("TAGID2"+i,localList.get(i).getId());
				}
			}

		});

	}

	/**
	 * Sends two start commands to the same service action, both with cmd_type 2: task_type 0, then
	 * task_type 1.
	 */
	private void startService(){
		Intent startIntent = new Intent("com.yyxu.download.services.IDownloadService");
		startIntent.putExtra("task_type", 0);
		startIntent.putExtra("cmd_type", 2);
		// Android 5.0 and later reject implicit service intents, so the package must be set for
		// the start to succeed.
		startIntent.setPackage(getPackageName());//用于设置包名，否则启动不成功
		startService(startIntent);
		Intent startIntent1 = new Intent("com.yyxu.download.services.IDownloadService");
		startIntent1.putExtra("task_type", 1);
		startIntent1.putExtra("cmd_type", 2);
		startIntent1.setPackage(getPackageName());//用于设置包名，否则启动不成功
		startService(startIntent1);

		// Update info is fetched immediately. The other three tasks wait 5000 ms on a handler
		// bound to the calling thread's looper, which is the main thread when called from
		// onCreate.
		UpdateCheckerNew.downloadUpdateInfo(instance);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				UpdateCheckerNew.beginDownloadAppStartPhoto();
				UpdateCheckerNew.uploadConnectedCamInfo();
				UpdateCheckerNew.deleteOldPathFirmware();
			}
		}, 5000);
	}
	
	public DownloadManager getDownloadManager(){
		// onCreate already builds this manager, so the lazy branch only runs if the field was
		// cleared or a call arrives before onCreate.
		if(downloadManager == null){
			downloadManager = new DownloadManager( instance );
		}
		return downloadManager;
	}

	public UploadManagerOri getUploadManager(){
		if(uploadManager == null){
			uploadManager = new UploadManagerOri( instance );
		}
		return uploadManager;
	}

	public UploadManager getUploadManagerQiniu(){
		if (uploadManagerQiniu == null){
			try {
				android.util.Log.e(TAG, "kc test: FileDir is " + getApplicationContext().getFilesDir().getAbsolutePath());
				// Uses the same recorder path and key scheme as onCreate, so progress records
				// written by either path are shared. The method returns null if the recorder
				// cannot be created.
				uploadManagerQiniu = new UploadManager(new FileRecorder(getApplicationContext().getFilesDir() + "/QiniuAndroid"), new KeyGenerator() {
					@Override
					public String gen(String key, File file) {
						String path = key + ":" + file.getAbsolutePath() + ":" + file.lastModified();
						String recordKey = System.currentTimeMillis() + ".progress";
						try {
							recordKey = UrlSafeBase64.encodeToString(Tools.sha1(path)) + ".progress";
						} catch (NoSuchAlgorithmException e) {
							android.util.Log.e("QiniuLab", e.getMessage());
						} catch (UnsupportedEncodingException e) {
							android.util.Log.e("QiniuLab", e.getMessage());
						}
						return recordKey;
					}
				});
			} catch (IOException e) {
				android.util.Log.e("QiniuLab", e.getMessage());
			}
		}
		return uploadManagerQiniu;
	}


	/**
	 * A plain HashMap with no eviction or locking. Entries stay until the process ends.
	 */
	private HashMap<String, thumbnail> getThumbcacheMap(){
		if(thumbMap == null){
			thumbMap = new HashMap<String, thumbnail>();
		}
		return thumbMap;
	}
	
	public void putThumbCache(String posturl, String filetype, thumbnail data){
		HashMap thumbmap = getThumbcacheMap();
		// The key joins the URL and type with a dot. For example, "post1" and "jpg" give
		// "post1.jpg", so the same pair always hits the same entry.
		String key = posturl+"."+filetype;
		thumbmap.put(key, data);
	}
	
	public thumbnail getThumbcache(String posturl, String filetype){
		HashMap thumbmap = getThumbcacheMap();
		String key = posturl+"."+filetype;
		return (thumbnail) thumbmap.get(key);
	}
	
	public static boolean isMethodsCompat(int VersionCode) {
		int currentVersion = Build.VERSION.SDK_INT;
		// Compares the running API level with the given one. For example, 8 on an API 25 device
		// gives true.
		return currentVersion >= VersionCode;
	}
	
	public static void clearAppCache(final Activity activity) {
		// The handler binds to the calling thread's looper, so the method must be called from a
		// thread that has one, usually the main thread. The result message carries 1 for success
		// and -1 for any exception.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					AlertDialogHelper.showWelvirixHintDialog(activity, R.string.clear_data_success);
				}else{
					AlertDialogHelper.showWelvirixHintDialog(activity, R.string.clear_data_fail);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The cleanup runs on a new thread, so the file deletion does not block the
					// caller.
					instance.clearAppCache();
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	public void clearAppCache(){
		DataCleanManager.cleanInternalCache(this);
		// The external cache is cleaned only when the API level is at least FROYO, which is level
		// 8.
		if (isMethodsCompat(Build.VERSION_CODES.FROYO)){
			DataCleanManager.cleanCustomCache(instance.getExternalCacheDir());
		}
	}

	public static String MUSIC = "MUSIC";

	public static void saveMusic(Context mContext, ArrayList<MusicItem> list){
		// Works through the stored application instance and quietly does nothing when it is null.
		Context context = instance;
		if (context == null) {
			return;
		}
		File file = new File(context.getFilesDir(), MUSIC);
		if(file.exists()){
			// The old file is deleted first. If the write below then fails, no saved list remains,
			// and the error is only printed.
			file.delete();
		}
		try {
			ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(MUSIC, Context.MODE_PRIVATE));
			oos.writeObject(list);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Never returns null. A missing file or a failed read or cast yields an empty list.
	 */
	public static ArrayList<MusicItem> loadMuisc(Context mContext){
		Context context = instance;
		ArrayList<MusicItem> list = null;
		File file = new File(context.getFilesDir(), MUSIC);
		if(file.exists()){
			try {
				ObjectInputStream ois = new ObjectInputStream(context.openFileInput(MUSIC));
				list = (ArrayList<MusicItem>) ois.readObject();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(list == null){
			list = new ArrayList<MusicItem>();
		}
		return list;
	}

	private static String PayPalEnvironment = "live";

	/**
	 * Built once when the class loads. Every caller shares this configuration, with the
	 * environment fixed by the static string above.
	 */
	private static PayPalConfiguration config = new PayPalConfiguration()
			.environment(PayPalEnvironment)
			.clientId("YOUR_PAYPAL_CLIENT_ID")
			.merchantName("Example Merchant")
			.merchantPrivacyPolicyUri(Uri.parse("https://www.example.com/privacy"))
			.merchantUserAgreementUri(Uri.parse("https://www.example.com/legal"));

	public String getPayPalEnvironment() {
		return PayPalEnvironment;
	}

	public PayPalConfiguration getPayPalConfig() {
		return config;
	}
	private String ssid;

	/**
	 * Requests a cellular network without wifi and unbinds the process from any specific network.
	 * @param context
	 */
	@TargetApi(25)
	public void unBindData(Context context) {
		// The request drops Wi-Fi transport and asks for cellular. When one becomes available,
		// binding to null releases any process-wide binding, so sockets follow the system default
		// network again. Below API 25 nothing is requested.
		final ConnectivityManager connection_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= 25) {
			final NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder.removeTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
			connection_manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					if (Build.VERSION.SDK_INT >= 23) {
						connection_manager.bindProcessToNetwork(null);
					}
				}
			});
		}
	}

	@TargetApi(25)
	public void forceMobileData(Context context){
		// The request needs Wi-Fi transport. Once such a network is available, the whole process
		// is bound to it, so new sockets use that network until the binding is cleared, as
		// unBindData does. Below API 25 nothing happens.
		final ConnectivityManager connection_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= 25) {
			final NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			connection_manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					if (Build.VERSION.SDK_INT >= 23) {
						connection_manager.bindProcessToNetwork(network);
					}
				}
			});
		}
	}

}
