// Replacement of the maker's library class com.foreamlib.netdisk.model.CreditPackageInfo: a credit package on sale (id, English name, price in US dollars).
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class CreditPackageInfo {
	private int id;
	private String package_name_en;
	private String price;

	public CreditPackageInfo(JSONObject json) {
		id = json.optInt("id");
		package_name_en = json.optString("package_name_en", null);
		price = json.optString("price", null);
	}

	public int getId() {
		return id;
	}

	public String getPackage_name_en() {
		return package_name_en;
	}

	public String getPrice() {
		return price;
	}
}
