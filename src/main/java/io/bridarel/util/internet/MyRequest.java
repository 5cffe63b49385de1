/*
 * Carries one HTTP request's method, target MyUrl and form pairs, and adds or removes three
 * JSON-encoded global params in those pairs. addGlobalParams fills userAuthJson, appDetailJson and
 * otherDetailJson from the stored user auth, the package info, and device and location data.
 * stripGlobalParams removes exactly those keys, so toKey can build a cache key from the caller's
 * own pairs.
 */
package io.bridarel.util.internet;

import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import io.bridarel.base.BaseApplication;
import io.bridarel.core.UserAuth;
import io.bridarel.preview.R;
import io.bridarel.util.MyMemory;
import io.bridarel.util.external.LocationHelper;

import java.util.Map;

import org.json.JSONObject;

public class MyRequest {
    /**
     * Defaults to "POST", and HttpUtil builds a form body only for this exact string.
     */
    private String method = "POST";
    private MyUrl myUrl;
    private Map<String, String> postPairs;

    public MyRequest() {
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void stripGlobalParams() {
        postPairs.remove("userAuthJson");
        postPairs.remove("appDetailJson");
        postPairs.remove("otherDetailJson");
    }

    /**
     * Writes into the map given to setPostPairs, so postPairs must be non-null. Each of the three
     * blocks has its own try, so an exception leaves that block's JSON partly filled, but it is
     * still put as a string and the other blocks are unaffected.
     */
    public void addGlobalParams() {
        // JSON - UserAuth
        JSONObject userAuthJson = new JSONObject();
        try{
            UserAuth userAuth = MyMemory.getUserAuth();
            String userId = "";
            String authKeySting = "";
            // With no stored user, both fields are sent as empty strings.
            if(userAuth != null) {
                userId = Integer.toString(userAuth.getUserId());
                authKeySting = userAuth.getAuthKey();
            }
            userAuthJson.put("pcus_pcu_id", userId);
            userAuthJson.put("pcus_auth_key", authKeySting);
        }catch(Exception e){
            e.printStackTrace();
        }
        postPairs.put("userAuthJson", userAuthJson.toString());

        // JSON - App Details
        JSONObject appDetailJson = new JSONObject();
        try{
            PackageInfo pInfo = BaseApplication.getAppContext().getPackageManager().getPackageInfo(BaseApplication.getAppContext().getPackageName(), 0);
            appDetailJson.put("ah_id", BaseApplication.getAppContext().getResources().getString(R.string.ah_id));
            appDetailJson.put("ad_arg1", pInfo.packageName);
            appDetailJson.put("ad_arg2", pInfo.versionName);
            appDetailJson.put("ad_arg3", pInfo.versionCode);
        }catch (Exception e) {
            e.printStackTrace();
        }
        postPairs.put("appDetailJson", appDetailJson.toString());

        // JSON - Other
        JSONObject otherDetailJson = new JSONObject();
        try {
            Location location = LocationHelper.getLastKnownLocation();

            WifiManager wifiMan = (WifiManager) BaseApplication.getAppContext().getSystemService(BaseApplication.getAppContext().WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            int ipAddress = wifiInf.getIpAddress();
            String ip = String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));

            otherDetailJson.put("ip", ip);
            // System.nanoTime has an arbitrary origin, so this value orders calls on one device
            // and is not a wall-clock time.
            otherDetailJson.put("nanotime", System.nanoTime());
            otherDetailJson.put("device", Build.MANUFACTURER+" "+Build.PRODUCT+" "+Build.MODEL);
            otherDetailJson.put("device_id", MyMemory.getDeviceId());

            // A null location throws here, after the other fields were put, so only lat and long
            // are missing.
            otherDetailJson.put("lat", location.getLatitude());
            otherDetailJson.put("long", location.getLongitude());
        }catch(Exception e){
            e.printStackTrace();
        }
        postPairs.put("otherDetailJson", otherDetailJson.toString());
    }

    public MyUrl getMyUrl() {
        return myUrl;
    }

    public void setMyUrl(MyUrl myUrl) {
        this.myUrl = myUrl;
    }

    public Map<String, String> getPostPairs() {
        return postPairs;
    }

    public void setPostPairs(Map<String, String> postPairs) {
        this.postPairs = postPairs;
    }

    public String toKey() {
        // The key is the url followed by the map's toString, so url U with pairs {a=1} gives
        // "U{a=1}"; a null map adds nothing.
        String postPairsString = (postPairs == null) ? "" : postPairs.toString();
        return (myUrl.getUrl() + postPairsString);
    }

}
