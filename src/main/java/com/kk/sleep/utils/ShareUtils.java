/*
 * Shares content to social platforms through ShareSDK. Each share method initialises the SDK if
 * needed, looks up the named platform, fills a ShareParams with per-platform rules for text, link
 * and image, attaches a listener and then calls share. The listener turns SDK outcomes into
 * ShareCallback calls, and picks a failure message from the exception type or its text. Sina Weibo
 * without a usable client is sent to the OnekeyShare dialog instead and returns early, so no
 * callback fires on that path. A static flag, once set, makes later calls skip SDK initialisation.
 */
package com.kk.sleep.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.kk.sleep.R;

import java.util.HashMap;

public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * Set true right after ShareSDK.initSDK and never cleared; while it is true, initShareSdk does
     * nothing.
     */
    private static boolean sdkInitialized = false;

    /**
     * Delegates with an empty image URL, so the image-URL branches in shareMusicDetailed take
     * their empty-URL cases.
     */
    public static void shareMusic(Context context, String platform, String title,
            String text, String url, ShareCallback callback) {

        shareMusicDetailed(context, platform, title, "", text, url, callback);
    }

    public static void shareMusicDetailed(Context context, String platform, String title, String imageUrl,
                                          String text, String url, ShareCallback callback) {
        // The SDK must be initialised before getPlatform is called; after the first call this is a
        // no-op.
        initShareSdk(context);
        Platform share = ShareSDK.getPlatform(platform);
        Platform.ShareParams sp = new Platform.ShareParams();

        // Weibo is special-cased: without a valid client it goes to the OnekeyShare editor; with
        // one, the link is folded into the text and a bundled logo bitmap is sent as image data.
        if (SinaWeibo.NAME.equals(platform)) {
            // isClientValid is false when the platform's own app cannot serve the share, so the
            // GUI editor is used instead.
            if (!share.isClientValid()) {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setSilent(false);
                oks.setText(text + "  " + url + "  ");
                oks.setTitle(title);
                // Turns a null imageUrl into an empty string before it reaches OnekeyShare.
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "";
                }
                oks.setImageUrl(imageUrl);
                oks.setPlatform(platform);
                // 启动分享GUI
                oks.show(context);
                // Returns before any listener is attached, so callback is never invoked on the GUI
                // path.
                return;
            } else {
                sp.setText(text + "  " + url);
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.logo_120_white_bg));
            }
        } else {
            // Platforms other than Weibo take text and link as separate fields.
            sp.setText(text);
            sp.setUrl(url);
        }
        sp.setTitle(title);
        // QQ and QZone also receive the link as the title URL.
        if (QZone.NAME.equals(platform) || QQ.NAME.equals(platform)) {
            sp.setTitleUrl(url);
        }

        // The image URL is reset first, then set from the argument only when it is non-empty.
        sp.setImageUrl("");
        if (TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl("");
        } else {
            sp.setImageUrl(imageUrl);
        }
        LogUtils.log(TAG, "musicUrl--==>" + url);
        // Both the Weibo-client path and the other-platform path share as a web page.
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // The listener must be attached before share(sp) so the result events reach it; each
        // handler forwards only when callback is non-null. Inside, platform is the Platform object
        // passed by the SDK, shadowing the enclosing String parameter.
        share.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                LogUtils.log(TAG, "onError--==>" + arg2);
                LogUtils.log(TAG, "Platform--==>" + platform);
                LogUtils.log(TAG, "arg1--==>" + arg1);

                if (callback != null) {
                    String error = "";
                    // The message is chosen by exception type for a missing QQ or WeChat client,
                    // and for Weibo by a substring match on known codes in the error text;
                    // anything else keeps the default.
                    if (arg2 instanceof QQClientNotExistException) {
                        error = "";
                    } else if (arg2 instanceof WechatClientNotExistException) {
                        error = "";
                    } else if (SinaWeibo.NAME.equals(platform.getName())) {
                        if (arg2 != null) {
                            if (arg2.toString().contains("20019")) {
                                error = "";
                            } else if (arg2.toString().contains("10023")) {
                                error = "";
                            }
                        }
                    }
                    // Called for every error, including those no case above matched.
                    callback.onShareFailure(platform, error);
                }
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                LogUtils.log(TAG, "onComplete--==>" + platform);
                LogUtils.log(TAG, "onComplete--==>" + arg1);
                if (callback != null) {
                    callback.onShareSuccess(platform);
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                LogUtils.log(TAG, "onCancel--==>");
                if (callback != null) {
                    callback.onShareCancel(arg0);
                }
            }
        });
        // 执行图文分享
        share.share(sp);
    }

    /**
     * Same flow as shareMusicDetailed with three differences: the Weibo GUI path ignores imageUrl,
     * the Weibo client path sends a different bundled picture, and the site URL is also set to the
     * link.
     */
    public static void shareWeb(Context context, String platform, String title, String imageUrl, String text, String url,
                                ShareCallback callback) {
        initShareSdk(context);
        Platform share = ShareSDK.getPlatform(platform);
        Platform.ShareParams sp = new Platform.ShareParams();

        // Weibo without a valid client opens the editor and returns before the listener is set, so
        // callback gets no result.
        if (SinaWeibo.NAME.equals(platform)) {
            if (!share.isClientValid()) {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setSilent(false);
                oks.setText(text + "  " + url + "  ");
                oks.setTitle(title);

                oks.setImageUrl("");
                oks.setPlatform(platform);
                // 启动分享GUI
                oks.show(context);
                return;
            } else {
                sp.setText(text + "  " + url);
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.wechat_pic_cover));
            }
        } else {
            sp.setText(text);
            sp.setUrl(url);
        }
        sp.setTitle(title);
        if (QZone.NAME.equals(platform) || QQ.NAME.equals(platform)) {
            sp.setTitleUrl(url);
        }

        sp.setImageUrl("");
        if (TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl("");
        } else {
            sp.setImageUrl(imageUrl);
        }
        // The site URL repeats the link here; shareMusicDetailed does not set it.
        sp.setSiteUrl(url);
        LogUtils.log(TAG, "musicUrl--==>" + url);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // Same outcome mapping as in shareMusicDetailed; a change to the failure messages has to
        // be made in all three share methods.
        share.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                LogUtils.log(TAG, "onError--==>" + arg2);
                LogUtils.log(TAG, "Platform--==>" + platform);
                LogUtils.log(TAG, "arg1--==>" + arg1);

                if (callback != null) {
                    String error = "";
                    if (arg2 instanceof QQClientNotExistException) {
                        error = "";
                    } else if (arg2 instanceof WechatClientNotExistException) {
                        error = "";
                    } else if (SinaWeibo.NAME.equals(platform.getName())) {
                        if (arg2 != null) {
                            if (arg2.toString().contains("20019")) {
                                error = "";
                            } else if (arg2.toString().contains("10023")) {
                                error = "";
                            }
                        }
                    }
                    callback.onShareFailure(platform, error);
                }
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                LogUtils.log(TAG, "onComplete--==>" + platform);
                LogUtils.log(TAG, "onComplete--==>" + arg1);
                if (callback != null) {
                    callback.onShareSuccess(platform);
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                LogUtils.log(TAG, "onCancel--==>");
                if (callback != null) {
                    callback.onShareCancel(arg0);
                }
            }
        });
        // 执行图文分享
        share.share(sp);
    }

    /**
     * 分享图片
     *
     * @param context
     * @param imagePath
     * @param text
     * @param url
     */
    public static void shareImage(Context context, String platform, String title, String imagePath, String text,
                                  String url, ShareCallback callback) {
        // Shares a local image file as SHARE_IMAGE; which fields are filled depends on the
        // platform.
        initShareSdk(context);
        Platform share = ShareSDK.getPlatform(platform);
        Platform.ShareParams sp = new Platform.ShareParams();

        // QZone gets the image path and the link as title URL, with text, title, site and site URL
        // explicitly set to null.
        if (QZone.NAME.equals(platform)) {
            sp.setText(null);
            sp.setTitle(null);
            sp.setTitleUrl(url);
            sp.setSite(null);
            sp.setSiteUrl(null);
            sp.setImagePath(imagePath);
        } else if (QQ.NAME.equals(platform)) {
            // QQ receives only the image path; text and url are not sent.
            sp.setImagePath(imagePath);
        } else {
            // Every other platform gets text and link joined by two spaces as the caption.
            sp.setText(text + "  " + url);
            sp.setImagePath(imagePath);
        }
        sp.setShareType(Platform.SHARE_IMAGE);

        // Same outcome mapping as the other two share methods.
        share.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                LogUtils.log(TAG, "onError--==>" + arg2);
                LogUtils.log(TAG, "Platform--==>" + platform);
                LogUtils.log(TAG, "arg1--==>" + arg1);
                if (callback != null) {
                    String error = "";
                    if (arg2 instanceof QQClientNotExistException) {
                        error = "";
                    } else if (arg2 instanceof WechatClientNotExistException) {
                        error = "";
                    } else if (SinaWeibo.NAME.equals(platform.getName())) {
                        if (arg2 != null) {
                            if (arg2.toString().contains("20019")) {
                                error = "";
                            } else if (arg2.toString().contains("10023")) {
                                error = "";
                            }
                        }
                    }
                    callback.onShareFailure(platform, error);
                }
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                LogUtils.log(TAG, "onComplete--==>" + platform);
                LogUtils.log(TAG, "onComplete--==>" + arg1);
                if (callback != null) {
                    callback.onShareSuccess(platform);
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                LogUtils.log(TAG, "onCancel--==>");
                if (callback != null) {
                    callback.onShareCancel(arg0);
                }
            }
        });
        // 执行图片分享
        share.share(sp);
    }

    /**
     * Every share method calls this first; context is used only on the call that actually
     * initialises the SDK.
     */
    public static void initShareSdk(Context context) {
        if (!sdkInitialized) {
            ShareSDK.initSDK(context);
            sdkInitialized = true;
        }
    }

    /**
     * Receives the outcome of a share: one method per SDK event, and none when the Weibo editor
     * fallback is taken.
     */
    public interface ShareCallback {
        public void onShareSuccess(Platform platform);

        public void onShareFailure(Platform platform, String error);

        public void onShareCancel(Platform platform);
    }
}
