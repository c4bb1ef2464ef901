/*
 * Runs a live wallpaper that draws an analog clock: a full-screen background, a centered dial, an
 * optional digits layer, and hour, minute and optional second hands rotated about the surface
 * center. Bitmaps are loaded and scaled when the engine is created, and again whenever the
 * "pref_show_data" flag reads true, which the frame loop then clears. The engine redraws by
 * reposting itself on a Handler every 10 ms while visible, and stops when hidden or when the
 * surface is destroyed. The surface size is kept in static fields that the drawing code uses for
 * scaling and centering.
 */
package paris.diamond.clock.lwp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

import paris.diamond.clock.lwp.commune.BitmapLoader;
import paris.diamond.clock.lwp.commune.PrefsHelper;

public class ClockWallpaperService extends WallpaperService {
    ClockEngine engine;
    Context context;

    /**
     * background is the copy scaled to the surface, while unscaledBackground keeps the bitmap as
     * loaded, so each resize scales from the source rather than from an earlier scaled copy.
     */
    Bitmap background, unscaledBackground;
    Bitmap centerImage;
    Bitmap hourHand, minuteHand, secondHand;
    Bitmap digitsImage;
    /**
     * The last surface size seen in onSurfaceChanged, which is zero until that is first called.
     */
    public static int surfaceWidth=0, surfaceHeight=0;
    BitmapLoader bitmapLoader;

    @Override
    public Engine onCreateEngine() {
        context = this;
        engine = new ClockEngine();
        bitmapLoader = new BitmapLoader(context);

        // Bitmaps are loaded before the engine is handed back, so the fields that drawFrame reads
        // are filled.
        loadBitmaps(context);

        return engine;
    }

    private void loadBitmaps(final Context ctx){

        background = bitmapLoader.getBackgroundBitmap();
        unscaledBackground = background;
        centerImage = bitmapLoader.getDialBitmap();
        hourHand = bitmapLoader.getHourHandBitmap();
        minuteHand = bitmapLoader.getMinuteHandBitmap();
        secondHand = bitmapLoader.getSecondHandBitmap();
        digitsImage = bitmapLoader.getDigitBitmap();

        // The clock side in dp grows by 3 per setting step from a base of 160; for example, a
        // setting of 10 gives 10*3+160 = 190 dp, which at density 2.0 becomes 380 px.
        int size = PrefsHelper.getSizeSetting("pref_clock_size", ctx)*3+160;

        size=dpToPx(size);

        // All clock layers are scaled to the same square so they share one center and line up when
        // drawn on top of each other.
        centerImage = bitmapLoader.scaleBitmap(centerImage, size, size);
        hourHand = bitmapLoader.scaleBitmap(hourHand, size, size);
        minuteHand = bitmapLoader.scaleBitmap(minuteHand, size, size);
        secondHand = bitmapLoader.scaleBitmap(secondHand, size, size);
        digitsImage = bitmapLoader.scaleBitmap(digitsImage, size, size);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 190 dp at density 2.625 is
     * 498.75, plus 0.5 is 499.25, which gives 499.
     */
    private int dpToPx( float dp){return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);}

    private class ClockEngine extends Engine{
        private final Handler handler = new Handler();
        private Paint paint = new Paint();
        /**
         * Cleared when the wallpaper is hidden or its surface is destroyed; drawFrame schedules
         * the next frame only while this is true.
         */
        private boolean visible = true;

        public ClockEngine() {

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Starts the frame loop at once; later frames are rescheduled by drawFrame itself.
            handler.post(redrawTask);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Becoming visible restarts the loop, and hiding removes the pending frame so no
            // drawing happens while off screen.
            if (visible) handler.post(redrawTask);
            else handler.removeCallbacks(redrawTask);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops drawFrame from rescheduling itself if a frame is already
            // running.
            this.visible = false;
            handler.removeCallbacks(redrawTask);
        }

        // Redraw frame in surfaceview after intervals.
        private final Runnable redrawTask = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Stored in the static fields so drawFrame can center the layers and rescale the
            // background after a settings reload.
            surfaceWidth=width;
            surfaceHeight=height;
            // Scales the current background image, as loaded and not the bitmap already scaled to
            // the last size, to the new surface size. Without this, drawing at 0,0 would not fill
            // the screen.
            background = Bitmap.createScaledBitmap(unscaledBackground, width, height, true);

            super.onSurfaceChanged(holder, format, width, height);
        }

