/*
 * Builds the HTTP endpoint strings the client uses: REST API paths, chat room paths, static web
 * pages and H5 page links carrying a time stamp. The API constants are all assembled from
 * getApiHost, which prefers the sleep.api.host system property and otherwise switches on
 * LogUtils.isDebug between two hosts. Every static final field is computed once, in declaration
 * order, when the class is first initialized, so the property and the debug flag must be settled
 * before ApiUrls is first touched. The getXxxUrl methods instead re-evaluate their host choice on
 * each call, and most of them append a fresh time query. Paths holding tokens such as
 * <int:account_id> are templates that callers fill in before sending.
 */
package com.kk.sleep.utils;

import com.kk.sleep.model.chatroom.RoomInfo;

import java.util.Calendar;

/**
 * 接口地址
 */
public class ApiUrls {
    /**
     * Resolves the API base in three steps. A non-empty sleep.api.host system property wins
     * outright; otherwise a debug build gets the staging host and any other build gets the
     * production host. Each call reads the property again, but the constant fields only call this
     * during class initialization. A property set after ApiUrls has loaded therefore changes later
     * direct calls to this method, not the stored constants.
     */
    public static String getApiHost() {
        String host = System.getProperty("sleep.api.host");
        // A missing key makes System.getProperty return null, and an empty value is treated the
        // same way, so setting the property to "" falls through to the debug check. The null test
        // comes first, so length() is never called on null.
        if (host != null && host.length() > 0) {
            // The override is returned verbatim with no checks. It must include the scheme and
            // must not end in a slash, because every path joined to it starts with "/": a value
            // ending in / would give a doubled slash before sleep/v1.
            return host;
        }
        // Whatever LogUtils.isDebug reports at class-initialization time is what every API
        // constant captures; flipping the flag later changes only fresh calls to this method.
        if (LogUtils.isDebug()) {
            return "http://sitetest.staging.example";
        }
        return "http://api.sleepapp.example";
    }
    /**
     * Common prefix for the chat room endpoints: the API host plus /sleep/v1/chat_room. It is
     * private and is used only in field initializers, so it runs during class initialization and
     * inherits whatever host getApiHost picked at that moment, including the system-property
     * override.
     */
    private static String getChatRoomBaseUrl() {
        return getApiHost() + "/sleep/v1/chat_room";
    }



    /**
     * Picks the redirect endpoint on every call from the debug flag alone. Unlike the API
     * constants, it ignores the sleep.api.host override and points at a separate host. The result
     * has no query string, so callers add their own parameters with "?".
     */
    public static String getRedirectUrl() {
        if (LogUtils.isDebug()) {
            return "http://192.168.18.73:8030/redirect";
        }
        return "http://active.sleepapp.example/redirect";
    }

