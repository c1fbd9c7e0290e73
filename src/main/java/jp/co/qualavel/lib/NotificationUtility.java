/*
 * Posts local notifications immediately and schedules or cancels alarm broadcasts that carry a
 * request code and a message. The notify overloads turn light, vibration and sound options into
 * Notification default flags and funnel into _notify, which builds and posts the notification.
 * Scheduled alarms can take automatic request codes from a counter persisted through
 * Cocos2dxHelper. A second persisted value records the highest code already swept by cancelAll, so
 * that method only cancels codes issued since its last run.
 */
package jp.co.qualavel.lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NotificationUtility {
    /**
     * Extra keys under which reserve stores the request code and message for the receiving class
     * to read.
     */
    public static String KEY_REQUESTCODE = "reqCode";
    public static String KEY_MESSAGE = "mes";

    private static String SAVED_NOTIFICATION_ID_KEY = "NotificationID";
    private static String SAVEED_CANCELD_NOTIFICATION_ID_KEY = "DeletedNotificationID";
    private static int SAVED_NOTIFICATION_ID_DEFAULT_VALUE = 0;
    private static int SAVED_CANCELD_NOTIFICATION_ID_DEFAULT_VALUE = -1;

    private static String TAG = "NotificationUtility";

    // 通知を発行する
    public static void notify(int notificationID, Class<?> clazz, Context context, int icon, String title, String message, boolean useBigText)
    {
        // A defs value of -1 sets every bit, which is Notification.DEFAULT_ALL, so this form uses
        // the system sound, lights and vibration.
        _notify(notificationID, clazz, context, icon, title, message, useBigText, -1, null);
    }

    public static void notify(int notificationID, Class<?> clazz, Context context, int icon, String title, String message, boolean useBigText, boolean useLight, boolean useVib, Uri sound)
    {
        // Example: light and vibration both on give DEFAULT_LIGHTS | DEFAULT_VIBRATE, which is 4 |
        // 2 = 6. With both off, no defaults apply.
        int defs = 0;
        if( useLight ) defs |= Notification.DEFAULT_LIGHTS;
        if( useVib ) defs |= Notification.DEFAULT_VIBRATE;

        _notify(notificationID, clazz, context, icon, title, message, useBigText, defs, sound);
    }

    public static void notify(int notificationID, Class<?> clazz, Context context, int icon, String title, String message, boolean useBigText, boolean useLight, boolean useVib, int rawResId)
    {
        // Builds an android.resource URI pointing at the raw resource id inside this package.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResId);
        notify(notificationID, clazz, context, icon, title, message, useBigText, useLight, useVib, sound);
    }

    private static void _notify(int notificationID, Class<?> clazz, Context context, int icon, String title, String message, boolean useBigText, int defs, Uri sound)
    {
        // 通知選択後に渡すIntent
        Intent intent = new Intent(context, clazz);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);

        // 通知インスタンスの生成
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        if( useBigText ) {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.setBigContentTitle(title);
            bigText.bigText(message);
            builder.setStyle(bigText);
        }
        else {
            builder.setContentTitle(title);
            builder.setContentText(message);
        }
        if( sound != null )
        {
            // Clears the default-sound bit so the system default does not override the explicit
            // sound.
            defs &= ~(Notification.DEFAULT_SOUND);
            builder.setSound(sound);
        }
        builder.setDefaults(defs);

        // 通知の表示
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationID, builder.build());
    }


    /**
     * Sets an exact wall-clock alarm that wakes the device at triggerTime, in milliseconds since
     * the epoch, and broadcasts to clazz. Because of FLAG_UPDATE_CURRENT, reusing a request code
     * replaces the extras and the alarm already set for that code.
     */
    public static void reserve(Context context, Class<?> clazz, int requestCode, String message, long triggerTime) {
        Log.d(TAG, "reserve: code="+requestCode+" time="+triggerTime+" mes="+message);

        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY_REQUESTCODE, requestCode);
        intent.putExtra(KEY_MESSAGE, message);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.setExact( AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }
    public static void reserve(Context context, Class<?> clazz, String message, long triggetTime) {
        reserve( context, clazz, getAndIncrementNotificationID(), message, triggetTime );
    }

    public static void cancel(Context context, Class<?> clazz, int requestCode) {
        Log.d(TAG, "cancel: code="+requestCode);

        Intent intent = new Intent(context, clazz);
        // The intent carries no extras. PendingIntent matching ignores extras, so the same class
        // and request code find the alarm set by reserve.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel( pendingIntent );
    }

    /**
     * Null entries in the list are skipped.
     */
    public static void cancel(Context context, Class<?> clazz, ArrayList<Integer> requestCodes) {
        for(Integer code : requestCodes ) {
            if(code != null) {
                cancel( context, clazz, code.intValue() );
            }
        }
    }

    /**
     * Cancels every code from the last swept code plus one up to the newest issued code, then
     * records that newest code. Example: with the counter at 5 and nothing swept (-1), it cancels
     * 0 to 4 and stores 4; after two more reserves (counter 7), the next call cancels 5 and 6.
     */
    public static void cancelAll(Context context, Class<?> clazz) {
        final int last = getNotificationID()-1;
        final int start = getCanceledNotificationID()+1;
        for( int i = start; i <= last; ++i ) {
            cancel( context, clazz, i );
        }
        setCanceledNotificationID( last );
    }

    /**
     * Returns the next code to be issued, which is 0 when nothing is stored.
     */
    public static int getNotificationID()
    {
        return Cocos2dxHelper.getIntegerForKey( SAVED_NOTIFICATION_ID_KEY, SAVED_NOTIFICATION_ID_DEFAULT_VALUE );
    }

    // IDを+1しつつゲット
    public static int getAndIncrementNotificationID()
    {
        // Moves the stored counter to id+1 and returns the previous value, so the first code
        // issued is 0.
        int id = getNotificationID();
        Cocos2dxHelper.setIntegerForKey( SAVED_NOTIFICATION_ID_KEY, (id+1) );
        return id;
    }

    public static int getCanceledNotificationID()
    {
        return Cocos2dxHelper.getIntegerForKey( SAVEED_CANCELD_NOTIFICATION_ID_KEY, SAVED_CANCELD_NOTIFICATION_ID_DEFAULT_VALUE );
    }

    // キャンセル済みのIDを保存
    public static void setCanceledNotificationID(int id)
    {
        Cocos2dxHelper.setIntegerForKey( SAVEED_CANCELD_NOTIFICATION_ID_KEY, id );
    }
}
