/*
 * Tests the shake live wallpaper and its settings in Robolectric. The wallpaper engine is started
 * by hand with an accelerometer, each shake sends one reading, and the image drawn is read back by
 * resource name from the service's canvas description. The settings tests copy pictures into
 * public storage, open the picker through SCSettingsActivity, and wait for the background task
 * behind each progress dialog before checking the grid, SCSettingsActivity.selectedBitmaps and the
 * "Settings" preference. The last tests check SCHome's set-as-wallpaper button and its service
 * switch.
 */
package com.alvavia.screens.wallpapers.ShakeWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alvavia.screens.wallpapers.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private Application app;
    private SensorManager sensors;
    private MyLiveWallSCService service;
    private WallpaperService.Engine engine;

    /**
     * Resets the static selection, flags and pending-add state and the service's counters, so
     * every test starts with no selection and zero counts.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        SCSettingsActivity.selectedBitmaps = null;
        ReflectionHelpers.setStaticField(SCSettingsActivity.class, "selectionFlags", null);
        ReflectionHelpers.setStaticField(SCSettingsActivity.class, "addPending", false);
        MyLiveWallSCService.shakeCount = 0;
        MyLiveWallSCService.wallpaperIndex = 0;
        MyLiveWallSCService.bitmapLoadCount = 0;
    }

    // ---- the shake wallpaper ----

    @Test
    public void drawsBuiltInImagesAndAStrongShakeShowsTheNextWrappingAfterTheLast() throws Exception {
        // With no selection the built-in images are drawn, starting at im1. A reading of 20 along
        // x does not advance the image but 25 does; the loop's eight shakes, for i from 3 to 10,
        // take im2 to im10, and one more wraps back to im1.
        startEngine();
        assertEquals("im1", shown());
        shake(20);
        assertEquals("im1", redrawn());
        shake(25);
        assertEquals("im2", redrawn());
        for (int i = 3; i <= 10; i++) shake(25);
        assertEquals("im10", redrawn());
        shake(25);
        assertEquals("im1", redrawn());
    }

    @Test
    public void noShakeCountsWhileTheServiceSwitchIsOff() throws Exception {
        // With the "service" preference set to serviceOFF before the engine starts, a strong shake
        // neither changes the image nor increments shakeCount.
        prefs().edit().putString("service", "serviceOFF").commit();
        startEngine();
        shake(25);
        assertEquals("im1", redrawn());
        assertEquals(0, MyLiveWallSCService.shakeCount);
    }

    @Test
    public void drawsTheUsersImagesInTurnAndWraps() throws Exception {
        // Three user bitmaps with "Settings" set to Manuval are drawn instead of the built-in
        // images: r1, then r2, then r3, then back to r1.
        SCSettingsActivity.selectedBitmaps = bitmaps(R.drawable.r1, R.drawable.r2, R.drawable.r3);
        prefs().edit().putString("Settings", "Manuval").commit();
        startEngine();
        assertEquals("r1", shown());
        shake(25);
        assertEquals("r2", redrawn());
        shake(25);
        assertEquals("r3", redrawn());
        shake(25);
        assertEquals("r1", redrawn());
    }

    // ---- the settings screen and the picker ----

    @Test
    public void picksImagesFromHomeMarksAndDeletesThemThenFallsBackToDefault() throws Exception {
        // Five pictures in storage give five picker rows, listed by file name.
        copyPictures(5);
        SCHome home = Robolectric.buildActivity(SCHome.class).setup().get();
        home.findViewById(R.id.btn_settings).performClick();
        // SCHome's settings button starts SCSettingsActivity, which is then built with that same
        // intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SCSettingsActivity.class.getName(), next.getComponent().getClassName());
        SCSettingsActivity settings = openPicker(next);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        assertEquals(5, list.getCount());
        assertEquals("im1.png", list.getItemAtPosition(0));
        // Picking all five and confirming starts a background load; finishTask waits for it before
        // the grid is checked.
        pick(picker, 0, 1, 2, 3, 4);
        GridView grid = settings.findViewById(R.id.gridViewToDisplayAllImages);
        finishTask();
        assertEquals(5, grid.getChildCount());
        assertEquals(5, SCSettingsActivity.selectedBitmaps.size());
        assertEquals(settings.getString(R.string.displaying_selected_wallpapers), status(settings));
        // A saved selection switches the "Settings" preference to Manuval, and the delete button
        // stays hidden until a cell is marked.
        assertEquals("Manuval", prefs().getString("Settings", null));
        View delete = settings.findViewById(R.id.deleteImagesfromGallary);
        assertEquals(View.GONE, delete.getVisibility());

        // Tapping cells 1 to 4 marks them red and shows delete. A second tap on cell 4 unmarks it
        // to white and a third marks it again, so delete removes four images and leaves one, 5
        // minus 4.
        tap(grid, 1, 2, 3, 4);
        assertEquals(Color.RED, background(grid, 4));
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(grid, 4);
        assertEquals(Color.WHITE, background(grid, 4));
        tap(grid, 4);
        delete.performClick();
        finishTask();
        assertEquals(1, grid.getChildCount());
        assertEquals(1, SCSettingsActivity.selectedBitmaps.size());
        // After a delete, the remaining cell is drawn unmarked, the button hides again, and the
        // preference stays Manuval while an image is left.
        assertEquals(Color.WHITE, background(grid, 0));
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals("Manuval", prefs().getString("Settings", null));

        // Deleting the last image leaves the grid empty and falls back to the default images, with
        // both the status text and the preference back to Default.
        tap(grid, 0);
        delete.performClick();
        finishTask();
        assertEquals(0, grid.getChildCount());
        assertEquals(settings.getString(R.string.displaying_default_wallpapers), status(settings));
        assertEquals("Default", prefs().getString("Settings", null));
    }

    @Test
    public void aSingleImageIsRefusedAsAFreshChoice() throws Exception {
        // A single picture picked as a new choice is refused with a toast, and nothing is stored:
        // no bitmaps, the default status, and no "Settings" preference at all.
        copyPictures(3);
        SCSettingsActivity settings = openPicker(null);
        pick((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        assertEquals("You can't set single image,Please select more than one image", ShadowToast.getTextOfLatestToast());
        assertNull(SCSettingsActivity.selectedBitmaps);
        assertEquals(settings.getString(R.string.displaying_default_wallpapers), status(settings));
        assertFalse(prefs().contains("Settings"));
    }

    @Test
    public void aPictureThatCannotBeDecodedIsLeftOut() throws Exception {
        // As on a device, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Two valid pictures and one file that is not an image give three rows; after all three
        // are picked, only the two that decode are kept.
        copyPictures(2);
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.png").toPath(),
                "not an image".getBytes());
        SCSettingsActivity settings = openPicker(null);
        pick((AlertDialog) ShadowDialog.getLatestDialog(), 0, 1, 2);
        finishTask();
        assertEquals(2, SCSettingsActivity.selectedBitmaps.size());
        assertEquals(settings.getString(R.string.displaying_selected_wallpapers), status(settings));
    }

    @Test
    public void addMoreKeepsTheTotalAtTwelve() throws Exception {
        copyPictures(3);
        // Ten bitmaps with ten empty flags and Manuval set make up an existing selection of ten,
        // so the add button is shown.
        SCSettingsActivity.selectedBitmaps = bitmaps(R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4,
                R.drawable.r5, R.drawable.r6, R.drawable.r7, R.drawable.r8, R.drawable.r9, R.drawable.r10);
        ArrayList<String> flags = new ArrayList<>();
        for (int i = 0; i < 10; i++) flags.add("");
        ReflectionHelpers.setStaticField(SCSettingsActivity.class, "selectionFlags", flags);
        prefs().edit().putString("Settings", "Manuval").commit();
        SCSettingsActivity settings = Robolectric.buildActivity(SCSettingsActivity.class).setup().get();
        View add = settings.findViewById(R.id.addImagesToGallary);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(picker, 0, 1, 2);
        // With ten images already kept, the third pick is left unchecked, so only two are added
        // and the total is 12, that is 10 plus 2; at that total the add button hides.
        assertFalse(picker.getListView().isItemChecked(2));
        finishTask();
        assertEquals(12, SCSettingsActivity.selectedBitmaps.size());
        assertEquals(12, ((GridView) settings.findViewById(R.id.gridViewToDisplayAllImages)).getAdapter().getCount());
        assertEquals(View.GONE, add.getVisibility());
    }

    // ---- the shake home screen ----

    @Test
    public void setAsWallpaperStoresDefaultOnlyWithoutSelectionAndOpensThePreview() {
        // With no selection the set-as-wallpaper button stores Default and starts the system
        // live-wallpaper preview for MyLiveWallSCService; with two bitmaps and Manuval already
        // stored, a second click keeps Manuval.
        SCHome home = Robolectric.buildActivity(SCHome.class).setup().get();
        home.findViewById(R.id.set_as_wall).performClick();
        assertEquals("Default", prefs().getString("Settings", null));
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(home, MyLiveWallSCService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        SCSettingsActivity.selectedBitmaps = bitmaps(R.drawable.r1, R.drawable.r2);
        prefs().edit().putString("Settings", "Manuval").commit();
        home.findViewById(R.id.set_as_wall).performClick();
        assertEquals("Manuval", prefs().getString("Settings", null));
    }

    @Test
    public void serviceSwitchIsStoredAndShown() {
        // The switch starts on when no value is stored. A click stores serviceOFF and relabels it,
        // a newly built SCHome reads that value back as off, and a click there turns it on again.
        Switch toggle = Robolectric.buildActivity(SCHome.class).setup().get().findViewById(R.id.serviceonoff);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals("serviceOFF", prefs().getString("service", null));
        assertEquals("Service OFF", toggle.getText().toString());

        Switch again = Robolectric.buildActivity(SCHome.class).setup().get().findViewById(R.id.serviceonoff);
        assertFalse(again.isChecked());
        assertEquals("Service OFF", again.getText().toString());
        again.performClick();
        assertEquals("serviceON", prefs().getString("service", null));
        assertEquals("Service ON", again.getText().toString());
    }

    // ---- helpers ----

    private SharedPreferences prefs() {
        // The tests write this file before starting a screen and check it after clicks.
        return app.getSharedPreferences("SharedData", Context.MODE_PRIVATE);
    }

    private ArrayList<Bitmap> bitmaps(int... ids) {
        ArrayList<Bitmap> list = new ArrayList<>();
        // Decodes drawable resources, which lets the shown helper later name them from the canvas
        // description.
        for (int id : ids) list.add(BitmapFactory.decodeResource(app.getResources(), id));
        return list;
    }

    private void startEngine() {
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow sensor manager so the engine has a sensor to
        // listen to; shake sends its readings to the registered listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service = Robolectric.setupService(MyLiveWallSCService.class);
        // The engine is created directly and then driven by hand in the order the system uses:
        // surface created, then visible.
        engine = service.onCreateEngine();
        // Stands in for the system having created the wallpaper's surface.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        // Runs work posted during creation so the first frame is drawn before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One accelerometer reading along x (plus gravity on z), past the 200 ms after the last. */
    private void shake(float x) throws InterruptedException {
        // Sleeping 250 ms keeps this reading past the 200 ms gap; the wait is real time, not
        // looper time, so many shakes make a test slow.
        Thread.sleep(250);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, SensorManager.GRAVITY_EARTH}).build());
    }

    private String redrawn() {
        // onOffsetsChanged is called only so the engine draws again; the offset values themselves
        // are not checked.
        engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
        return shown();
    }

    /** The resource name of the bitmap last drawn on the wallpaper's canvas. */
    private String shown() {
        // The shadow canvas keeps a text log of what was drawn, one line per call; only the last
        // line, the latest bitmap, is used.
        String[] drawn = shadowOf(service.currentCanvas).getDescription().split("\n");
        // The greedy pattern keeps the word after the last "drawable/" on that line, so a path
        // ending in drawable/r2 followed by a space gives r2.
        return drawn[drawn.length - 1].replaceAll(".*drawable/(\\w+) .*", "$1");
    }

    private void copyPictures(int count) throws Exception {
        // Files are copied from the project's drawables by a relative path, so the tests must run
        // from the module directory.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 1; i <= count; i++) {
            Files.copy(Paths.get("src/main/res/drawable/im" + i + ".png"), new File(dir, "im" + i + ".png").toPath());
        }
    }

    /** Settings button, then "my images" in the chooser dialog, which opens the picker. */
    private SCSettingsActivity openPicker(Intent intent) {
        // The storage permission is granted before the screen is built, so the screen can read the
        // pictures.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SCSettingsActivity settings = Robolectric.buildActivity(SCSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.setttingsBuuton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ManualSettings).performClick();
        return settings;
    }

    private static void pick(AlertDialog picker, int... items) {
        ListView list = picker.getListView();
        // Clicks each listed row by position, which toggles its check, then confirms with the
        // positive button and idles the looper so the confirm handler runs.
        for (int i : items) list.performItemClick(list.getChildAt(i), i, i);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(GridView grid, int... cells) {
        // Each tap toggles a cell's mark, so tapping a cell twice unmarks it.
        for (int i : cells) grid.performItemClick(grid.getChildAt(i), i, i);
    }

    private static int background(GridView grid, int cell) {
        // Reads a cell's mark from the background color of its inner layout.
        return ((ColorDrawable) grid.getChildAt(cell).findViewById(R.id.relative).getBackground()).getColor();
    }

    private static String status(SCSettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.wallpapersStatus)).getText().toString();
    }

    /** Lets the background task behind the latest progress dialog run and post its result. */
    private static void finishTask() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Polls at most 200 times with 50 ms sleeps, about ten seconds, idling the main looper
        // each round so the task's posted result can dismiss the dialog.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }
}