    // 登录注册
    public static final String loginLocalUrl                    = getApiHost() + "/sleep/v1/login/local";
    /**
     * Each constant is a plain concatenation of the host and a fixed path, evaluated once at class
     * load. Because the initializer calls a method, the field is not a compile-time constant.
     * Other classes therefore read it at run time instead of inlining a copy, and all of them see
     * the host chosen during initialization.
     */
    public static final String sendCodeUrl                      = getApiHost() + "/sleep/v1/checking/sendcode/tel";
    public static final String verifyCodeUrl                    = getApiHost() + "/sleep/v1/checking/verification/tel";
    public static final String accountBindUrl                   = getApiHost() + "/sleep/v1/account/bind";
    public static final String pointInfoUrl                     = getApiHost() + "/sleep/v1/point/info";
    /**
     * The v4 suffix belongs to the path itself. The surrounding endpoints carry only the shared
     * /sleep/v1 prefix, so changing the index version means editing this string alone.
     */
    public static final String indexUrl                         = getApiHost() + "/sleep/v1/index/v4";
    public static final String onlineAccountListUrl             = getApiHost() + "/sleep/v1/account/online/list";
    // 4.在线总人数
    public static final String onlineCountUrl                   = getApiHost() + "/sleep/v1/account/online/count";
    public static final String accountSearchUrl                 = getApiHost() + "/sleep/v1/account/search";
    public static final String recommendAccountListUrl          = getApiHost() + "/sleep/v1/account/recommend/list";
    // 5.账号ping
    public static final String accountPingUrl                   = getApiHost() + "/sleep/v1/account/ping";
    public static final String passwordResetUrl                 = getApiHost() + "/sleep/v1/account/password/reset";
    public static final String registrationTelUrl               = getApiHost() + "/sleep/v1/registration/tel";
    public static final String tagListUrl                       = getApiHost() + "/sleep/v1/tag/list";
    public static final String labelAccountUrl                  = getApiHost() + "/sleep/v1/label/account";
    public static final String nicknameCheckUrl                 = getApiHost() + "/sleep/v1/account/nickname/check";
    /**
     * The <int:account_id> token is part of the literal string and is sent as-is unless the caller
     * replaces it with a numeric id: replacing it with 42 yields a path ending in
     * /sleep/v1/sleep/42. accountByIdUrl, myPropListUrl and the other token-bearing constants
     * follow the same convention.
     */
    public static final String sleepByIdUrl                     = getApiHost() + "/sleep/v1/sleep/<int:account_id>";
    public static final String sleepBySipUrl                    = getApiHost() + "/sleep/v1/sleep/by-sipusername";
    /**
     * Here the token sits mid-path, so the substitution must keep the trailing segment: account 42
     * gives /sleep/v1/account/42/balance.
     */
    public static final String accountBalanceUrl                = getApiHost() + "/sleep/v1/account/<int:account_id>/balance";
    public static final String customGuideCollectUrl            = getApiHost() + "/sleep/v1/record/custom-guide/collect";
    // 7.提现新接口
    public static final String putForwardApplyUrl               = getApiHost() + "/sleep/v1/putForward/apply";
    public static final String putForwardDescriptionUrl         = getApiHost() + "/sleep/v1/putForward/description";
    /**
     * Each onekey constant equals its sibling's path (putForwardApplyUrl or
     * putForwardDescriptionUrl) with an extra trailing /onekey segment.
     */
    public static final String putForwardApplyOnekeyUrl         = getApiHost() + "/sleep/v1/putForward/apply/onekey";
    public static final String putForwardDescriptionOnekeyUrl   = getApiHost() + "/sleep/v1/putForward/description/onekey";
    public static final String alipayPriceListUrl               = getApiHost() + "/sleep/v1/price/alipay/list";
    // 8.支付宝新接口
    public static final String alipayCreateUrl                  = getApiHost() + "/sleep/v1/order/alipay/create";
    public static final String alipayCreateNewUrl               = getApiHost() + "/sleep/v1/order/alipay/create-new";
    /**
     * The by-price-id paths for Alipay and WeChat share the same trailing shape,
     * /create/by-price-id, under their own payment prefix.
     */
    public static final String alipayCreateByPriceIdUrl         = getApiHost() + "/sleep/v1/order/alipay/create/by-price-id";
    public static final String wechatCreateByPriceIdUrl         = getApiHost() + "/sleep/v1/order/wechat/create/by-price-id";
    // 9.获取新消息列表
    public static final String sysHelperMessageListUrl          = getApiHost() + "/sleep/v1/sys-helper-message/new/list";
    /**
     * The message feeds here share one shape, a category prefix followed by /new/list.
     * sysMessageListUrl and dynamicMessageListUrl further down use the same pattern.
     */
    public static final String helperMessageListUrl             = getApiHost() + "/sleep/v1/helper-message/new/list";
    public static final String putForwardMessageListUrl         = getApiHost() + "/sleep/v1/put-forward-message/new/list";
    public static final String netSignMessageListUrl            = getApiHost() + "/sleep/v1/net_sign_message/new/list";
    public static final String factionMessageListUrl            = getApiHost() + "/sleep/v1/faction-message/new/list";
    public static final String rewardMessageListUrl             = getApiHost() + "/sleep/v1/reward-message/new/list";
    /**
     * rewardReportUrl sits among the message feeds but uses the /reward prefix shared with the
     * reward endpoints defined later.
     */
    public static final String rewardReportUrl                  = getApiHost() + "/sleep/v1/reward/report";
    // 10.搜索
    public static final String accountSearchAltUrl              = getApiHost() + "/sleep/v1/account/search";
    // 11.黑名单列表
    public static final String blacklistListUrl                 = getApiHost() + "/sleep/v1/blacklist/list";
    public static final String blacklistPullUrl                 = getApiHost() + "/sleep/v1/blacklist/pull";
    /**
     * The by-timestamp variants of the bill and record lists add a /by-timestamp segment to the
     * plain list path; recordListByTimestampUrl follows recordListUrl in the same way.
     */
    public static final String billListByTimestampUrl           = getApiHost() + "/sleep/v1/bill/list/by-timestamp";
    public static final String uploadImageUrl                   = getApiHost() + "/sleep/v1/upload/kgidc/img";
    public static final String uploadAudioUrl                   = getApiHost() + "/sleep/v1/upload/kgidc/audio";
    /**
     * accountByIdUrl and accountDetailUrl build identical strings, and both carry the
     * <int:account_id> token for the caller to substitute.
     */
    public static final String accountByIdUrl                   = getApiHost() + "/sleep/v1/account/<int:account_id>";
    public static final String accountDetailUrl                 = getApiHost() + "/sleep/v1/account/<int:account_id>";
    public static final String recordListUrl                    = getApiHost() + "/sleep/v1/record/list";
    public static final String recordListByTimestampUrl         = getApiHost() + "/sleep/v1/record/list/by-timestamp";
    public static final String conversationReceiveListUrl        = getApiHost() + "/sleep/v1/conversation/apply/receive/list";
    public static final String personMessageUrl                 = getApiHost() + "/sleep/v1/message/person";
    public static final String messageResetPointUrl             = getApiHost() + "/sleep/v1/message/reset/point";
    public static final String personMessageListUrl             = getApiHost() + "/sleep/v1/message/person/list";
    public static final String conversationSendListUrl           = getApiHost() + "/sleep/v1/conversation/apply/send/list";
    public static final String accountFansListUrl               = getApiHost() + "/sleep/v1/account/fans/list";
    public static final String dbAttentionListUrl               = getApiHost() + "/sleep/v1/db/attention/list";
    public static final String attentionListUrl                 = getApiHost() + "/sleep/v1/attention/list";
    public static final String attentionAddUrl                  = getApiHost() + "/sleep/v1/attention/add";
    public static final String attentionCancelUrl               = getApiHost() + "/sleep/v1/attention/cancel";
    public static final String sleeperAuditSubmitUrl            = getApiHost() + "/sleep/v1/audit/sleeper/submit";
    public static final String sleeperAuditInfoUrl              = getApiHost() + "/sleep/v1/audit/sleeper/info";
    public static final String conversationApplyUrl              = getApiHost() + "/sleep/v1/conversation/apply";
    public static final String conversationApplyPassUrl         = getApiHost() + "/sleep/v1/conversation/apply/pass";
    public static final String conversationApplyRejectUrl       = getApiHost() + "/sleep/v1/conversation/apply/reject";
    public static final String conversationReceiveDetailUrl     = getApiHost() + "/sleep/v1/conversation/receive/detail";
    public static final String recordCreateUrl                  = getApiHost() + "/sleep/v1/record/create";
    /**
     * recordCreateUrl, recordKeepAliveUrl and recordFinishUrl share the /record prefix, and the
     * estimate, cancel-call and miss-call endpoints after them extend the same prefix.
     */
    public static final String recordKeepAliveUrl               = getApiHost() + "/sleep/v1/record/keepalive";
    public static final String recordFinishUrl                  = getApiHost() + "/sleep/v1/record/finish";
    public static final String recordEstimateUrl                = getApiHost() + "/sleep/v1/record/estimate";
    public static final String recordEstimateBySessionUrl             = getApiHost() + "/sleep/v1/record/estimate/by/session_id";
    public static final String recordCancelCallUrl              = getApiHost() + "/sleep/v1/record/cancel/call";
    public static final String recordMissCallUrl                = getApiHost() + "/sleep/v1/record/miss/call";
    public static final String conversationEmptyUrl               = getApiHost() + "/sleep/v1/conversation/empty";
    public static final String dynamicCreateUrl                 = getApiHost() + "/sleep/v1/dynamic/create";
    public static final String conversationPermissionCancelUrl    = getApiHost() + "/sleep/v1/conversation/permission/cancel";
    public static final String blacklistPushUrl                 = getApiHost() + "/sleep/v1/blacklist/push";
    /**
     * dynamicPraiseUrl and dynamicPraiseAltUrl are equal strings. Both sit under
     * /sleep/v1/sleep/dynamic, a different prefix from the /sleep/v1/dynamic paths used by
     * dynamicCommentAltUrl and dynamicListUrl further down, so the two groups address different
     * paths.
     */
    public static final String dynamicPraiseUrl                 = getApiHost() + "/sleep/v1/sleep/dynamic/praise";
    public static final String dynamicPraiseAltUrl              = getApiHost() + "/sleep/v1/sleep/dynamic/praise";
    public static final String dynamicCommentListUrl            = getApiHost() + "/sleep/v1/sleep/dynamic/comment/list";
    public static final String dynamicCommentUrl                = getApiHost() + "/sleep/v1/sleep/dynamic/comment";
    public static final String reportCreateUrl                  = getApiHost() + "/sleep/v1/report/create";
    public static final String dynamicCommentPraiseUrl          = getApiHost() + "/sleep/v1/sleep/dynamic/comment/praise";
    public static final String albumListUrl                     = getApiHost() + "/sleep/v1/album/list";
    public static final String albumAddListUrl                  = getApiHost() + "/sleep/v1/album/add/list";
    public static final String albumAddUrl                      = getApiHost() + "/sleep/v1/album/add";
    public static final String albumDeleteUrl                   = getApiHost() + "/sleep/v1/album/delete";
    public static final String billSummaryUrl                   = getApiHost() + "/sleep/v1/bill/summary";
    public static final String accountCostMaxUrl                = getApiHost() + "/sleep/v1/account/cost/max";
    public static final String sleeperCostListUrl               = getApiHost() + "/sleep/v1/sleep/cost/sleeper/list";
    public static final String pushDeviceBindUrl                = getApiHost() + "/sleep/v1/push/device/bind";
    public static final String pushDeviceUnbindUrl              = getApiHost() + "/sleep/v1/push/device/unbind";
    public static final String personMessageHistoryListUrl      = getApiHost() + "/sleep/v1/message/person/history/list";
    public static final String sysMessageListUrl                = getApiHost() + "/sleep/v1/sys-message/new/list";
    public static final String messageDescriptionUrl            = getApiHost() + "/sleep/v1/message/description";
    public static final String fansListUrl                      = getApiHost() + "/sleep/v1/fans/list";
    public static final String dbFansListUrl                    = getApiHost() + "/sleep/v1/db/fans/list";
    public static final String fansCountUrl                     = getApiHost() + "/sleep/v1/fans/count";
    public static final String attentionCountUrl                = getApiHost() + "/sleep/v1/attention/count";
    /**
     * This extends the path of onlineAccountListUrl with a trailing /general segment.
     */
    public static final String onlineListGeneralUrl             = getApiHost() + "/sleep/v1/account/online/list/general";

