/*
 * Serves as the home screen, with buttons to set the clock as the live wallpaper, open settings,
 * share, rate, view the privacy policy and open the more-apps screen. An AdsFetcher is created
 * with source "1" and reports back through onAdsLoaded, which fills a four-column grid and reveals
 * its container only when the list is non-empty. The wallpaper button first asks the system picker
 * to preview ClockWallpaperService directly, and falls back to LiveWallpaperChooserActivity when
 * no activity can handle that request.
 */
package paris.diamond.clock.lwp.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import paris.diamond.clock.lwp.R;
import paris.diamond.clock.lwp.commune.AdsFetcher;
import paris.diamond.clock.lwp.commune.AppActions;
import paris.diamond.clock.lwp.commune.AppListAdapter;
import paris.diamond.clock.lwp.commune.BitmapLoader;

public class MainActivity extends Activity
        implements View.OnClickListener, AdsFetcher.AdsListener{
    // Declaring views required
    LinearLayout setWallpaperButton, settingsButton, shareButton, topAppsButton, rateButton,
            privacyButton;
    RecyclerView servicesList;
    LinearLayout adsContainer;
    // Loads the apps list, results arrive in onAdsLoaded
    AdsFetcher appsLoader;
    BitmapLoader bitmapLoader;
    Activity activity;
    /**
     * Passed to AdsFetcher; MoreAppsActivity passes "2" instead.
     */
    String source="1"; // To identify which layout it is


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.hxxgdgbz);

        activity = this;

        initViews();

        // Loading the apps list
        appsLoader = new AdsFetcher(activity, source);
    }

    // Initializing views and setting RecyclerView
    private void initViews(){
        bitmapLoader = new BitmapLoader(activity);
        adsContainer = (LinearLayout) findViewById(R.id.layout_recycleads);

        // Setting up RecyclerView, its adapter is set in onAdsLoaded
        servicesList = (RecyclerView) findViewById(R.id.recycleview_serviceads);
        // Setting GridLayoutManager to RecyclerView to display list as Grid view
        servicesList.setLayoutManager(new GridLayoutManager(activity, 4));


        setWallpaperButton = (LinearLayout) findViewById(R.id.btn_setwallpaper_main);
        settingsButton = (LinearLayout) findViewById(R.id.btn_settings_main);
        shareButton = (LinearLayout) findViewById(R.id.btn_sharing_main);
        topAppsButton = (LinearLayout) findViewById(R.id.btn_topapps_main);
        rateButton = (LinearLayout) findViewById(R.id.btn_rating_main);
        privacyButton = (LinearLayout) findViewById(R.id.btn_privacy_main);

        setWallpaperButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topAppsButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_setwallpaper_main:
                // Settings intent to set app as live wallpaper
                try{
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // The extra names this app's wallpaper service, so the system opens its
                    // preview directly instead of the general list.
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(activity, ClockWallpaperService.class));
                    startActivity(intent);
                }catch (ActivityNotFoundException ae){
                    // When no activity handles the action, startActivity throws
                    // ActivityNotFoundException and the app's own chooser screen is opened
                    // instead.
                    Intent intent = new Intent(activity, LiveWallpaperChooserActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.btn_settings_main:
                // Starting SettingsActivity
                startActivity(new Intent(activity, SettingsActivity.class));
                break;

            case R.id.btn_sharing_main:
                // Sharing app
                AppActions.shareApp(activity);
                break;

            case R.id.btn_topapps_main:
                // Starting activity to show the apps list
                startActivity(new Intent(activity, MoreAppsActivity.class));
                break;

            case R.id.btn_rating_main:
                // Rating Apps intent
                AppActions.rateApp(activity);
                break;

            case R.id.btn_privacy_main:
                // Starting intent to show privacy policy
                AppActions.showPrivacyPolicy(activity);
                break;
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AdsFetcher.AppInfo> infos) {
        // An empty list attaches no adapter and leaves adsContainer with whatever visibility the
        // layout gives it.
        if(infos.size() != 0) {
            adsContainer.setVisibility(View.VISIBLE);
            // Creating own adapter class and passing the list to it
            AppListAdapter adapter = new AppListAdapter(activity, infos);
            // Setting up the created adapter with RecyclerView
            servicesList.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
