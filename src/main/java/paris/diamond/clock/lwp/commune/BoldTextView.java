/*
 * TextView that draws its text in the bold Raleway font loaded from the app's assets.
 */
package paris.diamond.clock.lwp.commune;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import paris.diamond.clock.lwp.R;

public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public BoldTextView(Context context) {
        super(context);
        applyCustomFont(null);
    }

    private void applyCustomFont(AttributeSet attrs) {
        // Only views inflated from XML get the font; the code-only constructor passes null and
        // keeps the default typeface.
        if (attrs != null) {
            // The MetaStyle attributes are obtained but no value is read from them; recycle
            // releases the array.
            TypedArray arr = getContext().obtainStyledAttributes(
                    attrs, R.styleable.MetaStyle);
            // Each view loads its own Typeface from the asset file; nothing is shared between
            // instances.
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),
                    "Raleway-Bold.ttf");
            setTypeface(customFont);
            arr.recycle();
        }
    }
}