    public static String getWebHost() {
        if (LogUtils.isDebug()) {
            return "http://www.sleepapp.example";
        } else {
            return "http://www.sleepapp.example";
        }
    }
    /**
     * Builds a query of the form ?time=<milliseconds since the epoch>, reading Calendar on each
     * call. A clock at 12345 ms produces ?time=12345, and calls made at different milliseconds
     * give different strings. This keeps any cache keyed on the full URL from serving an earlier
     * copy of a page. Because the result begins with '?', it can only follow a URL that has no
     * query yet; every caller in this class appends it to a bare page path.
     */
    private static String getTimeQuery() {
        return String.format("?time=%s", Calendar.getInstance().getTimeInMillis());
    }

    // 用户协议
    public static final String agreementUrl                     = getWebHost() + "/agreement.html";
    // 隐私政策
    public static final String privacyUrl                       = getWebHost() + "/privacy.html";
    // 版权声明
    public static final String copyrightUrl                     = getWebHost() + "/copyright.html";
    /**
     * centerUrl ends with a slash, so the page helpers append bare file names such as
     * record_wall.html without adding one of their own.
     */
    public static final String centerUrl                        = getWebHost() + "/center/";
    public static final String complaintUrl                        = getWebHost() + "/complaint.html";

    /**
     * Each call returns centerUrl + record_wall.html + a fresh time query. Only the time part
     * differs between calls, and the warrior, treasure, center, family and rebate helpers below
     * follow the same recipe with their own file names.
     */
    public static String getRecordWallUrl() {
        return centerUrl + "record_wall.html" + getTimeQuery();
    }

    public static String getWarriorUrl() {
        return centerUrl + "warrior.html" + getTimeQuery();
    }

    public static String getTreasureUrl() {
        return centerUrl + "treasure-new.html" + getTimeQuery();
    }

    public static String getCenterPageUrl() {
        return centerUrl + "center-y1.html" + getTimeQuery();
    }

    /**
     * family.html, family_account.html and family_level.html sit side by side under centerUrl.
     * Each of the three helpers stamps its own time query, so links built at different
     * milliseconds never compare equal.
     */
    public static String getFamilyUrl() {
        return centerUrl + "family.html" + getTimeQuery();
    }

    public static String getFamilyAccountUrl() {
        return centerUrl + "family_account.html" + getTimeQuery();
    }

    public static String getFamilyLevelUrl() {
        return centerUrl + "family_level.html" + getTimeQuery();
    }
    /**
     * yd.html gets the same centerUrl prefix and time query as the other page helpers.
     */
    public static String getCenterYdUrl() {
        return centerUrl + "yd.html" + getTimeQuery();
    }

    /**
     * Returns centerUrl followed by ?type= with the value left empty, so the caller must append
     * the type: appending 2 gives a link ending in /center/?type=2. No time query is added, so
     * every call returns the same string and type stays the only parameter.
     */
    public static String getCenterTypeUrl() {
        return centerUrl + "?type=";
    }

    /**
     * Chooses among four addresses using the debug flag and type. Type 0 builds a level page whose
     * last path segment is level. Any other type value, such as 1 or -1, selects a fixed page and
     * ignores level. A time query follows in every case: in release, type 0 with level 3 ends in
     * /active/level/3?time=<millis>, while type 5 with level 3 ends in
     * /center/q-h-1.html?time=<millis>.
     */
    public static String getLevelActiveUrl(int type, int level) {
        String ab = "";
        if (LogUtils.isDebug()) {
            if (type == 0) {
                ab = "http://172.17.106.90:8030/active/level/" + level;
            } else {
                ab = "http://www.h5host.example/s/h5/center/q-h-1.html";
            }
        } else {
            if (type == 0) {
                ab = "http://active.sleepapp.example/active/level/" + level;
            } else {
                ab = "http://www.sleepapp.example/center/q-h-1.html";
            }
        }
        // The time query is appended after the branch, so the fixed-page result gets one too; none
        // of the four bases carries a query of its own.
        return ab + getTimeQuery();
    }

