/*
 * Runs the app's start screen. onCreate sets up the StartApp and AdMob ad SDKs, plays a confetti
 * animation, wires the start, share, rate, more-apps and promotion buttons, and asks for storage
 * and camera permissions. Most ad and cross-promotion work depends on the AdConfig flags. When
 * MyApplication.loadAds succeeds, the callback copies the shared app list, shows the policy
 * dialog, posts for trending apps and loads the banners and interstitial. Trending results fill
 * the static trendingApps list, which TrendingAdapter shows in a horizontal grid; tapping an item
 * opens its store page. An "ACTION_CLOSE" broadcast finishes the activity through a receiver that
 * onCreate registers and onDestroy unregisters.
 */
package com.alvavia.screens.wallpapers;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import net.khirr.android.privacypolicy.PrivacyPolicyDialog;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are filled in onCreate or in asynchronous callbacks, so their values depend on which
 * callbacks have already fired. appList and trendingApps are static and outlive any one instance.
 */
public class TapToStartActivity extends AppCompatActivity {

    /**
     * One trending entry, filled by fetchTrendingApps from the "app_name", "package_name" and
     * "app_icon" fields of a response item. The fields start as empty strings, so an entry built
     * here has no null fields until a setter stores one.
     */
    public static class TrendingApp {

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Although name is public, this file reads it only through getName.
         */
        public String name="";
        String packageName ="",iconUrl="";

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * Replaced with MyApplication.appList in the loadAds success callback. Index 11 supplies both
     * the more-apps link and the privacy policy URL, so those features need the list to hold at
     * least twelve entries.
     */
    public static ArrayList<MyApplication.AppInfo> appList = new ArrayList<>();

    /**
     * Shared by every instance of this activity. A response with success 1 clears the list and
     * refills it, and TrendingAdapter and the item click handler read it by position.
     */
    public static ArrayList<TrendingApp> trendingApps = new ArrayList<>();

    ImageView startButton  , moreAppsButton, shareButton, adsButton, rateButton;

    /**
     * Key in the preferences file named after the package. isFirstLaunch sets it to true on its
     * first call, and it then stays true.
     */
    private static String installPrefKey = "install_pref_max";
    /**
     * Stays null until loadInterstitial runs; the start button checks for null before using it.
     */
    private InterstitialAd mInterstitialAd;
    private Context context;

    /**
     * Built in onCreate from the application context. Its listener only sets hasApps, and only
     * when a non-empty list arrives.
     */
    com.a.a.b_2 appLoader;
    /**
     * Built in onCreate with this activity; the ads button uses it when hasApps is true.
     */
    private com.a.a.a_2 promoChecker;

    /**
     * Trending and download-count requests use separate clients, so each POST has its own client.
     */
    AsyncHttpClient trendingClient = new AsyncHttpClient();

    AsyncHttpClient countClient = new AsyncHttpClient();

    private Activity activity;

    /**
     * Written by both HTTP success handlers, so it holds the "success" value of whichever response
     * was parsed last. The trending handler acts only when that value is 1.
     */
    int successCode = 0;

    /**
     * Hidden in onCreate; showTrendingApps makes it visible.
     */
    ImageView trendingLabel;
    LinearLayout nativeAdLayout;



    /**
     * Only forwards to the superclass; all setup happens in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must use this same
     * instance.
     */
    private CloseReceiver closeReceiver;


    /**
     * Field initializers run before onCreate, so both StartApp objects are created with this
     * activity before StartAppSDK.init is called.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
    /**
     * Set to the first native ad by nativeAdListener. While it is null, freeAppClick does nothing.
     */
    private NativeAdDetails nativeAdDetails = null;
    private ImageView nativeAdImage = null;
    private TextView nativeAdTitle = null;

    /**
     * Loads a fresh request into mInterstitialAd, so mInterstitialAd must already be assigned.
     * Only loadInterstitial and its close listener call this, and both run after the assignment.
     */
    private void loadAdRequest() {

        AdRequest ad_r = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(ad_r);
    }

