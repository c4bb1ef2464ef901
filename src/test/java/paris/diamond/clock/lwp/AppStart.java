/*
 * Drives the app through one scripted pass and saves pictures of it: start() serves the apps list,
 * launches the main screen and waits until the first grid icon has begun its fade before drawing
 * the window to a bitmap. Only after the server is closed does it build a wallpaper engine on a
 * bitmap surface and save its first frame. main() lets the class run outside a test runner and
 * report through the process exit code.
 */
package paris.diamond.clock.lwp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import appsserver.AppsServer;

/**
 * The start (mvn -q test-compile exec:exec@start): runs the app in Robolectric, its host here, on
 * a phone-sized screen. It starts the apps server, opens the launcher activity from the manifest,
 * then runs ClockWallpaperService as the wallpaper host does, and writes both screens as PNGs under
 * target/start/. Surefire does not pick it up as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    /**
     * Runs the class through JUnit, prints each failure's stack trace to standard error and exits
     * with 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Try-with-resources closes the server once the main screen is captured; the wallpaper
        // step after the block needs no server.
        try (AppsServer server = TestSupport.startAppsServer(AppsServer.HOME.resolve("apps.json"))) {
            Activity main = TestSupport.launch();
            RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycleview_serviceads);
            // A TransitionDrawable on the first icon shows its image load has arrived and its
            // cross-fade has started; a shot taken earlier could miss the icons.
            TestSupport.waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)
                    .findViewById(R.id.img_applogo)).getDrawable() instanceof TransitionDrawable);
            // Glide fades the icons in
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the picture covers the whole
            // window as configured.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            write(shot, "main-screen.png");
        }
        // 1080 by 1920 is the configured screen in pixels: 360 dp and 640 dp at three pixels per
        // dp for xxhdpi.
        write(new TestSupport.Wallpaper(1080, 1920).show().frame, "wallpaper.png");
    }

    /**
     * Writes the bitmap as a PNG under target/start, creating the directory if needed and
     * replacing any file of the same name; PNG is lossless, so the quality value 100 has no
     * effect.
     */
    private static void write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
