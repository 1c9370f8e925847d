/*
 * Home screen that shows optional banner and native ads, opens the settings screen, and launches
 * the system live-wallpaper chooser for MyLiveWallSCService. It also holds the on/off switch for
 * shake detection. The switch state is stored as the "service" string in the "SharedData"
 * preferences, and the wallpaper service reads that value on every strong shake. Ads are set up
 * only when AdConfig.adsEnabled is true, and adListener fills the native ad views later, once the
 * ad load returns a result.
 */
package com.alvavia.screens.wallpapers.ShakeWallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.alvavia.screens.wallpapers.R;
import com.alvavia.screens.wallpapers.AdConfig;

import java.util.ArrayList;

/**
 * Wallpaper Home Activity
 */
public class SCHome extends Activity implements View.OnClickListener {
    public static String logTag = "HomeActivity";
    public static boolean wallpaperChosen = false;
    Button wallButton;            // Wallpaper Button
    Button settingsButton;        // Settings button
    Switch serviceSwitch;        // Switch for Service Enabling / Disabling
    SharedPreferences prefs;

    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
    private NativeAdDetails nativeAdDetails = null;
    private ImageView freeAppImage = null;
    private TextView freeAppText = null;

    /**
     * Callback for the native ad load. On success it takes the first ad, reports an impression,
     * and enables and fills the image and title views; on failure it shows an error text.
     */
    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            // Retrieve the native ad
            ArrayList<NativeAdDetails> nativeAds = nativeAd.getNativeAds();
            if (nativeAds.size() > 0) {
                // Use the first ad received
                nativeAdDetails = nativeAds.get(0);
            }
            // nativeAdDetails stays null if the returned list was empty, and then no impression is
            // sent.
            if (nativeAdDetails != null) {
                nativeAdDetails.sendImpression(SCHome.this);

                // The views are looked up only when ads are enabled; if either is missing, the
                // impression is still sent but nothing is rendered.
                if ((freeAppImage != null) && (freeAppText != null)) {
                    freeAppImage.setEnabled(true);
                    freeAppText.setEnabled(true);
                    // Render the image
                    freeAppImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                    // Render the title
                    freeAppText.setText(nativeAdDetails.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            if (freeAppText != null) {
                freeAppText.setText("Error while loading Native Ad");
            }
        }
    };

    // Click Listener for the Native Ad
    public void freeAppClick(View v) {

        // Report the click to the native ad
        if (nativeAdDetails != null) {
            // A click that comes before any ad has arrived is ignored.
            nativeAdDetails.sendClick(SCHome.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sha_home);
        // Two banners are set up, one in adView1 next to the native ad and one in adView. Each
        // gets its own AdView built on the application context.
        if (AdConfig.adsEnabled) {
            if (AdConfig.adMobEnabled) {
                AdView mAdView = new AdView(this.getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(AdConfig.bannerAdId);
                mAdView.setAdSize(AdSize.g);
                mAdView.loadAd(adRequest);
                LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView1);
                adLayout.addView(mAdView);
            }
            // Show Native Ad
            freeAppImage = (ImageView) findViewById(R.id.imgFreeApp);
            freeAppText = (TextView) findViewById(R.id.txtFreeApp);
            if (freeAppText != null) {
                freeAppText.setText("Loading Native Ad...");
            }

            // Requests one native ad with its image downloaded automatically; the result arrives
            // later through adListener.
            nativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1) // Load 1 Native Ad
                    .setAutoBitmapDownload(true) // Retrieve Bitmaps (as they are to be used)
                    .setPrimaryImageSize(2), adListener);
        }

        if (AdConfig.adsEnabled) {
            if (AdConfig.adMobEnabled) {
                AdView mAdView = new AdView(this.getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(AdConfig.bannerAdId);
                mAdView.setAdSize(AdSize.g);
                mAdView.loadAd(adRequest);
                LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
                adLayout.addView(mAdView);
            }
        }

        // Define UI items
        wallButton = (Button) findViewById(R.id.set_as_wall);
        settingsButton = (Button) findViewById(R.id.btn_settings);
        serviceSwitch = (Switch) findViewById(R.id.serviceonoff);

        prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);
        // Service Switch ON/OFF depending on previous settings
        String service = prefs.getString("service", "serviceON");
        if (service.equals("serviceON")) {
            serviceSwitch.setText("Service ON");
            serviceSwitch.setChecked(true);
        } else {
            serviceSwitch.setText("Service OFF");
            serviceSwitch.setChecked(false);
        }
        // Button click events
        wallButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        // Checked change Listener
        serviceSwitch.setOnCheckedChangeListener(new ServiceToggleListener());

    }

    /**
     * UI Buttons Click Events
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings:
                // Switch to SCSettings Activity
                startActivity(new Intent(getApplicationContext(), SCSettingsActivity.class));
                break;
            // Activates Wallpaper
            case R.id.set_as_wall:
                // With no selection loaded in SCSettingsActivity, "Settings" is forced to
                // "Default", so redraw shows the bundled images.
                if (SCSettingsActivity.selectedBitmaps == null) {
                    // Set the default Item selected
                    prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Settings", "Default");
                    editor.commit();
                }
                // Asks the system chooser to preview and set this app's wallpaper service
                // directly, without the user picking it from a list.
                Intent intent = new Intent(
                        WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, MyLiveWallSCService.class));
                startActivity(intent);
                wallpaperChosen = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int writeGranted = grantResults[0];
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Switch Listener for On/Off Service
     */
    class ServiceToggleListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Writes "serviceON" or "serviceOFF" with commit, which writes synchronously, so the
         * wallpaper service sees the new value on its next strong shake.
         */
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            if (isChecked == true) {
                prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("service", "serviceON");
                editor.commit();
                serviceSwitch.setText("Service ON");
                Log.d(logTag, "onCheckedChanged: onCreate 1 " + serviceSwitch);
            } else {
                prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("service", "serviceOFF");
                editor.commit();
                Log.d(logTag, "onCheckedChanged:  onCreate 2" + serviceSwitch);
                serviceSwitch.setText("Service OFF");
            }
        }
    }

}
