package com.alvavia.screens.wallpapers;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper that shows the front camera's preview, like a mirror.
 */
public class MyMirrorWallpaperService extends MyBackWallpaperService {

	@Override public WallpaperService.Engine onCreateEngine() {
		return new MirrorEngine();
	}

	public class MirrorEngine extends CameraEngine {

		/**
		 * Opens the first front-facing camera, or null when the device has none.
		 */
		@Override protected Camera openCamera() {
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
				Camera.getCameraInfo(id, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return Camera.open(id);
				}
			}
			return null;
		}
	}
}
