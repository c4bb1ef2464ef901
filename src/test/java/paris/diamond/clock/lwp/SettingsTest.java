/*
 * Checks the settings screen: it opens on the saved background, dial, size and switches, writes
 * each change straight to preferences, opens the pickers and a store page from its rows, and
 * reloads its images on resume. The last test runs four screens with no server answering and
 * checks that their banner hides and back closes them without starting anything.
 */
package paris.diamond.clock.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import paris.diamond.clock.lwp.commune.PrefsHelper;
import paris.diamond.clock.lwp.ui.BackgroundPickerActivity;
import paris.diamond.clock.lwp.ui.ClockSelectionActivity;
import paris.diamond.clock.lwp.ui.MoreAppsActivity;
import paris.diamond.clock.lwp.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** The drawable resource that an ImageView's bitmap was decoded from. */
    static int shownBitmap(Activity activity, int viewId) {
        ImageView view = (ImageView) activity.findViewById(viewId);
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void showsSavedChoicesAndSavesEachChange() {
        PrefsHelper.putInt(PrefsHelper.KEY_BACKGROUND_POSITION, 2, context);
        PrefsHelper.putInt(PrefsHelper.KEY_CLOCK_DIAL, 1, context);
        PrefsHelper.saveInt(PrefsHelper.KEY_CLOCK_SIZE, 12, context);
        PrefsHelper.saveBoolean(PrefsHelper.KEY_SHOW_SECOND, false, context);
        // The refresh flag starts false so the check below can show that opening settings sets it.
        PrefsHelper.saveBoolean(PrefsHelper.KEY_REFRESH_SETTINGS, false, context);

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(R.drawable.bg_3, shownBitmap(settings, R.id.imgbackground));
        assertEquals(R.drawable.dial_2, shownBitmap(settings, R.id.imgClock));
        // getBooleanOrTrue also reads true for an unset key, but this key was set false above, so
        // true here means settings wrote it.
        assertTrue(PrefsHelper.getBooleanOrTrue(PrefsHelper.KEY_REFRESH_SETTINGS, context));

        SeekBar size = (SeekBar) settings.findViewById(R.id.seekbar_size);
        assertEquals(12, size.getProgress());
        // setProgress fires the change listener as a drag would, and the new size is saved at
        // once.
        size.setProgress(20);
        assertEquals(20, PrefsHelper.getSizeSetting(PrefsHelper.KEY_CLOCK_SIZE, context));

        int[] boxes = {R.id.chk_showsecond, R.id.chk_showdigit, R.id.chk_showanimation};
        String[] keys = {PrefsHelper.KEY_SHOW_SECOND, PrefsHelper.KEY_SHOW_DIGIT, PrefsHelper.KEY_SHOW_ANIMATION};
        // Seconds was saved false; digits and animation were never saved, so they read as true.
        boolean[] saved = {false, true, true};
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = (CheckBox) settings.findViewById(boxes[i]);
            assertEquals(keys[i], saved[i], box.isChecked());
            // Each click flips the stored value and a second click flips it back, so a box saves
            // on every change rather than on leaving.
            box.performClick();
            assertEquals(keys[i], !saved[i], PrefsHelper.getBooleanOrTrue(keys[i], context));
            box.performClick();
            assertEquals(keys[i], saved[i], PrefsHelper.getBooleanOrTrue(keys[i], context));
        }
    }

    @Test
    public void rowsOpenPickersAndStorePageAndReturnShowsNewChoices() {
        // With activity checks on, starting an intent nothing resolves throws, so each outside
        // intent needs a handler registered first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();

        settings.findViewById(R.id.layout_background_theme).performClick();
        assertEquals(BackgroundPickerActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.layout_clock_theme).performClick();
        assertEquals(ClockSelectionActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=paris.diamond.clock.lwp");
        // With only the web page registered, the row's market intent has no taker and the web page
        // opens instead.
        TestSupport.handle(new Intent(Intent.ACTION_VIEW, web));
        settings.findViewById(R.id.layout_royal_clock).performClick();
        assertEquals(web, shadowOf(settings).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=paris.diamond.clock.lwp"));
        // Once the market URI also has a handler, the same row opens that URI.
        TestSupport.handle(market);
        settings.findViewById(R.id.layout_royal_clock).performClick();
        assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());

        // Changing the saved positions between pause and resume shows the screen reloads both
        // images on resume, not only when created.
        controller.pause();
        PrefsHelper.putInt(PrefsHelper.KEY_BACKGROUND_POSITION, 1, context);
        PrefsHelper.putInt(PrefsHelper.KEY_CLOCK_DIAL, 2, context);
        controller.resume();
        assertEquals(R.drawable.bg_2, shownBitmap(settings, R.id.imgbackground));
        assertEquals(R.drawable.dial_3, shownBitmap(settings, R.id.imgClock));
    }

    @Test
    public void bannerHidesAfterNoFillAndBackClosesWithoutInterstitial() {
        // No server answers, so the screens get nothing from the network.
        TestSupport.pointAdsFetcherAt(TestSupport.NO_SERVER);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(SettingsActivity.class,
                BackgroundPickerActivity.class, ClockSelectionActivity.class, MoreAppsActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            // Idling runs the pending main-thread work, after which every screen's banner must be
            // gone.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getName(), View.GONE, activity.findViewById(R.id.my_adsview).getVisibility());
            activity.onBackPressed();
            assertTrue(screen.getName(), activity.isFinishing());
            // Back starts no activity, so no interstitial or other screen opens.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }
}
