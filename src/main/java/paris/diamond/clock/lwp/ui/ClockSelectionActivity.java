/*
 * Lets the user pick a clock dial, hand style and digit style from three horizontal image lists,
 * updating a preview and storing the chosen position in preferences on every tap. onCreate sets up
 * a fullscreen window and builds the shared ad request and BitmapLoader, then initViews reads the
 * three saved positions, shows the matching previews and attaches one adapter per list scrolled to
 * its saved item. The dial, hand and digit buttons switch which list is visible. Save and back
 * only show a ready interstitial and finish, because the adapters' click handlers have already
 * written each choice. The adapters are inner classes, so those handlers update the activity's
 * preview views directly.
 */
package paris.diamond.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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

public class ClockSelectionActivity extends Activity implements android.view.View.OnClickListener {

	// widgets
	ImageView backButton,backgroundImage;
	TextView dialButton,handButton,digitButton;
	RecyclerView dialRecycler, handRecycler,digitRecycler;
	DialAdapter dialAdapter;
	HandAdapter handAdapter;
	DigitAdapter digitAdapter;
	/**
	 * Supplies the background drawable id shown behind the lists.
	 */
	BitmapLoader clockResources;
	Activity activity;
	ImageView dialPreview, handPreview,digitPreview;
	TextView saveButton;

	// ads
	AdView adView;
	/**
	 * Built once in onCreate and reused for both the banner and the interstitial.
	 */
	AdRequest adRequest;

	/**
	 * Only loadAds creates this, and only when the IS_ADS_LOADED flag is true; showInterstitial
	 * checks the same flag before using it.
	 */
	private InterstitialAd interstitialAd;

	// =====================================================================
	// Activity Life Cycle
	// =====================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		// set the content view
		setContentView(R.layout.odxcdhssxl);

		// initialize some instances.
		activity = this;
		// Both objects must exist before initViews and loadAds run, since those methods read them.
		adRequest = new AdRequest.Builder().build();
		clockResources = new BitmapLoader(activity);

		// initialize widgets
		initViews();

