/*
 * Every public method builds one request through the queue from getQueue, passing the callback and
 * state, and hands it to send with the same state so the tracker records it. The interface methods
 * requestDual and requestDualAlt route through follow and unfollow, so both paths share one
 * tracking step.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.User;

import java.util.Map;

/**
 * Request factory type 1: account, balance, relations and profile requests. Each method tracks the
 * request it builds; like the other trackers it returns null.
 */
public class BalanceRequest extends RequestTracker implements OrderRequestApi {

    public BalanceRequest(String name) {
        super(name);
    }

    /**
     * The callback and state already went into the queue call; send only records the request
     * against state through track and returns null whatever it was given.
     */
    private Request<?> send(Request<?> request, RequestState state) {
        track(request, state);
        return null;
    }

    @Override
    public Request<?> createReport(int fromId, int objType, String objId, int type, String description, String imageId,
                                   ResultCallback<String> callback, RequestState state) {
        // The report goes through requestBasicInfo with reporter, object type and id, report type,
        // description and image id in that order.
        return send(getQueue().requestBasicInfo(fromId, objType, objId, type, description, imageId, callback, state), state);
    }

    @Override
    public Request<?> requestDual(int fromId, int toId, ResultCallback<String> callback, RequestState state) {
        // Delegates to follow, so the interface call and a direct follow build and track the same
        // request.
        return follow(fromId, toId, callback, state);
    }

    @Override
    public Request<?> requestDualAlt(int fromId, int toId, ResultCallback<String> callback, RequestState state) {
        // Same for unfollow: the interface's second dual call and a direct unfollow share one
        // path.
        return unfollow(fromId, toId, callback, state);
    }

    public Request<?> queryBalance(int accountId, ResultCallback<String> callback, RequestState state) {
        // queryBalance and getUserInfo take only the account id and fetch balance and detail
        // through separate queue calls.
        return send(getQueue().getAccountBalance(accountId, callback, state), state);
    }

