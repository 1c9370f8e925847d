/*
 * Shows a settings screen whose only action is choosing how long the flowers live wallpaper holds
 * each frame. Tapping the timings row opens a single-choice dialog with the interval currently
 * saved under the "Time" key already selected. Picking an entry stores the matching millisecond
 * string and sets FlowersLiveWalpaper.advanceReady, so the running wallpaper restarts its frame
 * delay with the new value.
 */
package com.alvavia.screens.wallpapers.flowerswallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvavia.screens.wallpapers.R;

public class FW_SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Dialog labels; entry i here pairs with value[i] in the click handler, so both arrays
        // must keep the same order and the same length of 13.
        final String timeText[] = {"1sec", "5sec", "10 sec", "15 sec", "20 sec",
                "30 sec", "1 min", "5 min", "10 min", "30 min", "1 hour", "12 hours",
                "24 hours"};

        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.displayAllTimingsLinearLayout);
        linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                android.content.SharedPreferences appSP = getSharedPreferences(
                        ("SharedPrefernce" + getResources().getString(R.string.app_name)),
                        Context.MODE_PRIVATE);

                // Falls back to "1000", the first entry, when nothing has been saved yet.
                String whichOneShouldcheck = appSP.getString("Time", "1000");

                // Interval values in milliseconds
                final String value[] = {"1000", "5000", "10000", "15000",
                        "20000", "30000", "60000", "300000", "600000", "1800000",
                        "3600000", "43200000", "86400000"};

                // Finds the position of the saved interval, e.g. "30000" stops at idx 5 ("30
                // sec"); with no match the loop ends at 13, one past the last entry.
                int idx = 0;
                for (String time : value) {
                    if (whichOneShouldcheck.equals(time))
                        break;
                    idx++;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(FW_SettingsActivity.this);
                dialog.setTitle("Set Time");
                dialog.setSingleChoiceItems(timeText, idx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = getSharedPreferences(
                                ("SharedPrefernce" + getResources().getString(R.string.app_name)),
                                Context.MODE_PRIVATE).edit();
                        // Stores the millisecond string for the tapped row, e.g. which 6 gives
                        // "60000" for "1 min"; FrameAdvanceTask later parses it with
                        // Long.parseLong.
                        editor.putString("Time", ("" + value[which]));
                        editor.apply();
                        // Makes the next drawFrame cancel the task still sleeping on the old
                        // interval and start one that reads the new value.
                        FlowersLiveWalpaper.advanceReady = true;
                        dialog.dismiss();
                    }
                });
                class CancelClickListener implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }


                // Cancel only closes the dialog; its listener does nothing and no preference is
                // written.
                dialog.setNegativeButton("Cancel", new CancelClickListener());
                AlertDialog alertdialog = dialog.create();
                alertdialog.show();

                // getButton returns the button only after show(), so the styling has to come last.
                Button Negative = alertdialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Negative.setAllCaps(false);
                Negative.setTypeface(null, Typeface.BOLD);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the action bar's home item closes the screen; every other item goes to the default
        // handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
