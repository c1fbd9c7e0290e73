/*
 * Checks that the app's token service is registered for Firebase's refresh action, and that one
 * refresh logs the token once under the service's own tag.
 */
package jp.lorlebex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {
    @Test
    public void refreshedTokenIsLoggedUnderTheServicesTag() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(BuildConfig.APPLICATION_ID);
        ResolveInfo registered = RuntimeEnvironment.getApplication().getPackageManager().resolveService(refresh, 0);
        // Resolving the intent through the package manager finds the service declared for the
        // refresh action.
        assertEquals(FirebaseInstanceIDService.class.getName(), registered.serviceInfo.name);

        // create() runs onCreate before startCommand hands over the refresh intent.
        Robolectric.buildService(FirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);

        assertEquals(1, ShadowLog.getLogsForTag("FirebaseIIDService").size());
        // Asking for the token again gives the one the service logged, since it is kept once made.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("FirebaseIIDService").get(0).msg);
    }
}
