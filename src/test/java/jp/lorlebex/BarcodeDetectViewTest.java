/*
 * Checks the barcode view that the game asks the activity for. The view sits behind the GL surface
 * and starts the back camera once its surface exists. A QR code in a preview frame becomes one
 * callback to the game, and the camera is released when the surface is destroyed. Camera hardware
 * comes from ShadowCamera, and the surface callbacks are fired by hand, as Android would fire
 * them.
 */
package jp.lorlebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import jp.co.qualavel.lib.BarcodeDetectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BarcodeDetectViewTest {
    private AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    private List<String> gameCalls = Shadow.<ShadowAppActivity>extract(activity).calls;
    /**
     * The layout that holds the GL surface; the barcode view is added to it as well.
     */
    private ViewGroup frame = (ViewGroup) activity.getGLSurfaceView().getParent();

    /**
     * Registers a camera of the given facing under id with ShadowCamera, which Camera.open and
     * getCameraInfo then see.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** An NV21 frame of the given size showing a QR code of text, black on white. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is drawn height by height, so it fills the left square of the frame. For 1280
        // by 720 it covers columns 0 to 719, and columns 720 to 1279 stay white.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 size: a full Y plane of width*height bytes plus interleaved chroma at half that, so
        // 1280*720*3/2 = 1382400. Filling with 128 leaves the chroma neutral grey; only the Y
        // plane is drawn over below.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                frame[y * width + x] = (byte) (x < height && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** The host's part: the holder's callbacks, as Android calls them. */
    private static void surface(BarcodeDetectView view, boolean created) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private BarcodeDetectView createView() {
        activity.requestCreateBarcodeDetectView();
        // Asked for twice, yet only one view is added, which the count of two children checks.
        activity.requestCreateBarcodeDetectView();
        assertEquals(2, frame.getChildCount());
        assertSame(activity.getGLSurfaceView(), frame.getChildAt(1));
        // The new view goes at index 0, under the GL surface at index 1.
        return (BarcodeDetectView) frame.getChildAt(0);
    }

    @Test
    public void qrCodeSeenByTheBackCameraReachesTheGame() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Opened only to add 1280 by 720 to the back camera's supported preview sizes, then
        // released before the view opens its own camera.
        Camera back = Camera.open(1);
        shadowOf(back.getParameters()).addSupportedPreviewSize(1280, 720);
        back.release();

        BarcodeDetectView view = createView();
        surface(view, true);
        // The view picked id 1, the back camera, over the front camera at 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The camera that the view's CameraSource opened, read through private fields.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "cameraSource"), "camera");
        assertNotSame(back, camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(Arrays.asList(1280, 720), Arrays.asList(size.width, size.height));
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback(qrFrame("stage-7", 1280, 720));
        // An all-zero frame holds no code, so it adds nothing; only the QR text reaches the game.
        shadowOf(camera).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        assertEquals(Collections.singletonList("barcodeDetectCallback stage-7"), gameCalls);

        // The view leaves the layout at once; the camera is checked as released only after
        // surfaceDestroyed.
        activity.requestDestroyBarcodeDetectView();
        assertEquals(1, frame.getChildCount());
        surface(view, false);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void withoutACameraNothingStarts() {
        BarcodeDetectView view = createView();
        surface(view, true);
        // With no camera registered, the view holds no camera source after its surface is created,
        // and no callback reaches the game.
        assertNull(ReflectionHelpers.getField(view, "cameraSource"));
        surface(view, false);
        assertTrue(gameCalls.isEmpty());
    }
}
