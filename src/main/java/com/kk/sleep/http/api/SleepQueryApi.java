/*
 * Gives one method per queue builder for query, order, prop, reward and task calls. Every method
 * takes the same three steps: build the Volley request through getQueue, hand it to track with the
 * caller's RequestState, and return null. Callers therefore get no request object; the only
 * handles they keep are the callback and state they passed in. Arguments are forwarded by position
 * and unchanged, with no validation, conversion or defaults. Several wrappers reach a builder
 * whose name differs from their own, and three of them share one builder.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

	/**
	 * Declares no fields; every method reads only its own arguments plus getQueue and track
	 * inherited from RequestTracker.
	 */
	public class SleepQueryApi extends RequestTracker{

		/**
		 * name is passed straight to RequestTracker; nothing else happens at construction.
		 */
		public SleepQueryApi(String name) {
			super(name);
		}

        /**
         * The four query arguments are forwarded in declaration order. userId is a String here,
         * unlike the int userId of getBillSummary, so the two cannot be swapped.
         */
        public Request<?> applyPutForward(
                int paramValue,
                String paramName,
                String userId,
                float threshold,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().applyPutForward(
                    paramValue,
                    paramName,
                    userId,
                    threshold,
                    callback,
                    reqState
            );
            // track gets the same reqState object that was passed to the builder, so both see one
            // state object for this call.
            track(response, reqState);
            // The built request is not returned; this method always yields null.
            return null;
        }

        /**
         * This is the four-argument overload of getBillSummary. A call with only one int before
         * the callback picks the one-int overload further down instead.
         */
        public Request<?> getBillSummary(
                int page,
                String searchKey,
                int startRange,
                int endRange,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().getBillSummary(
                    page,
                    searchKey,
                    startRange,
                    endRange,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * Only the callback and state are passed; any request parameters come from the queue
         * builder.
         */
        public Request<?> getPutForwardDescription(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getPutForwardDescription(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Java picks this overload when a single int precedes the callback. It calls the queue's
         * one-int getBillSummary, not the four-argument form above.
         */
        public Request<?> getBillSummary(int userId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getBillSummary(userId, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * param1, param2, param3 and userId are all ints, so a swapped pair still compiles. They
         * reach sendGiftWithCount in exactly this order.
         */
        public Request<?> sendGiftWithCount(
                int param1,
                int param2,
                int param3,
                int userId,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().sendGiftWithCount(
                    param1,
                    param2,
                    param3,
                    userId,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * No data arguments; getWealthRankAll on the queue receives only the callback and state.
         */
        public Request<?> getWealthRankAll(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getWealthRankAll(callback, reqState);
            track(response, reqState);
            return null;
        }

        public Request<?> checkNicknameProp(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().checkNicknameProp(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Like getWealthRankAll, this passes nothing but the callback and state to its builder.
         */
        public Request<?> getPriceList(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getPriceList(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * userId comes first, then three Strings in order. The three String keys can be swapped
         * without a compile error.
         */
        public Request<?> createAlipayOrder(
                int userId,
                String key1,
                String key2,
                String key3,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().createAlipayOrder(
                    userId,
                    key1,
                    key2,
                    key3,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * Has the same parameter types as createAlipayOrder but builds through
         * createWechatOrder. Choosing the wrong method still compiles.
         */
        public Request<?> createWechatOrder(
                int param1,
                String param2,
                String param3,
                String param4,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().createWechatOrder(
                    param1,
                    param2,
                    param3,
                    param4,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * The queue's getPropStoreDetail is also called by getPropStoreDetailForSquare and
         * getPropStoreDetailForSend, so all three build through the same builder.
         */
        public Request<?> getPropStoreDetail(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getPropStoreDetail(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * count follows the callback and state here. In most methods of this class the data
         * arguments come first.
         */
        public Request<?> getUserProps(
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState,
                int count
        ) {
            Request<?> response = getQueue().getUserProps(callback, reqState, count);
            track(response, reqState);
            return null;
        }

        /**
         * Same signature as getUserProps; only the queue builder differs.
         */
        public Request<?> getPropDetail(
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState,
                int count
        ) {
            Request<?> response = getQueue().getPropDetail(callback, reqState, count);
            track(response, reqState);
            return null;
        }

        /**
         * mode is forwarded as given; this class does no range check on it.
         */
        public Request<?> getPropsByType(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState, int mode) {
            Request<?> response = getQueue().getPropsByType(callback, reqState, mode);
            track(response, reqState);
            return null;
        }

        /**
         * startRange, endRange and mode are three ints placed after the callback and state. Their
         * order must match getPropRecords on the queue.
         */
        public Request<?> getPropRecords(
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState,
                int startRange,
                int endRange,
                int mode
        ) {
            Request<?> response = getQueue().getPropRecords(callback, reqState, startRange, endRange, mode);
            track(response, reqState);
            return null;
        }

        /**
         * The three ints are forwarded in order with no checks, so zero or negative values reach
         * buyProduct unchanged.
         */
        public Request<?> buyProduct(
                int param1,
                int param2,
                int param3,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().buyProduct(
                    param1,
                    param2,
                    param3,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * Same leading arguments as getBillSummary, with an extra token after endRange.
         */
        public Request<?> giveProduct(
                int page,
                String searchKey,
                int startRange,
                int endRange,
                String token,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().giveProduct(
                    page,
                    searchKey,
                    startRange,
                    endRange,
                    token,
                    callback,
                    reqState
            );
            // Like every method here, tracking happens after building, with the same reqState.
            track(response, reqState);
            return null;
        }

        /**
         * disableProp has the identical signature.
         * Picking the wrong one is not caught by the compiler.
         */
        public Request<?> enableProp(
                int param1,
                int param2,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().enableProp(param1, param2, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * This is the counterpart of enableProp. Its two ints go to disableProp on the queue in
         * the same order.
         */
        public Request<?> disableProp(
                int param1,
                int param2,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().disableProp(param1, param2, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Same signature as updateNicknameOnline; only the queue builder differs.
         */
        public Request<?> useTrumpet(
                int userId,
                String searchKey,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().useTrumpet(userId, searchKey, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Calls the queue's getPropStoreDetail rather than a builder of its own. It builds through
         * the same builder as getPropStoreDetail; only the wrapper name differs.
         */
        public Request<?> getPropStoreDetailForSquare(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getPropStoreDetail(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Twelve positional parameters are forwarded one for one. param11 is a boxed Integer, so
         * it may be null and reaches publishReward as null. param4 is the only float.
         */
        public Request<?> publishReward(
                int param1,
                String param2,
                int param3,
                float param4,
                int param5,
                int param6,
                String param7,
                int param8,
                int param9,
                String param10,
                Integer param11,
                String param12,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().publishReward(
                    param1,
                    param2,
                    param3,
                    param4,
                    param5,
                    param6,
                    param7,
                    param8,
                    param9,
                    param10,
                    param11,
                    param12,
                    callback,
                    reqState
            );
            // All twelve data arguments reach publishReward before callback and reqState, with
            // param11 left boxed.
            track(response, reqState);
            return null;
        }

        /**
         * Here the callback comes first and the four ints follow it, unlike most methods in this
         * class. num1 to num4 keep their order.
         */
        public Request<?> getRewardList(
                HttpRequestHelper.ResultCallback<String> callback,
                int num1,
                int num2,
                int num3,
                int num4,
                RequestState reqState
        ) {
            Request<?> response = getQueue().getRewardList(callback, num1, num2, num3, num4, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * keyword is the only data argument; a null or empty value is forwarded unchanged.
         */
        public Request<?> getTaskDetail(
                String keyword,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().getTaskDetail(keyword, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Calls the queue's postTaskComment, not a builder named applyForTask. keyword, page and
         * userId go through in that order, with userId as a String.
         */
        public Request<?> applyForTask(
                String keyword,
                int page,
                String userId,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().postTaskComment(keyword, page, userId, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Same signature as getCommentListPage; the two differ only in their queue builder.
         */
        public Request<?> acceptTask(
                String keyword,
                int userId,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().acceptTask(keyword, userId, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * reportTask takes keyword, the int range, then two Strings, token and key. Because token
         * and key share a type, swapping them still compiles.
         */
        public Request<?> reportTask(
                String keyword,
                int startRange,
                int endRange,
                String token,
                String key,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().reportTask(
                    keyword,
                    startRange,
                    endRange,
                    token,
                    key,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * As in getRewardList, the callback comes before the ints; num1 to num3 are forwarded as
         * given.
         */
        public Request<?> getTaskList(
                HttpRequestHelper.ResultCallback<String> callback,
                int num1,
                int num2,
                int num3,
                RequestState reqState
        ) {
            Request<?> response = getQueue().getTaskList(callback, num1, num2, num3, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * keyword and key are both Strings, and page and userId are both ints, so each pair can be
         * swapped without a compile error. They are passed to postTaskReply in this order.
         */
        public Request<?> postTaskReply(
                String keyword,
                String key,
                int page,
                int userId,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().postTaskReply(
                    keyword,
                    key,
                    page,
                    userId,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * threshold is a float forwarded with no rounding or bounds check.
         */
        public Request<?> exchangeBean(float threshold, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().exchangeBean(threshold, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * userId is an int here, while applyForTask passes its userId as a String.
         */
        public Request<?> getCommentListPage(
                String keyword,
                int userId,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().getCommentListPage(keyword, userId, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * param1 and param2 are forwarded in order. They share their types with enableProp.
         */
        public Request<?> getPutForwardList(
                int param1,
                int param2,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            // Both ints go to getPutForwardList unchanged; zero or negative values are not
            // filtered.
            Request<?> response = getQueue().getPutForwardList(param1, param2, callback, reqState);
            track(response, reqState);
            return null;
        }

        public Request<?> updateNicknameOnline(
                int userId,
                String searchKey,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            // Built by updateNicknameOnline on the queue. The only difference from useTrumpet is
            // which builder this line calls.
            Request<?> response = getQueue().updateNicknameOnline(userId, searchKey, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * No data arguments; only the callback and state reach requestLiveAlive.
         */
        public Request<?> requestLiveAlive(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().requestLiveAlive(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Passes just the callback and state to getBeanDescription on the queue.
         */
        public Request<?> getBeanDescription(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getBeanDescription(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Takes an int userId and two Strings, whereas applyPutForward takes its userId as a
         * String. Neither method converts between the two forms.
         */
        public Request<?> applyPutForwardOnekey(
                int userId,
                String key1,
                String key2,
                HttpRequestHelper.ResultCallback<String> callback,
                RequestState reqState
        ) {
            Request<?> response = getQueue().applyPutForwardOnekey(
                    userId,
                    key1,
                    key2,
                    callback,
                    reqState
            );
            track(response, reqState);
            return null;
        }

        /**
         * No data arguments; only the callback and state reach the queue's
         * getPutForwardDescriptionOnekey.
         */
        public Request<?> getPutForwardDescriptionOnekey(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getPutForwardDescriptionOnekey(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Has the same shape as the one-int getBillSummary overload but builds through setPropUse
         * on the queue.
         */
        public Request<?> setPropUse(int userId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().setPropUse(userId, callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Also calls the queue's getPropStoreDetail, so it builds through the same builder as
         * getPropStoreDetail and getPropStoreDetailForSquare.
         */
        public Request<?> getPropStoreDetailForSend(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getPropStoreDetail(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Only the callback and state are forwarded to getGiftInfoList.
         */
        public Request<?> getGiftInfoList(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getGiftInfoList(callback, reqState);
            track(response, reqState);
            return null;
        }

        /**
         * Calls the queue's getRewardOptions; no builder named getRewardGiftList is used.
         */
        public Request<?> getRewardGiftList(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
            Request<?> response = getQueue().getRewardOptions(callback, reqState);
            track(response, reqState);
            // The request built from getRewardOptions goes to track with the caller's state, and
            // null is returned.
            return null;
        }

    }
