/*
 * Extends the game activity to create a Firebase Analytics instance in onCreate and expose it,
 * plus a helper that logs named events with a parameter bundle.
 */
package jp.co.qualavel.lib;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;

public class LibActivity extends AppActivity {
    private FirebaseAnalytics mFirebaseAnalytics = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public FirebaseAnalytics getAnalyticsInstance() {
        return mFirebaseAnalytics;
    }
    /**
     * Relies on onCreate having run; before that the field is still null.
     */
    public void sendAnalyticsEvent( String eventId, Bundle params )
    {
        mFirebaseAnalytics.logEvent(eventId, params);
    }
}
