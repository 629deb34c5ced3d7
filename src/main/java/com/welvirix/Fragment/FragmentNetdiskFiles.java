/*
 * Shows the user's netdisk files in a grouped list bar, opens a tapped file in a viewer dialog,
 * and runs download, delete, rename and other actions on the current selection through a pop-up
 * selection bar. onCreate builds the list bar, starts its data load and queries the auto-edit
 * credit. onCreateView puts the bar's view into the inflated layout and installs the factory that
 * builds the selection bar when editing starts. Action clicks read the selected files at click
 * time; actions that close the bar end editing and send -2 to the host listener. onResume picks a
 * refresh path from the login name and an app-wide refresh flag.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.util.List;

public class FragmentNetdiskFiles extends BaseFragment {
	private final static String TAG="FragmentNetdiskFiles";
	/**
	 * Lets the host react to state codes; this class only sends -1 and -2, which it forwards from
	 * the selection bar or sends after editing ends.
	 */
	public interface FragmentHandleListener {
		void onHandleMessage( int iToNexeState);
	}
    /**
     * mViewBar and mPhotoViewBar are both set to the newest viewer dialog in the item click
     * handler.
     */
    protected NetFileViewDialog mViewBar;
    NetFileViewDialog mPhotoViewBar;
    
	private FragmentHandleListener mFragmentHandleListener;
	protected NetdiskFileBar mNetFileBar;
	/**
	 * 事件通知
	 */
	private android.view.ViewGroup rl_notification_container;
	/**
	 * Set from the credit callback in onCreate, so it stays 0 until that asynchronous reply
	 * arrives.
	 */
	private int iCredit;
	
	public void setFragmentHandleListener( FragmentHandleListener cbTo2 ){
		mFragmentHandleListener=cbTo2;
	}

	@Override
	void refreshListData() {
		// Guarded because refreshListData can be called when the bar has not been built.
		if( mNetFileBar!=null)
			mNetFileBar.refreshAllData();
	}
    @Override
    ViewGroup getNotificationContainer() {
   	    return rl_notification_container;
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar is built here rather than in onCreateView, so its data load starts once per
		// fragment and the same bar is re-added whenever the view is recreated.
		mNetFileBar=new NetdiskFileBar( getActivity() );
		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		mNetFileBar.setAsyncHelper( new NetdiskFileSelectListAsyncHelper(getActivity()) );
		mNetFileBar.initData();
		// The error code is only logged; the credit is stored whatever errCode is.
		mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener(){

			@Override
			public void onCredit(int errCode, int credit) {
				Log.e(TAG, "queryAutoEditeCredit errCode is"+errCode+ " credit is "+credit);
				iCredit=credit;
			}
			
		} );
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.fragment_files_container, null);
		final ViewGroup rl_main_container = (ViewGroup) localView.findViewById(R.id.rl_main_container);
		rl_main_container.addView(mNetFileBar.getContentView());
		rl_notification_container=(ViewGroup) localView.findViewById(R.id.rl_notification_container);
		// The factory runs when editing starts on an item; a file of type 2 passes true, any other
		// type false.
		mNetFileBar.setPopEditBarFactory( new GroupListBar.PopupEditionBarFactory(){

			@Override
			public FileSelectionBar makeEditionBarAndShow( GroupViewItem item, int subItemPosition) {
				int fileType=((NetdiskFile)item.files.get(subItemPosition)).getType();
				if( fileType==2 )
					return popupNetSelectionBar( mNetFileBar, rl_main_container, true);
				else
					return popupNetSelectionBar( mNetFileBar, rl_main_container, false);
			}
	    	
	    });		
		return localView;
	}

	/**
	 * Builds and attaches the edit bar; action id 13 is download and 0 is delete, and these ids
	 * come back as iActionAt in clickFunc.
	 */
	private FileSelectionBar popupNetSelectionBar(final ListEditController ctrl, ViewGroup viewPlacedTo,boolean bShowEdit ){
		final FileSelectionBar mSelectionBar;
		mSelectionBar=new FileSelectionBar( getActivity(), ctrl );
		if( bShowEdit ){
			mSelectionBar.addAction(R.drawable.sl_action_download,R.string.no_comment, 13,1 );
			mSelectionBar.addAction(R.drawable.sl_action_delete,R.string.no_comment,0,1 );
		}
		else{
			mSelectionBar.addAction(R.drawable.sl_action_download,R.string.no_comment, 13,1);
			mSelectionBar.addAction(R.drawable.sl_action_delete,R.string.no_comment,0,1 );
		}
		mSelectionBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner(){

			@Override
			public void clickFunc(View tObjClicked,int iActionAt) {
				List<NetdiskFile> list=mNetFileBar.getAllSelectedFiles();
				boolean bToClose=true;
				
				// Codes -1 and -2 need no selection; any other action with nothing selected only
				// shows a hint and returns, so the bar stays open.
				if( list.size()==0 && iActionAt!=-2 &&
						iActionAt!=-1
					)
				{
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
					return;
				}
				switch( iActionAt ){
				case -1:
				case -2:
					if( mFragmentHandleListener!=null)
						mFragmentHandleListener.onHandleMessage(iActionAt);
					bToClose=false;
					break;
				case 14:
					// Index 0 of the selection numbers is checked against a 50-file limit and
					// index 3 is used as a total size in bytes.
					if( mNetFileBar.getSelectionNum()[0]>50){
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_file_count_too_many);
						bToClose=false;
					}
					else{
						long fileTotalSize=mNetFileBar.getSelectionNum()[3];
						// Integer division gives whole gigabytes, so 4.9 GB becomes 4 and passes,
						// while 5 GB becomes 5 and is rejected.
						int min4G=(int) ((fileTotalSize/1024/1024/1024));
						if( min4G>4  ){
							bToClose=false;
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_file_size_too_large);
						}
						else{
							new NetFileEdition().editViaMagistoApi(getActivity(), list);
						}
					}
					break;
				// Rename works on the first selected file only; the bar stays open and the edited
				// file replaces the old one in the grouped list.
				case 3:
					bToClose=false;
					new NetFileEdition().renameFile( getActivity(),list.get(0), new NetFileEdition.OnEditionModifyDoneListener() {
						
						@Override
						public void onEditionModifyDone(NetdiskFile sourceFile,
								NetdiskFile newFile) {
							mNetFileBar.replaceItemInGroupList(sourceFile,newFile);						
						}
					});
					break;
				// After the download task is queued, the callback shows a hint and opens
				// FragmentActivty on its download page.
				case 13:
					bToClose=true;
					new NetFileEdition().downloadFiles(getActivity(), list, new NetFileEdition.OnEditionDoneListener(){

						@Override
						public void onEditionDone( List<NetdiskFile> result ) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,R.string.added_download_task);
							Intent to=new Intent(getActivity(),FragmentActivty.class);
				        	to.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
				        	getActivity().startActivity(to);
						}});
					break;
				case 0:
					bToClose=true;
					// The callback removes the deleted files from the list, then asks for more
					// data to fill the gap.
					new NetFileEdition().deleteFiles(getActivity(), list, new NetFileEdition.OnEditionDoneListener(){

						@Override
						public void onEditionDone( List<NetdiskFile> result ) {
							mNetFileBar.removeDatas(result);
							mNetFileBar.requestMoreData();
						}});
					break;
					
				// This action and the next act on the first selected file only and keep the bar
				// open.
				case 2:
					bToClose=false;
					new NetFileEdition().prettyVideo( getActivity(),list.get(0), null);
					break;
				case 1:
					bToClose=false;
					new NetFileEdition().publishFile( getActivity(),list.get(0), null);
					break;
				default:
					bToClose=false;
					break;
				}
				// Closing dismisses the bar, leaves edit mode and sends -2 so the host can update
				// its own state.
				if( bToClose ){
					mSelectionBar.dismiss();
					ctrl.setIsEditing(false);
					if( mFragmentHandleListener!=null)
						mFragmentHandleListener.onHandleMessage(-2);
				}
			}
		});
		mSelectionBar.attachView(viewPlacedTo);
		return mSelectionBar;
	}

	/**
	 * Enters edit mode by replaying a long click on the adapter's long-press view, then clears
	 * every selection and resets the count to 0.
	 */
	public void selectOn() {
		if( mNetFileBar!=null && mNetFileBar.getAdapter()!=null && mNetFileBar.getAdapter().getLongPressView()!=null)
			mNetFileBar.getAdapter().getLongPressView().performLongClick();
		mNetFileBar.setAllItemsSelection(false);
		mNetFileBar.setSelectedNum(0);
	}
	public void selectOff() {
		// Closes the edit bar only when one is showing.
		if( mNetFileBar.getEditionBar()!=null){
			((FileSelectionBar)mNetFileBar.getEditionBar()).close();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// An anonymous login always reloads everything and returns early, so the listener is not
		// sent -2 on that path.
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUsername().equals("anonymous")) {
			mNetFileBar.refreshAllData();
			return;
		}
		if( mNetFileBar!=null ){
			// The app-wide flag forces a full refresh once and is then cleared; otherwise the bar
			// runs initData.
			if(WelvirixApp.getInstance().getNetDiskFileNeedRefresh()){
				    refreshListData();
					WelvirixApp.getInstance().setNetDiskFileNeedRefresh(false);
			}
			else
			   mNetFileBar.initData();
		}
		if( mFragmentHandleListener!=null)
			mFragmentHandleListener.onHandleMessage(-2);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}


	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem groupItem, int subItemPosition) {
			NetdiskFile item = (NetdiskFile) groupItem.files.get(subItemPosition);
			// Files with status 0 are not opened; a warning hint is shown instead.
			if(item.getStatus() == 0){
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_warning, R.string.file_has_not_been_synced) ;
				return;
			}
			
			// Dismisses an earlier viewer so only one is on screen.
			if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new NetFileViewDialog(getActivity());
			mViewBar = mPhotoViewBar;
			mPhotoViewBar.show();
			List<NetdiskFile> dataList = mNetFileBar.getListData();
			int position=0;
			// Finds the tapped file's index by id in the full list; if no id matches, the viewer
			// starts at position 0.
			for( int i=0;i<dataList.size();i++){
				if( dataList.get(i).getId()==item.getId() ){
					position=i;
					break;
				}
			}
			
			mPhotoViewBar.playPhotos(dataList, position);
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					
					// The list reloads only when the viewer reports that data was changed.
					if(((NetFileViewDialog)dialog).isModifiedData()==true){
						mNetFileBar.reloadDatas();
					}
				}
			});

		}
	};




}
