/*
 * Runs a live wallpaper that fills the screen with one bitmap at a time and steps through a loop
 * of ten frames. Each WallpaperEngine redraws about every 10 ms through its Handler while visible,
 * always drawing frames[frameIndex]. The timing of frame changes comes from FrameAdvanceTask,
 * which sleeps for the interval saved by FW_SettingsActivity and then advances frameIndex on the
 * main thread. The static advanceReady flag passes control back and forth: drawFrame clears it
 * when it starts a task, the task sets it again after advancing, and the settings screen sets it
 * to force a restart with a new interval.
 */
package com.alvavia.screens.wallpapers.flowerswallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.alvavia.screens.wallpapers.R;

public class FlowersLiveWalpaper extends WallpaperService {

    /**
     * Holds the ten decoded frames; the decode loop and the wrap in onProgressUpdate both rely on
     * this length of 10.
     */
    private Bitmap frames[] = new Bitmap[10];
    private int screenHeight, screenWidth;
    private Canvas canvas = null;
    /**
     * Decoding walks this list only up to frames.length, that is r1 to r10.
     */
    private int frameResIds[] = {R.drawable.r1, R.drawable.r2,
            R.drawable.r3, R.drawable.r4, R.drawable.r5, R.drawable.r6,
            R.drawable.r7, R.drawable.r8, R.drawable.r9, R.drawable.r10,
            R.drawable.r11, R.drawable.r12};
    /**
     * True when no frame advance is pending; static so FW_SettingsActivity can set it.
     */
    public static boolean advanceReady = true;
    private Rect frameRect;
    /**
     * Index into frames, kept in 0..9 by the wrap in onProgressUpdate; being static, it is shared
     * by every engine.
     */
    public static int frameIndex;
    private Paint paint = new Paint();
    /**
     * Latest advance task; drawFrame cancels it before replacing it.
     */
    private FrameAdvanceTask animationTask;

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {

        return new WallpaperEngine();
    }

    private class WallpaperEngine extends Engine {

        private boolean visible = true;
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new DrawRunnable();
        private final SensorEventListener sensorListener = new SensorListener();

        private SensorManager sensorManager  = null;

        public WallpaperEngine() {
            super();

            paint.setColor(Color.WHITE);

            // Each new engine decodes r1 to r10 into the shared frames array again; the log line
            // fires only for frames that decoded.
            for (int i = 0; i < frames.length; i++) {
                frames[i] = BitmapFactory.decodeResource(getResources(),
                        frameResIds[i]);
                if (frames[i] != null) {
                    Log.d("Bitmap", "MyWallpaperEngine: ");
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {

            super.onCreate(surfaceHolder);

            // Fetched here because onVisibilityChanged and onDestroy use it, and the framework
            // calls onCreate before them.
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }

        @Override
        public void onDestroy() {

            super.onDestroy();
            sensorManager.unregisterListener(sensorListener);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            this.visible = visible;
            // Becoming visible restarts the draw loop with an immediate post, and hiding removes
            // the pending draw so nothing runs off-screen; the orientation listener follows the
            // same on/off pattern.
            if (visible) {
                sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                        SensorManager.SENSOR_DELAY_NORMAL);
                handler.post(drawRunnable);
            } else {
                sensorManager.unregisterListener(sensorListener);
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {

            super.onSurfaceDestroyed(holder);
            // Clearing visible stops drawFrame from posting another draw to a surface that no
            // longer exists.
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {

            // Redraws on home-screen scrolling; the drawing ignores the offsets, so the same frame
            // appears.
            drawFrame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: //user touch
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }

        public void drawFrame() {

            final SurfaceHolder holder = getSurfaceHolder();
            try {

                // lockCanvas can return null, for example while the surface is not ready; then
                // nothing is drawn, but the loop is still rescheduled.
                canvas = holder.lockCanvas();
                if (canvas != null) {

                    paint.setColor(Color.WHITE);
                    screenHeight = canvas.getHeight();
                    screenWidth = canvas.getWidth();

                    // Full-canvas destination; with a null source rect drawBitmap scales the whole
                    // bitmap into it, so frames of any size stretch to the screen.
                    frameRect = new Rect(0, 0, screenWidth, screenHeight);

                    canvas.drawBitmap(frames[frameIndex], null,
                            frameRect, null);


                    // Start a new delayed frame advance once the previous one has finished
                    if (advanceReady) {

                        // Cleared before the task starts so later draws within the interval start
                        // no further tasks. With "5000": a draw at 0 ms starts the task, draws
                        // every 10 ms keep showing the same frame, and about 5 s later the task
                        // advances the index and sets the flag, so the next draw starts the
                        // following wait.
                        advanceReady = false;
                        if (animationTask != null) {
                            // cancel(true) interrupts a task that is still sleeping, which happens
                            // when the settings screen sets advanceReady early; the
                            // InterruptedException skips publishProgress, so the old interval
                            // never advances a frame.
                            if (!animationTask.isCancelled()) {
                                animationTask.cancel(true);
                                animationTask = null;
                            }
                        }
                        animationTask = new FrameAdvanceTask();
                        animationTask.execute();

                    }
                }
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
                // Removing first keeps a single pending draw even when onOffsetsChanged also calls
                // drawFrame.
                handler.removeCallbacks(drawRunnable);
                if (visible) {
                    handler.postDelayed(drawRunnable, 10);
                }
            } catch (Throwable t) {
                // After an error the canvas is released but no draw is posted, so the loop waits
                // for the next visibility or offset event.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        class DrawRunnable implements Runnable {

            @Override
            public void run() {
                drawFrame();
            }
        }

        class SensorListener implements SensorEventListener {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
            }
        }
    }

    class FrameAdvanceTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // If advanceReady was set again before this ran, the task returns without sleeping or
            // advancing.
            if (!advanceReady) {
                try {


                    // Wait for the interval chosen in the settings (milliseconds)
                    Thread.sleep(Long.parseLong(getSharedPreferences(
                            ("SharedPrefernce" + getResources().getString(R.string.app_name)),
                            Context.MODE_PRIVATE).getString("Time", "1000")));


                    // Reached only when the sleep finished; publishProgress hands the advance to
                    // onProgressUpdate on the main thread, where drawFrame also reads frameIndex.
                    publishProgress();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);

            // Wraps after the last frame: 9 becomes 10 and is reset to 0.
            frameIndex++;
            if (frameIndex == 10) {
                frameIndex = 0;
            }
            // Setting the flag again lets the next drawFrame start the wait for the following
            // frame.
            advanceReady = true;

        }
    }

}