        private void drawFrame(){
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                // A true value means the bitmaps must be reloaded; the flag is reset to false
                // below, so the reload happens once per change.
                boolean refreshSettings = PrefsHelper.getBooleanOrTrue("pref_show_data", context);

                canvas = holder.lockCanvas();

                if (canvas != null){
                    if(refreshSettings){
                        PrefsHelper.saveBoolean("pref_show_data", false, context);

                        loadBitmaps(context);
                        // loadBitmaps resets background to the unscaled source, so it has to be
                        // scaled to the surface size again here.
                        background = Bitmap.createScaledBitmap(background, surfaceWidth, surfaceHeight, true);
                    }


                    // Get current instance of Calendar
                    Calendar calendar = Calendar.getInstance();

                    // Get current hour, minute, second and millisecond
                    int hour = calendar.get(Calendar.HOUR);
                    int min = calendar.get(Calendar.MINUTE);
                    int sec = calendar.get(Calendar.SECOND);
                    int mil = calendar.get(Calendar.MILLISECOND);


                    // Draw background image on canvas
                    canvas.drawBitmap(background, 0F, 0F, paint);

                    // Left and top are chosen so the bitmap's center lies on the surface center;
                    // on a 1080 by 1920 surface, a 380 px dial is drawn at 350, 770.
                    canvas.drawBitmap(centerImage, ((surfaceWidth/2)-(centerImage.getWidth()/2)), ((surfaceHeight/2)-(centerImage.getHeight()/2)), paint);


                    if(PrefsHelper.getBooleanOrTrue("pref_show_digit", context)){
                        // Draw digits image on canvas
                        canvas.drawBitmap(digitsImage, ((surfaceWidth/2)-(digitsImage.getWidth()/2)), ((surfaceHeight/2)-(digitsImage.getHeight()/2)), paint);
                    }


                    // Calculate degree
                    int hourDegree = ((hour*30)+(min/2));
                    // Canvas rotations add up and are not undone within the frame, so each later
                    // hand rotates by the difference from the previous angle.
                    canvas.rotate(hourDegree, surfaceWidth/2, surfaceHeight/2);
                    canvas.drawBitmap(hourHand, ((surfaceWidth/2)-(hourHand.getWidth()/2)), ((surfaceHeight/2)-(hourHand.getHeight()/2)), paint);

                    // Calculate degree of minute, relative to the hour rotation already applied
                    int minDegree = ((min*6)+(sec/10))-hourDegree;
                    // Rotate 'minutes' of clock
                    canvas.rotate(minDegree, surfaceWidth/2, surfaceHeight/2);
                    canvas.drawBitmap(minuteHand, ((surfaceWidth/2)-(minuteHand.getWidth()/2)), ((surfaceHeight/2)-(minuteHand.getHeight()/2)), paint);

                    // Draw second needle
                    if(PrefsHelper.getBooleanOrTrue("pref_show_second", context)){
                        // Calculate degree
                        float secDegree;

                        if(PrefsHelper.getBooleanOrTrue("pref_show_animation", context)) {
                            // Smooth mode adds the millisecond fraction: at 30 s 500 ms the angle
                            // is 180 + 3 = 183, so the canvas turns 183 - 243 = -60 from the
                            // minute position.
                            secDegree = ((6 * sec) + ((6F * mil) / 1000F));
                            // Rotate 'seconds' of clock, relative to the minute rotation already applied
                            canvas.rotate(secDegree - ((min * 6) + (sec / 10)), surfaceWidth / 2, surfaceHeight / 2);
                            canvas.drawBitmap(secondHand, ((surfaceWidth / 2) - (secondHand.getWidth() / 2)), ((surfaceHeight / 2) - (secondHand.getHeight() / 2)), paint);
                        }else{
                            // Without animation, the hand jumps once per second to a whole
                            // multiple of 6 degrees.
                            secDegree = (6 * sec);
                            canvas.rotate(secDegree - ((min * 6) + (sec / 10)), surfaceWidth / 2, surfaceHeight / 2);
                            canvas.drawBitmap(secondHand, ((surfaceWidth / 2) - (secondHand.getWidth() / 2)), ((surfaceHeight / 2) - (secondHand.getHeight() / 2)), paint);
                        }
                    }
                }
            }finally {
                // Unlock canvas after completing rendering operations if canvas is not null.
                if (canvas != null) {
                    try{
                        // An IllegalArgumentException from posting is caught and printed, so the
                        // code after the finally block still reschedules the next frame.
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Remove all callbacks.
            handler.removeCallbacks(redrawTask);

            // If visible, call post after 10ms
            if (visible) handler.postDelayed(redrawTask, 10);
        }
    }

}
