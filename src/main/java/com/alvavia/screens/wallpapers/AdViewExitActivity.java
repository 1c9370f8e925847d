/*
 * Builds an exit screen that can show an AdMob banner, a StartApp native ad slot and a
 * three-column grid of the apps in MyApplication.appList, where tapping an app opens its store
 * page. When AdConfig.adsEnabled is true, onCreate also creates appLoader and promoChecker and
 * links them, and promoChecker's callback schedules the rating dialog; onResume then calls
 * appLoader on every resume. nativeAdDetails is shared state: nativeAdListener fills it, and
 * freeAppClick reads it. The ad views must be looked up before the native ad load starts so the
 * listener has views to fill. Pressing back opens a bottom sheet that either closes the app's task
 * or opens TapToStartActivity.
 */
package com.alvavia.screens.wallpapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdViewExitActivity extends Activity implements OnClickListener  {

	com.a.a.b_2 appLoader;
	RecyclerView adRecyclerView;

	private com.a.a.a_2 promoChecker;
    private Context activityContext;


	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Created when the activity object is constructed, before onCreate runs; loadAd is called on
	 * it only from onCreate.
	 */
	private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
	/**
	 * Stays null until onReceiveAd receives at least one ad, so freeAppClick sends nothing before
	 * then.
	 */
	private NativeAdDetails nativeAdDetails = null;
	private ImageView adImageView = null;
	private TextView adTitleView = null;

	private AdEventListener nativeAdListener = new AdEventListener() {

		@Override
		public void onReceiveAd(Ad ad) {
			ArrayList<NativeAdDetails> nativeAdsList = nativeAd.getNativeAds();
			// The request asks for one ad, so index 0 is the only candidate; an empty list leaves
			// nativeAdDetails as it was.
			if (nativeAdsList.size() > 0) {
				nativeAdDetails = nativeAdsList.get(0);
			}
			if (nativeAdDetails != null) {
				// Send event upon impression
				nativeAdDetails.sendImpression(AdViewExitActivity.this);
				// The impression above is sent even when either view is missing from the layout;
				// the views are only filled when both exist.
				if (adImageView != null && adTitleView != null) {
					adImageView.setEnabled(true);
					adTitleView.setEnabled(true);
					adImageView.setImageBitmap(nativeAdDetails.getImageBitmap());
					adTitleView.setText(nativeAdDetails.getTitle());
				}
			}
		}

		// Native Ad Failed to receive ad
		@Override
		public void onFailedToReceiveAd(Ad ad) {
			if (adTitleView != null) {
				adTitleView.setText("Error while loading Native Ad");
			}
		}
	};

	/**
	 * Does nothing until a native ad has arrived; after that, each call reports a click on that
	 * one ad.
	 */
	public void freeAppClick(View v) {
        if (nativeAdDetails != null) {
            // Send event upon click
            nativeAdDetails.sendClick(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; calling this after
        // it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Initialised before any StartApp ad is loaded further down in this method.
		StartAppSDK.init(this, AdConfig.startAppId, true);
        setContentView(R.layout.adview_layout_exit);
        activityContext=this;

        if (AdConfig.adsEnabled) {
			if (AdConfig.adMobEnabled) {
				// AdMob code
				AdView adView = new AdView(this.getApplicationContext());
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.setAdUnitId(AdConfig.bannerAdId);
				adView.setAdSize(AdSize.a);
				adView.loadAd(adRequest);
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adView1);
				linearLayout.addView(adView);
			}

			// StartApp Native Ad
			adImageView = (ImageView) findViewById(R.id.imgFreeApp);
			adTitleView = (TextView) findViewById(R.id.txtFreeApp);
			if (adTitleView != null) {
				adTitleView.setText("Loading Native Ad...");
			}
			// Automatic bitmap download is what lets onReceiveAd call getImageBitmap directly.
			nativeAd.loadAd(new NativeAdPreferences()
					.setAdsNumber(1)
					.setAutoBitmapDownload(true)
					.setPrimaryImageSize(2), nativeAdListener);
		}

        // appList is read only once here, so if a fetch fills it after this point, this screen
        // shows no grid until it is created again.
        if(MyApplication.appList!= null && MyApplication.appList.size()>0)
		    setupAdRecycler();

		// Any exception while creating or wiring appLoader and promoChecker is swallowed, and
		// the screen still shows.
		if (AdConfig.adsEnabled) {
			try {
				appLoader = new com.a.a.b_2(getApplicationContext());
				promoChecker = new com.a.a.a_2(this);

				if (AdConfig.adsEnabled) {
					// promoChecker is assigned above before this listener is registered, so it is
					// non-null here. A non-empty list triggers promoChecker.a().
					appLoader.a(new com.a.a.b_2.a_2() {
						@Override
						public void a(ArrayList<com.a.a.c_2> arrayList) {
							if (!arrayList.isEmpty()) {
                                promoChecker.a();
							}
						}
						@Override
						public void a(String s) {
						}
						@Override
						public void b(String s) {
						}
					});

					promoChecker.a(new com.a.a.a_2.a_3() {
						@Override
						public void a(String s) {
                            // new Handler() binds to the calling thread's Looper, so this callback
                            // must run on a thread that has one, such as the main thread. The
                            // dialog appears 1500 ms later, unless the activity is finishing by then.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
									if (!isFinishing())
										showRatingDialog();
                                }
                            }, 1500);
						}
					});
				}
			} catch (Exception error) {
			}
		}
    }

	/**
	 * The dialog is not cancelable, so only the card or the close button dismisses it; the
	 * transparent window background lets the inflated layout's own shape show.
	 */
	private void showRatingDialog() {
		ViewGroup container = (ViewGroup) this.findViewById(android.R.id.content);
		// The content view is passed only for layout parameters; with false, the dialog view is
		// not attached to it.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.rating_dialog, container, false);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setCancelable(false);

		AlertDialog alertDialog = builder.create();
		// The window exists only after create(), so its background is set between create() and
		// show().
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.show();

		TextView tvRatingCard= (TextView) dialogView.findViewById(R.id.rating__card);
		ImageView btnClose = (ImageView) dialogView.findViewById(R.id.close);
		tvRatingCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the web store page for this package directly, unlike openMarket, which
				// tries the market scheme first.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
				alertDialog.dismiss();
			}
		});
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
    /**
     * super.onBackPressed is not called, so back never closes this screen directly; the sheet is
     * not cancelable, so one of its two buttons must be tapped.
     */
    @Override
    public void onBackPressed() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottom_dialog, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.show();
        ImageView btnExitYes = (ImageView) sheetView.findViewById(R.id.exit_yes);
        ImageView btnExitNo = (ImageView) sheetView.findViewById(R.id.exit_no);
        btnExitYes.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                // Closes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });
        btnExitNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so TapToStartActivity opens on top of it.
                mBottomSheetDialog.dismiss();
                Intent _home = new Intent(AdViewExitActivity.this, TapToStartActivity.class);
                startActivity(_home);
            }
        });
    }

	@Override
	public void onClick(View v) {
	}

    private void setupAdRecycler() {
        adRecyclerView = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        adRecyclerView.setHasFixedSize(true);
        // A frozen RecyclerView ignores scrolling and layout requests, so the grid stays as it was
        // first laid out.
        adRecyclerView.setLayoutFrozen(true);

        GridLayoutManager _layoutManager = new GridLayoutManager(this, 3);
        _layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        adRecyclerView.setLayoutManager(_layoutManager);
        AdItemAdapter _adapter = new AdItemAdapter(activityContext);
        adRecyclerView.setAdapter(_adapter);

        // The adapter reads from MyApplication.appList too, so a click position maps to the same
        // entry as long as the list is not changed while the grid is on screen.
        ItemClickSupport.get(adRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                openMarket(MyApplication.appList.get(position).getName(), MyApplication.appList.get(position).getPackageName());
            }
        });
    }

	/**
	 * The market scheme opens an installed store app; if nothing handles it,
	 * ActivityNotFoundException makes the code fall back to the web store page for the same
	 * package.
	 */
	private void openMarket(String dir_package_name, String packageName) {
		try {
			activityContext.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ packageName)));
		} catch (ActivityNotFoundException anfe) {
			activityContext.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ packageName)));

		}
	}

    /**
     * Reads MyApplication.appList directly on every bind and count, with no copy, so its contents
     * follow the shared list.
     */
    public class AdItemAdapter extends RecyclerView.Adapter<AppViewHolder> {

        Context context;
        AdItemAdapter(Context context){
            this.context = context;
        }
        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateHolder(viewGroup, i);
        }

        public AppViewHolder inflateHolder(ViewGroup viewGroup, int i) {
            // New Holder
            View ADView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adview_listitem_exit,
                            viewGroup, false);
            return new AppViewHolder(ADView);
        }


        @Override
        public void onBindViewHolder(AppViewHolder appViewHolder, int position) {
            bindHolder(appViewHolder, position);
        }

        public void bindHolder(AppViewHolder appViewHolder,int position ) {
			try {
				// Any exception from Picasso is swallowed, so the app name below is still set when
				// an icon cannot be loaded.
				Picasso.with(AdViewExitActivity.this).load(MyApplication.appList.get(position).getIconUrl()).into(appViewHolder.appIcon);
			}catch (Exception e){}
            appViewHolder.appName.setText(MyApplication.appList.get(position).getName());
            // The size is in sp by default; selecting the view lets a marquee ellipsize in the
            // item layout scroll.
            appViewHolder.appName.setTextSize(11);
            appViewHolder.appName.setSelected(true);
        }
        @Override
        public int getItemCount() {
            return MyApplication.appList.size();
        }
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so appLoader gets its first call when the screen
        // first appears.
        super.onResume();
        // appLoader is only created in onCreate when AdConfig.adsEnabled is true.
        if (appLoader != null)
            appLoader.a(getApplicationContext(), "com.alvavia.screens.wallpapers");
    }
}
