/*
 * Each array has three entries, and one zero-based position picks the same index in every array,
 * so a saved position of 1 means bg_2, dial_2, digits_2 and so on. The three actions each build
 * one intent from the activity's package name or a string resource and start it from the given
 * activity.
 */
package paris.diamond.clock.lwp.commune;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import paris.diamond.clock.lwp.R;

/**
 * The wallpaper's image lists and the main screen's share, rate and privacy actions.
 */
public class AppActions {

    /**
     * Index 0 is the first background; a saved background position of 2 selects bg_3.
     */
    public static final int[] backgroundIds = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3};

    public static final int[] dialImages = {R.drawable.dial_1, R.drawable.dial_2, R.drawable.dial_3};

    /**
     * Entry i of each hand array is the hand for style i, matching the _1 to _3 suffixes, so one
     * index picks all three hands together.
     */
    public static final int[] hourHandResIds =
            {R.drawable.hand_hour_1, R.drawable.hand_hour_2, R.drawable.hand_hour_3};
    public static final int[] minuteHandResIds =
            {R.drawable.hand_minute_1, R.drawable.hand_minute_2, R.drawable.hand_minute_3};
    public static final int[] secondHandResIds =
            {R.drawable.hand_second_1, R.drawable.hand_second_2, R.drawable.hand_second_3};
    // Each hand style's preview is its minute hand
    public static final int[] handImages = minuteHandResIds;

    public static final int[] digitImages = {R.drawable.digits_1, R.drawable.digits_2, R.drawable.digits_3};

    /**
     * Builds the store web page address from the running package name, so the link always points
     * at whatever package this build installs as.
     */
    private static String storeUrl(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    /**
     * Wraps a plain-text send of the store address in a system chooser titled "Share via", so the
     * user picks the target app each time.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeUrl(activity));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    // The market: URI opens the store app, the web page for the same id where none takes it.
    public static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
        }
    }

    /**
     * Opens the address held in the privacy_policy_url string resource in whichever app views that
     * URI.
     */
    public static void showPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
