package jp.co.qualavel.lib;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Takes the refreshed push token and hands it to the subclass, which names the log tag and sends
 * the token to its server.
 */
public abstract class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(getLogTag(), "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    protected abstract String getLogTag();

    protected abstract void sendRegistrationToServer(String token);
}
