// Stand-in for ShareSDK: the account a platform signed in with.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon = "";
    private String userGender = "";
    private String token;

    void signIn(String platformName, String id, String accessToken) {
        userId = id;
        // Nickname is made up from platform name and id, e.g. Wechat_a1b2c3; ShareSDK takes it
        // from the profile.
        userName = platformName + "_" + id.substring(0, 6);
        token = accessToken;
    }

    void clear() {
        userId = null;
        userName = null;
        token = null;
    }

    boolean isValid() {
        return token != null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }

    public String exportData() {
        JSONObject data = new JSONObject();
        try {
            data.put("userID", userId);
            data.put("nickname", userName);
            data.put("icon", userIcon);
            data.put("gender", userGender);
            data.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data.toString();
    }
}
