/*
 * Hosts the flowers wallpaper's start screen: optional banner and native ads, a button that sends
 * the user to the system live wallpaper picker for FlowersLiveWalpaper, and a button that opens
 * FW_SettingsActivity. Ads load only when AdConfig.adsEnabled is set, and AdMob banners also need
 * AdConfig.adMobEnabled. The StartApp native ad loads asynchronously in onCreate and reaches the
 * screen through adListener, which fills freeAppImage and freeAppText once the ad arrives;
 * freeAppClick reports taps on it. Pressing back opens SelectPage before this screen finishes.
 */
package com.alvavia.screens.wallpapers.flowerswallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alvavia.screens.wallpapers.AdConfig;
import com.alvavia.screens.wallpapers.R;
import com.alvavia.screens.wallpapers.SelectPage;

import java.util.ArrayList;

public class FlowersActivity extends AppCompatActivity implements View.OnClickListener{

    Button setWallButton;
    Button settingsButton;

    // Native Ads
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Loads the single native ad requested in onCreate; adListener reads the result back through
     * getNativeAds.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Stays null until onReceiveAd gets a non-empty list, which keeps freeAppClick a no-op until
     * then.
     */
    private NativeAdDetails nativeAdDetails = null;
    /**
     * Both views stay null when ads are disabled, because onCreate looks them up only inside the
     * adsEnabled branch; the listener checks them before use.
     */
    private ImageView freeAppImage = null;
    private TextView freeAppText = null;

    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> adsDetails = startAppNativeAd.getNativeAds();
            // An empty list leaves any earlier ad in place rather than clearing it.
            if (adsDetails.size() > 0) {
                nativeAdDetails = adsDetails.get(0);
            }
            if (nativeAdDetails != null) {
                // First,Send Impression:
                nativeAdDetails.sendImpression(FlowersActivity.this);
                // The views are touched only when onCreate found both of them in the layout.
                if (freeAppImage != null && freeAppText != null) {
                    // Second, enable the native ad view:
                    freeAppImage.setEnabled(true);
                    freeAppText.setEnabled(true);
                    // Third, set the objects:
                    freeAppImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                    freeAppText.setText(nativeAdDetails.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            if (freeAppText != null) {
                // Shown in place of the ad title, replacing the loading text set in onCreate.
                freeAppText.setText("Error while loading Native Ad");
            }
        }
    };

    // Native Ads
    public void freeAppClick(View view) {
        // Reports the tap to the ad network only once an ad has arrived; before that a tap does
        // nothing.
        if (nativeAdDetails != null) {
            nativeAdDetails.sendClick(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowers);
        getSupportActionBar().hide();

        // Native Ads
        if (AdConfig.adsEnabled){
            if (AdConfig.adMobEnabled){
                // Each banner is its own AdView because a view can have only one parent; this one
                // goes into adView1 and the one below into adView, so with both flags set two
                // banners load.
                AdView adView = new AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.setAdUnitId(AdConfig.bannerAdId);
                adView.setAdSize(AdSize.g);
                adView.loadAd(adRequest);
                ((LinearLayout) findViewById(R.id.adView1)).addView(adView);
            }

            freeAppImage = (ImageView) findViewById(R.id.imgFreeApp);
            freeAppText = (TextView) findViewById(R.id.txtFreeApp);

            if (freeAppText != null) {
                freeAppText.setText("Loading Native Ad...");
            }
            // Requests one ad with its image downloaded automatically, so getImageBitmap in
            // onReceiveAd has a bitmap to show.
            startAppNativeAd.loadAd(
                    new NativeAdPreferences()
                            .setAdsNumber(1)                // Load only one ad
                            .setAutoBitmapDownload(true)    // The images will be download automatically
                            .setPrimaryImageSize(2),
                    adListener);
        }
        if (AdConfig.adsEnabled && AdConfig.adMobEnabled){
            AdView adView = new AdView(getApplicationContext());
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.setAdUnitId(AdConfig.bannerAdId);
            adView.setAdSize(AdSize.g);
            adView.loadAd(adRequest);
            ((LinearLayout) findViewById(R.id.adView)).addView(adView);
        }

        setWallButton = (Button) findViewById(R.id.fw_set_as_wall);
        settingsButton = (Button) findViewById(R.id.fw_btn_settings);
        setWallButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.fw_set_as_wall:
                // ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and later open the preview for this
                // wallpaper directly through the component extra, while older versions get the
                // general live wallpaper chooser.
                if (Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    Intent intent = new Intent(
                            "android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    ComponentName componentName = new ComponentName(this,
                            FlowersLiveWalpaper.class);
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                            componentName);
                    startActivity(intent);
                } else {
                    Intent myIntent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    startActivity(myIntent);
                }
                break;

            case R.id.fw_btn_settings:

                // Opens the interval picker; the running wallpaper reads the saved value, not this
                // screen.
                startActivity(new Intent(getApplicationContext(), FW_SettingsActivity.class));
                break;
        }
    }

    /**
     * Request code compared against in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_STORAGE = 112;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For this code the method returns whether the first result is granted or denied;
            // other codes get only the superclass call.
            case REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        &&  grantResults[0]!=PackageManager.PERMISSION_GRANTED ) {
                }
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // SelectPage is started first, then the superclass call finishes this activity, so back
        // leads to that screen.
        startActivity(new Intent(getApplicationContext(),SelectPage.class));
        super.onBackPressed();
    }
}
