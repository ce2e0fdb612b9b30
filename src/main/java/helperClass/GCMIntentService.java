/*
 * Handles incoming GCM message intents on the IntentService worker thread. Regular messages are
 * held for about 25 seconds and then shown as a notification that opens HomeActivity; send-error
 * and deleted types produce nothing. Each notification increments a static counter and broadcasts
 * it under the action "notifications".
 */
package helperClass;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalranor.inspectionreporttool.HomeActivity;
import com.zalranor.inspectionreporttool.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
	public static final String TAG = "GCM Demo";
	public GCMIntentService() {
		super("GCMIntentService");
	}

	private NotificationManager mNotificationManager;
	public static int id = 0;

	/**
	 * Any receiver registered for the "notifications" action gets the string in the extra
	 * "message".
	 */
	static void updateMyActivity(Context context, String message) {

		Intent intent = new Intent("notifications");
		intent.putExtra("message",message);
		context.sendBroadcast(intent);
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; only regular GCM
			 * messages produce a notification.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Waits 5 x 5 seconds before notifying.
				for (int i = 0; i < 5; i++) {
					// Five 5-second sleeps make a 25-second delay; an interrupt only cuts the
					// current sleep short, and the loop carries on.
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}

				sendNotification((extras.getString("message")),(extras.getString("msg_type")),(extras.getString("message_header")));
			}
		}

		// Runs on every path, including empty extras and ignored message types.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg,String type,String message_header) {
		// The increment happens inside this log call, so removing the line would stop the counter
		// from changing.
		Log.i(TAG, String.valueOf(id = id + 1));

		updateMyActivity(this, String.valueOf(id));

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this,HomeActivity.class);
		intent.putExtra("fromNotification", true);
		intent.putExtra("notificationPage", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Using the counter as the request code keeps each notification's PendingIntent distinct,
		// so a later notificationPage extra is not lost to an earlier matching intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this,id, intent,PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.grey)
				.setContentTitle(message_header)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mBuilder.setAutoCancel(true); 
		
		// Set pending intent
		mBuilder.setContentIntent(contentIntent);
		// Post a notification
		
		mNotificationManager.notify((int)System.currentTimeMillis(), mBuilder.build());
	}
}
