/*
 * Live wallpaper that shows one of ten bundled images, or an image from the user's selection held
 * in SCSettingsActivity, and moves to the next one after the accelerometer reports a shake. The
 * service and each engine feed accelerometer events into detectShake, which advances the static
 * shakeCount and wallpaperIndex counters. The engine's redraw later reads the "Settings"
 * preference and draws the image at the matching counter. The counters, the draw size and the
 * sensor manager are fields of the outer service, shared by every engine it creates. Drawing
 * happens only when redraw runs: from a runnable posted when the wallpaper becomes visible, from
 * offset changes, or as a 10 ms retry after a failed post.
 */
package com.alvavia.screens.wallpapers.ShakeWallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Live wallpaper with shake detection
 */
@SuppressLint("NewApi")
public class MyLiveWallSCService extends WallpaperService implements
        SensorEventListener {
    /**
     * Counted shakes, used by drawSelection as the index into the user's selection; redraw resets
     * it to 0 whenever it draws the default set.
     */
    public static int shakeCount = 0;
    public static boolean serviceRunning = true;
    public static SleepTask delayTask;
    /**
     * Cleared each time a default image is drawn, and set back to true only when a SleepTask
     * finishes.
     */
    public static boolean delayElapsed = true;
    /**
     * Zero means the default images still need decoding. drawWallpaper decodes them and sets this
     * to 1, and redraw resets it to 0 on the selection path.
     */
    public static int bitmapLoadCount = 0;
    /**
     * Index into the default image set, advanced together with shakeCount by detectShake;
     * drawWallpaper wraps values at or past 10 back to 0.
     */
    public static int wallpaperIndex = 0;
    private SensorManager sensorManager;
    Bitmap[] bitmaps = null;
    Canvas currentCanvas = null;
    private boolean drawComplete = true;
    private boolean drawRequested = false;
    /**
     * Time in ms of the last counted shake, shared by the service and every engine for the 200 ms
     * debounce in detectShake.
     */
    private long lastShakeTime;
    Rect drawRect;
    float[] sensorValues;
    int[] wallpaperResIds = {R.drawable.im1, R.drawable.im2, R.drawable.im3,
            R.drawable.im4, R.drawable.im5, R.drawable.im6, R.drawable.im7,
            R.drawable.im8, R.drawable.im9, R.drawable.im10};
    Paint paint = new Paint();
    private int canvasHeight;
    private int canvasWidth;
    public SensorManager engineSensorManager;
    SharedPreferences prefs;
    boolean noShakeYet=true;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service listens to the accelerometer for its whole life, whatever the engine's
        // visibility; onDestroy unregisters it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        lastShakeTime = System.currentTimeMillis();
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        sensorManager.unregisterListener(this);
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Wallpaper Engine class
     *
     */
    class WallpaperEngine extends Engine implements SensorEventListener {
        /**
         * Ten slots, one for each entry in wallpaperResIds; the engine draws from these, not from
         * the service's own bitmaps field.
         */
        public Bitmap[] bitmaps = new Bitmap[10];
        int[] wallpaperResIds = {R.drawable.im1, R.drawable.im2,
                R.drawable.im3, R.drawable.im4, R.drawable.im5,
                R.drawable.im6, R.drawable.im7, R.drawable.im8,
                R.drawable.im9, R.drawable.im10};
        private final Runnable redrawRunnable = new RedrawRunnable();
        private final Handler handler = new Handler();
        /**
         * Registered and unregistered together with the engine on visibility changes, but it
         * ignores every event.
         */
        private final SensorEventListener sensorListener = new NoOpSensorListener();
        private boolean visible = true;

        public WallpaperEngine() {
            super();
            paint.setColor(Color.WHITE);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            engineSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Overwrites the service's sensorManager field, so the service and all engines use the
            // one instance.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            lastShakeTime = System.currentTimeMillis();
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // When shown, the engine registers for the accelerometer and posts one immediate
            // redraw. When hidden, it cancels pending redraws and unregisters both of its
            // listeners, while the service's own listener keeps running.
            if (visible) {
                sensorManager
                        .registerListener(this, sensorManager
                                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                SensorManager.SENSOR_DELAY_NORMAL);
                handler.post(redrawRunnable);
                engineSensorManager.registerListener(sensorListener,
                        engineSensorManager
                                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                handler.removeCallbacks(redrawRunnable);
                engineSensorManager.unregisterListener(sensorListener);
                sensorManager.unregisterListener(this);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible keeps the 10 ms retry in redraw from rescheduling itself once the
            // surface is gone.
            this.visible = false;
            handler.removeCallbacks(redrawRunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            // Every home-screen scroll causes a full redraw, and this is where an index advanced
            // by a shake first becomes visible.
            redraw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            event.getAction();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(redrawRunnable);
        }

        public void redraw() {
            SurfaceHolder holder = getSurfaceHolder();
            // While the surface is invalid nothing is drawn and no retry is scheduled.
            if (holder.getSurface().isValid()) {
                currentCanvas = holder.lockCanvas();
                try {
                    if (currentCanvas != null) {
                        drawComplete = false;
                        // Load the saved data to SharedPreferences
                        prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);
                        // Load the previously selected Background image
                        String data = prefs.getString("Settings", "Default");
                        // If "Default" load Default ImageSet
                        if (data.equals("Default")) {
                            // The default path resets shakeCount, so a later switch to a selection
                            // starts at its first image.
                            shakeCount = 0;
                            drawWallpaper(currentCanvas);
                        }
                        // Otherwise load from the user selection, if there is one
                        else {
                            if (SCSettingsActivity.selectedBitmaps != null) {
                                if (SCSettingsActivity.selectedBitmaps.size() > 0) {
                                    // The selection path resets the default-set state instead:
                                    // wallpaperIndex goes back to 0, and the default images are
                                    // decoded again on the next default draw.
                                    bitmapLoadCount = 0;
                                    wallpaperIndex = 0;
                                    drawSelection(currentCanvas);
                                } else {
                                    shakeCount = 0;
                                    drawWallpaper(currentCanvas);
                                }
                            } else {
                                shakeCount = 0;
                                drawWallpaper(currentCanvas);
                            }
                        }
                    }

                } finally {

                    // Every canvas obtained from lockCanvas must be posted back, even if drawing
                    // threw.
                    try {
                        if (currentCanvas != null) {
                            Log.d("TAG", "doDraw: ");
                            drawComplete = true;
                            holder.unlockCanvasAndPost(currentCanvas);
                        }
                    } catch (Exception e) {
                        /**
                         * Handle the exception and continue trying to update
                         */
                        handler.removeCallbacks(redrawRunnable);
                        if (visible) {
                            handler.postDelayed(redrawRunnable, 10);
                        }
                    }
                }
            }
        }

        // Scale Bitmap to reduce memory foot print
        public Bitmap scaleBitmap(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Halves both sides together until neither exceeds 1080, which keeps the aspect ratio;
            // for example, 4000x3000 becomes 2000x1500 and then 1000x750.
            while (width > 1080 | height > 1080) {
                width = width / 2;
                height = height / 2;
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        /**
         * Draws the current background wallpaper on the canvas
         *
         * @param c - Canvas
         */
        public void drawWallpaper(Canvas c) {
            paint.setColor(Color.WHITE);

            canvasHeight = c.getHeight();
            canvasWidth = c.getWidth();
            drawRect = new Rect(0, 0, canvasWidth, canvasHeight);
            // All ten drawables are decoded and scaled only on the first call after
            // bitmapLoadCount was reset; later draws reuse them.
            if (bitmapLoadCount == 0) {
                bitmapLoadCount++;
                for (int i = 0; i < wallpaperResIds.length; i++) {
                    bitmaps[i] = scaleBitmap(BitmapFactory.decodeResource(getResources(), wallpaperResIds[i]));
                }
            }
            try {
                // An index at or past the image count wraps to 0 and draws the first image.
                if (wallpaperIndex < bitmaps.length) {
                    c.drawBitmap(bitmaps[wallpaperIndex], null, drawRect, null);
                    Log.d("SLEPT", wallpaperIndex + "onDrawSelection:1 " + Long.parseLong(prefs.getString("time", "1000")));
                    // A true delayElapsed is consumed here: it is cleared, and any pending
                    // SleepTask is cancelled and dropped.
                    if (delayElapsed) {
                        Log.d("SLEPT", "onDrawNotSelection:2.2 ");
                        delayElapsed = false;
                        if (delayTask != null) {
                            delayTask.cancel(true);
                            delayTask = null;
                        }
                    }
                    Log.d("SLEPT", "onDrawSelection: 3");
                } else {
                    wallpaperIndex = 0;
                    c.drawBitmap(bitmaps[wallpaperIndex], null, drawRect, null);
                }
            } catch (Exception eI) {
                // On any failure while drawing, all ten images are decoded again and nothing is
                // drawn on this pass.
                for (int i = 0; i < wallpaperResIds.length; i++) {
                    bitmaps[i] = scaleBitmap(BitmapFactory.decodeResource(getResources(), wallpaperResIds[i]));
                }
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            Log.d("Activity", "onSensorChanged:");
            // Engine events reach the service's detectShake, so the counters are shared. A reading
            // delivered to both the service and an engine within 200 ms counts only once.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    detectShake(event);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        class RedrawRunnable implements Runnable {
            public void run() {
                redraw();
            }
        }

        class NoOpSensorListener implements SensorEventListener {
            public void onSensorChanged(SensorEvent event) {
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }

    }

    /**
     * Draws the user's selected image number shakeCount, stretched over the canvas. Past the last
     * image the count wraps to 0.
     */
    public void drawSelection(Canvas currentCanvas) {
        canvasHeight = currentCanvas.getHeight();
        canvasWidth = currentCanvas.getWidth();
        drawRect = new Rect(0, 0, canvasWidth, canvasHeight);
        // Precondition: selectedBitmaps is non-null and non-empty, which redraw checks before it
        // calls this method.
        if (shakeCount >= SCSettingsActivity.selectedBitmaps.size()) {
            shakeCount = 0;
        }
        currentCanvas.drawBitmap(SCSettingsActivity.selectedBitmaps.get(shakeCount), null, drawRect, null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.d("Activity", "onSensorChanged:");
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                detectShake(event);
            }
        }
    }

    /**
     * Shake detection algorithm
     *
     * @param event - Sensor Event
     */
    private void detectShake(SensorEvent event) {
        float force_threshold = 6;
        float gravity = SensorManager.GRAVITY_EARTH
                * SensorManager.GRAVITY_EARTH;
        sensorValues = event.values;
        float x = sensorValues[0];
        float y = sensorValues[1];
        float z = sensorValues[2];
        long now = System.currentTimeMillis();
        float threshold = gravity;
        // Compares the squared magnitude with g squared, which avoids a square root. A ratio of 6
        // or more means a magnitude of at least sqrt(6)·g, about 24 m/s²; a phone at rest with z ≈
        // 9.81 gives a ratio of about 1.
        float acceleration = x * x + y * y + z * z;
        float G_force = acceleration / threshold;
        if (G_force >= force_threshold) {
            // SCHome's service switch: while it is off no shake counts.
            if (!getSharedPreferences("SharedData", Context.MODE_PRIVATE).getString("service", "serviceON").equals("serviceON")) {
                return;
            }
            noShakeYet=false;
            Log.d("Activity", "getAccelerometer: first shake");
            // A spike within 200 ms of the last counted shake is dropped, so one
            // movement is not counted several times. lastShakeTime moves only for counted shakes.
            if ((now - this.lastShakeTime) < 200) {
                Log.d("Activity", "getAccelerometer: 0000");
                return;
            }
            this.lastShakeTime = now;

            Log.d("Activity", "getAccelerometer: 0001");
            // Both counters advance together, but the new image appears only on the next redraw.
            shakeCount++;
            wallpaperIndex++;
            Log.d("Activity", "getAccelerometer:  New WallPaper Changed");
            Log.d("Activity", "getAccelerometer: 0002");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    /**
     * Background task that sleeps for the "time" preference in ms (default 1000), then sets
     * delayElapsed back to true on the main thread. It reads service.prefs, so service must be
     * assigned and its prefs loaded before execute. Any exception during the sleep is printed, and
     * the task still completes and sets the flag.
     */
    class SleepTask extends AsyncTask {
        MyLiveWallSCService service;

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Thread.sleep(Long.parseLong(service.prefs.getString("time", "1000")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            delayElapsed = true;
            super.onPostExecute(o);
        }
    }

}
