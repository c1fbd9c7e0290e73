package jp.lorlebex;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the C++ game, which receives AppActivity's four native callbacks: each call is
 * logged and recorded in order as "method value" in calls.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    public final List<String> calls = new ArrayList<>();

    private void record(String method, Object value) {
        Log.i("NativeGame", method + " " + value);
        calls.add(method + " " + value);
    }

    @Implementation
    protected void requestCameraPermissionResultCallback(boolean ret) {
        record("requestCameraPermissionResultCallback", ret);
    }

    @Implementation
    protected void requestExternalStorageWritePermissionResultCallback(boolean ret) {
        record("requestExternalStorageWritePermissionResultCallback", ret);
    }

    @Implementation
    protected void barcodeDetectCallback(String value) {
        record("barcodeDetectCallback", value);
    }

    @Implementation
    protected void imageWriteResultCallback(int result) {
        record("imageWriteResultCallback", result);
    }
}
