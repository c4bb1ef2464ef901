/*
 * Checks that the launcher opens the main screen with six labelled, clickable buttons and the apps
 * grid hidden when no server answers, and that the settings screen's title and rows use the
 * bundled Raleway fonts.
 */
package paris.diamond.clock.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paris.diamond.clock.lwp.ui.MainActivity;
import paris.diamond.clock.lwp.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each id is a LinearLayout whose first child is its TextView label.
     */
    static final int[] BUTTONS = {R.id.btn_setwallpaper_main, R.id.btn_settings_main,
            R.id.btn_sharing_main, R.id.btn_topapps_main, R.id.btn_rating_main, R.id.btn_privacy_main};

    @Test
    public void launcherOpensMainScreenWithSixLabelledButtons() throws Exception {
        TestSupport.pointAdsFetcherAt(TestSupport.NO_SERVER);
        Activity activity = TestSupport.launch();
        assertTrue(activity instanceof MainActivity);
        for (int id : BUTTONS) {
            View button = activity.findViewById(id);
            assertTrue(button instanceof LinearLayout);
            // isShown needs the view and every ancestor to be visible, so a hidden parent fails it
            // too.
            assertTrue(button.isShown() && button.hasOnClickListeners());
            TextView label = (TextView) ((ViewGroup) button).getChildAt(0);
            assertTrue(label.getText().length() > 0);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.layout_recycleads).getVisibility());
    }

    @Test
    public void labelsShowInTheAppsFonts() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The title is the second child of the back button's grandparent, so this depends on how
        // the settings toolbar is nested.
        ViewGroup bar = (ViewGroup) settings.findViewById(R.id.btn_back_settings).getParent().getParent();
        TextView title = (TextView) bar.getChildAt(1);
        TextView row = (TextView) ((ViewGroup) settings.findViewById(R.id.layout_clock_theme)).getChildAt(0);
        // The shadow records the font asset's file name as the family name.
        assertEquals("Raleway-Bold.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("Raleway-Regular.ttf", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
    }
}
