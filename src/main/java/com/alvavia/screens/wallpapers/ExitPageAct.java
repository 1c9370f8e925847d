/*
 * Shows an exit confirmation screen with Yes and No buttons; every tap fades the pressed button
 * and then acts on its ID.
 */
package com.alvavia.screens.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

/**
 * Yes finishes only this activity. No opens TapToStartActivity first, then finishes.
 */
public class ExitPageAct extends Activity implements View.OnClickListener{

    AlphaAnimation fadeAnimation;
    private TextView exitText;
    private Button yesButton, noButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_page);
        // A single animation instance is created and reused for whichever button is tapped.
        fadeAnimation = new AlphaAnimation(1.00f, 0.20f);

        exitText = (TextView)findViewById(R.id.text_exit_id);
        yesButton = (Button)findViewById(R.id.yes_btn_id);
        noButton = (Button)findViewById(R.id.no_btn_id);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The fade starts before the switch, so it is started even when the activity finishes
        // right after.
        view.startAnimation(fadeAnimation);

        switch (view.getId()) {
            case R.id.no_btn_id:
                startActivity(new Intent(this, TapToStartActivity.class));
                finish();
                break;
            case R.id.yes_btn_id:
                finish();
                break;
            default:
                break; }}

    @Override
    public void onBackPressed() {
    }
}
