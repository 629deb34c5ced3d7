package com.welvirix.notification;

import com.welvirix.bar.NotificationBar;
import com.foreamlib.sqlite.NotifyData;

/**
 * The app's in-screen notifications (not the framework's notification manager).
 */
public class NotificationManager {

	/** Told when a notification bar has been filled with a notification, to act on its type. */
	public interface OnLoadNotificationListener {
		void onLoadNotifyBar(NotificationBar notificationBar, NotifyData notifyItem);
	}
}
