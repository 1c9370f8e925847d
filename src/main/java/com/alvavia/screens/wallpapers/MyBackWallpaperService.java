/*
 * Each engine wraps its surface holder once in onCreate, then opens the camera when the wallpaper
 * becomes visible and releases it when hidden. The camera preview is drawn straight onto the
 * wallpaper surface through the wrapper. Display orientation is chosen from the current
 * configuration each time the camera starts.
 */
package com.alvavia.screens.wallpapers;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Live wallpaper that shows the camera preview.
 */
public class MyBackWallpaperService extends WallpaperService {

	private Handler handler = null;

	@Override public WallpaperService.Engine onCreateEngine() {
		return new CameraEngine();
	}

	/**
	 * Forwards each call to the engine's holder except setKeepScreenOn, which it drops; the
	 * wallpaper engine's own holder throws UnsupportedOperationException for that call.
	 */
	public class SurfaceHolderWrapper implements SurfaceHolder {
		private SurfaceHolder holder;

		public SurfaceHolderWrapper(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override public void setType(int type) {
			holder.setType(type);
		}

		@Override public void setSizeFromLayout() {
			holder.setSizeFromLayout();
		}

		@Override public void setKeepScreenOn(boolean screenOn) {
		}

		@Override public void setFormat(int format) {
			holder.setFormat(format);
		}

		@Override public void setFixedSize(int width, int height) {
			holder.setFixedSize(width, height);
		}

		@Override public void removeCallback(Callback callback) {
			holder.removeCallback(callback);
		}

		@Override public boolean isCreating() {
			return holder.isCreating();
		}

		@Override public Canvas lockCanvas(Rect dirty) {
			return holder.lockCanvas(dirty);
		}

		@Override public Canvas lockCanvas() {
			return holder.lockCanvas();
		}

		@Override public Surface getSurface() {
			return holder.getSurface();
		}

		@Override public Rect getSurfaceFrame() {
			return holder.getSurfaceFrame();
		}

		@Override public void addCallback(Callback callback) {
			holder.addCallback(callback);
		}

		@Override public void unlockCanvasAndPost(Canvas canvas) {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@SuppressLint("NewApi") public class CameraEngine extends WallpaperService.Engine {
		public SurfaceHolder previewHolder;
		private Camera camera = null;

		public CameraEngine() {
			super();
		}

		@Override public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			previewHolder = new SurfaceHolderWrapper(getSurfaceHolder());
			// Older Android versions require the push-buffer type for a camera preview surface;
			// newer versions ignore setType.
			previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		/**
		 * Releases the camera if the engine is destroyed while it is still open.
		 */
		@Override public void onDestroy() {
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
			}
			super.onDestroy();
		}

		@Override public void onVisibilityChanged(boolean visible) {
			if (visible) {
				startCamera();
			} else {
				stopCamera();
			}
		}

		@Override public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
		}

		/**
		 * Calls setDisplayOrientation through reflection; every failure is printed or ignored, so
		 * the preview then keeps its default rotation.
		 */
		public void setCameraOrientation(Camera targetCamera, int degrees) {
			try {
				Method setOrientation = targetCamera.getClass().getMethod("setDisplayOrientation", int.class);
				if (setOrientation != null) {
					try {
						setOrientation.invoke(targetCamera, degrees);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
			}
		}

		protected Camera openCamera() {
			return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ? Camera.open() : Camera.open(1);
		}

		@SuppressLint("LongLogTag") public void startCamera() {
			// Portrait rotates the preview by 90 degrees and landscape uses 0; any other
			// orientation value leaves the default.
			int iOrientation = getResources().getConfiguration().orientation;
			try {
				camera = openCamera();
				if (camera != null) {
					if (iOrientation == Configuration.ORIENTATION_PORTRAIT) {
						setCameraOrientation(camera, 90);
					}
					if (iOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						setCameraOrientation(camera, 0);
					}
					// Any failure, such as Camera.open throwing because the camera is in use, is
					// only logged, and the wallpaper then shows no preview.
					camera.setPreviewDisplay(previewHolder);
					camera.startPreview();
				}
			} catch (Exception e) {
				Log.e("MovieLiveWallpeperEngine", "Error : " + e.getMessage());
			}
		}

		public void stopCamera() {
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				// Clearing the field stops onDestroy or a later stop from releasing the same
				// camera a second time.
				camera = null;
			}
		}

	}

}
