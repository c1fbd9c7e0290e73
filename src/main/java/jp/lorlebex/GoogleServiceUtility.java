/*
 * Static entry points that send analytics events and schedule local notifications through the
 * running AppActivity, which is fetched from Cocos2dxHelper on every call. Each analytics overload
 * copies its key/value arguments into a new Bundle in argument order, then passes the event name
 * and Bundle to the activity's sendAnalyticsEvent. The overloads differ only in how many pairs
 * they take, from zero to four, and in which values are strings or longs; in every overload,
 * string pairs come before long pairs. The notification methods pass the application context and
 * the LocalNotificationReceiver class to NotificationUtility.
 */
package jp.lorlebex;

import android.os.Bundle;
import android.util.Log;

import jp.co.qualavel.lib.NotificationUtility;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GoogleServiceUtility {
    // Analytics
    public static void sendAnalyticsEvent(String event) {
        // The cast throws ClassCastException if the current activity is not an AppActivity.
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        // No parameters are added, so the event is sent with an empty Bundle.
        Bundle b = new Bundle();
        // This is the only overload that writes a debug log line.
        Log.d("GoogleServiceUtility", "sendAnalyticsEvent: =>" + event);
        activity.sendAnalyticsEvent(event, b);
    }
    // Analytics Bundle
    public static void sendAnalyticsEvent(String event, String key1, long value1) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        // The key is used exactly as given, with no prefix or check.
        b.putLong(key1, value1);
        activity.sendAnalyticsEvent(event, b);
    }
    public static void sendAnalyticsEvent(String event, String key1, long value1, String key2, long value2) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putLong(key1, value1);
        // If key2 equals key1, the Bundle keeps only value2, so the event carries one parameter
        // instead of two.
        b.putLong(key2, value2);
        activity.sendAnalyticsEvent(event, b);
    }
    public static void sendAnalyticsEvent(String event, String key1, long value1, String key2, long value2, String key3, long value3) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putLong(key1, value1);
        b.putLong(key2, value2);
        // Values are stored as longs, so an int passed by the caller is widened with no loss.
        b.putLong(key3, value3);
        activity.sendAnalyticsEvent(event, b);
    }
    public static void sendAnalyticsEvent(String event, String key1, long value1, String key2, long value2, String key3, long value3, String key4, long value4) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putLong(key1, value1);
        b.putLong(key2, value2);
        b.putLong(key3, value3);
        // Pairs are put in order, so when keys repeat, the last duplicate wins.
        b.putLong(key4, value4);
        activity.sendAnalyticsEvent(event, b);
    }
    public static void sendAnalyticsEvent(String event, String key1, String value1) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        // Bundle accepts a null string value, and that null is sent as it is.
        b.putString(key1, value1);
        activity.sendAnalyticsEvent(event, b);
    }
    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, long value2) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        // A string and a long share one Bundle; if the keys match, the long replaces the string.
        b.putString(key1, value1);
        b.putLong(key2, value2);
        activity.sendAnalyticsEvent(event, b);
    }
    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, long value2, String key3, long value3) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        // The string pair is always put first, so a long with the same key overrides it.
        b.putString(key1, value1);
        b.putLong(key2, value2);
        b.putLong(key3, value3);
        activity.sendAnalyticsEvent(event, b);
    }
    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, long value2, String key3, long value3, String key4, long value4) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putString(key1, value1);
        b.putLong(key2, value2);
        b.putLong(key3, value3);
        b.putLong(key4, value4);
        activity.sendAnalyticsEvent(event, b);
    }

    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, String value2) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putString(key1, value1);
        // Both values are strings, and a repeated key keeps value2.
        b.putString(key2, value2);
        activity.sendAnalyticsEvent(event, b);
    }

    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, String value2, String key3, long value3) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putString(key1, value1);
        b.putString(key2, value2);
        // The long pair comes last, after both strings.
        b.putLong(key3, value3);
        activity.sendAnalyticsEvent(event, b);
    }

    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, String value2, String key3, long value3, String key4, long value4) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putString(key1, value1);
        b.putString(key2, value2);
        b.putLong(key3, value3);
        // Up to four pairs fit; more parameters would need another overload.
        b.putLong(key4, value4);
        activity.sendAnalyticsEvent(event, b);
    }

    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, String value2, String key3, String value3) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putString(key1, value1);
        b.putString(key2, value2);
        // Three string parameters, put in argument order.
        b.putString(key3, value3);
        activity.sendAnalyticsEvent(event, b);
    }

    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, String value2, String key3, String value3, String key4, long value4) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putString(key1, value1);
        b.putString(key2, value2);
        b.putString(key3, value3);
        b.putLong(key4, value4);
        activity.sendAnalyticsEvent(event, b);
    }

    public static void sendAnalyticsEvent(String event, String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        Bundle b = new Bundle();
        b.putString(key1, value1);
        b.putString(key2, value2);
        b.putString(key3, value3);
        // This is the only overload in which all four values are strings.
        b.putString(key4, value4);
        activity.sendAnalyticsEvent(event, b);
    }

    // LocalNotification
    public static void reserveNotification(String message, long time) {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        // time is multiplied by 1000, so 60 becomes 60000; values above Long.MAX_VALUE/1000
        // overflow into wrong numbers.
        NotificationUtility.reserve(activity.getApplicationContext(), LocalNotificationReceiver.class, message, time * 1000);
    }
    public static void cancelNotification() {
        AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
        // Cancels every notification reserved for this receiver class, since there is no way to
        // cancel one message alone.
        NotificationUtility.cancelAll(activity.getApplicationContext(), LocalNotificationReceiver.class);
    }
}