    public Request<?> getUserInfo(int accountId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getAccountDetail(accountId, callback, state), state);
    }

    public Request<?> requestUserInfoByNickname(String nickname, ResultCallback<String> callback, RequestState state) {
        // Searches by nickname with page index 0 and page size 1, so only the first match of that
        // search comes back.
        return send(getQueue().searchUserByNick(nickname, 0, 1, callback, state), state);
    }

    public Request<?> requestAlbumPage(int accountId, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        // Album pages are looked up by a key and a text value; here the key is account_id and the
        // id becomes its decimal text, so 42 is sent as "42".
        return send(getQueue().getAlbumList("account_id", String.valueOf(accountId), pageIndex, pageSize, callback, state), state);
    }

    public Request<?> requestAlbumPageByNickname(String nickname, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        // Same album call keyed by nickname, so both album lookups share getAlbumList's paging.
        return send(getQueue().getAlbumList("nickname", nickname, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> follow(int fromId, int toId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().addAttention(fromId, toId, callback, state), state);
    }

    public Request<?> unfollow(int fromId, int toId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().cancelAttention(fromId, toId, callback, state), state);
    }

    public Request<?> addToBlacklist(int fromId, int toId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().blacklistPush(fromId, toId, callback, state), state);
    }

    public Request<?> searchUsers(String condition, String gender, int pageIndex, int pageSize, int isAll, ResultCallback<String> callback, RequestState state) {
        // condition, gender, page index, page size and the isAll flag pass to the queue in that
        // order.
        return send(getQueue().searchUsers(condition, gender, pageIndex, pageSize, isAll, callback, state), state);
    }

    public Request<?> bindJPush(String registrationId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().registerDeviceToken(registrationId, callback, state), state);
    }

    public Request<?> unbindJPush(String registrationId, ResultCallback<String> callback, RequestState state) {
        // Pairs with bindJPush, sending the registration id through unregisterDeviceToken instead
        // of registerDeviceToken.
        return send(getQueue().unregisterDeviceToken(registrationId, callback, state), state);
    }

    public Request<?> thirdPartyLogin(User user, String key1, String key2, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().loginWithThirdParty(user, key1, key2, callback, state), state);
    }

    public Request<?> thirdPartyRegister(User user, String channelId, String key1, String key2, ResultCallback<String> callback, RequestState state) {
        // Registration reuses the open-account login call with the extra channel id; both
        // third-party calls pass the User and the two keys through unchanged.
        return send(getQueue().loginWithOpenAccount(user, channelId, key1, key2, callback, state), state);
    }

    public Request<?> getFansList(int accountId, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getFansList(accountId, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> getDbFansList(int accountId, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getDbFansList(accountId, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> getAttentionList(int accountId, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        // Pages through getFansCountPage with the same account, page index and size order as the
        // fan lists above.
        return send(getQueue().getFansCountPage(accountId, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> getLabels(ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getLabelAccount(callback, state), state);
    }

    public Request<?> saveLabels(String labels, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().setLabels(labels, callback, state), state);
    }

    public Request<?> updateUserInfo(Map<String, String> params, String accountId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().updateProfile(params, accountId, callback, state), state);
    }

    public Request<?> saveLogo(Map<String, String> params, String localPath, ResultCallback<String> callback, RequestState state) {
        // The account id here is the id text SleepApplication holds at call time, not a parameter,
        // so the profile update always goes to that account.
        return send(getQueue().updateProfile(params, com.kk.sleep.base.SleepApplication.getInstance().getAccountIdText(), callback, state), state);
    }

    public Request<?> getCostList(ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getSleeperCostList(callback, state), state);
    }

    public Request<?> getMsgCostList(ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getMsgCostList(callback, state), state);
    }

    public Request<?> getAppConfig(ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getCommonConfigAlt(callback, state), state);
    }

    public Request<?> getRewardConfig(ResultCallback<String> callback, RequestState state) {
        // Reward config is fetched for the account id SleepApplication holds at call time.
        return send(getQueue().getRewardConfig(com.kk.sleep.base.SleepApplication.getInstance().getAccountId(), callback, state), state);
    }

    /**
     * This and the next three methods, plus openPrivacyPhoto, take callback and state before their
     * own arguments, unlike the rest of the class; callers must keep that order.
     */
    public Request<?> getInviteCode(ResultCallback<String> callback, RequestState state, int accountId) {
        return send(getQueue().getInvitationCode(accountId, callback, state), state);
    }

    public Request<?> getMyInvitations(ResultCallback<String> callback, RequestState state, int accountId, int pageIndex, int pageSize) {
        return send(getQueue().getMyInvitations(accountId, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> getFruitionList(ResultCallback<String> callback, RequestState state, int accountId) {
        return send(getQueue().getFruitionList(accountId, callback, state), state);
    }

    public Request<?> getAllGiftList(ResultCallback<String> callback, RequestState state, int accountId) {
        // The queue call itself takes the account id last, after callback and state.
        return send(getQueue().getGiftSumList(callback, state, accountId), state);
    }

    public Request<?> getGiftFans(int accountId, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getFansGiftSum(accountId, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> getUserGifts(int accountId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getGiftIndex(accountId, callback, state), state);
    }

    public Request<?> getPhoneHistoryList(int accountId, boolean detailed, int type, int isEstimate, int timestamp, int pageSize,
                                          BaseBiz.State bizState, ResultCallback<String> callback, RequestState state) {
        // bizState goes only into the queue call, while state goes into both the queue call and
        // send, so the two must not be swapped.
        return send(getQueue().getTimelineMessages(accountId, detailed, type, isEstimate, timestamp, pageSize, bizState, callback, state), state);
    }

    public Request<?> commentPhoneHistory(int accountId, int estimateId, String matchScore, String description, float estimate, String sessionId,
                                          ResultCallback<String> callback, RequestState state) {
        // matchScore is text and estimate a float; both pass to submitEstimate unchanged along
        // with the session id.
        return send(getQueue().submitEstimate(accountId, estimateId, matchScore, description, estimate, sessionId, callback, state), state);
    }

    public Request<?> getEstimateRecord(String sessionId, String nickname, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getSessionInfo(sessionId, nickname, callback, state), state);
    }

    public Request<?> getPointInfo(ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getPointInfo(callback, state), state);
    }

    public Request<?> fetchSheepList(String value, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getSleepList(value, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> requestLabelUsers(int labelId, int type, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getLabelUsers(labelId, type, pageIndex, pageSize, callback, state), state);
    }

    public Request<?> requestOnlineUsers(String cursor, ResultCallback<String> callback, RequestState state) {
        // Paging here uses the cursor passed to getOnlineList rather than the page index and size
        // of the other lists.
        return send(getQueue().getOnlineList(cursor, callback, state), state);
    }

    public Request<?> getSleeperAuditInfo(int accountId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getSleeperAuditInfo(accountId, callback, state), state);
    }

    public Request<?> submitVerify(int accountId, String head, String thumb, String audio, int audioSize, String qq, String familyId,
                                   String inviteCode, String idCardFront, String idCardBack, String idCardInHand,
                                   ResultCallback<String> callback, RequestState state) {
        // The eleven fields pass to submitAuthentication in parameter order; nine of them are
        // Strings, so swapping two of those would still compile.
        return send(getQueue().submitAuthentication(accountId, head, thumb, audio, audioSize, qq, familyId, inviteCode,
                idCardFront, idCardBack, idCardInHand, callback, state), state);
    }

    public Request<?> fetchYtxAccount(int accountId, ResultCallback<String> callback, RequestState state) {
        return send(getQueue().getCloudAccount(accountId, callback, state), state);
    }

    public Request<?> addPrivacyPhoto(String imageJson, float timeCapsule, ResultCallback<String> callback, RequestState state) {
        // imageJson and timeCapsule pass to addPrivacyPhoto unchanged, with no account id sent
        // alongside.
        return send(getQueue().addPrivacyPhoto(imageJson, timeCapsule, callback, state), state);
    }

    public Request<?> openPrivacyPhoto(ResultCallback<String> callback, RequestState state, String photoId) {
        // photoId comes last in this method but first in the queue call.
        return send(getQueue().openPrivacyPhoto(photoId, callback, state), state);
    }
}
