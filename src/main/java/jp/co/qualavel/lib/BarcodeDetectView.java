/*
 * Shows a live camera preview in a SurfaceView and runs a barcode detector over its frames,
 * handing the first barcode of each detection batch to a registered callback. The surface
 * lifecycle drives the camera: creation picks a camera and a preview size, builds the detector and
 * CameraSource, and starts it on the holder; destruction stops and releases it. Camera choice
 * prefers a back-facing camera, and the preview size is the supported size whose aspect ratio is
 * closest to the physical screen's.
 */
package jp.co.qualavel.lib;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.util.List;

@SuppressWarnings("deprecation")
public class BarcodeDetectView extends SurfaceView implements SurfaceHolder.Callback {

	private static String TAG = "BarcodeDetectView";

	public interface Callback {
		 void detect(Barcode barcode);
	}

	CameraSource cameraSource = null;
	boolean autoFocusMode = false;
	/**
	 * Bit mask of Barcode format constants passed straight to the detector builder.
	 */
	int detectBarcodeFormat = 0;
	Callback detectCallback = null;

	public BarcodeDetectView(Context context, int detectBarcodeFormat, boolean autoFocusMode ) {
		super(context);
		// Registers this view for surface events, so the camera starts only once a drawable
		// surface exists.
		this.getHolder().addCallback(this);
		this.detectBarcodeFormat = detectBarcodeFormat;
		this.autoFocusMode = autoFocusMode;
	}

	public void setDetectCallback( Callback callback ) {
		detectCallback = callback;
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width,
			int height ) {
	}

	@Override
	public void surfaceCreated( SurfaceHolder cameraSurfaceholder) {
		// start can throw IOException, and camera access failures also land here. They are only
		// logged, leaving the preview blank.
		try {
			createCameraSource();
			if( cameraSource != null ) {
				cameraSource.start( cameraSurfaceholder );
				Size cs = cameraSource.getPreviewSize();
				Log.d( TAG, "CamSrcPrevSize= "+cs.getHeight()+ ":" + cs.getWidth() );
			}
		} catch( Exception e ) {
			// String.valueOf turns a null message into "null", so the log call always gets text.
			Log.e( TAG, String.valueOf( e.getMessage() ) );
		}
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ) {
		if( cameraSource != null ) {
			cameraSource.stop();
			cameraSource.release();
		}
	}

	private void createCameraSource() {

		CameraInfo camInfo = new CameraInfo();

		// Returns early when no camera exists, leaving cameraSource null; both surface callbacks
		// check for that.
		if( !this.getEnableCameraInfo( camInfo ) )return;

		final Context context = this.getContext();
		final BarcodeDetector detector = new BarcodeDetector.Builder( context ).setBarcodeFormats( detectBarcodeFormat ).build();
		detector.setProcessor( new DetectProcesser() );
		// The detector is attached even when not operational; it reports nothing until its
		// dependencies are ready.
		if(!detector.isOperational() ) {
            Log.w( TAG, "Detector dependencies are not yet available." );
	    }

		Log.d( TAG, "createCameraSource: CamInfo facing= "+camInfo.facing );
		Log.d( TAG, "createCameraSource: CamInfo PreviewSize= "+camInfo.previewWidth + ":" + camInfo.previewHeight );

		cameraSource = new CameraSource.Builder( context, detector ).
				setFacing( camInfo.facing ).
                setAutoFocusEnabled( autoFocusMode ).
                setRequestedPreviewSize( camInfo.previewWidth, camInfo.previewHeight ).
                build();
	}

	/**
	 * Fills camInfo and returns false only when the device reports zero cameras: then the loop
	 * never runs and targetId stays 0, which equals num. Without a back camera, the last camera
	 * scanned is used with its own facing value.
	 */
	private boolean getEnableCameraInfo( CameraInfo camInfo )
    {
        camInfo.facing = CameraSource.CAMERA_FACING_FRONT;

        int targetId = 0;
        int num = Camera.getNumberOfCameras();
        boolean result = true;

        //背面のカメラを優先
        Camera.CameraInfo info = new Camera.CameraInfo();
        for( int id = 0;id < num; ++id ) {
            Camera.getCameraInfo( id, info );
            targetId = id;
            camInfo.facing = info.facing;
            if( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
                camInfo.facing = CameraSource.CAMERA_FACING_BACK;
                break;
            }
        }

        if( targetId >= num ) {
            result = false;
        } else {
        	//カメラのプレビューサイズを取得
        	Camera tempcam = Camera.open( targetId );
        	Camera.Parameters camParam = tempcam.getParameters();
        	List<Camera.Size> previewList = camParam.getSupportedPreviewSizes();
        	
        	//画面サイズを取得
        	WindowManager windowManager = (WindowManager )this.getContext().getSystemService( Context.WINDOW_SERVICE );
        	DisplayMetrics metrics = new DisplayMetrics();
        	windowManager.getDefaultDisplay().getRealMetrics( metrics );
        	
        	// Screen aspect is always long side over short side, to match camera sizes, which are
        	// listed landscape. Example: a 1080x1920 screen gives 1.778; a 1280x720 preview
        	// differs by 0 and 640x480 by 0.444, so 1280x720 wins.
        	float screenAspect = (metrics.widthPixels > metrics.heightPixels)
			        			? (float)metrics.widthPixels/(float)metrics.heightPixels
			        			: (float)metrics.heightPixels/(float)metrics.widthPixels;
			
        	// The large starting difference ensures the first listed size is always taken. Later
        	// sizes replace it only when strictly closer, so ties keep the earlier one.
        	float preDecideAspectDiff = 100.f;

        	for( Camera.Size size : previewList ) {
				float camAspect = (float)size.width / (float)size.height;
				float aspectDiff = Math.abs( camAspect - screenAspect );

				if( preDecideAspectDiff > aspectDiff ) {
					//現在の幅高さと画面の縦横比の差が小さければこの幅高さを採用
					preDecideAspectDiff = aspectDiff;
					camInfo.previewWidth = size.width;
					camInfo.previewHeight = size.height;
				}
			}
        	// The camera opened just to read parameters is released before CameraSource opens it
        	// again.
        	tempcam.release();
        }
        return result;
    }

	/**
	 * Returns the back-facing constant if any camera faces back, otherwise front.
	 */
	private int getEnableFacing() {
		int num = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for( int i = 0; i < num; ++i ) {
			Camera.getCameraInfo( i, info );
			if ( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return CameraSource.CAMERA_FACING_BACK;
			}
		}
		return CameraSource.CAMERA_FACING_FRONT;

	}


	/**
	 * Detector processer.
	 *
	 */
	private class DetectProcesser implements Detector.Processor<Barcode> {

		@Override
		public void release() {
		}

		@Override
		public void receiveDetections( Detector.Detections<Barcode> detections ) {
			int size = detections.getDetectedItems().size();
			if( size > 0 ) {
				// Only the first detected item is reported, even when several barcodes are in
				// view. The callback fires again for each later batch that still contains a
				// barcode.
				Barcode barcode = detections.getDetectedItems().valueAt(0);
				Log.d( TAG, "detected barcode:" + barcode.rawValue);
		 		if( detectCallback != null ) {
		 			detectCallback.detect( barcode );
		 		}
			}
		}

	}

	/**
	 * Holds the facing constant and preview size chosen by getEnableCameraInfo for the
	 * CameraSource builder.
	 */
	class CameraInfo {
		int facing;
		int previewWidth;
		int previewHeight;
	}

}
