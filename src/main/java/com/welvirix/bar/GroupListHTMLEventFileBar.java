/*
 * Loads the media file list from a camera reached over Wi-Fi, groups it into day sections and
 * feeds the rows to the GroupListBar base through onFetchRealData. Each constructor picks a path
 * from the current SSID: for the listed SSIDs the bar listens on the RemoteCam channel and drives
 * HtmlFolderListLoader and HtmlFileListLoader1 from channel events, and for any other SSID one
 * HtmlFileListLoader call returns the whole list. On the channel path a get-file event leads to a
 * DCIM listing, then folders are listed one at a time from the last to the first with EVENT
 * fetched last. After that, MyLoadAsyncTask adds resolution and fps from the camera's media table
 * before the list is delivered. The callbacks share mList, mEventList, mFolderList,
 * folderFetchingIndex, data and mForceStopRefreshing.
 */
package com.welvirix.bar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListHTMLFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.ctrl.StandInCamera;
import com.foxda.GoProController.HTMLFile;
import com.foxda.GoProController.HtmlFileListLoader;
import com.foxda.GoProController.HtmlFileListLoader1;
import com.foxda.GoProController.HtmlFolderListLoader;
import com.foxda.models.GroupViewItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListHTMLEventFileBar extends GroupListBar<HTMLFile> implements ListEditController, IChannelListener {

	CamInfoBar mDirectCamInfoBar;

	ArrayList<HTMLFile> mAllDataList;
	ArrayList<HTMLFile> mBufferData;
	JSONObject myJsonObject;
	private final static String TAG = "GroupListHTMLEventFileBar";
	private GroupListHTMLFileAdapter mGroupListHTMLFileAdapter;

	private HtmlFileListLoader mListLoader;
	/**
	 * Values compared with fileType and HTMLFile.getType(); HTMLFILE_ALL turns the type filter
	 * off.
	 */
	public static final int HTMLFILE_ALL = -1;
	public static final int HTMLFILE_VIDEO = 0;
	public static final int HTMLFILE_IMAGE = 1;
	List<HTMLFile> mList = new ArrayList<HTMLFile>();
	List<HTMLFile> mEventList = new ArrayList<HTMLFile>();
	/**
	 * Set by forceStopRefreshing and cleared at the start of absLoadRealData; every loader
	 * callback checks it first and drops its result while it is set.
	 */
	private boolean mForceStopRefreshing = false;
	private int fileType = HTMLFILE_ALL;
	private Context mCt;
	private CamData mCamdata;
	String ssid;
	boolean istrue;
	boolean isFirst;
	boolean tagDownload = true;
	private RemoteCam mRemoteCam;
	private HtmlFolderListLoader mFolderListLoader;
	private HtmlFileListLoader1 mListLoader1;
	RemoteCamReceiver mRemoteCamReceiver;
	/**
	 * Text of the latest directory-listing event, passed to the folder and file loaders for
	 * parsing.
	 */
	String data = "";
	/**
	 * Only the single-context constructor sets this, so with the file-list constructors a null
	 * filelist makes absLoadRealData send no request.
	 */
	boolean tag = false;
	/**
	 * Camera-side paths are kept with backslash-escaped slashes, the form that getFile1 and
	 * listDir receive.
	 */
	String CamFileData = "\\/tmp\\/SD0\\/DCIM\\/";

	String EventFolderPath = "\\/tmp\\/SD0\\/EVENT\\/";
    String EventFolderName = "EVENT";

	boolean bInitCompleted = false;
	boolean bNormalFolderListType = true;
	boolean bSkipInit = false;

    /**
     * Folders still to be listed, with EVENT added first; indexes are read from the end, so EVENT
     * is the last one listed.
     */
    List<String> mFolderList = new ArrayList<String>();
    /**
     * Counts folders already listed; the current folder is mFolderList.get(size - 1 -
     * folderFetchingIndex).
     */
    private int folderFetchingIndex = 0;
    /**
     * Kind of the latest listing taken from values[0]: 0 leads to the folder-list parse, 1 or 2 to
     * the file-list parse in normal mode, and only 2 to the event parse in event mode.
     */
    private int lsType = 0;
	/**
	 * False while a listDir request is pending; a get-file event starts a new DCIM listing only
	 * when this is true.
	 */
	private boolean bLSRequestCompleted = true;
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setListType(boolean isNormalFolderList) {
		this.bNormalFolderListType = isNormalFolderList;
	}

	boolean isFilefirst = false;
	private boolean folderRequest;


	 /**
	  * The filter expression and loaders chosen here fix the path every later fetch takes, so ssid
	  * must be known at construction.
	  */
	 public GroupListHTMLEventFileBar(Context context) {
	     super(context, new GroupListHTMLFileAdapter(context));
	     mCt = context;
	     mGroupListHTMLFileAdapter = ((GroupListHTMLFileAdapter) this.getAdapter());
	     ssid = NetworkUtil2.getCurrentWifiSSID(context);
	     istrue = true;
		 isFirst = true;
	     tag = true;
	     mCamdata = WelvirixApp.getInstance().getCamdata();

	     // The default matches MEDIA folder paths; SSIDs that contain either of the next two names
	     // match DRIFT paths instead.
	     String filterExpress = ".*MEDIA/.*";
	     if(ssid.contains("Ghost") || ssid.contains("Stealth")) {
	         filterExpress = ".*DRIFT/.*";
	     }

	     mRemoteCam = WelvirixApp.getInstance().getRemoteCam();

	     // Only these SSIDs register as channel listener and build the folder and file loaders,
	     // and forceStopRefreshing and setOnNoResponseListener repeat this test before using those
	     // loaders.
	     if(ssid.contains("GHOST 4K") || ssid.contains("GHOST X")
	             || ssid.contains("GHOST XL")
	             || ssid.contains("X3")
	             ||ssid.contains("X5")
	     ) {
	         setRemoteCamReceiver();
	         mFolderListLoader = new HtmlFolderListLoader(filterExpress);
	         mListLoader1 = new HtmlFileListLoader1(filterExpress);
	     } else {
	         mListLoader = new HtmlFileListLoader(filterExpress);
	     }
	     // Keeps a day header's check state in step with its rows: after a row changes, the header
	     // is marked selected only when every selection in the day's rows is true.
	     this.setDaySelection(new setDaySelectionListener() {
	            @Override
	            public List<GroupViewItem> makeTheDaySelected(GroupViewItem item,
	                    List<GroupViewItem> uiList,int pdSelectIndex) {
	            	List<GroupViewItem> mlist = new ArrayList<>();
	            	int listIndex=0;
	            	String TheDayDate = "";
	            	try {
            			// The day comes from the first file of the changed row; if anything here
            			// throws, TheDayDate stays as initialized and matches only a header with
            			// the same date text.
            			HTMLFile file = (HTMLFile) item.files.get(0);
        	            Date date = new Date(file.getCreateTime());
        	            Calendar calendar = Calendar.getInstance();
        	            calendar.setTime(date);
        	            TheDayDate = StringUtil2.getDateStr(mContext,
        	                    date);
            		} catch (Exception e) {
            		}
	            	// For each header whose date matches, the rows of type 2 that follow are
	            	// collected up to the next row of another type; if more than one header
	            	// matches, listIndex ends on the last.
	            	for(int i=0;i<uiList.size();i++){
	            		if(TheDayDate.equals(uiList.get(i).date)){
	            			for(int a=i+1;a<uiList.size();a++){
	            				if(2 ==  uiList.get(a).type){
	            					mlist.add(uiList.get(a));
	            				}else{
	            					break;
	            				}
	            			}
	            			listIndex=i;
	            		}
	            	}	             
	            	// Returning null leaves the UI list unchanged when the day has no rows.
	            	if(mlist.size()==0){
	            		return null;
	            	}
	            	// Flattens every selection flag into 1 or 0 so their sum counts the selected
	            	// entries.
	            	ArrayList<Integer> IuiList = new ArrayList<>();
	            	for(GroupViewItem listItem:mlist){
	            		for(int j=0;j<listItem.selections.size();j++){
	            			if(listItem.selections.get(j)==true){
	            				IuiList.add(1);
	            			}else{
	            				IuiList.add(0);
	            			}
	            		}
	            	}
	            	int selectCount=0;
	            	for(int i=0;i<IuiList.size();i++){
	            		selectCount+= IuiList.get(i);
	            	}
	            	// For example, three rows of four flags give 12 entries: a sum of 12 marks the
	            	// header selected and 11 clears it.
	            	if(IuiList.size() == 0){
	            		return null;
	            	}else if(selectCount == IuiList.size())
	            	uiList.get(listIndex).isTheDateSelected=true;
	            	else{
	            		uiList.get(listIndex).isTheDateSelected=false;
	            	}	            		            	
	            return uiList;
	            }                                                  
	        });
		// Ticking a day header in the adapter is forwarded to the base class's setTheDaySelection.
		mGroupListHTMLFileAdapter.setSelecteTheDayListener(new GroupListHTMLFileAdapter.SelecteTheDayListener() {
			
			@Override
			public void getTheDay(GroupViewItem groupViewItem, boolean isSelect) {
				setTheDaySelection(groupViewItem, isSelect);
			}
		});

	}
	/**
	 * Registers this bar for RemoteCam channel events so onChannelEvent receives listing and
	 * get-file results.
	 */
	public  void  setRemoteCamReceiver(){
		mRemoteCamReceiver =RemoteCamReceiver.getInstance();
		mRemoteCamReceiver.setChannelListenerr(this);
	}
	/**
	 * Unregisters this bar from the shared receiver.
	 */
	public  void  removeChannlListener(){
		mRemoteCamReceiver =RemoteCamReceiver.getInstance();
		mRemoteCamReceiver.removeChannelListener(this);
	}
    /**
     * In event-only mode bSkipInit is set, so the first absLoadRealData does not send getFile1.
     */
    public GroupListHTMLEventFileBar(Context context, boolean bIsNormalFolderList) {
        this(context);
	this.bNormalFolderListType = bIsNormalFolderList;
	if(bIsNormalFolderList) {
		bSkipInit = false;
	} else {
		bSkipInit = true;
	}
    }

    /**
     * Same as the constructor before it, for a list that is already loaded.
     */
    public GroupListHTMLEventFileBar(Context context, List<HTMLFile> filelist, boolean bIsNormalFolderList) {
        this(context, filelist);
	this.bNormalFolderListType = bIsNormalFolderList;
	if(bIsNormalFolderList) {
		bSkipInit = false;
	} else {
		bSkipInit = true;
	}
    }
    List<HTMLFile> filelist;


	/**
	 * Repeats the single-context constructor with a preloaded filelist, which absLoadRealData
	 * delivers at once instead of asking the camera.
	 */
	public GroupListHTMLEventFileBar(Context context, List<HTMLFile> filelist) {
		super(context, new GroupListHTMLFileAdapter(context));
		mCt = context;
		mGroupListHTMLFileAdapter = ((GroupListHTMLFileAdapter) this.getAdapter());
		ssid = NetworkUtil2.getCurrentWifiSSID(context);
		istrue = true;
		isFirst = true;
		mCamdata = WelvirixApp.getInstance().getCamdata();
		this.filelist = filelist;

		String filterExpress = ".*MEDIA/.*";
		if (ssid.contains("Ghost") || ssid.contains("Stealth")) {
			filterExpress = ".*DRIFT/.*";
		}

		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();

		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")
				|| ssid.contains("GHOST XL")
				|| ssid.contains("X3")
				|| ssid.contains("X5")
		) {
			mRemoteCamReceiver = RemoteCamReceiver.getInstance();
			mRemoteCamReceiver.setChannelListenerr(this);

			mFolderListLoader = new HtmlFolderListLoader(filterExpress);
			mListLoader1 = new HtmlFileListLoader1(filterExpress);
		} else {
			mListLoader = new HtmlFileListLoader(filterExpress);
		}
		this.setDaySelection(new setDaySelectionListener() {
			@Override
			public List<GroupViewItem> makeTheDaySelected(GroupViewItem item,
			                                              List<GroupViewItem> uiList, int pdSelectIndex) {
				List<GroupViewItem> mlist = new ArrayList<>();
				int listIndex = 0;
				String TheDayDate = "";
				try {
					HTMLFile file = (HTMLFile) item.files.get(0);
					Date date = new Date(file.getCreateTime());
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					TheDayDate = StringUtil2.getDateStr(mContext,
							date);
				} catch (Exception e) {
				}
				for (int i = 0; i < uiList.size(); i++) {
					if (TheDayDate.equals(uiList.get(i).date)) {
						for (int a = i + 1; a < uiList.size(); a++) {
							if (2 == uiList.get(a).type) {
								mlist.add(uiList.get(a));
							} else {
								break;
							}
						}
						listIndex = i;
					}
				}
				if (mlist.size() == 0) {
					return null;
				}
				ArrayList<Integer> IuiList = new ArrayList<>();
				for (GroupViewItem listItem : mlist) {
					for (int j = 0; j < listItem.selections.size(); j++) {
						if (listItem.selections.get(j) == true) {
							IuiList.add(1);
						} else {
							IuiList.add(0);
						}
					}
				}
				int selectCount = 0;
				for (int i = 0; i < IuiList.size(); i++) {
					selectCount += IuiList.get(i);
				}
				if (IuiList.size() == 0) {
					return null;
				} else if (selectCount == IuiList.size())
					uiList.get(listIndex).isTheDateSelected = true;
				else {
					uiList.get(listIndex).isTheDateSelected = false;
				}
				return uiList;
			}
		});
		mGroupListHTMLFileAdapter.setSelecteTheDayListener(new GroupListHTMLFileAdapter.SelecteTheDayListener() {

			@Override
			public void getTheDay(GroupViewItem groupViewItem, boolean isSelect) {
				setTheDaySelection(groupViewItem, isSelect);
			}
		});

	}

	/**
	 * 来做判断文件之间是否属于同一天的文件的
	 */
	private boolean isSameDay(Date date1, Date date2) {
		// Compares year, month and day-of-month through the deprecated Date getters in the default
		// time zone; a null on either side counts as a different day.
		if (date1 != null && date2 != null) {
			return date1.getYear() == date2.getYear()
					&& date1.getMonth() == date2.getMonth()
					&& date1.getDate() == date2.getDate();
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public List<GroupViewItem> genUiList(List<HTMLFile> list) {

		// Output alternates day headers (type 1, date text) with rows of up to
		// netdisk_item_num_cols files.
		List<GroupViewItem> mList = new ArrayList<GroupViewItem>();
		GroupViewItem childViewItem = null;

		Date fileSameDayDate = null;
		for (int i = 0; i < list.size(); i++) {
			HTMLFile file = list.get(i);
			Date date = new Date(file.getCreateTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Only the previous file's day is compared, so a day that comes back after another day
			// gets a second header.
			if (fileSameDayDate != null && isSameDay(date, fileSameDayDate)) {

				int mItemNumCols = mContext.getResources().getInteger(
						R.integer.netdisk_item_num_cols);
				// With 4 columns and six files on one day, the output is a header, a row of four
				// files and a row of two.
				if (childViewItem.files.size() == mItemNumCols) {
					mList.add(childViewItem);
					GroupViewItem viewItem = new GroupViewItem(file);
					childViewItem = viewItem;
				} else {
					childViewItem.addFile(file);
				}
			} else {
				// 添加组员数据
				if (childViewItem != null) {
					mList.add(childViewItem);
				}
				// 添加组标题
				GroupViewItem viewItem = new GroupViewItem();
				viewItem.type = 1;
				viewItem.date = StringUtil2.getDateStr(mContext, date);
				mList.add(viewItem);

				childViewItem = new GroupViewItem(file);
				fileSameDayDate = date;
			}
		}
		// The last row is still open after the loop and is added here.
		if (childViewItem != null) {
			mList.add(childViewItem);
		}
		// 这才代表所有的分组都回来了

		return mList;
	}


	@Override
	protected void absLoadRealData(int pageSize, int startIndex) {
		// A new load clears any earlier stop request before its callbacks can run.
		mForceStopRefreshing = false;
		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")
		        || ssid.contains("GHOST XL")
			|| ssid.contains("X3")
			|| ssid.contains("X5")
    	        ) {
            // A preloaded list skips the camera exchange: it is filtered by fileType and delivered
            // as a single page.
            if (null != filelist) {
                if (!mForceStopRefreshing) {
                    mList.clear();
                    if (fileType == HTMLFILE_ALL) {
                        mList.addAll(filelist);
                    } else {
                        for (HTMLFile file : filelist) {
                            if (file.getType() == fileType) {
                                mList.add(file);
                            }
                        }
                    }
                    onFetchRealData(1, mList, 1, mList.size());
					mCamdata.setaBoolean(false);
                }
            } else if (tag){
                    this.folderRequest = true;
                    // In event-only mode the first call only clears bSkipInit; after that, each
                    // call asks for the DCIM file and the reply comes back as a get-file event.
                    if(bSkipInit) {
                        bSkipInit = false;
                    } else {
                       mRemoteCam.getFile1(CamFileData);
                    }

			}
		} else {
			// Any other SSID gets the whole list in one callback, filtered the same way as the
			// preloaded list.
			mListLoader.fetchHTMLFileList(new HtmlFileListLoader.OnGetFilelistListener() {

				@Override
				public void onGetFilelist(List<HTMLFile> mfilelist) {
					if (!mForceStopRefreshing) {
						mList.clear();
						if (fileType == HTMLFILE_ALL) {
							mList.addAll(mfilelist);
						} else {
							for (HTMLFile file : mfilelist) {
								if (file.getType() == fileType) {
									mList.add(file);
								}
							}
						}
						onFetchRealData(1, mList, 1,
								mList.size());
					}
				}

			});
		}
	}


    private void listEventFolder() {
	// Marks a listing as pending so a get-file event in the meantime does not start another.
	bLSRequestCompleted = false;
	mRemoteCam.listDir(EventFolderPath);

    }

	public void get4KCamFolder() {
		Log.e(TAG, "Come to get4KCamFolder");
		// Parses the latest listing text in data as folder names and starts walking them from the
		// last name.
		mFolderListLoader.fetchHTMLFolderList(new HtmlFolderListLoader.OnGetFolderListListener() {

			@Override
			public void onGetFolderList(List<String> filelist) {
				Log.e(TAG,"kc test: come to onGetFolderList");
				if (!mForceStopRefreshing) {
					mFolderList.clear();
					mList.clear();
					mEventList.clear();
					// EVENT goes in at index 0 so that reading from the end lists it after every
					// DCIM folder.
					mFolderList.add("EVENT");
					if (filelist.size() > 0) {
						mFolderList.addAll(filelist);
						folderFetchingIndex = 0;
						folderRequest = false;
						if (folderFetchingIndex < mFolderList.size()) {
							String strFolder = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
							if (strFolder != null) {
								bLSRequestCompleted = false;
								if(!strFolder.equals(EventFolderName)) {
									mRemoteCam.listDir("\\/tmp\\/SD0\\/DCIM\\/" + strFolder + "\\/");
                                } else {
                                    listEventFolder();
                                }

							}
						}
					} else {
						folderRequest = false;
						folderFetchingIndex = 0;
						listEventFolder();
					}
				}
			}

		}, data);
	}

	public void get4KCamFile() {
		Log.e(TAG, "Come to get4KCamFile");
        // The folder name is read before the fetch, so folderFetchingIndex must still point at the
        // folder whose listing is in data.
        String strCurFolder = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);

		mListLoader1.fetchHTMLFileList(new HtmlFileListLoader1.OnGetFilelistListener() {

			@Override
			public void onGetFilelist(List<HTMLFile> filelist) {
				if (!mForceStopRefreshing) {
				    if(fileType == HTMLFILE_ALL) {
                        String strCurFolder = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
                        // Files from EVENT go to mEventList and all others to mList, so normal
                        // mode and event mode deliver different lists.
                        if(strCurFolder.equals(EventFolderName)) {
                            mEventList.addAll(filelist);
                        } else {
                            mList.addAll(filelist);
                        }

                        Log.e(TAG,"kc test: mList size is " + mList.size());
                        // Moves to the next folder toward the front; when every folder is done the
                        // media-table task enriches and delivers the list.
                        folderFetchingIndex++;
                        if (folderFetchingIndex < mFolderList.size()) {
                            String strFolder = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
                            if (strFolder != null) {
								bLSRequestCompleted = false;
								if(!strFolder.equals(EventFolderName)) {
									mRemoteCam.listDir("\\/tmp\\/SD0\\/DCIM\\/" + strFolder + "\\/");
								} else {
									listEventFolder();
								}

                            }
                        } else {
                            MyLoadAsyncTask myTask = new MyLoadAsyncTask();
                            myTask.execute();
                        }

                    } else {
                        mList.clear();
                        for (HTMLFile file : filelist) {
                            if (file.getType() == fileType) {
                                mList.add(file);
                            }
                        }
                        onFetchRealData(1, mList, 1,
                                mList.size());
                    }

                    // When the AUTODOWNLOAD preference is 1, photos in this batch whose name is
                    // not part of any local file name are queued for download.
                    if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1) {
                        if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1) {
                            File[] files = getLocalfile();
                            List<HTMLFile> mlist = new ArrayList<>();
                            for (HTMLFile file : filelist) {
                                if (file.getPhotoType() != null) {
                                    if (file.getPhotoType().equals("Photo")) {
                                        mlist.add(file);
                                    }
                                }

                            }
                            autodownloadPhoto(mlist, files);
                        }

                    }
                }
			}

		}, data, strCurFolder);
	}
    /**
     * Used in event-only mode: the EVENT listing replaces mEventList and goes through the
     * media-table task before delivery.
     */
    public void get4KCamEventFile() {
		Log.e(TAG, "Come to get4KCamEventFile");
        String strCurFolder = "EVENT";

		mListLoader1.fetchHTMLFileList(new HtmlFileListLoader1.OnGetFilelistListener() {

			@Override
			public void onGetFilelist(List<HTMLFile> filelist) {
				if (!mForceStopRefreshing) {
				    if(fileType == HTMLFILE_ALL) {
                        mEventList.clear();
                        mEventList.addAll(filelist);

                        MyLoadAsyncTask myTask = new MyLoadAsyncTask();
                        myTask.execute();

                    } else {
                        mList.clear();
                        for (HTMLFile file : filelist) {
                            if (file.getType() == fileType) {
                                mList.add(file);
                            }
                        }
                        onFetchRealData(1, mList, 1,
                                mList.size());
                    }
                }
			}

		}, data, strCurFolder);
	}

	/**
	 * Collects files under the download path, at any depth, whose names contain PH in any case; a
	 * missing folder is logged and gives an empty array.
	 */
	public File[] getLocalfile() {

		File file = new File(FileUtil.getDownloadPath());
		if (!file.exists()) {
			System.out.println("目录不存在：" + file.getAbsolutePath());
		}
		File[] files = searchFile(file, "PH");
		return files;

	}
	/**
	 * A remote photo is skipped when any local file name contains its name; tagDownload is set
	 * back to true after each skip, so every file starts out marked for download.
	 */
	private void autodownloadPhoto(List<HTMLFile> list, File[] files) {

		for (HTMLFile file : list) {
			if (files.length > 0) {
				for (File files2 : files) {
					if (files2.getName().contains(file.getName())) {
						tagDownload = false;
					}

				}
				if (tagDownload) {
					TaskUtil.downloadHTMLFile(mCt, file);
				} else {
					tagDownload = true;
				}

			} else {
				TaskUtil.downloadHTMLFile(mCt, file);
			}
		}



	}

	/**
	 * Counters bumped for every entry searchFile examines; they add up across calls and nothing
	 * here resets them.
	 */
	static int countFiles = 0;
	static int countFolders = 0;

	/**
	 * Directories pass the filter so they can be walked recursively, and only matching files reach
	 * the result.
	 */
	public static File[] searchFile(File folder, final String keyWord) {

		File[] subFolders = folder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {

				if (file.isFile()) {
					countFiles++;
				} else {
					countFolders++;
				}
				if (file.isDirectory()) {
					return true;
				}
				if (file.isFile()
						&& file.getName().toLowerCase()
								.contains(keyWord.toLowerCase())) {
					return true;
				}
				return false;

			}
		});
		// listFiles returns null when folder is not a readable directory, which gives an empty
		// result.
		if (subFolders == null) {
			return new File[0];
		}
		List<File> result = new ArrayList<File>();

		for (int i = 0; i < subFolders.length; i++) {
			if (subFolders[i].isFile()) {
				// 如果是文件则将文件添加到结果列表中
				result.add(subFolders[i]);

			} else {
				// 如果是文件夹，则递归调用本方法，然后把所有的文件加到结果列表中
				File[] foldResult = searchFile(subFolders[i], keyWord);
				for (int j = 0; j < foldResult.length; j++) {
					result.add(foldResult[j]);

				}
			}
		}

		File[] files = new File[result.size()];
		result.toArray(files);
		return files;
	}
	/**
	 * Sets the stop flag before cancelling, so callbacks already on their way drop their results.
	 */
	public void forceStopRefreshing() {
		mForceStopRefreshing = true;
		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")
				|| ssid.contains("GHOST XL")
				|| ssid.contains("X3")
				||ssid.contains("X5")
		) {
			mListLoader1.cancelAllTask();
			mFolderListLoader.cancelAllTask();
		} else {
			mListLoader.cancelAllTask();
		}
	}
	/**
	 * Passes the listener to whichever loaders the constructor built for this SSID.
	 */
	public void setOnNoResponseListener(BossListener.OnNoResponseListener onNoResponseListener) {
		if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")
				|| ssid.contains("GHOST XL")
				|| ssid.contains("X3")
				||ssid.contains("X5")
		) {
			mListLoader1.
					setOnNoResponseListener(onNoResponseListener);
			mFolderListLoader.
					setOnNoResponseListener(onNoResponseListener);

		} else {
			mListLoader.setOnNoResponseListener(onNoResponseListener);
		}
	}



	@Override
	public void onChannelEvent(int sessionID, int cmd, Object obj,
	            String... values) {
		// The Message only carries obj so it can be turned into text.
		Message msg = new Message();
		msg.obj = obj;

		switch (cmd) {

		// directory listing result
		case 4101:

			// Stored for the loaders, which parse this text in get4KCamFolder, get4KCamFile or
			// get4KCamEventFile.
			data = msg.obj.toString();

			        Log.e(TAG, "kc test: come to CMD_CHANNEL_EVENT_LS" + data);

			lsType = 0;

	                // With no values the listing is treated as a folder list (type 0).
	                if(values != null) {

			String strType = values[0];
	                Log.e(TAG, "kc test: come to CMD_CHANNEL_EVENT_LS" + strType);
			if (strType.equals("0")) {

			lsType = 0;
			} else if (strType.equals("1")) {

			lsType = 1;
			} else {

			lsType = 2;
			}
	                }
			// Marks the listing done once the matching parse has started, so a later get-file
			// event may begin a new DCIM listing.
			if(bNormalFolderListType) {
				if(lsType==0){
					get4KCamFolder();
				}else {
					get4KCamFile();
				}
				bLSRequestCompleted = true;
			} else if(lsType == 2){
				get4KCamEventFile();
			}
			break;
		// get file result
		case 1027:

			// Acts only in normal mode and when no listing is pending; it logs the local DCIM
			// entries and then asks the camera for the DCIM folder list.
			if(bNormalFolderListType && bLSRequestCompleted) {
				Log.e(TAG,"kc test: come to GETFILE"+msg.obj.toString());
				getSDFile();
				this.folderRequest = true;
				bLSRequestCompleted = false;
				mRemoteCam.listDir("\\/tmp\\/SD0\\/DCIM\\/");
			}

			break;
		}
	}

    public boolean switchFolderList(int index) {
		return false;

	}

    /**
     * Adds every key of each object in the listing array to arrayList; JSON errors are printed and
     * the result is still true.
     */
    public boolean getFileSize(String result) {
        JSONArray list;
		try {
			list = new JSONObject(result).getJSONArray("listing");

			for (int i = 0; i < list.length(); i++) {

				JSONObject object = (JSONObject) list.get(i);
				Iterator<String> iterator = object.keys();

				while (iterator.hasNext()) {
					String key = (String) iterator.next();

					key = key.substring(0, key.length());
					Log.e(TAG, key);
					arrayList.add(key);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
    }

    ArrayList arrayList = new ArrayList();
    /**
     * Logs the names of entries in a local /tmp/SD0/DCIM folder if it exists, and returns null.
     */
    public String getSDFile() {

		File file2 = new File("/tmp/SD0/DCIM");
		if (file2.exists()) {
            Log.e(TAG, "exists");
			File files[] = file2.listFiles();
			for (File file : files) {
                Log.e(TAG, file.getName());
			}

		}
		return null;
    }

    /**
     * Runs once the list to be shown is complete: the network read happens in the background and
     * onPostExecute delivers the list on the UI thread.
     */
    class MyLoadAsyncTask extends AsyncTask<String, String, String> {
        private static final String TAG = "MyLoadAsyncTask";

        @Override
        protected String doInBackground(String... params) {
            try {
                // Reads the camera's media table. Every video in the list to be shown gets its resolution and fps
                // from the entry under its generated key. This runs after every folder batch has
                // been added to mList.
                String url = "http://" + StandInCamera.host() + "/mediaTable";
                String responseStr = getResponseHtml(url);

                Log.e(TAG, "responseStr is " + responseStr);

                try {
                    JSONObject json = new JSONObject(responseStr);
                    // Works on whichever list the current mode delivers: mList in normal mode,
                    // mEventList in event mode.
                    for(HTMLFile file : bNormalFolderListType ? mList : mEventList) {
                        if(file.getType() == HTMLFILE_VIDEO) {
                            String key = file.generateKeyValue();

                            String markType = json.optString(key);
                            // Needs at least three characters: a value whose first and third
                            // characters are '2' and '6' sets resolution 2 and fps 6.
                            if(markType.length() > 2) {
                                file.setVideoResolution(markType.charAt(0) - '0');
                                file.setVideoFps(markType.charAt(2) - '0');

                                Log.e(TAG, "kc test: key is" + key + "file.getVideoResolution is " + file.getVideoResolution() + "file.getVideoResolution is " + file.getVideoFps());
                    }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }




            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The list is handed on even when the media-table read failed.
            bInitCompleted = true;
            if(bNormalFolderListType) {
		        onFetchRealData(1, mList, 1, mList.size());
			} else {
				onFetchRealData(1, mEventList, 1, mEventList.size());
			}

        }

        /**
         * Reads the whole body as UTF-8 in 1 KiB chunks with a 10-second connect timeout, and
         * closes the stream and connection in every case.
         */
        public String getResponseHtml(String strUrl) throws IOException {
            String result = new String();

            URL url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.addRequestProperty("Accept-Encoding", "");
            conn.addRequestProperty("User-Agent", "");

            InputStream input = null;
            try {
            input = conn.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            byte[] tmp = new byte[1024];

            while (true) {
                int length = input.read(tmp);

                if (length == -1)
                    break;

                content.write(tmp, 0, length);
            }

            content.flush();
            result += content.toString("utf-8");

            return result;
            } finally {
                if (input != null) {
                    input.close();
                }
                conn.disconnect();
            }
        }

        /**
         * Parses the response and drops the result, so a failed parse only prints its stack trace.
         */
        public void parseMediaTable(String response) {
            try {
                new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
