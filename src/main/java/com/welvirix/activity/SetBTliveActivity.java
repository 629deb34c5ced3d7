/*
 * A settings screen for a live stream. The user picks one of three destinations held in url_from
 * ("drift_life", "facebook" or "custom"), a resolution and a rate mode, and may add a description
 * and a cover photo. Choices are kept through PreferenceUtil. The go-live button saves them and
 * either asks CloudController.create for an RTMP URL ("drift_life") or uses the URL entered in
 * CustomDialog ("custom"). It then calls RemoteCam.pushStream and opens BtLiveSearchActivity.
 * onCreate must register this activity with the shared RemoteCam before startSession, because
 * sendMsgId delivers the token_new that later pushStream calls pass along.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.CustomDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.util.NetworkUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;

public class SetBTliveActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnDialogClickListener, RemoteCam.SendMsg {

	private static final String TAG = "SetBTliveActivity";

	/**
	 * Request code passed to startActivityForResult when the photo button opens
	 * SelectLocalFileNewActivity.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;

	protected NetDiskController mNetdisk = null;
	private String oauthApp = "";
	/**
	 * Rate mode, used as the checked item in the rate dialog: 0 shows Auto and 1 shows Constant.
	 * It is only assigned in that dialog, so it starts at 0 on each launch.
	 */
	private int mRate;
	private UserInfo mLoginInfo = new UserInfo();
	private static final int MSG_AUTH_COMPLETE = 2;
	private WelvirixLoadingDialog mDialog;
	String url_from = "drift_life";// "drift_life", "facebook" or "custom"
	String wifi_name;
	String pwd;
	String rtmp_drift;
	String facebook_live_url;
	String custom_url;
	String createTime_drift;

	private ListItem driftlife, facebook, custom, live_res, live_rate;
	Button btn_live;
	EmojiconEditText et;

	RemoteCam mRemoteCam;
	private CloudController mCloud;

	ViewGroup rl_title_container;
	private TitleBar mTitleBar;
	private String mShotPath = null;
	/**
	 * Session id of the finished cover upload from SaveUserPhoto. getDriftlife_rtmpUrl passes it
	 * to CloudController.create, and it stays null until an upload finishes with result 1.
	 */
	private String coverImageUploadSessionId = null;
	Button bt;
	ImageView iv_bottom;
	ImageView iv_setbutton;
	/**
	 * Set to true before a push to any destination other than "drift_life".
	 */
	boolean noTheDrift = false;
	/**
	 * Gates the token-carrying push in myHandler's case 0. Nothing in this class changes it from
	 * true.
	 */
	boolean isFirst = true;
	/**
	 * Token from RemoteCam's sendMsgId callback. It is 0 until that callback fires, and the
	 * "drift_life" push raises 0 to 1 before use.
	 */
	int token_new;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_push_stream);
		Intent intent = getIntent();
		wifi_name = intent.getStringExtra("wifi_name");
		pwd = intent.getStringExtra("password");
		
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		// Registered on the shared RemoteCam from WelvirixApp. It is removed in onDestroy, and the
		// two must stay paired so the shared instance stops calling into a finished activity.
		mRemoteCam.addListener(this);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mCloud = WelvirixApp.getInstance().getCloudController();
		initView();
		initDialog();
		// Started only after addListener above, so any token sent back by the session reaches
		// sendMsgId.
		mRemoteCam.startSession();
	}

	private void initDialog() {
		mDialog = new WelvirixLoadingDialog(this, R.string.loading);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	private void initView() {
		//设置TITLEBAR
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.live_info, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		
		driftlife = (ListItem) findViewById(R.id.bt_driftlife);
		facebook = (ListItem) findViewById(R.id.bt_facebook);
		custom = (ListItem) findViewById(R.id.bt_custom);
		live_res = (ListItem) findViewById(R.id.select_res);
		live_rate = (ListItem) findViewById(R.id.select_bit);
		btn_live = (Button) findViewById(R.id.bt_go_live_commit);
		et = (EmojiconEditText) findViewById(R.id.dt_content);
		iv_bottom = (ImageView) findViewById(R.id.iv_shot);
		iv_setbutton = (ImageView) findViewById(R.id.iv_getphoto);
		
		// 此处为点击最后一个之后保留的状态
		if (PreferenceUtil.getString("RTMP_ADDRESS") != null) {
			// Restores the destination saved by the go-live button. An unrecognized stored value
			// leaves every item unselected and url_from at its "drift_life" default.
			switch (PreferenceUtil.getString("RTMP_ADDRESS")) {
			case "drift_life":
				driftlife.setSelect(true);
				facebook.setSelect(false);
				custom.setSelect(false);
				break;
			case "facebook":
				driftlife.setSelect(false);
				facebook.setSelect(true);
				custom.setSelect(false);
				url_from = "facebook";
				break;
			case "custom":
				driftlife.setSelect(false);
				facebook.setSelect(false);
				custom.setSelect(true);
				url_from = "custom";
				break;
			}
		} else {
			driftlife.setSelect(true);
			url_from = "drift_life";
		}
		facebook.setmRightText(getResources().getString(R.string.not_authorized));
		// RES holds the resolution string saved at go-live, mapped back to a label here: "1080P"
		// shows SD, "720P" shows HD and "WVGA" shows BD. When RES is absent, the label defaults to
		// BD, which matches getRes's default index 2.
		if (PreferenceUtil.getString("RES") != null) {
			switch (PreferenceUtil.getString("RES")) {
			case "1080P":
				live_res.setmRightText(getResources().getString(R.string.SD));
				break;
			case "720P":
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case "WVGA":
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			}
		} else {
			live_res.setmRightText(getResources().getString(R.string.BD));
		}
		
		// mRate is still 0 at this point, so the rate label always starts as Auto.
		if (mRate == 0) {
			live_rate.setmRightText(getResources().getString(R.string.Auto));
		} else {
			live_rate.setmRightText(getResources().getString(R.string.Constant));
		}
		
		driftlife.setOnClickListener(this);
		facebook.setOnClickListener(this);
		custom.setOnClickListener(this);
		live_res.setOnClickListener(this);
		live_rate.setOnClickListener(this);
		btn_live.setOnClickListener(this);
		iv_setbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_driftlife:
			driftlife.setSelect(true);
			facebook.setSelect(false);
			custom.setSelect(false);
			url_from = "drift_life";
			break;
		case R.id.bt_facebook:
			driftlife.setSelect(false);
			facebook.setSelect(true);
			custom.setSelect(false);
			url_from = "facebook";
			break;
		case R.id.bt_custom:
			driftlife.setSelect(false);
			facebook.setSelect(false);
			custom.setSelect(true);
			url_from = "custom";
			// Pre-fills the custom URL dialog with clipboard text only when the clipboard is
			// non-empty. The entered URL comes back through onInputLegitimacy or onInputIllegal.
			ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			CustomDialog customDialog = new CustomDialog(SetBTliveActivity.this);
			if (copy.getText() != null) {
				if (copy.getText().length() > 0) {
					customDialog.setURLText(copy.getText());
				}
			}
			customDialog.setOnDialogClickListener(SetBTliveActivity.this);
			customDialog.show();
			break;
		case R.id.select_res:
			final String[] array_drift, array_facebook;

			int num;
			// 4K_RES is the saved resolution index, defaulting to 2 (the third entry, BD, in the
			// "drift_life" list).
			if (PreferenceUtil.getInt("4K_RES", -1) == -1) {
				num = 2;
			} else {
				num = PreferenceUtil.getInt("4K_RES", -1);

			}

			array_drift = new String[] {
					getResources().getString(R.string.SD),
					getResources().getString(R.string.HD),
					getResources().getString(R.string.BD),
			};

			array_facebook = new String[] {
					getResources().getString(R.string.HD),
					getResources().getString(R.string.BD),
					getResources().getString(R.string.FD),
			};

			// The two lists are offset by one: index 0-2 in the "drift_life" list is SD, HD, BD,
			// while the other list shows HD, BD, FD.
			if (url_from.equals("drift_life")) {
				new AlertDialog.Builder(this).setTitle("")
						.setSingleChoiceItems(array_drift, num, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing RES and BIT_4k makes getRes and getBit derive their
								// values from the new index on the next call instead of from the
								// old saved strings.
								PreferenceUtil.putString("RES", null);
								PreferenceUtil.putInt("BIT_4k", -1);
								PreferenceUtil.putInt("4K_RES", which);
								PreferenceUtil.putInt("4K_bit", which);
								dialog.dismiss();
								live_res.setmRightText(array_drift[which]);
							}
						})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.show();

			} else {

				// The checked item is num - 1 and the stored index is which + 1, keeping indexes
				// in the shared 0-3 scale. Picking HD (which 0) stores 1, which getRes maps to
				// "720P" and getBit maps to 2500000. Picking FD stores 3, which matches no case in
				// either method, so getRes returns null and getBit returns 0.
				new AlertDialog.Builder(this).setTitle("")
						.setSingleChoiceItems(array_facebook, num - 1, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceUtil.putString("RES", null);
								PreferenceUtil.putInt("BIT_4k", -1);
								PreferenceUtil.putInt("4K_RES", (which + 1));
								PreferenceUtil.putInt("4K_bit", (which + 1));
								dialog.dismiss();
								live_res.setmRightText(array_facebook[which]);
							}
						})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.show();

			}

			break;
		case R.id.select_bit:
			final String[] array;
			int selectItem = mRate;
			array = new String[] { getResources().getString(R.string.Auto),
					getResources().getString(R.string.Constant) };
			new AlertDialog.Builder(this).setTitle("")
					.setSingleChoiceItems(array, selectItem, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// X_RATE is written here, and mRate is also what push calls receive as
							// the rate argument.
							PreferenceUtil.putInt("X_RATE", which);
							mRate = which;
							dialog.dismiss();
							live_rate.setmRightText(array[which]);
						}
					})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.show();

			break;
		case R.id.bt_go_live_commit:
			// Saves the destination, then freezes the derived bitrate and resolution into BIT_4k
			// and RES so the next launch reads them directly. This happens before push_stream,
			// which reads them again through getBit and getRes.
			PreferenceUtil.putString("RTMP_ADDRESS", url_from);
			PreferenceUtil.putInt("BIT_4k", getBit());
			PreferenceUtil.putString("RES", getRes());
			push_stream();
			break;
		case R.id.iv_getphoto:
			Intent intent = new Intent(getActivity(), SelectLocalFileNewActivity.class);
			intent.putExtra(
					"EXTRA_SELECT_FILE_TYPE",
					LocalFileBar.TYPE_PHOTO);
			startActivityForResult(intent,REQUEST_PIC_FROM_GALLERY);
			break;
		}
	}

	/**
	 * Dispatches on url_from: "drift_life" fetches an RTMP URL asynchronously, and "custom" pushes
	 * at once with custom_url.
	 */
	public void push_stream() {
		Message msg = new Message();
		msg.what = 10;
		if (url_from.equals("drift_life")) {
			
			getDriftlife_rtmpUrl();
		} else if (url_from.equals("facebook")) {
			
			getFacebook_rtmpUrl();
		} else if (url_from.equals("custom")) {
			
			// custom_url is only set by onInputLegitimacy, so it stays null until the custom
			// dialog has accepted a URL.
			if (custom_url == null) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.custom_rtmp_null),
						Toast.LENGTH_LONG).show();
			} else {
				noTheDrift = true;
				mRemoteCam.pushStream(token_new, wifi_name, pwd, getRes(),
						custom_url, getBit(), mRate);
				
				Intent btlive = new Intent(getActivity(),BtLiveSearchActivity.class);
				btlive.putExtra("model", "custom");
				startActivity(btlive);
			}
		}
	}

	void getFacebook_rtmpUrl() {
	}

	private void getDriftlife_rtmpUrl() {
		// An empty description field falls back to the default caption.
		String description = "Live on #DriftLife";
		if (et.getText().toString().length() > 0) {
			description = et.getText().toString();
		}
		mCloud.create(description, coverImageUploadSessionId,
				new CloudController.OnCreateListener() {

					@Override
					public void OnCreateListener(int result,
							String rtmpUrl, String live_id, String hls_urls,
							String create_time) {
						// Only result 1 counts as success, and a null rtmpUrl is still treated as
						// a failure.
						if (result == 1) {
							
							createTime_drift = create_time;
							rtmp_drift = rtmpUrl;
							if (rtmp_drift != null) {
								Intent intent = new Intent(getActivity(),BtLiveSearchActivity.class);
								intent.putExtra("model","drift");
								intent.putExtra("createtime", createTime_drift);
								intent.putExtra("wifi_name", wifi_name);
								intent.putExtra("pwd", pwd);
								intent.putExtra("res", getRes());
								intent.putExtra("rtmp_drift", rtmp_drift);
								intent.putExtra("bit", getBit());
								intent.putExtra("rtmp_cbr", mRate);
								
								// A token of 0 means sendMsgId has not supplied one yet, so 1 is
								// used instead.
								if (token_new == 0) {
									token_new = 1;
								}
								mRemoteCam.pushStream(token_new, wifi_name,
										pwd, getRes(), rtmp_drift, getBit(),
										mRate);
								startActivity(intent);

							} else {
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.RTMP_null),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.Fail_to_get_RTMP),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Returns the saved RES string when present. Otherwise it maps the 4K_RES index (default 2) to
	 * a resolution and, as a side effect, updates the resolution label. For example, index 0 gives
	 * "1080P" with label SD, and no saved index gives "WVGA".
	 */
	public String getRes() {
		String res = null;
		if (PreferenceUtil.getString("RES") != null) {
			res = PreferenceUtil.getString("RES");
		} else {
			int num;
			if (PreferenceUtil.getInt("4K_RES", -1) == -1) {
				num = 2;
			} else {
				num = PreferenceUtil.getInt("4K_RES", -1);
			}
			// An index outside 0-2 matches no case and returns null with the label unchanged.
			switch (num) {
			case 0:
				res = "1080P";
				live_res.setmRightText(getResources().getString(R.string.SD));
				break;
			case 1:
				res = "720P";
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case 2:
				res = "WVGA";
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			}
		}
		return res;
	}

	/**
	 * Returns BIT_4k when it is set; otherwise it maps the 4K_bit index to a bitrate. The
	 * resolution dialogs write the same index to 4K_bit and 4K_RES, so both stay in step.
	 */
	public int getBit() {
		int bit = 0;
		if (PreferenceUtil.getInt("BIT_4k", -1) != -1) {
			bit = PreferenceUtil.getInt("BIT_4k", -1);
		} else {
			int num;
			
			if (PreferenceUtil.getInt("4K_bit", -1) == -1) {
				num = 2;
			} else {
				num = PreferenceUtil.getInt("4K_bit", -1);
			}
			// Index 0 gives 4000000, 1 gives 2500000, and 2 (also the default when unset) gives
			// 1000000. Any other index returns 0.
			switch (num) {
			case 0:
				bit = 4000000;
				break;
			case 1:
				bit = 2500000;
				break;
			case 2:
				bit = 1000000;
				break;
			}
		}
		return bit;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "kc test: resultCode is " + resultCode);
	}

	private void SaveUserPhoto(final String small_file_path) {
		// When the gateway address equals this fixed value, the method opens Wi-Fi settings, shows
		// a toast and stops before any upload.
		if (NetworkUtil.getGatewayAddress(this) == 19572928) {
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			showToast(R.string.choose_wifi_internet);

			return;
		}

		final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(
				getActivity(), R.string.loading_addr);
		loadingDlg.setCancelable(true);
		loadingDlg.show();

		// 得到UploadSessionId,Uri
		final long file_len = new File(small_file_path).length();

		// First asks the net disk for an upload URI and session id for a file of this length, then
		// uploads through UploadTask. File.length gives 0 for a missing file.
		mNetdisk.uploadPutFile("anyNameIsWork", file_len,
				new NetDiskController.OnUploadPutFileListener() {

					@Override
					public void onUploadPutFile(int result, String uri,
							final String session_id) {

						// The dialog is cancelable, so a dismissed dialog acts as user
						// cancellation and stops every later step.
						if (!loadingDlg.isShowing())
							return;

						// 用URI上传图片
						if (result == 1) {
							try {
								TaskData tData = new TaskData();
								tData.setLocal_uri(small_file_path);
								tData.setUri(uri);
								tData.setBytes_so_far(0L);
								tData.setTotal_size(file_len);
								tData.setExtraData(session_id);

								new UploadTask(getActivity(), tData,
										new UploadTaskListener() {
											@Override
											public void updateProcess(
													UploadTask task) {
												if (!loadingDlg.isShowing())
													task.cancel(true);
												// Percentage done is bytes_so_far * 100 /
												// total_size. For example, 512 of 2048 bytes gives
												// 25, shown after the loading text.
												long progress = task
														.getTaskData()
														.getBytes_so_far()
														* 100
														/ task.getTaskData()
																.getTotal_size();
												if (loadingDlg.isShowing())
													loadingDlg
															.setMessage(getActivity()
																	.getString(
																			R.string.loading_addr)
																	+ " "
																	+ progress
																	+ "%");
											}

											@Override
											public void preUpload(UploadTask task) {
											}

											@Override
											public void finishUpload(
													UploadTask task,
													Long result) {
												if (!loadingDlg.isShowing())
													return;
												loadingDlg.dismiss();
												if (result == 1) {
													// Only a successful upload publishes the session id
													// for CloudController.create. The cover preview is
													// then bound from mShotPath at 320x320.
													coverImageUploadSessionId = session_id;
													WelvirixApp
															.getInstance()
															.getImageLoader()
															.bind(null,
																	iv_bottom,
																	mShotPath,
																	-1,
																	320,
																	320,
																	mShotPath,
																	false, true);
													iv_bottom
															.setBackgroundResource(R.color.trans0);

												} else {
													AlertDialogHelper
															.showWelvirixFailDialog(
																	getActivity(),
																	R.string.save_photo_fail);
												}
											}
										}).executeOnThreadPool();
							} catch (MalformedURLException e) {
								loadingDlg.dismiss();
								AlertDialogHelper.showWelvirixFailDialog(
										getActivity(),
										R.string.save_photo_fail);
								e.printStackTrace();
							}

						} else {
							loadingDlg.dismiss();
							AlertDialogHelper.showWelvirixFailDialog(
									getActivity(), R.string.save_photo_fail);
						}
					}

				});

	}

	@Override
	public void onInputLegitimacy(String custom) {
		custom_url = custom;
	}

	@Override
	public void onInputIllegal() {
		Toast.makeText(getActivity(),
				getResources().getString(R.string.commit_info_warn),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Message 0 sends the full push with token_new, and message 10 sends pushStream1 without a
	 * token. Both use the current url_from, getRes, getBit and mRate.
	 */
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Log.d(TAG, token_new + ":");
				
					// Removing pending message 10 ensures the token push replaces any queued
					// pushStream1.
					if (isFirst) {
					myHandler.removeMessages(10);
					String res;
					int bit;
					res = getRes();
					bit = getBit();
					if (url_from.equals("drift_life")) {
						mRemoteCam.pushStream(token_new, wifi_name, pwd, res,
								rtmp_drift, bit, mRate);
					} else if (url_from.equals("facebook")) {
						noTheDrift = true;
						mRemoteCam.pushStream(token_new, wifi_name, pwd, res,
								facebook_live_url, bit, mRate);
					} else if (url_from.equals("custom")) {
						noTheDrift = true;
						mRemoteCam.pushStream(token_new, wifi_name, pwd, res,
								custom_url, bit, mRate);
					}
				}
				break;
			case 10:
				String res;
				int bit;
				res = getRes();
				bit = getBit();

				if (url_from.equals("drift_life")) {
					mRemoteCam.pushStream1(wifi_name, pwd, res, rtmp_drift,
							bit, mRate);
				} else if (url_from.equals("facebook")) {

					mRemoteCam.pushStream1(wifi_name, pwd, res,
							facebook_live_url, bit, mRate);
				} else if (url_from.equals("custom")) {
					mRemoteCam.pushStream1(wifi_name, pwd, res, custom_url,
							bit, mRate);
				}
				break;

			}

			super.handleMessage(msg);
		}
	};


	@Override
	public void sendMsgId(int msgid, int token) {
		token_new = token;
	}

	private void setUpCallbacks() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate.
		mRemoteCam.unregistListener(this);
		
	}



}
