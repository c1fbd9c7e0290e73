/*
 * Drives the game's activity under Robolectric and checks what reaches the game through its native
 * callbacks, which the ShadowAppActivity shadow records in gameCalls. Each test builds a fresh
 * activity and calls its request methods the way the game would. It then plays the system's side
 * by hand: permission answers, AsyncTask execution and storage state. The recorded calls are
 * compared as whole ordered lists, so one extra or missing callback fails the test.
 */
package jp.lorlebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import jp.co.qualavel.lib.AlbumStorageWriter;
import jp.co.qualavel.lib.RuntimePermission;
import jp.co.qualavel.lib.StorageDevice;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;
    /**
     * The shadow's own list, not a copy, so calls made after launch show up here in order.
     */
    private List<String> gameCalls;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the activity is fully built before each test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        gameCalls = Shadow.<ShadowAppActivity>extract(activity).calls;
    }

    @Test
    public void startPutsTheGlSurfaceInMediaOverlayOrder() {
        GLSurfaceView surface = activity.getGLSurfaceView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL surface is not a direct child of the content view; its parent is the content
        // view's first child.
        assertSame(content.getChildAt(0), surface.getParent());
        // SurfaceView's media-overlay sub-layer.
        assertEquals(-1, (int) ReflectionHelpers.getField(surface, "mRequestedSubLayer"));
        // Set while the activity was created; the engine helper reads its activity from here.
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertNotNull(activity.getAnalyticsInstance());
    }

    @Test
    public void cameraPermissionIsAskedAndTheAnswerReachesTheGame() {
        // Robolectric grants no permission unless told to, so the camera starts out denied.
        assertEquals(RuntimePermission.PERMISSION_DENIED, activity.getPermissionStateCamera());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission.CAMERA, true);
        // A denied permission with the rationale flag set reads as SHOW_RATIONALE rather than
        // DENIED.
        assertEquals(RuntimePermission.PERMISSION_SHOW_RATIONALE, activity.getPermissionStateCamera());

        activity.requestPermissionCamera();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{permission.CAMERA}, request.requestedPermissions);
        // Both answers below use code 0. The grant reaches the game as true. The empty result,
        // which Android sends when the dialog is interrupted, adds no entry: the list ends with
        // just two, and the second comes from the request at the end.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[0]);

        shadowOf(activity.getApplication()).grantPermissions(permission.CAMERA);
        assertEquals(RuntimePermission.PERMISSION_GRANTED, activity.getPermissionStateCamera());
        // Already granted, so no new dialog is asked for, since the last request stays the same
        // object, and the game hears true at once.
        activity.requestPermissionCamera();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("requestCameraPermissionResultCallback true", "requestCameraPermissionResultCallback true"), gameCalls);
    }

    @Test
    public void storageWritePermissionIsAskedWithItsOwnCode() {
        assertEquals(RuntimePermission.PERMISSION_DENIED, activity.getPermissionStateExternalStorageWrite());
        activity.requestPermissionExternalStorageWrite();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 1 keeps this answer apart from the camera's code 0 in onRequestPermissionsResult.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A denial reaches the game as false. After the grant, the request answers true without a
        // dialog, as with the camera.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getApplication()).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
        activity.requestPermissionExternalStorageWrite();
        assertEquals(Arrays.asList("requestExternalStorageWritePermissionResultCallback false", "requestExternalStorageWritePermissionResultCallback true"), gameCalls);
    }

    /**
     * Runs one image write to its end. The override runs the AsyncTask's background work at once
     * on the calling thread, and idling the main looper delivers the result posted after it.
     */
    private void writeImage(String path) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.requestImageWrite(path);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageIsSavedToTheAlbumUnderAFreeName() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        // The public pictures folder, where the saved copies are expected.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        writeImage(photo.getPath());
        // The second write of the same file finds photo.jpg taken and saves as photo (1).jpg.
        writeImage(photo.getPath());
        // A source that does not exist gives WRITE_FAILED and writes nothing.
        writeImage(new File(activity.getCacheDir(), "missing.jpg").getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the write is refused as NOT_WRITABLE.
        writeImage(photo.getPath());

        assertArrayEquals(bytes, Files.readAllBytes(new File(pictures, "photo.jpg").toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(pictures, "photo (1).jpg").toPath()));
        // One callback per write, in the order the writes were made.
        assertEquals(Arrays.asList("imageWriteResultCallback " + AlbumStorageWriter.RESULT_SUCCESS,
                "imageWriteResultCallback " + AlbumStorageWriter.RESULT_SUCCESS,
                "imageWriteResultCallback " + AlbumStorageWriter.RESULT_WRITE_FAILED,
                "imageWriteResultCallback " + AlbumStorageWriter.RESULT_NOT_WRITABLE), gameCalls);
    }

    @Test
    public void storagePathsAreTheAppsFolders() {
        // These paths are the activity's own internal files and cache folders.
        assertEquals(activity.getFilesDir().getAbsolutePath(), StorageDevice.getFilesPath());
        assertEquals(activity.getCacheDir().getAbsolutePath(), StorageDevice.getCachePath());
        // Robolectric has no external storage at all only in the unknown state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        // No external storage gives an empty string, not null.
        assertEquals("", StorageDevice.getExternalFilesPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), StorageDevice.getExternalFilesPath());
    }
}
