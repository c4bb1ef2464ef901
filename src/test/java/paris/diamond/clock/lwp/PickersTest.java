/*
 * Checks the background picker and the clock-part picker: each opens on the saved position, a row
 * tap both previews and saves that position at once, and the other screens read the new value
 * back. Save itself only shows a toast and closes the picker here. Positions are zero-based
 * indices into the three-entry arrays of AppActions.
 */
package paris.diamond.clock.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import paris.diamond.clock.lwp.commune.BitmapLoader;
import paris.diamond.clock.lwp.commune.PrefsHelper;
import paris.diamond.clock.lwp.ui.BackgroundPickerActivity;
import paris.diamond.clock.lwp.ui.ClockSelectionActivity;
import paris.diamond.clock.lwp.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Robolectric gives each test a fresh application, so preferences written through this context
     * start empty in every test.
     */
    final Context context = RuntimeEnvironment.getApplication();

    static int background(Activity activity, int viewId) {
        // Returns the resource id a view's background was created from, so tests compare
        // R.drawable ids instead of pixels.
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    static int image(Activity activity, int viewId) {
        // As background(), but for the drawable an ImageView shows.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /** Lays out the list, as the next frame does, and taps one of its rows. */
    static void tap(Activity activity, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out; idling the
        // looper runs the pending layout first.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Three items, one for each entry in the matching AppActions array.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void backgroundTapPreviewsAndSavesWhatTheOtherScreensReadBack() {
        // Position 1 is the second entry, so the preview must open on bg_2.
        PrefsHelper.putInt(PrefsHelper.KEY_BACKGROUND_POSITION, 1, context);
        BackgroundPickerActivity picker = Robolectric.setupActivity(BackgroundPickerActivity.class);
        assertEquals(R.drawable.bg_2, background(picker, R.id.imageview_bg));

        tap(picker, R.id.recycleview_bglist, 2);
        assertEquals(R.drawable.bg_3, background(picker, R.id.imageview_bg));
        // The tap alone has saved position 2: BitmapLoader, the settings screen and the clock
        // picker all show bg_3 before Save is pressed.
        assertEquals(R.drawable.bg_3, new BitmapLoader(context).getBackgroundResId());
        assertEquals(R.drawable.bg_3, SettingsTest.shownBitmap(
                Robolectric.setupActivity(SettingsActivity.class), R.id.imgbackground));
        assertEquals(R.drawable.bg_3, background(
                Robolectric.setupActivity(ClockSelectionActivity.class), R.id.img_bg_clockselection));

        picker.findViewById(R.id.btn_save_bg).performClick();
        assertEquals("Clock Background Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void clockTabsSwitchListsAndTapsPreviewAndSaveFromTheSavedPicks() {
        // Saved dial 1, hand 2 and digits 1 must open as dial_2, hand_minute_3 and digits_2, since
        // hand previews use the minute-hand images.
        PrefsHelper.putInt(PrefsHelper.KEY_CLOCK_DIAL, 1, context);
        PrefsHelper.putInt(PrefsHelper.KEY_HAND_STYLE_POSITION, 2, context);
        PrefsHelper.putInt(PrefsHelper.KEY_DIGIT_STYLE_POSITION, 1, context);
        ClockSelectionActivity picker = Robolectric.setupActivity(ClockSelectionActivity.class);
        assertEquals(R.drawable.dial_2, image(picker, R.id.img_dial_change));
        assertEquals(R.drawable.hand_minute_3, image(picker, R.id.img_hand_change));
        assertEquals(R.drawable.digits_2, image(picker, R.id.img_digit_change));

        int[] tabs = {R.id.btn_dial_clockselection, R.id.btn_hand_clockselection, R.id.btn_dt_clockselection};
        int[] lists = {R.id.recycleview_dial, R.id.recycleview_hand, R.id.recycleview_digit};
        int[] previews = {R.id.img_dial_change, R.id.img_hand_change, R.id.img_digit_change};
        String[] keys = {PrefsHelper.KEY_CLOCK_DIAL, PrefsHelper.KEY_HAND_STYLE_POSITION,
                PrefsHelper.KEY_DIGIT_STYLE_POSITION};
        int[] firsts = {R.drawable.dial_1, R.drawable.hand_minute_1, R.drawable.digits_1};
        // For each tab, only its own list may be visible, and tapping row 0 previews the first
        // style and saves 0 under that part's key.
        for (int i = 0; i < tabs.length; i++) {
            picker.findViewById(tabs[i]).performClick();
            for (int j = 0; j < lists.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, picker.findViewById(lists[j]).getVisibility());
            }
            tap(picker, lists[i], 0);
            assertEquals(firsts[i], image(picker, previews[i]));
            assertEquals(0, PrefsHelper.getInt(keys[i], context));
        }
        // The settings screen now shows dial_1, read from the dial the first tap saved.
        assertEquals(R.drawable.dial_1, SettingsTest.shownBitmap(
                Robolectric.setupActivity(SettingsActivity.class), R.id.imgClock));

        picker.findViewById(R.id.btn_save_clockselection).performClick();
        assertEquals("Clock Theme Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
