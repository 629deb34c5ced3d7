package com.welvirix.activity;
import android.view.View;

import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import io.vov.vitamio.widget.VideoView;
import java.util.ArrayList;

/**
 * Activity that opens picker wheels for camera settings on models reached over Wi-Fi Direct. The
 * wheels' starting positions come from the values held in mAllCurrentSettings.
 */
public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {

    /**
     * Used only to work out the model name when mNewDeviceInfo has none, so it must be set before
     * any settings click.
     */
    String ssid;

    private OptionsPickerView mOptionsPickerView;

    /**
     * Label table; it pairs by index with CAMV4KRESCMD. The wheel shows labels, and the camera
     * reports and takes the command value at the same index. For example, item_4K is command 2 and
     * item_720P is command 0.
     */
    private static final int[] CAMV4KRES = {R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
            R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};
    /**
     * Must keep the same length and order as CAMV4KRES, or the preselected entry drifts away from
     * the camera's value.
     */
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};

    private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25, R.string.item_30,
            R.string.item_50, R.string.item_60, R.string.item_100,
            R.string.item_120, R.string.item_240};
    /**
     * Camera frame rate 0 maps to index 6 (item_120), and 2 maps to index 0 (item_24).
     */
    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};

    private static final int[] TIMELAPSEINTERAL_4K = {R.string.item_1s, R.string.item_2s, R.string.item_3s, R.string.item_5s,
            R.string.item_10s, R.string.item_30s, R.string.item_1min,
            R.string.item_2min, R.string.item_5min, R.string.item_10min,
            R.string.item_30min, R.string.item_60min};
    /**
     * Camera value 0 maps to index 3 (item_5s), and 3 maps to index 0 (item_1s).
     */
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};

    private static final int[] CAMVRES_9972 = {R.string.item_720P25, R.string.item_720P30, R.string.item_720P50,
            R.string.item_720P60, R.string.item_1080P25, R.string.item_1080P30};
    /**
     * Camera resolution 0 maps to index 4 (item_1080P25).
     */
    private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};

    /**
     * Has no command table. The camera's resolution value is used directly as the wheel index, so
     * it must stay in 0..2.
     */
    private static final int[] CAMVRES_9965 = {R.string.item_720P30, R.string.item_720P60,R.string.item_1080P30};

    /**
     * One row of frame-rate commands per CAMVRES_9960 entry, chosen by resolution index. Row
     * lengths are 4, 5 and 6. In row 0, camera rate 0 maps to index 2.
     */
    private static final int[][] CAMVRESFLCMD_9960 = {{2, 4, 0, 1}, {2, 4, 3, 0, 1},{6,5,2,4,0,1}};
    private static final int[] CAMVRES_9960 = {R.string.item_1080P, R.string.item_960P, R.string.item_720P};
    private static final int[] CAMVRESCMD_9960 = {0, 1, 2};

    private static final int[] TIMELAPSEINTERAL = {R.string.item_2s, R.string.item_3s, R.string.item_5s,
            R.string.item_10s, R.string.item_30s, R.string.item_1min,
            R.string.item_5min, R.string.item_10min, R.string.item_60min};
    /**
     * Camera value 5 maps to index 4 (item_30s). Value 0 has no entry, so it falls through as
     * index 0.
     */
    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] TIMELAPSEINTERAL_9960 = {R.string.item_05s, R.string.item_1s, R.string.item_2s, R.string.item_3s,
            R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min};
    private static final int[] CAMPRES_TIMELAPSE = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    /**
     * Camera value 0 maps to index 3 (item_3s).
     */
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};

    private static final int[] CAMPRES = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRES_9960 = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRES_BURST = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    /**
     * Burst-rate labels, one row per burst resolution. Only the last row offers item_b_20P and
     * item_b_30P.
     */
    private static final int[][] CAMBURST_9960_2 = {{R.string.item_b_5P, R.string.item_b_10P}, {R.string.item_b_5P, R.string.item_b_10P}, {R.string.item_b_5P, R.string.item_b_10P, R.string.item_b_20P, R.string.item_b_30P}};
    /**
     * Pairs with CAMBURST_9960_2 row by row. In row 2, camera rate 2 maps to index 2 (item_b_20P).
     */
    private static final int[][] CAMBURSTCMD_9960_2 = {{1, 0}, {1, 0}, {1, 0, 2, 3}};
    /**
     * The Ghost S video picker preselects resolution and frame rate only when this is 1. Otherwise
     * both wheels open at index 0.
     */
    private int camMode;

    /**
     * Chooses which setting the click edits. 0 is video, 1 photo size, 2 timelapse, and 3 or 4
     * burst. The initial -1 falls to default, and no picker is shown.
     */
    private int mType = -1;
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();


    private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new picker is built on every click and replaces the field's earlier one.
            mOptionsPickerView = new OptionsPickerView<String>(getActivity());
            ArrayList<String> option1List = new ArrayList<>();
            ArrayList<String> tmpOption1 = new ArrayList<>();
            ArrayList<ArrayList<String>> option2List4K = new ArrayList<>();
            ArrayList<ArrayList<String>> option2List = new ArrayList<>();
            ArrayList<ArrayList<ArrayList<String>>> option3List = new ArrayList<>();

            ArrayList<String> tmpOption2 = null;
            ArrayList<String> tmpOption3 = null;
            int selectOption1 = 0;
            int selectOption2 = 0;
            // The name is derived from the SSID only when none is set, and the first matching
            // substring wins. "CompassB" contains "Compass", and an SSID containing "GHOST XL"
            // also contains "GHOST X", so those are named "Compass" and "GHOST X".
            if(mNewDeviceInfo.getModelName() == null){
                if (ssid.contains("Compass") ||ssid.contains("CompassB")) {
                    mNewDeviceInfo.setModelName("Compass");
                }  else if(ssid.contains("X1")){
                    mNewDeviceInfo.setModelName("X1");
                } else if(ssid.contains("X3")){
                    mNewDeviceInfo.setModelName("X3");
                } else if(ssid.contains("X5")){
                    mNewDeviceInfo.setModelName("X5");
                } else if(ssid.contains("Ghost S")){
                    mNewDeviceInfo.setModelName("Ghost S");
                } else if(ssid.contains("GHOST 4K")){
                    mNewDeviceInfo.setModelName("GHOST 4K");
                } else if(ssid.contains("GHOST X")){
                    mNewDeviceInfo.setModelName("GHOST X");
                } else if(ssid.contains("GHOST XL")){
                    mNewDeviceInfo.setModelName("GHOST XL");
                }
            }
            // A camera value with no matching command entry is used as the picker index as it is.
            switch (mType) {
                case 0:
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int item : CAMVRES_9972) {
                            option1List.add(getResources().getString(item));
                        }
                        int camVideoResolution = mAllCurrentSettings.getVideo_resolution();
                        selectOption1 = camVideoResolution;

                        int n = 0;
                        for (int item : CAMVRESCMD_9972) {
                            if (camVideoResolution == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }

                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(selectOption1);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for(int item : CAMVRES_9965) {
                            option1List.add(getResources().getString(item));
                        }

                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getVideo_resolution());
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    else if(mNewDeviceInfo.getModelName().contains("Ghost S")){

                        // One frame-rate list per resolution, added in the same order as the
                        // resolution labels, so list n belongs to resolution n.
                        for (int n = 0; n < CAMVRESFL_9960.length; n++) {
                            tmpOption2 = new ArrayList<>();
                            for (int m = 0; m < CAMVRESFL_9960[n].length; m++) {
                                tmpOption2.add(getResources().getString(CAMVRESFL_9960[n][m]));
                            }
                            option2List.add(tmpOption2);
                        }
                        // The enclosing branch already requires "Ghost S" in the name, so the
                        // resolution list is filled only in the final else.
                        if (mNewDeviceInfo.getModelName().equals("Compass") ||
                                mNewDeviceInfo.getModelName().equals("CompassB")) {
                            for (int item : CAMVRES_9972) {
                                option1List.add(getResources().getString(item));
                            }
                        } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                            for (int item : CAMVRES_9965) {
                                option1List.add(getResources().getString(item));
                            }
                        } else {
                            if (camMode == 1) {
                                // The resolution must be turned into an index first, because that
                                // index then picks the frame-rate row at line 171.
                                selectOption1 = mAllCurrentSettings.getVideo_resolution();
                                for (int item : CAMVRES_9960) {
                                    option1List.add(getResources().getString(item));
                                }

                                int n = 0;
                                for (int item : CAMVRESCMD_9960) {
                                    if (selectOption1 == item) {
                                        selectOption1 = n;
                                        break;
                                    }
                                    n++;
                                }
                                selectOption2 = mAllCurrentSettings.getVideo_frame_rate();
                                n = 0;
                                // If the resolution value had no match, the raw value is used as
                                // the row number here.
                                for (int item : CAMVRESFLCMD_9960[selectOption1]) {
                                    if (selectOption2 == item) {
                                        selectOption2 = n;
                                        break;
                                    }
                                    n++;
                                }
                            }
                        }
                        // Linkage on, so the second wheel shows the frame-rate list of whichever
                        // resolution is selected.
                        mOptionsPickerView.setPicker(option1List, option2List, true);
                        mOptionsPickerView.setSelectOptions(selectOption1, selectOption2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    else if(isNewGhostModel(mNewDeviceInfo.getModelName())) {
                        for (int item : CAMV4KRES) {
                            option1List.add(getResources().getString(item));
                        }
                        // preselects the resolution whose command is 0
                        int camVideoResolution = 0;
                        // Command 0 sits at index 4 of CAMV4KRESCMD, so the wheel opens on
                        // item_720P.
                        int n = 0;
                        for (int item : CAMV4KRESCMD) {
                            if (camVideoResolution == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                        for (int item : CAM4KVRAT) {
                            tmpOption1.add(getResources().getString(item));
                        }
                        // Only one frame-rate list is added. With linkage off at line 214, every
                        // resolution shows this same list.
                        option2List4K.add(tmpOption1);
                        int camVideoFrameRate = mAllCurrentSettings.getVideo_frame_rate();
                        selectOption2 = camVideoFrameRate;
                        n = 0;
                        for (int item : CAM4KVRATCMD) {
                            if (camVideoFrameRate == item) {
                                selectOption2 = n;
                                break;
                            }
                            n++;
                        }
                        mOptionsPickerView.setPicker(option1List, option2List4K, false);
                        mOptionsPickerView.setSelectOptions(selectOption1, selectOption2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    break;
                case 1:
                    if(mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")){
                        for (int item : CAMPRES) {
                            option1List.add(getResources().getString(item));
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for (int item : CAMPRES) {
                            option1List.add(getResources().getString(item));
                        }
                    } else if(isNewGhostModel(mNewDeviceInfo.getModelName())){
                        for (int item : CAMPRES_9960) {
                            option1List.add(getResources().getString(item));
                        }
                    }
                    mOptionsPickerView.setPicker(option1List);
                    // The photo size value is used directly as the index, with no command table.
                    mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getPhoto_size());
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
                case 2:
                    if(mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")){
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }
                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }

                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                    } else if(mNewDeviceInfo.getModelName().contains("Ghost S")) {

                        // For this model the first wheel is the timelapse photo resolution and the
                        // second is the interval.
                        for (int item : CAMPRES_TIMELAPSE) {
                            option1List.add(getResources().getString(item));
                        }

                        tmpOption2 = new ArrayList<>();

                        for (int m = 0; m < TIMELAPSEINTERAL_9960.length; m++) {
                            tmpOption2.add(getResources().getString(TIMELAPSEINTERAL_9960[m]));
                        }
                        option2List.add(tmpOption2);

                        selectOption2 = mAllCurrentSettings.getTimelapse_interval();
                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD_9960) {
                            if (selectOption2 == item) {
                                selectOption2 = n;
                                break;
                            }
                            n++;
                        }
                        mOptionsPickerView.setPicker(option1List, option2List, false);
                        // The resolution value is used directly as the first index, and only the
                        // interval goes through TIMELAPSEINTERALCMD_9960.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), selectOption2);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        // Returning here keeps the shared single-wheel setup below from resetting
                        // this two-wheel picker and showing it again.
                        return;
                    } else if(isNewGhostModel(mNewDeviceInfo.getModelName())) {
                        for (int item : TIMELAPSEINTERAL_4K) {
                            option1List.add(getResources().getString(item));
                        }
                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD_4K) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                    }
                    // Shared by the Compass, X1 and 4K branches. With no matching model the list
                    // is empty.
                    mOptionsPickerView.setPicker(option1List);
                    mOptionsPickerView.setSelectOptions(selectOption1);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;


                // Cases 3 and 4 share the same pickers.
                case 3:
                case 4:
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }
                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;
                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(selectOption1);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }

                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }

                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(selectOption1);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        // Three linked wheels: burst resolution, capture rate per resolution, then
                        // duration per resolution and rate.
                        for (int n = 0; n < CAMBURST_9960_2.length; n++) {
                            tmpOption2 = new ArrayList<>();
                            for (int m = 0; m < CAMBURST_9960_2[n].length; m++) {
                                tmpOption2.add(getResources().getString(CAMBURST_9960_2[n][m]));
                            }
                            option2List.add(tmpOption2);
                        }

                        for (int n = 0; n < CAMBURST_9960_3.length; n++) {
                            ArrayList<ArrayList<String>> tmpOption3Group = new ArrayList<>();
                            for (int m = 0; m < CAMBURST_9960_3[n].length; m++) {
                                tmpOption3 = new ArrayList<>();
                                for (int k = 0; k < CAMBURST_9960_3[n][m].length; k++) {
                                    tmpOption3.add(getResources().getString(CAMBURST_9960_3[n][m][k]));
                                }
                                tmpOption3Group.add(tmpOption3);
                            }
                            option3List.add(tmpOption3Group);
                        }

                        for (int item : CAMPRES_BURST) {
                            option1List.add(getResources().getString(item));
                        }
                        int camCaptureRate = mAllCurrentSettings.getBurst_capture_rate();
                        selectOption2 = camCaptureRate;


                        int n = 0;
                        // The burst resolution value picks the command row directly, so it must be
                        // 0..2.
                        for (int item : CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()]) {
                            if (camCaptureRate == item) {
                                selectOption2 = n;
                                break;
                            }
                            n++;
                        }


                        mOptionsPickerView.setPicker(option1List, option2List, option3List, true);
                        // Resolution and duration are passed to the picker as they are, and only
                        // the capture rate is mapped to an index.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getBurst_resolution(), selectOption2, mAllCurrentSettings.getBurst_duration());
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        return;
                    } else {
                        isNewGhostModel(mNewDeviceInfo.getModelName());
                    }
                    // Ends the click handler just as break would, since nothing follows the
                    // switch.
                    return;
                default:
                    break;
            }
        }
    };
}
