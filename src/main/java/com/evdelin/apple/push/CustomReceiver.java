/*
 * Turns push broadcasts into status-bar notifications. The UPDATE_STATUS action shows the alert
 * text under a fixed id and opens the splash screen. The ORDER_MSG action picks a target screen
 * from the optional bizParam and from whether the home screen has been entered, then posts under a
 * rising id so that messages stack. Both actions read the alert from the JSON in the
 * com.avos.avoscloud.Data extra and build the notification through generateNewsNotification; any
 * parse or lookup failure is caught, and no notification is posted.
 */
package com.evdelin.apple.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.avos.avoscloud.AVOSCloud;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.HomeActivity;
import com.evdelin.apple.activity.OrderActivity;
import com.evdelin.apple.activity.SplachActivity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class CustomReceiver extends BroadcastReceiver {

	/**
	 * Counter for order-message ids, advanced before each post; because it is static, it lasts
	 * only for the process and starts again at its initial value after a restart.
	 */
	public static int NOTIFICATION_ID = 19880314;

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			MyLogger.e("lx CustomReceiver onReceive="+intent.getAction());

			// A null action also throws here and ends in the catch.
			if (intent.getAction().equals("com.avos.UPDATE_STATUS")) {

				MyLogger.e("11111");
				String message = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data")).getString("alert");

				// AVOSCloud.applicationContext is used to build the intents and get the manager,
				// while the receiver's own context is passed to generateNewsNotification.
				Intent resultIntent = new Intent(AVOSCloud.applicationContext, SplachActivity.class);

				PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext).setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name)).setContentText(message).setTicker(message);

				mBuilder.setContentIntent(pendingIntent);

				mBuilder.setAutoCancel(true);
				// Reusing one id means each new status notification replaces the previous one
				// instead of adding another.
				int mNotificationId = 19880314;
				// Gets an instance of the NotificationManager service
				NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
				// Builds the notification and issues it.
				mNotifyMgr.notify(mNotificationId, generateNewsNotification(context, AVOSCloud.applicationContext.getResources().getString(R.string.app_name), message, resultIntent));

			} else if (intent.getAction().equals("com.sofa.msg.push.ORDER_MSG")) {
				MyLogger.e("2222"+" Data="+intent.getExtras().getString("com.avos.avoscloud.Data"));
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String message = json.getString("alert");
				// bizParam is optional, and optJSONObject returns null when it is absent; once it
				// is present, msgType must be readable as an int, or getInt throws and the message
				// is dropped.
				JSONObject orderParamObject = json.optJSONObject("bizParam");
				Intent resultIntent = null;

				if (null != orderParamObject) {
					int msgType = orderParamObject.getInt("msgType");
					// msgType 1 or 3 goes to the order screen. Any other type, or no bizParam at
					// all, goes to the home screen if HomeActivity.isComeInHomeActivity is set,
					// and to the splash screen otherwise.
					if (msgType == 1 || msgType == 3) {
						resultIntent = new Intent(AVOSCloud.applicationContext, OrderActivity.class);
					} else {
						if (HomeActivity.isComeInHomeActivity) {
							resultIntent = new Intent(AVOSCloud.applicationContext, HomeActivity.class);
							resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						} else {
							resultIntent = new Intent(AVOSCloud.applicationContext, SplachActivity.class);
							resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					}
				} else {
					if (HomeActivity.isComeInHomeActivity) {
						resultIntent = new Intent(AVOSCloud.applicationContext, HomeActivity.class);
						resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						resultIntent = new Intent(AVOSCloud.applicationContext, SplachActivity.class);
						resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}

				// From the initial value, the first order message uses 19880315 and the next
				// 19880316; at Integer.MAX_VALUE, the id returns to 19880314 instead of
				// overflowing to a negative number.
				if (NOTIFICATION_ID == Integer.MAX_VALUE) {
					NOTIFICATION_ID = 19880314;
				} else {
					NOTIFICATION_ID++;
				}

				// Gets an instance of the NotificationManager service
				NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
				// Builds the notification and issues it.
				mNotifyMgr.notify(NOTIFICATION_ID, generateNewsNotification(context, AVOSCloud.applicationContext.getResources().getString(R.string.app_name), message, resultIntent));

			}
		} catch (Exception e) {
			// A malformed payload is logged and skipped rather than crashing the receiver.
			e.printStackTrace();
			MyLogger.e("3333");
		}

	}

	@SuppressWarnings("deprecation")
	public static Notification generateNewsNotification(Context context, String messageTitle, String messageText, Intent intent) {
		// Fills the Notification fields directly: lights and vibration defaults, auto-cancel so a
		// tap removes the notification, and a sound taken from a resource URI built from the
		// package name and a fixed resource id.
		Notification notification = new Notification();
		notification.icon = R.mipmap.ic_launcher;
		notification.tickerText = messageText; // 此处的tickerText就是只消息来临时状态栏/通知栏的提示文字
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置声音
		String notificationSoundUrl = "android.resource://" + context.getPackageName() + "/2131099648";
		notification.sound = Uri.parse(notificationSoundUrl);

		// setDefaultVibrate
		notification.defaults |= Notification.DEFAULT_VIBRATE; // Default振动,
																// 需要加上<uses-permission
																// android:name="android.permission.VIBRATE">;

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so notifications aimed
		// at the same activity share one PendingIntent, whose extras follow the latest call.
		notification.setLatestEventInfo(context, messageTitle, notification.tickerText, pendingIntent);

		return notification;

	}

}