    public static String getRebateUrl() {
        return centerUrl + "rebate.html" + getTimeQuery();
    }

    /**
     * Returns the share page with an open invite parameter and no time query. The caller appends
     * the invite code, so code ABC gives a link ending in /center/share.html?invite=ABC. The same
     * string comes back on every call.
     */
    public static String getShareInviteUrl() {
        return centerUrl + "share.html?invite=";
    }

    /**
     * Returns a fixed string on every call, independent of the debug flag. It is the same value
     * getWebHost currently returns, but it is not derived from it.
     */
    public static String getHomeUrl() {
        return "http://www.sleepapp.example";
    }

    /**
     * The int account_id is concatenated in decimal as the last path segment, so account 42 ends
     * the link with /active/aphrodisiac/42. The two branches differ only in host, and no time
     * query is appended.
     */
    public static String getAphrodisiacActiveUrl(int account_id) {
        if (LogUtils.isDebug()) {
            // 内网
            return "http://192.168.18.73:8030/active/aphrodisiac/" + account_id;
        } else {
            return "http://active.sleepapp.example/active/aphrodisiac/" + account_id;
        }
    }
    /**
     * Reads roomInfo.room_id directly, so a null roomInfo throws a NullPointerException in either
     * branch. The debug address places /room/ directly under its host, while the release address
     * places it under /active/.
     */
    public static String getRoomActiveUrl(RoomInfo roomInfo) {
        if (LogUtils.isDebug()) {
            return "http://192.168.18.73:8030/room/" + roomInfo.room_id;
        } else {
            return "http://active.sleepapp.example/active/room/" + roomInfo.room_id;
        }
    }
    /**
     * game_id goes into the path and room_id into a room query parameter, so game 7 in room 12
     * ends in /active/game/7?room=12. No time query is appended, and any further parameter must be
     * joined with & rather than ?.
     */
    public static String getGameActiveUrl(int game_id, int room_id) {
        if (LogUtils.isDebug()) {
            return "http://172.19.10.29:8030/active/game/" + game_id + "?room=" + room_id;
        } else {
            return "http://active.sleepapp.example/active/game/" + game_id + "?room=" + room_id;
        }
    }

    /**
     * live.html is stamped with a fresh time query like the other center pages.
     */
    public static String getLiveUrl() {
        return centerUrl + "live.html" + getTimeQuery();
    }

    /**
     * Marking a static method final only forbids hiding it in a subclass. Unlike most center page
     * helpers, this one adds no time query, so every call returns the same string.
     */
    public static final String getGameRuleUrl() {
        return centerUrl + "game_rule.html";
    }

    // 消息相关
    public static final String messageListUrl                   = getApiHost() + "/sleep/v1/message/list";
    /**
     * The message endpoints below use the plain API host even though they belong to the chat
     * feature set, so they never pass through getChatRoomBaseUrl.
     */
    public static final String sendPersonMessageUrl             = getApiHost() + "/sleep/v1/message/send/person/message";
    public static final String redPkgImageLookUrl               = getApiHost() + "/sleep/v1/message/red-pkg-img/look";
    public static final String redEnvelopeInfoUrl               = getApiHost() + "/sleep/v1/message/red-envelope/info";
    public static final String redEnvelopeTakeUrl               = getApiHost() + "/sleep/v1/message/red-envelope/take";
    public static final String envelopeOpenUrl                  = getApiHost() + "/sleep/v1/envelope/open";
    /**
     * This template uses a <string:envelope_id> token rather than an int one, so the id
     * substituted into the path need not be numeric.
     */
    public static final String envelopeDetailUrl                = getApiHost() + "/sleep/v1/envelope/detail/<string:envelope_id>";
    //排行榜
    public static final String glamourRankYesterdayUrl          = getApiHost() + "/sleep/v1/glamour/ranklist/yesterday";
    /**
     * Glamour and wealth rankings each come in yesterday, day and all variants; the ticket and
     * send-ticket lists below offer only an all variant.
     */
    public static final String glamourRankDayUrl                = getApiHost() + "/sleep/v1/glamour/ranklist/day";
    public static final String glamourRankAllUrl                = getApiHost() + "/sleep/v1/glamour/ranklist/all";
    public static final String wealthRankYesterdayUrl           = getApiHost() + "/sleep/v1/wealth/ranklist/yesterday";
    public static final String wealthRankDayUrl                 = getApiHost() + "/sleep/v1/wealth/ranklist/day";
    public static final String wealthRankAllUrl                 = getApiHost() + "/sleep/v1/wealth/ranklist/all";
    public static final String sendTicketRankAllUrl             = getApiHost() + "/sleep/v1/send_ticket/ranklist/all";
    public static final String ticketRankAllUrl                 = getApiHost() + "/sleep/v1/ticket/ranklist/all";
    // 微信创建订单
    public static final String wechatCreateUrl                  = getApiHost() + "/sleep/v1/order/wechat/create";


    // 配置
    public static final String configUrl                        = getApiHost() + "/sleep/v1/config";
    // 第三方登录
    public static final String oauthLoginUrl                    = getApiHost() + "/sleep/v1/login/oauth";
    // 第三方注册
    public static final String oauthRegistrationUrl             = getApiHost() + "/sleep/v1/registration/oauth";
    // 13.坐标信息采集 16.获取城市列表
    public static final String coordsCollectUrl                 = getApiHost() + "/sleep/v1/lbs/coords/collect";
    /**
     * cityListUrl shares the /lbs prefix with coordsCollectUrl just above it.
     */
    public static final String cityListUrl                      = getApiHost() + "/sleep/v1/lbs/city/list";
    // 14.消息消费表
    public static final String msgCostListUrl                   = getApiHost() + "/sleep/v1/sleep/msg-cost/list";
    // 17.送花
    public static final String sendFlowerUrl                    = getApiHost() + "/sleep/v1/gift/send/flower";
    // 18.送礼
    public static final String sendGiftUrl                      = getApiHost() + "/sleep/v1/gift/send/gift";
    /**
     * Gift catalogue and gift sending live under different prefixes: gift-info/list here,
     * gift/send for the send endpoints above.
     */
    public static final String giftInfoListUrl                  = getApiHost() + "/sleep/v1/gift-info/list";
    // 21.我的礼物列表
    public static final String giftIndexUrl                     = getApiHost() + "/sleep/v1/gift/index";
    // 22.粉丝榜
    public static final String fansGiftSumListUrl               = getApiHost() + "/sleep/v1/gift/fans-gift-sum/list";
    /**
     * sleepListUrl sits beside sleepByIdUrl under /sleep/v1/sleep but takes no account token.
     */
    public static final String sleepListUrl                     = getApiHost() + "/sleep/v1/sleep/list";
    public static final String priceListUrl                     = getApiHost() + "/sleep/v1/price/list";
    // 3.1 添加私图
    public static final String privatePhotoAddUrl               = getApiHost() + "/sleep/v1/pri-photo/add";
    // 3.3 查看私图
    public static final String privatePhotoLookUrl             = getApiHost() + "/sleep/v1/pri-photo/look";
    // 3.5 删除私图
    public static final String privatePhotoDeleteUrl            = getApiHost() + "/sleep/v1/pri-photo/delete";
    // 23.小喇叭列表
    public static final String trumpetListUrl                   = getApiHost() + "/sleep/v1/trumpet_new/list";
    /**
     * allGiftSumListUrl sits under the same /gift prefix as fansGiftSumListUrl, with its own
     * all_gift_sum segment.
     */
    public static final String allGiftSumListUrl                = getApiHost() + "/sleep/v1/gift/all_gift_sum/list";

