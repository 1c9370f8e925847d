/*
 * Shows a menu of four buttons that install one of two live wallpapers or open the flowers or
 * shake screens, with an optional interstitial ad before each and a banner ad at the bottom.
 * onClick records the chosen target in pendingAction and, if an interstitial is loaded, shows it;
 * the ad listener's onAdClosed later reads pendingAction to start that same target and requests
 * the next ad. Without a loaded ad, or with ads off, onClick starts the target at once. Ad setup
 * in onCreate must run before any click, since both paths use the interstitial object it creates.
 */
package com.alvavia.screens.wallpapers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.alvavia.screens.wallpapers.ShakeWallpaper.SCHome;
import com.alvavia.screens.wallpapers.flowerswallpaper.FlowersActivity;

/**
 * Acts as the single click listener for all four menu buttons, dispatching on the clicked view's
 * id.
 */
public class SelectPage extends AppCompatActivity implements View.OnClickListener {

    // action to run once the interstitial ad is done
    int pendingAction;
    /**
     * Fades from full to 20% opacity and is reused by every button click.
     */
    private AlphaAnimation clickAnimation;
    private Button transButton, mirrorButton,shakeButton, flowersButton;


    /**
     * A single interstitial is reused for the activity's lifetime; each shown ad is spent, so a
     * new load is requested after every close.
     */
    private InterstitialAd interstitialAd;
    /**
     * Starts an asynchronous load into interstitialAd; isLoaded() stays false until it completes,
     * so clicks made before then skip the ad.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice( "SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID" )
                .build();
        interstitialAd.loadAd( adRequest );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_pg);
        // Created even when ads are off, so onClick can call isLoaded() on it without a null check.
        interstitialAd = new InterstitialAd( this );

        // Both flags are needed to configure and load the interstitial, while onClick checks only
        // adsEnabled; if adMobEnabled is false, isLoaded() stays false and each click starts its
        // target directly.
        if (AdConfig.adMobEnabled && AdConfig.adsEnabled) {
            interstitialAd.setAdUnitId( AdConfig.interstitialAdId );
            // This listener is the second half of the click flow: it runs the navigation that
            // onClick deferred while the ad was on screen.
            interstitialAd.setAdListener( new AdListener() {
                @Override
                public void onAdClosed() {

                    // 1 and 2 install the back and mirror wallpapers, 3 opens the flowers screen
                    // and 4 the shake screen, matching the values onClick sets.
                    if (pendingAction==1) {
                        Intent intent = new Intent();
                        // Above API 15 the intent names the service component so the system opens
                        // that wallpaper's preview; older releases only get the generic live
                        // wallpaper chooser.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            Log.e( "MainActivity", "onClick: if" );

                            intent.setAction( "android.service.wallpaper.CHANGE_LIVE_WALLPAPER" );
                            // ComponentName reads its first argument as the application package,
                            // so this resolves only while the service's Java package equals the
                            // app's package id.
                            intent.putExtra( "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                    new ComponentName( MyBackWallpaperService.class.getPackage().getName(),
                                            MyBackWallpaperService.class.getCanonicalName() ) );
                        } else {
                            Log.e( "MainActivity", "onClick: else " );
                            intent.setAction( "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER" );
                        }
                        startActivityForResult( intent, 0 );
                        loadAdRequest();
                    }

                    // Same as case 1 but targets the mirror wallpaper service.
                    if (pendingAction==2) {
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            Log.e( "MainActivity", "onClick: if" );

                            intent.setAction( "android.service.wallpaper.CHANGE_LIVE_WALLPAPER" );
                            intent.putExtra( "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                    new ComponentName( MyMirrorWallpaperService.class.getPackage().getName(),
                                            MyMirrorWallpaperService.class.getCanonicalName() ) );
                        } else {
                            Log.e( "MainActivity", "onClick: else " );
                            intent.setAction( "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER" );
                        }
                        startActivityForResult( intent, 0 );
                        loadAdRequest();
                    }

                    if (pendingAction==3) {
                        // The application context is enough for an explicit intent; startActivity
                        // is still called on the activity.
                        Intent intent = new Intent(getApplicationContext(), FlowersActivity.class);
                        startActivity(intent);
                        loadAdRequest();
                    }
                    if (pendingAction==4) {
                        Intent intent = new Intent(getApplicationContext(), SCHome.class);
                        startActivity(intent);
                        loadAdRequest();
                    }
                    // Requests a new ad after every close, whatever pendingAction holds, so the
                    // next click can show one.
                    loadAdRequest();
                }

                // A failed load leaves isLoaded() false, so clicks fall back to starting their
                // target without an ad until a later load succeeds.
                @Override
                public void onAdFailedToLoad(int errorCode) {


                }
            } );


            // First load; until it finishes, onClick takes the no-ad path.
            loadAdRequest();
        } // Finish ad 1


        // The banner is created in code and placed in the layout's adView container, which must be
        // a LinearLayout for the cast below.
        if (AdConfig.adMobEnabled && AdConfig.adsEnabled) {
            AdView adView = new AdView( getApplicationContext() );
            AdRequest adRequest = new AdRequest.Builder().build();
            // Add AdSize attribute
            adView.setAdUnitId( AdConfig.bannerAdId );
            adView.setAdSize( AdSize.c );
            adView.loadAd( adRequest );
            LinearLayout layout = (LinearLayout) findViewById( R.id.adView );
            layout.addView( adView );

        }// Finish ads 2



        clickAnimation = new AlphaAnimation(1.0f, 0.2f);

        //initializing button
        transButton = (Button) findViewById(R.id.btn_install_trans_id);
        mirrorButton = (Button) findViewById(R.id.btn_install_mirror_id);
        shakeButton = (Button) findViewById(R.id.btn_shake_to_screen);
        flowersButton = (Button) findViewById(R.id.btn_flowers);

        //Setting on click listener
        transButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        shakeButton.setOnClickListener(this);
        flowersButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Started first so every button gets the same visual feedback whichever branch follows.
        v.startAnimation(clickAnimation);

        switch (v.getId()) {
            // pendingAction is set before the ad check so onAdClosed can start this target once
            // the user dismisses the ad.
            case R.id.btn_install_trans_id: {
                pendingAction = 1;
                // If adsEnabled is false, or isLoaded() returns false, the target starts right away and
                // pendingAction is not read.
                if (AdConfig.adsEnabled){
                    if (interstitialAd.isLoaded()) {
                        // show() returns immediately; navigation waits for onAdClosed.
                        interstitialAd.show();
                    } else {
                        // This is the same intent as onAdClosed case 1, built here because no ad
                        // is ready to defer it.
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            Log.e("MainActivity", "onClick: if");

                            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                    new ComponentName(MyBackWallpaperService.class.getPackage().getName(),
                                            MyBackWallpaperService.class.getCanonicalName()));
                        } else {
                            Log.e("MainActivity", "onClick: else ");
                            intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                        }
                        startActivityForResult(intent, 0);
                    }
                }
                else {
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        Log.e("MainActivity", "onClick: if");

                        intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                new ComponentName(MyBackWallpaperService.class.getPackage().getName(),
                                        MyBackWallpaperService.class.getCanonicalName()));
                    } else {
                        Log.e("MainActivity", "onClick: else ");
                        intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    }
                    startActivityForResult(intent, 0);

                }
                break;
            }


            // Mirrors case 1 with the mirror wallpaper service and pendingAction 2.
            case R.id.btn_install_mirror_id: {
                pendingAction = 2;
                if (AdConfig.adsEnabled){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            Log.e("MainActivity", "onClick: if");

                            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                    new ComponentName(MyMirrorWallpaperService.class.getPackage().getName(),
                                            MyMirrorWallpaperService.class.getCanonicalName()));
                        } else {
                            Log.e("MainActivity", "onClick: else ");
                            intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                        }
                        startActivityForResult(intent, 0);
                    }
                }
                else {
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        Log.e("MainActivity", "onClick: if");

                        intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                new ComponentName(MyMirrorWallpaperService.class.getPackage().getName(),
                                        MyMirrorWallpaperService.class.getCanonicalName()));
                    } else {
                        Log.e("MainActivity", "onClick: else ");
                        intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    }
                    startActivityForResult(intent, 0);

                }
                break;
            }

            // Uses code 4 although it is the third case; onAdClosed maps 4 to SCHome and 3 to
            // FlowersActivity, so the values must stay paired.
            case R.id.btn_shake_to_screen:
                pendingAction = 4;
                if (AdConfig.adsEnabled){
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SCHome.class);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(getApplicationContext(), SCHome.class);
                    startActivity(intent);
                }
                break;

            case R.id.btn_flowers:
                pendingAction = 3;
                if (AdConfig.adsEnabled){
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), FlowersActivity.class);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(getApplicationContext(), FlowersActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }



    /**
     * A new TapToStartActivity is started before the default handling finishes this one, so back
     * leads to that screen instead of whatever was below it in the stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), TapToStartActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 112 is matched; any other code returns after the superclass call.
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                }
                return;
            }
        }
    }
}
