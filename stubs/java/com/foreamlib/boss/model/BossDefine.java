// Replacement of the maker's library class com.foreamlib.boss.model.BossDefine: constants of the camera's ("boss") HTTP interface.
package com.foreamlib.boss.model;

import com.foreamlib.boss.ctrl.StandInCamera;

public class BossDefine {
	/** Address of the camera's media folder on its HTTP server (the camera address setting, default 192.168.42.1); a file name is appended to it. */
	public static String FILE_PATH = "http://" + StandInCamera.host() + "/DCIM/100MEDIA/";
}
