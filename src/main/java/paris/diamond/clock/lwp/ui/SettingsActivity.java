/*
 * A settings screen that previews the current background and clock dial and offers a clock-size
 * seek bar and three show toggles. Rows open the background picker, the clock selection screen or
 * this app's store listing. Every control writes its preference as soon as it changes, so there is
 * no save step. onResume reloads both previews so choices made in the picker screens appear on
 * return. Unlike ClockSelectionActivity, the interstitial is shown as soon as it loads, and again
 * on leaving if one is ready.
 */
package paris.diamond.clock.lwp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import paris.diamond.clock.lwp.R;
import paris.diamond.clock.lwp.commune.BitmapLoader;
import paris.diamond.clock.lwp.commune.PrefsHelper;

public class SettingsActivity extends AppCompatActivity implements android.view.View.OnClickListener {

	// widgets
	ImageView backButton;
	RelativeLayout backgroundThemeLayout, clockThemeLayout,royalClockLayout ;
	CheckBox showSecondCheckBox,showDigitCheckBox,showAnimationCheckBox;
	CircleImageView backgroundImage;
	ImageView clockImage;
	SeekBar sizeSeekBar;

	// others
	BitmapLoader clockBitmaps;
	Activity activity;

	/**
	 * Used for both store links, so both point at this app's own listing.
	 */
	String appPackage = "paris.diamond.clock.lwp";

	// ads
	AdView adView;
	AdRequest adRequest;

	private InterstitialAd interstitialAd;

	// =====================================================================
	// Activity Life Cycle
	// =====================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to precede setContentView, because window features cannot be
		// requested after content is set.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		// set the content view
		setContentView(R.layout.uuidhusx);

		// initialize some instances.
		activity = this;
		adRequest = new AdRequest.Builder().build();
		clockBitmaps = new BitmapLoader(activity);

		// initialize widgets
		initViews();

		// load ads
		loadAds();
	}

	private void initViews() {
		// fetch view references
		adView = (AdView) findViewById(R.id.my_adsview);
		backButton = (ImageView) findViewById(R.id.btn_back_settings);
		backgroundThemeLayout = (RelativeLayout) findViewById(R.id.layout_background_theme);
		clockThemeLayout = (RelativeLayout) findViewById(R.id.layout_clock_theme);
		royalClockLayout = (RelativeLayout) findViewById(R.id.layout_royal_clock);
		sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size);

		showSecondCheckBox = (CheckBox) findViewById(R.id.chk_showsecond);
		showDigitCheckBox = (CheckBox) findViewById(R.id.chk_showdigit);
		showAnimationCheckBox = (CheckBox) findViewById(R.id.chk_showanimation);

		// save defaults
		PrefsHelper.saveBoolean("pref_show_data", true, activity);

		backgroundImage = (CircleImageView) findViewById(R.id.imgbackground);
		clockImage = (ImageView) findViewById(R.id.imgClock);

		// set listeners
		backButton.setOnClickListener(this);
		backgroundThemeLayout.setOnClickListener(this);
		clockThemeLayout.setOnClickListener(this);
		royalClockLayout.setOnClickListener(this);

		// load resources
		backgroundImage.setImageBitmap(clockBitmaps.getBackgroundBitmap());
		clockImage.setImageBitmap(clockBitmaps.getDialBitmap());

		// load saved values
		final int clockSize = PrefsHelper.getSizeSetting("pref_clock_size",
				activity);
		boolean isShowSecond = PrefsHelper.getBooleanOrTrue(
				"pref_show_second", activity);
		boolean isShowDigit = PrefsHelper.getBooleanOrTrue(
				"pref_show_digit", activity);
		boolean isShowAnimation = PrefsHelper.getBooleanOrTrue(
				"pref_show_animation", activity);

		// initialize
		sizeSeekBar.setProgress(clockSize);
		sizeSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// Saves on every progress step while dragging, not only on release, and
						// whether the user or code made the change is ignored.
						PrefsHelper.saveInt("pref_clock_size", progress,
								activity);
					}
				});

		// Each checkbox is restored before its listener is attached, so restoring the saved state
		// triggers no save.
		if(isShowSecond){
			showSecondCheckBox.setChecked(true);
		}else{
			showSecondCheckBox.setChecked(false);
		}
		showSecondCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Setting the box to the state it already has does not re-enter this listener,
				// because CompoundButton only notifies on a real change.
				if(isChecked){
					PrefsHelper.saveBoolean("pref_show_second", true, activity);
					showSecondCheckBox.setChecked(true);
				}else{
					PrefsHelper.saveBoolean("pref_show_second", false, activity);
					showSecondCheckBox.setChecked(false);
				}
			}
		});

		if(isShowDigit){
			showDigitCheckBox.setChecked(true);
		}else{
			showDigitCheckBox.setChecked(false);
		}
		showDigitCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					PrefsHelper.saveBoolean("pref_show_digit", true, activity);
					showDigitCheckBox.setChecked(true);
				}else{
					PrefsHelper.saveBoolean("pref_show_digit", false, activity);
					showDigitCheckBox.setChecked(false);
				}
			}
		});

		if(isShowAnimation){
			showAnimationCheckBox.setChecked(true);
		}else{
			showAnimationCheckBox.setChecked(false);
		}
		showAnimationCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					PrefsHelper.saveBoolean("pref_show_animation", true, activity);
					showAnimationCheckBox.setChecked(true);
				}else{
					PrefsHelper.saveBoolean("pref_show_animation", false, activity);
					showAnimationCheckBox.setChecked(false);
				}
			}
		});
	}


	// =====================================================================
	// Helper functions
	// =====================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_background_theme:
				startActivity(new Intent(activity,
						BackgroundPickerActivity.class));
				break;
			case R.id.layout_clock_theme:
				startActivity(new Intent(activity,
						ClockSelectionActivity.class));
				break;
			case R.id.layout_royal_clock:
				try {
					// The market URI opens the store app. If no activity handles that scheme,
					// ActivityNotFoundException sends the user to the store's web page in a
					// browser instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackage)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackage)));
				}
				break;
			case R.id.btn_back_settings:
				// Finishes even when no interstitial is ready, since showInterstitial does nothing
				// in that case.
				showInterstitial(); finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		showInterstitial(); finish();
	}

	private void loadAds() {
		if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(
						int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adView.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Shows the ad the moment it loads, so it can appear while the user is still
					// on this screen; isLoaded is true at that point.
					showInterstitial();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});

		}
	}

	private void showInterstitial() {
		if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
			// Leaving shows an ad only if one has loaded; otherwise the screen just closes.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}


	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs after onCreate and after returning from BackgroundPickerActivity or
		// ClockSelectionActivity. Re-reading the bitmaps here is what makes a new background or
		// dial appear without restarting this screen.
		activity = this;

		// refresh the views
		backgroundImage = (CircleImageView) findViewById(R.id.imgbackground);
		backgroundImage.setImageBitmap(clockBitmaps.getBackgroundBitmap());
		clockImage = (ImageView) findViewById(R.id.imgClock);
		clockImage.setImageBitmap(clockBitmaps.getDialBitmap());

		if (adView != null) {
			// Resumes the banner paused in onPause; the null check covers a layout without the ad
			// view.
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
