/*
 * Drives the exit flow in Robolectric against a local ad server that is started before each test
 * and stopped after it. The home screen loads its lists, Back on it starts AdViewExitActivity, and
 * each test then checks the exit grid, the rating dialog, the exit sheet or the separate
 * ExitPageAct. Every exit test goes through exitFromHome, so the home screen must finish loading
 * before Back is pressed. Dialogs are found as ShadowDialog's latest dialog and time moves only by
 * idling the main looper, so the assertions depend on the order in which dialogs appear.
 */
package com.alvavia.screens.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import adserver.AdServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // StandInServer.start returns the running server that the screens' loads reach; it is kept
        // here so tearDown can stop it.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // exitScreenOpensWithAdsOff turns ads off through a static field, so it is set back here
        // and later tests in the same run start with ads on.
        AdConfig.adsEnabled = true;
    }

    /** Opens the home screen, waits for the ad list, and presses Back as the user would. */
    private ActivityController<AdViewExitActivity> exitFromHome() throws InterruptedException {
        TapToStartActivity home = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // Back is pressed only once the trending list has entries, so the exit screen starts with
        // data already loaded.
        StandInServer.await(() -> !TapToStartActivity.trendingApps.isEmpty());
        home.onBackPressed();
        // Back on home only starts an activity; Robolectric does not launch it, so the intent is
        // taken here and built separately with that intent.
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(AdViewExitActivity.class.getName(), exit.getComponent().getClassName());
        ActivityController<AdViewExitActivity> controller = Robolectric.buildActivity(AdViewExitActivity.class, exit).setup();
        // Advances the main looper by 100 ms so work the exit screen posts during setup has run
        // before the test inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    @Test
    public void backFromHomeOpensExitScreenWhoseGridOpensTheStore() throws Exception {
        AdViewExitActivity exit = exitFromHome().get();
        RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
        assertEquals(13, grid.getAdapter().getItemCount());
        assertEquals("QR Scanner", ((TextView) grid.getChildAt(4).findViewById(R.id.appname)).getText().toString());

        grid.getChildAt(4).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.app5"), shadowOf(exit).getNextStartedActivity().getData());
    }

    /**
     * With an entry added to com.a.a.b_2.promotedApps, a new dialog is expected once 1.5 s have
     * passed. The rate card opens this app's Play store page and dismisses the dialog, and pausing
     * then resuming shows it again after another 1.5 s, where close dismisses it.
     */
    @Test
    public void ratingDialogFollowsThePromotionAndItsRateAndCloseWork() throws Exception {
        com.a.a.b_2.promotedApps.add(new com.a.a.c_2("https://promo.example/app", "http://icons.invalid/promo.png"));
        ActivityController<AdViewExitActivity> controller = exitFromHome();
        AdViewExitActivity exit = controller.get();
        // Keeping the latest dialog from before the wait lets assertNotSame prove that the rating
        // dialog appeared during the 1.5 s.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotSame(before, rating);
        assertTrue(rating.isShowing());

        rating.findViewById(R.id.rating__card).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.alvavia.screens.wallpapers"),
                shadowOf(exit).getNextStartedActivity().getData());
        assertFalse(rating.isShowing());

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.close).performClick();
        assertFalse(again.isShowing());
    }

    /**
     * With ads off the grid is still expected to list all 13 entries.
     */
    @Test
    public void exitScreenOpensWithAdsOff() throws Exception {
        AdConfig.adsEnabled = false;
        AdViewExitActivity exit = exitFromHome().get();
        assertEquals(13, ((RecyclerView) exit.findViewById(R.id.ad_inter_recycle_view)).getAdapter().getItemCount());
    }

    /**
     * Pressing yes on the exit sheet before the 1.5 s delay is over must stop the rating dialog,
     * so after the wait the latest dialog is still the sheet.
     */
    @Test
    public void closingTheAppBeforeTheRatingDialogIsDueShowsNone() throws Exception {
        com.a.a.b_2.promotedApps.add(new com.a.a.c_2("https://promo.example/app", "http://icons.invalid/promo.png"));
        AdViewExitActivity exit = exitFromHome().get();
        exit.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.exit_yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }

    /**
     * No on the bottom sheet dismisses it, starts the home screen and leaves the exit screen open;
     * yes, after a second Back, finishes it.
     */
    @Test
    public void backOpensTheSheetWhoseNoGoesHomeAndYesClosesTheApp() throws Exception {
        AdViewExitActivity exit = exitFromHome().get();
        exit.onBackPressed();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.exit_no).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(TapToStartActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(exit.isFinishing());

        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    /**
     * ExitPageAct is built on its own: Back leaves it open, no starts home and finishes it, and
     * yes finishes it without starting anything.
     */
    @Test
    public void exitPageYesClosesNoGoesHomeAndBackIsIgnored() {
        ExitPageAct page = Robolectric.buildActivity(ExitPageAct.class).setup().get();
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.no_btn_id).performClick();
        assertEquals(TapToStartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        ExitPageAct other = Robolectric.buildActivity(ExitPageAct.class).setup().get();
        other.findViewById(R.id.yes_btn_id).performClick();
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
