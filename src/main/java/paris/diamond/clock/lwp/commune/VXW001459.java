package paris.diamond.clock.lwp.commune;

import paris.diamond.clock.lwp.R;

public class VXW001459 {

    // Whether ads are enabled: the R.bool.IS_ADS_LOADED value
    public static boolean a() {
        return VolleyApplication.getInstance().getResources().getBoolean(R.bool.IS_ADS_LOADED);
    }
}
