// Replacement of the maker's library class com.foreamlib.dao.MessageContentDao: stores a
// message's id, type and read state in DataHelper's table netdisk_msg.
package com.foreamlib.dao;

import com.foreamlib.netdisk.model.NetdiskMsg;

public class MessageContentDao {

	private final DataHelper mHelper;

	public MessageContentDao(DataHelper dataHelper) {
		mHelper = dataHelper;
	}

	public void updateNetdiskMsg(NetdiskMsg m) {
		mHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO netdisk_msg (id, type, state) VALUES (?, ?, ?)",
				new Object[] { m.getId(), m.getType(), String.valueOf(m.getState()) });
	}
}
