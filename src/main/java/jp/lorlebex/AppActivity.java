/*
 * Connects the app to Android services through four features: camera and external-storage
 * permission checks, a QR code scanning view, and saving an image to the album. Each public
 * request method starts an operation, and its result returns through a matching private native
 * method, either at once or later from a system or library callback. View changes are posted to
 * the UI thread. init raises the GL surface above ordinary surface views in the window, and the
 * scanning view is inserted at the bottom of the frame layout.
 */
package jp.lorlebex;

import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.support.v4.app.ActivityCompat;
import android.widget.FrameLayout;

import com.google.android.gms.vision.barcode.Barcode;

import jp.co.qualavel.lib.AlbumStorageWriter;
import jp.co.qualavel.lib.BarcodeDetectView;
import jp.co.qualavel.lib.LibActivity;
import jp.co.qualavel.lib.RuntimePermission;

public class AppActivity extends LibActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * These request codes tell onRequestPermissionsResult which dialog is answering, so they must
     * stay distinct.
     */
    private final static int PERMISSION_REQUEST_CODE_CAMERA = 0;
    private final static int PERMISSION_REQUEST_CODE_STORAGE_WRITE = 1;

    /**
     * Holds at most one scanning view, or null when none is shown; it is only changed inside
     * runnables posted to the UI thread.
     */
    private BarcodeDetectView detectView = null;
    /**
     * Refers to the pending album save until its listener fires.
     */
    private AlbumStorageWriter writer = null;

    @Override
    public void init() {
        super.init();
        GLSurfaceView view = getGLSurfaceView();
        view.setZOrderMediaOverlay(true);
    }

    // パーミッション

    // カメラ
    public int getPermissionStateCamera() {
        // The int comes from RuntimePermission and is returned to the caller without change.
        return RuntimePermission.getPermissionState(this, "android.permission.CAMERA");
    }
    public void requestPermissionCamera() {
        // A false return means the permission is already granted, which is reported to native code
        // at once; otherwise the answer arrives through onRequestPermissionsResult.
        boolean ret = RuntimePermission.requestPermission(this, "android.permission.CAMERA", PERMISSION_REQUEST_CODE_CAMERA);
        if (!ret) {
            requestCameraPermissionResultCallback(true);
        }
    }
    /**
     * Receives true when the permission is granted, whether the answer comes from the immediate
     * path or from the dialog.
     */
    private native void requestCameraPermissionResultCallback(boolean ret);
    // 外部ストレージ
    public int getPermissionStateExternalStorageWrite() {
        return RuntimePermission.getPermissionState(this, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
    public void requestPermissionExternalStorageWrite() {
        // Works like the camera request: a false return is reported to native code at once as
        // granted.
        boolean ret = RuntimePermission.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", PERMISSION_REQUEST_CODE_STORAGE_WRITE);
        if (!ret) {
            requestExternalStorageWritePermissionResultCallback(true);
        }
    }
    private native void requestExternalStorageWritePermissionResultCallback(boolean ret);

    // パーミッションリクエスト結果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CAMERA: {
                // Android delivers empty result arrays when a request is cancelled, and in that
                // case no callback is made.
                if (grantResults.length > 0) {
                    // Only the first entry is read because each request asks for a single
                    // permission.
                    requestCameraPermissionResultCallback(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                }
                break;
            }
            case PERMISSION_REQUEST_CODE_STORAGE_WRITE: {
                if (grantResults.length > 0) {
                    requestExternalStorageWritePermissionResultCallback(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                }
            }
        }
    }

    // バーコード読み取り
    public void requestCreateBarcodeDetectView() {
        // The view is built on the UI thread, so this method returns before the view exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createBarcodeDetectView();
            }
        });
    }
    public void requestDestroyBarcodeDetectView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyBarcodeDetectView();
            }
        });
    }
    private void createBarcodeDetectView() {
        // Removing any existing view first means repeated create requests replace the view instead
        // of stacking new ones.
        destroyBarcodeDetectView();
        detectView = new BarcodeDetectView(this, Barcode.QR_CODE, true);
        detectView.setDetectCallback(new BarcodeDetectView.Callback() {
            @Override
            public void detect(Barcode code) {
                // The decoded rawValue string is passed to native code unchanged.
                barcodeDetectCallback(code.rawValue);
            }
        });
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 places the scanning view behind every other child of the frame layout.
        mFrameLayout.addView(detectView, 0, lParams);
    }
    private void destroyBarcodeDetectView() {
        // The null check makes a destroy request do nothing when no view is shown.
        if (detectView != null) {
            mFrameLayout.removeView(detectView);
            detectView = null;
        }
    }
    private native void barcodeDetectCallback(String value);

    // アルバムに画像保存
    public void requestImageWrite(String filePath) {
        writer = new AlbumStorageWriter(filePath, null);
        writer.SetListener(new AlbumStorageWriter.Listener() {
            @Override
            public void onResult(int result) {
                // The field is cleared before native code is told, so a new write started from
                // that callback keeps its own writer.
                writer = null;
                imageWriteResultCallback(result);
            }
        });
        // Starts the save; its outcome arrives only through the listener above.
        writer.execute();
    }
    private native void imageWriteResultCallback(int result);
}
