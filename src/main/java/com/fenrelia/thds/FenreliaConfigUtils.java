/*
 * Exposes settings from a bundled JSON config: channel, game and SDK identifiers, a login suffix,
 * a crash-reporting app id, four network timeouts, and generic getters by key. The named getters
 * only fix a key and a default and call getString or getInt. The two-argument getters hand
 * mConfigJson, the key and the default to KYPlatform.getInstance().getJValue, and the type of the
 * default fixes the return type.
 */
package com.fenrelia.thds;

import com.fenrelia.KYPlatform;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the bundled "fenrelia_config/config" file once, in the constructor. Every typed getter reads
 * from that JSON and passes its own default to getJValue.
 */
public class FenreliaConfigUtils {

    private final int TIMEOUT_IN_MILLIS = 5000;

    JSONObject mConfigJson = null;

    public FenreliaConfigUtils() {
        // The path is relative and is resolved by KYPlatform.stream().loadFileContent; str2Json
        // turns the text into the JSONObject that every getter reads.
        String configText = KYPlatform.stream().loadFileContent("fenrelia_config/config");
        mConfigJson = KYPlatform.getInstance().str2Json(configText);
    }

    /**
     * Interface fields are implicitly public static final, so Constants.TIMEOUT_IN_MILLIS can be
     * read without an instance of this class.
     */
    public interface Constants{
        int TIMEOUT_IN_MILLIS = 5000;
    }

    public String channelId(){
        return getString("channelId","0");
    }

    public String buglyAppId(){
        return getString("buglyAppId","YOUR_BUGLY_APP_ID");
    }

    public String loginSuffix(){
        return getString("loginSuffix","fenrelia");
    }

    public String gameId(){
        return getString("gameId","fenrelia");
    }

    public String sdkId(){
        return getString("sdkId","99999999");
    }

    public String sdkKey(){
        return getString("sdkKey","99999999");
    }

    /**
     * The four network timeouts are configured separately. Each defaults to
     * Constants.TIMEOUT_IN_MILLIS, which is 5000.
     */
    public int net_post_read_timeout(){
        return getInt("net_post_read_timeout", Constants.TIMEOUT_IN_MILLIS);
    }

    public int net_post_connect_timeout(){
        return getInt("net_post_connect_timeout", Constants.TIMEOUT_IN_MILLIS);
    }

    public int net_get_read_timeout(){
        return getInt("net_get_read_timeout", Constants.TIMEOUT_IN_MILLIS);
    }

    public int net_get_connect_timeout(){
        return getInt("net_get_connect_timeout", Constants.TIMEOUT_IN_MILLIS);
    }

    public double getDouble(String key, double defObject){
        return KYPlatform.getInstance().getJValue(mConfigJson, key, defObject);
    }

    public JSONObject getJSONObject(String key, JSONObject defObject){
        return KYPlatform.getInstance().getJValue(mConfigJson, key, defObject);
    }

    public JSONArray getJSONArray(String key, JSONArray defObject){
        return KYPlatform.getInstance().getJValue(mConfigJson, key, defObject);
    }

    public boolean getBoolean(String key, boolean defObject){
        // The primitive default is boxed to Boolean before the call, and the Boolean result is
        // unboxed on return.
        return KYPlatform.getInstance().getJValue(mConfigJson, key, Boolean.valueOf(defObject));
    }

    public int getInt(String key, int defObject){
        return KYPlatform.getInstance().getJValue(mConfigJson, key, defObject);
    }

    /**
     * The key alone defaults to 0 here, and getString(key) likewise defaults to the empty string.
     */
    public int getInt(String key){
        return getInt(key, 0);
    }

    public String getString(String key, String defObject){
        return KYPlatform.getInstance().getJValue(mConfigJson, key, defObject);
    }

    public String getString(String key){
        return getString(key, "");
    }
}
