// Stand-in for the Yuntongxun IM/VoIP SDK: the login parameters of the device.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * validate needs a non-empty userid, appKey and token and any mode, plus a non-empty pwd only
 * under PASSWORD_AUTH; reset empties all parameters.
 */
public class ECInitParams {

    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    public enum LoginAuthType {
        PASSWORD_AUTH
    }

    private final HashMap<String, Object> initParams = new HashMap<>();

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void reset() {
        initParams.clear();
    }

    public HashMap<String, Object> getInitParams() {
        return initParams;
    }

    public void setUserid(String userid) {
        initParams.put("userid", userid);
    }

    public void setPwd(String pwd) {
        initParams.put("pwd", pwd);
    }

    public void setAppKey(String appKey) {
        initParams.put("appKey", appKey);
    }

    public void setToken(String token) {
        initParams.put("token", token);
    }

    public void setMode(LoginMode mode) {
        initParams.put("mode", mode);
    }

    public void setAuthType(LoginAuthType authType) {
        initParams.put("authType", authType);
    }

    String getUserid() {
        return (String) initParams.get("userid");
    }

    public boolean validate() {
        boolean ok = !TextUtils.isEmpty(getUserid())
                && !TextUtils.isEmpty((String) initParams.get("appKey"))
                && !TextUtils.isEmpty((String) initParams.get("token"))
                && initParams.get("mode") != null;
        if (initParams.get("authType") == LoginAuthType.PASSWORD_AUTH) {
            ok &= !TextUtils.isEmpty((String) initParams.get("pwd"));
        }
        return ok;
    }
}
