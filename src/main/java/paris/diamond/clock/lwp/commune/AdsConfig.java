/*
 * Reports whether ads show by reading a boolean resource through the running application instance.
 */
package paris.diamond.clock.lwp.commune;

import paris.diamond.clock.lwp.R;

public class AdsConfig {

    // Whether ads are enabled: the R.bool.IS_ADS_LOADED value
    public static boolean isAdsEnabled() {
        return VolleyApplication.getInstance().getResources().getBoolean(R.bool.IS_ADS_LOADED);
    }
}
