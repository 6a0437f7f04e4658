// Stand-in for ShareSDK's one-key share screen: shares straight to the chosen platform, with no screen of its own.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean silent;
    private boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        // The silent and SSO flags are ignored here, and an unset or unknown platform shares
        // nothing.
        Platform target = ShareSDK.getPlatform(platform);
        if (target != null) {
            target.share(params);
        }
    }
}
