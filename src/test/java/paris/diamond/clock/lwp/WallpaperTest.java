/*
 * Draws real frames from the wallpaper engine on a bitmap and checks them by sampling pixel
 * colours against the placeholder art: saved background, dial, size, digit and second-hand choices
 * show up, a refresh flag reloads choices on a running engine, and drawing stops when hidden or
 * when the surface goes. It also checks that the set-wallpaper button opens the system
 * live-wallpaper preview for this service, or the app's own chooser when nothing takes that
 * intent.
 */
package paris.diamond.clock.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import paris.diamond.clock.lwp.commune.PrefsHelper;
import paris.diamond.clock.lwp.ui.ClockWallpaperService;
import paris.diamond.clock.lwp.ui.LiveWallpaperChooserActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    // The placeholder art's colours (res/drawable-nodpi)
    static final int[] BACKGROUNDS = {0xFF1A237E, 0xFF1B5E20, 0xFF4A148C};
    /**
     * Dial colours by position, used to tell which dial lies under a pixel just inside its rim.
     */
    static final int[] DIALS = {0xFFFFD54F, 0xFFCFD8DC, 0xFFF8BBD0};
    static final int DIGITS_1 = 0xFF3E2723, SECOND_HAND_1 = 0xFFFF6F00;
    /**
     * Frame size for every test here; pixel positions below are measured from its centre at (200,
     * 350).
     */
    static final int W = 400, H = 700;

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares all four 8-bit channels, alpha included, and allows a difference of up to 8 in
     * each, so slightly blended colours still match; two colours equal except for 5 in one channel
     * are near.
     */
    static boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /**
     * Samples every second column of every second row, a quarter of the pixels, so a count only
     * tells zero from some.
     */
    static int count(Bitmap frame, int color) {
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                n += near(frame.getPixel(x, y), color) ? 1 : 0;
            }
        }
        return n;
    }

    /** Half the dial's width on the frame's middle row. */
    static int dialRadius(Bitmap frame) {
        // Walks right from the left edge along the middle row while pixels match the top-left
        // corner; the first mismatch is the dial's left edge, and the dial is taken as centred at
        // W / 2. Example: an edge at x = 81 gives 200 - 81 = 119.
        int x = 0;
        while (near(frame.getPixel(x, H / 2), frame.getPixel(0, 0))) {
            x++;
        }
        return W / 2 - x;
    }

    static Bitmap drawFrame() throws Exception {
        // Each call makes a new service and engine, so it reads whatever was saved just before.
        return new TestSupport.Wallpaper(W, H).show().frame;
    }

    @Test
    public void frameFollowsSavedChoices() throws Exception {
        // Nothing saved yet: the first background and the defaults for size, digits and seconds.
        Bitmap plain = drawFrame();
        // Default size setting 30: 30 * 3 + 160 = 250 px at density 1; the dial's disc is 0.95 of it
        assertEquals(119, dialRadius(plain), 2);
        assertTrue(near(plain.getPixel(0, 0), BACKGROUNDS[0]) && near(plain.getPixel(W - 1, H - 1), BACKGROUNDS[0]));
        // Digits and the second hand are drawn by default, so both first-style colours appear.
        assertTrue(count(plain, DIGITS_1) > 0 && count(plain, SECOND_HAND_1) > 0);

        PrefsHelper.putInt(PrefsHelper.KEY_BACKGROUND_POSITION, 2, context);
        PrefsHelper.putInt(PrefsHelper.KEY_CLOCK_DIAL, 1, context);
        PrefsHelper.saveInt(PrefsHelper.KEY_CLOCK_SIZE, 10, context);
        PrefsHelper.saveBoolean(PrefsHelper.KEY_SHOW_DIGIT, false, context);
        PrefsHelper.saveBoolean(PrefsHelper.KEY_SHOW_SECOND, false, context);
        Bitmap chosen = drawFrame();
        assertTrue(near(chosen.getPixel(0, 0), BACKGROUNDS[2]));
        // Size 10: 10 * 3 + 160 = 190 px, 0.95 of it is 180.5, so the radius is about 90.
        assertEquals(90, dialRadius(chosen), 2);
        // x = 113 lies 87 px left of centre, just inside a 90 px radius, so it shows the colour of
        // dial position 1.
        assertTrue(near(chosen.getPixel(W / 2 - 87, H / 2), DIALS[1]));
        assertEquals(0, count(chosen, DIGITS_1));
        // Both switched off, so neither colour may appear anywhere in the frame.
        assertEquals(0, count(chosen, SECOND_HAND_1));
    }

    @Test
    public void refreshFlagReloadsOnceWithChoicesSavedAfterTheEngineWasMade() throws Exception {
        TestSupport.Wallpaper wallpaper = new TestSupport.Wallpaper(W, H).show();
        // After the first show the flag reads false, so a later true can only come from the write
        // below.
        assertFalse(PrefsHelper.getBooleanOrTrue(PrefsHelper.KEY_REFRESH_SETTINGS, context));

        PrefsHelper.putInt(PrefsHelper.KEY_CLOCK_DIAL, 2, context);
        PrefsHelper.saveBoolean(PrefsHelper.KEY_REFRESH_SETTINGS, true, context);
        // The running engine's later frames see the flag, reload the saved dial and clear the flag
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // x = 86 is 114 px left of centre, inside the default 119 px radius, so it shows the
        // colour of dial position 2.
        assertTrue(near(wallpaper.frame.getPixel(W / 2 - 114, H / 2), DIALS[2]));
        assertFalse(PrefsHelper.getBooleanOrTrue(PrefsHelper.KEY_REFRESH_SETTINGS, context));

        // Without the flag, a later choice waits for the next refresh
        PrefsHelper.putInt(PrefsHelper.KEY_BACKGROUND_POSITION, 1, context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(near(wallpaper.frame.getPixel(0, 0), BACKGROUNDS[0]));
    }

    @Test
    public void stopsDrawingWhenHiddenOrWhenItsSurfaceGoes() throws Exception {
        TestSupport.Wallpaper wallpaper = new TestSupport.Wallpaper(W, H).show();
        // Several frames within 100 ms of looper time show the engine keeps redrawing while
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int drawn = wallpaper.framesPosted.get();
        assertTrue(drawn > 5);

        wallpaper.engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Hidden, the count must not move at all.
        assertEquals(drawn, wallpaper.framesPosted.get());

        wallpaper.engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(wallpaper.framesPosted.get() > drawn);

        // The count is read after destroying, since frames may still be posted up to that call.
        wallpaper.destroySurface();
        drawn = wallpaper.framesPosted.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(drawn, wallpaper.framesPosted.get());
    }

    @Test
    public void setWallpaperButtonOpensThePreviewOrTheChooser() throws Exception {
        TestSupport.pointAdsFetcherAt(TestSupport.NO_SERVER);
        // Registering another app for the preview intent lets the button's first attempt resolve.
        Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        TestSupport.handle(preview);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity main = TestSupport.launch();
        main.findViewById(R.id.btn_setwallpaper_main).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        // The preview names this app's wallpaper service as the component to show.
        assertEquals(new ComponentName(context, ClockWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Without a handler the preview start throws under activity checks, and the button opens
        // LiveWallpaperChooserActivity instead.
        shadowOf(context.getPackageManager()).removeResolveInfosForIntent(preview, TestSupport.OTHER_APP);
        main.findViewById(R.id.btn_setwallpaper_main).performClick();
        assertEquals(LiveWallpaperChooserActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooserOpensThePreviewAndClosesWhenItReturns() {
        LiveWallpaperChooserActivity chooser = Robolectric.setupActivity(LiveWallpaperChooserActivity.class);
        // The chooser starts the preview for a result as soon as it is created.
        Intent preview = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(context, ClockWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertFalse(chooser.isFinishing());
        // Even a cancelled result closes the chooser.
        shadowOf(chooser).receiveResult(preview, Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
    }
}
