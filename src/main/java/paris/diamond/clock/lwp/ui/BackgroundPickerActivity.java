/*
 * Lets the user pick a clock background from a horizontal list of drawable resource ids and shows
 * the choice in a full-screen preview. Tapping a list item updates the preview and also stores
 * that item's position under "pref_background_posittion", so the choice is kept before the save
 * button is pressed. The back button, the save button and the system back key each offer an
 * interstitial ad before closing. Banner and interstitial ads are requested only when the
 * IS_ADS_LOADED resource flag is true, and the banner follows the activity's pause, resume and
 * destroy calls.
 */
package paris.diamond.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import paris.diamond.clock.lwp.R;
import paris.diamond.clock.lwp.commune.AppActions;
import paris.diamond.clock.lwp.commune.BitmapLoader;
import paris.diamond.clock.lwp.commune.PrefsHelper;

public class BackgroundPickerActivity extends AppCompatActivity
implements View.OnClickListener{
    BackgroundAdapter adapter;
    RecyclerView backgroundList;
    BitmapLoader bitmapLoader;
    Activity activity;
    ImageView previewView, backButton;
    TextView saveButton;

    // Admob
    AdView adView;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why these
        // window calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.xcdhibxl);

        activity = this;

        // One request object is built here and reused for both the banner and the interstitial in
        // loadAds, so it must exist before loadAds runs.
        adRequest = new AdRequest.Builder().build();
        bitmapLoader = new BitmapLoader(activity);

        // initViews must run before loadAds, because loadAds uses the adView looked up there.
        initViews();


        loadAds();
    }

    // Initializing views and setting up RecyclerView
    private void initViews(){
            adView = (AdView) findViewById(R.id.my_adsview);
        backgroundList = (RecyclerView) findViewById(R.id.recycleview_bglist);
        previewView = (ImageView) findViewById(R.id.imageview_bg);

        backButton = (ImageView) findViewById(R.id.btn_back_bg);
        saveButton = (TextView) findViewById(R.id.btn_save_bg);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Setting selected background
        int resId = bitmapLoader.getBackgroundResId();
        // Before any item is tapped, the preview shows whatever background id BitmapLoader reports
        // as current.
        previewView.setBackgroundResource(resId);

        // With an empty id array no adapter or layout manager is attached, so the list stays
        // blank.
        if(AppActions.backgroundIds.length != 0){
            // Creating adapter object
            // Passing backgrounds' array to show in the list
            adapter = new BackgroundAdapter(activity, AppActions.backgroundIds);

            // Setting layout
            backgroundList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

            // Setting adapter to RecyclerView
            backgroundList.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back_bg:
                // The interstitial is offered just before finish; if it has not loaded yet, the
                // activity simply closes.
                showInterstitial();
                finish();
                break;

            case R.id.btn_save_bg:
                // Nothing is written here because the preference was already stored when an item
                // was tapped, so this branch only confirms, offers the interstitial and closes.
                Toast.makeText(activity, "Clock Background Set Successfully", Toast.LENGTH_SHORT).show();
                showInterstitial();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    private void loadAds(){
        // Ads are set up only when the IS_ADS_LOADED boolean resource is true; otherwise
        // interstitialAd is never assigned and stays null.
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
            // Loading starts now so the ad has time to arrive before one of the closing paths
            // calls showInterstitial.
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
        // The resource flag is tested first, so the && short-circuit never touches interstitialAd
        // when ads are disabled and it was never created.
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

    /**
     * Binds each background id to a row image and turns a tap into both a preview change and a
     * stored position, where the position is the index into the array given to the constructor.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        Activity activity;
        /**
         * Drawable resource ids, used for Glide loading and, by index, for the stored preference.
         */
        int[] backgrounds;

        // Parameterized Constructor. Passing activity and backgrounds' array
        public BackgroundAdapter(Activity activity, int[] backgrounds){
            this.activity = activity;
            this.backgrounds = backgrounds;
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creating View from XML using LayoutInflater
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.okltpsads, parent, false);

            //Creating Holder object and passing the inflated view
            BackgroundViewHolder holder = new BackgroundViewHolder(view);

            // Returning holder
            return holder;
        }

        @Override
        public int getItemCount() {
            return backgrounds.length;
        }

        @Override
        public void onBindViewHolder(final BackgroundViewHolder holder, final int position) {

            int resId = backgrounds[position];

            // Loading background into ImageView
            Glide.with(activity).load(resId).into(holder.image);

            //Setting onClickListener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Getting backgrounds' resource id using position in the array
                    int resId = backgrounds[holder.getAdapterPosition()];

                    // Setting background in preview
                    previewView.setBackgroundResource(resId);

                    // Saving backgrounds position in preference using PrefsHelper
                    PrefsHelper.putInt("pref_background_posittion", holder.getAdapterPosition(), activity);
                }
            });
        }

        // Inner class ViewHolder
        class BackgroundViewHolder extends RecyclerView.ViewHolder{

            ImageView image;

            //ViewHolder's constructor
            BackgroundViewHolder(View itemView){
                super(itemView);

                image = (ImageView) itemView.findViewById(R.id.img_bg_row);
            }
        }
    }
}
