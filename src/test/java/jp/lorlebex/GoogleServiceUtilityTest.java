package jp.lorlebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import jp.co.qualavel.lib.NotificationUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleServiceUtilityTest {
    private AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    /**
     * Robolectric's alarm manager keeps scheduled alarms so they can be listed and fired by hand.
     */
    private ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    private NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The message texts logged under one tag, in log order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void analyticsEventsAreLoggedWithTheirParameters() {
        GoogleServiceUtility.sendAnalyticsEvent("launch");
        // Arguments after the event name are taken as key and value pairs: stage to forest, and
        // score to 1200.
        GoogleServiceUtility.sendAnalyticsEvent("clear", "stage", "forest", "score", 1200L);

        List<String> events = logs("FirebaseAnalytics");
        assertEquals(2, events.size());
        // An event with no parameters logs an empty pair of braces.
        assertEquals("logEvent: launch {}", events.get(0));
        assertTrue(events.get(1), events.get(1).matches("logEvent: clear \\{.*\\}"));
        assertTrue(events.get(1), events.get(1).contains("stage=String:forest"));
        assertTrue(events.get(1), events.get(1).contains("score=Long:1200"));
    }

    @Test
    public void reservedNotificationsFireAndAreCancelled() {
        // Times are given in seconds: this alarm fires at 2000000000 * 1000 ms, and the next one
        // 60 s, or 60000 ms, later.
        GoogleServiceUtility.reserveNotification("first", 2000000000L);
        GoogleServiceUtility.reserveNotification("second", 2000000060L);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (int code = 0; code < 2; ++code) {
            ScheduledAlarm alarm = scheduled.get(code);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // For code 1 this is (2000000000 + 60) * 1000 = 2000000060000.
            assertEquals((2000000000L + 60 * code) * 1000, alarm.getTriggerAtMs());
            // Request codes follow the order of reservation, 0 then 1, and each alarm points at
            // LocalNotificationReceiver.
            assertEquals(code, shadowOf(alarm.operation).getRequestCode());
            assertEquals(LocalNotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }

        alarms.fireAlarm(scheduled.get(0));
        // Lets the receiver run and post its notification.
        shadowOf(Looper.getMainLooper()).idle();
        // The first alarm's notification is shown under id 0.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(activity.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("first", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
        // Auto-cancel means tapping removes the notification.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
        // Tapping opens AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        GoogleServiceUtility.cancelNotification();
        // One call cancels both reserved alarms.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        GoogleServiceUtility.cancelNotification();
        // After a second cancel with nothing left, the tag holds exactly four lines, and the last
        // two are the cancel lines for codes 0 and 1.
        assertEquals(Arrays.asList("cancel: code=0", "cancel: code=1"), logs("NotificationUtility").subList(2, 4));
        assertEquals(4, logs("NotificationUtility").size());

        // Reserving again under the same code replaces the earlier alarm rather than adding one,
        // and the newer message wins.
        NotificationUtility.reserve(activity, LocalNotificationReceiver.class, 7, "old", 2000000000000L);
        NotificationUtility.reserve(activity, LocalNotificationReceiver.class, 7, "new", 2000000000000L);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("new", shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra(NotificationUtility.KEY_MESSAGE));
    }

    @Test
    public void aGivenSoundReplacesTheDefaultSound() {
        Uri sound = Uri.parse("android.resource://jp.lorlebex.AppActivity/1");
        // With these flags and a sound, the sound goes into the notification's own sound field.
        NotificationUtility.notify(5, AppActivity.class, activity, R.drawable.icon, "title", "text", false, true, false, sound);
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals(sound, shown.sound);
        // The defaults keep only lights, so no default sound takes the place of the given one.
        assertEquals(Notification.DEFAULT_LIGHTS, shown.defaults);
        assertEquals("title", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
