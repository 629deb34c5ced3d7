/*
 * Binds cloud camera entries to list rows, turning each camera's status and file-sync state into
 * the row's icons, description text, spinning sync indicator and tap behaviour. getItemView builds
 * or reuses a row and hands it to initItemViewForFile, which branches on status and calls
 * setIdleStatus for idle cameras. setIdleStatus also runs a firmware check at most once per camera
 * id per adapter instance, recording the ids in NotifyNewVersionCamIds. It reports a newer version
 * through OnFindNewFirmwareListener or shows an upgrade-success dialog. Taps are forwarded to
 * OnFuncClickListener, which may be left unset, since every forwarding handler checks it for null.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Fragment.CacheIdUtil;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.util.StringUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CouldCamAdapter extends BaseFunctionAdapter<CloudCamListItem> {
	private OnFuncClickListener mOnFuncClickListener;
	private OnFindNewFirmwareListener mOnFindNewFirmwareListener;
	private Activity mContext;
	final LayoutInflater inflater;
	/**
	 * Camera ids whose firmware check has already run. An id is added before the check, so a
	 * camera is checked at most once for the life of this adapter, even when the check finds
	 * nothing.
	 */
	private Set<String> NotifyNewVersionCamIds;
		
	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}
	
	public void setOnFindNewFirmwareListener(OnFindNewFirmwareListener listener) {
		mOnFindNewFirmwareListener = listener;
	}
	
	public CouldCamAdapter(Activity context) {
		mContext = context;
		inflater  = LayoutInflater.from(context);
		NotifyNewVersionCamIds = new HashSet<String>();
	}
	
	/**
	 * Puts the row into the online, not-syncing look: idle icon shown, spinner hidden with its
	 * animation cleared, white name, and both the icon and the whole row forwarding taps.
	 */
	private void setIdleStatus(final ViewHolder holder, final CloudCamListItem postInfo) {
	    int white = mContext.getResources().getColor(R.color.white);
        holder.iv_not_sync.setVisibility(View.VISIBLE);  
        holder.iv_not_sync.setImageResource(R.drawable.p_sts_syncing);
        holder.iv_sync.setVisibility(View.INVISIBLE);
        holder.iv_sync.clearAnimation();
        holder.tv_descript.setText(R.string.cam_is_online);
        holder.tv_name.setTextColor(white);
        holder.iv_camshot.setClickable(true);
        holder.iv_not_sync.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickNotSynIcon(v, postInfo);
                }
            }
        });
        holder.vp_background.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickItem(v, postInfo);
                }               
            }
        });
        // file_sync 1: files are being synced
        if(!NotifyNewVersionCamIds.contains(postInfo.getCamera_id())&&postInfo.getFile_sync()!=1){
            NotifyNewVersionCamIds.add(postInfo.getCamera_id());
            // With no model name there is no check at all, but the id has already been recorded,
            // so the camera is not checked again.
            if(!StringUtil.isNon(postInfo.getModel_name())){
                if(UpdateCheckerNew.checkExistNewVersion(mContext, postInfo.getModel_name(),postInfo.getFw_ver())){
                    if(mOnFindNewFirmwareListener!=null){
                        mOnFindNewFirmwareListener.onFindNewFirmware(postInfo, UpdateCheckerNew.getLstFmVersion(mContext, postInfo.getModel_name()));
                    }
                }else{
                    // When no newer firmware exists and this camera is the one saved under
                    // lastUpgradingCamId, the saved id is cleared before the dialog is shown, so
                    // the success notice appears only once. The camera name fills the format slot
                    // of the success string.
                    String lastUpgradingCamId = PreferenceUtil.getString("lastUpgradingCamId");
                    if(!StringUtil.isNon(lastUpgradingCamId)&&lastUpgradingCamId.equals(postInfo.getCamera_id())){
                        PreferenceUtil.putString("lastUpgradingCamId","");
                        String upgradeSuccessHint = mContext.getString(R.string.cam_upgrade_sccuess);
                        String msg = String.format(Locale.getDefault(), upgradeSuccessHint, postInfo.getCamera_name());
                        AlertDialogHelper.showAlertDialog(mContext, mContext.getString(R.string.title_hint), msg, null);
                    }
                }
            }
        }
	}
	
	private void initItemViewForFile(final ViewHolder holder, final CloudCamListItem postInfo) {
		// The snapshot view is hidden up front and shown again only by the status 2 branch when
		// channel data exists.
		holder.iv_shot.setVisibility(View.GONE);
		holder.tv_name.setText(postInfo.getCamera_name());
		
		int gray = mContext.getResources().getColor(R.color.gray_79);
		int white = mContext.getResources().getColor(R.color.white);
		// Status 5 is the upgrade state: spinner shown, name greyed, camera shot unclickable, and
		// both the row and the spinner answer taps with the upgrade hint instead of forwarding
		// them.
		if (postInfo.getStatus() == 5) {
		        holder.tv_descript.setText(R.string.cam_in_upgrade_process);
	            holder.iv_not_sync.setVisibility(View.INVISIBLE);
	            holder.iv_sync.setVisibility(View.VISIBLE);  
	                     
	            holder.vp_background.setOnClickListener(new OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                		AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.cam_in_upgrade_process);
	                }
	            });
	            // One 360-degree turn every 2000 ms about the view's centre, repeated forever; the
	            // linear interpolator keeps the speed steady.
	            RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
	            LinearInterpolator lin = new LinearInterpolator();  
	            animation.setInterpolator(lin);  
	            animation.setDuration(2000);//设置动画持续时间  
	            animation.setRepeatCount(Animation.INFINITE);//设置重复次数  
	            animation.setRepeatMode(Animation.RESTART);  
	            // A new animation starts only when the spinner has none, so rebinding the same row
	            // does not restart the rotation from zero.
	            if(holder.iv_sync.getAnimation()==null){
	                holder.iv_sync.startAnimation(animation);
	            }
	            holder.iv_sync.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v){
                        AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.cam_in_upgrade_process);
                        
                    }});
	            holder.tv_name.setTextColor(gray);
	            holder.iv_camshot.setClickable(false);
	            
		}else if (postInfo.getStatus() == 2) {
		    // Status 2 shows the snapshot when current channel data exists, loaded with a black
		    // placeholder under a cache id built from the camera; without channel data the row
		    // falls back to the idle look.
		    if (postInfo.getCurrent_channel_data() != null) {
	    		holder.iv_shot.setVisibility(View.VISIBLE);
				WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_shot, postInfo.getSnapshot(), R.color.black,
						-1, -1, CacheIdUtil.getCloudCamShotCacheId(postInfo), false, true);
				holder.iv_shot.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnFuncClickListener != null) {
							mOnFuncClickListener.onClickShot(v, postInfo);
					    }
					}
				});
			}else{
			    setIdleStatus(holder, postInfo);
			} 
		}else if (postInfo.getStatus() == 1) {
	             setIdleStatus(holder, postInfo);
	        }else if (postInfo.getStatus() == 6) {
	        		// Status 6 is driven by file_sync: -1 paused, 0 online, 1 syncing with
	        		// progress, -2 failed, 2 finished. Only 1 shows the spinner and makes the
	        		// camera shot unclickable.
	        		switch(postInfo.getFile_sync()) {
					case -1: // paused
						holder.iv_not_sync.setVisibility(View.VISIBLE);	
						holder.iv_not_sync.setImageResource(R.drawable.p_sts_pause_sync);
						holder.iv_sync.setVisibility(View.INVISIBLE);
						holder.tv_descript.setText(R.string.file_pause);
						holder.tv_name.setTextColor(white);
						holder.iv_camshot.setClickable(true);
						break;
					case 0:
						holder.iv_not_sync.setVisibility(View.VISIBLE);
						holder.iv_not_sync.setImageResource(R.drawable.p_sts_pause_sync);
						holder.iv_sync.setVisibility(View.INVISIBLE);
						holder.tv_descript.setText(R.string.cam_is_online);
						holder.tv_name.setTextColor(white);
						holder.iv_camshot.setClickable(true);
						break;
					case 1: // syncing
						String str = mContext.getString(R.string.cam_description_hint);
						holder.iv_not_sync.setVisibility(View.INVISIBLE);	
						holder.iv_sync.setVisibility(View.VISIBLE);
						// Finished and total are passed as strings into the two slots of the hint;
						// for example, 3 and 10 fill them with "3" and "10".
						holder.tv_descript.setText(String.format(Locale.getDefault(), str, ""+postInfo.getFinished(), ""+postInfo.getTotal()));
						holder.tv_name.setTextColor(white);
						holder.iv_camshot.setClickable(false);
						break;
					case -2: // sync failed
						holder.iv_not_sync.setVisibility(View.VISIBLE);
						holder.iv_not_sync.setImageResource(R.drawable.p_sts_sync_fail);
						holder.iv_sync.setVisibility(View.INVISIBLE);
						holder.tv_descript.setText(R.string.fail);
						holder.tv_name.setTextColor(white);
						holder.iv_camshot.setClickable(true);
						break;
						
					case 2: // sync finished
					        holder.iv_not_sync.setVisibility(View.VISIBLE);	
	                        holder.iv_not_sync.setImageResource(R.drawable.p_sts_syncing);
	                        holder.iv_sync.setVisibility(View.INVISIBLE);
	                        holder.tv_descript.setText(R.string.finish);
	                        holder.tv_name.setTextColor(white);
	                        holder.iv_camshot.setClickable(true);
						break;
					}
				if(holder.iv_sync.getVisibility() == View.VISIBLE) {
					 // 3600 degrees over 20000 ms is ten turns per cycle, the same 360 degrees per
					 // 2000 ms as the upgrade spinner.
					 RotateAnimation animation =new RotateAnimation(0f, 3600f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);  
					 LinearInterpolator lin = new LinearInterpolator();  
					 animation.setInterpolator(lin); 
					 animation.setDuration(20000);//设置动画持续时间  
					 animation.setRepeatCount(Animation.INFINITE);//设置重复次数  
					 animation.setRepeatMode(Animation.RESTART);  
					 if(holder.iv_sync.getAnimation()==null){
						 holder.iv_sync.startAnimation(animation);
					 }
				}else {
					// Clearing the animation of a hidden spinner lets a later syncing bind pass
					// the null check above and start a fresh rotation.
					holder.iv_sync.clearAnimation();
				} 
				// While files are syncing, a row tap shows a dialog saying syncing is in progress
				// instead of forwarding onClickItem.
				if(postInfo.getFile_sync() == 1){
				    holder.vp_background.setOnClickListener(new OnClickListener() {
		                
		                @Override
		                public void onClick(View v) {
		                    AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.cam_is_in_syncing_process);
		                }
		            });
				}else{
		            holder.vp_background.setOnClickListener(new OnClickListener() {	                
		                @Override
		                public void onClick(View v) {
		                    if (mOnFuncClickListener != null) {
		                        mOnFuncClickListener.onClickItem(v, postInfo);
		                    }               
		                }
		            });
	            }
	            // In status 6 both status icons forward to the listener, whichever one the switch
	            // left visible.
	            holder.iv_sync.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    if (mOnFuncClickListener != null) {
		                        mOnFuncClickListener.onClickSyncIcon(v, postInfo);
		                    }
		                }
		            });
                holder.iv_not_sync.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFuncClickListener != null) {
                            mOnFuncClickListener.onClickNotSynIcon(v, postInfo);
                        }                        
                    }
                });

			}
	}
	   
	@Override
	public View getItemView(View view, ViewGroup parent, final CloudCamListItem info, FastScrollSectionIndexer indexer, int position) {
		View info_view = view;
		ViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (ViewHolder)info_view.getTag();
		}
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			info_view = inflater.inflate(R.layout.item_cam, null);
			viewHolder.iv_camshot = (ImageView)info_view.findViewById(R.id.iv_camshot);
			viewHolder.tv_name = (TextView)info_view.findViewById(R.id.tv_name);
			viewHolder.tv_descript = (TextView)info_view.findViewById(R.id.tv_descript);
			viewHolder.iv_not_sync = (ImageView)info_view.findViewById(R.id.iv_not_sync);
			viewHolder.iv_sync = (ImageView)info_view.findViewById(R.id.iv_sync);
			// The row's root view itself serves as the tap target for the whole item.
			viewHolder.vp_background = (ViewGroup)info_view;
			viewHolder.iv_shot = (ImageView)info_view.findViewById(R.id.iv_shot);
			
			//16:9 image
			Resources res = mContext.getResources();
			Drawable drawable = res.getDrawable(R.drawable.p_rightmenu_bg_mid);
			LayoutParams params = viewHolder.iv_shot.getLayoutParams();
			// The snapshot height is nine sixteenths of the background drawable's intrinsic width
			// in integer math, giving a 16:9 frame. For example, width 320 gives 320*9/16 = 180.
			// Only the height is changed.
			int height = drawable.getIntrinsicWidth()*9/16;
			params.height = height;
			viewHolder.iv_shot.setLayoutParams(params);
			
			info_view.setTag(viewHolder);
		}
		// Status-dependent views are rebound on every call, for new and reused rows alike.
		initItemViewForFile(viewHolder, info);
		return info_view;
	}
	
	private class ViewHolder {
		public ImageView iv_shot; //16:9
		public ImageView iv_camshot;
		public TextView tv_name;
		public TextView tv_descript;
		public ImageView iv_not_sync;
		public ImageView iv_sync;
		public ViewGroup vp_background;
	} 
	
	/**
	 * onClickShot comes from the status 2 snapshot, onClickItem from row taps, and onClickSyncIcon
	 * and onClickNotSynIcon from the spinner and the static status icon.
	 */
	public interface OnFuncClickListener {
		void onClickShot(View view, CloudCamListItem info);
		void onClickItem(View view, CloudCamListItem info);
		void onClickSyncIcon(View view, CloudCamListItem info);
		void onClickNotSynIcon(View view, CloudCamListItem info);
	}
	
	/**
	 * Called with the camera and the latest firmware version known for its model when the check in
	 * setIdleStatus finds a newer one.
	 */
	public interface OnFindNewFirmwareListener{
	    void onFindNewFirmware(CloudCamListItem info,String version);
	}

}
