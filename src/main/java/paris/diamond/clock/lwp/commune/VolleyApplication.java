package paris.diamond.clock.lwp.commune;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.n;
import com.android.volley.o;
import com.android.volley.toolbox.k;
import com.android.volley.toolbox.t;

public class VolleyApplication extends Application {

    public static final String TAG = VolleyApplication.class.getSimpleName();


    private static VolleyApplication instance;
    private o requestQueue;
    private k imageLoader;

    public static synchronized VolleyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }

    public o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = t.a(getApplicationContext());
        }
        return requestQueue;
    }

    public k getImageLoader() {
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new k(requestQueue, new BitmapLruCache());
        }
        return this.imageLoader;
    }

    public <T> void addToRequestQueue(n<T> req, String tag) {
        req.a(TextUtils.isEmpty(tag) ? (Object) TAG : (Object) tag);
        getRequestQueue().a(req);
    }

    public <T> void addToRequestQueue(n<T> req) {
        req.a((Object) TAG);
        getRequestQueue().a(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.a(tag);
        }
    }


}
