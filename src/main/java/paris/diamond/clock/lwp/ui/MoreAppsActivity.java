/*
 * Shows a full-screen four-column grid of apps supplied by an AdsFetcher created with source "2",
 * and shows a toast when the fetched list is empty. The back button and the system back key both
 * offer an interstitial before finishing. Banner and interstitial ads are requested only when the
 * IS_ADS_LOADED resource flag is true, and the banner is paused, resumed and destroyed along with
 * the activity.
 */
package paris.diamond.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import paris.diamond.clock.lwp.R;
import paris.diamond.clock.lwp.commune.AdsFetcher;
import paris.diamond.clock.lwp.commune.AppListAdapter;

public class MoreAppsActivity extends AppCompatActivity
implements View.OnClickListener, AdsFetcher.AdsListener {
    // Declaring views
    RecyclerView servicesList;
    ImageView backButton;
    // Loads the apps list, results arrive in onAdsLoaded
    AdsFetcher appsLoader;
    Activity activity;
    /**
     * Passed to AdsFetcher; MainActivity passes "1" instead.
     */
    String source="2"; // To identify which layout it is

    // Admob
    AdView adView;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.lloxuxxh);

        activity = this;

        // Built before loadAds, which reuses this one request for both the banner and the
        // interstitial.
        adRequest = new AdRequest.Builder().build();

        initViews();
        // initViews runs first because loadAds needs the adView it looks up.
        loadAds();

        // Loading the apps list
        appsLoader = new AdsFetcher(activity, source);
    }

    // Initializing views
    private void initViews(){
            adView = (AdView) findViewById(R.id.my_adsview);
        servicesList = (RecyclerView) findViewById(R.id.recycleview_serviceads);
        backButton = (ImageView) findViewById(R.id.btn_back_top);

        backButton.setOnClickListener(this);

        // Setting up RecyclerView, also setting up GridLayoutManager
        servicesList.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back_top:
                // If the interstitial has not loaded yet, nothing is shown and the screen just
                // closes.
                showInterstitial();
                finish();
                break;
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AdsFetcher.AppInfo> infos) {
        // With an empty list no adapter is set, so the grid stays empty and only the toast tells
        // the user why.
        if(infos.size() != 0) {
            // Creating own adapter class and passing the list to it
            AppListAdapter adapter = new AppListAdapter(activity, infos);
            // Setting up the created adapter with RecyclerView
            servicesList.setAdapter(adapter);
        }else{
            // If list is empty
            // Informing user that there is no Apps right now.
            Toast.makeText(activity, "No More Apps Right now", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    private void loadAds(){
        // When the flag is false neither ad is created, and interstitialAd stays null.
        if(getResources().getBoolean(R.bool.IS_ADS_LOADED)){
            // Loading banner ad
            adView.loadAd(adRequest);

            // Setting its listener
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // In case of Ad failure
                    // Hiding its visibility
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // Initializing InterstitialAd
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            // The interstitial is requested up front so it may be ready by the time the user
            // leaves.
            interstitialAd.loadAd(adRequest);

            // Setting its listener
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    private void showInterstitial(){
        // The flag check comes first, so the && short-circuit keeps interstitialAd, which is null
        // when ads are off, from being dereferenced.
        if(getResources().getBoolean(R.bool.IS_ADS_LOADED) && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    public void onPause() {
        // Pausing the banner ad
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the banner ad
        if(adView != null){
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // to prevent memory leaks, destroy adView
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }
}
