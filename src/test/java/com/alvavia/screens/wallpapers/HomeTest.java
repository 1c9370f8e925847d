/*
 * Checks the home screen, TapToStartActivity, against a local server. A successful ad-list load
 * fills the app lists, sets the AdMob values and shows a policy dialog whose buttons keep or close
 * the screen, while a failed or unsuccessful load shows a fallback dialog that links
 * AdConfig.policyUrl. Other tests tap the screen's buttons and check the activity each one starts,
 * the download count the server records, and that opening the screen twice adds nothing twice.
 * Helpers open the screen either after its trending grid has an adapter or with the server
 * stopped, and links walks a view tree for the URLs a dialog shows.
 */
package com.alvavia.screens.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import adserver.AdServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String PACKAGE = "com.alvavia.screens.wallpapers";
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // A successful load is expected to turn AdMob on, so it starts off here to make that
        // assertion depend on this test's own load.
        AdConfig.adMobEnabled = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the home screen and waits until the ad list and the trending apps are in. */
    private TapToStartActivity openLoadedHome() throws InterruptedException {
        TapToStartActivity home = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // Polls until the grid's adapter is set, then advances the main looper by 100 ms so posted
        // layout and dialog work has run.
        StandInServer.await(() -> ((RecyclerView) home.findViewById(R.id.ad_recycle_view_trending)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    private TapToStartActivity openHomeWithServerDown() throws InterruptedException {
        // Stopping the server before the activity is built makes its loads fail; the alert dialog
        // that then appears is the signal that the failure was handled.
        server.stop();
        TapToStartActivity home = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        StandInServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return home;
    }

    private static Intent nextStarted(android.content.ContextWrapper context) {
        return shadowOf(context).getNextStartedActivity();
    }

    /**
     * Walks the view tree depth first and returns the URL of each URLSpan in any TextView with
     * spanned text, in view order. A link that appears twice is returned twice, which
     * failedLoadShowsFallbackPolicyDialog relies on.
     */
    private static List<String> links(View view) {
        List<String> urls = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                urls.add(span.getURL());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                urls.addAll(links(((ViewGroup) view).getChildAt(i)));
            }
        }
        return urls;
    }

    /**
     * The 13 entries of the ad list fill both app lists, the first entry's AdMob ids reach
     * AdConfig, one banner view is added, and the policy dialog links the list's own policy URL.
     * Accepting closes only the dialog, not the screen.
     */
    @Test
    public void loadedAdListFillsAppListAndAdMobAndShowsPolicyDialogThatAcceptCloses() throws Exception {
        TapToStartActivity home = openLoadedHome();

        assertEquals(13, MyApplication.appList.size());
        assertEquals("Calculator", TapToStartActivity.appList.get(10).getName());
        assertTrue(AdConfig.adMobEnabled);
        assertEquals("ca-app-pub-0000000000000000/2000000001", AdConfig.bannerAdId);
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.adview)).getChildCount());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The decor view holds the dialog's whole content, so links are found wherever the dialog
        // places its text.
        assertTrue(links(dialog.getWindow().getDecorView()).contains("https://policy.example/app12.html"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    /**
     * The negative button of the policy dialog is expected to finish the home screen.
     */
    @Test
    public void cancelInPolicyDialogClosesHome() throws Exception {
        TapToStartActivity home = openLoadedHome();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    /**
     * Without an ad list the dialog must link AdConfig.policyUrl exactly twice, appList stays
     * empty and AdMob stays off.
     */
    @Test
    public void failedLoadShowsFallbackPolicyDialog() throws Exception {
        openHomeWithServerDown();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of(AdConfig.policyUrl, AdConfig.policyUrl), links(dialog.getWindow().getDecorView()));
        assertTrue(MyApplication.appList.isEmpty());
        assertFalse(AdConfig.adMobEnabled);
    }

    @Test
    public void adListAnsweredWithoutSuccessShowsFallbackPolicyDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress, so this
        // server does not clash with the other one.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // A well-formed reply with success 0 checks that an answered but unsuccessful list is
            // treated like a failed load.
            byte[] body = "{\"success\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        AdConfig.adsUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/prank_adservice/getalladsnew.php";
        try {
            Robolectric.buildActivity(TapToStartActivity.class).setup();
            StandInServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(List.of(AdConfig.policyUrl, AdConfig.policyUrl),
                    links(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()));
        } finally {
            // Runs even when an assertion fails, stopping the server at once so its port is freed.
            refusing.stop(0);
        }
    }

    /**
     * Opening the home screen twice must not add entries twice: the grid still shows 5 trending
     * apps and appList still holds 13.
     */
    @Test
    public void homeOpenedAgainListsEachAppOnce() throws Exception {
        openLoadedHome();
        TapToStartActivity again = openLoadedHome();
        assertEquals(5, ((RecyclerView) again.findViewById(R.id.ad_recycle_view_trending)).getAdapter().getItemCount());
        assertEquals(13, MyApplication.appList.size());
    }

    @Test
    public void trendingAppsFillTheGridAndATapOpensTheStorePage() throws Exception {
        TapToStartActivity home = openLoadedHome();
        RecyclerView grid = home.findViewById(R.id.ad_recycle_view_trending);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_tredingapp).getVisibility());

        View second = grid.getChildAt(1);
        assertEquals("Rain Drops", ((TextView) second.findViewById(R.id.appname)).getText().toString());
        second.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.trend2"), nextStarted(home).getData());
    }

    /**
     * The first launch posts the count once: the server records 1 and a toast shows it. A second
     * open then waits 200 ms of real time, because the post happens over HTTP, and the count must
     * still be 1.
     */
    @Test
    public void firstLaunchPostsTheDownloadCountOnce() throws Exception {
        openLoadedHome();
        StandInServer.await(() -> server.downloadCounts.containsKey(PACKAGE));
        assertEquals(1, (int) server.downloadCounts.get(PACKAGE));
        assertEquals("updatecounter = 1", ShadowToast.getTextOfLatestToast());

        openLoadedHome();
        Thread.sleep(200);
        assertEquals(1, (int) server.downloadCounts.get(PACKAGE));
    }

    @Test
    public void startShareAndRateOpenTheirTargets() throws Exception {
        TapToStartActivity home = openLoadedHome();

        home.findViewById(R.id.btn_taptostart).performClick();
        assertEquals(SelectPage.class.getName(), nextStarted(home).getComponent().getClassName());

        home.findViewById(R.id.btn_shareapp).performClick();
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Screen Wallpapers", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + PACKAGE));

        home.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), nextStarted(home).getData());
    }

    /**
     * After one home screen has loaded, a second one built with the server down must still start
     * SelectPage from the start button.
     */
    @Test
    public void tapToStartOpensSelectPageOnAHomeOpenedAgainWhenItsLoadFails() throws Exception {
        openLoadedHome();
        TapToStartActivity home = openHomeWithServerDown();
        home.findViewById(R.id.btn_taptostart).performClick();
        assertEquals(SelectPage.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /**
     * More apps opens the developer link of the entry at index 11 in TapToStartActivity.appList.
     * Cutting the list to its first 11 entries, indices 0 to 10, removes that entry, so nothing
     * starts and a toast asks for a connection.
     */
    @Test
    public void moreAppsOpensEntryElevensLinkOrToastsWithoutIt() throws Exception {
        TapToStartActivity home = openLoadedHome();
        home.findViewById(R.id.btn_moreapp).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps12"), nextStarted(home).getData());

        // Clears the queue of started intents so that assertNull sees only what the second click
        // started.
        shadowOf(home).clearNextStartedActivities();
        TapToStartActivity.appList = new ArrayList<>(MyApplication.appList.subList(0, 11));
        home.findViewById(R.id.btn_moreapp).performClick();
        assertNull(nextStarted(home));
        assertEquals("please connect internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without promoted apps the native promo stays gone, and the ads button restarts the home
     * screen with FLAG_ACTIVITY_NO_ANIMATION set.
     */
    @Test
    public void adsButtonRestartsHomeWithoutPromotedApps() throws Exception {
        TapToStartActivity home = openLoadedHome();
        assertEquals(View.GONE, home.findViewById(R.id.nativad_hels).getVisibility());
        home.findViewById(R.id.ads).performClick();
        Intent restart = nextStarted(home);
        assertEquals(TapToStartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    }

    /**
     * An entry added to com.a.a.b_2.promotedApps before the screen opens makes the native promo
     * visible. Tapping it opens the entry's URL, started from the application context rather than
     * the activity, and the ads button still restarts home.
     */
    @Test
    public void promotedAppsRunThePromotionAndShowTheNativePromo() throws Exception {
        com.a.a.b_2.promotedApps.add(new com.a.a.c_2("https://promo.example/app", "http://icons.invalid/promo.png"));
        TapToStartActivity home = openLoadedHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nativad_hels).getVisibility());

        home.findViewById(R.id.heli_native).performClick();
        assertEquals(Uri.parse("https://promo.example/app"), nextStarted(RuntimeEnvironment.getApplication()).getData());

        home.findViewById(R.id.ads).performClick();
        assertEquals(TapToStartActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /**
     * An "ACTION_CLOSE" broadcast finishes the home screen once the main looper has delivered it.
     */
    @Test
    public void closeBroadcastFinishesHome() throws Exception {
        TapToStartActivity home = openLoadedHome();
        home.sendBroadcast(new Intent("ACTION_CLOSE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