    // 25.获取商店道具列表
    public static final String propStoreListUrl                 = getApiHost() + "/sleep/v1/prop/store_list";
    // 26.道具详情
    public static final String propStoreDetailUrl               = getApiHost() + "/sleep/v1/prop/store_list/detail";
    // 27.道具信息
    public static final String propInfoUrl                      = getApiHost() + "/sleep/v1/prop/info/<int:prop_id>";
    // 28.我的道具
    public static final String myPropListUrl                    = getApiHost() + "/sleep/v1/prop/my_list/<int:account_id>";
    // 29.我的过期道具
    public static final String myExpiredPropListUrl             = getApiHost() + "/sleep/v1/prop/my_expired_list/<int:account_id>";
    // 30.道具分类
    public static final String propCategoryUrl                  = getApiHost() + "/sleep/v1/prop/category/<int:prop_type>";
    // 31.购买道具
    public static final String propBuyUrl                       = getApiHost() + "/sleep/v1/prop/buy";
    // 32.赠送道具
    public static final String propSendUrl                      = getApiHost() + "/sleep/v1/prop/send";
    // 33.佩戴道具
    public static final String propAttireUrl                    = getApiHost() + "/sleep/v1/prop/attire";
    // 34.取消佩戴道具
    public static final String propCancelAttireUrl              = getApiHost() + "/sleep/v1/prop/cancel_attire";
    // 35.使用喇叭道具
    public static final String propUseTrumpetUrl                = getApiHost() + "/sleep/v1/prop/use_trumpet";

    // 悬赏接口
    // 悬赏详情
    public static final String rewardInfoUrl                    = getApiHost() + "/sleep/v1/reward/info";
    // 悬赏礼物信息
    public static final String rewardGiftInfoListUrl            = getApiHost() + "/sleep/v1/reward/gift-info/list";
    // 发布悬赏
    public static final String rewardPublishUrl                 = getApiHost() + "/sleep/v1/reward/publish";
    // 最新广场悬赏列表
    public static final String rewardSquareListUrl              = getApiHost() + "/sleep/v1/reward/square/list_new";
    // 申请悬赏
    public static final String rewardApplyUrl                   = getApiHost() + "/sleep/v1/reward/apply";
    // 悬赏选定
    public static final String rewardPassUrl                    = getApiHost() + "/sleep/v1/reward/pass";
    // 获取悬赏列表
    public static final String rewardSelfPageListUrl            = getApiHost() + "/sleep/v1/reward/self/page/list";

    // 获取邀请码
    public static final String invitationCodeUrl                = getApiHost() + "/sleep/v1/invitation/get_invitation_code/<int:account_id>";
    // 5. 我的邀请
    public static final String myInvitationUrl                  = getApiHost() + "/sleep/v1/invitation/get_my_invitation/<int:account_id>";
    // 点评
    public static final String commentUrl                       = getApiHost() + "/sleep/v1/comment";
    /**
     * The paged comment list extends commentUrl with /list/page, so both resolve under the same
     * /comment prefix.
     */
    public static final String commentListPageUrl               = getApiHost() + "/sleep/v1/comment/list/page";
    // 提现列表
    public static final String putForwardListUrl                = getApiHost() + "/sleep/v1/putForward/list";
    /**
     * commentMessageSwitchUrl also extends the /comment prefix, adding a message/switch path.
     */
    public static final String commentMessageSwitchUrl          = getApiHost() + "/sleep/v1/comment/message/switch";
    // 随机聊天
    public static final String randomChatUrl                    = getApiHost() + "/sleep/v1/random_chat";
    // 悬赏配置
    public static final String rewardConfigUrl                  = getApiHost() + "/sleep/v1/reward/config";
    // 心愿单列表
    public static final String fruitionListUrl                  = getApiHost() + "/sleep/v1/fruition/<int:account_id>/list";
    /**
     * Unlike fruitionListUrl just above, the wall path has no account token and is used exactly as
     * built.
     */
    public static final String fruitionWallUrl                  = getApiHost() + "/sleep/v1/fruition/wall";

    // 动态
    // 单个动态 1. 获取单个动态
    public static final String dynamicByIdUrl                   = getApiHost() + "/sleep/v1/dynamic/dynamic_id";
    // 动态列表 1. 获取动态列表
    public static final String dynamicListUrl                   = getApiHost() + "/sleep/v1/dynamic/list";
    // 评论动态
    public static final String dynamicCommentAltUrl             = getApiHost() + "/sleep/v1/dynamic/comment";
    // 动态消息 获取新动态消息列表
    public static final String dynamicMessageListUrl            = getApiHost() + "/sleep/v1/dynamic-message/new/list";
    // 删除动态
    public static final String dynamicDeleteUrl                 = getApiHost() + "/sleep/v1/dynamic/delete/dynamic_id";
    // 动态评论列表 1. 获取动态的评论列表
    public static final String dynamicCommentListAltUrl         = getApiHost() + "/sleep/v1/dynamic/comment/list";
    // 16.获取页面上的关键词列表
    public static final String findParamsUrl                  = getApiHost() + "/sleep/v1/find_params";

