package com.welvirix.activity;

import android.view.View;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import io.vov.vitamio.widget.VideoView;
import java.util.ArrayList;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

	private OptionsPickerView mOptionsPickerView;
	String ssid;
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

	private int mType;
	private int camMode;



	/**
	 * Label tables and their ...CMD tables are parallel: CMD[i] is the device value for label i.
	 * Both must keep the same length and order. Here item_720P (index 4) is command 0 and item_4K
	 * (index 0) is command 2.
	 */
	private static final int[] CAMV4KRES = {R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
			R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};
	private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};
	private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50,
			R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};
	private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};
	private static final int[] TIMELAPSEINTERAL_4K = {R.string.item_1s, R.string.item_2s, R.string.item_3s, R.string.item_5s, R.string.item_10s,
			R.string.item_30s, R.string.item_1min, R.string.item_2min, R.string.item_5min, R.string.item_10min, R.string.item_30min, R.string.item_60min};
	/**
	 * Commands 0 and 3 are swapped against display order: command 0 is row 3 (5s), command 3 is
	 * row 0 (1s).
	 */
	private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};

	private static final int[] CAMVRES_9972 = {R.string.item_720P25, R.string.item_720P30, R.string.item_720P50,
			R.string.item_720P60, R.string.item_1080P25, R.string.item_1080P30};
	private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};

	private static final int[] CAMVRES_9965 = {	R.string.item_720P30, R.string.item_720P60, R.string.item_1080P30};

	/**
	 * One frame-rate command row per CAMVRES_9960 resolution: 1080P has 4 entries, 960P has 5,
	 * 720P has 6. It is indexed by the resolution row, so its length must match CAMVRES_9960.
	 */
	private static final int[][] CAMVRESFLCMD_9960 = {	{ 2, 4, 0, 1 },
			{ 2, 4, 3, 0, 1 },
			{ 6, 5, 2, 4, 0, 1 }};

	private static final int[] CAMVRES_9960 = {R.string.item_1080P, R.string.item_960P, R.string.item_720P};
	private static final int[] CAMVRESCMD_9960 = {0, 1, 2};

	private static final int[] TIMELAPSEINTERAL = {R.string.item_2s, R.string.item_3s, R.string.item_5s, R.string.item_10s,
			R.string.item_30s, R.string.item_1min, R.string.item_5min, R.string.item_10min, R.string.item_60min};

	/**
	 * Command equals row + 1, so command 3 selects row 2 (5s).
	 */
	private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};

	private static final int[] TIMELAPSEINTERAL_9960 = {R.string.item_05s, R.string.item_1s,
			R.string.item_2s, R.string.item_3s, R.string.item_5s, R.string.item_10s,
			R.string.item_30s, R.string.item_1min};

	private static final int[] CAMPRES_TIMELAPSE = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

	/**
	 * Same 0/3 swap as the 4K table: command 0 is row 3 (3s), command 3 is row 0 (0.5s).
	 */
	private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};



	private static final int[] CAMPRES = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

	private static final int[] CAMPRES_9960 = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

	private static final int[] CAMPRES_BURST = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

	/**
	 * Burst rates depend on burst resolution: the first two resolutions offer 5 and 10 pictures,
	 * the third also offers 20 and 30.
	 */
	private static final int[][] CAMBURST_9960_2 = {{ R.string.item_b_5P, R.string.item_b_10P},
			{R.string.item_b_5P, R.string.item_b_10P},
			{R.string.item_b_5P, R.string.item_b_10P, R.string.item_b_20P, R.string.item_b_30P}};

	/**
	 * Command 1 is the first row (5P) and command 0 the second (10P), for each resolution.
	 */
	private static final int[][] CAMBURSTCMD_9960_2 = {{1, 0},{1, 0},{1, 0, 2, 3}};


	/**
	 * Builds a fresh picker on each click for the setting chosen by mType: 0 video
	 * resolution/frame rate, 1 photo size, 2 time-lapse, 3 and 4 burst. Every variant reports to
	 * the same select listener.
	 */
	private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mOptionsPickerView = new OptionsPickerView(getActivity());
			int temp;
			ArrayList<String> options1Items = new ArrayList<String>();
			ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();

			ArrayList<ArrayList<ArrayList<String>>> options3ItemsS = new ArrayList<ArrayList<ArrayList<String>>>();

			// Model name is derived from the SSID only when the device has not reported one. The
			// order matters because contains() also matches longer names: "GHOST 4K+" must be
			// tested before "GHOST 4K", "GHOST XL Pro" before "GHOST XL", and "GHOST XL" before
			// "GHOST X". An SSID matching none of these leaves the model name null, and the switch
			// below dereferences it.
			if (mNewDeviceInfo.getModelName() == null) {
				if (ssid.contains("Compass") || ssid.contains("CompassB")) {
					mNewDeviceInfo.setModelName("Compass");
				} else if (ssid.contains("X1")) {
					mNewDeviceInfo.setModelName("X1");
				} else if (ssid.contains("Ghost S")) {
					mNewDeviceInfo.setModelName("Ghost S");
				} else if (ssid.contains("GHOST 4K+")) {
					mNewDeviceInfo.setModelName("GHOST 4K+");
				} else if (ssid.contains("GHOST XL Pro")) {
					mNewDeviceInfo.setModelName("GHOST XL Pro");
				} else if (ssid.contains("GHOST 4K")) {
					mNewDeviceInfo.setModelName("GHOST 4K");
				} else if (ssid.contains("GHOST XL")) {
					mNewDeviceInfo.setModelName("GHOST XL");
				} else if (ssid.contains("GHOST X")) {
					mNewDeviceInfo.setModelName("GHOST X");
				}else if (ssid.contains("X3")) {
					mNewDeviceInfo.setModelName("X3");
				}else if (ssid.contains("X5")) {
					mNewDeviceInfo.setModelName("X5");
				}
			}

			switch (mType) {
				case 0:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < CAMVRES_9972.length; i++) {
							options1Items.add(getResources().getString(CAMVRES_9972[i]));
						}
						// Translates the stored command into a picker row. If no command matches,
						// the raw value is kept as the row. Command 0 becomes row 4, command 2
						// becomes row 0.
						temp = mAllCurrentSettings.getVideo_resolution();
						int p = 0;
						for (int value : CAMVRESCMD_9972) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();

					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < CAMVRES_9965.length; i++) {
							options1Items.add(getResources().getString(CAMVRES_9965[i]));
						}

						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						// Commands 1 and 2 are swapped against row order (1 selects 1080P30 at row
						// 2, 2 selects 720P60 at row 1). Any other value is used as the row
						// unchanged.
						temp = 2;
						if (mAllCurrentSettings.getVideo_resolution() == 1) {
							temp = 2;
						} else if (mAllCurrentSettings.getVideo_resolution() == 2) {
							temp = 1;
						} else {
							temp = mAllCurrentSettings.getVideo_resolution();
						}
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();

					} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						for (int i = 0; i < CAMVRESFL_9960.length; i++) {
							ArrayList<String> options2Itemst = new ArrayList<String>();
							for (int j = 0; j < CAMVRESFL_9960[i].length; j++) {
								options2Itemst.add(getResources().getString(CAMVRESFL_9960[i][j]));
							}

							options2Items.add(options2Itemst);

						}

						int temp1 = 0;
						int temp2 = 0;
						if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
							for (int i = 0; i < CAMVRES_9972.length; i++) {
								options1Items.add(getResources().getString(CAMVRES_9972[i]));
							}
						} else if (mNewDeviceInfo.getModelName().equals("X1")) {
							for (int i = 0; i < CAMVRES_9965.length; i++) {
								options1Items.add(getResources().getString(CAMVRES_9965[i]));
							}
						} else if (camMode == 1) {
							temp1 = mAllCurrentSettings.getVideo_resolution();
							for (int i = 0; i < CAMVRES_9960.length; i++) {
								options1Items.add(getResources().getString(CAMVRES_9960[i]));
							}

							int p = 0;
							for (int value : CAMVRESCMD_9960) {
								if (temp1 == value) {
									temp1 = p;
									break;
								}

								p++;
							}

							// The rate lookup is indexed by the translated resolution row. That
							// row must be 0..2 or the array access throws.
							temp2 = mAllCurrentSettings.getVideo_frame_rate();
							int q = 0;

							for (int frameRateIndex : CAMVRESFLCMD_9960[temp1]) {
								if (temp2 == frameRateIndex) {
									temp2 = q;
									break;
								}
								q++;
							}
						}

						// Linked mode: the second column shows the frame-rate list belonging to
						// the selected resolution.
						mOptionsPickerView.setPicker(options1Items, options2Items, true);

						mOptionsPickerView.setSelectOptions(temp1, temp2);
						mOptionsPickerView.setCyclic(false, false, false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						for (int i = 0; i < CAMV4KRES.length; i++) {
							options1Items.add(getResources().getString(CAMV4KRES[i]));
						}

						int selectcounter = 0;

						// resolution row starts at the entry whose command is 0
						int temp1 = 0;
						for (int counter : CAMV4KRESCMD) {
							if (counter == 0) {
								temp1 = selectcounter;
								break;
							}
							selectcounter++;
						}

						ArrayList<String> options2Itemst = new ArrayList<String>();
						for (int i = 0; i < CAM4KVRAT.length; i++) {
							options2Itemst.add(getResources().getString(CAM4KVRAT[i]));
						}
						options2Items.add(options2Itemst);

						// Frame rates form one list shared by all resolutions, hence the unlinked
						// picker. Command 0 becomes row 6 (120), command 2 becomes row 0 (24).
						int frameRateIndex = mAllCurrentSettings.getVideo_frame_rate();
						int counter = 0;
						for (int i : CAM4KVRATCMD) {
							if (i == frameRateIndex) {
								frameRateIndex = counter;
								break;
							}
							counter++;
						}

						mOptionsPickerView.setPicker(options1Items, options2Items, false);

						mOptionsPickerView.setSelectOptions(temp1, frameRateIndex);
						mOptionsPickerView.setCyclic(false, false, false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					}
					break;
				case 2:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						// Command 3 becomes row 2. Command 0 has no entry and stays 0, selecting
						// the first row.
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();

					} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						for (int i = 0; i < CAMPRES_TIMELAPSE.length; i++) {
							options1Items.add(getResources().getString(CAMPRES_TIMELAPSE[i]));
						}

						ArrayList<String> options2Itemst = new ArrayList<String>();
						for (int i = 0; i < TIMELAPSEINTERAL_9960.length; i++) {
							options2Itemst.add(getResources().getString(TIMELAPSEINTERAL_9960[i]));
						}
						options2Items.add(options2Itemst);

						int timelapseInterval = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int timelapseCmd : TIMELAPSEINTERALCMD_9960) {
							if (timelapseInterval == timelapseCmd) {
								timelapseInterval = p;
								break;
							}

							p++;
						}

						mOptionsPickerView.setPicker(options1Items, options2Items, false);
						// Time-lapse resolution is used directly as the first row, so its value
						// must already be a row index.
						mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), timelapseInterval);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						for (int i = 0; i < TIMELAPSEINTERAL_4K.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL_4K[i]));
						}
						// With TIMELAPSEINTERALCMD_4K, command 0 becomes row 3 and command 3
						// becomes row 0.
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD_4K) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else {
						// unknown model: the picker is still shown, with no entries
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(0);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					}
					break;
				case 1:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < CAMPRES.length; i++) {
							options1Items.add(getResources().getString(CAMPRES[i]));
						}
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < CAMPRES.length; i++) {
							options1Items.add(getResources().getString(CAMPRES[i]));
						}
					} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						// All three photo tables list the same sizes in the same order. A model
						// matching no branch gets an empty picker.
						for (int i = 0; i < CAMPRES_9960.length; i++) {
							options1Items.add(getResources().getString(CAMPRES_9960[i]));
						}
					}

					mOptionsPickerView.setPicker(options1Items);
					// Photo size is used directly as the row index.
					mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getPhoto_size());
					mOptionsPickerView.setCyclic(false);
					mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
					mOptionsPickerView.show();

					break;
				case 3:
				case 4:
					// Compass and X1 get the time-lapse interval picker here as well
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// The loop is bounded by CAMPRES while reading CAMPRES_BURST, so both must
						// keep the same length.
						for (int i = 0; i < CAMPRES.length; i++) {
							options1Items.add(getResources().getString(CAMPRES_BURST[i]));
						}

						for (int i = 0; i < CAMBURST_9960_2.length; i++) {
							ArrayList<String> options2Itemst = new ArrayList<String>();
							for (int j = 0; j < CAMBURST_9960_2[i].length; j++) {
								options2Itemst.add(getResources().getString(CAMBURST_9960_2[i][j]));
							}

							options2Items.add(options2Itemst);
						}

						for (int i = 0; i < CAMBURST_9960_3.length; i++) {
							ArrayList<ArrayList<String>> options2Itemst = new ArrayList<ArrayList<String>>();
							for (int j = 0; j < CAMBURST_9960_3[i].length; j++) {
								ArrayList<String> options3Itemst = new ArrayList<String>();
								for (int k = 0; k < CAMBURST_9960_3[i][j].length; k++) {
									options3Itemst.add(getResources().getString(CAMBURST_9960_3[i][j][k]));
								}
								options2Itemst.add(options3Itemst);
							}
							options3ItemsS.add(options2Itemst);
						}

						// Rate commands are translated within the row for the current burst
						// resolution. That resolution must be 0..2.
						int burstCaptureRate = mAllCurrentSettings.getBurst_capture_rate();
						int p = 0;
						for (int burstCaptureCmd : CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()]) {
							if (burstCaptureRate == burstCaptureCmd) {
								burstCaptureRate = p;
								break;
							}

							p++;
						}


						// Three linked columns: burst resolution, then the rates for that
						// resolution, then the durations for that rate.
						mOptionsPickerView.setPicker(options1Items, options2Items, options3ItemsS, true);
						mOptionsPickerView
								.setSelectOptions(mAllCurrentSettings.getBurst_resolution(), burstCaptureRate, mAllCurrentSettings.getBurst_duration());
						mOptionsPickerView.setCyclic(false, false, false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else {
						isNewGhostModel(mNewDeviceInfo.getModelName());
					}
					break;
				default:
					break;
			}
		}
	};

}