    /**
     * Runs only when both adsEnabled and adMobEnabled are true. Each call appends a new AdView to
     * the R.id.adview container. Any exception, such as a missing container, is caught and
     * ignored, so the screen just stays without a banner. It is called from the loadAds success
     * callback after MobileAds.initialize.
     */
    public void loadTopBanner(){

        if (AdConfig.adsEnabled == true){
            try {
                if(AdConfig.adMobEnabled == true){
                    AdView mAdView = new AdView(getApplicationContext());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.setAdUnitId(AdConfig.bannerAdId);
                    mAdView.setAdSize(AdSize.a);
                    mAdView.loadAd(adRequest);
                    LinearLayout adlayut = (LinearLayout)findViewById(R.id.adview);
                    adlayut.addView(mAdView);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Same as loadTopBanner but adds the AdView to the R.id.l_adview container. Every call appends
     * one more view, so repeated calls would stack banners.
     */
    public void loadLowerBanner(){

        if (AdConfig.adsEnabled == true){
            try {
                if(AdConfig.adMobEnabled == true){
                    AdView mAdView = new AdView(getApplicationContext());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.setAdUnitId(AdConfig.bannerAdId);
                    mAdView.setAdSize(AdSize.a);
                    mAdView.loadAd(adRequest);
                    LinearLayout adlayut = (LinearLayout)findViewById(R.id.l_adview);
                    adlayut.addView(mAdView);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * A new InterstitialAd is created on every call, before the ads flags are checked, so
     * mInterstitialAd is set even when ads are disabled.
     */
    public  void loadInterstitial(){
        mInterstitialAd = new InterstitialAd(this);
        if (AdConfig.adsEnabled == true){
            try{
                if (AdConfig.adMobEnabled == true){
                    mInterstitialAd.setAdUnitId(AdConfig.interstitialAdId);

                    // Closing the ad continues to SelectPage, the same target the start button
                    // uses when no ad is ready.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(TapToStartActivity.this, SelectPage.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // Starts loading the next ad right after this one closes, so a later
                            // tap of the start button may find a loaded ad again.
                            loadAdRequest();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    });
                    // First load. Until it completes, isLoaded stays false and the start button
                    // opens SelectPage directly.
                    loadAdRequest();
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Has the public single-View signature that an android:onClick layout attribute needs. It
     * forwards the click to the StartApp native ad once one has arrived.
     */
    public void freeAppClick(View view) {
        if (nativeAdDetails != null) {
            nativeAdDetails.sendClick(TapToStartActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework requires window features to be requested before setContentView on the next
        // lines.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The SDK is initialized before the static showAd call below, which shows a StartApp ad as
        // the screen opens.
        StartAppSDK.init(this,AdConfig.startAppId,true);

        setContentView(R.layout.taptostartactivity);

        StartAppAd.showAd(this);

        startButton = (ImageView) findViewById(R.id.btn_taptostart);
        shareButton = (ImageView) findViewById(R.id.btn_shareapp);
        moreAppsButton = (ImageView) findViewById(R.id.btn_moreapp);
        rateButton = (ImageView) findViewById(R.id.rate);
        adsButton = (ImageView) findViewById(R.id.ads);

        // Stored because anonymous listeners and the permission helpers use them;
        // hasStoragePermissions reads context, so this must run before that check below.
        context = this;
        activity = this;

        KonfettiView konfettiView = findViewById(R.id.viewKonfetti);

        // Three colours at alpha 100 of 255 fly in every direction from 0 to 359 degrees, starting
        // from a line at y = -50, above the top edge. The line runs from x = -50 to screen width +
        // 50, so on a 1080 px wide screen it spans -50 to 1130. streamFor emits 300 particles per
        // second for 5000 ms, and each particle lives up to 8000 ms and fades out.
        konfettiView.build()
                .addColors(Color.argb(100,193, 95, 209), Color.argb(100, 166, 223, 102), Color.argb(100, 241, 224, 66))
                .setDirection(0.0, 359.0)
                .setSpeed(1.0f, 5.0f)
                .setFadeOutEnabled(true)
                .setTimeToLive(8000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5.0f))
                .setPosition(-50.0f, getResources().getDisplayMetrics().widthPixels + 50f, -50.0f, -50.0f)
                .streamFor(300, 5000L);

        // Reset here, then set to true by either loader callback when it gets a non-empty list.
        // The ads button and the nativeImage click read it.
        hasApps = false;
        appLoader = new com.a.a.b_2(getApplicationContext());
        promoChecker = new com.a.a.a_2(this);
        if (AdConfig.adsEnabled == true) {

            appLoader.a(new com.a.a.b_2.a_2() {
                @Override
                public void a(ArrayList<com.a.a.c_2> moreApps) {
                    // An empty list leaves hasApps false, so the ads button falls back to
                    // relaunching this activity.
                    if (!moreApps.isEmpty()) {
                        hasApps = true;
                    }
                }

                @Override
                public void a(String errorMessage) {

                }

                @Override
                public void b(String state) {

                }
            });

            appLoader.a(getApplicationContext(),"com.alvavia.screens.wallpapers");

            // When this listener fires, it starts a new instance of this activity without a
            // transition animation, then repeats the appLoader call with the package name.
            promoChecker.a(new com.a.a.a_2.a_3() {
                @Override
                public void a(String state) {
                    Intent intent = new Intent(TapToStartActivity.this, TapToStartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                    appLoader.a(getApplicationContext(),"com.alvavia.screens.wallpapers");
                }
            });
        }
        // Native ad setup, also gated by adsEnabled.
        if (AdConfig.adsEnabled == true){


            nativeAdImage = (ImageView)findViewById(R.id.imgFreeApp);
            nativeAdTitle = (TextView)findViewById(R.id.txtFreeApp);

            if (nativeAdTitle!=null) {
                // This placeholder stays until nativeAdListener replaces it with the ad title or
                // an error text.
                nativeAdTitle.setText("Loading Native Ad...");
            }

            // Asks for a single ad with its bitmap downloaded automatically, so onReceiveAd can
            // call getImageBitmap directly. nativeAdListener is a field initializer and is
            // therefore already non-null here.
            nativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true).setPrimaryImageSize(2), nativeAdListener);

        }

        try {

            // Runs only on API levels above 21. Any exception from the check or the request is
            // caught and ignored.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (!hasStoragePermissions()) {
                    requestStoragePermissions();
                }
            }
        }catch (Exception e){

        }
        try {
            // Listens for the plain action string "ACTION_CLOSE", the same string CloseReceiver
            // compares against before finishing.
            IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE");
            closeReceiver = new CloseReceiver();
            registerReceiver(closeReceiver, intentFilter);

                ((MyApplication) getApplication()).loadAds(new MyApplication.AdLoadCallback() {
                    @Override
                    public void onSuccess() {
                        appList = MyApplication.appList;

                        showPolicyDialog();



                        fetchTrendingApps();

                        MobileAds.initialize(TapToStartActivity.this,AdConfig.adMobAppId);
                        loadTopBanner();
                        loadInterstitial();
                        loadLowerBanner();
                    }

                    @Override
                    public void onError() {
                        showFallbackPolicyDialog();
                    }
                });

            // isFirstLaunch stores its flag on the first call, so the download count is posted
            // only once while the preferences data survives.
            if (isFirstLaunch()){
                updateDownloadCount();
            }
        }catch (Exception e){

        }

        trendingLabel = (ImageView) findViewById(R.id.txt_tredingapp);
        // Kept hidden until a trending response with success 1 reaches showTrendingApps.
        trendingLabel.setVisibility(View.GONE);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // labelRes is the resource id of the application label, so getString turns it into
                // the app name for the share subject.
                final int appName = getApplicationInfo().labelRes;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(appName));
                // The body text carries the store link for this package, and createChooser lets
                // the user pick the app that sends it.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Install this cool application: " + " " + "https://play.google.com/store/apps/details?id=com.alvavia.screens.wallpapers");
                startActivity(Intent.createChooser(shareIntent, "Share link:"));
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Only adMobEnabled is checked here. If adsEnabled is false, loadInterstitial
                    // still creates an InterstitialAd but never loads it, so isLoaded is false and
                    // SelectPage opens directly.
                    if (AdConfig.adMobEnabled == true) {
                        // mInterstitialAd is assigned only in loadInterstitial, which runs from
                        // this screen's loadAds success callback; until then SelectPage opens directly.
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();

                        } else {
                            // CLEAR_TOP matches the intent sent from onAdClosed, so both paths
                            // reach SelectPage the same way.
                            Intent intent = new Intent(TapToStartActivity.this, SelectPage.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(TapToStartActivity.this, SelectPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                }




            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Any exception falls to the toast. Before loadAds succeeds, appList is empty
                    // and get(11) throws IndexOutOfBoundsException, which also shows the
                    // connection message.
                    intent.setData(Uri.parse(appList.get(11).getMoreApps()));
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText( getApplicationContext(),"please connect internet connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store app through the market scheme. NO_HISTORY keeps the store
                // activity out of the history stack, and the other two flags open it as a separate
                // document task.
                Uri uri = Uri.parse("market://details?id=com.alvavia.screens.wallpapers");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If no app handles the market scheme, ActivityNotFoundException is thrown and
                    // the same details page opens over http instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.alvavia.screens.wallpapers")));
                }
            }
        });

        adsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-empty app list this calls promoChecker; otherwise it starts a new
                // instance of this activity without an animation.
                if (hasApps) {
                    promoChecker.a();
                } else {
                    Intent intent = new Intent(TapToStartActivity.this, TapToStartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }

            }
        });
        
        // A second, independent loader drives the image banner below. Unlike appLoader, it is not
        // gated by adsEnabled.
        nativeImage = findViewById(R.id.heli_native);
        nativeAdLayout = findViewById(R.id.nativad_hels);
        // Hidden until nativeLoader's callback gets a non-empty list.
        nativeAdLayout.setVisibility(View.GONE);
        try {
            nativeLoader = new   com.a.a.b_2(getApplicationContext());
            nativeLoader.a(new   com.a.a.b_2.a_2() {
                @Override
                public void a(ArrayList<com.a.a.c_2> moreApps) {
                    if (!moreApps.isEmpty()) {
                        hasApps = true;
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        // Picasso loads the first entry's b() value into nativeImage
                        // asynchronously, and that entry's a() value is kept in nativeLink for the
                        // click handler.
                        Picasso.with(context).load(moreApps.get(0).b()).into(nativeImage);
                        nativeLink = moreApps.get(0).a();

                    }
                }

                @Override
                public void a(String errorMessage) {

                }

                @Override
                public void b(String state) {

                }
            });

            nativeLoader.a(this,"com.alvavia.screens.wallpapers");

            nativeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasApps is shared with appLoader's callback, so it can become true before
                    // this loader has set nativeLink.
                    if (hasApps){
                        nativeLoader.d(nativeLink);
                    }
                }
            });
        }catch (Exception e){

        }

    }

    /**
     * Posts the package name as the "packagename" form field to AdConfig.trendingUrl.
     * JsonHttpResponseHandler parses the body, so onSuccess receives a JSONObject.
     */
    public void fetchTrendingApps() {
        RequestParams ps = new RequestParams();
        ps.put("packagename", context.getPackageName());
        trendingClient.post(AdConfig.trendingUrl,
                ps, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {

                Log.e("Response : ", response.toString());
                try {
                    // Rebuilding the object from its string form gives an independent copy. getInt
                    // throws JSONException when "success" is missing, and that exception is caught
                    // below.
                    JSONObject jobj = new JSONObject(String.valueOf(response));
                    successCode = jobj.getInt("success");


                    // Any other success value leaves the previous entries in place and
                    // trendingLabel hidden.
                    if (successCode == 1) {
                        JSONArray jArray = jobj.getJSONArray("data");
                        // The list is cleared before parsing. If an item lacks one of the three
                        // keys, getString throws part way through, the list keeps only the items
                        // parsed so far, and showTrendingApps is not called.
                        trendingApps.clear();
                        for (int i = 0; i < jArray.length(); i++){
                            JSONObject appObj = jArray.getJSONObject(i);
                            String name = appObj.getString("app_name");
                            String packagename = appObj.getString("package_name");
                            String iconUrl = appObj.getString("app_icon");

                            TrendingApp trendingApp = new TrendingApp();
                            trendingApp.setName(name);
                            trendingApp.setPackageName(packagename);
                            trendingApp.setIconUrl(iconUrl);
                            // trendingApps is static and shared with earlier instances of this
                            // activity; each successful answer replaces its entries.
                            trendingApps.add(trendingApp);

                        }
                        // Runs only after every item has parsed.
                        showTrendingApps();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // This overload receives failures whose body came back as a plain string rather than
            // JSON; it only logs the body.
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String response,
                          final Throwable t) {
                Log.e("Response : ", response);


            }
        });
    }

    /**
     * Posts the same "packagename" field to AdConfig.downloadCountUrl, stores the "success" value
     * in the shared successCode and shows it in a toast. Failures are ignored. onCreate calls it
     * only when isFirstLaunch returns true.
     */
    public  void updateDownloadCount(){
        RequestParams ps = new RequestParams();
        ps.put("packagename",context.getPackageName());
        countClient.post(AdConfig.downloadCountUrl,
                ps, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                Log.e("Response : ", response.toString());
                try {
                    JSONObject jobj = new JSONObject(String.valueOf(response));
                    successCode = jobj.getInt("success");

                    Toast.makeText(getApplicationContext(),
                            "updatecounter = " + successCode,
                                Toast.LENGTH_LONG)
                                    .show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String response,
                          final Throwable t) {

            }
        });
    }

    /**
     * Second loader instance, created at the end of onCreate; its click handler is the only caller
     * of d.
     */
    com.a.a.b_2 nativeLoader;
    private ImageView nativeImage;
    /**
     * Set from the first entry of nativeLoader's list and passed back to nativeLoader.d when the
     * image is tapped.
     */
    private String nativeLink;
    private boolean hasApps;

    /**
     * The local firstLaunch holds whether the flag was already stored. First call: it reads false,
     * writes true with apply and returns true. Every later call reads true and returns false.
     */
    boolean isFirstLaunch(){
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);

        boolean firstLaunch = prefs.getBoolean(installPrefKey, false);
        if (!firstLaunch){
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return  !firstLaunch;
    }

    /**
     * A non-static inner class, so finish() closes the activity instance that registered it.
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("FirstReceiver","FirstReceiver");
            if (intent.getAction().equals("ACTION_CLOSE")) {
                finish();
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate passes it to nativeAd.loadAd.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad arg0) {

                ArrayList<NativeAdDetails> ads = nativeAd.getNativeAds(); // get NativeAds list
                // With an empty list, nativeAdDetails keeps its earlier value, which is null
                // unless an earlier ad arrived.
                if (ads.size() > 0) {
                    nativeAdDetails = ads.get(0);
                }

                if (nativeAdDetails != null) {
                    // The impression is sent even when the image or title view was not found; only
                    // the view updates need both views.
                    nativeAdDetails.sendImpression(TapToStartActivity.this);
                    if (nativeAdImage != null && nativeAdTitle != null) {

                        nativeAdImage.setEnabled(true);

                        nativeAdTitle.setEnabled(true);
                        // The bitmap is available here because the request asked for automatic
                        // bitmap download.
                        nativeAdImage.setImageBitmap(nativeAdDetails.getImageBitmap());

                        nativeAdTitle.setText(nativeAdDetails.getTitle());
                    }
                }

        }

        @Override
        public void onFailedToReceiveAd(Ad arg0) {

                // A failure changes only the title text; the image view is left as it was.
                if (nativeAdTitle!=null) {
                    nativeAdTitle.setText("Error while loading Native Ad");
                }
        }
    };

    /**
     * Both URL arguments come from entry 11 of appList, so this runs only after loadAds success
     * has copied the list. Any exception, including one from a list that is too short, is
     * swallowed, so no dialog appears. Declining calls finish() on this activity; accepting does
     * nothing here.
     */
    private void showPolicyDialog(){
        try {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this,
                    appList.get(11).getPrivacyPolicy(),
                    appList.get(11).getPrivacyPolicy());
            dialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener(){

                @Override
                public void onAccept(boolean isFirstTime) {

                }

                @Override
                public void onCancel() {
                    Log.e("Music_MainActivity","Policies not accepted");
                    finish();

                }
            });


            dialog.addPoliceLine("We DO NOT collect or gather any personal information while you visit, download or upgrade any application, your personal information like your first name and last name, physical addresses, telephone numbers, fax numbers and information stored within your device. We will not collect or store your Personal Information and we will not use, transfer or disclose your Personal Information, excepting the personal information that you submit to us when you create a user account, send an error report or participate in online surveys and other activities. In the following circumstances, we may disclose your personal information according to your wish or regulations by law:");
            dialog.addPoliceLine("Protecting your privacy is important to us. We hope the following statement will help you understand how InstaShot deals with the personal identifiable information ('PII') you may occasionally provide to us via Internet (the'Google Play'Platform)");
            dialog.addPoliceLine("1. Your prior permission.");
            dialog.addPoliceLine("2. By the applicable law within or outside your country of residence, legal process, litigation requests.");
            dialog.addPoliceLine("3. By requests from public and governmental authorities.");
            dialog.addPoliceLine("2. Ad Networks and Cross Promotion Ads\n" +
                    "\n" +
                    "We welcome the third parties ad networks for accepting advertisements (banners, " +
                    "interstitials and video ads etc\u2026). In our apps and games, these advertisements " +
                    "authorized to be displayed. Advertisers may use cookies and other web-tracking technologies " +
                    "to collect data, in case that user clicks on any of these advertisements.\n" +
                    "\n" +
                    "We promote third parties games, apps and services in different types of ways. That might include cross promoting of third parties games or app while you are using a different games or apps of ours.\n" +
                    "\n" +
                    "We display ads to cross promote apps and games of third parties.\n" +
                    "\n" +
                    "We do not gather or share any of your personal identification information to display ads.");
            dialog.addPoliceLine("Privacy Policy Changes.");
            dialog.addPoliceLine("Our Privacy Policy may change from time to time, we will post any privacy policy changes on this page, so please review it periodically. We may provide you additional forms of notice of modifications or updates as appropriate under the circumstances.");
            dialog.setTitleTextColor(Color.parseColor("#222222"));
            dialog.setAcceptButtonColor(ContextCompat.getColor(this, R.color.colorAccent));
            dialog.setTitle("Terms of Service");
            dialog.setTermsOfServiceSubtitle("If you click on {accept}, you acknowledge that it makes the content present and all the content of our {terms}Terms of Service{/terms} and implies that you have read our {privacy}Privacy Policy{privacy}.");


            dialog.show();

        }catch (Exception e){

        }
    }

