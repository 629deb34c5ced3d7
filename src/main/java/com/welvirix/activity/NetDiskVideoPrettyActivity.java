/*
 * Plays a video stored on the net disk, shows preview snapshots for the scrub bar and clip grid,
 * lets the user add more net-disk clips, and submits a cut-and-merge job to the cloud. onCreate
 * parses the launching file from JSON and then calls prepareVideo. prepareVideo refreshes an
 * expired download link before it sets the player URI. Snapshot requests go through
 * NetDiskController. Their callbacks match each result back by whole second (mImageViewBinding,
 * cursec, gridcursec) or by grid position. videoFileId and john_file_key name the video that
 * snapshot calls target, and changing clips updates both. onNewBeginTask turns the grid into cut
 * actions and finishes the screen with result 3 when the job is accepted.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.ctrl.CloudController.OnVideoAddTaskListener;
import com.foreamlib.cloud.model.PeriodTime;
import com.foreamlib.cloud.model.VideoClipTaskAction;
import com.foreamlib.cloud.model.VideoTaskAction;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetDiskController.OnFindVideoSnapshotInfoListener;
import com.foreamlib.netdisk.ctrl.NetDiskController.OnGenTempUrlInfoListener;
import com.foreamlib.netdisk.ctrl.NetDiskController.SnapshotType;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.SnapshotInfo;
import com.foreamlib.netdisk.model.TempUrl;
import com.foreamlib.netdisk.model.VideoMeta;
import com.studioirregular.dragsortgridview.DragSortGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiskVideoPrettyActivity extends QuickPrettyBaseActivity{

	private final static String TAG = "PrettyActivity";
	/**
	 * Filled from the "fileid" extra of an OK activity result and reset to null in onCreate.
	 */
	private String musicFileId = null;
	private WelvirixLoadingDialog mDialog = null;
	private ArrayList<PeriodTime> mList = null;
	private ArrayList<VideoGridViewItem> mVideoList = null;
	
	private DragSortGridView dsGridView;
	/**
	 * The file now playing. onItemThumClick compares it by reference to skip reloading the same
	 * clip.
	 */
	private NetdiskFile mNetFile;
	String videoTitle = null;
	
	/**
	 * The current video id as text. prepareVideo compares it with the new file's id before it
	 * reloads shots.
	 */
	String videoFileId = null;
	
	private com.foreamlib.imageloader.ImageLoader mImageLoader;
	private CloudController mCloud;
	private NetDiskController mNetdisk;
	/**
	 * Maps a whole second to the ImageView waiting for the LARGE snapshot at that second. A later
	 * request for the same second replaces the earlier view.
	 */
	private Map<Integer, ImageView> mImageViewBinding = null;
	
	private Intent mIntent;
	private Bitmap mBitmap;
	private String blurPath;
	private ArrayList<VideoGridViewItem> vgviList;
	/**
	 * Every file the screen knows, searched by id in idToGetNetDiskFile. Files are added without a
	 * duplicate check, so the first match wins.
	 */
	private ArrayList<NetdiskFile> listNetdiskFiles = new ArrayList<NetdiskFile>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageViewBinding = new HashMap<Integer, ImageView>();
		if (getIntent() != null) {
			mDialog = new WelvirixLoadingDialog(NetDiskVideoPrettyActivity.this,R.string.loading);
			// The "netdiskobject" extra holds a NetdiskFile serialised as JSON text.
			String nfSer = getIntent().getExtras().getString("netdiskobject");
			if (nfSer != null) {
				try {
					// If parsing throws, the exception is swallowed and mNetFile stays null, and
					// prepareVideo then receives that null.
					mNetFile = new NetdiskFile(new JSONObject(nfSer));
					listNetdiskFiles.add(mNetFile);
					videoTitle = mNetFile.getName();
					videoFileId = mNetFile.getId() + "";
					john_file_key = videoFileId;
					
					mGalleryAdapter.setImageCreator(WelvirixApp.getInstance().getImageLoader(),0);				
				} catch (JSONException e) {
				}
				
			}
		}
		musicFileId = null;
		// The controllers are fetched before prepareVideo because prepareVideo needs mNetdisk.
		mImageLoader=WelvirixApp.getInstance().getImageLoader();
		mCloud=WelvirixApp.getInstance().getCloudController();
		mNetdisk=WelvirixApp.getInstance().getNetdiskController();
		prepareVideo (mNetFile);
		
		initDialog(SelectMusicDialog.DIALOG_TYPE_NETFILE);
	}

	/**
	 * Posts its work to the UI thread. If the download URL has expired, it requests a fresh temp
	 * URL and patches the link before playback. Otherwise it plays at once. Both branches reload
	 * shots only when the file id changes.
	 */
	private void prepareVideo(final NetdiskFile nf){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (ActivityUtil.isExpireOutOfDate(nf.getDownloadUrl())){
					// refresh the expired download link before playing
					mNetdisk.generateTempUrlInfo(nf.getId(), 3600, new OnGenTempUrlInfoListener() {

						@Override
						public void onGenTempUrlInfo(int errCode, final TempUrl tmpUrl) {
							if(errCode == 1){
								
								String olddownloadurl = nf.getDownloadUrl();
								// The patterns need a "&" on both sides. For example,
								// "?a=1&expire=500&hash=ab12&b=2" with temp expire 900 becomes
								// "&expire=900&", and a parameter at the very end of the URL is
								// left unchanged.
								olddownloadurl = olddownloadurl.replaceAll("&expire\\=\\d*?&","&expire=" + tmpUrl.getTempExpire() + "&");
								olddownloadurl = olddownloadurl.replaceAll("&hash\\=\\w*?&","&hash=" + tmpUrl.getTempHash() + "&");
								nf.setDownloadUrl(olddownloadurl);
								loadVideoResAndPlay(nf.getAlernativeVideoSpecList(),nf);
								// For the launch file, videoFileId already equals this id, so
								// loadVideoShots runs only after switching to another clip.
								if (videoFileId.equals(""+nf.getId())==false){
									john_file_key = ""+nf.getId();
									loadVideoShots(1,1);
								}
								// Updated only after the comparison so that the check sees the
								// previous id.
								videoFileId = ""+nf.getId();
							}
							else
							{
								// On any code other than 1, the link is not refreshed and nothing
								// starts playing.
								AlertDialogHelper.showCloudError(getActivity(), errCode);
							}
						}} );
							
				}
				else
				{
					loadVideoResAndPlay(nf.getAlernativeVideoSpecList(),nf);
					
					if (videoFileId.equals(""+nf.getId())==false){
						john_file_key = ""+nf.getId();
						loadVideoShots(1,1);
						
					}
					videoFileId = ""+nf.getId();
				}
				
				
			}
		});	
	}
	@Override
	public void onAddClick(int pos) {
		Intent intent = new Intent();
		intent.setClass(NetDiskVideoPrettyActivity.this, CloudNetdiskFileActivity.class);
		// Results are handled in onActivityResult by result code only; the request code 1 is not
		// checked.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			String title = data.getStringExtra("song");
			String artist = data.getStringExtra("artist");
			String duration = data.getStringExtra("duration");
			String album = data.getStringExtra("album");
			musicFileId = data.getStringExtra("fileid");

			setMusicInfo(album, title, artist, duration);
		}
		
		// Result 3 is the code alertMessageAndFinish sets, so a finished child closes this screen
		// as well.
		if (resultCode == 3)
		{
			finish();
		}
		
		// Result 4 carries a list of NetdiskFile JSON strings to append as clips.
		if (4 == resultCode) {
			List<String> listNDF = data.getStringArrayListExtra("netdiskfilemerge");
        	for(final String nf: listNDF)
        	{
        		NetdiskFile ndf;
				try {
					ndf = new NetdiskFile(new JSONObject(nf));
					
					final VideoGridViewItem vgvi = new VideoGridViewItem();
					vgvi.setVideoFileId(ndf.getId());
					vgvi.setSec(0);
					// Spans the whole clip in milliseconds. For example, a duration of 12 gives
					// PeriodTime(0, 12000).
					vgvi.setTime (new PeriodTime (0,1000*ndf.getMediaDuration()) );
					// Inserting at size-1 keeps the grid's last item at the end. vgviList comes
					// from getSnapshot, so that call must have happened first. For example, with
					// size 3 the item goes to index 2 and the size becomes 4.
					vgviList.add(vgviList.size() - 1,vgvi);	
					mNetdisk.findVideoSnapshotInfo(""+ndf.getId(), SnapshotType.SAMLL, 0, 
			    			new OnFindVideoSnapshotInfoListener() {
			    				
			    				// Read when the listener is built, right after the insert. At that
			    				// moment size-2 is the new item's index, which is 2 in the example
			    				// above.
			    				private int pos = vgviList.size() - 2; //index of the item just inserted
			    				
			    				@Override
			    				public void onFindVideoSnapshotInfo(int errCode, SnapshotInfo snapshotInfo) {
			    					if (errCode == 1){
			    						
			    						
			    						final VideoGridViewItem vgvi = vgviList.get(pos);
			    						int type = snapshotInfo.getSnapshotType();
	
			    						String thum_path =  snapshotInfo.getDownloadUrl();
			    						vgvi.setDrawable(snapshotInfo.getDownloadUrl());
			    						vgviList.set(pos,vgvi);
			    						mGalleryAdapter.notifyItemChanged(pos);

			    						
			    					}
			    				}
			    			});
					
					// Registered so that onItemThumClick can later resolve this clip by id.
					listNetdiskFiles.add(ndf);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
        	}
		}
	}

	@Override
	public void onItemThumClick(Object obj) {
		VideoGridViewItem vgvi = (VideoGridViewItem)obj;
		// Clicks on unknown ids, or on the clip already playing, are ignored.
		NetdiskFile nf = idToGetNetDiskFile(vgvi.getVideoFileId());
        
    	if (nf==null)
    		return;
    	
    	if (mNetFile == nf)
    		return;

		// The bar range is set in milliseconds, from 0 to the clip's full duration.
		setBarStartTimeAndBarEndTime(0,nf.getMediaDuration()*1000);
    	
    	prepareVideo (nf);
    	
    	// Set after prepareVideo, which works on the nf argument, not on this field.
    	mNetFile = nf;
	}
	
	private NetdiskFile idToGetNetDiskFile(int mid)
	{
		for(NetdiskFile nf: listNetdiskFiles)
		{
			if(mid == nf.getId())
			{
				return nf;
			}
		}
		return null;
	}

	/**
	 * When alternative video specs exist, "&quality=0" is appended to the download URL; otherwise
	 * the raw URL is used.
	 */
	private void loadVideoResAndPlay(List<VideoMeta> videoResList, NetdiskFile nf){
		if (videoResList==null || videoResList.size()==0)
		{
			setVideoUri(nf.getDownloadUrl());
		}
		else
		setVideoUri(nf.getDownloadUrl() + "&quality=0");
	}
	
	/**
	 * A merge action is appended only when the list holds more than one action, and a music action
	 * only when musicFileId is set.
	 */
	private void sendTask() {
		ArrayList actionList = new ArrayList();
		
		for (PeriodTime period : mList) {
		}
		
		if(actionList.size() > 1){
			actionList.add(VideoTaskAction.createActionMergeVideo());
		}
		
		if (musicFileId != null) {
			actionList.add(VideoTaskAction.createActionAddMusic(musicFileId));
		}
	}
		
	@Override
	void getVideoThumbnail(ImageView iv, int msec) {
		
		// Truncates to whole seconds, so 2750 ms becomes 2.
		int sec = msec/1000;
		
		mImageViewBinding.put(sec, iv);
		
		mNetdisk.findVideoSnapshotInfo(videoFileId, SnapshotType.LARGE, sec, onfindShot);
	}
	
	/**
	 * Finds the waiting view by the second the snapshot reports. It binds the image at the
	 * placeholder drawable's intrinsic size and logs when no view is waiting.
	 */
	OnFindVideoSnapshotInfoListener onfindShot=new OnFindVideoSnapshotInfoListener() {
		
		@Override
		public void onFindVideoSnapshotInfo(int errCode, SnapshotInfo snapshotInfo) {
			if (errCode == 1){
				
				int start = snapshotInfo.getTime();
				ImageView iv = mImageViewBinding.get(start);
				if (iv != null) {					
					
					int type = snapshotInfo.getSnapshotType();
					Drawable mDrawable = getResources().getDrawable(R.drawable.p_notifi_cam_nor);
					mImageLoader.bind(null, iv, snapshotInfo.getDownloadUrl(), R.drawable.p_notifi_cam_nor, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), true);
					
					
				} else {
					Log.e(TAG, "ImageView is null");
				}
			}
		}
	};

	@Override
	String getSnapshot(GalleryAdapter adapter, int msec, ArrayList<VideoGridViewItem> vgviList, int pos) {
		// Stores the second, adapter and list in fields that onActivityResult and onfindShot3
		// reuse. It tags the item at pos with the current file id and always returns null.
		gridcursec = msec / 1000;
		gridAdapter = adapter;
		this.vgviList = vgviList;
		vgviList.get(pos).setVideoFileId(mNetFile.getId());
		Log.d(TAG, "cursec" + cursec);
		
		mNetdisk.findVideoSnapshotInfo(videoFileId, SnapshotType.SAMLL, gridcursec, 
    			new OnFindVideoSnapshotInfoListener() {
    				
    				private int pos1 = pos;
    				@Override
    				public void onFindVideoSnapshotInfo(int errCode, SnapshotInfo snapshotInfo) {
    					if (errCode == 1){
    						
    						final VideoGridViewItem vgvi = vgviList.get(pos1);
    						int type = snapshotInfo.getSnapshotType();

    						String thum_path =  snapshotInfo.getDownloadUrl();
    						vgvi.setDrawable(snapshotInfo.getDownloadUrl());
    						vgviList.set(pos1,vgvi);

    						// Refreshes through mGalleryAdapter, not through the adapter passed
    						// in.
    						mGalleryAdapter.notifyItemChanged(pos1);
    						
    					}
    				}
    	});
		
		return null;
	}
	
	@Override
	public void onNewBeginTask(ArrayList<VideoGridViewItem> itemlist) {
		
		// With a null or empty list, neither the dialog nor a task is started.
		if (itemlist == null || itemlist.size() == 0)
			return;
		
		mDialog.show();
		
		ArrayList<VideoClipTaskAction> actionslist = new ArrayList<VideoClipTaskAction>();
		for(int j = 0; j < itemlist.size(); j++)
		{
			VideoGridViewItem vgvi = itemlist.get(j);
			// Only type 0 items become cut actions. Other items still serve as the "previous" item
			// for the next video's transition.
			if (vgvi.getType() == 0)//check if video
			{
				if(j==0)
				{
					String effect = "";
					actionslist.add(VideoClipTaskAction.createActionCutVideo(vgvi.getVideoFileId() + "", vgvi.getTime().start + "", (vgvi.getTime().end - 23) + "", vgvi.getSpeed() + "", effect));
				}
				else
				{
					VideoGridViewItem prevvgviG = itemlist.get(j-1);
					String effect = "";
					// A clip's transition effect comes from the item before it, whatever that
					// item's type.
					effect = prevvgviG.getTransitionVal();
					actionslist.add(VideoClipTaskAction.createActionCutVideo(vgvi.getVideoFileId() + "", vgvi.getTime().start + "", (vgvi.getTime().end - 23) + "", vgvi.getSpeed() + "", effect));
				}
			}
		}
				
		// The task is keyed to the currently shown file and the title from onCreate, and the music
		// comes from getMusicId().
		mCloud.videoAddTask(mNetFile.getId() + "", videoTitle, "", actionslist, getMusicId(), new OnVideoAddTaskListener() {
					
			@Override
			public void onVideoAddTask(int errCode, String outputId) {
				// The dialog is dismissed before either outcome is reported.
				mDialog.dismiss();
						
				if(errCode == 1){
					alertMessageAndFinish(R.string.send_video_task_success);
				}else{
					AlertDialogHelper.showCloudError(NetDiskVideoPrettyActivity.this, errCode);
				}
			}
		});
		
	}
	
	private void alertMessageAndFinish(int msg){
		AlertDialogHelper.showAlertDialog(this, msg, msg, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NetDiskVideoPrettyActivity.this.setResult(3);
				NetDiskVideoPrettyActivity.this.finish();
			}
		});
	}
	private ImageView screenIv = null;
	private int Second;
	
	@Override
	void getSnapshot(ImageView imageView,long msec) {
		screenIv = imageView; 
		// The cast applies before the division, so 65400 ms gives 65 s.
		Second = (int)msec/1000;
		cursec = Second;
		Log.d(TAG, "cursec" + cursec);
		// Only one screen snapshot request is in flight at a time. Later calls just update cursec
		// and screenIv, and the callback catches up.
		if(!isLoadSnapshot)
		{
			isLoadSnapshot = true;
			mNetdisk.findVideoSnapshotInfo2(videoFileId, Second, onfindShot2);
		}
	}

	int cursec = 0;
	private boolean isLoadSnapshot = false;
	OnFindVideoSnapshotInfoListener onfindShot2 = new OnFindVideoSnapshotInfoListener() {
		
		@Override
		public void onFindVideoSnapshotInfo(int errCode, SnapshotInfo snapshotInfo) {
			// The flag is cleared first so that a retry below can issue a new request. For
			// example, if the user scrubs to 9 while 5 is pending, the result for 5 differs from
			// 9, so the code asks for 9.
			isLoadSnapshot = false;
			if (errCode == 1){
				
				
				if (snapshotInfo.getTime() == cursec){
					ImageView iv = screenIv;
					int type = snapshotInfo.getSnapshotType();
					
					// Keeps the URL of the last snapshot shown on screen.
					blurPath = snapshotInfo.getDownloadUrl();
					mImageLoader.bind(null, iv, snapshotInfo.getDownloadUrl(), -1, 4000, 4000, true);
				}
				else
					getSnapshot(screenIv,cursec*1000);
			}
			else
				getSnapshot(screenIv,cursec*1000);
		}
	};
	
	private GalleryAdapter gridAdapter = null;
	private boolean isLoadGridSnapshot = false;
	int gridcursec = 0;
	/**
	 * When the time matches gridcursec, the snapshot goes to the grid's last item. Otherwise, or
	 * on error, it re-requests through getSnapshot for position 0.
	 */
	OnFindVideoSnapshotInfoListener onfindShot3 = new OnFindVideoSnapshotInfoListener() {
		
		@Override
		public void onFindVideoSnapshotInfo(int errCode, SnapshotInfo snapshotInfo) {
			isLoadSnapshot = false;
			if (errCode == 1){
				
				
				if (snapshotInfo.getTime() == gridcursec){ 
					final VideoGridViewItem vgvi = vgviList.get(vgviList.size()-1);
					System.out.println("vgviList.size" + vgviList.size());
					int type = snapshotInfo.getSnapshotType();
					
					String thum_path =  snapshotInfo.getDownloadUrl();
					vgvi.setDrawable(snapshotInfo.getDownloadUrl());
					vgviList.set(vgviList.size() - 1,vgvi);
					
				}
				else
					getSnapshot(gridAdapter, gridcursec*1000, vgviList, 0);
			}
			else
				getSnapshot(gridAdapter, gridcursec*1000, vgviList, 0);
		}
	};
	
	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory and returns the bytes.
	 */
	private byte[] getByteByBitmap(Bitmap bitmap) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		byte[] bytes = os.toByteArray();
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	/**
	 * Decodes the resource as ARGB_8888.
	 */
	private Bitmap loadBitmap(int resId) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
       
      return BitmapFactory.decodeResource(getResources(),resId, opt);
	}


	/**
	 * Applies the speed to the item at the adapter's last clicked position, then redraws only that
	 * cell.
	 */
	@Override
	public void onSpeedClick(double speed)
	{
		((VideoGridViewItem)getVgviList().get(mGalleryAdapter.getCurClickPos())).setSpeed(speed);
		mGalleryAdapter.notifyItemChanged(mGalleryAdapter.getCurClickPos());
		
		
	}
	
	

}