    // 通用举报创建
    public static final String commonReportCreateUrl            = getApiHost() + "/sleep/v1/report/common/create";
    // 夺宝
    // 获取夺宝列表
    public static final String duobaoListUrl                  = getApiHost() + "/sleep/v1/duobao/list";
    // 获取夺宝历史列表
    public static final String duobaoHistoryListUrl           = getApiHost() + "/sleep/v1/duobao/history/list";
    // 申请夺宝
    public static final String duobaoApplyUrl              = getApiHost() + "/sleep/v1/duobao/apply";
    // 动态赠送鲜花
    public static final String dynamicFlowerSendUrl            = getApiHost() + "/sleep/v1/dynamic/flower/send";
    // 7.广场消息管理
    public static final String squareMessageUrl            = getApiHost() + "/sleep/v1/square-message";
    // 8.管理广场消息未读列表
    public static final String squareMessageListUrl            = getApiHost() + "/sleep/v1/square-message/list";
    // 9.消息置顶
    public static final String squareMessageTopUrl            = getApiHost() + "/sleep/v1/square-message/top";
    // 10.广场消息初始化
    public static final String squareMessageInitUrl            = getApiHost() + "/sleep/v1/manage/square-message/init";

    // 推荐主播列表
    public static final String recommendSleeperListUrl            = getApiHost() + "/sleep/v1/recommand/sleeper/list";
    // 一键关注
    public static final String recommendAttentionAllUrl            = getApiHost() + "/sleep/v1/recommand/attention/all";

    // 签到
    // 2.1. 签到初始化
    public static final String signUrl            = getApiHost() + "/sleep/v1/sign";
    // 3.1. 获取签到信息
    public static final String signInfoUrl            = getApiHost() + "/sleep/v1/sign/info/<int:account_id>";

    // 聊天室新接口地址
    public static final String roomInfoUrl              = getChatRoomBaseUrl() + "/room/get_room_info";
    /**
     * Every chat room field built on getChatRoomBaseUrl resolves to the API host +
     * /sleep/v1/chat_room + its suffix; roomJoinUrl, for example, ends in
     * /sleep/v1/chat_room/room/join. The gift endpoints in this group sit under /gift/ rather than
     * /room/ on the same base.
     */
    public static final String roomLiveActionUrl        = getChatRoomBaseUrl() + "/room/live_action";
    public static final String roomStartLiveUrl         = getChatRoomBaseUrl() + "/room/start_live";
    public static final String roomStartConferenceLiveUrl         = getChatRoomBaseUrl() + "/room/start_conference_live";
    public static final String roomListUrl              = getChatRoomBaseUrl() + "/room/list";
    public static final String roomGiftListUrl          = getChatRoomBaseUrl()  + "/gift/list";
    public static final String roomUserListUrl          = getChatRoomBaseUrl()  + "/room/get_user_list";
    /**
     * The grab-seat and leave paths carry a _v1 suffix in their final segment, which is part of
     * the path and must stay as written.
     */
    public static final String roomGrabSeatUrl          = getChatRoomBaseUrl()  + "/room/grab_seat_v1";
    public static final String roomSeatListUrl          = getChatRoomBaseUrl()  + "/room/list_seat";
    public static final String roomExitLiveUrl          = getChatRoomBaseUrl()  + "/room/exit_live";
    public static final String roomLeaveUrl             = getChatRoomBaseUrl()  + "/room/leave_v1";
    public static final String roomJoinUrl              = getChatRoomBaseUrl()  + "/room/join";
    public static final String roomSendMsgUrl           = getChatRoomBaseUrl()  + "/room/send_msg_to";
    public static final String roomPresentGiftUrl       = getChatRoomBaseUrl()  + "/gift/present_gift";
    public static final String roomManageMicUrl         = getChatRoomBaseUrl()  + "/room/manage_mic";
    public static final String roomHeartbeatUrl         = getChatRoomBaseUrl()  + "/room/heartbeat";
    public static final String roomModifyUrl         = getChatRoomBaseUrl()  + "/room/modify";

    /**
     * The live endpoints from here on use the plain API host rather than the chat room base, even
     * though they sit next to chat room fields.
     */
    public static final String liveBanUrl         = getApiHost()  + "/sleep/v1/live/ban";
    public static final String liveUserUrl         = getApiHost()  + "/sleep/v1/live/user";
    public static final String liveSendEnvelopeUrl         = getApiHost()  + "/sleep/v1/live/send_envelope";
    public static final String liveOpenEnvelopeUrl         = getApiHost()  + "/sleep/v1/live/open_envelope";
    public static final String liveEnvelopeListUrl         = getApiHost()  + "/sleep/v1/live/envelope_list";
    public static final String subscribeAddUrl         = getApiHost()  + "/sleep/v1/subscribe/add";
    public static final String subscribeCancelUrl         = getApiHost()  + "/sleep/v1/subscribe/cancel";
    public static final String liveMeteorUrl         = getApiHost()  + "/sleep/v1/live/meteor";
    /**
     * roomStreamUrl and roomManageParticipantMicUrl return to the chat room base, so they resolve
     * under /sleep/v1/chat_room like the room fields above.
     */
    public static final String roomStreamUrl          = getChatRoomBaseUrl() + "/room/get_stream_url";
    public static final String roomManageParticipantMicUrl          = getChatRoomBaseUrl() + "/room/manage_participant_mic";
    /**
     * The song endpoints share the /sleep/v1/live/song prefix and differ only in their last
     * segment.
     */
    public static final String liveSongAddUrl          = getApiHost() + "/sleep/v1/live/song/add";
    public static final String liveSongListUrl          = getApiHost() + "/sleep/v1/live/song/list";
    public static final String liveSongAlreadyListUrl          = getApiHost() + "/sleep/v1/live/song/already_list";
    public static final String liveSongDeleteUrl          = getApiHost() + "/sleep/v1/live/song/delete";
    public static final String liveSongChooseUrl          = getApiHost() + "/sleep/v1/live/song/choose";
    public static final String liveSongOperateUrl          = getApiHost() + "/sleep/v1/live/song/operate";
    public static final String liveGameUrl          = getApiHost() + "/sleep/v1/live/game";
    public static final String bindAlipayAccountUrl          = getApiHost() + "/sleep/v1/bind/alipay/account";
    public static final String squareOnlineCountUrl          = getApiHost() + "/sleep/v1/manage/square/online/count";
    /**
     * This hard-codes 0 in the segment where sleepByIdUrl has its <int:account_id> token, so it
     * needs no substitution before use.
     */
    public static final String sleepZeroUrl          = getApiHost() + "/sleep/v1/sleep/0";
    public static final String liveTicketListUrl          = getApiHost() + "/sleep/v1/live/ticket_list";
    public static final String gameListUrl          = getApiHost() + "/sleep/v1/game/list";
    /**
     * Both nickname-prop endpoints sit under the /prop prefix used by the prop store and prop
     * actions defined earlier.
     */
    public static final String propModifyNicknameUrl          = getApiHost() + "/sleep/v1/prop/modify_nickname";
    public static final String propCheckNicknameUrl          = getApiHost() + "/sleep/v1/prop/check_nickname_prop";
    // 豆兑换说明
    public static final String beanDescriptionUrl               = getApiHost() + "/sleep/v1/bean/description";
    // 豆兑换
    public static final String beanExchangeUrl                  = getApiHost() + "/sleep/v1/bean/exchange";

