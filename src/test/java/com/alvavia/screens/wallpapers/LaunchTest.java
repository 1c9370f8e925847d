/*
 * Checks the launch path. The first StartActPrivacy stays open until its continue button starts
 * the home screen, and a later StartActPrivacy finishes at once and starts SplashAct, which starts
 * the home screen and finishes. The second build depends on the first one's click having been
 * remembered, so both halves stay in this order within one test.
 */
package com.alvavia.screens.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsPrivacyPageThenLaterLaunchesGoThroughSplash() {
        // Checks that the test runs under MyApplication, the application whose appList the other
        // tests read.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        StartActPrivacy first = Robolectric.buildActivity(StartActPrivacy.class).setup().get();
        assertFalse(first.isFinishing());
        first.findViewById(R.id.button_continuetoapp).performClick();
        assertEquals(TapToStartActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        StartActPrivacy later = Robolectric.buildActivity(StartActPrivacy.class).setup().get();
        assertTrue(later.isFinishing());
        Intent splash = shadowOf(later).getNextStartedActivity();
        assertEquals(SplashAct.class.getName(), splash.getComponent().getClassName());
        SplashAct splashAct = Robolectric.buildActivity(SplashAct.class, splash).setup().get();
        assertEquals(TapToStartActivity.class.getName(), shadowOf(splashAct).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splashAct.isFinishing());
    }
}