    /**
     * Shows the same dialog text as showPolicyDialog but uses AdConfig.policyUrl for both URLs, so
     * it works without appList. The loadAds error callback calls it, and declining closes the
     * activity.
     */
    private void showFallbackPolicyDialog(){
        try {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this,
                AdConfig.policyUrl,
                AdConfig.policyUrl);
        dialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener(){

            @Override
            public void onAccept(boolean isFirstTime) {

            }

            @Override
            public void onCancel() {
                Log.e("Music_MainActivity","Policies not accepted");
                finish();

            }
        });


        dialog.addPoliceLine("We DO NOT collect or gather any personal information while you visit, download or upgrade any application, your personal information like your first name and last name, physical addresses, telephone numbers, fax numbers and information stored within your device. We will not collect or store your Personal Information and we will not use, transfer or disclose your Personal Information, excepting the personal information that you submit to us when you create a user account, send an error report or participate in online surveys and other activities. In the following circumstances, we may disclose your personal information according to your wish or regulations by law:");
        dialog.addPoliceLine("Protecting your privacy is important to us. We hope the following statement will help you understand how InstaShot deals with the personal identifiable information ('PII') you may occasionally provide to us via Internet (the'Google Play'Platform)");
        dialog.addPoliceLine("1. Your prior permission.");
        dialog.addPoliceLine("2. By the applicable law within or outside your country of residence, legal process, litigation requests.");
        dialog.addPoliceLine("3. By requests from public and governmental authorities.");
        dialog.addPoliceLine("2. Ad Networks and Cross Promotion Ads\n" +
                "\n" +
                "We welcome the third parties ad networks for accepting advertisements (banners, " +
                "interstitials and video ads etc\u2026). In our apps and games, these advertisements " +
                "authorized to be displayed. Advertisers may use cookies and other web-tracking technologies " +
                "to collect data, in case that user clicks on any of these advertisements.\n" +
                "\n" +
                "We promote third parties games, apps and services in different types of ways. That might include cross promoting of third parties games or app while you are using a different games or apps of ours.\n" +
                "\n" +
                "We display ads to cross promote apps and games of third parties.\n" +
                "\n" +
                "We do not gather or share any of your personal identification information to display ads.");
        dialog.addPoliceLine("Privacy Policy Changes.");
        dialog.addPoliceLine("Our Privacy Policy may change from time to time, we will post any privacy policy changes on this page, so please review it periodically. We may provide you additional forms of notice of modifications or updates as appropriate under the circumstances.");
        dialog.setTitleTextColor(Color.parseColor("#222222"));
        dialog.setAcceptButtonColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.setTitle("Terms of Service");
        dialog.setTermsOfServiceSubtitle("If you click on {accept}, you acknowledge that it makes the content present and all the content of our {terms}Terms of Service{/terms} and implies that you have read our {privacy}Privacy Policy{privacy}.");