    // 坐骑接口
    // 1. 我的坐骑
    public static final String dragonUrl                        = getApiHost() + "/sleep/v1/dragon";
    // 2. 购买坐骑
    public static final String dragonBuyUrl                     = getApiHost() + "/sleep/v1/dragon/buy";
    // 3. 坐骑列表
    public static final String dragonListUrl                    = getApiHost() + "/sleep/v1/dragon/list";
    // 获取英雄联盟房间列表
    public static final String heroRoomListUrl                  = getApiHost() + "/sleep/v1/hero/room/list";
    // 获取英雄联盟历史列表
    public static final String heroHistoryListUrl               = getApiHost() + "/sleep/v1/hero/history/list";
    // 11. 获取我的英雄联盟房间列表
    public static final String heroMineListUrl                  = getApiHost() + "/sleep/v1/hero/mine/list";
    // 9. 创建英雄联盟匹配记录
    public static final String heroRoomCreateUrl                = getApiHost() + "/sleep/v1/hero/room/create";
    // 12. 申请加入英雄联盟匹配列表
    public static final String heroRoomJoinUrl                  = getApiHost() + "/sleep/v1/hero/room/join";
    // 14. 填写英雄联盟信息
    public static final String heroRoomFillUrl                  = getApiHost() + "/sleep/v1/hero/room/fill";
    // 13. 获取我的英雄联盟信息
    public static final String heroRoomInfoUrl                  = getApiHost() + "/sleep/v1/hero/room/info";

    // 网签信号
    public static final String netSignRingUrl                   = getApiHost() + "/sleep/v1/net_sign/ring";
    /**
     * propUseUrl is the generic prop action; propUseTrumpetUrl above targets its own use_trumpet
     * path.
     */
    public static final String propUseUrl                       = getApiHost() + "/sleep/v1/prop/use";
    public static final String recommendApplyUrl                = getApiHost() + "/sleep/v1/recommend/apply";
    // 获取推荐列表-新
    public static final String recommendTantanListUrl                = getApiHost() + "/sleep/v1/recommend/tantan/list";
    /**
     * recommendMineUrl shares the /recommend prefix with recommendApplyUrl and
     * recommendTantanListUrl. That prefix is spelled differently from the /recommand paths used
     * for the sleeper list and attention endpoints.
     */
    public static final String recommendMineUrl                = getApiHost() + "/sleep/v1/recommend/mine";

    /**
     * firstLoginUrl shares the /login prefix with loginLocalUrl and oauthLoginUrl.
     */
    public static final String firstLoginUrl                    = getApiHost() + "/sleep/v1/login/first";
    // 13. 获取主播标签列表
    public static final String sleeperLabelListUrl              = getApiHost() + "/sleep/v1/label/sleeper/list";

    // 云端账号
    public static final String cloudAccountUrl                  = getApiHost() + "/sleep/v1/cloud_account/<int:account_id>";

    // 公会
    // 公会创建
    public static final String factionUrl                       = getApiHost() + "/sleep/v1/faction";
    // 公会申请
    public static final String factionApplyUrl                  = getApiHost() + "/sleep/v1/faction/apply";
    // 公会邀请/公会加入
    public static final String factionInviteUrl                 = getApiHost() + "/sleep/v1/faction/invite";
    // 公会分享规则
    public static final String factionShareUrl                  = getApiHost() + "/sleep/v1/faction/share";
    // 公会退出
    public static final String factionExitUrl                   = getApiHost() + "/sleep/v1/faction/exit";
    // 成员公会身份设置
    public static final String factionMemberPositionUrl         = getApiHost() + "/sleep/v1/faction/member/position";
    // 公会解散
    public static final String factionDismissionUrl             = getApiHost() + "/sleep/v1/faction/dismission";
    // 公会公告 方法一:新增修改
    public static final String factionNoticeUrl                 = getApiHost() + "/sleep/v1/faction/notice";
    // 公会公告 方法二:删除
    public static final String factionNoticeAltUrl              = getApiHost() + "/sleep/v1/faction/notice";
    // 公会公告列表
    public static final String factionNoticeListUrl             = getApiHost() + "/sleep/v1/faction/notice/list";
    // 获取公会成员列表
    public static final String factionMemberListUrl             = getApiHost() + "/sleep/v1/faction/member/list";
    // 获取公会列表
    public static final String factionListUrl                   = getApiHost() + "/sleep/v1/faction/list";
    // 公会信息变更申请/公会修改资料
    public static final String factionAuditCreateUrl            = getApiHost() + "/sleep/v1/faction/audit/create";
    // 公会变更审批通过
    public static final String factionAuditChangeAuditUrl       = getApiHost() + "/sleep/v1/faction/audit/change/audit";
    // 会长转让
    public static final String factionTransferUrl               = getApiHost() + "/sleep/v1/faction/transfer";
    // 公会等级
    public static final String factionGradeUrl                  = getApiHost() + "/sleep/v1/faction/grade";
    // 公会信息变更申请/公会修改资料
    public static final String factionAuditCreateAltUrl         = getApiHost() + "/sleep/v1/faction/audit/create";
    // 公会等级
    public static final String factionGradeAltUrl               = getApiHost() + "/sleep/v1/faction/grade";
    // 公会变更审批拒绝
    public static final String factionAuditChangeUnauditUrl     = getApiHost() + "/sleep/v1/faction/audit/change/unaudit";
    // 公会变更审批通过
    public static final String factionAuditChangeAuditAltUrl    = getApiHost() + "/sleep/v1/faction/audit/change/audit";
    // 公会聊天
    public static final String factionChatUrl                   =   getApiHost() + "/sleep/v1/faction/chat";
    // 公会红包发放
    public static final String factionEnvelopeSendUrl           = getApiHost() + "/sleep/v1/faction/envelope/send";
    // 公会红包领取
    public static final String factionEnvelopeOpenUrl           = getApiHost() + "/sleep/v1/faction/envelope/open";
    // 公会赠礼
    public static final String factionGiftUrl                   = getApiHost() + "/sleep/v1/faction/gift";
    // 公会聊天记录上拉更多
    public static final String factionChatListUrl               = getApiHost() + "/sleep/v1/faction/chat/list";
    // 公会聊天初始化获取消息
    public static final String factionChatInitUrl               = getApiHost() + "/sleep/v1/faction/chat/init";
    // 公会运营消息
    public static final String factionOperateMsgUrl             = getApiHost() + "/sleep/v1/faction/operate_msg";
    // 公会加入申请列表
    public static final String factionApplyListUrl              = getApiHost() + "/sleep/v1/faction/apply/list";
    // 公会申请配置
    public static final String factionConfigUrl                 = getApiHost() + "/sleep/v1/faction/config";
    // 获取用户实时状态
    public static final String recordUserStatusUrl              = getApiHost() + "/sleep/v1/record/user/status";
    /**
     * factionGameUrl, like the other faction endpoints, hangs off the plain API host under
     * /sleep/v1/faction and carries no token to substitute.
     */
    public static final String factionGameUrl               = getApiHost() + "/sleep/v1/faction/game";
    // 4. 获取公会热度值
    public static final String factionHeatAllUrl                  = getApiHost() + "/sleep/v1/faction/heat/all";

