/*
 * Memory cache for Volley's ImageLoader that stores bitmaps by URL and evicts the least recently
 * used ones once their total size in kilobytes passes the limit.
 */
package paris.diamond.clock.lwp.commune;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(getMaxCacheSizeKb());
    }

    public BitmapLruCache(int maxSizeKb) {
        super(maxSizeKb);
    }

    // Returns cache size
    public static int getMaxCacheSizeKb() {
        // The limit is one eighth of the heap limit in KB; with a 256 MB heap, 262144 KB / 8 gives
        // 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int maxSize = maxMemory / 8;
        return maxSize;
    }

    // Count size of bitmap in KB
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Integer division rounds down, so a bitmap under 1 KB counts as 0 toward the limit. For
        // example, 4000 row bytes × 500 rows = 2,000,000 bytes, which counts as 1953.
        return (value.getRowBytes() * value.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }


}
