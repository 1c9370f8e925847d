/*
 * Shows the splash layout only briefly: it opens and at once dismisses an empty progress dialog,
 * starts TapToStartActivity and finishes itself so back does not return here.
 */
package com.alvavia.screens.wallpapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashAct extends AppCompatActivity {

    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_act);
        progressDialog = ProgressDialog.show(this, "", "");
        progressDialog.dismiss();
        Intent intent = new Intent(SplashAct.this, TapToStartActivity.class);
        startActivity(intent);
        finish();
    }
}
