package com.alvavia.screens.wallpapers;

/**
 * Ad and server settings shared by every screen. MyApplication fills the AdMob values from the
 * first entry of a successful ad-list load, which also turns adMobEnabled on.
 */
public class AdConfig {
    public static boolean adsEnabled = true;
    public static boolean adMobEnabled = false;
    public static String bannerAdId;
    public static String interstitialAdId;
    public static String nativeAdId;
    public static String adMobAppId;

    public static final String startAppId = "200000000";
    public static final String policyUrl = "https://ads.example/privacy_policy.html";

    // The app's three servers. A test or the start command points them at the stand-in server.
    public static String adsUrl = "https://ads.example/prank_adservice/getalladsnew.php";
    public static String trendingUrl = "http://promo-api.example/trending_data/service/trending_app.php";
    public static String downloadCountUrl = "http://stats-api.example/prank_adservice/updatedownloadcount.php";
}
