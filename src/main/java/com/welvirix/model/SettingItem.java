package com.welvirix.model;

import com.welvirix.adapter.SettingItemAdapter;

/**
 * A row of the camera and user setting lists. jsonName is the camera's name of the setting,
 * textRes its title, seletion the choices (built from {value, text res} rows, a null row
 * stays null; the camera takes the value as text) with cur_position the chosen one, or info a text shown on the right. type says how the row looks and acts; callback runs
 * when the user changes it.
 */
public class SettingItem {

	public String jsonName;
	public int textRes;
	public Option[] seletion;
	public String info;
	public int cur_position;
	public int pre_position;
	public int type;
	public SettingItemAdapter.SettingCallBackListener callback;
	public boolean needShowUpgrade;

	public SettingItem(String jsonName, int textRes, int[][] seletion, int cur_position, int type,
			SettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.textRes = textRes;
		setSelection(seletion);
		this.cur_position = position(seletion, cur_position);
		this.pre_position = this.cur_position;
		this.type = type;
		this.callback = callback;
	}

	/** Callers pass the camera's value: the row starts on the choice with that value (the value itself when none has it). */
	private static int position(int[][] seletion, int value) {
		for (int i = 0; i < seletion.length; i++) {
			if (seletion[i] != null && seletion[i][0] == value) {
				return i;
			}
		}
		return value;
	}

	public SettingItem(String jsonName, int textRes, String info, int cur_position, int type,
			SettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.textRes = textRes;
		this.info = info;
		this.cur_position = cur_position;
		this.pre_position = cur_position;
		this.type = type;
		this.callback = callback;
	}

	public SettingItem(String jsonName, int textRes, String info, int type,
			SettingItemAdapter.SettingCallBackListener callback) {
		this(jsonName, textRes, info, 0, type, callback);
	}

	public void setSelection(int[][] seletion) {
		this.seletion = new Option[seletion.length];
		for (int i = 0; i < seletion.length; i++) {
			this.seletion[i] = seletion[i] == null ? null : new Option(String.valueOf(seletion[i][0]), seletion[i][1]);
		}
	}

	/** Marks the version row of a camera whose firmware has a newer version. */
	public void setNeedShowUpgrade(boolean needShowUpgrade) {
		this.needShowUpgrade = needShowUpgrade;
	}

	/** One choice: the value the camera takes and the text resource shown. */
	public static class Option {
		public final String value;
		public final int textRes;

		public Option(String value, int textRes) {
			this.value = value;
			this.textRes = textRes;
		}
	}
}
