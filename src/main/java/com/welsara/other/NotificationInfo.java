/*
 * Plain holder of a notification with its id, title, text, timestamp, download URL and file name.
 */
package com.welsara.other;

import android.app.Notification;

public class NotificationInfo {
	public long timestamp;
	public String url;
	public String fileName;
	public Notification notification;
	public int notificationId;
	public String title;
	public String text;
}
