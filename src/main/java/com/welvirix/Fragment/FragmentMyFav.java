/*
 * Shows the user's favourite posts in a list built through the base post fragment and handles the
 * actions offered for each post. The base class asks this class for its list bar, title bar and
 * video player bar. When a post's edit menu is requested, the base class calls popupEditMenu,
 * which opens a quick edit dialog whose item clicks go to onEditMenuClick. That listener adds or
 * removes a favourite, copies a link or files a complaint, and passes any other flag to the share
 * helper. The title bar runner opens a hidden debug dialog after five taps and can start a Wi-Fi
 * tutorial screen.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.log.Log;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.NetworkUtil;

public class FragmentMyFav  extends FragmentBasePost{

	private static final String TAG = "FragmentMyFav2";
	/**
	 * Menu flags that onEditMenuClick compares against; any other flag falls through to the share
	 * handling, so a share item using one of these values would run the edit action instead.
	 */
	private static final int EDIT_MENU_COLLECT = 0; 
    private static final int EDIT_MENU_LINK = 1; 
    private static final int EDIT_MENU_REMOVAL = 2; 
    private static final int EDIT_MENU_COMPLAIN = 4; 
	
    /**
     * Counts taps on title function 1; it is reset when the debug dialog opens and on every
     * resume, so all five taps must happen during one visible session of the fragment.
     */
    private int                             click_cnt = 0;
    
	/**
	 * Set in CreateListBar and used by the removal callback to drop an unfavourited post from the
	 * list.
	 */
	private FavListBar mListPostBar;  
	/**
	 * The most recently created quick edit dialog, kept so popupEditMenu can refuse to open a
	 * second one while this one is showing.
	 */
	private QuickEditDialog filterMenu;         //创建快捷菜单
	
	/**
	 * Title bar clicks: id 1 drives the debug tap counter and id 2 the camera setup path; any
	 * other id does nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner(){

		@Override
		public void clickFunc(View view, int funcId) {
			switch (funcId) {
				case 1:{
	                // tapping five times opens the debug dialog
	                click_cnt++;
	                // Example: the fifth tap makes click_cnt 5, opens the dialog and resets the
	                // count to 0, so the tenth tap opens it again.
	                if(click_cnt >= 5){
	                    popupDebugDialog();
	                    click_cnt = 0;
	                }
				}
				break;
				
				case 2:{
				    
				    // The tutorial path runs only when the stored IsHasCamOnClound flag is false
				    // or absent; when it is true, the click does nothing.
				    if ((PreferenceUtil.getBoolean("IsHasCamOnClound", false))==false){

                        // Without active Wi-Fi the user is offered the system Wi-Fi settings, and
                        // the return keeps the tutorial from launching; choosing no just closes
                        // the dialog.
                        if(!NetworkUtil.isWiFiActive(getActivity())){
                            AlertDialogHelper.showConfirmDialog(
                                    getActivity(), getString(R.string.title_hint),
                                    getString(R.string.title_hint_wifi_noenable),
                                    getString( R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                            getActivity().startActivity(intent);
                                        }
                                    },
                                    getString( R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                           );
                            return;
                        }
                        
					    Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
					    startActivity(intent);
				    }

                }
                break;
			}
		}
		
	};

	/*************************click function*****************************/
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener(){
        @Override
        public void onItemClick(Object extra, int position, int menu_flag) {
            // extra is the post that the dialog was created with in popupEditMenu; the cast relies
            // on that.
            Post post = (Post) extra;
            //event from edit menu
            switch(menu_flag) {
            case EDIT_MENU_COLLECT:
                // The callback hides the progress bar whatever errorCode is, and it shows the
                // success hint only if the local favourite list now holds the post, so that list
                // rather than errorCode decides success.
                mTitleBar.showProgressBar();
                new PostEdition().addFav(getActivity(), post, new NetDiskController.OnCommonResListener(){
                    
                    @Override
                    public void onCommonRes(int errorCode) {
                        mTitleBar.hideProgressBar();
                        if(LocalFavList.getInstance().isFavPost(post)){
                        	AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
                        }
                    }
                    
                });
                break;
            case  EDIT_MENU_REMOVAL:
            	// No progress bar is shown here. After the call, the post leaves the visible list
            	// only when the local favourite list no longer holds it, so a failed removal keeps
            	// the row.
            	new PostEdition().removeFav(getActivity(), post, 
            			new NetDiskController.OnCommonResListener(){
            				@Override
            				public void onCommonRes(int errorCode) {
            					//if don't exist in my collections, remove from the list
            					if(!LocalFavList.getInstance().isFavPost(post)){
            						mListPostBar.removeData(post);
            					}
            				}
            			});
            	break;
            	
            	//将分享链接拷入粘贴板 LINK
            case EDIT_MENU_LINK:
            	// Copies the post's share link with no callback and no progress display.
            	new PostEdition().copyLink(getActivity(), post);
                break;
            
            //不喜欢
            case  EDIT_MENU_COMPLAIN:
                PostEdition postEdt = new PostEdition();
                
                //通知服务器
                postEdt.complain(getActivity(), post, new PostEdition.OnEditionDoneListener(){
                    @Override
                    public void onEditionDone(int errorcode) {
                        
                        mTitleBar.hideProgressBar();
                        
                    }
                    
                    @Override
                    public void onEditionBegin() {
                       mTitleBar.showProgressBar();
                    }
                });
                
                break;

            default:
            	//event from share filter menu
            	if(SocialShareUtil.dealShareFilterMenu(getActivity(), menu_flag, post)){
            		filterMenuLoadingDialog.show();
            	}
            	break;
            }
        }
    };    
    //////////////////////////////////////////////// FUNCTION /////////////////////////////////////////////////////
    /*
     * @description pop up a dialog for switching the debug logs on and off.
     * */
    private void popupDebugDialog(){
        // The item order must match the which index handled in the listener below and the order of
        // checkedItems, because the dialog reports choices only by position.
        CharSequence[] items = new CharSequence[4];
        items[0] = "Load Photo Speed Test";
        items[1] = "Send Cloud Cmd Speed Test";
        items[2] = "Developer Mode";
        items[3]="Upload File Test";
        boolean checkedItems[] = new boolean[4];
        // Initial checks come from the current static flags and stored settings, so the dialog
        // reflects state changed elsewhere.
        checkedItems[0] = Log.DEBUG_IMAGE_LOADING;
        checkedItems[1] = Log.DEBUG_CLOUD_CMD;
        checkedItems[2] = PreferenceUtil.getBoolean("DevelopingMode", false);
        checkedItems[3] = com.welvirix.util.Log.checkIsDebug();


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("测试记录保存选项(保存在foream_log/)");


        builder.setMultiChoiceItems(items,
                                            checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked){
                switch(which){
                case 0: 
                	// Options 0 and 1 each update a runtime flag and persist it under their own
                	// key; option 2 only persists, and option 3 only goes through the other Log
                	// helper.
                	Log.DEBUG_IMAGE_LOADING = isChecked; 
                	PreferenceUtil.putBoolean("DebugImageLoading", isChecked);
                	break;
                case 1: 
                	Log.DEBUG_CLOUD_CMD = isChecked; 
                	PreferenceUtil.putBoolean("DebugCloudCmd", isChecked);
                	break;
                case 2: 
                    PreferenceUtil.putBoolean("DevelopingMode", isChecked);
                    break;
                case 3:
                	com.welvirix.util.Log.setIsDebug(isChecked);
                	break;
                }
                // Recomputed after every toggle, so DEBUG is on when either of the first two
                // options is on; for example, image loading on and cloud cmd off gives true.
                Log.DEBUG = Log.DEBUG_IMAGE_LOADING|Log.DEBUG_CLOUD_CMD;

            }
                    });
        // The button only closes the dialog, because each choice is applied as soon as its box is
        // toggled.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    ///////////////////////////////////////// override ////////////////////////////////////////////////////////////
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Passes false to the base class's switch for refreshing after an upload finishes, before
        // any view is built.
        setEnableAutoRefreshByUploadFinish(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Drops any partial tap count left from an earlier visit.
        click_cnt = 0;
    }

    @Override
    PostBaseListBar CreateListBar() {
        
	    // Built with the my-favourites type and wired to the base class's postFuncClick; it is
	    // stored for the removal callback.
	    mListPostBar = new FavListBar(getActivity(), FavListBar.TYPE_MY_FAV);
	    mListPostBar.setPostFuncListner(postFuncClick);
	    
	    return  mListPostBar;
    }

    @Override
    TitleBar CreateTitleBar() {
        // Returns the title bar field held by the base class instead of creating a new one.
        return mTitleBar;
    }

    @Override
    void popupEditMenu(View view, Post post) {
        
        	//keep the menu that is already showing
        	if(filterMenu!=null && filterMenu.isShowing())
        		return;
        	
            // A new dialog is built for each post, share items are added and the dialog is shown;
            // onEditMenuClick then receives this post as extra.
            filterMenu = new QuickEditDialog(getActivity(), post);
          
            //add share items
            SocialShareUtil.addShareFilterMenu(filterMenu);

            
            filterMenu.show(view);
            filterMenu.setOnActionItemClickListener(onEditMenuClick);
    }

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}

}
