/*
 * Shows a reserved notification when its broadcast arrives. It reads the message and request code
 * from the intent and has NotificationUtility post the notification with the app icon and name,
 * linked to AppActivity.
 */
package jp.lorlebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.qualavel.lib.NotificationUtility;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(NotificationUtility.KEY_MESSAGE);
        // When the intent has no request code extra, 1 is used.
        int requestCode = intent.getIntExtra(NotificationUtility.KEY_REQUESTCODE, 1);
        NotificationUtility.notify(requestCode, AppActivity.class, context, R.drawable.icon, context.getString(R.string.app_name), message, true);
    }
}