		//load ads
		loadAds();

	}

	private void initViews() {
		// fetch view references
		adView = (AdView) findViewById(R.id.my_adsview);
		backButton = (ImageView) findViewById(R.id.btn_back_clockselection);
		saveButton = (TextView) findViewById(R.id.btn_save_clockselection);
		backgroundImage = (ImageView) findViewById(R.id.img_bg_clockselection);
		dialPreview = (ImageView) findViewById(R.id.img_dial_change);
		handPreview = (ImageView) findViewById(R.id.img_hand_change);
		digitPreview = (ImageView) findViewById(R.id.img_digit_change);
		dialButton = (TextView) findViewById(R.id.btn_dial_clockselection);
		handButton = (TextView) findViewById(R.id.btn_hand_clockselection);
		digitButton = (TextView) findViewById(R.id.btn_dt_clockselection);

		dialRecycler = (RecyclerView) findViewById(R.id.recycleview_dial);
		handRecycler = (RecyclerView) findViewById(R.id.recycleview_hand);
		digitRecycler = (RecyclerView) findViewById(R.id.recycleview_digit);

		// set listeners
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);
		handButton.setOnClickListener(this);
		digitButton.setOnClickListener(this);

		// load resources
		final int bg = clockResources.getBackgroundResId();
		backgroundImage.setBackgroundResource(bg);

		// load resources
		final int clockDialId = PrefsHelper.getInt("pref_clock_dial", activity);
		final int handId = PrefsHelper.getInt("pref_hand_style_posittion", activity);
		final int digitId = PrefsHelper.getInt("pref_digit_style_posittion", activity);

		// set Resources
		dialPreview.setImageResource(AppActions.dialImages[clockDialId]);
		handPreview.setImageResource(AppActions.handImages[handId]);
		digitPreview.setImageResource(AppActions.digitImages[digitId]);

		// show clock dial
		if(AppActions.dialImages.length !=0){
			dialAdapter = new DialAdapter(activity,AppActions.dialImages );
			dialRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false));
			dialRecycler.setAdapter(dialAdapter);
			dialRecycler.scrollToPosition(clockDialId);
		}

		// show clock hand
		if(AppActions.handImages.length != 0){
			handAdapter = new HandAdapter(activity,AppActions.handImages );
			handRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false));
			handRecycler.setAdapter(handAdapter);
			handRecycler.scrollToPosition(handId);
		}

		// show clock digits
		if(AppActions.digitImages.length != 0){
			digitAdapter = new DigitAdapter(activity,AppActions.digitImages );
			digitRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false));
			digitRecycler.setAdapter(digitAdapter);
			digitRecycler.scrollToPosition(digitId);
		}

	}

	// =====================================================================
	// Extra functions
	// =====================================================================

	@Override
	public void onClick(View v) {
		// Works as tabs: each of the three buttons leaves exactly one recycler visible and hides
		// the other two.
		switch (v.getId()) {
			case R.id.btn_dial_clockselection:
				dialRecycler.setVisibility(View.VISIBLE);
				handRecycler.setVisibility(View.GONE);
				digitRecycler.setVisibility(View.GONE);
				break;
			case R.id.btn_hand_clockselection:
				dialRecycler.setVisibility(View.GONE);
				handRecycler.setVisibility(View.VISIBLE);
				digitRecycler.setVisibility(View.GONE);
				break;
			case R.id.btn_dt_clockselection:
				dialRecycler.setVisibility(View.GONE);
				handRecycler.setVisibility(View.GONE);
				digitRecycler.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_save_clockselection:
				// Writes nothing here, since each adapter tap already stored its position; the
				// toast only confirms the choices.
				Toast.makeText(activity, "Clock Theme Set Successfully",
						Toast.LENGTH_SHORT).show(); showInterstitial(); finish();
				break;
			case R.id.btn_back_clockselection:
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
		// When the resource flag is false, no banner or interstitial request is made at all.
		if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
			adView.loadAd(adRequest);

			// The banner is shown only when an ad actually loads and is hidden when loading fails.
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

			// Preloaded here, with listeners that do nothing, so it appears only when
			// showInterstitial is called on leaving.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});
		}
	}

	private void showInterstitial() {
		if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
			// If the interstitial is still loading or failed to load, nothing is shown and the
			// caller finishes anyway.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

	@Override
	public void onPause() {
		// Forwards the activity lifecycle to the banner so it pauses, resumes and is released
		// along with the screen.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null) {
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

	// =====================================================================
	// Advanced features
	// =====================================================================

	/**
	 * DialAdapter class
	 *
	 */
	public class DialAdapter extends RecyclerView.Adapter<DialAdapter.DialViewHolder>{

		// properties
		int[] dialResIds;
		/**
		 * Keeps the array it was given rather than a copy, so the item count and clicked ids come
		 * from AppActions.dialImages.
		 */
		Activity activity;

		// constructor
		public DialAdapter(Activity activity,int[] images) {
			this.activity = activity;
			dialResIds = images;
		}

		// return the total number of Items
		@Override
		public int getItemCount() {
			return dialResIds.length;
		}

		// inflate the Holder
		@Override
		public DialAdapter.DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexcjdx, parent,false);
			return new DialAdapter.DialViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final DialAdapter.DialViewHolder holder, final int position) {
			// Glide loads the drawable into the row image, and binding the request to the activity
			// ties it to that activity's lifecycle.
			final int resId = dialResIds[position];
			Glide.with(activity).load(resId).into(holder.image);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads holder.getAdapterPosition() at tap time rather than the bound
					// position, so a recycled holder reports its current item. The same index
					// drives the preview and the pref_clock_dial value that initViews reads back;
					// tapping the third item stores 2.
					dialPreview.setImageResource(dialResIds[holder.getAdapterPosition()]);
					PrefsHelper.putInt("pref_clock_dial", holder.getAdapterPosition(),activity);
				}
			});
		}
		/**
		 * Caches the row's image view so binding skips the lookup on every call.
		 */
		public class DialViewHolder extends RecyclerView.ViewHolder{
			protected ImageView image;
			public DialViewHolder(View v) {
				super(v);
				image = (ImageView) v.findViewById(R.id.img_dial_row);
			}
		}
	}

	/**
	 * HandAdapter class
	 *
	 */
	public class HandAdapter extends RecyclerView.Adapter<HandAdapter.HandViewHolder>{

		// properties
		int[] handResIds;
		Activity activity;

		// constructor
		public HandAdapter(Activity activity,int[] images) {
			this.activity = activity;
			handResIds = images;
		}

		// return the total number of Items
		@Override
		public int getItemCount() {
			return handResIds.length;
		}

		// inflate the Holder
		@Override
		public HandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx, parent,false);
			return new HandViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final HandViewHolder holder, final int position) {
			// Same flow as DialAdapter, but it stores to pref_hand_style_posittion and updates the
			// hand preview.
			final int resId = handResIds[position];
			Glide.with(activity).load(resId).into(holder.image);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the live adapter position, so the stored index always matches the image
					// the preview shows.
					handPreview.setImageResource(handResIds[holder.getAdapterPosition()]);
					PrefsHelper.putInt("pref_hand_style_posittion", holder.getAdapterPosition(),activity);
				}
			});
		}
		public class HandViewHolder extends RecyclerView.ViewHolder{
			protected ImageView image;
			public HandViewHolder(View v) {
				super(v);
				image = (ImageView) v.findViewById(R.id.img_hand_row);
			}
		}
	}

	/**
	 * DigitAdapter class
	 *
	 */
	public class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.DigitViewHolder>{

		// properties
		int[] digitResIds;
		Activity activity;

		// constructor
		public DigitAdapter(Activity activity,int[] images) {
			this.activity = activity;
			digitResIds = images;
		}

		// return the total number of Items
		@Override
		public int getItemCount() {
			return digitResIds.length;
		}

		// inflate the Holder
		@Override
		public DigitAdapter.DigitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflates the same row layout as HandAdapter, which is why DigitViewHolder looks up
			// img_hand_row.
			final View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx, parent,false);
			return new DigitAdapter.DigitViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final DigitAdapter.DigitViewHolder holder, final int position) {
			final int resId = digitResIds[position];
			Glide.with(activity).load(resId).into(holder.image);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Updates the digit preview and stores the index under
					// pref_digit_style_posittion, which initViews reads on the next open.
					digitPreview.setImageResource(digitResIds[holder.getAdapterPosition()]);
					PrefsHelper.putInt("pref_digit_style_posittion", holder.getAdapterPosition(),activity);
				}
			});
		}
		public class DigitViewHolder extends RecyclerView.ViewHolder{
			protected ImageView image;
			public DigitViewHolder(View v) {
				super(v);
				image = (ImageView) v.findViewById(R.id.img_hand_row);
			}
		}
	}
}
