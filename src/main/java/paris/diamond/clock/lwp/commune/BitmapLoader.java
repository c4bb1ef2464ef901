/*
 * Decodes the clock's images from drawable resources chosen by the user's saved style settings.
 * Each getter reads a stored position from PrefsHelper, uses it as an index into the matching
 * AppActions resource array, and decodes a fresh Bitmap. Nothing is cached, so every call
 * allocates a new image. scaleBitmap then resizes a decoded image to a target size.
 */
package paris.diamond.clock.lwp.commune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapLoader {

    private Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    public Bitmap getBackgroundBitmap() {
        int bgPosition = PrefsHelper.getInt(PrefsHelper.KEY_BACKGROUND_POSITION, context);
        // A stored position defaults to 0 when unset; a saved value outside the array's range
        // throws ArrayIndexOutOfBoundsException.
        int resId = AppActions.backgroundIds[bgPosition];
        Bitmap bg = BitmapFactory.decodeResource(
                context.getResources(),
                resId);
        return bg;
    }

    /**
     * Returns the same resource that getBackgroundBitmap would decode, without decoding it.
     */
    public int getBackgroundResId() {
        int bgPosition = PrefsHelper.getInt(PrefsHelper.KEY_BACKGROUND_POSITION, context);
        return AppActions.backgroundIds[bgPosition];
    }

    public Bitmap getDialBitmap() {
        int dialPosition = PrefsHelper.getInt(PrefsHelper.KEY_CLOCK_DIAL, context);
        Bitmap dial = BitmapFactory.decodeResource(context.getResources(),
                AppActions.dialImages[dialPosition]);
        return dial;
    }

    /**
     * The hour, minute and second hands share one hand-style position, so all three images always
     * come from the same index.
     */
    public Bitmap getHourHandBitmap() {
        int handStylePosition = PrefsHelper.getInt(PrefsHelper.KEY_HAND_STYLE_POSITION, context);
        Bitmap hourHand = BitmapFactory.decodeResource(context.getResources(),
                AppActions.hourHandResIds[handStylePosition]);
        return hourHand;
    }

    public Bitmap getMinuteHandBitmap() {
        int handStylePosition = PrefsHelper.getInt(PrefsHelper.KEY_HAND_STYLE_POSITION, context);
        Bitmap minuteHand = BitmapFactory.decodeResource(context.getResources(),
                AppActions.minuteHandResIds[handStylePosition]);
        return minuteHand;
    }

    public Bitmap getSecondHandBitmap() {
        int handStylePosition = PrefsHelper.getInt(PrefsHelper.KEY_HAND_STYLE_POSITION, context);
        Bitmap secondHand = BitmapFactory.decodeResource(context.getResources(),
                AppActions.secondHandResIds[handStylePosition]);
        return secondHand;
    }

    public Bitmap getDigitBitmap() {
        int digitStylePosition = PrefsHelper.getInt(PrefsHelper.KEY_DIGIT_STYLE_POSITION, context);
        Bitmap digitBitmap = BitmapFactory.decodeResource(context.getResources(),
                AppActions.digitImages[digitStylePosition]);
        return digitBitmap;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. For example, a 200x100 image
     * with wantedHeight 50 and wantedWidth 400 gets factors 2.0 and 0.5 and comes out 400x50.
     * Height comes before width in the arguments.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        // A filter value of false means nearest-neighbour sampling, with no smoothing.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }


}