        dialog.show();

    }catch (Exception e){

        }
    }

    /**
     * Makes the label visible before checking the list, so a success response with an empty "data"
     * array still shows the label with no grid.
     */
    private void showTrendingApps(){
        trendingLabel.setVisibility(View.VISIBLE);
        if (trendingApps != null && trendingApps.size() > 0){
            trendingList = (RecyclerView) findViewById(R.id.ad_recycle_view_trending);
            trendingList.setHasFixedSize(true);
            // Freezes layout and scrolling of the list once it is configured.
            trendingList.setLayoutFrozen(true);
            // Two spans with horizontal orientation give two rows filled column by column: items 0
            // and 1 form the first column, items 2 and 3 the second.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            trendingList.setLayoutManager(layoutManager);
            // A new adapter and click listener are attached on every call, and the adapter holds
            // the same static list object.
            TrendingAdapter trendingAdapter = new TrendingAdapter(context, trendingApps);
            trendingList.setAdapter(trendingAdapter);
            ItemClickSupport.get(trendingList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    // The position indexes the static trendingApps list; openPlayStore uses only
                    // the package name.
                    openPlayStore(trendingApps.get(position).getName(),
                            trendingApps.get(position).getPackageName());
                }
            });
        }
    }

    RecyclerView trendingList;

    /**
     * Extends the raw RecyclerView.Adapter, so the override methods pass through to typed helpers
     * that cast the holder to AppViewHolder.
     */
    public class TrendingAdapter extends RecyclerView.Adapter {
        ArrayList<TrendingApp> trendingApps;
        Context context;

        public  TrendingAdapter(Context context, ArrayList<TrendingApp> trendingApps){
            // Keeps a reference to the caller's list rather than a copy, so later clears and
            // refills of trendingApps change what this adapter shows.
            this.trendingApps = trendingApps;
            this.context = context;

        }

        public AppViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate (R.layout.trending_adview_listitem, parent, false);
            return new AppViewHolder(view);
        }

        public void bindHolder(AppViewHolder holder, int position) {
            TrendingApp app= trendingApps.get(position);
            try {
                // Picasso fills the icon asynchronously; any exception while binding is ignored
                // and leaves the row partly filled.
                Picasso.with(TapToStartActivity.this)
                        .load(app.getIconUrl())
                        .into(holder.appIcon);

                holder.appName.setText(app.getName());
                // A TextView must be selected before marquee ellipsizing will scroll its text.
                holder.appName.setSelected(true);
            }catch (Exception e){

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindHolder((AppViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list on each call.
            return trendingApps.size();
        }
    }

    /**
     * appName is accepted but not used. Like the rate button, it tries the market scheme first and
     * falls back to the http page if no app handles it.
     */
    private void  openPlayStore(String appName, String packageName){
        try {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

        } catch (android.content.ActivityNotFoundException anfe) {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * super.onBackPressed is never called, so back does not finish this screen directly. Whether
     * the StartApp ad is hidden after showing or fails to display, AdViewExitActivity opens with
     * CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {

        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

                Intent intent = new Intent(context, AdViewExitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {

                Intent intent = new Intent(context, AdViewExitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so it does not outlive this activity.
        unregisterReceiver(closeReceiver);
    }

    // True when both permissions are already granted
    private boolean hasStoragePermissions() {

        // Uses the context field, which onCreate assigns before calling this check.
        int storagePermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA);


        if (storagePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {

            return false;

        }

            return true;

    }

    private void requestStoragePermissions() {

        // Both permissions go in one request with code 1, so grantResults follow this array order:
        // index 0 is storage and index 1 is camera.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled. Its branch checks both grants but takes no action
        // whether or not they were granted.
        switch (requestCode) {

            case 1:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                }

                break;


        }


    }
}
