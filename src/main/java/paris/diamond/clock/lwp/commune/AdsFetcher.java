/*
 * Fetches a list of promoted apps from a remote service and hands them to a listener. The
 * constructor records the activity and ad type, takes the activity as listener when it implements
 * AdsListener, and then starts a request at once if AdsConfig allows ads. fetchAds posts the ad
 * type and package name as form fields through the shared Volley queue. The response string goes
 * to parseAds, which builds AppInfo objects into appList and passes that list to the listener.
 * Results arrive asynchronously, so appList is still empty when the constructor returns.
 */
package paris.diamond.clock.lwp.commune;

import android.app.Activity;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsFetcher {


    /**
     * Base64 text of the service address; getAdsUrl decodes it each time a request is built.
     */
    public static String ADS_URL_ENCODED = "aHR0cDovL3hlbXVwdGVjaC5pbi9wYXJpc19hZHNlcnZpY2VzL2dldGFkc19kZWZhdWx0LnBocA==";
    private String packageName = "";
    Activity activity;
    String adType;
    private ArrayList<AppInfo> appList;
    private AdsFetcher.AdsListener listener;

    public AdsFetcher(Activity activity, String adType) {
        this.activity = activity;
        this.adType = adType;
        this.packageName = activity.getPackageName();
        appList = new ArrayList<>();
        setListener(listener);
        // An activity that implements AdsListener becomes the listener, replacing whatever
        // setListener stored just before.
        if (activity instanceof AdsFetcher.AdsListener) {
            listener = (AdsFetcher.AdsListener) activity;
        }
        // Runs last so that adType, packageName and the listener are all set before any response
        // can arrive.
        requestAdsIfEnabled();
    }

    private void requestAdsIfEnabled() {
        if (AdsConfig.isAdsEnabled()) {
            fetchAds();
        }
    }

    /**
     * Holds one promoted app; its fields start as empty strings rather than null.
     */
    public class AppInfo {
        String appName = "";
        String appPackage = "";
        String appIcon = "";

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }
    }

    public void setListener(AdsFetcher.AdsListener listener) {
        this.listener = listener;
    }

    public interface AdsListener {
        void onAdsLoaded(ArrayList<AppInfo> info);
    }


    private void fetchAds() {
        try {

            final String serviceUrl = getAdsUrl();

            StringRequest request =
                    new StringRequest(Request.Method.POST, serviceUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAds(response);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                        // Declares the body as URL-encoded form data, so the map from getParams is
                        // sent as key=value pairs.
                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            // Volley reads this when it builds the body, so adType and the package
                            // name are taken at send time.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("adtype", adType);
                            params.put("packagename", activity.getPackageName());
                            return params;
                        }
                    };
            VolleyApplication.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAds(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // An errFlag of 0 marks success; any other value skips the list, and the listener is
            // not called.
            int errFlag = jsonObject.getInt("errFlag");
            if (errFlag == 0) {
                JSONArray resultArray = jsonObject.getJSONArray("result");
                // Each entry must have app_name, app_packagename and app_icon. A missing key
                // throws JSONException, which drops the remaining entries and the listener call,
                // but entries already added stay in appList.
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject appObj = resultArray.getJSONObject(i);
                    String name = appObj.getString("app_name");
                    String pkg = appObj.getString("app_packagename");
                    String icon = appObj.getString("app_icon");

                    AppInfo info = new AppInfo();
                    info.setAppName(name);
                    info.setAppPackage(pkg);
                    info.setAppIcon(icon);

                    // appList is added to, not replaced, so every parsed response grows the same
                    // list the listener received before.
                    appList.add(info);
                }
                if (appList != null) {
                    listener.onAdsLoaded(appList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes ADS_URL_ENCODED with Android's Base64 and reads the resulting bytes as UTF-8.
     */
    public static String getAdsUrl() throws UnsupportedEncodingException {
        byte[] urlByte = Base64.decode(ADS_URL_ENCODED, Base64.DEFAULT);
        return new String(urlByte, "UTF-8");
    }
}
