/*
 * Sets up the application by installing MultiDex and starting OneSignal notifications, and on
 * request fetches the app list from the server. loadAds stores one callback and calls fetchAds,
 * which posts the package name to AdConfig.adsUrl and parses the JSON reply into the static
 * appList. AdViewExitActivity reads that list directly. The first entry's AdMob IDs are copied
 * into AdConfig, and adMobEnabled is set. Each result is reported through onSuccess or onError on
 * the stored callback.
 */
package com.alvavia.screens.wallpapers;

import cz.msebera.android.httpclient.Header;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
	/**
	 * Each successful fetch replaces its entries.
	 */
	public static ArrayList<AppInfo> appList = new ArrayList<>();
	AsyncHttpClient apiClient = new AsyncHttpClient();
	private int success;

	private AdLoadCallback listener;


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		android.support.multidex.MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try
		{
			// Any exception from OneSignal setup is swallowed, so the app still starts.
			OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();}
		catch (Exception e) {}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void fetchAds() {
		RequestParams params = new RequestParams();
		// The only request parameter is this app's package name.
		params.put("packagename",getApplicationContext().getPackageName());
		apiClient.post(AdConfig.adsUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.e("Response : ", response.toString());
				try {
					JSONObject jObj = new JSONObject(String.valueOf(response));
					success = jObj.getInt("success");

					// Any success value other than 1 calls onError.
					if (success == 1) {
						// Every field is read with getString, so a missing key throws
						// JSONException and leads to onError. For example, with three entries
						// where the second lacks moreapps, appList ends up holding only the first
						// entry, because it was cleared beforehand.
						JSONArray dataArray = jObj.getJSONArray("data");
						appList.clear();
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject object = dataArray.getJSONObject(i);
							String app_name = object.getString("app_name");
							String package_name = object.getString("package_name");
							String app_icon = object.getString("app_icon");
							String privacy_policy = object.getString("privacypolicy");
							String more_apps = object.getString("moreapps");
							String admob_inter = object.getString("admob_inter");
							String admob_banner = object.getString("admob_banner");
							String admob_native = object.getString("admob_native");
							String admob_appid = object.getString("admob_appid");


							MyApplication.AppInfo info = new MyApplication.AppInfo();
							info.setName(app_name);
							info.setPackageName(package_name);
							info.setIconUrl(app_icon);
							info.setPrivacyPolicy(privacy_policy);
							info.setMoreApps(more_apps);

							// Only entry 0 sets the AdMob IDs; the admob keys of the other entries
							// are still read, so they must exist, but their values are dropped.
							if (i == 0) {

								AdConfig.interstitialAdId = admob_inter;
								AdConfig.bannerAdId = admob_banner;
								AdConfig.nativeAdId = admob_native;
								AdConfig.adMobAppId = admob_appid;
								AdConfig.adMobEnabled = true;
							}
							appList.add(info);
						}
						// listener is null when fetchAds is called without loadAds, and then
						// results are only stored.
						if (listener != null) {
							listener.onSuccess();
						}
					} else if (listener != null) {
						listener.onError();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("Response : ", responseString);
				if (listener != null) {
					listener.onError();
				}
			}

			@Override
			public void onRetry(int statusCode) {
				super.onRetry(statusCode);
				// Each retry also reports onError, so the callback can receive more than one call
				// for a single fetch.
				if (listener != null) {
					listener.onError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					listener.onError();
				}
			}
		});
	}

	/**
	 * Replaces any earlier callback, so a fetch still pending from before reports to this new one.
	 */
	public void loadAds(AdLoadCallback listener) {
		this.listener = listener;
		fetchAds();
	}

	public interface AdLoadCallback {
		void onError();
		void onSuccess();
	}
	/**
	 * name, packageName and iconUrl default to empty strings, while privacyPolicy and moreApps
	 * default to null until they are set.
	 */
	public static class AppInfo {

		String privacyPolicy;
		String moreApps;
		String name = "";
		String packageName = "";
		String iconUrl = "";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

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

		public String getPrivacyPolicy() {
			return privacyPolicy;
		}

		public void setPrivacyPolicy(String privacyPolicy) {
			this.privacyPolicy = privacyPolicy;
		}

		public String getMoreApps() {
			return moreApps;
		}

		public void setMoreApps(String moreApps) {
			this.moreApps = moreApps;
		}
	}
}