    // 恋人
    public static final String loverUrl                  = getApiHost() + "/sleep/v1/lover";



    // 直播配置信息
    public static final String liveConfigUrl                  = getApiHost() + "/sleep/v1/live/config";
    // 直播开始
    public static final String liveStartUrl                  = getApiHost() + "/sleep/v1/live/start";
    // 加入房间
    public static final String liveJoinUrl                  = getApiHost() + "/sleep/v1/live/join";
    // 直播间心跳
    public static final String liveHeartbeatUrl                  = getApiHost() + "/sleep/v1/live/hb";
    // 用户抢坐
    public static final String liveSeatGrabUrl                  = getApiHost() + "/sleep/v1/live/seat/grab";
    // 获取房间信息
    public static final String liveRoomUrl                  = getApiHost() + "/sleep/v1/live/room";
    // 直播间内成员列表
    public static final String liveUserListUrl                  = getApiHost() + "/sleep/v1/live/user/list";
    // 获取直播间成员位置列表
    public static final String liveSeatListUrl                  = getApiHost() + "/sleep/v1/live/seat/list";
    // 用户拉视频流
    public static final String liveStreamUrl                  = getApiHost() + "/sleep/v1/live/stream/url";
    // 直播间聊天
    public static final String liveChatUrl =   getApiHost() + "/sleep/v1/live/chat";
    // 退出直播间
    public static final String liveLeaveUrl                  = getApiHost() + "/sleep/v1/live/leave";
    // 直播关闭
    public static final String liveCloseUrl                  = getApiHost() + "/sleep/v1/live/close";
    // 主播连麦
    public static final String liveMicAnchorUrl                  = getApiHost() + "/sleep/v1/live/mic/anchor";
    // 主播与用户连麦
    public static final String liveMicAnchorToUserUrl                  = getApiHost() + "/sleep/v1/live/mic/anchor-to-user";
    // 用户与用户连麦
    public static final String liveMicUserToUserUrl                  = getApiHost() + "/sleep/v1/live/mic/user-to-user";
    // 送礼物
    public static final String liveSendGiftUrl                  = getApiHost() + "/sleep/v1/live/send_gift";
    // 获取直播列表v2
    public static final String liveRoomListV2Url                  = getApiHost() + "/sleep/v1/live/room/list/v2";
    // 主播在房间内的心跳接口
    public static final String liveAnchorAliveUrl                  = getApiHost() + "/sleep/v1/live/anchor/alive";
    // 恋爱直播 下一位
    public static final String liveLoveNextUrl                  = getApiHost() + "/sleep/v1/live/love/next";
    // 灭灯
    public static final String liveLoveLightOffUrl                  = getApiHost() + "/sleep/v1/live/love/lightoff";
    // 亮灯
    public static final String liveLoveLightUrl                  = getApiHost() + "/sleep/v1/live/love/light";
    // 动心
    public static final String liveLoveTouchedUrl                  = getApiHost() + "/sleep/v1/live/love/touched";
    // 动心公屏
    public static final String liveLoveTouchedPublishUrl                  = getApiHost() + "/sleep/v1/live/love/touched/publish";
    // 主播告白
    public static final String liveLoveConfessionUrl                  = getApiHost() + "/sleep/v1/live/love/confession";
    // 主播放弃告白
    public static final String liveLoveGiveUpUrl                  = getApiHost() + "/sleep/v1/live/love/give_up";
    // 结束
    public static final String liveLoveEndUrl                  = getApiHost() + "/sleep/v1/live/love/end";
    // 用户抢位
    public static final String liveLoveSeatGrabUrl                  = getApiHost() + "/sleep/v1/live/love/seat/grab";
    // 获取房内位置信息
    public static final String liveLoveSeatListUrl                  = getApiHost() + "/sleep/v1/live/love/seat/list";
    // 主播踢走位上用户
    public static final String liveLoveSeatKickUrl                  = getApiHost() + "/sleep/v1/live/love/seat/kick";

    // 礼物列表
    public static final String mysticGiftInfoListUrl               = getApiHost() + "/sleep/v1/mystic/gift-info/list";
    // 获取主题
    public static final String liveLoveTopicUrl               = getApiHost() + "/sleep/v1/live/love/topic";


    // 恋人申请
    public static final String loverApplyUrl                  = getApiHost() + "/sleep/v1/lover/apply";
    // 恋人申请列表
    public static final String loverApplyListUrl                  = getApiHost() + "/sleep/v1/lover/apply/list";

    // 加入匹配
    public static final String matchRecordJoinUrl                  = getApiHost() + "/sleep/v1/match-record/join";
    // 退出匹配
    public static final String matchRecordExitUrl                  = getApiHost() + "/sleep/v1/match-record/exit";
    // 匹配爱恋值
    public static final String matchRecordLoveUrl               = getApiHost() + "/sleep/v1/match-record/love";

    // 查询匹配状态
    public static final String matchRecordStatusUrl               = getApiHost() + "/sleep/v1/match-record/status";
}
