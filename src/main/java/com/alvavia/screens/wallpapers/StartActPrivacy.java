/*
 * Shows the privacy screen only on first launch. onCreate reads an activity_executed flag from the
 * ActivityPREF preferences: if it is set, onCreate jumps to SplashAct and finishes; if not, it
 * sets the flag and waits for Continue, which opens TapToStartActivity and finishes.
 */
package com.alvavia.screens.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class StartActPrivacy extends Activity {

    Button continueButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_act_privacy);

        continueButton = (Button)findViewById(R.id.button_continuetoapp);
        continueButton.setOnClickListener(new ContinueClickListener());

        // The flag is written the first time this screen is shown, not when
        // Continue is pressed. Leaving without pressing Continue still skips the screen on the
        // next launch.
        final String SP_NAME = "ActivityPREF";
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data shows the screen.
        boolean ActivityExecutedOrNor = sp.getBoolean("activity_executed", false);
        if (ActivityExecutedOrNor){
            startActivity(new Intent(StartActPrivacy.this, SplashAct.class));
            finish();
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("activity_executed", true);
            // commit() writes synchronously, so the flag is stored before onCreate returns.
            editor.commit();
        }

    }
    class ContinueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // finish() removes this screen so back from TapToStartActivity does not return to it.
            Intent intent1 = new Intent(getApplicationContext(), TapToStartActivity.class);
            startActivity(intent1);
            finish();
        }
    }

}
