/*
 * Stands in for what a device supplies around the app: polling the main looper for slow answers,
 * pointing the apps fetcher at a test URL, registering other apps' activities for intents,
 * launching from the manifest's launcher entry, and hosting a wallpaper engine on a bitmap. Each
 * helper changes Robolectric state that later steps depend on, so tests set the fetcher URL and
 * any intent handlers before launching.
 */
package paris.diamond.clock.lwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import appsserver.AppsServer;
import paris.diamond.clock.lwp.commune.AdsFetcher;
import paris.diamond.clock.lwp.ui.ClockWallpaperService;

/** Shared by the tests and the start: what Android and the wallpaper host do around the app. */
public final class TestSupport {

    /** An address where no server answers: the apps request fails and the screens stay as they are. */
    public static final String NO_SERVER = "http://127.0.0.1:9/none";
    /**
     * Package name of every registered handler, which WallpaperTest uses to remove one again.
     */
    public static final String OTHER_APP = "other.app";

    /** Lets the main looper run until done() holds: Volley answers and Glide loads come later. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall time; done is tested before the first idle, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs only what is already queued on the main thread; the sleep gives Volley's
            // network threads and Glide's loaders time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the apps server on a free port and points AdsFetcher at it. */
    public static AppsServer startAppsServer(Path dataFile) throws Exception {
        // Port 0 asks for a free port; the caller owns the server and must close it, as the tests
        // do with try-with-resources.
        AppsServer server = new AppsServer(dataFile, 0);
        pointAdsFetcherAt(server.url());
        return server;
    }

    public static void pointAdsFetcherAt(String url) {
        // AdsFetcher keeps its URL Base64-encoded in a static field, so this replaces the address
        // for every later fetch until it is set again.
        AdsFetcher.ADS_URL_ENCODED =
                Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets an activity of another app take the intent. */
    public static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = OTHER_APP;
        info.activityInfo.name = "Viewer";
        // Robolectric's package manager returns this entry when resolving a matching intent, so
        // starting it with activity checks on finds a target.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Starts the activity that the manifest names as the launcher, as Android does. */
    public static Activity launch() throws ClassNotFoundException {
        // Restricting the intent to this package confines the lookup to the app's own launcher
        // entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The class name comes from the manifest, so tests follow whichever activity the manifest
        // marks as launcher rather than naming one.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume and makes the window visible, so
        // views are laid out on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The wallpaper host's part: an engine of the service whose surface is a bitmap. */
    public static final class Wallpaper {
        /**
         * The engine the service creates; tests call its lifecycle methods directly.
         */
        public final WallpaperService.Engine engine;
        public final Bitmap frame;
        /**
         * Counts posted frames, so tests can tell whether the engine is still drawing.
         */
        public final AtomicInteger framesPosted = new AtomicInteger();
        final SurfaceHolder holder;

        public Wallpaper(int width, int height) throws ReflectiveOperationException {
            ClockWallpaperService service = Robolectric.setupService(ClockWallpaperService.class);
            engine = service.onCreateEngine();
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Every lockCanvas returns a new Canvas over the same bitmap, so frame always holds
            // the latest drawing and posting only counts.
            holder = new BaseSurfaceHolder() {
                @Override
                public Canvas lockCanvas() {
                    return new Canvas(frame);
                }

                @Override
                public void unlockCanvasAndPost(Canvas canvas) {
                    framesPosted.incrementAndGet();
                }

                @Override
                public void onUpdateSurface() {
                }

                @Override
                public void onRelayoutContainer() {
                }

                @Override
                public boolean onAllowLockCanvas() {
                    return true;
                }

                @Override
                public boolean isCreating() {
                    return false;
                }

                @Override
                public void setKeepScreenOn(boolean screenOn) {
                }
            };
            // The engine has no real host here, so its private mSurfaceHolder field is set by
            // reflection and the engine's surface calls land on this bitmap-backed holder.
            Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
            field.setAccessible(true);
            field.set(engine, holder);
        }

        /** As the host shows it: the surface's size, then visible; the first frame is drawn. */
        public Wallpaper show() {
            // The surface size comes from the bitmap, so the engine lays out the clock for exactly
            // that frame before visibility starts drawing.
            engine.onSurfaceChanged(holder, 1, frame.getWidth(), frame.getHeight());
            engine.onVisibilityChanged(true);
            // Idling runs the drawing queued by becoming visible, so frame holds the first image
            // on return.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }

        public void destroySurface() {
            // After this the engine must post no further frames, as WallpaperTest checks.
            engine.onSurfaceDestroyed(holder);
        }
    }
}
