/*
 * Robolectric tests that drive the wallpaper app's screens and services through their public calls
 * and check the results. The select-page and flowers screens are checked for the live-wallpaper
 * previews and activities they start. The camera engines are checked for opening and releasing the
 * camera as their visibility changes, and the flowers settings for the interval they store. The
 * flowers wallpaper is checked for stepping through its frames on that interval. The flowers tests
 * share the static frame state in FlowersLiveWalpaper and the service's animationTask, so that
 * state is reset before each test and the task is cancelled after it. Drawing is checked by idling
 * the main looper and reading the shadow canvas's description.
 */
package com.alvavia.screens.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.os.HandlerCaller;

import com.alvavia.screens.wallpapers.ShakeWallpaper.SCHome;
import com.alvavia.screens.wallpapers.flowerswallpaper.FW_SettingsActivity;
import com.alvavia.screens.wallpapers.flowerswallpaper.FlowersActivity;
import com.alvavia.screens.wallpapers.flowerswallpaper.FlowersLiveWalpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

    /**
     * A live-wallpaper preview intent needs both this action and this extra, which names the
     * wallpaper service; assertPreviewOf checks the two together.
     */
    private static final String PREVIEW = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER;
    private static final String COMPONENT = WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT;

    /**
     * Only showFlowers sets this field, so in the other tests it stays null and stopFrameAdvance
     * does nothing.
     */
    private FlowersLiveWalpaper flowers;
    private WallpaperService.Engine flowersEngine;

    /**
     * Puts the engine's static frame state back to frame 0, with advancing allowed, before each
     * test.
     */
    @Before
    public void resetStatics() {
        FlowersLiveWalpaper.frameIndex = 0;
        FlowersLiveWalpaper.advanceReady = true;
    }

    /**
     * Cancelling with interruption stops the service's frame-advance task, so it cannot step
     * frameIndex while a later test is running.
     */
    @After
    public void stopFrameAdvance() {
        if (flowers != null) {
            AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(flowers, "animationTask");
            task.cancel(true);
        }
    }

    /**
     * The name joins "SharedPrefernce" and the app name, spelling as written; the settings test
     * shows this is the file where the chosen interval lands.
     */
    private static SharedPreferences flowersPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences("SharedPrefernce" + app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The component's package is the app's own package even for services in subpackages; the class
     * part is the fully qualified name.
     */
    private static void assertPreviewOf(Class<?> service, Intent intent) {
        assertEquals(PREVIEW, intent.getAction());
        ComponentName named = intent.getParcelableExtra(COMPONENT);
        assertEquals(new ComponentName("com.alvavia.screens.wallpapers", service.getName()), named);
    }

    @Test
    public void selectPageStartsEachWallpaperAndBackGoesHome() {
        SelectPage page = Robolectric.buildActivity(SelectPage.class).setup().get();
        page.findViewById(R.id.btn_install_trans_id).performClick();
        // The two install buttons start their previews for a result, so they are read with
        // getNextStartedActivityForResult; the other buttons are read through click.
        assertPreviewOf(MyBackWallpaperService.class, shadowOf(page).getNextStartedActivityForResult().intent);
        page.findViewById(R.id.btn_install_mirror_id).performClick();
        assertPreviewOf(MyMirrorWallpaperService.class, shadowOf(page).getNextStartedActivityForResult().intent);
        assertEquals(SCHome.class.getName(), click(page, R.id.btn_shake_to_screen).getComponent().getClassName());
        assertEquals(FlowersActivity.class.getName(), click(page, R.id.btn_flowers).getComponent().getClassName());

        page.onBackPressed();
        assertEquals(TapToStartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // Queries the services in this package that answer the wallpaper service action; every one
        // must be protected by BIND_WALLPAPER, and both camera wallpapers must be among them.
        List<ResolveInfo> wallpapers = page.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(page.getPackageName()), 0);
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : wallpapers) {
            assertEquals(android.Manifest.permission.BIND_WALLPAPER, info.serviceInfo.permission);
            names.add(info.serviceInfo.name);
        }
        assertTrue(names.contains(MyBackWallpaperService.class.getName()));
        assertTrue(names.contains(MyMirrorWallpaperService.class.getName()));
    }

    private static MyBackWallpaperService.CameraEngine startCameraEngine(Class<? extends MyBackWallpaperService> service) {
        MyBackWallpaperService wallpaper = Robolectric.setupService(service);
        MyBackWallpaperService.CameraEngine engine = (MyBackWallpaperService.CameraEngine) wallpaper.onCreateEngine();
        // What the system's attach() gives the engine before onCreate: the caller for surface updates.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mCaller",
                new HandlerCaller(wallpaper, Looper.getMainLooper(), msg -> { }, true));
        // The engine gets its own surface holder; it is made visible next, so the camera is open
        // when this returns.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // ShadowCamera only knows the cameras registered here, so a test sees exactly the cameras
        // it adds.
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void cameraWallpaperPreviewsWhileVisibleTurnedByOrientationAndReleasesWhenHiddenOrDestroyed() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        MyBackWallpaperService.CameraEngine engine = startCameraEngine(MyBackWallpaperService.class);
        Camera camera = ReflectionHelpers.getField(engine, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(engine.previewHolder, shadowOf(camera).getPreviewDisplay());
        // The default qualifiers are portrait, where the expected display orientation is 90; after
        // "+land" it is 0.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        engine.onVisibilityChanged(false);
        assertTrue(shadowOf(camera).isReleased());

        RuntimeEnvironment.setQualifiers("+land");
        engine.onVisibilityChanged(true);
        // Making the engine visible again opens a new Camera, so the field is read again instead
        // of reusing the released one.
        Camera again = ReflectionHelpers.getField(engine, "camera");
        assertTrue(shadowOf(again).isPreviewing());
        assertEquals(0, shadowOf(again).getDisplayOrientation());
        engine.onDestroy();
        assertTrue(shadowOf(again).isReleased());
    }

    @Test
    public void mirrorWallpaperOpensOnlyTheFrontCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        MyBackWallpaperService.CameraEngine engine = startCameraEngine(MyMirrorWallpaperService.class);
        // With only a back camera registered, the mirror engine leaves the camera field null.
        assertNull(ReflectionHelpers.getField(engine, "camera"));
        engine.onVisibilityChanged(false);

        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        engine.onVisibilityChanged(true);
        // Once camera 1 faces front, that is the id the engine opens.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera camera = ReflectionHelpers.getField(engine, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void flowersScreenOpensPreviewSettingsAndBackGoesToSelectPage() {
        FlowersActivity flowers = Robolectric.buildActivity(FlowersActivity.class).setup().get();
        assertPreviewOf(FlowersLiveWalpaper.class, click(flowers, R.id.fw_set_as_wall));
        assertEquals(FW_SettingsActivity.class.getName(), click(flowers, R.id.fw_btn_settings).getComponent().getClassName());
        flowers.onBackPressed();
        assertEquals(SelectPage.class.getName(), shadowOf(flowers).getNextStartedActivity().getComponent().getClassName());
        assertTrue(flowers.isFinishing());
    }

    @Test
    public void flowersSettingsStoreTheChosenIntervalAndCheckItOnReopen() {
        FW_SettingsActivity settings = Robolectric.buildActivity(FW_SettingsActivity.class).setup().get();
        settings.findViewById(R.id.displayAllTimingsLinearLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no interval stored, the list opens with item 0 checked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(3);
        // Runs the work the click posted, before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing item 3 stores "15000"; on reopening, item 3 is shown as checked.
        assertEquals("15000", flowersPrefs().getString("Time", null));

        settings.findViewById(R.id.displayAllTimingsLinearLayout).performClick();
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    private void showFlowers(String time) {
        // The interval is written before the service is created.
        flowersPrefs().edit().putString("Time", time).commit();
        flowers = Robolectric.setupService(FlowersLiveWalpaper.class);
        flowersEngine = flowers.onCreateEngine();
        flowersEngine.onCreate(flowersEngine.getSurfaceHolder());
        // Stands in for the system having created the surface, so the holder lets the engine lock it.
        ReflectionHelpers.setField(WallpaperService.Engine.class, flowersEngine, "mDrawingAllowed", true);
        flowersEngine.onVisibilityChanged(true);
        // Runs the first posted draw; frame 0 is drawn as r1.
        shadowOf(Looper.getMainLooper()).idle();
        assertDrawn("r1");
    }

    private String description() {
        Canvas canvas = ReflectionHelpers.getField(flowers, "canvas");
        return shadowOf(canvas).getDescription();
    }

    /**
     * The last line of the description is the latest draw, and the assertion message shows that
     * line when it fails.
     */
    private void assertDrawn(String frame) {
        String[] lines = description().split("\n");
        assertTrue(lines[lines.length - 1], lines[lines.length - 1].contains("drawable/" + frame + " at "));
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), letting the background task advance
     * frameIndex while the looper runs posted work. The extra 10 ms of idling then lets the draw
     * for the new frame happen.
     */
    private void awaitFrame(int index, String drawn) throws InterruptedException {
        for (int i = 0; i < 500 && FlowersLiveWalpaper.frameIndex != index; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(index, FlowersLiveWalpaper.frameIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertDrawn(drawn);
    }

    @Test
    public void flowersWallpaperDrawsTheFrameThenTheNextAfterTheIntervalWrappingAtTen() throws Exception {
        // With a 50 ms interval, frame 1 soon appears as r2; from index 9 the next step goes back
        // to 0, and r1 is drawn again.
        showFlowers("50");
        awaitFrame(1, "r2");
        FlowersLiveWalpaper.frameIndex = 9;
        awaitFrame(0, "r1");
    }

    @Test
    public void flowersNewIntervalCutsThePendingWaitAndHidingStopsDrawing() throws Exception {
        // At 600000 ms (ten minutes) no second frame could appear during the test on its own, so
        // frame 1 arriving shows that picking item 0 cut the pending wait.
        showFlowers("600000");
        FW_SettingsActivity settings = Robolectric.buildActivity(FW_SettingsActivity.class).setup().get();
        settings.findViewById(R.id.displayAllTimingsLinearLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        awaitFrame(1, "r2");

        flowersEngine.onVisibilityChanged(false);
        // Once the engine is hidden, a further second of idling must leave the canvas description
        // unchanged.
        String drawn = description();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(drawn, description());
    }
}
