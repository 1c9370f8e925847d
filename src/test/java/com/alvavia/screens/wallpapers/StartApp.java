package com.alvavia.screens.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import adserver.AdServer;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stand-in server on its sample data, then the launcher activity in
 * Robolectric; Continue is pressed as a user would, and each screen shown is saved as a PNG under
 * target/. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServer server = StandInServer.start();
        try {
            StartActPrivacy privacy = Robolectric.buildActivity(StartActPrivacy.class).setup().get();
            save(privacy, "target/screen-privacy.png");
            privacy.findViewById(R.id.button_continuetoapp).performClick();
            Intent home = shadowOf(privacy).getNextStartedActivity();
            TapToStartActivity tapToStart = Robolectric.buildActivity(TapToStartActivity.class, home).setup().get();
            StandInServer.await(() -> !TapToStartActivity.trendingApps.isEmpty());
            save(tapToStart, "target/screen-home.png");
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
