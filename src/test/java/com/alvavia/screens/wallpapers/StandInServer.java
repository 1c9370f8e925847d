package com.alvavia.screens.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server on its sample data on a free loopback port and points AdConfig at it;
 * the lists that earlier loads filled, and the promoted apps, start empty.
 */
final class StandInServer {
    private StandInServer() {
    }

    static AdServer start() throws IOException {
        AdServer server = new AdServer(0, Paths.get("stubs/adserver/ads.json"), Paths.get("stubs/adserver/trending.json"));
        String base = "http://127.0.0.1:" + server.port();
        AdConfig.adsUrl = base + "/prank_adservice/getalladsnew.php";
        AdConfig.trendingUrl = base + "/trending_data/service/trending_app.php";
        AdConfig.downloadCountUrl = base + "/prank_adservice/updatedownloadcount.php";
        MyApplication.appList.clear();
        TapToStartActivity.trendingApps.clear();
        com.a.a.b_2.promotedApps.clear();
        return server;
    }

    /** Runs the main looper until the condition holds, as the answers of the servers come in. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
